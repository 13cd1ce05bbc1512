package unnamed;

/**
 * Effect settings a voice may carry; SoundChannel only holds and clears the reference.
 */
public class Effect2 {
}
