/*
 * Runs a block of script opcodes over social lists. executeScriptOp pops its arguments from the
 * shared int and string stacks and reads or changes playerState's model and stateJ lists or the
 * object in ValueType.sink. It pushes any results and returns 1 for a handled opcode, 2 otherwise.
 * Comparator opcodes only install an ordering, and separate sort opcodes apply it. updateWidgets
 * walks widget state arrays recursively, advancing animation frames and model rotation by
 * client.cycleDelta, and as a Comparator the class orders RankEntry objects by sortKey.
 */
package unnamed;

import java.util.Comparator;

class ScriptOpHandler implements Comparator {
    final ScriptHost host;

    /**
     * Casts both arguments to RankEntry, so other types throw ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((RankEntry) o1, (RankEntry) o2, -653612573);
    }

    /**
     * Defers to Object's identity equality, since the class extends nothing else.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Pushing uses stack[++size - 1] = v, which writes at the old size and grows the stack;
     * stack[--size] pops the top. Arguments are popped before any check, so an opcode whose index
     * test fails still consumes its argument.
     */
    static int executeScriptOp(int opcode, ScriptContext ctx, boolean flag, int n) {
        String s;
        int idx;
        boolean val;

        // Pushes -2 when listStatus is 0, -1 when it is 1, and otherwise the size of model, so the
        // negative results mark the two status cases rather than a count.
        if (opcode == 3600) {
            if (0 == ClientState2.playerState.listStatus) {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = -2;
            } else if (1 == ClientState2.playerState.listStatus) {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = -1;
            } else {
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ClientState2.playerState.model.size(-180493647);
            }
            return 1;
        }
        // The index must be non-negative and below the size while playerState is ready; otherwise
        // two empty strings are pushed, so the string stack grows by two either way.
        if (opcode == 3601) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ClientState2.playerState.isReady((short) -26998) && idx >= 0 && idx < ClientState2.playerState.model.size(1654237125)) {
                ClanEntry entry = (ClanEntry) ClientState2.playerState.model.getAt(idx, 451092426);
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = entry.getDisplayName((byte) -118);
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = entry.getTitle(1030682980);
            } else {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
            }
            return 1;
        }
        // 3602 and 3603 use the same checks and push the entry's timer or extra, or 0 when the
        // checks fail.
        if (opcode == 3602) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ClientState2.playerState.isReady((short) -11907) && idx >= 0 && idx < ClientState2.playerState.model.size(-321093605)) {
                Countdown cd = (Countdown) ClientState2.playerState.model.getAt(idx, -316979393);
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = cd.timer;
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        if (opcode == 3603) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ClientState2.playerState.isReady((short) -3347) && idx >= 0 && idx < ClientState2.playerState.model.size(1131230609)) {
                Countdown cd = (Countdown) ClientState2.playerState.model.getAt(idx, 2057912942);
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = cd.extra;
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        // Takes one string and one int argument and passes both to sendNameAction; nothing is
        // pushed.
        if (opcode == 3604) {
            s = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
            NameCountSender.sendNameAction(s, ScriptStack.intStack[--ScriptContextFrame.intStackSize], -1249793384);
            return 1;
        }
        // 3605 to 3608 each pop one name and hand it to add friend, remove friend, add ignore or
        // remove ignore.
        if (opcode == 3605) {
            s = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
            ClientState2.playerState.addFriend(s, 610172535);
            return 1;
        }
        if (opcode == 3606) {
            s = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
            ClientState2.playerState.removeFriend(s, 450503844);
            return 1;
        }
        if (opcode == 3607) {
            s = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
            ClientState2.playerState.addIgnore(s, 1660462621);
            return 1;
        }
        if (opcode == 3608) {
            s = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
            ClientState2.playerState.removeIgnore(s, -992361699);
            return 1;
        }
        // The popped name is normalized before the NameHolder is built with Locale.PLAYER_NAME, so
        // the lookup sees the normalized form; 1 is pushed when hasEntry finds it, else 0.
        if (opcode == 3609) {
            s = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
            String normalized = NameNormalizer.normalize(s, (byte) -111);
            ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = ClientState2.playerState.hasEntry(new NameHolder(normalized, Locale.PLAYER_NAME), false, -1227333084) ? 1 : 0;
            return 1;
        }
        // Opcodes 3611 to 3627 read ValueType.sink, and each pushes "" or 0 when sink is null.
        if (opcode == 3611) {
            if (null != ValueType.sink) {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ValueType.sink.displayName;
            } else {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
            }
            return 1;
        }
        // Pushes the number of entries in sink.
        if (opcode == 3612) {
            if (ValueType.sink != null) {
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ValueType.sink.size(-734921931);
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        // Pushes the name string of the entry at the popped index, reached through two getName
        // calls.
        if (opcode == 3613) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ValueType.sink != null && idx < ValueType.sink.size(571341017)) {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ValueType.sink.getAt(idx, 1594775873).getName(-924644449).getName((short) 8793);
            } else {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
            }
            return 1;
        }
        // 3614 and 3615 push the timer or extra of the entry at the popped index.
        if (opcode == 3614) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (null != ValueType.sink && idx < ValueType.sink.size(2043331798)) {
                Countdown cd = (Countdown) ValueType.sink.getAt(idx, -1325606747);
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = cd.getTimer((byte) -18);
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        if (opcode == 3615) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ValueType.sink != null && idx < ValueType.sink.size(905581071)) {
                Countdown cd = (Countdown) ValueType.sink.getAt(idx, 1503816673);
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = cd.extra;
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        // Pushes sink.rank.
        if (opcode == 3616) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = null != ValueType.sink ? ValueType.sink.rank : 0;
            return 1;
        }
        if (opcode == 3617) {
            NameRequestSender.sendNameRequest(ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize], (byte) 0);
            return 1;
        }
        // Pushes a value computed from sink.ownerRank, or 0 without a sink.
        if (opcode == 3618) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ValueType.sink != null ? ValueType.sink.ownerRank * -414265771 * -2029011203 : 0;
            return 1;
        }
        // 3617, 3619 and 3620 each trigger an action and push nothing.
        if (opcode == 3619) {
            RenderWriter.sendMessage(ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize], (byte) -18);
            return 1;
        }
        if (opcode == 3620) {
            ChatActions.clearChat(-615655692);
            return 1;
        }
        // Pushes -1 while playerState is not ready, otherwise the size of stateJ; 3622 mirrors
        // 3601 for stateJ, reading FriendInfo entries.
        if (opcode == 3621) {
            if (!ClientState2.playerState.isReady((short) -10792)) {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = -1;
            } else {
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ClientState2.playerState.stateJ.size(465694375);
            }
            return 1;
        }
        if (opcode == 3622) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ClientState2.playerState.isReady((short) -4683) && idx >= 0 && idx < ClientState2.playerState.stateJ.size(-828823973)) {
                FriendInfo fi = (FriendInfo) ClientState2.playerState.stateJ.getAt(idx, 273922539);
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = fi.getDisplayName((byte) -7);
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = fi.getTitle(1030682980);
            } else {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
            }
            return 1;
        }
        // Like 3609, but tested with containsName.
        if (opcode == 3623) {
            s = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
            String normalized2 = NameNormalizer.normalize(s, (byte) -111);
            ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = ClientState2.playerState.containsName(new NameHolder(normalized2, Locale.PLAYER_NAME), (byte) 25) ? 1 : 0;
            return 1;
        }
        // Pushes 1 only when the entry's name equals RequestHeaders.sharedList.definition.
        if (opcode == 3624) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ValueType.sink != null && idx < ValueType.sink.size(-1147850745) && ValueType.sink.getAt(idx, 642103047).getName(234870066).equals(RequestHeaders.sharedList.definition)) {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 1;
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        // Pushes chatName, or "" when either sink or its chatName is null.
        if (opcode == 3625) {
            if (ValueType.sink != null && ValueType.sink.chatName != null) {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ValueType.sink.chatName;
            } else {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = "";
            }
            return 1;
        }
        // 3626 and 3627 push 1 when the FriendEntry at the index reports isHovered or isPressed,
        // else 0.
        if (opcode == 3626) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ValueType.sink != null && idx < ValueType.sink.size(-506994841) && ((FriendEntry) ValueType.sink.getAt(idx, 1416619944)).isHovered((byte) -25)) {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 1;
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        if (opcode == 3627) {
            idx = ScriptStack.intStack[--ScriptContextFrame.intStackSize];
            if (ValueType.sink != null && idx < ValueType.sink.size(-526970321) && ((FriendEntry) ValueType.sink.getAt(idx, -1792612656)).isPressed(1204193663)) {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 1;
            } else {
                ScriptStack.intStack[++ScriptContextFrame.intStackSize - 1] = 0;
            }
            return 1;
        }
        // Clears model's comparator. 3629 to 3638 each pop one int, treat exactly 1 as true and
        // any other value as false, and install a comparator built with that flag; e.g. pushing 2
        // gives false.
        if (opcode == 3628) {
            ClientState2.playerState.model.clearComparator(-2033158716);
            return 1;
        }
        if (opcode == 3629) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new NameComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3630) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new PreviousNameComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3631) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new WorldComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3632) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new RankComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3633) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new FlaggedComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3634) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new OnlineComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3635) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new ItemComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3636) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new ValueComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3637) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new ObjectDefinitionComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3638) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new StatusComparator(val), 1499141929);
            return 1;
        }
        // Sorts model with whatever comparator is installed; the setting opcodes never sort on
        // their own.
        if (opcode == 3639) {
            ClientState2.playerState.model.sort(-1366314415);
            return 1;
        }
        // 3640 to 3643 follow the same pattern for stateJ, offering only the name and
        // previous-name orderings.
        if (opcode == 3640) {
            ClientState2.playerState.stateJ.clearComparator(1964718574);
            return 1;
        }
        if (opcode == 3641) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.stateJ.setComparator(new NameComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3642) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.stateJ.setComparator(new PreviousNameComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3643) {
            ClientState2.playerState.stateJ.sort(-636239191);
            return 1;
        }
        // 3644 to 3655 repeat the pattern for sink; with a null sink the argument is still popped
        // and nothing else happens.
        if (opcode == 3644) {
            if (null != ValueType.sink) {
                ValueType.sink.clearComparator(-963689545);
            }
            return 1;
        }
        if (opcode == 3645) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (null != ValueType.sink) {
                ValueType.sink.setComparator(new NameComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3646) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (ValueType.sink != null) {
                ValueType.sink.setComparator(new PreviousNameComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3647) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (ValueType.sink != null) {
                ValueType.sink.setComparator(new WorldComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3648) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (null != ValueType.sink) {
                ValueType.sink.setComparator(new RankComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3649) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (null != ValueType.sink) {
                ValueType.sink.setComparator(new FlaggedComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3650) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (ValueType.sink != null) {
                ValueType.sink.setComparator(new OnlineComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3651) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (null != ValueType.sink) {
                ValueType.sink.setComparator(new ItemComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3652) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (ValueType.sink != null) {
                ValueType.sink.setComparator(new ValueComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3653) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (ValueType.sink != null) {
                ValueType.sink.setComparator(new ObjectDefinitionComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3654) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (null != ValueType.sink) {
                ValueType.sink.setComparator(new StatusComparator(val), 1499141929);
            }
            return 1;
        }
        if (opcode == 3655) {
            if (null != ValueType.sink) {
                ValueType.sink.sort(-1251174745);
            }
            return 1;
        }
        // 3656 and 3657 add the same-world ordering for model and for sink.
        if (opcode == 3656) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            ClientState2.playerState.model.setComparator(new SameWorldComparator(val), 1499141929);
            return 1;
        }
        if (opcode == 3657) {
            val = ScriptStack.intStack[--ScriptContextFrame.intStackSize] == 1;
            if (null != ValueType.sink) {
                ValueType.sink.setComparator(new SameWorldComparator(val), 1499141929);
            }
            return 1;
        }

        // Any other opcode, including 3610 between the handled runs, returns 2 without touching
        // either stack.
        return 2;
    }

    ScriptOpHandler(ScriptHost host) {
        this.host = host;
    }

    /**
     * Handles the states whose parentId equals the given id and recurses into containers, so one
     * call on the top array reaches every nested level.
     */
    static final void updateWidgets(ScriptState[] states, int parentId, int dummy) {
        for (int i = 0; i < states.length; i++) {
            ScriptState state = states[i];
            // Skips null slots, states of another parent, and v2-format states that
            // ChatFilter.isHidden reports hidden.
            if (null == state || parentId != state.parentId || state.fromV2Format && ChatFilter.isHidden(state, -452016901)) {
                continue;
            }

            if (0 == state.type) {
                // A hidden v1-format container is skipped unless it is WidgetHelper.activeWidget,
                // so the active one keeps updating.
                if (!state.fromV2Format && ChatFilter.isHidden(state, 419433067) && state != WidgetHelper.activeWidget) {
                    continue;
                }

                // Three recursions: states in the same array whose parent is this container's
                // layerBase, the container's own children, and the components of an open interface
                // found under layerBase, visited with parent -1.
                updateWidgets(states, state.layerBase, -1331569644);
                if (null != state.children) {
                    updateWidgets(state.children, state.layerBase, 1222772608);
                }

                PooledRequest meta = (PooledRequest) client.openInterfaces.find(state.layerBase);
                if (null != meta) {
                    int widgetIdx = meta.sortKeyB;
                    // The interface's components are visited only once ensureLoaded reports them
                    // ready.
                    if (SlotRegistry.ensureLoaded(widgetIdx, -91961917)) {
                        updateWidgets(ModelTable.components[widgetIdx], -1, 1907584961);
                    }
                }
            }

            if (state.type == 6) {
                if (state.opArgH != -1 || state.opArgC != -1) {
                    // checkRequirements chooses opArgC when true and opArgH when false; -1 in the
                    // chosen one means no animation this cycle.
                    boolean flag = FlaggedComparator.checkRequirements(state, -279294198);
                    int animId;
                    if (flag) {
                        animId = state.opArgC;
                    } else {
                        animId = state.opArgH;
                    }

                    if (animId != -1) {
                        ObjectDefinition anim = Precedence.loadConfig(animId, 1202887394);
                        // Without models, frameTime collects ticks and frame f lasts
                        // modelTypes[f]; e.g. durations 3 then 5, frameTime 2 and delta 4 give 6,
                        // which passes frame 0 leaving 3 and stops at frame 1.
                        if (!anim.hasModels(-1029590355)) {
                            state.frameTime += client.cycleDelta;
                            while (state.frameTime > anim.modelTypes[state.frame]) {
                                state.frameTime -= anim.modelTypes[state.frame];
                                state.frame++;
                                // Past the last frame, frame steps back by mapPriority; e.g. 4
                                // frames and mapPriority 2 turn frame 4 into 2, while a result
                                // outside 0 to length-1 becomes 0.
                                if (state.frame >= anim.modelIds.length) {
                                    state.frame -= anim.mapPriority;
                                    if (state.frame < 0 || state.frame >= anim.modelIds.length) {
                                        state.frame = 0;
                                    }
                                }
                                // Called once for each frame advanced.
                                WidgetRefresher.invalidate(state, -1575356057);
                            }
                        } else {
                            // Here frame counts ticks directly against getHeight, and invalidate
                            // runs every call even when the frame is unchanged.
                            state.frame += client.cycleDelta;
                            int frames = anim.getHeight(2032080348);
                            if (state.frame >= frames) {
                                state.frame -= anim.mapPriority;
                                if (state.frame < 0 || state.frame >= frames) {
                                    state.frame = 0;
                                }
                            }
                            WidgetRefresher.invalidate(state, -1743497400);
                        }
                    }
                }

                // Rotation applies only to states not from the v2 format.
                if (state.rotationSpeed != 0 && !state.fromV2Format) {
                    // high and low 16 bits hold the two rotation steps
                    int stepX = state.rotationSpeed >> 16;
                    // Shifting left then arithmetically right sign-extends the low half; e.g.
                    // 0x0003FFFF gives stepX 3 and stepY -1.
                    int stepY = state.rotationSpeed << 16 >> 16;
                    int dx = stepX * client.cycleDelta;
                    int dy = stepY * client.cycleDelta;
                    // The & 2047 keeps angles in 0 to 2047; e.g. opArgF 2045 plus 6 gives 2051 &
                    // 2047 = 3, and a sum of -2 gives 2046.
                    state.opArgF = dx + state.opArgF & 2047;
                    state.opArgJ = state.opArgJ + dy & 2047;
                    WidgetRefresher.invalidate(state, -1771316821);
                }
            }
        }
    }

    /**
     * Orders ascending by sortKey with ties as 0, and uses comparisons rather than subtraction, so
     * extreme keys cannot overflow.
     */
    int compareEntries(RankEntry a, RankEntry b, int dummy) {
        if (a.sortKey > b.sortKey) {
            return 1;
        }
        return a.sortKey < b.sortKey ? -1 : 0;
    }
}
