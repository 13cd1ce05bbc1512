package unnamed;

public class FlagChecker {

	// Second set of appearance colours replaced by the palettes (see PersistentStore.tables).
	static short[] baseColors = new short[5];

	// Scene tag: x in bits 0-6, y in 7-13, kind in 14-15, bit 16 when not interactive, id from bit 17.
	static long computeTag(int x, int y, int kind, boolean nonInteractive, int id, int unused) {
		// Id is widened before the shift. For example, x 5, y 3, kind 2, id 1 gives 5 + 384 +
		// 32768 + 131072 = 164229.
		long tag = (long) (x & 127) | (long) (y & 127) << 7 | (long) (kind & 3) << 14 | (long) id << 17;
		// Bit 16 (65536) sets the non-interactive flag.
		return nonInteractive ? tag | 65536L : tag;
	}

	/**
	 * Whether a component's flags enable its op with this index (0 to 9 for ops 1 to 10): bit index
	 * + 1. Bit 0 is Continue (WidgetType, the legacy decoder's content type 6) and bits 11 to 16 the
	 * target mask (PlayerSyncUtil.extractBits), so the ops take the bits between.
	 */
	static boolean isBitSet(int flags, int op, int unused) {
		// Op 0 tests bit 1 and op 9 tests bit 10.
		return (flags >> op + 1 & 1) != 0;
	}

	// Inverse of InputSampler.logScale: 0 gives 128, 256 gives 256.
	static int expScale(int value, byte unused) {
		// A value of 512 gives 512, and results between powers are rounded down.
		return (int) Math.pow(2.0D, (double) value / 256.0D + 7.0D);
	}
}
