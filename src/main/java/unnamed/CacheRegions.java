package unnamed;

public class CacheRegions {

	// Account key a login-screen form is submitted under (0 while unknown).
	static long currentKey(int dummy) {
		return WrappedException.userId;
	}
}
