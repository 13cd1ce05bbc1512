package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shared script interpreter state. The stacks are fixed at 1000 entries, and pushes do no bounds
 * checks.
 */
public class ScriptRuntime {

	static Calendar calendar = Calendar.getInstance();
	static int[] scratchInts;
	static int[] scratch = new int[5];
	static final String[] monthNames = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };
	static boolean flagActive = false;
	static boolean flagSet = false;
	static int scriptCount = 0;
	static final double logOfTwo = Math.log(2.0D);

	static Loader[] scriptBlocks = new Loader[50];
	/**
	 * Holds plain objects without a type parameter, so callers must cast what they read out.
	 */
	static ArrayList pendingScripts = new ArrayList();
	static int[] intStack = new int[1000];
	static String[] stringStack = new String[1000];
	static int intStackSize = 0;
	static int stringStackSize = 0;
	static int[][] scriptCache = new int[5][5000];

	static ScriptState currentScript;
}
