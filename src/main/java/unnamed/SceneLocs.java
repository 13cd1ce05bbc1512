/*
 * Holds CacheUtil nodes decoded from a buffer, links each one to a parent by index, and renders
 * them through a ModelLoader, optionally filtered by a flag array. Two static handlers run client
 * script opcodes. Each takes its arguments from the ScriptRuntime int and string stacks, pushes
 * any results back, then changes client or settings state or sends packets through
 * client.packetWriter. A pop uses --size and a push uses [++size - 1], so each size always names
 * the first free slot.
 */
package unnamed;

public class SceneLocs
{
	/**
	 * Filled by the constructor in buffer order; linkParents resolves parent indexes within this
	 * same array.
	 */
	CacheUtil[] nodes;
	int revision;
	static int[] tempIndices;

	void render(ModelLoader writer, int count, boolean[] flags, boolean flag, int dummy) {
		// The colour index is fetched once and passed to every node's render call.
		int colorIndex = writer.getColorIndex((byte)1);
		// i always equals j; it indexes flags and is passed to the writer as the node's position.
		int i = 0;
		CacheUtil[] nodeArray = this.getNodes((byte)-24);

		for (int j = 0; j < nodeArray.length; ++j) {
			CacheUtil node = nodeArray[j];
			// Without flags every node is rendered, otherwise only those whose flag matches
			if (flags == null || flags[i] == flag) {
				writer.render(count, node, i, colorIndex, -2140393878);
			}

			++i;
		}

	}

	CacheUtil getNode(int index, int dummy) {
		// An index at or past the node count gives null instead of an array error.
		return index >= this.getNodeCount((byte)14) ? null : this.nodes[index];
	}

	static int runSpecialScript(int opcode, ScriptContext context, boolean isPrimary, short dummy) {
		// Only opcode 5630 is handled here, setting client.tickDelay to 250.
		if (opcode == 5630) {
			client.tickDelay = 250;
			return 1;
		} else {
			return 2;
		}
	}

	public int getNodeCount(byte dummy) {
		return this.nodes.length;
	}

	void linkParents(int args) {
		CacheUtil[] nodes = this.nodes;

		for (int i = 0; i < nodes.length; ++i) {
			CacheUtil node = nodes[i];
			// A negative partCount means no parent; otherwise it is read as an index into nodes.
			if (node.partCount >= 0) {
				node.parent = this.nodes[node.partCount];
			}
		}

	}

	CacheUtil[] getNodes(byte dummy) {
		return this.nodes;
	}

	SceneLocs(PacketBuffer buf, int count) {
		this.nodes = new CacheUtil[count];
		// The first byte is a revision passed to every node decoder, followed by count node
		// records read in order.
		this.revision = buf.readUnsignedByte(953878016);
		for (int i = 0; i < this.nodes.length; ++i) {
			CacheUtil node = new CacheUtil(this.revision, buf, false);
			this.nodes[i] = node;
		}

		// Parents are linked only once every node exists, since a node may point to one decoded
		// after it.
		this.linkParents(1141045260);
	}

	void renderAll(ModelLoader loader, int level, int dummy) {
		// Null flags make render draw every node.
		this.render(loader, level, null, false, -1711302169);
	}

