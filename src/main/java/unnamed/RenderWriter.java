/*
 * Decodes a versioned record into a list of entries held as parallel arrays: optional long keys,
 * optional names, tags, packed bit fields, weights and enabled flags. It also holds a shorter
 * "extra" list of longs and names, plus a keyed table of int, long and string attributes. The
 * constructor calls decode, and later edits go through append, remove and setter methods that keep
 * the parallel arrays the same length. Entry setters return -1 when nothing changed and the index
 * otherwise, and attribute setters return false or true the same way. recomputePeaks, setTag and
 * movePeak maintain which entry carries tag 126 (peakIndex) and which carries 125
 * (secondPeakIndex).
 */
package unnamed;

public class RenderWriter {

    /**
     * Index of the entry whose tag is 126, or -1 while there are no entries.
     */
    public int peakIndex = -1;
    /**
     * Per-entry names, allocated only when hasStrings is set. They are parallel to tags,
     * packedBits, weights and enabledFlags.
     */
    public String[] names;
    /**
     * Number of live entries. The arrays can be longer, because appendEntry grows them to size +
     * 5.
     */
    public int size;
    public boolean hasBitmask;
    public byte kind;
    public byte minLevel;
    public byte maxLevel;
    public int[] weights;
    public byte mode;
    /**
     * Number of live items in longValues and extraNames.
     */
    public int extraCount;
    public String[] extraNames;
    /**
     * An entry tagged 125 that is not the peak, or -1 when recomputePeaks finds none.
     */
    public int secondPeakIndex = -1;
    public String name = null;
    public boolean[] enabledFlags;
    /**
     * Per-entry tags. recomputePeaks overwrites the highest one with 126, and setTag refuses to
     * set 126 or 127 directly.
     */
    public byte[] tags;
    /**
     * Set from bit 0 of the decoded flags. appendEntry and appendExtra throw unless a key is
     * positive exactly when this is true.
     */
    boolean hasLongsFlag;
    /**
     * Set from bit 1 of the decoded flags. When true every appended entry needs a non-empty name,
     * and when false the name must be null or empty.
     */
    boolean hasStrings;
    long[] longKeys;
    long[] longValues;
    /**
     * Per-entry int holding bit fields, read with extractBits and written with setPackedBits.
     */
    int[] packedBits;
    /**
     * Cached name-order permutation from getSortedIndex. appendEntry and removeEntry reset it to
     * null so it is rebuilt.
     */
    int[] sortedIndex;
    int flags = 0;
    int legacyOffset = 0;
    long serial;
    /**
     * Created lazily with capacity 4 by the setters, or sized by decode. It maps an int key to an
     * IntAttribute, LongAttribute or StringAttribute node.
     */
    NodeTable attributes;
    static int counter;

    /**
     * No bounds check is done, so index must lie in 0 to extraCount - 1. For example, with
     * extraCount 3 and index 0 the count becomes 2 and items 1..2 shift down into 0..1. The old
     * last slot keeps its value but now lies past extraCount.
     */
    void removeExtra(int index, int dummy) {
        --this.extraCount;
        if (0 == this.extraCount) {
            this.longValues = null;
            this.extraNames = null;
        } else {
            if (this.longValues != null) {
                System.arraycopy(this.longValues, index + 1, this.longValues, index, this.extraCount - index);
            }

            if (this.extraNames != null) {
                System.arraycopy(this.extraNames, index + 1, this.extraNames, index, this.extraCount - index);
            }

        }
    }

