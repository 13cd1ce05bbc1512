/*
 * Gathers a comparator and static helpers that serve a script interpreter. The comparator orders
 * Pathing entries by their flags, and it can move the entry that matches client.prioritizedFlags
 * to the front. Three opcode handlers take their operands from the shared int and string stacks in
 * ScriptRuntime. Each acts on a ScriptState, taken either from the current script or pending
 * widget or from an id popped off the stack, and pushes any result back. They return 1 when they
 * handled the opcode and 2 otherwise, so the caller can try another handler. There is also a cubic
 * coefficient helper and a routine that consumes a pending destination from a shared path list.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders Pathing entries by their flags field alone, so two entries with equal flags compare as 0
 * and are not told apart any further.
 */
public class TargetPriorityComparator implements Comparator {
	/**
	 * When true, the entry whose flags equal client.prioritizedFlags sorts before every other
	 * entry, whatever its numeric value.
	 */
	boolean prioritizeTarget;

	/**
	 * Equal flags return 0 first, so at most one of the two entries can match the prioritized
	 * value and the two checks never conflict. Otherwise smaller flags sort first. For example,
	 * flags 3 against 7 gives -1, but with prioritizeTarget set and prioritizedFlags 7 it gives 1.
	 */
	int compareEntries(Pathing first, Pathing second, int unused) {
		if (first.flags == second.flags) {
			return 0;
		} else if (this.prioritizeTarget) {
			if (client.prioritizedFlags == first.flags) {
				return -1;
			}

			if (second.flags == client.prioritizedFlags) {
				return 1;
			}
		}

		return first.flags < second.flags ? -1 : 1;
	}

