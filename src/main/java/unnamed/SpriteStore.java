package unnamed;

/**
 * Only a static array; nothing in this class fills it.
 */
public class SpriteStore {

    // Prayer head icons loaded with the other sprite groups.
    static Sprite[] sprites;
}
