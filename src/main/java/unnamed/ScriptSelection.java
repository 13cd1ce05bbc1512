package unnamed;

/**
 * Until assigned, loaderIndex is 0, itself an index into client.entryLists.
 */
public class ScriptSelection {

	/**
	 * Index in client.entryLists of the clan channel op 3851 selected.
	 */
	static int loaderIndex;
}