	// Returns 1 when the opcode was handled, 2 otherwise
	static int runClientScript(int opcode, ScriptContext ctx, boolean isPrimary, int dummy) {
		Packet packet2;
		if (opcode == 3100) {
			// Pops one string and adds it as a message of type 0 with an empty second argument.
			Messages.addMessage(0, "", ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize], -759317911);
			return 1;
		} else if (opcode == 3101) {
			// Multi-argument opcodes lower the size first and then read upward, so the argument
			// pushed first sits at the lower index and is passed first.
			ScriptRuntime.intStackSize -= 2;
			BitmaskState.updateTarget(RequestHeaders.sharedList, ScriptRuntime.intStack[ScriptRuntime.intStackSize], ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1], (byte)4);
			return 1;
		} else if (opcode == 3103) {
			if (!ScriptRuntime.flagSet) {
				ScriptRuntime.flagActive = true;
			}

			return 1;
		} else if (opcode == 3104) {
			String input = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
			int value = 0;
			// Input that fails isInteger sends 0; otherwise it is parsed in base 10, so "42" sends
			// 42.
			if (ScriptBlock.isInteger(input, -2084921227)) {
				value = RadixParser.parseRadixInt(input, 10, true, -830033336);
			}

			packet2 = Renderable.newPacket(ItemSlotType.slot8, client.packetWriter.cipher, -1051914583);
			packet2.buffer.writeInt(value, 1868945405);
			client.packetWriter.send(packet2, (byte)35);
			return 1;
		} else if (opcode == 3105) {
			String text = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
			packet2 = Renderable.newPacket(ItemSlotType.slot2, client.packetWriter.cipher, -2025064134);
			// The size byte is one more than the character count, so "hi" gives 3.
			packet2.buffer.writeByte(text.length() + 1, (short)7990);
			packet2.buffer.writeCString(text, (byte)3);
			client.packetWriter.send(packet2, (byte)35);
			return 1;
		} else if (opcode == 3106) {
			String text = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
			packet2 = Renderable.newPacket(ItemSlotType.slot6, client.packetWriter.cipher, -1657359643);
			packet2.buffer.writeByte(text.length() + 1, (short)15472);
			packet2.buffer.writeCString(text, (byte)69);
			client.packetWriter.send(packet2, (byte)35);
			return 1;
		} else if (opcode == 3107) {
			// Java evaluates arguments left to right, so the int is popped before the string.
			StaticObject.sendMenuAction(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize], (byte)-90);
			return 1;
		} else if (opcode == 3108) {
			ScriptRuntime.intStackSize -= 3;
			int x = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
			int y = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1];
			// The third int is resolved with findFrame, and the first two are passed as x and y.
			WorldActions.applyAction(ModelLoader.findFrame(ScriptRuntime.intStack[ScriptRuntime.intStackSize + 2], (byte)-43), x, y, -331022637);
			return 1;
		} else if (opcode == 3109) {
			ScriptRuntime.intStackSize -= 2;
			int x = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
			int y = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1];
			// isPrimary chooses between ScriptRuntime.currentScript and Precedence.pendingWidget,
			// as in opcode 3140.
			WorldActions.applyAction(isPrimary ? ScriptRuntime.currentScript : Precedence.pendingWidget, x, y, -251282606);
			return 1;
		} else if (opcode == 3110) {
			FriendEntry.changed = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		} else if (opcode == 3111) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ClientUi.settings.isEnabled((short)180) ? 1 : 0;
			return 1;
		} else if (opcode == 3112) {
			ClientUi.settings.setEnabled(ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1, (byte)-109);
			return 1;
		} else if (opcode == 3113) {
			// The string is popped first, then the int, and a value of 1 sets the first flag.
			BrowserLauncher.openUrl(ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize], ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1, false, 2060637862);
			return 1;
		} else if (opcode == 3115) {
			int value = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			packet2 = Renderable.newPacket(ItemSlotType.slot20, client.packetWriter.cipher, -1193322931);
			packet2.buffer.writeShort(value, (byte)119);
			client.packetWriter.send(packet2, (byte)35);
			return 1;
		} else if (opcode == 3116) {
			int type = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.stringStackSize -= 2;
			String firstText = ScriptRuntime.stringStack[ScriptRuntime.stringStackSize];
			String secondText = ScriptRuntime.stringStack[ScriptRuntime.stringStackSize + 1];
			// A text over 500 characters stops the send, but its arguments are already consumed
			// and the opcode still returns 1.
			if (firstText.length() > 500) {
				return 1;
			} else if (secondText.length() > 500) {
				return 1;
			} else {
				Packet packet = Renderable.newPacket(ItemSlotType.slot14, client.packetWriter.cipher, -2119536540);
				// The length field is 1 plus both cstringLength values; the second text is written
				// before the first, and the type goes last via writeByteAdd128.
				packet.buffer.writeShort(1 + DownloadManager.cstringLength(firstText, (byte)2) + DownloadManager.cstringLength(secondText, (byte)2), (byte)25);
				packet.buffer.writeCString(secondText, (byte)64);
				packet.buffer.writeCString(firstText, (byte)62);
				packet.buffer.writeByteAdd128(type, (byte)58);
				client.packetWriter.send(packet, (byte)35);
				return 1;
			}
		} else if (opcode == 3117) {
			client.pinNames = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		} else if (opcode == 3118) {
			client.pinChat = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		} else if (opcode == 3119) {
			client.pinFriends = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		} else if (opcode == 3120) {
			if (ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1) {
				// Opcodes 3120 to 3123 each set or clear one bit of optionFlags: 1, 2, 4 and 8.
				// Clearing ANDs with the complement, so flags 5 with argument 0 under 3120 gives 5
				// & -2 = 4.
				client.optionFlags |= 1;
			} else {
				client.optionFlags &= -2;
			}

			return 1;
		} else if (opcode == 3121) {
			if (ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1) {
				client.optionFlags |= 2;
			} else {
				client.optionFlags &= -3;
			}

			return 1;
		} else if (opcode == 3122) {
			if (ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1) {
				client.optionFlags |= 4;
			} else {
				client.optionFlags &= -5;
			}

			return 1;
		} else if (opcode == 3123) {
			if (ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1) {
				client.optionFlags |= 8;
			} else {
				client.optionFlags &= -9;
			}

			return 1;
		} else if (opcode == 3124) {
			// Clears all four bits at once.
			client.optionFlags = 0;
			return 1;
		} else if (opcode == 3125) {
			client.hideRoofs = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		} else if (opcode == 3126) {
			client.cameraLocked = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		} else if (opcode == 3127) {
			ChatSettings.setChatState(ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1, (byte)-13);
			return 1;
		} else if (opcode == 3128) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ChatSettings.isAllowed((byte)-97) ? 1 : 0;
			return 1;
		} else if (opcode == 3129) {
			ScriptRuntime.intStackSize -= 2;
			client.scrollX = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
			client.scrollY = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1];
			return 1;
		} else if (opcode == 3130) {
			// This and several nearby opcodes only pop their arguments, or do nothing, and change
			// no other state.
			ScriptRuntime.intStackSize -= 2;
			return 1;
		} else if (opcode == 3131) {
			ScriptRuntime.intStackSize -= 1;
			return 1;
		} else if (opcode == 3132) {
			// Pushes two values: GameApplet.width first, then TileType.counter.
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = GameApplet.width;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = TileType.counter;
			return 1;
		} else if (opcode == 3133) {
			ScriptRuntime.intStackSize -= 1;
			return 1;
		} else if (opcode == 3134) {
			return 1;
		} else if (opcode == 3135) {
			ScriptRuntime.intStackSize -= 2;
			return 1;
		} else if (opcode == 3136) {
			// Opcodes 3136 and 3137 take the target from the stack, while 3138 and 3139 only set
			// the mode.
			client.cameraMode = 3;
			client.cameraTarget = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			return 1;
		} else if (opcode == 3137) {
			client.cameraMode = 2;
			client.cameraTarget = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			return 1;
		} else if (opcode == 3138) {
			client.cameraMode = 0;
			return 1;
		} else if (opcode == 3139) {
			client.cameraMode = 1;
			return 1;
		} else if (opcode == 3140) {
			client.cameraMode = 3;
			client.cameraTarget = isPrimary ? ScriptRuntime.currentScript.layerBase * -1493443793 * -62043185 : Precedence.pendingWidget.layerBase * -1493443793 * -62043185;
			return 1;
		} else if (opcode == 3141) {
			boolean frozen = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			ClientUi.settings.setSelected(frozen, (byte)2);
			return 1;
		} else if (opcode == 3142) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ClientUi.settings.isSelected((short)23019) ? 1 : 0;
			return 1;
		} else if (opcode == 3143) {
			boolean enabled = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			client.firstOptionChecked = enabled;
			// Turning it off also clears the name saved in the preferences.
			if (!enabled) {
				ClientUi.settings.setName(null, -83522118);
			}

			return 1;
		} else if (opcode == 3144) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = client.firstOptionChecked ? 1 : 0;
			return 1;
		} else if (opcode == 3145) {
			return 1;
		} else if (opcode == 3146) {
			// The flag is set when the argument is not 1, and opcode 3147 pushes the inverse
			// of that flag, so scripts read back what they wrote.
			int value = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1 ? 1 : 0;
			ClientUi.settings.setHidden(value == 0, -642291381);
			return 1;
		} else if (opcode == 3147) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ClientUi.settings.isHidden(1585419909) ? 0 : 1;
			return 1;
		} else if (opcode == 3148) {
			return 1;
		} else if (opcode == 3149) {
			// Opcodes 3149 to 3152 each push a constant 0 and take no arguments.
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3150) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3151) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3152) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3153) {
			// Opcodes 3153 and 3154 push live values: ResourceLoader.loaded and the mode returned
			// by DisplayUtil.getDisplayMode.
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ResourceLoader.loaded;
			return 1;
		} else if (opcode == 3154) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = DisplayUtil.getDisplayMode((byte)-16);
			return 1;
		} else if (opcode == 3155) {
			// Opcodes 3155 to 3180 pop whatever arguments they take and push only constants, 0 or
			// empty strings, changing no other state.
			--ScriptRuntime.stringStackSize;
			return 1;
		} else if (opcode == 3156) {
			return 1;
		} else if (opcode == 3157) {
			ScriptRuntime.intStackSize -= 2;
			return 1;
		} else if (opcode == 3158) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3159) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3160) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3161) {
			--ScriptRuntime.intStackSize;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3162) {
			--ScriptRuntime.intStackSize;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3163) {
			--ScriptRuntime.stringStackSize;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3164) {
			--ScriptRuntime.intStackSize;
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			return 1;
		} else if (opcode == 3165) {
			--ScriptRuntime.intStackSize;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3166) {
			ScriptRuntime.intStackSize -= 2;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3167) {
			ScriptRuntime.intStackSize -= 2;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3168) {
			// Pops two ints and pushes nine empty strings, so the string stack grows by nine.
			ScriptRuntime.intStackSize -= 2;
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
			return 1;
		} else if (opcode == 3169) {
			return 1;
		} else if (opcode == 3170) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3171) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3172) {
			--ScriptRuntime.intStackSize;
			return 1;
		} else if (opcode == 3173) {
			--ScriptRuntime.intStackSize;
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3174) {
			--ScriptRuntime.intStackSize;
			return 1;
		} else if (opcode == 3175) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			return 1;
		} else if (opcode == 3176) {
			return 1;
		} else if (opcode == 3177) {
			return 1;
		} else if (opcode == 3178) {
			--ScriptRuntime.stringStackSize;
			return 1;
		} else if (opcode == 3179) {
			return 1;
		} else if (opcode == 3180) {
			--ScriptRuntime.stringStackSize;
			return 1;
		} else if (opcode == 3181) {
			int id = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			WidgetRefresher.refresh(id, (short)5494);
			return 1;
		} else if (opcode == 3182) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ValueType.jitter(1891218900);
			return 1;
		} else if (opcode == 3189) {
			int entryId = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			CacheGroupLoader.processEntry(entryId, -1489138096);
			return 1;
		} else {
			// Opcodes not matched above, such as 3102, 3114 and 3183 to 3188, leave both stacks
			// untouched.
			return 2;
		}
	}
}
