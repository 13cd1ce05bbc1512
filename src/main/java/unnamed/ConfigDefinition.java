package unnamed;

/**
 * A client-variable definition (config group 19); opcode 2 marks the variable as saved to disk.
 */
public class ConfigDefinition extends Definition {

    static LruCache cache = new LruCache(64);

    static CacheArchive archive;

    boolean persistent = false;

    /**
     * Every opcode other than 2 is skipped without reading any more bytes, and opcode 0 ends the
     * list.
     */
    void decode(PacketBuffer buffer, int dummy) {
        for (int opcode = buffer.readUnsignedByte(953878016); opcode != 0; opcode = buffer.readUnsignedByte(953878016)) {
            if (opcode == 2) {
                this.persistent = true;
            }
        }
    }
}