    /**
     * Picks the first entry with the highest tag as the peak and rewrites its tag to 126, even if
     * it was lower. The second peak is the first 125-tagged entry that lost out. For example, tags
     * [0,125,3,126] give peak 3 and second peak 1, because index 1 held 125 when index 3 overtook
     * it.
     */
    void recomputePeaks(int dummy) {
        if (0 == this.size) {
            this.peakIndex = -1;
            this.secondPeakIndex = -1;
        } else {
            this.peakIndex = -1;
            this.secondPeakIndex = -1;
            int best = 0;
            byte bestTag = this.tags[0];

            int i;
            for(i = 1; i < this.size; ++i) {
                if (this.tags[i] > bestTag) {
                    // A 125-tagged leader that is overtaken becomes the second peak.
                    if (bestTag == 125) {
                        this.secondPeakIndex = best;
                    }

                    best = i;
                    bestTag = this.tags[i];
                } else if (this.secondPeakIndex == -1 && 125 == this.tags[i]) {
                    this.secondPeakIndex = i;
                }
            }

            this.peakIndex = best;
            if (-1 != this.peakIndex) {
                this.tags[this.peakIndex] = 126;
            }

        }
    }

    public int extractBits(int index, int low, int high, byte dummy) {
        // The mask keeps bits 0..high. high 31 is special-cased because Java reduces shift
        // distances modulo 32, so 1 << 32 would give 1 and the mask would be 0. For example, a
        // value of 240 with low 4 and high 7 gives 15.
        int mask = (high == 31 ? -1 : (1 << high + 1) - 1);
        return (this.packedBits[index] & mask) >>> low;
    }

    /**
     * Returns null when there is no table, when the key is missing, or when the key holds a
     * non-int node. Otherwise it returns a new Integer boxing the stored value.
     */
    public Integer getInteger(int key, int dummy) {
        if (this.attributes == null) {
            return null;
        } else {
            Node node = this.attributes.find(key);
            return null != node && node instanceof IntAttribute ? new Integer(((IntAttribute)node).value) : null;
        }
    }

    void appendEntry(long longKey, String entryName, int weight, byte dummy) {
        // An empty name is treated as no name, so it must match hasStrings being false.
        if (entryName != null && entryName.length() == 0) {
            entryName = null;
        }

        if (this.hasLongsFlag != longKey > 0L) {
            throw new RuntimeException("");
        } else if (this.hasStrings != (entryName != null)) {
            throw new RuntimeException("");
        } else {
            // Growth is triggered only when the long-key or name array is missing or full.
            // growEntries then resizes every parallel array to size + 5; for example, size 5 with
            // full arrays grows them to 10.
            if (longKey > 0L && (null == this.longKeys || this.size >= this.longKeys.length) || null != entryName && (this.names == null || this.size >= this.names.length)) {
                this.growEntries(5 + this.size, -139593993);
            }

            if (this.longKeys != null) {
                this.longKeys[this.size] = longKey;
            }

            if (this.names != null) {
                this.names[this.size] = entryName;
            }

            // The first entry added while there is no peak becomes the peak with tag 126. Later
            // entries start at tag 0.
            if (-1 == this.peakIndex) {
                this.peakIndex = this.size;
                this.tags[this.size] = 126;
            } else {
                this.tags[this.size] = 0;
            }

            this.packedBits[this.size] = 0;
            this.weights[this.size] = weight;
            this.enabledFlags[this.size] = false;
            ++this.size;
            // Clearing the cached sort forces getSortedIndex to rebuild with the new entry.
            this.sortedIndex = null;
        }
    }

    /**
     * Throws for an index outside 0..size-1. Removing the last entry drops every array and resets
     * both peaks. Otherwise every array shifts down by one and the peaks are recomputed, so
     * removing the peak promotes the next-highest tag to 126.
     */
    void removeEntry(int index, int dummy) {
        if (index >= 0 && index < this.size) {
            --this.size;
            this.sortedIndex = null;
            if (0 == this.size) {
                this.longKeys = null;
                this.names = null;
                this.tags = null;
                this.packedBits = null;
                this.weights = null;
                this.enabledFlags = null;
                this.peakIndex = -1;
                this.secondPeakIndex = -1;
            } else {
                System.arraycopy(this.tags, index + 1, this.tags, index, this.size - index);
                System.arraycopy(this.packedBits, index + 1, this.packedBits, index, this.size - index);
                System.arraycopy(this.weights, index + 1, this.weights, index, this.size - index);
                System.arraycopy(this.enabledFlags, index + 1, this.enabledFlags, index, this.size - index);
                if (null != this.longKeys) {
                    System.arraycopy(this.longKeys, index + 1, this.longKeys, index, this.size - index);
                }

                if (null != this.names) {
                    System.arraycopy(this.names, index + 1, this.names, index, this.size - index);
                }

                this.recomputePeaks(1086696804);
            }

        } else {
            throw new RuntimeException("");
        }
    }

