/*
 * Codec for strings stored as terminated C-style strings in a PacketBuffer; write casts its
 * argument to String.
 */
package unnamed;

final class StringCodec implements Codec {

    public Object read(PacketBuffer buffer, byte flags) {
        return buffer.readCString(1185029967);
    }


    public void write(Object value, PacketBuffer buffer, byte flags) {
        this.writeString((String) value, buffer, 220138400);
    }

    void writeString(String value, PacketBuffer buffer, int flags) {
        buffer.writeCString(value, (byte) 113);
    }
}
