/*
 * Holds one player's settings and moves them to and from a versioned byte form: the buffer
 * constructor reads fields gated by the stored version, and toBytes writes version 10 with every
 * field in the same order, so the two stay in step. Each setter stores its value and then calls
 * ConnectionPoller.sendMessage. entries maps a hash of a lower-cased name to an int, and putEntry
 * caps it at ten.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerSettings {
    /**
     * Stored as hundredths in one byte, so 0.8 travels as 80.
     */
    double gamma = 0.8;
    int mode;
    int colorA = 127;
    int colorB = 127;
    int colorC = 127;
    /**
     * Read back through the signed readByte, so the default -1 can be stored.
     */
    int minLevel = -1;
    int ownerId;
    boolean enabled = false;
    boolean hidden;
    boolean selected;
    boolean locked = false;
    String name = null;
    /**
     * LinkedHashMap keeps insertion order, which putEntry uses to find the oldest key and toBytes
     * uses to write the pairs in a stable order.
     */
    final Map entries = new LinkedHashMap();

    // Fields added in later versions are only read when the stored version is high enough.
    PlayerSettings(PacketBuffer buffer) {
        this.mode = 1;
        // A null buffer, or one with no data, falls back to resetDefaults, with mode already set
        // to 1.
        if(null != buffer && buffer.data != null) {
            int version = buffer.readUnsignedByte(953878016);
            // Versions above 10 are not read further; resetDefaults runs instead.
            if(version >= 0 && version <= 10) {
                if(buffer.readUnsignedByte(953878016) == 1) {
                    this.selected = true;
                }

                if(version > 1) {
                    this.hidden = buffer.readUnsignedByte(953878016) == 1;
                }

                if(version > 3) {
                    this.mode = buffer.readUnsignedByte(953878016);
                }

                if(version > 2) {
                    // The count is one unsigned byte, so at most 255 key/value int pairs are read,
                    // and a repeated key keeps its last value.
                    int count = buffer.readUnsignedByte(953878016);

                    for(int index = 0; index < count; ++index) {
                        int key = buffer.readInt(-353043483);
                        int value = buffer.readInt(-353043483);
                        this.entries.put(Integer.valueOf(key), Integer.valueOf(value));
                    }
                }

                if(version > 4) {
                    this.name = buffer.readNullableCString((byte)1);
                }

                if(version > 5) {
                    this.enabled = buffer.readBoolean(-1415924106);
                }

                if(version > 6) {
                    this.gamma = buffer.readUnsignedByte(953878016) / (double)100.0F;
                    this.colorA = buffer.readUnsignedByte(953878016);
                    this.colorB = buffer.readUnsignedByte(953878016);
                    this.colorC = buffer.readUnsignedByte(953878016);
                }

                if(version > 7) {
                    // A signed read, so a stored byte of 255 gives -1, the default.
                    this.minLevel = buffer.readByte(953878016);
                }

                if(version > 8) {
                    this.locked = buffer.readUnsignedByte(953878016) == 1;
                }

                if(version > 9) {
                    this.ownerId = buffer.readInt(-353043483);
                }

            } else {
                this.resetDefaults(true, (byte) -8);
            }
        } else {
            this.resetDefaults(true, (byte) 58);
        }
    }

    void resetDefaults(boolean resetName, byte b) {
    }

    void setColorC(int val, int b) {
        this.colorC = val;
        ConnectionPoller.sendMessage(-1676219831);
    }

    PlayerSettings() {
        this.mode = 1;
        this.resetDefaults(true, (byte) 54);
    }

    void setEnabled(boolean val, byte b) {
        this.enabled = val;
        ConnectionPoller.sendMessage(-1963131842);
    }

    boolean isEnabled(short b) {
        return this.enabled;
    }

    void setLocked(boolean val, int b) {
        this.locked = val;
        ConnectionPoller.sendMessage(-1778275228);
    }

    void toggleLocked(int b) {
        this.setLocked(!this.locked, 810617878);
    }

    boolean isLocked(byte b) {
        return this.locked;
    }

    void setOwnerId(int val, byte b) {
        this.ownerId = val;
        ConnectionPoller.sendMessage(-1838327490);
    }

    int getOwnerId(int b) {
        return this.ownerId;
    }

    int getColorA(int b) {
        return this.colorA;
    }

    int getColorB(int b) {
        return this.colorB;
    }

    int getColorC(int b) {
        return this.colorC;
    }

    void setName(String val, int b) {
        this.name = val;
        ConnectionPoller.sendMessage(-1722624858);
    }

    void setMinLevel(int val, int b) {
        this.minLevel = val;
        ConnectionPoller.sendMessage(-1986041000);
    }

    int getMinLevel(byte b) {
        return this.minLevel;
    }

    void setMode(int val, int b) {
        this.mode = val;
        ConnectionPoller.sendMessage(-1958347833);
    }

    int getMode(int b) {
        return this.mode;
    }

    /**
     * Lookups go through nameKey, so names that differ only in case hit the same entry.
     */
    boolean containsName(String name, int b) {
        int key = this.nameKey(name, (byte) 111);
        return this.entries.containsKey(Integer.valueOf(key));
    }

    int getEntryValue(String name, int b) {
        int key = this.nameKey(name, (byte) 14);
        // A name with no entry yields 0, the same as one stored with value 0.
        return !this.entries.containsKey(Integer.valueOf(key))?0:((Integer)this.entries.get(Integer.valueOf(key))).intValue();
    }

    int nameKey(String name, byte b) {
        return StringHash.javaHash(name.toLowerCase(), 331376374);
    }

    void setColorA(int val, byte b) {
        this.colorA = val;
        ConnectionPoller.sendMessage(-1808477797);
    }

    PacketBuffer toBytes(int b) {
        PacketBuffer buffer = new PacketBuffer(417, true);
        // Version 10 is the highest the constructor accepts, so every field below is read back;
        // the write order must match the constructor's read order.
        buffer.writeByte(10, (short) -19761);
        buffer.writeByte(this.selected?1:0, (short) -4179);
        buffer.writeByte(this.hidden?1:0, (short) -13652);
        buffer.writeByte(this.mode, (short) -6946);
        buffer.writeByte(this.entries.size(), (short) 17679);

        Map.Entry entry;
        // The body writes the key and the loop's update step writes the value, so each pair comes
        // out key first.
        for(Iterator iterator = this.entries.entrySet().iterator(); iterator.hasNext(); buffer.writeInt(((Integer)entry.getValue()).intValue(), 2002399694)) {
            entry = (Map.Entry)iterator.next();
            buffer.writeInt(((Integer)entry.getKey()).intValue(), 1885383201);
        }

        // A null name is written as an empty string.
        buffer.writeCString(this.name != null?this.name:"", (byte) 35);
        buffer.writeBoolean(this.enabled, (byte) -72);
        // Gamma times 100 is truncated to an int, so 0.8 is written as 80.
        buffer.writeByte((int)(this.gamma * (double)100.0F), (short) -2915);
        buffer.writeByte(this.colorA, (short) 1119);
        buffer.writeByte(this.colorB, (short) 18156);
        buffer.writeByte(this.colorC, (short) 1011);
        buffer.writeByte(this.minLevel, (short) 9890);
        buffer.writeByte(this.locked?1:0, (short) 811);
        buffer.writeInt(this.ownerId, 1991677258);
        return buffer;
    }

    String getName(int b) {
        return this.name;
    }

    void setSelected(boolean val, byte b) {
        this.selected = val;
        ConnectionPoller.sendMessage(-1738662803);
    }

    double getGamma(byte b) {
        return this.gamma;
    }

    void setHidden(boolean val, int b) {
        this.hidden = val;
        ConnectionPoller.sendMessage(-1725539962);
    }

    boolean isHidden(int b) {
        return this.hidden;
    }

    boolean isSelected(short b) {
        return this.selected;
    }

    void setColorB(int val, byte b) {
        this.colorB = val;
        ConnectionPoller.sendMessage(-2025395761);
    }

    void setGamma(double value) {
        this.gamma = value;
        ConnectionPoller.sendMessage(-1712311056);
    }

    // Keeps at most ten entries; the oldest one is dropped to make room for a new key.
    void putEntry(String name, int val, int b) {
        int key = this.nameKey(name, (byte) 103);
        // Re-putting a key that is already present replaces its value without eviction; a new key
        // on a full map removes the first in iteration order, which is the oldest inserted.
        if(this.entries.size() >= 10 && !this.entries.containsKey(Integer.valueOf(key))) {
            Iterator i = this.entries.entrySet().iterator();
            i.next();
            i.remove();
        }

        this.entries.put(Integer.valueOf(key), Integer.valueOf(val));
        ConnectionPoller.sendMessage(-1807848871);
    }
}
