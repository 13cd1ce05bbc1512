package unnamed;

public class TextEntry {

    // Loads the fonts named by Key from the sprite and font archives.
    static ResultCache resultCache;
}
