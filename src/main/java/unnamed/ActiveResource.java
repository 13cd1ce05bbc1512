package unnamed;

/**
 * Holder of one shared Matrix4, null until something assigns it.
 */
public class ActiveResource {

	static Matrix4 active;
}
