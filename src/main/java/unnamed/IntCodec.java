package unnamed;

/**
 * Codec for Integer values, stored as four big-endian bytes.
 */
final class IntCodec implements Codec {

    @Override
    public Object read(PacketBuffer buffer, byte flags) {
        // Reads four bytes as a signed int, boxed to Integer on return.
        return buffer.readInt(-353043483);
    }

    @Override
    public void write(Object value, PacketBuffer buffer, byte flags) {
        // value must be an Integer, otherwise the cast throws.
        buffer.writeInt((Integer) value, 2002399694);
    }
}
