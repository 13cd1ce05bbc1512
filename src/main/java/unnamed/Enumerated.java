package unnamed;

/**
 * Marks constant classes whose instances are found by a number they carry rather than by name.
 */
public interface Enumerated {
}
