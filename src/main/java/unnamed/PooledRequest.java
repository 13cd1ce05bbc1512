/*
 * A Node with two sort keys and a flag; obtainPooled reuses the last pooled Packet or allocates
 * one.
 */
package unnamed;

public class PooledRequest extends Node {
    int sortKeyA;
    int sortKeyB;
    boolean flag = false;
    static int count;

    static Packet obtainPooled(byte opaque) {
        return Packet.poolSize == 0 ? new Packet() : Packet.pool[--Packet.poolSize];
    }

    PooledRequest() {
    }
}
