/*
 * Decodes CP1252 byte runs into strings and forwards a script's primary text field arguments as a
 * queued ClickEvent. It also runs the camera opcodes of the script interpreter against the shared
 * ScriptRuntime integer stack. The opcode handler returns 1 when it handled the opcode and 2 to
 * let another handler try.
 */
package unnamed;

final class ClientStateSender implements ScriptListener {

    // Zero bytes are skipped; bytes 128..159 are mapped through the CP1252 table, unmapped ones become '?'.
    public static String readCp1252String(byte[] bytes, int offset, int length, short opaque) {
        // The buffer is sized for every byte, but only nonzero bytes are kept, so {0x41, 0, 0x42}
        // gives "AB". Bytes from 160 up pass through as the same code point.
        char[] chars = new char[length];
        int charIndex = 0;
        for (int i = 0; i < length; i++) {
            int value = bytes[i + offset] & 0xff;
            if (value != 0) {
                if (value >= 128 && value < 160) {
                    char replacement = CharTables.cp1252[value - 128];
                    if (replacement == 0) {
                        replacement = 63;
                    }
                    value = replacement;
                }
                chars[charIndex++] = (char) value;
            }
        }
        return new String(chars, 0, charIndex);
    }

    final ScriptState scriptState;

    @Override
    public void sendCacheRequest(int opaque) {
        if (null != scriptState && scriptState.getTextField(-289127951).primaryArgs != null) {
            ClickEvent clickEvent = new ClickEvent();
            clickEvent.setListener(scriptState, 1635031651);
            clickEvent.setArgs(scriptState.getTextField(443724975).primaryArgs, 710868309);
            client.eventQueue.addLast(clickEvent);
        }
    }

    static int handleClientVarOp(int opcode, ScriptContext context, boolean useCurrentScript, byte opaque) {
        if (opcode == 5504) {
            // Pitch was pushed first, so it sits at the lower index. When the camera is locked,
            // both values are still popped but discarded.
            Frame2.intStackSize -= 2;
            int pitch = ScriptRuntime.intStack[Frame2.intStackSize];
            int yaw = ScriptRuntime.intStack[Frame2.intStackSize + 1];
            if (!client.cameraLocked) {
                client.cameraPitch = pitch;
                client.cameraYaw = yaw;
            }
            return 1;
        }
        if (opcode == 5505) {
            ScriptRuntime.intStack[Frame2.intStackSize++] = client.cameraPitch;
            return 1;
        }
        if (opcode == 5506) {
            ScriptRuntime.intStack[Frame2.intStackSize++] = client.cameraYaw;
            return 1;
        }
        if (opcode == 5530) {
            // Negative heights are clamped to 0, and there is no upper bound.
            int height = ScriptRuntime.intStack[--Frame2.intStackSize];
            if (height < 0) {
                height = 0;
            }
            client.cameraFollowHeight = height;
            return 1;
        }
        if (opcode == 5531) {
            ScriptRuntime.intStack[Frame2.intStackSize++] = client.cameraFollowHeight;
            return 1;
        }
        return 2;
    }

    ClientStateSender(ScriptState scriptState) {
        this.scriptState = scriptState;
    }
}