	@Override
	public int compare(Object first, Object second) {
		// The casts throw ClassCastException if the sorted collection holds anything other than
		// Pathing.
		return this.compareEntries((Pathing) first, (Pathing) second, 883548151);
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	/**
	 * Turns four control values p0..p3 (x1, y1, x2, y2) into the power-basis coefficients of a
	 * cubic Bézier, a t^3 + b t^2 + c t + d. Here d = p0, c = 3(p1 - p0), b = 3(p2 - 2p1 + p0) and
	 * a = p3 - 3p2 + 3p1 - p0. For example, inputs 0, 1, 2, 3 give deltas 1, 1, 1 and a deltaDiff
	 * of 0, so a = 0, b = 0, c = 3 and d = 0, which is a straight line.
	 */
	static void computeCubicCoefficients(float x1, float y1, float x2, float y2, Effect effect, short unused) {
		float delta0 = y1 - x1;
		float delta1 = x2 - y1;
		float delta2 = y2 - x2;
		float deltaDiff = delta1 - delta0;
		// Expanding delta2 - delta1 - (delta1 - delta0) gives p3 - 3p2 + 3p1 - p0, the cubic term.
		effect.rangeEnd = delta2 - delta1 - deltaDiff;
		effect.scaleValue = deltaDiff + (deltaDiff + deltaDiff);
		effect.rangeStart = delta0 + (delta0 + delta0);
		effect.maxValue = x1;
	}

	/**
	 * Handles query opcodes 2700, 2701, 2702, 2706, 2707, 2708 and 2709. Every other value,
	 * including 2703 to 2705, returns 2 so the caller knows the opcode was not handled here.
	 */
	static int handleQueryOpcode(int opcode, ScriptContext context, boolean useCurrent, int unused) {
		ScriptState state;
		if (opcode == 2700) {
			// Pops a target id, resolves it through ModelLoader.findFrame and pushes that state's
			// itemId. The id must resolve to a state.
			state = ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) -24);
			ScriptRuntime.intStack[++Frame2.intStackSize - 1] = state.itemId;
			return 1;
		}
		else if (opcode == 2701) {
			state = ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) 54);
			// When itemId is -1, 0 is pushed no matter what itemQuantity holds.
			if (-1 != state.itemId) {
				ScriptRuntime.intStack[++Frame2.intStackSize - 1] = state.itemQuantity;
			} else {
				ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 0;
			}

			return 1;
		}
		else if (opcode == 2702) {
			int id = ScriptRuntime.intStack[--Frame2.intStackSize];
			// Pushes 1 when client.openInterfaces has an entry under the popped id, else 0. The
			// lookup removes nothing.
			if (null != (PooledRequest) client.openInterfaces.find(id)) {
				ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 1;
			} else {
				ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 0;
			}

			return 1;
		}
		else if (opcode == 2706) {
			// Pops nothing and pushes client.rootInterface.
			ScriptRuntime.intStack[++Frame2.intStackSize - 1] = client.rootInterface;
			return 1;
		}
		else if (opcode == 2707) {
			state = ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) 83);
			// The boolean result is pushed as 1 or 0.
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.isRemoteLoaded((byte) -76) ? 1 : 0;
			return 1;
		}
		else if (opcode == 2708) {
			// For 2708 and 2709 the resolved state is handed on, and the delegate's return value
			// is passed back unchanged, so the delegate decides whether the opcode counts as
			// handled.
			return ConfigHelper.handleConfigOp(ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) -39), -276597390);
		}
		else if (opcode == 2709) {
			return ChatHelper.handleChatOp(ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) -89), 914646583);
		}
		else {
			return 2;
		}
	}

	/**
	 * Handles setter opcodes 1300 to 1355. Opcodes from 2000 up have 1000 subtracted after an
	 * explicit target id is popped, so 2302 pops the id and then acts as 1302. Below 2000 nothing
	 * is popped for the target: it is currentScript when useCurrent is true, else pendingWidget.
	 * Returns 1 when handled and 2 otherwise.
	 */
	static int handleVarOpcode(int opcode, ScriptContext context, boolean useCurrent, int param) {
		ScriptState state;
		// 1 when the target comes from the current script or pending widget, 0 when popped by id
		int implicitTarget = 1;

		if (opcode >= 2000) {
			opcode -= 1000;
			state = ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) 14);
			implicitTarget = 0;
		} else {
			state = useCurrent ? ScriptRuntime.currentScript : Precedence.pendingWidget;
		}

		if (opcode == 1300) {
			// The slot arrives 1-based, so pushed values 1 to 10 map to indices 0 to 9.
			int index = ScriptRuntime.intStack[--Frame2.intStackSize] - 1;
			if (index >= 0 && index <= 9) {
				state.setOption(index, ScriptRuntime.stringStack[--StackCounter.stringStackSize], 954231847);
			} else {
				// An out-of-range slot still pops the string, which keeps the string stack aligned
				// for the instructions that follow.
				--StackCounter.stringStackSize;
			}

			return 1;
		}

		if (opcode == 1301) {
			Frame2.intStackSize -= 2;
			// Both ints are popped together. The lower one becomes getComponent's first argument
			// and the top one its second.
			state.parentState = NodeLookup.getComponent(ScriptRuntime.intStack[ScriptRuntime.intStackSize], ScriptRuntime.intStack[1 + ScriptRuntime.intStackSize], -17506902);
			return 1;
		}

		if (opcode == 1302) {
			state.loopFlag = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		}

		if (opcode == 1303) {
			state.extraBase = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			return 1;
		}

		if (opcode == 1304) {
			state.extraCount = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			return 1;
		}

		if (opcode == 1305) {
			state.altText = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
			return 1;
		}

		if (opcode == 1306) {
			state.tooltip = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
			return 1;
		}

		if (opcode == 1307) {
			// Drops the whole options reference, clearing every option at once.
			state.options = null;
			return 1;
		}

		if (opcode == 1308) {
			state.tracksChanges = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			return 1;
		}

		if (opcode == 1309) {
			// Pops one int and discards it, leaving the target untouched.
			--Frame2.intStackSize;
			return 1;
		}

		if (opcode == 1350) {
			byte[] keys = null;
			byte[] modifiers = null;
			int index;
			// With an implicit target, ten ints sit above the slot number, forming five
			// key/modifier pairs.
			if (implicitTarget != 0) {
				Frame2.intStackSize -= 10;

				// Stops at the first pair whose key is negative, so index ends as twice the number
				// of valid pairs. For example, (65,0), (66,2), (-1,0) stops at index 4, giving two
				// bindings. If the first key is negative, index is 0 and keys and modifiers stay
				// null.
				for (index = 0; index < 10; index += 2) {
					if (ScriptRuntime.intStack[index + Frame2.intStackSize] < 0) {
						break;
					}
				}

				if (index > 0) {
					keys = new byte[index / 2];
					modifiers = new byte[index / 2];

					// The pair at offset pair goes to element pair/2. Filling from the back yields
					// the same arrays as filling from the front.
					for (int pair = index - 2; pair >= 0; pair -= 2) {
						keys[pair / 2] = (byte) ScriptRuntime.intStack[Frame2.intStackSize + pair];
						modifiers[pair / 2] = (byte) ScriptRuntime.intStack[pair + Frame2.intStackSize + 1];
					}
				}
			} else {
				// With an explicit target exactly one pair is read.
				Frame2.intStackSize -= 2;
				keys = new byte[]{(byte) ScriptRuntime.intStack[Frame2.intStackSize]};
				modifiers = new byte[]{(byte) ScriptRuntime.intStack[1 + Frame2.intStackSize]};
			}

			// The slot is popped after the pairs, so it lies below them on the stack. A slot
			// outside 1 to 10 throws RuntimeException, unlike 1300, which silently skips it.
			index = ScriptRuntime.intStack[--Frame2.intStackSize] - 1;
			if (index >= 0 && index <= 9) {
				MapTileSetter.setKeyBindings(state, index, keys, modifiers, (byte) 8);
			} else {
				throw new RuntimeException();
			}

			return 1;
		}

		if (opcode == 1351) {
			Frame2.intStackSize -= 2;

			byte[] keys = new byte[]{(byte) ScriptRuntime.intStack[Frame2.intStackSize]};
			byte[] modifiers = new byte[]{(byte) ScriptRuntime.intStack[Frame2.intStackSize + 1]};

			// Binds the single pair to slot 10, which is outside the 0 to 9 range the numbered
			// opcodes accept.
			MapTileSetter.setKeyBindings(state, 10, keys, modifiers, (byte) 8);
			return 1;
		}

		if (opcode == 1352) {
			// Three ints are popped. The slot is lowest, then first, and second is at the top.
			Frame2.intStackSize -= 3;
			int index = ScriptRuntime.intStack[Frame2.intStackSize] - 1;
			int first = ScriptRuntime.intStack[1 + Frame2.intStackSize];
			int second = ScriptRuntime.intStack[2 + Frame2.intStackSize];
			if (index >= 0 && index <= 9) {
				Camera.setKeyTrigger(state, index, first, second, 498385779);
			} else {
				throw new RuntimeException();
			}

			return 1;
		}

		if (opcode == 1353) {
			// first takes the top value and second the one beneath it. Both go to the fixed slot
			// 10.
			int first = ScriptRuntime.intStack[--Frame2.intStackSize];
			int second = ScriptRuntime.intStack[--Frame2.intStackSize];

			Camera.setKeyTrigger(state, 10, first, second, 498385779);
			return 1;
		} else if (opcode == 1354) {
			--Frame2.intStackSize;
			// The slot maps 1 to 10 onto 0 to 9 and that binding is cleared. Any other slot
			// throws.
			int index = ScriptRuntime.intStack[Frame2.intStackSize] - 1;
			if (index >= 0 && index <= 9) {
				WidgetSizer.clearKeyBinding(state, index, (byte) 53);
			} else {
				throw new RuntimeException();
			}

			return 1;
		} else if (opcode == 1355) {
			WidgetSizer.clearKeyBinding(state, 10, (byte) 33);
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Handles component setters 1100 to 1149, with the same offset rule for 2100 to 2149.
	 * setSprite holds the popped target id, or -1 for an implicit target, and opcode 1120 reuses
	 * it. Most setters call WidgetRefresher.invalidate after changing the state, but some, such as
	 * 1126 and 1127, do not.
	 */
	static int handleComponentOpcode(int opcode, ScriptContext context, boolean useCurrent, int unused) {
		int setSprite = -1;
		ScriptState state;
		if (opcode >= 2000) {
			opcode -= 1000;
			setSprite = ScriptRuntime.intStack[--Frame2.intStackSize];
			state = ModelLoader.findFrame(setSprite, (byte) -105);
		} else {
			state = useCurrent ? ScriptRuntime.currentScript : Precedence.pendingWidget;
		}

		if (opcode == 1100) {
			Frame2.intStackSize -= 2;
			int first = ScriptRuntime.intStack[Frame2.intStackSize];
			int second = ScriptRuntime.intStack[1 + Frame2.intStackSize];
			// A type 12 state routes scrolling to its text editor and is invalidated only when
			// setScroll returns true.
			if (12 == state.type) {
				TextEditor component = state.getTextEditor(-1886011306);
				if (component != null && component.setScroll(first, second, 1685807032)) {
					WidgetRefresher.invalidate(state, -1224364879);
				}
			} else {
				// The upper clamp runs before the lower one, so content narrower than the view
				// ends at 0. For example, childCount 300, width 100 and x 250 give 200. With
				// childCount 50 the limit is -50, then it becomes 0.
				state.scrollX = first;
				if (state.scrollX > state.childCount - state.width) {
					state.scrollX = state.childCount - state.width;
				}

				if (state.scrollX < 0) {
					state.scrollX = 0;
				}

				// The vertical clamp works the same way, using scrollHeight minus height as the
				// limit.
				state.scrollY = second;
				if (state.scrollY > state.scrollHeight - state.height) {
					state.scrollY = state.scrollHeight - state.height;
				}

				if (state.scrollY < 0) {
					state.scrollY = 0;
				}

				WidgetRefresher.invalidate(state, -1650155408);
			}

			return 1;
		}

		if (opcode == 1101) {
			state.baseValue = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			WidgetRefresher.invalidate(state, -1788053088);
			return 1;
		}

		if (opcode == 1102) {
			state.bordered = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			WidgetRefresher.invalidate(state, -1619226895);
			return 1;
		}

		if (opcode == 1103) {
			state.layoutMode = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			WidgetRefresher.invalidate(state, -1376267558);
			return 1;
		}

		if (opcode == 1104) {
			state.lineWidth = ScriptRuntime.intStack[--Frame2.intStackSize];
			WidgetRefresher.invalidate(state, -1662980281);
			return 1;
		}

		if (opcode == 1105) {
			state.modelId = ScriptRuntime.intStack[--Frame2.intStackSize];
			WidgetRefresher.invalidate(state, -1710501540);
			return 1;
		}

		if (opcode == 1106) {
			state.modelOffset = ScriptRuntime.intStack[--Frame2.intStackSize];
			WidgetRefresher.invalidate(state, -950966509);
			return 1;
		}

		if (opcode == 1107) {
			state.tileable = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			WidgetRefresher.invalidate(state, -1022977535);
			return 1;
		}

		if (opcode == 1108) {
			// Sets opMode to 1 at the same time as storing opArgA.
			state.opMode = 1;
			state.opArgA = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			WidgetRefresher.invalidate(state, -1782724514);
			return 1;
		}

		if (opcode == 1109) {
			// Six ints are read in push order into opArgD, opArgE, opArgF, opArgJ, opArgG and
			// opArgI. Note that J comes before G and I.
			Frame2.intStackSize -= 6;
			state.opArgD = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
			state.opArgE = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1];
			state.opArgF = ScriptRuntime.intStack[2 + ScriptRuntime.intStackSize];
			state.opArgJ = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 3];
			state.opArgG = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 4];
			state.opArgI = ScriptRuntime.intStack[5 + ScriptRuntime.intStackSize];
			WidgetRefresher.invalidate(state, -1339127326);
			return 1;
		}

		if (opcode == 1110) {
			int value = ScriptRuntime.intStack[--Frame2.intStackSize];
			// Only a real change resets frame and frameTime to 0 and invalidates. Pushing the same
			// value leaves the counters running.
			if (value != state.opArgH) {
				state.opArgH = value;
				state.frame = 0;
				state.frameTime = 0;
				WidgetRefresher.invalidate(state, -642761345);
			}

			return 1;
		}

		if (opcode == 1111) {
			state.isReadOnly = ScriptRuntime.intStack[--ScriptRuntime.intStackSize] == 1;
			WidgetRefresher.invalidate(state, -2081959046);
			return 1;
		}

		if (opcode == 1112) {
			String text = ScriptRuntime.stringStack[--StackCounter.stringStackSize];
			// Unchanged text skips invalidation.
			if (!text.equals(state.textFirst)) {
				state.textFirst = text;
				WidgetRefresher.invalidate(state, -1027945085);
			}

			return 1;
		}

		if (opcode == 1113) {
			state.spriteId = ScriptRuntime.intStack[--Frame2.intStackSize];
			// spriteId is stored for every type. Type 12 also refreshes its text editor.
			if (12 == state.type) {
				TextEditor component = state.getTextEditor(-1923605621);
				if (null != component) {
					component.refresh((byte) 66);
				}
			}

			WidgetRefresher.invalidate(state, -1389314900);
			return 1;
		}

		if (opcode == 1114) {
			Frame2.intStackSize -= 3;
			// Three ints are popped on either branch. Type 12 uses them as two alignment arguments
			// and a line height; other types store them as modelAnimA to modelAnimC.
			if (state.type == 12) {
				TextEditor component = state.getTextEditor(-1915233714);
				if (null != component) {
					component.setAlignment(ScriptRuntime.intStack[Frame2.intStackSize], ScriptRuntime.intStack[Frame2.intStackSize + 1], (byte) 25);
					component.setLineHeight(ScriptRuntime.intStack[2 + Frame2.intStackSize], 575795924);
				}
			} else {
				state.modelAnimA = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
				state.modelAnimB = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1];
				state.modelAnimC = ScriptRuntime.intStack[2 + ScriptRuntime.intStackSize];
			}

			WidgetRefresher.invalidate(state, -1570490609);
			return 1;
		}

		if (opcode == 1115) {
			state.textShadowed = ScriptRuntime.intStack[--Frame2.intStackSize] == 1;
			WidgetRefresher.invalidate(state, -1314249522);
			return 1;
		}

		if (opcode == 1116) {
			state.modelScale = ScriptRuntime.intStack[--Frame2.intStackSize];
			WidgetRefresher.invalidate(state, -1426900375);
			return 1;
		}

		if (opcode == 1117) {
			state.modelAngle = ScriptRuntime.intStack[--Frame2.intStackSize];
			WidgetRefresher.invalidate(state, -1252666277);
			return 1;
		}

		if (opcode == 1118) {
			state.modelFlagA = ScriptRuntime.intStack[--Frame2.intStackSize] == 1;
			WidgetRefresher.invalidate(state, -1587164786);
			return 1;
		}

		if (opcode == 1119) {
			state.modelFlagB = ScriptRuntime.intStack[--Frame2.intStackSize] == 1;
			WidgetRefresher.invalidate(state, -1311467797);
			return 1;
		}

		if (opcode == 1120) {
			Frame2.intStackSize -= 2;
			// childCount and scrollHeight are the bounds that 1100 clamps against. Setting them
			// here does not re-clamp the current scroll position.
			state.childCount = ScriptRuntime.intStack[Frame2.intStackSize];
			state.scrollHeight = ScriptRuntime.intStack[1 + Frame2.intStackSize];
			WidgetRefresher.invalidate(state, -1592980354);
			// Runs only for an explicit target of type 0. The upper 16 bits of the target id
			// select the entry in ModelTable.components.
			if (setSprite != -1 && 0 == state.type) {
				RegionData.addLocation(ModelTable.components[setSprite >> 16], state, false, (byte) -1);
			}

			return 1;
		}

		if (opcode == 1121) {
			// Invalidates by layer and child index, then records the state as
			// client.selectedWidget.
			ScriptWidgetLoader.invalidateWidget(state.layerBase, state.childIndex, (byte) -73);
			client.selectedWidget = state;
			WidgetRefresher.invalidate(state, -2035138608);
			return 1;
		}

		if (opcode == 1122) {
			state.secondaryModelId = ScriptRuntime.intStack[--Frame2.intStackSize];
			WidgetRefresher.invalidate(state, -1078394444);
			return 1;
		}

		if (opcode == 1123) {
			state.sheetIndex = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			WidgetRefresher.invalidate(state, -2085802414);
			return 1;
		}

		if (opcode == 1124) {
			state.stepCount = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			WidgetRefresher.invalidate(state, -1218625068);
			return 1;
		}

		if (opcode == 1125) {
			int id = ScriptRuntime.intStack[--Frame2.intStackSize];
			// An unknown id leaves tier unchanged and skips invalidation, but the opcode still
			// returns 1.
			Tier tier = (Tier) Cache.findById(Landscape.getTierTable(-1511545880), id, 1258506901);
			if (tier != null) {
				state.tier = tier;
				WidgetRefresher.invalidate(state, -674190435);
			}

			return 1;
		}

		// Opcodes 1126 and 1127 only store a flag and do not invalidate.
		if (opcode == 1126) {
			state.ignoreEvents = ScriptRuntime.intStack[--Frame2.intStackSize] == 1;
			return 1;
		}

		if (opcode == 1127) {
			state.fixedAspect = ScriptRuntime.intStack[--Frame2.intStackSize] == 1;
			return 1;
		}

		if (opcode == 1129) {
			state.urlTemplate = ScriptRuntime.stringStack[--StackCounter.stringStackSize];
			WidgetRefresher.invalidate(state, -2117309247);
			return 1;
		}

		if (opcode == 1130) {
			String text = ScriptRuntime.stringStack[--StackCounter.stringStackSize];
			// Passes the popped text to loadRemote along with the shared sprites and userId.
			state.loadRemote(text, RegionZoneAlt.sprites, WrappedException.userId);
			return 1;
		}

		if (opcode == 1131) {
			Frame2.intStackSize -= 2;
			// The lower int is the first argument and the top int the second.
			state.putVarValue(ScriptRuntime.intStack[Frame2.intStackSize], ScriptRuntime.intStack[Frame2.intStackSize + 1], 40495858);
			return 1;
		}

		if (opcode == 1132) {
			// The string and the int come from separate stacks, so the order in which they are
			// popped does not matter.
			state.putNamedValue(ScriptRuntime.stringStack[--StackCounter.stringStackSize], ScriptRuntime.intStack[--Frame2.intStackSize], 2133056673);
			return 1;
		}

		if (opcode == 1133) {
			// The int is popped before the text field state is checked, so the stack stays
			// balanced when that state is absent. The value is then simply dropped.
			--Frame2.intStackSize;
			TextFieldState keyState = state.getTextFieldState((byte) -24);
			if (null != keyState) {
				keyState.primaryValue = ScriptRuntime.intStack[Frame2.intStackSize];
				WidgetRefresher.invalidate(state, -1486127975);
			}

			return 1;
		}

		if (opcode == 1134) {
			--Frame2.intStackSize;
			TextFieldState keyState = state.getTextFieldState((byte) -107);
			if (keyState != null) {
				keyState.secondaryValue = ScriptRuntime.intStack[Frame2.intStackSize];
				WidgetRefresher.invalidate(state, -1674369896);
			}

			return 1;
		}

		if (opcode == 1135) {
			// The string is popped even when there is no text editor, keeping the string stack
			// aligned.
			StackCounter.stringStackSize--;

			if (state.getTextEditor(-2034193348) != null) {
				state.textSecond = ScriptRuntime.stringStack[StackCounter.stringStackSize];
			}

			return 1;
		}

		if (opcode == 1136) {
			--Frame2.intStackSize;
			TextFieldState keyState = state.getTextFieldState((byte) -10);
			if (null != keyState) {
				keyState.extraValue = ScriptRuntime.intStack[Frame2.intStackSize];
				WidgetRefresher.invalidate(state, -541441314);
			}

			return 1;
		}

		if (opcode == 1137) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-1904234883);
			// Invalidates only when the setter reports a change. Opcodes 1138 and 1139 follow the
			// same rule.
			if (null != component && component.setFont(ScriptRuntime.intStack[Frame2.intStackSize], (byte) 59)) {
				WidgetRefresher.invalidate(state, -1326674010);
			}

			return 1;
		}

		if (opcode == 1138) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-1923766325);
			if (component != null && component.setColor(ScriptRuntime.intStack[Frame2.intStackSize], -229191440)) {
				WidgetRefresher.invalidate(state, -570477796);
			}

			return 1;
		}

		if (opcode == 1139) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-2034855054);
			if (null != component && component.setMaxLength(ScriptRuntime.intStack[Frame2.intStackSize], (byte) -125)) {
				WidgetRefresher.invalidate(state, -794643537);
			}

			return 1;
		}

		if (opcode == 1140) {
			boolean enabled = ScriptRuntime.intStack[--Frame2.intStackSize] == 1;

			// Focus is cleared first, so even a value of 0 removes focus from whichever component
			// held it. This state gains focus only when enabled is true and setFocused reports a
			// change.
			client.focusManager.clearFocus(-1261439160);

			TextEditor component = state.getTextEditor(-1905936071);
			if (component != null && component.setFocused(enabled, (byte) -50)) {
				if (enabled) {
					client.focusManager.focus(state, (byte) 60);
				}

				WidgetRefresher.invalidate(state, -2131240622);
			}

			return 1;
		}

		if (opcode == 1141) {
			boolean enabled = ScriptRuntime.intStack[--Frame2.intStackSize] == 1;

			// Disabling clears focus only if this state holds it. The editable flag is then
			// applied to the editor if one exists.
			if (!enabled && client.focusManager.getFocused((short) -11104) == state) {
				client.focusManager.clearFocus(-1261439160);
				WidgetRefresher.invalidate(state, -505182416);
			}

			TextEditor component = state.getTextEditor(-1988182552);
			if (component != null) {
				component.setEditable(enabled, 49231833);
			}

			return 1;
		}

		if (opcode == 1142) {
			Frame2.intStackSize -= 2;
			TextEditor component = state.getTextEditor(-2081402466);
			if (component != null && component.setSelection(ScriptRuntime.intStack[Frame2.intStackSize], ScriptRuntime.intStack[1 + Frame2.intStackSize], -602932115)) {
				WidgetRefresher.invalidate(state, -1753182716);
			}

			return 1;
		}

		if (opcode == 1143) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-1964536172);
			// Passing the same value as both ends gives an empty selection at that position.
			if (null != component && component.setSelection(ScriptRuntime.intStack[Frame2.intStackSize], ScriptRuntime.intStack[Frame2.intStackSize], -565673490)) {
				WidgetRefresher.invalidate(state, -1137215291);
			}

			return 1;
		}

		if (opcode == 1144) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-2030246212);
			if (component != null) {
				component.setCursor(ScriptRuntime.intStack[Frame2.intStackSize], 646756591);
				WidgetRefresher.invalidate(state, -597298465);
			}

			return 1;
		}

		if (opcode == 1145) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-2001912853);
			if (null != component) {
				// Opcodes 1145 and 1146 change the editor without invalidating.
				component.setMaxLines(ScriptRuntime.intStack[Frame2.intStackSize], -1337038489);
			}

			return 1;
		}

		if (opcode == 1146) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-2042963068);
			if (component != null) {
				component.setPadding(ScriptRuntime.intStack[Frame2.intStackSize], (byte) -49);
			}

			return 1;
		}

		if (opcode == 1147) {
			--Frame2.intStackSize;
			TextEditor component = state.getTextEditor(-1950316999);
			if (component != null) {
				component.setStyle(ScriptRuntime.intStack[Frame2.intStackSize], 1378818373);
				WidgetRefresher.invalidate(state, -1855139907);
			}

			return 1;
		}

		if (opcode == 1148) {
			Frame2.intStackSize -= 2;
			KeyFilter overlay = state.getKeyFilter(1595176531);
			if (null != overlay) {
				// The lower int is the key and the top int the action.
				overlay.setKeyAction(ScriptRuntime.intStack[ScriptRuntime.intStackSize], ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1], 1922919708);
			}

			return 1;
		}

		if (opcode == 1149) {
			Frame2.intStackSize -= 2;
			KeyFilter overlay = state.getKeyFilter(-886728443);
			if (null != overlay) {
				// The lower int is cast to char, so only its low 16 bits are kept. For example,
				// 65601 becomes 65, which is 'A'.
				overlay.setCharAction((char) ScriptRuntime.intStack[ScriptRuntime.intStackSize], ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1], 2116821772);
			}

			return 1;
		}

		// Any opcode not matched above, including 1128, returns 2.
		return 2;
	}

	/**
	 * Consumes a pending destination taken from the first point of the shared path list. It
	 * accepts that point only when both coordinates are between 0 and 103. With a null list or an
	 * out-of-range point the pending flag stays set, so a later call tries again.
	 */
	static void computeMinimapTarget(byte unused) {
		if (client.destinationPending) {
			if (null != RequestHeaders.sharedList) {
				int pathX = RequestHeaders.sharedList.pathX[0];
				int pathY = RequestHeaders.sharedList.pathY[0];
				if (pathX >= 0 && pathY >= 0 && pathX < 104 && pathY < 104) {
					RegionZoneAlt.sceneCount = RequestHeaders.sharedList.sceneX;
					// Takes the height at sceneX and sceneY on level WidgetType.mwValue, minus
					// client.cameraHeightOffset. FriendInfo.minHeight keeps the smallest value
					// seen and is never raised here.
					int height = SpriteCache.getHeight(RequestHeaders.sharedList.sceneX, RequestHeaders.sharedList.sceneY, WidgetType.mwValue, 984160518) - client.cameraHeightOffset;
					if (height < FriendInfo.minHeight) {
						FriendInfo.minHeight = height;
					}

					ValueComparator.sortCounter = RequestHeaders.sharedList.sceneY;
					// The flag is cleared only after both values are copied, so each accepted
					// destination is processed exactly once.
					client.destinationPending = false;
				}
			}
		}
	}

	TargetPriorityComparator() {}
}