    /**
     * Follows the same key and name rules as appendEntry, but applies them to the extra list. When
     * an extra array is missing or full it grows to extraCount + 5.
     */
    void appendExtra(long longValue, String extraName, int dummy) {
        if (null != extraName && extraName.length() == 0) {
            extraName = null;
        }

        if (this.hasLongsFlag != longValue > 0L) {
            throw new RuntimeException("");
        } else if (extraName != null != this.hasStrings) {
            throw new RuntimeException("");
        } else {
            if (longValue > 0L && (null == this.longValues || this.extraCount >= this.longValues.length) || extraName != null && (null == this.extraNames || this.extraCount >= this.extraNames.length)) {
                this.growExtra(5 + this.extraCount, 1554618972);
            }

            if (null != this.longValues) {
                this.longValues[this.extraCount] = longValue;
            }

            if (this.extraNames != null) {
                this.extraNames[this.extraCount] = extraName;
            }

            ++this.extraCount;
        }
    }

    /**
     * Returns false only when an IntAttribute with the same value already exists. A node of
     * another type under this key is unlinked and replaced by a new IntAttribute.
     */
    boolean setIntAttr(int key, int value, int dummy) {
        if (this.attributes != null) {
            Node node = this.attributes.find(key);
            if (node != null) {
                if (node instanceof IntAttribute) {
                    IntAttribute attribute = (IntAttribute)node;
                    if (value == attribute.value) {
                        return false;
                    }

                    attribute.value = value;
                    return true;
                }

                node.unlink();
            }
        } else {
            this.attributes = new NodeTable(4);
        }

        this.attributes.insert(new IntAttribute(value), key);
        return true;
    }

    // Breadth-first search over a 128x128 grid centred on the start tile until the target is reached.
    public static final boolean findPath(int startX, int startY, ObjectBounds target, CollisionMap collision, int dummy) {
        int currentX = startX;
        int currentY = startY;
        // The start tile maps to grid cell (64,64), and the offsets convert world coordinates to
        // grid coordinates within 0..127.
        int localStartX = 64;
        int localStartY = 64;
        int offsetX = startX - localStartX;
        int offsetY = startY - localStartY;
        // In directions, 0 means unvisited and 99 marks the start. Any other value is the step
        // that reached the cell: 2 for x-1, 8 for x+1, 1 for y-1 and 4 for y+1, and each diagonal
        // code is the OR of its two straight codes. Cells are never cleared here, so every cell
        // except the start must read 0 before a call.
        PathBuffers.directions[localStartX][localStartY] = 99;
        PathBuffers.distances[localStartX][localStartY] = 0;
        int tail = 0;
        int head = 0;
        PathBuffers.queueX[tail] = currentX;
        PathBuffers.queueY[tail++] = currentY;
        // The collision flags are indexed relative to collision.baseX and baseY, not to the search
        // grid.
        int[][] collisionFlags = collision.flags;

        int gridX;
        int gridY;
        int flagX;
        while(head != tail) {
            currentX = PathBuffers.queueX[head];
            currentY = PathBuffers.queueY[head];
            // The queue is a ring of 4096 slots, and indices wrap with & 4095. head == tail means
            // the queue is empty.
            head = head + 1 & 4095;
            gridX = currentX - offsetX;
            gridY = currentY - offsetY;
            flagX = currentX - collision.baseX;
            int flagY = currentY - collision.baseY;
            // On a match, writeIndex and readIndex receive the reached tile.
            if (target.matchesAt(1, currentX, currentY, collision, -970513535)) {
                PathBuffers.writeIndex = currentX;
                PathBuffers.readIndex = currentY;
                return true;
            }

            // Every neighbour enqueued from this tile gets a distance one greater than this tile's
            // distance.
            int nextDistance = PathBuffers.distances[gridX][gridY] + 1;
            if (gridX > 0 && PathBuffers.directions[gridX - 1][gridY] == 0 && (collisionFlags[flagX - 1][flagY] & 19136776) == 0) {
                PathBuffers.queueX[tail] = currentX - 1;
                PathBuffers.queueY[tail] = currentY;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX - 1][gridY] = 2;
                PathBuffers.distances[gridX - 1][gridY] = nextDistance;
            }

            if (gridX < 127 && (PathBuffers.directions[gridX + 1][gridY] == 0 && (collisionFlags[flagX + 1][flagY] & 19136896) == 0)) {
                PathBuffers.queueX[tail] = currentX + 1;
                PathBuffers.queueY[tail] = currentY;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX + 1][gridY] = 8;
                PathBuffers.distances[gridX + 1][gridY] = nextDistance;
            }

