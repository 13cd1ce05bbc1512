/*
 * Loads sprites from a pair of cache archives, turns numeric response codes into on-screen
 * messages plus screen and state changes, routes script opcodes to handler classes by numeric
 * range, and copies per-index values into a shared pending object. An instance holds a type and an
 * operand and applies them as one check against an InputListener. The static methods keep no state
 * here; they read and write static fields of other classes, such as ResourceLoader.screenIndex,
 * which handleOption both reads and changes through MemberRefTable.setCurrentMode.
 */
package unnamed;

public class Dispatcher {

	static Sprite cache;

	/**
	 * Argument for that check: a key code for types 1 and 2, a character code for 3, and a flag
	 * for 4, where 1 means true.
	 */
	int operand;

	/**
	 * Selects the check applyTo makes: 1 released, 2 pressed, 3 typed, 4 held.
	 */
	int type;

	/**
	 * Returns null when PacketBuffer.loadIfPresent reports the group and file not ready in a, or
	 * when b has no data for them; otherwise decodes the bytes into a ClippedSprite.
	 */
	public static ClippedSprite loadFile(CacheArchive a, CacheArchive b, int groupId, int fileId, short dummy) {
		if (!PacketBuffer.loadIfPresent(a, groupId, fileId, -2121160593)) {
			return null;
		} else {
			byte[] data = b.getFileDataAt(groupId, fileId, (byte) 1);
			ClippedSprite result;
			if (null == data) {
				result = null;
			} else {
				// Built from the shared decode tables and CacheClearer.regionIndices before
				// clearCaches runs; keep that order.
				ClippedSprite sprite = new ClippedSprite(data, SpriteRegistry.palettes, HitTester.tileCosts, ResourceWidths.indexes, ResourceHeights.heights, CacheClearer.regionIndices, FlagAttribute.bytePages);
				CacheClearer.clearCaches((byte) -126);
				result = sprite;
			}

			return result;
		}
	}

	// Looks the group and file up by name in a.
	public static ClippedSprite loadFile(CacheArchive a, CacheArchive b, String group, String file, int dummy) {
		int groupId = a.getGroupId(group, (byte) 1);
		// The ids resolved in a are reused to read from b, so both archives must number the group
		// and file alike.
		return loadFile(a, b, groupId, a.getFileIdIn(groupId, file, 1595543977), (short) 0);
	}

