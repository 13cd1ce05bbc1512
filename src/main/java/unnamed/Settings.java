package unnamed;

/**
 * Sprite group ids of the interface graphics; the static partnerId goes into website links.
 */
public class Settings {

    static String partnerId;

    int spriteIndex;
    int miscIndex;
    int paletteIndex;
    int rsIndex;
    int nodeIndex;
    int sharedIndex;
    int nameIndex;
    int spriteSetIndex;
    int resourceIndex;
    int paletteIndex2;
    int modelsIndex;
}
