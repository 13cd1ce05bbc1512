/*
 * Codec for Long values as one long in a PacketBuffer; write casts its argument to Long, so any
 * other type throws ClassCastException.
 */
package unnamed;

final class LongCodec implements Codec {

    void writeLong(Long value, PacketBuffer buffer, byte flags) {
        buffer.writeLong(value);
    }

    @Override
    public Object read(PacketBuffer buffer, byte flags) {
        return buffer.readLong(1365003615);
    }

    @Override
    public void write(Object value, PacketBuffer buffer, byte flags) {
        this.writeLong((Long) value, buffer, (byte) -92);
    }
}