	/**
	 * Shows a three-line message and/or changes the screen index and game state for a numeric
	 * response code. Every code ends in state 10 except 56 and 57, which set state 11 and return,
	 * and 62, 63, 65 and 67, which set state 10 themselves and return before the final check.
	 */
	static void handleOption(int code, int dummy) {
		// Taken before any branch, because setCurrentMode below overwrites
		// ResourceLoader.screenIndex and the final check needs the value from entry.
		int previousMode = ResourceLoader.screenIndex;
		if (code == -3) {
			CacheRegions.setMessage(Strings.codeMinus3Line1, Strings.codeMinus3Line2, Strings.codeMinus3Line3, -2077956161);
		} else if (code == -2) {
			CacheRegions.setMessage(Strings.codeMinus2Line1, Strings.codeMinus2Line2, Strings.codeMinus2Line3, -1181786420);
		} else if (code == -1) {
			CacheRegions.setMessage(Strings.codeMinus1Line1, Strings.codeMinus1Line2, Strings.codeMinus1Line3, -1691020038);
		} else if (code == 3) {
			// Codes 3, 4, 18, 32 and 55 change the mode and related fields but set no message; 4,
			// 18 and 32 share mode 14 and differ only in messageType 0, 1 or 2.
			MemberRefTable.setCurrentMode(3, -1054258097);
			ByteConstants.errorVariant = 1;
		} else if (code == 4) {
			MemberRefTable.setCurrentMode(14, -1054258097);
			ResourceLoader.messageType = 0;
		} else if (code == 5) {
			ByteConstants.errorVariant = 2;
			CacheRegions.setMessage(Strings.code5Line1, Strings.code5Line2, Strings.code5Line3, -1496055648);
		} else if (code != 68 && (client.skipCode6Message || code != 6)) {
			if (code == 7) {
				CacheRegions.setMessage(Strings.code7Line1, Strings.code7Line2, Strings.code7Line3, -1390343299);
			} else if (code == 8) {
				CacheRegions.setMessage(Strings.code8Line1, Strings.code8Line2, Strings.code8Line3, -1798378042);
			} else if (code == 9) {
				CacheRegions.setMessage(Strings.code9Line1, Strings.code9Line2, Strings.code9Line3, -653605742);
			} else if (code == 10) {
				CacheRegions.setMessage(Strings.code10Line1, Strings.code10Line2, Strings.code10Line3, -1542049816);
			} else if (code == 11) {
				CacheRegions.setMessage(Strings.code11Line1, Strings.code11Line2, Strings.code11Line3, -486625891);
			} else if (code == 12) {
				CacheRegions.setMessage(Strings.code12Line1, Strings.code12Line2, Strings.code12Line3, -726672817);
			} else if (code == 13) {
				CacheRegions.setMessage(Strings.code13Line1, Strings.code13Line2, Strings.code13Line3, -1889615988);
			} else if (code == 14) {
				CacheRegions.setMessage(Strings.code14Line1, Strings.code14Line2, Strings.code14Line3, -1287227446);
			} else if (code == 16) {
				CacheRegions.setMessage(Strings.code16Line1, Strings.code16Line2, Strings.code16Line3, -1005189094);
			} else if (code == 17) {
				CacheRegions.setMessage(Strings.code17Line1, Strings.code17Line2, Strings.code17Line3, -1114245421);
			} else if (code == 18) {
				MemberRefTable.setCurrentMode(14, -1054258097);
				ResourceLoader.messageType = 1;
			} else if (code == 19) {
				CacheRegions.setMessage(Strings.code19Line1, Strings.code19Line2, Strings.code19Line3, -917920419);
			} else if (code == 20) {
				CacheRegions.setMessage(Strings.code20Line1, Strings.code20Line2, Strings.code20Line3, -1539954213);
			} else if (code == 22) {
				CacheRegions.setMessage(Strings.code22Line1, Strings.code22Line2, Strings.code22Line3, -1604582842);
			} else if (code == 23) {
				CacheRegions.setMessage(Strings.code23Line1, Strings.code23Line2, Strings.code23Line3, -1538669448);
			} else if (code == 24) {
				CacheRegions.setMessage(Strings.code24Line1, Strings.code24Line2, Strings.code24Line3, -580528430);
			} else if (code == 25) {
				CacheRegions.setMessage(Strings.code25Line1, Strings.code25Line2, Strings.code25Line3, -1357145962);
			} else if (code == 26) {
				CacheRegions.setMessage(Strings.code26Line1, Strings.code26Line2, Strings.code26Line3, -750873016);
			} else if (code == 27) {
				CacheRegions.setMessage(Strings.code27Line1, Strings.code27Line2, Strings.code27Line3, -1518003718);
			} else if (code == 31) {
				CacheRegions.setMessage(Strings.code31Line1, Strings.code31Line2, Strings.code31Line3, -1987554767);
			} else if (code == 32) {
				MemberRefTable.setCurrentMode(14, -1054258097);
				ResourceLoader.messageType = 2;
			} else if (code == 37) {
				CacheRegions.setMessage(Strings.code37Line1, Strings.code37Line2, Strings.code37Line3, -1527056856);
			} else if (code == 38) {
				CacheRegions.setMessage(Strings.code38Line1, Strings.code38Line2, Strings.code38Line3, -1191001334);
			} else if (code == 55) {
				MemberRefTable.setCurrentMode(8, -1054258097);
			} else if (code == 56) {
				// 56 and 57 set state 11 and return, so the shared state-10 step below never runs
				// for them.
				CacheRegions.setMessage(Strings.code56Line1, Strings.code56Line2, Strings.code56Line3, -939986824);
				GameStateControl.setState(11, 1276282762);
				return;
			} else if (code == 57) {
				CacheRegions.setMessage(Strings.code57Line1, Strings.code57Line2, Strings.code57Line3, -1972220289);
				GameStateControl.setState(11, 1565147772);
				return;
			} else if (code == 61) {
				CacheRegions.setMessage("", "Please enter your date of birth (DD/MM/YYYY)", "", -1893268463);
				MemberRefTable.setCurrentMode(7, -1054258097);
			} else if (code == 62) {
				// 62, 63, 65 and 67 set state 10 and mode 9 themselves, then return before the
				// pending check.
				GameStateControl.setState(10, 1451760972);
				MemberRefTable.setCurrentMode(9, -1054258097);
				CacheRegions.setMessage(Strings.code62Line1, Strings.code62Line2, Strings.code62Line3, -2031308501);
				return;
			} else if (code == 63) {
				GameStateControl.setState(10, 1645318544);
				MemberRefTable.setCurrentMode(9, -1054258097);
				CacheRegions.setMessage(Strings.code63Line1, Strings.code63Line2, Strings.code63Line3, -1922438922);
				return;
			} else if (code == 65 || code == 67) {
				GameStateControl.setState(10, 1814435326);
				MemberRefTable.setCurrentMode(9, -1054258097);
				CacheRegions.setMessage(Strings.code65Line1, Strings.code65Line2, Strings.code65Line3, -2019395285);
				return;
			} else if (code == 71) {
				// 71 and 73 set state 10 here as well; the shared step below sets it again and may
				// replace their mode with 9.
				GameStateControl.setState(10, 1106010578);
				MemberRefTable.setCurrentMode(7, -1054258097);
				CacheRegions.setMessage("There was a problem updating your DOB.", "Please try again later. If the problem ", "persists, please contact Northwind Helpdesk.", -1277061745);
			} else if (code == 73) {
				GameStateControl.setState(10, 1714548791);
				MemberRefTable.setCurrentMode(6, -1054258097);
				CacheRegions.setMessage(Strings.code73Line1, Strings.code73Line2, Strings.code73Line3, -490793535);
			} else if (code == 72) {
				// 72 changes state and mode only; this method sets no message for it.
				GameStateControl.setState(10, 1432079655);
				MemberRefTable.setCurrentMode(26, -1054258097);
			} else {
				// Any code not matched above gets the generic lines, including negative codes
				// other than -1 to -3 and codes such as 15 or 21.
				CacheRegions.setMessage(Strings.otherCodeLine1, Strings.otherCodeLine2, Strings.otherCodeLine3, -2115476276);
			}
		} else {
			CacheRegions.setMessage(Strings.code68Line1, Strings.code68Line2, Strings.code68Line3, -467307490);
		}

		// Shared step for every code that did not return early.
		GameStateControl.setState(10, 1982643647);
		// Mode 9 replaces whatever mode a branch chose, but only when the mode taken at entry
		// equals LoginState.getMode and gameClient.isPending returns true.
		if (((previousMode != LoginState.getMode((byte) 33)) ? true : false) == false && SampleResampler.gameClient.isPending((byte) 87)) {
			MemberRefTable.setCurrentMode(9, -1054258097);
		}

	}

