package unnamed;

public class MenuActions {

	static final void addMenuEntry(String action, String target, int opcode, int identifier, int firstArg,
			int secondArg, int thirdArg, short dummy) {
		addMenuEntry(action, target, opcode, identifier, firstArg, secondArg, thirdArg, false, (byte) 35);
	}

	/**
	 * Adds an entry on top of the right-click menu; a full menu takes no more. flag marks an entry
	 * of high priority.
	 */
	static final void addMenuEntry(String action, String target, int opcode, int identifier, int firstArg,
			int secondArg, int thirdArg, boolean flag, byte dummy) {
		if (client.menuOptionCount >= client.entryActions.length) {
			return;
		}
		int index = client.menuOptionCount++;
		client.entryActions[index] = action;
		client.entryTargets[index] = target;
		client.entryOpcodes[index] = opcode;
		client.entryIdentifiers[index] = identifier;
		client.entryFirstArgs[index] = firstArg;
		client.entrySecondArgs[index] = secondArg;
		client.entryThirdArgs[index] = thirdArg;
		client.entryFlags[index] = flag;
	}
}
