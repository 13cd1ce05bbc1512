package unnamed;

/**
 * Only static state. The sprites array is null until assigned.
 */
public class ObjectRegistry {

    // Head icons loaded with the other sprite groups.
    static Sprite[] sprites;
}
