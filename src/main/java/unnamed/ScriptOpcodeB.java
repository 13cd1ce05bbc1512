/*
 * Holds an entry with a name label, a 16-bit value and a flag byte, which writeTo wraps in a
 * SortEntry and hands to a ClanChannel. runScriptOp executes three script opcodes. These read
 * key/value definitions from ObjectDefinitionComparator.loadDefinition and use the shared int and
 * string script stacks.
 */
package unnamed;

public class ScriptOpcodeB extends BaseSlot {
    String label = null;
    byte flags;
    final ModelOwner modelOwner;
    int value;
    static int counter = 0;
    static CacheGroupLoader scriptCache;

    @Override
    void readFrom(PacketBuffer buffer, byte unused) {
        // A leading 255 marks an absent long; otherwise the position steps back and the 8-byte
        // long is read. Both longs here are read only to move past them.
        if (buffer.readUnsignedByte(953878016) != 255) {
            buffer.position--;
            buffer.readLong(1752384963);
        }
        label = buffer.readNullableCString((byte) 1);
        value = buffer.readUnsignedShort(2041767746);
        flags = buffer.readByte(-1133591117);
        buffer.readLong(2133924879);
    }

    ScriptOpcodeB(ModelOwner modelOwner) {
        this.modelOwner = modelOwner;
    }

    @Override
    void writeTo(ClanChannel slotWriter, int unused) {
        SortEntry entry = new SortEntry();
        entry.text = new NameHolder(label, Locale.PLAYER_NAME);
        entry.index = value;
        entry.type = flags;
        slotWriter.addEntry(entry, -758878496);
    }

    /**
     * Returns 1 when scriptOp is handled here and 2 when it is not, so the caller can try another
     * handler. Arguments are popped by lowering Frame2.intStackSize and reading upward from the
     * new top.
     */
    static int runScriptOp(int scriptOp, ScriptContext scriptContext, boolean active, int opcodeBase) {
        if (scriptOp == 3400) {
            Frame2.intStackSize -= 2;
            int enumId = ScriptRuntime.intStack[Frame2.intStackSize];
            int key = ScriptRuntime.intStack[Frame2.intStackSize + 1];
            ItemDefinition2 definition = ObjectDefinitionComparator.loadDefinition(enumId, (byte) 61);
            if (definition.valueType != 's') {
            }

            // Linear search, so the first matching key wins. definition is set to null only to
            // mark that a value was pushed, which makes the default below get skipped.
            for (int index = 0; index < definition.size; index++) {
                if (definition.keys[index] == key) {
                    ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = definition.stringValues[index];
                    definition = null;
                    break;
                }
            }

            if (definition != null) {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = definition.defaultString;
            }

            return 1;
        } else if (scriptOp == 3408) {
            Frame2.intStackSize -= 4;
            int keyType = ScriptRuntime.intStack[Frame2.intStackSize];
            int valueType = ScriptRuntime.intStack[Frame2.intStackSize + 1];
            int enumId = ScriptRuntime.intStack[2 + Frame2.intStackSize];
            int key = ScriptRuntime.intStack[Frame2.intStackSize + 3];
            ItemDefinition2 definition = ObjectDefinitionComparator.loadDefinition(enumId, (byte) 102);
            // 115 is the char code of 's', the string value type. If the caller's key and value
            // types differ from the definition's, no lookup happens and a fallback
            // (Strings.defaultString or 0) is pushed. Each path therefore pushes exactly one
            // value.
            if (keyType == definition.keyType && valueType == definition.valueType) {
                int index;
                for (index = 0; index < definition.size; ++index) {
                    if (definition.keys[index] == key) {
                        if (valueType == 115) {
                            ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = definition.stringValues[index];
                        } else {
                            ScriptRuntime.intStack[++Frame2.intStackSize - 1] = definition.intValues[index];
                        }

                        definition = null;
                        break;
                    }
                }

                if (null != definition) {
                    if (valueType == 115) {
                        ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = definition.defaultString;
                    } else {
                        ScriptRuntime.intStack[++Frame2.intStackSize - 1] = definition.defaultInt;
                    }
                }
                return 1;
            } else {
                if (valueType == 115) {
                    ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = Strings.defaultString;
                } else {
                    ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 0;
                }
                return 1;
            }
        } else if (scriptOp == 3411) {
            // Pops one id and pushes the definition's length in its place.
            ItemDefinition2 definition = ObjectDefinitionComparator.loadDefinition(ScriptRuntime.intStack[--Frame2.intStackSize], (byte) 28);
            ScriptRuntime.intStack[++Frame2.intStackSize - 1] = definition.length((byte) 59);
            return 1;
        }
        return 2;
    }
}
