/*
 * Names the three value kinds, each tying a Java class to a codec, a tag and an id. values builds
 * the array that fromClass searches for an exact class match. The class also holds two unrelated
 * static helpers: jitter turns the gamma setting into a brightness number, and loadEntry loads
 * SceneManager entries through a cache.
 */
package unnamed;

public class ValueType implements Identified {
    public static final ValueType STRING = new ValueType(1, 2, String.class, new StringCodec());
    public static final ValueType INT = new ValueType(2, 0, Integer.class, new IntCodec());
    public static final ValueType LONG = new ValueType(0, 1, Long.class, new LongCodec());
    public final int tag;
    public final int id;
    public final Codec codec;
    public final Class javaClass;

    public static ValueType[] values(short flags) {
        // A new array on each call, so callers cannot alter the shared order.
        return new ValueType[]{STRING, INT, LONG};
    }

    @Override
    public int getLevel(byte flags) {
        // The id doubles as the level.
        return this.id;
    }


    public Object read(PacketBuffer buffer, int flags) {
        // Decoding is left to this type's codec.
        return this.codec.read(buffer, (byte) 4);
    }

    ValueType(int tag, int id, Class javaClass, Codec codec) {
        this.tag = tag;
        this.id = id;
        this.javaClass = javaClass;
        this.codec = codec;
    }

    static FriendChat sink;
    static int[] buffer;

    static final int jitter(int flags) {
        float half = (float) ClientUi.settings.getGamma((byte) -44);
        // Brightness as a percentage of the gamma: 0.5 gives 100 and 0.9 gives 20.
        return 100 - Math.round(200.0F * (half - 0.5F));
    }

    public static ValueType fromClass(Class cls, byte flags) {
        ValueType[] _arr = values((short) -13650);
        int _i = 0;
        while (_i < _arr.length) {
            ValueType entry = _arr[_i];
            // Classes are compared by identity, so subclasses do not match; an unknown class or
            // null gives null.
            if (cls == entry.javaClass) {
                return entry;
            }
            _i++;
        }
        return null;
    }

    public static SceneManager loadEntry(int id, short flags) {
        // A cache hit returns the same instance.
        SceneManager cached = (SceneManager) SceneManager.models.get(id);
        if (cached != null) {
            return cached;
        } else {
            // Entries are stored in group 6 of the archive.
            byte[] data = SceneManager.archive.getFileDataAt(6, id, (byte) 1);
            SceneManager manager = new SceneManager();
            manager.id = id;
            // Missing data leaves the defaults, yet the entry is still finished and cached.
            if (null != data) {
                manager.decode(new PacketBuffer(data), (byte) 19);
            }
            manager.finish(588512698);
            if (manager.disabled) {
                // A disabled entry loses its collision and stops blocking line of sight before it is cached.
                manager.clipMode = 0;
                manager.blocksLineOfSight = false;
            }
            SceneManager.models.put(manager, id);
            return manager;
        }
    }
}
