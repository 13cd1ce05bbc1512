package unnamed;

/**
 * Static state only; nothing here is per instance.
 */
public class ScriptObjects {

	/**
	 * The clan settings record that clan script ops 3802-3822 read, chosen by op 3800 or 3801.
	 */
	static RenderWriter activeWriter;
}
