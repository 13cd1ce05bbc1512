/*
 * Decodes a definition from an opcode stream and adjusts a ScriptState for some content types.
 * decodeAll reads opcodes until 0 and passes each one to decodeOpcode. Opcode 3 fills per-slot
 * tables of key kinds and decoded values, and opcode 4 sets opcodeValue; getModels returns a
 * slot's values afterwards. onVarpTransmit is static and works on client globals rather than on an
 * instance.
 */
package unnamed;

public class DefinitionLoader2 extends Definition {

    public int opcodeValue = -1;
    int[][] indexes;
    /**
     * Row-major per slot: entry e, key k is stored at e * keys.length + k, with the keys kept in
     * indexes at the same slot.
     */
    Object[][] models;
    public static LruCache cache = new LruCache(64);
    static CacheArchive archive;

    DefinitionLoader2() {}

    void reset(int unused) {}

    /**
     * Null until an opcode 3 has been decoded; index must lie within the count read by the first
     * opcode 3.
     */
    public Object[] getModels(int index, byte unused) {
        if (null == models) {
            return null;
        }

        return models[index];
    }

    static final void onVarpTransmit(ScriptState state, int unused) {
        int contentType = state.positionType;

        // 324 and 325 pick between two saved model ids by appearance mode, in opposite ways; both
        // ids are captured from the state the first time, while savedModelId is still -1.
        if (contentType == 324) {
            if (client.savedModelId == -1) {
                client.savedModelId = state.modelId;
                client.savedSecondaryModelId = state.secondaryModelId;
            }

            if (client.appearance.mode == 1) {
                state.modelId = client.savedModelId;
            } else {
                state.modelId = client.savedSecondaryModelId;
            }

        } else if (contentType == 325) {
            if (client.savedModelId == -1) {
                client.savedModelId = state.modelId;
                client.savedSecondaryModelId = state.secondaryModelId;
            }

            if (1 == client.appearance.mode) {
                state.modelId = client.savedSecondaryModelId;
            } else {
                state.modelId = client.savedModelId;
            }

        } else if (contentType == 327) {
            state.opArgF = 150;
            // The sine gives -256 to 256 as the cycle advances; & 2047 wraps negatives into 0 to
            // 2047, so -128 becomes 1920. Types 327 and 328 differ only in opArgA.
            state.opArgJ = (int) (Math.sin((double) client.cycle / 40.0) * 256.0) & 2047;
            state.opMode = 5;
            state.opArgA = 0;
        } else if (contentType == 328) {
            state.opArgF = 150;
            state.opArgJ = (int) (Math.sin((double) client.cycle / 40.0) * 256.0) & 2047;
            state.opMode = 5;
            state.opArgA = 1;
        }
    }

    void decodeOpcode(PacketBuffer buffer, int opcode, int unused) {
        if (opcode == 3) {
            int count = buffer.readUnsignedByte(953878016);

            // Only the first opcode 3 sizes the arrays; later ones write into them.
            if (null == models) {
                models = new Object[count][];
                indexes = new int[count][];
            }

            // Entries are read until the 255 terminator.
            for (int index = buffer.readUnsignedByte(953878016); index != 255; index = buffer.readUnsignedByte(953878016)) {
                int keyCount = buffer.readUnsignedByte(953878016);
                int[] keys = new int[keyCount];

                for (int keyIndex = 0; keyIndex < keyCount; keyIndex++) {
                    keys[keyIndex] = buffer.readSmart(1480809314);
                }

                Object[][] table = models;
                int slot = index;
                int entryCount = buffer.readSmart(1026927870);
                // Each value is read by the reader decodeKind picks for its key kind; two keys and
                // three entries give six values.
                Object[] values = new Object[keys.length * entryCount];

                for (int entry = 0; entry < entryCount; entry++) {
                    for (int keyIndex = 0; keyIndex < keys.length; keyIndex++) {
                        values[keys.length * entry + keyIndex] = IndexedHeapQueue.decodeKind(keys[keyIndex], (byte) -13).read(buffer, 739376549);
                    }
                }

                table[slot] = values;
                indexes[index] = keys;
            }
        } else if (opcode == 4) {
            opcodeValue = buffer.readVarIntRaw((byte) 107);
        }

    }

    void decodeAll(PacketBuffer buffer, int unused) {
        while (true) {
            int opcode = buffer.readUnsignedByte(953878016);

            if (opcode == 0) {
                return;
            }

            decodeOpcode(buffer, opcode, 1069329376);
        }
    }

}