            if (gridY > 0 && PathBuffers.directions[gridX][gridY - 1] == 0 && (collisionFlags[flagX][flagY - 1] & 19136770) == 0) {
                PathBuffers.queueX[tail] = currentX;
                PathBuffers.queueY[tail] = currentY - 1;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX][gridY - 1] = 1;
                PathBuffers.distances[gridX][gridY - 1] = nextDistance;
            }

            if (gridY < 127 && PathBuffers.directions[gridX][gridY + 1] == 0 && (collisionFlags[flagX][flagY + 1] & 19136800) == 0) {
                PathBuffers.queueX[tail] = currentX;
                PathBuffers.queueY[tail] = currentY + 1;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX][gridY + 1] = 4;
                PathBuffers.distances[gridX][gridY + 1] = nextDistance;
            }

            // A diagonal step also needs both orthogonal neighbours it passes to be passable under
            // their own masks. This stops paths from cutting corners.
            if (gridX > 0 && gridY > 0 && PathBuffers.directions[gridX - 1][gridY - 1] == 0 && (collisionFlags[flagX - 1][flagY - 1] & 19136782) == 0 && (collisionFlags[flagX - 1][flagY] & 19136776) == 0 && (collisionFlags[flagX][flagY - 1] & 19136770) == 0) {
                PathBuffers.queueX[tail] = currentX - 1;
                PathBuffers.queueY[tail] = currentY - 1;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX - 1][gridY - 1] = 3;
                PathBuffers.distances[gridX - 1][gridY - 1] = nextDistance;
            }

            if (gridX < 127 && gridY > 0 && PathBuffers.directions[gridX + 1][gridY - 1] == 0 && (collisionFlags[flagX + 1][flagY - 1] & 19136899) == 0 && (collisionFlags[flagX + 1][flagY] & 19136896) == 0 && (collisionFlags[flagX][flagY - 1] & 19136770) == 0) {
                PathBuffers.queueX[tail] = currentX + 1;
                PathBuffers.queueY[tail] = currentY - 1;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX + 1][gridY - 1] = 9;
                PathBuffers.distances[gridX + 1][gridY - 1] = nextDistance;
            }

            if (gridX > 0 && gridY < 127 && PathBuffers.directions[gridX - 1][gridY + 1] == 0 && (collisionFlags[flagX - 1][flagY + 1] & 19136824) == 0 && (collisionFlags[flagX - 1][flagY] & 19136776) == 0 && (collisionFlags[flagX][flagY + 1] & 19136800) == 0) {
                PathBuffers.queueX[tail] = currentX - 1;
                PathBuffers.queueY[tail] = currentY + 1;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX - 1][gridY + 1] = 6;
                PathBuffers.distances[gridX - 1][gridY + 1] = nextDistance;
            }

            if (gridX < 127 && gridY < 127 && PathBuffers.directions[gridX + 1][gridY + 1] == 0 && (collisionFlags[flagX + 1][flagY + 1] & 19136992) == 0 && (collisionFlags[flagX + 1][flagY] & 19136896) == 0 && (collisionFlags[flagX][flagY + 1] & 19136800) == 0) {
                PathBuffers.queueX[tail] = currentX + 1;
                PathBuffers.queueY[tail] = currentY + 1;
                tail = tail + 1 & 4095;
                PathBuffers.directions[gridX + 1][gridY + 1] = 12;
                PathBuffers.distances[gridX + 1][gridY + 1] = nextDistance;
            }
        }

        // When the queue empties without a match, the last tile dequeued is stored and false is
        // returned.
        PathBuffers.writeIndex = currentX;
        PathBuffers.readIndex = currentY;
        return false;
    }

    /**
     * There is no bounds check. It returns -1 if the flag already has this value, and otherwise
     * returns the index after setting it.
     */
    int setEnabledFlag(int index, boolean enabled, byte dummy) {
        if (enabled == this.enabledFlags[index]) {
            return -1;
        } else {
            this.enabledFlags[index] = enabled;
            return index;
        }
    }

    /**
     * Copies only the first extraCount items, so capacity must be at least extraCount. Only the
     * arrays for the enabled kinds are grown or created.
     */
    void growExtra(int capacity, int dummy) {
        if (this.hasLongsFlag) {
            if (null != this.longValues) {
                long[] grownLongs = new long[capacity];
                System.arraycopy(this.longValues, 0, grownLongs, 0, this.extraCount);
                this.longValues = grownLongs;
            } else {
                this.longValues = new long[capacity];
            }
        }

        if (this.hasStrings) {
            if (null != this.extraNames) {
                String[] grownNames = new String[capacity];
                System.arraycopy(this.extraNames, 0, grownNames, 0, this.extraCount);
                this.extraNames = grownNames;
            } else {
                this.extraNames = new String[capacity];
            }
        }

    }

    /**
     * Builds a mask over bits low..high and clips the shifted value to it. For example, low 4,
     * high 7 and value 0x1F give mask 0xF0 and a stored field of 0xF0. An existing IntAttribute
     * has only those bits spliced in. A new attribute holds just the field, with all other bits
     * zero.
     */
    boolean setBitsAttr(int key, int value, int low, int high, int dummy) {
        int mask = high == 31 ? -1 : (1 << high + 1) - 1;
        mask ^= (1 << low) - 1;
        value <<= low;
        value &= mask;
        if (this.attributes != null) {
            Node node = this.attributes.find(key);
            if (null != node) {
                if (node instanceof IntAttribute) {
                    IntAttribute attribute = (IntAttribute)node;
                    if ((attribute.value & mask) == value) {
                        return false;
                    }

                    attribute.value &= ~mask;
                    attribute.value |= value;
                    return true;
                }

                node.unlink();
            }
        } else {
            this.attributes = new NodeTable(4);
        }

        this.attributes.insert(new IntAttribute(value), key);
        return true;
    }

    /**
     * Same update-or-replace pattern as setIntAttr, applied to LongAttribute nodes.
     */
    boolean setLongAttr(int key, long value) {
        if (this.attributes != null) {
            Node node = this.attributes.find(key);
            if (null != node) {
                if (node instanceof LongAttribute) {
                    LongAttribute attribute = (LongAttribute)node;
                    if (value == attribute.value) {
                        return false;
                    }

                    attribute.value = value;
                    return true;
                }

                node.unlink();
            }
        } else {
            this.attributes = new NodeTable(4);
        }

        this.attributes.insert(new LongAttribute(value), key);
        return true;
    }

    boolean setStringAttr(int key, String value, int dummy) {
        // A null value is stored as an empty string, and longer text is cut to its first 80
        // characters.
        if (null == value) {
            value = "";
        } else if (value.length() > 80) {
            value = value.substring(0, 80);
        }

        if (this.attributes != null) {
            Node node = this.attributes.find(key);
            if (null != node) {
                if (node instanceof StringAttribute) {
                    StringAttribute attribute = (StringAttribute)node;
                    if (attribute.value instanceof String) {
                        if (value.equals(attribute.value)) {
                            return false;
                        }

                        // A changed string is stored by inserting a new node under the same key,
                        // not by editing the old one.
                        attribute.unlink();
                        this.attributes.insert(new StringAttribute(value), attribute.key);
                        return true;
                    }
                }

                node.unlink();
            }
        } else {
            this.attributes = new NodeTable(4);
        }

        this.attributes.insert(new StringAttribute(value), key);
        return true;
    }

    /**
     * Uses the same masking as setBitsAttr, applied to packedBits[index]. For example, current
     * 0x12345678 with low 8, high 15 and value 0xAB has mask 0xFF00, so the result is 0x1234AB78
     * and the call returns the index.
     */
    int setPackedBits(int index, int value, int low, int high, int dummy) {
        int mask = high == 31 ? -1 : (1 << high + 1) - 1;
        mask ^= (1 << low) - 1;
        value <<= low;
        value &= mask;
        int current = this.packedBits[index];
        if (value == (current & mask)) {
            return -1;
        } else {
            this.packedBits[index] = current & ~mask | value;
            return index;
        }
    }

    void decode(PacketBuffer buffer, int dummy) {
        int version = buffer.readUnsignedByte(953878016);
        // Only versions 1 to 6 are accepted. Any other version throws a RuntimeException whose
        // message is the version number.
        if (version >= 1 && version <= 6) {
            int flagBits = buffer.readUnsignedByte(953878016);
            // Flag bits can only turn these flags on. A flag already true stays true even if its
            // bit is clear.
            if ((flagBits & 1) != 0) {
                this.hasLongsFlag = true;
            }

            if ((flagBits & 2) != 0) {
                this.hasStrings = true;
            }

            if (!this.hasLongsFlag) {
                this.longKeys = null;
                this.longValues = null;
            }

            if (!this.hasStrings) {
                this.names = null;
                this.extraNames = null;
            }

            this.flags = buffer.readInt(-353043483);
            this.legacyOffset = buffer.readInt(-353043483);
            // Records of version 3 or lower get a constant added to a non-zero legacyOffset. Zero
            // stays zero.
            if (version <= 3 && 0 != this.legacyOffset) {
                this.legacyOffset += 16912800;
            }

            this.size = buffer.readUnsignedShort(621246669);
            this.extraCount = buffer.readUnsignedByte(953878016);
            this.name = buffer.readCString(1309970440);
            if (version >= 4) {
                buffer.readInt(-353043483);
            }

            this.hasBitmask = buffer.readUnsignedByte(953878016) == 1;
            this.minLevel = buffer.readByte(832591224);
            this.maxLevel = buffer.readByte(-1602746446);
            this.mode = buffer.readByte(478508499);
            this.kind = buffer.readByte(1951510717);
            int i;
            // Existing arrays are reused when they are already long enough. With a size of 0
            // nothing here runs, so peakIndex keeps its earlier value.
            if (this.size > 0) {
                if (this.hasLongsFlag && (null == this.longKeys || this.longKeys.length < this.size)) {
                    this.longKeys = new long[this.size];
                }

                if (this.hasStrings && (null == this.names || this.names.length < this.size)) {
                    this.names = new String[this.size];
                }

                if (this.tags == null || this.tags.length < this.size) {
                    this.tags = new byte[this.size];
                }

                if (this.packedBits == null || this.packedBits.length < this.size) {
                    this.packedBits = new int[this.size];
                }

                if (null == this.weights || this.weights.length < this.size) {
                    this.weights = new int[this.size];
                }

                if (this.enabledFlags == null || this.enabledFlags.length < this.size) {
                    this.enabledFlags = new boolean[this.size];
                }

                for(i = 0; i < this.size; ++i) {
                    if (this.hasLongsFlag) {
                        this.longKeys[i] = buffer.readLong(1025142001);
                    }

                    if (this.hasStrings) {
                        this.names[i] = buffer.readNullableCString((byte)1);
                    }

                    this.tags[i] = buffer.readByte(-536853766);
                    // Versions below 2 carry no packed bits, so the array slot keeps whatever it
                    // already held.
                    if (version >= 2) {
                        this.packedBits[i] = buffer.readInt(-353043483);
                    }

                    if (version >= 5) {
                        this.weights[i] = buffer.readUnsignedShort(675559321);
                    } else {
                        this.weights[i] = 0;
                    }

                    if (version >= 6) {
                        this.enabledFlags[i] = buffer.readUnsignedByte(953878016) == 1;
                    } else {
                        this.enabledFlags[i] = false;
                    }
                }

                // Decoded tags are not kept as read: the highest one is rewritten to 126.
                this.recomputePeaks(934486709);
            }
            // Changes name the owner they were made for: the hash of the member tagged 126.
            this.serial = this.peakIndex != -1 && this.hasLongsFlag ? this.longKeys[this.peakIndex] : 0L;

            if (this.extraCount > 0) {
                if (this.hasLongsFlag && (null == this.longValues || this.longValues.length < this.extraCount)) {
                    this.longValues = new long[this.extraCount];
                }

                if (this.hasStrings && (this.extraNames == null || this.extraNames.length < this.extraCount)) {
                    this.extraNames = new String[this.extraCount];
                }

                for(i = 0; i < this.extraCount; ++i) {
                    if (this.hasLongsFlag) {
                        this.longValues[i] = buffer.readLong(1787070588);
                    }

                    if (this.hasStrings) {
                        this.extraNames[i] = buffer.readNullableCString((byte)1);
                    }
                }
            }

            // Attributes exist only from version 3 on. A count of 0 leaves attributes as it was.
            if (version >= 3) {
                int attributeCount = buffer.readUnsignedShort(1981611120);
                if (attributeCount > 0) {
                    // The table capacity comes from Cache.capacityFor below 16 entries and is
                    // capped at 16.
                    this.attributes = new NodeTable(attributeCount < 16 ? Cache.capacityFor(attributeCount, (byte)103) : 16);

                    while(attributeCount-- > 0) {
                        // The top two bits of the header select the value type, the rest is the key.
                        int header = buffer.readInt(-353043483);
                        int key = header & 1073741823;
                        int type = header >>> 30;
                        // A header with type 3 has no value read, so that key is skipped.
                        if (type == 0) {
                            int intValue = buffer.readInt(-353043483);
                            this.attributes.insert(new IntAttribute(intValue), key);
                        } else if (type == 1) {
                            long longValue = buffer.readLong(557354559);
                            this.attributes.insert(new LongAttribute(longValue), key);
                        } else if (type == 2) {
                            String stringValue = buffer.readCString(1751774314);
                            this.attributes.insert(new StringAttribute(stringValue), key);
                        }
                    }
                }
            }

        } else {
            throw new RuntimeException("" + version);
        }
    }

    /**
     * Values 126 and 127 are always refused. The peak can be re-tagged only while a second peak
     * tagged at least 125 exists, after which recomputePeaks picks the new peak. For example, tags
     * [126,125,0] with setTag(0,10) end as [10,126,0] with peak 1 and no second peak.
     */
    int setTag(int index, byte tag, int dummy) {
        if (tag != 126 && tag != 127) {
            if (index == this.peakIndex && (this.secondPeakIndex == -1 || this.tags[this.secondPeakIndex] < 125)) {
                return -1;
            } else if (this.tags[index] == tag) {
                return -1;
            } else {
                this.tags[index] = tag;
                this.recomputePeaks(138074929);
                return index;
            }
        } else {
            return -1;
        }
    }

    /**
     * Needs at least one entry, because it writes tags[peakIndex]. The old peak is demoted to 125
     * and becomes the second peak, and no recomputation is done.
     */
    boolean movePeak(int index, int dummy) {
        if (index != this.peakIndex && 126 != this.tags[index]) {
            this.tags[this.peakIndex] = 125;
            this.secondPeakIndex = this.peakIndex;
            this.tags[index] = 126;
            this.peakIndex = index;
            return true;
        } else {
            return false;
        }
    }

    public RenderWriter(PacketBuffer buffer) {
        this.decode(buffer, 466080590);
    }

    static final void sendMessage(String message, byte dummy) {
        // An empty message sends nothing. Otherwise the packet carries a byte from
        // DownloadManager.cstringLength followed by the string.
        if (!message.equals("")) {
            Packet packet = Renderable.newPacket(ItemSlotType.slot19, client.packetWriter.cipher, -554411726);
            packet.buffer.writeByte(DownloadManager.cstringLength(message, (byte)2), (short)15180);
            packet.buffer.writeCString(message, (byte)10);
            client.packetWriter.send(packet, (byte)35);
        }
    }

    /**
     * Every parallel array is resized to capacity, keeping its first size items, so capacity must
     * be at least size. Long keys and names are handled only when their kind is enabled.
     */
    void growEntries(int capacity, int dummy) {
        int[] grownInts;
        if (this.hasLongsFlag) {
            if (null != this.longKeys) {
                long[] grownLongs = new long[capacity];
                System.arraycopy(this.longKeys, 0, grownLongs, 0, this.size);
                this.longKeys = grownLongs;
            } else {
                this.longKeys = new long[capacity];
            }
        }

        if (this.hasStrings) {
            if (null != this.names) {
                String[] grownNames = new String[capacity];
                System.arraycopy(this.names, 0, grownNames, 0, this.size);
                this.names = grownNames;
            } else {
                this.names = new String[capacity];
            }
        }

        if (null != this.tags) {
            byte[] grownTags = new byte[capacity];
            System.arraycopy(this.tags, 0, grownTags, 0, this.size);
            this.tags = grownTags;
        } else {
            this.tags = new byte[capacity];
        }

        if (this.packedBits != null) {
            grownInts = new int[capacity];
            System.arraycopy(this.packedBits, 0, grownInts, 0, this.size);
            this.packedBits = grownInts;
        } else {
            this.packedBits = new int[capacity];
        }

        if (null != this.weights) {
            grownInts = new int[capacity];
            System.arraycopy(this.weights, 0, grownInts, 0, this.size);
            this.weights = grownInts;
        } else {
            this.weights = new int[capacity];
        }

        if (this.enabledFlags != null) {
            boolean[] grownFlags = new boolean[capacity];
            System.arraycopy(this.enabledFlags, 0, grownFlags, 0, this.size);
            this.enabledFlags = grownFlags;
        } else {
            this.enabledFlags = new boolean[capacity];
        }

    }

    /**
     * Returns -1 for a null or empty name, and otherwise the first matching index or -1. It calls
     * equals on each stored name, so names must be filled for every live entry.
     */
    public int indexOf(String entryName, int dummy) {
        if (entryName != null && entryName.length() != 0) {
            for(int i = 0; i < this.size; ++i) {
                if (this.names[i].equals(entryName)) {
                    return i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    static boolean meetsMinimum(byte dummy) {
        // True when the loader's reported version is at least client.minimumVersion.
        return GameApplet.loader.getVersion((byte)1) >= client.minimumVersion;
    }

    /**
     * Built once and cached. Names are lowercased before sorting, so the order ignores case, and
     * null names stay null. The sort moves sortedIndex together with the names, so sortedIndex[k]
     * is the original index of the k-th name. The cached array itself is returned.
     */
    public int[] getSortedIndex(byte dummy) {
        if (this.sortedIndex == null) {
            String[] lowered = new String[this.size];
            this.sortedIndex = new int[this.size];

            for(int i = 0; i < this.size; ++i) {
                lowered[i] = this.names[i];
                if (lowered[i] != null) {
                    lowered[i] = lowered[i].toLowerCase();
                }

                this.sortedIndex[i] = i;
            }

            StringUtil.sortStringsWithInts(lowered, this.sortedIndex, 0, lowered.length - 1, 988147954);
        }

        return this.sortedIndex;
    }
}
