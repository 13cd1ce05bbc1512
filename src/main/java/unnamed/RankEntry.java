package unnamed;

/**
 * An entry ordered by ScriptOpHandler on its sort key.
 */
public class RankEntry {

	/**
	 * Only sortKey orders entries. key and value are carried along.
	 */
	int sortKey;
	Object key;
	Object value;
}
