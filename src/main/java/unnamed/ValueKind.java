package unnamed;

/**
 * Kinds of value an animation channel carries (MemberRefTable.lookupEnum).
 */
public class ValueKind implements Identified {
	static final ValueKind FIRST = new ValueKind(0);
	static final ValueKind SECOND = new ValueKind(1);
	static final ValueKind THIRD = new ValueKind(2);
	static final ValueKind FOURTH = new ValueKind(3);
	static final ValueKind FIFTH = new ValueKind(4);
	static final ValueKind SIXTH = new ValueKind(5);
	static final ValueKind SEVENTH = new ValueKind(6);
	static final ValueKind EIGHTH = new ValueKind(7);
	/**
	 * DEFAULT is id 8, after the eight kinds with ids 0 to 7.
	 */
	static final ValueKind DEFAULT = new ValueKind(8);

	final int id;

	ValueKind(int id) {
		this.id = id;
	}

	@Override
	public int getLevel(byte unused) {
		// The id is what getLevel reports, so kinds are told apart by it.
		return this.id;
	}

	/**
	 * Ops 6700 to 6799: no op of this block is known in this build, so each is passed back as not
	 * handled (2).
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, byte dummy) {
		return 2;
	}
}
