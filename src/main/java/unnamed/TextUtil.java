package unnamed;

public class TextUtil {

    /**
     * Decodes a base-37 name; a value outside the valid range or with a trailing zero digit gives
     * null.
     */
    static String clean(long encoded) {
        // 6582952005840035281 is 37^12, so names have at most 12 characters; digit 0 cannot be the
        // last one.
        if (encoded <= 0L || encoded >= 6582952005840035281L || encoded % 37L == 0L) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (; encoded != 0L; encoded /= 37L) {
            name.append(GameLoader.charset[(int) (encoded % 37L)]);
        }
        return name.reverse().toString();
    }
}
