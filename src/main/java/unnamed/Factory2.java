/*
 * Declares a factory whose create method returns a SoundSystem.
 */
package unnamed;

public interface Factory2 {

	SoundSystem create(byte dummy);
}
