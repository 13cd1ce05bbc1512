/*
 * Six constants pair an ordinal with a value that getLevel returns. The class also offers an
 * age-cutoff date test and a colour lightness helper.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public class ScaleMode implements Identified {
    static final ScaleMode NONE = new ScaleMode(0, -1);
    final int value;
    static final ScaleMode ONE = new ScaleMode(1, 2);
    final int ordinal;
    static final ScaleMode TWO = new ScaleMode(2, 3);
    static final ScaleMode THREE = new ScaleMode(3, 4);
    static final ScaleMode FOUR = new ScaleMode(4, 5);
    static final ScaleMode FIVE = new ScaleMode(5, 6);
    public static int counter;

    // True if the date lies before the start of tomorrow, thirteen years ago.
    static boolean isBeforeAgeCutoff(Date date, byte opaque) {
        Calendar calendar = Calendar.getInstance();
        // Calendar field 1 is YEAR, 5 is DAY_OF_MONTH, and 11 to 14 run from hour of day to
        // millisecond. Adding a day past the month's end rolls into the next month, because
        // Calendar is lenient by default.
        calendar.set(1, calendar.get(1) - 13);
        calendar.set(5, calendar.get(5) + 1);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return date.before(calendar.getTime());
    }

    @Override
    public int getLevel(byte opaque) {
        return value;
    }

    ScaleMode(int ordinal, int value) {
        this.ordinal = ordinal;
        this.value = value;
    }

    static int getScaledValue(int colour, int lightness, int opaque) {
        // Colour -2 maps to 12345678. Colour -1 clamps lightness to 0..127 and returns its
        // inverse, so 200 gives 0 and 27 gives 100. Any other colour follows the same low-7-bit
        // rescale as GroupDecoder.scaleAlpha.
        if (colour == -2) {
            return 12345678;
        } else if (colour == -1) {
            if (lightness < 0) {
                lightness = 0;
            } else if (lightness > 127) {
                lightness = 127;
            }
            lightness = 127 - lightness;
            return lightness;
        } else {
            lightness = (colour & 0x7f) * lightness / 128;
            if (lightness < 2) {
                lightness = 2;
            } else if (lightness > 126) {
                lightness = 126;
            }
            return (colour & 0xff80) + lightness;
        }
    }
}
