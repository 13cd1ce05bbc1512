package unnamed;

public class MenuActions {

	static final void addMenuEntry(String action, String target, int opcode, int identifier, int firstArg,
			int secondArg, int thirdArg, short dummy) {
		// The short form adds an entry of normal priority (flag false).
		addMenuEntry(action, target, opcode, identifier, firstArg, secondArg, thirdArg, false, (byte) 35);
	}

	/**
	 * Adds an entry on top of the right-click menu; a full menu takes no more. flag marks an entry
	 * of high priority.
	 */
	static final void addMenuEntry(String action, String target, int opcode, int identifier, int firstArg,
			int secondArg, int thirdArg, boolean flag, byte dummy) {
		// Entries beyond the length of entryActions are dropped silently. Every other entry array
		// must be at least that long.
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

	/**
	 * Carries out menu entry index, by its opcode (less 2000 for a low-priority entry). Walk here,
	 * the component ops, close and spell select go through the client's own senders; the ops on
	 * NPCs, locations, ground items and items, examine and continue each take one client packet
	 * type (ItemSlotType), the lowest of its size: NPC op 32 (op, index), examine 37 (0 location,
	 * 1 NPC, 2 ground item or 3 item, then its id), location op 1 and ground item op 4 (op, id,
	 * world x and y), item op 72 (op 1 to 10, component, slot, item), continue 3 (component,
	 * child). Use (38) selects an item; use-on and spell-on send what is used (startUsed) and
	 * the target: on an item 27 and 58 (its component, slot, item; entry 58, a spell on a
	 * component, sends 58 with its component, child, item), on an NPC or player 17 and 47 (index),
	 * on a location or ground item 56 and 82 (id, world x and y). The stand-in reads the same.
	 */
	static void carryOut(int index, int dummy) {
		// Opcodes of 2000 and up are the same actions at low priority: 2009 acts as 9.
		int opcode = client.entryOpcodes[index] % 2000;
		int id = client.entryIdentifiers[index];
		int first = client.entryFirstArgs[index];
		int second = client.entrySecondArgs[index];
		int third = client.entryThirdArgs[index];
		Packet packet = null;
		switch (opcode) {
		case 23:
			// The point the menu was built at, not the click that chose the entry, from the view's
			// centre (Rasterizer's is where the last model component drawn left it).
			ServerPackets.walkHere(first - client.viewWidth / 2, second - client.viewHeight / 2);
			break;
		case 57:
		case 1007:
			ThreadFactoryImpl.sendMessageByType(id, second, first, third, client.entryTargets[index], 0);
			break;
		case 26:
			SoundLoader.refreshScene((byte) 0);
			break;
		case 24:
			// A button (content type 1); the character design's buttons act by their content type.
			ScriptState button = ModelLoader.findFrame(second, (byte) 0);
			if (button != null) {
				client.appearance.applyButton(button.positionType, 0);
			}
			break;
		case 25:
			ScriptState widget = NodeLookup.getComponent(second, first, 0);
			if (widget != null) {
				WidgetState.clearSelection(0);
				SpellSelection.select(second, first, PlayerSyncUtil.extractBits(Names.getFlags(widget, 0), (byte) 0), third, (byte) 0);
				client.selectedSpellActionName = Stage.readName(widget, (byte) 0);
				if (client.selectedSpellActionName == null) {
					client.selectedSpellActionName = Strings.nullText;
				}
				client.selectedSpellName = widget.labelA + TextAttribute.colorTag(16777215, 0);
			}
			break;
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			// Opcodes 9 to 13 send NPC ops 1 to 5.
			packet = MenuActions.startPacket(ItemSlotType.slot32, opcode - 8, 0);
			packet.buffer.writeShort(id, (byte) 0);
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 1001:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
			// Opcodes 3 to 6 send location ops 1 to 4 and 1001 sends op 5; opcodes 18 to 22 send
			// ground item ops 1 to 5.
			packet = opcode < 18 || opcode == 1001 ? MenuActions.startPacket(ItemSlotType.slot1, opcode == 1001 ? 5 : opcode - 2, 0) : MenuActions.startPacket(ItemSlotType.slot4, opcode - 17, 0);
			packet.buffer.writeShort(id, (byte) 0);
			// first and second are scene coordinates; adding the base offsets gives the world x
			// and y that are sent.
			packet.buffer.writeShort(first + TextField.counter, (byte) 0);
			packet.buffer.writeShort(second + client.baseY, (byte) 0);
			break;
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			// Opcodes 33 to 37 send ops 1 to 5 and 39 to 43 send ops 6 to 10; 38 is Use and is
			// handled separately.
			packet = MenuActions.startPacket(ItemSlotType.slot72, opcode < 38 ? opcode - 32 : opcode - 33, 0);
			packet.buffer.writeInt(second, 0);
			packet.buffer.writeShort(first, (byte) 0);
			packet.buffer.writeShort(third, (byte) 0);
			break;
		case 1002:
		case 1003:
		case 1004:
		case 1005:
			// Opcodes 1002 to 1005 become examine kinds 0 to 3.
			packet = MenuActions.startPacket(ItemSlotType.slot37, opcode - 1002, 0);
			// An item examine carries its id in third, not in id.
			packet.buffer.writeShort(opcode == 1005 ? third : id, (byte) 0);
			break;
		case 38:
			// Use: the item in the grid's slot is selected for the next menu's "Use X -> Y" entries.
			WidgetState.clearSelection(0);
			client.itemSelectionState = 1;
			Label.selectedWidgetId = second;
			StaticObject.pendingCount = first;
			client.selectedItemName = TextAttribute.colorTag(16748608, 0) + ObjectSpawn.getSpriteDef(third, (byte) 0).name
					+ TextAttribute.colorTag(16777215, 0);
			break;
		case 31:
		case 32:
		case 58:
			// Only 31 uses the selected item; 32 and 58 send the selected spell.
			packet = MenuActions.startUsed(opcode == 31 ? ItemSlotType.slot27 : ItemSlotType.slot58, -1, opcode == 31);
			packet.buffer.writeInt(second, 0);
			packet.buffer.writeShort(first, (byte) 0);
			packet.buffer.writeShort(third, (byte) 0);
			break;
		case 7:
		case 8:
		case 14:
		case 15:
			// Opcodes 7 and 8 target NPCs (kind 0) and 14 and 15 target players (kind 1); 7 and 14
			// are item use.
			packet = MenuActions.startUsed(opcode == 7 || opcode == 14 ? ItemSlotType.slot17 : ItemSlotType.slot47, opcode < 14 ? 0 : 1,
					opcode == 7 || opcode == 14);
			packet.buffer.writeShort(id, (byte) 0);
			break;
		case 1:
		case 2:
		case 16:
		case 17:
			// Opcodes 1 and 2 target locations (kind 0) and 16 and 17 target ground items (kind
			// 1); 1 and 16 are item use.
			packet = MenuActions.startUsed(opcode == 1 || opcode == 16 ? ItemSlotType.slot56 : ItemSlotType.slot82, opcode < 16 ? 0 : 1,
					opcode == 1 || opcode == 16);
			packet.buffer.writeShort(id, (byte) 0);
			packet.buffer.writeShort(first + TextField.counter, (byte) 0);
			packet.buffer.writeShort(second + client.baseY, (byte) 0);
			break;
		case 30:
			// Continue has no op byte, so it does not go through startPacket.
			packet = Renderable.newPacket(ItemSlotType.slot3, client.packetWriter.cipher, 0);
			packet.buffer.writeInt(second, 0);
			packet.buffer.writeShort(first, (byte) 0);
			break;
		}
		if (packet != null) {
			client.packetWriter.send(packet, (byte) 0);
		}
		// A carried-out entry ends the item or spell selection, unless it made one.
		if (opcode != 38 && opcode != 25) {
			WidgetState.clearSelection(0);
		}
	}

	/**
	 * A use-on packet (use) or spell-on packet of the given type: the target's kind (0 NPC or
	 * location, 1 player or ground item; none where kind is -1), then what is used: the selected
	 * item's grid, slot and item, or the selected spell's component, child and item.
	 */
	static Packet startUsed(ItemSlotType type, int kind, boolean use) {
		Packet packet = Renderable.newPacket(type, client.packetWriter.cipher, 0);
		// Item targets pass -1 and send no kind byte.
		if (kind != -1) {
			packet.buffer.writeByte(kind, (short) 0);
		}
		if (use) {
			ScriptState grid = ModelLoader.findFrame(Label.selectedWidgetId, (byte) 0);
			packet.buffer.writeInt(Label.selectedWidgetId, 0);
			packet.buffer.writeShort(StaticObject.pendingCount, (byte) 0);
			// The slot holds the item plus one, so 1 is taken off. grid must still be found,
			// because a null lookup throws here.
			packet.buffer.writeShort(grid.childXs[StaticObject.pendingCount] - 1, (byte) 0);
		} else {
			packet.buffer.writeInt(SpellSelection.widgetId, 0);
			packet.buffer.writeShort(SpellSelection.childIndex, (byte) 0);
			packet.buffer.writeShort(SpellSelection.itemId, (byte) 0);
		}
		return packet;
	}

	/** A packet of the given type beginning with its op number. */
	static Packet startPacket(ItemSlotType type, int op, int dummy) {
		Packet packet = Renderable.newPacket(type, client.packetWriter.cipher, 0);
		// Every packet made here opens with the op byte, ahead of its fields.
		packet.buffer.writeByte(op, (short) 0);
		return packet;
	}
}
