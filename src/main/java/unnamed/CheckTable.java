package unnamed;

public class CheckTable {

	static int[] entries;
}
