/*
 * Holds one color definition: decode reads opcode/value pairs from a buffer until a zero opcode,
 * and opcode 1 stores an RGB value read as an unsigned medium in colorValue. refresh converts that
 * value into integer hue, saturation and lightness fields, so refresh must run after decode for
 * those fields to match colorValue. The static adjustHsl works on packed HSL values without
 * touching any instance.
 */
package unnamed;

public class HslColor extends Definition {

    public static LruCache hslCache=new LruCache(64);
    int colorValue;
    public int chroma;
    public int hueShift;
    public int lightness;
    public static CacheArchive colorArchive;
    public int saturation;

    void refresh(int arg){
        rgbToHsl(this.colorValue,-2083501850);
    }
    void decodeField(PacketBuffer buffer, int opcode, int arg, int arg3) {
        if(opcode==1){
            this.colorValue=buffer.readUnsignedMediumMixed(-42971050);
        }

    }
    /**
     * Each channel is divided by 256, so it lies in [0, 255/256]. Hue is counted in sixths of a
     * turn. When red is the maximum, hue is (g-b)/(max-min), which lies in [-1, 1], so hueFraction
     * and hueShift can be negative. Example 0xFF0000: light 0.498 and sat 1, so saturation is
     * clamped from 256 to 255, lightness is 127, chroma is 255 and hueShift is 0.
     */
    void rgbToHsl(int rgb, int arg) {
        double r = (double)(rgb >> 16 & 255) / 256.0D;
        double g = (double)(rgb >> 8 & 255) / 256.0D;
        double b = (double)(rgb & 255) / 256.0D;
        double min = r;
        if(g < r) {
            min = g;
        }

        if(b < min) {
            min = b;
        }

        double max = r;
        if(g > r) {
            max = g;
        }

        if(b > max) {
            max = b;
        }

        double hue = 0.0D;
        double sat = 0.0D;
        double light = (min + max) / 2.0D;
        if(min != max) {
            if(light < 0.5D) {
                sat = (max - min) / (max + min);
            }
            if(light >= 0.5D) {
                sat = (max - min) / (2.0D - max - min);
            }
            if(r == max) {
                hue = (g - b) / (max - min);
            }
            else if(g == max) {
                hue = 2.0D + (b - r) / (max - min);
            }
            else if(b == max) {
                hue = 4.0D + (r - g) / (max - min);
            }
        }
        double hueFraction = hue / 6.0D;
        this.saturation = (int)(sat * 256.0D);
        this.lightness = (int)(light * 256.0D);
        if(this.saturation < 0) {
            this.saturation = 0;
        }
        else if(this.saturation > 255) {
            this.saturation = 255;
        }

        if(this.lightness < 0) {
            this.lightness = 0;
        }
        else if(this.lightness > 255) {
            this.lightness = 255;
        }

        // chroma scales saturation by the distance of lightness from the nearer extreme (times
        // 512) and is floored at 1. hueShift is hueFraction scaled by that chroma.
        if(light > 0.5D) {
            this.chroma = (int)((1.0D - light) * sat * 512.0D);
        }
        else {
            this.chroma = (int)(light * sat * 512.0D);
        }

        if(this.chroma < 1) {
            this.chroma = 1;
        }

        this.hueShift = (int)(hueFraction * (double)this.chroma);
    }

    HslColor() {
        this.colorValue = 0;
    }
    void decode(PacketBuffer buffer, int arg, short arg2) {
        for (;;) {
            int opcode = buffer.readUnsignedByte(953878016);
            if (opcode == 0) {
                break;
            }
            this.decodeField(buffer, opcode, arg, 723763837);
        }
    }

    /**
     * -2 and -1 are special inputs: -2 returns a fixed constant, and -1 returns light clamped to
     * 2..126. Otherwise the low 7 bits of hsl are scaled by light/128 and clamped, and bits 7 to
     * 15 are kept while higher bits are dropped. Example: hsl 1000 with light 64 gives 896 +
     * 104*64/128 = 948.
     */
    static final int adjustHsl(int hsl, int light, int arg2) {
        if (hsl == -2) {
            return 12345678;
        } else if (hsl == -1) {
            if (light < 2) {
                light = 2;
            } else if (light > 126) {
                light = 126;
            }
            return light;
        } else {
            light = (hsl & 127) * light / 128;
            if (light < 2) {
                light = 2;
            } else if (light > 126) {
                light = 126;
            }
            return (hsl & 0xFF80) + light;
        }
    }
}
