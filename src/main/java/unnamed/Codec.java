/*
 * Reads or writes one value of some type through a PacketBuffer.
 */
package unnamed;

public interface Codec {

    Object read(PacketBuffer buffer, byte flags);

    void write(Object value, PacketBuffer buffer, byte flags);
}
