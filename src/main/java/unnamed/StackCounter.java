package unnamed;

public class StackCounter {
	/**
	 * The world-map event a script is running for (ops 6697 to 6699).
	 */
	static ServerConstants screen;
}
