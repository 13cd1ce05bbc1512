package unnamed;

/**
 * Names a font to load through ResultCache; id is its group name in the sprite and font archives.
 */
public class Key {

    static final Key hitIndex = new Key(Strings.smallFontName);
    static final Key sharedIndex = new Key(Strings.plainFontName);
    static final Key headerIndex = new Key(Strings.boldFontName);

    final String id;

    Key(String id) {
        this.id = id;
    }

    static Key[] getNames(int dummy) {
        // Small, plain, then bold; a new array each call.
        return new Key[] {hitIndex, sharedIndex, headerIndex};
    }
}