	/**
	 * Replaces CameraX.pendingBuffer with a new Opcodes filled from the seven client arrays at
	 * playerIndex; playerIndex must be a valid index into each of them, and other Opcodes fields
	 * keep what its constructor sets.
	 */
	static void setPlayerInfo(int playerIndex, byte dummy) {
		CameraX.pendingBuffer = new Opcodes();
		CameraX.pendingBuffer.flagA = client.flagAValues[playerIndex];
		CameraX.pendingBuffer.flagB = client.flagBValues[playerIndex];
		CameraX.pendingBuffer.offsetA = client.offsetAValues[playerIndex];
		CameraX.pendingBuffer.countA = client.countAValues[playerIndex];
		CameraX.pendingBuffer.countB = client.countBValues[playerIndex];
		CameraX.pendingBuffer.labelB = client.labelBValues[playerIndex];
		CameraX.pendingBuffer.labelA = client.labelAValues[playerIndex];
	}

	// each block of opcodes is handled by its own class
	static int dispatchById(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		// Bounds are tested in rising order, so each handler gets the opcodes from the previous
		// bound up to its own; a negative opcode goes to the first handler.
		if (opcode < 1000) {
			return ThreadFactoryImpl2.runComponentOp(opcode, context, isPrimary, -1879910170);
		} else if (opcode < 1100) {
			return ScriptOps1000.run(opcode, context, isPrimary, -412097374);
		} else if (opcode < 1200) {
			return TargetPriorityComparator.handleComponentOpcode(opcode, context, isPrimary, 924609426);
		} else if (opcode < 1300) {
			return Loader.runScriptOp(opcode, context, isPrimary, -2085800684);
		} else if (opcode < 1400) {
			return TargetPriorityComparator.handleVarOpcode(opcode, context, isPrimary, -290172946);
		} else if (opcode < 1500) {
			return ConfigEntry.executeOp(opcode, context, isPrimary, 1744506320);
		} else if (opcode < 1600) {
			return MapRegion2.handleOpcode(opcode, context, isPrimary, (byte) 44);
		} else if (opcode < 1700) {
			return ScriptOps1600.run(opcode, context, isPrimary, -1856713774);
		} else if (opcode < 1800) {
			return DownloadManager.handleVarcOp(opcode, context, isPrimary, (byte) 9);
		} else if (opcode < 1900) {
			return CacheIterator.handleOp(opcode, context, isPrimary, 1674234176);
		} else if (opcode < 2000) {
			return ScriptOps1900.run(opcode, context, isPrimary, 1451168135);
		} else if (opcode < 2100) {
			return ScriptOps1000.run(opcode, context, isPrimary, -412097374);
		} else if (opcode < 2200) {
			return TargetPriorityComparator.handleComponentOpcode(opcode, context, isPrimary, 983411832);
		} else if (opcode < 2300) {
			return Loader.runScriptOp(opcode, context, isPrimary, -2100931533);
		} else if (opcode < 2400) {
			return TargetPriorityComparator.handleVarOpcode(opcode, context, isPrimary, 761174627);
		} else if (opcode < 2500) {
			return ConfigEntry.executeOp(opcode, context, isPrimary, 1571151879);
		} else if (opcode < 2600) {
			return ResourceHeights.runScriptOp(opcode, context, isPrimary, -1917361698);
		} else if (opcode < 2700) {
			return ItemDefinition2.runScriptOp(opcode, context, isPrimary, 1103882701);
		} else if (opcode < 2800) {
			return TargetPriorityComparator.handleQueryOpcode(opcode, context, isPrimary, -2053256956);
		} else if (opcode < 2900) {
			return CacheWriter.executeScript(opcode, context, isPrimary, (byte) -67);
		} else if (opcode < 3000) {
			return ScriptOps1900.run(opcode, context, isPrimary, 1451168135);
		} else if (opcode < 3200) {
			return SceneLocs.runClientScript(opcode, context, isPrimary, 1299309656);
		} else if (opcode < 3300) {
			return CacheUtil.executeOp(opcode, context, isPrimary, 593870439);
		} else if (opcode < 3400) {
			return ClientUi.runScriptOp(opcode, context, isPrimary, (byte) 3);
		} else if (opcode < 3500) {
			return ScriptOpcodeB.runScriptOp(opcode, context, isPrimary, -1068248433);
		} else if (opcode < 3600) {
			return ScriptOps3500.run(opcode, context, isPrimary, -992361699);
		} else if (opcode < 3700) {
			return ScriptOpHandler.executeScriptOp(opcode, context, isPrimary, 1626793735);
		} else if (opcode < 3800) {
			return WorldLoader.runScriptOp(opcode, context, isPrimary, -1409796649);
		} else if (opcode < 3900) {
			return AnimatedLocation.executeOp(opcode, context, isPrimary, -338772616);
		} else if (opcode < 4000) {
			return ScriptOps3900.run(opcode, context, isPrimary, (byte) -37);
		} else if (opcode < 4100) {
			return ObjectFilter.runScriptOp(opcode, context, isPrimary, -191772835);
		} else if (opcode < 4200) {
			return ChatFilter.runScriptOp(opcode, context, isPrimary, -1845674352);
		} else if (opcode < 4300) {
			return ConnectionConfig.runScriptOp(opcode, context, isPrimary, -1977919441);
		} else if (opcode < 5100) {
			return Source.runScriptOp(opcode, context, isPrimary, 62754255);
		} else if (opcode < 5400) {
			return ScriptOps5100.run(opcode, context, isPrimary, (byte) -53);
		} else if (opcode < 5600) {
			return ClientStateSender.handleClientVarOp(opcode, context, isPrimary, (byte) 42);
		} else if (opcode < 5700) {
			return SceneLocs.runSpecialScript(opcode, context, isPrimary, (short) 10769);
		} else if (opcode < 6300) {
			return Opcode.runClientOp(opcode, context, isPrimary, (byte) 0);
		} else if (opcode < 6600) {
			return ScriptOps6300.run(opcode, context, isPrimary, -1374612729);
		} else if (opcode < 6700) {
			return ScriptOps.runScriptOp(opcode, context, isPrimary, 1397546589);
		} else if (opcode < 6800) {
			return ValueKind.runScriptOp(opcode, context, isPrimary, (byte) -33);
		} else if (opcode < 6900) {
			return SessionStub.runGameOpcode(opcode, context, isPrimary, 1123154021);
		} else if (opcode < 7000) {
			return SoundSystem.getChannels(opcode, context, isPrimary, 2137110263);
		} else if (opcode < 7100) {
			return client.runScriptOp(opcode, context, isPrimary, -381999451);
		} else if (opcode < 7200) {
			return ErrorReporter.runScriptOp(opcode, context, isPrimary, (byte) 21);
		} else if (opcode < 7300) {
			return CollisionMap.getLevelIndex(opcode, context, isPrimary, 379941192);
		} else if (opcode < 7500) {
			return Cache.runScriptOp(opcode, context, isPrimary, 1899720097);
		} else if (opcode < 7600) {
			return CacheSource.runScriptOp(opcode, context, isPrimary, (byte) 3);
		} else {
			// Opcodes of 7700 and above reach no handler and return 2 directly.
			return opcode < 7700 ? ScriptOps7600.run(opcode, context, isPrimary, (byte) 50) : 2;
		}
	}

	/**
	 * Tests this instance's condition against listener, with type choosing the check and operand
	 * as its argument. Type 3 casts operand to a char, so 65 tests 'A'; type 4 passes true only
	 * when operand is 1. A null listener or an unknown type gives false.
	 */
	boolean applyTo(InputListener listener, int dummy) {
		if (listener == null) {
			return false;
		} else {
			switch (this.type) {
				case 1:
					return listener.isReleased(this.operand, (byte) 110);
				case 2:
					return listener.isPressed(this.operand, (byte) 11);
				case 3:
					return listener.isTyped((char) this.operand, 783044550);
				case 4:
					return listener.isHeld(this.operand == 1, 653857297);
				default:
					return false;
			}
		}
	}

	Dispatcher(int type, int operand) {
		this.type = type;
		this.operand = operand;
	}

	/**
	 * Builds a new three-element array on each call, in the order FIRST, SECOND, THIRD, so a
	 * caller may change it without affecting others.
	 */
	static OptionValue[] defaultValues(int dummy) {
		return new OptionValue[]{OptionValue.FIRST, OptionValue.SECOND, OptionValue.THIRD};
	}
}
