package unnamed;

public class TrigTables {

	// 16384 steps per turn, 16.16 fixed point.
	static int[] sine = new int[16384];

	static {
		for (int i = 0; i < 16384; ++i) {
			// E.g. i 4096, a quarter turn, gives 65536, which is 1.0.
			sine[i] = (int) (65536.0D * Math.sin((double) i * Math.PI / 8192.0D));
		}
	}
}
