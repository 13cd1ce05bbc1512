/*
 * Holds up to 400 ClanEntry records and merges batches decoded from a PacketBuffer into the
 * inherited key and name indexes. It queues status changes in pendingQueue as ResourceIndex nodes
 * and re-sorts the entries at the end of each batch. A static helper pops one value from the
 * script string or int stack by type tag.
 */
package unnamed;

public class ResourceWidths extends ComponentBase {

  protected static String defaultName;

  public static int[] indexes;

  final Network sourceData;

  public NodeList pendingQueue = new NodeList();

  int nextSerial;

  @Override
  EntryBase newElement(int dummy) {
     return new ClanEntry();
  }

  @Override
  EntryBase[] newArray(int length, int dummy) {
     return new ClanEntry[length];
  }

  /**
   * True when the name matches an entry's key or name and, if requireStatus is set, that entry's
   * timer is non-zero.
   */
  public boolean isFlagged(NameHolder name, boolean requireStatus, int dummy) {
     ClanEntry entry = (ClanEntry) this.get(name, (byte)-87);
     if (entry == null) {
        return false;
     } else if (requireStatus && 0 == entry.timer) {
        return false;
     } else {
        return true;
     }
  }

  /**
   * Each record is a flag byte, main and backup names, an unsigned short status, an order byte and
   * a flags byte. A string, a byte and an int follow and are skipped when the status is positive,
   * then one more string is skipped. Records are read until position reaches end.
   */
  public void readEntries(PacketBuffer data, int end, int dummy) {
     while (data.position < end) {
        int flag = data.readUnsignedByte(953878016) == 1 ? 1 : 0;
        NameHolder mainKey = new NameHolder(data.readCString(1710738979), this.sourceData);
        NameHolder backupKey = new NameHolder(data.readCString(1868370270), this.sourceData);
        int backupStatus = data.readUnsignedShort(995907234);
        int orderIndex = data.readUnsignedByte(953878016);
        int flags = data.readUnsignedByte(953878016);
        boolean highFlag = 0 != (flags & 2);
        boolean lowFlag = (flags & 1) != 0;
        if (0 < backupStatus) {
           data.readCString(1183791544);
           data.readUnsignedByte(953878016); // just read and ignore
           data.readInt(-353043483);
        }

        data.readCString(1269760490);
        // An invalid main name aborts the batch with IllegalStateException, leaving earlier
        // records applied but unsorted.
        if (mainKey == null || !mainKey.isValid((byte)36)) {
           throw new IllegalStateException();
        }

        ClanEntry entry = (ClanEntry) this.getByKey(mainKey, (byte)71);
        // With the flag set, an entry under the backup name is merged: it is dropped when the main
        // name also has an entry, and otherwise taken over and re-keyed below.
        if (0 != flag) {
           ClanEntry alt = (ClanEntry) this.getByKey(backupKey, (byte)24);
           if (null != alt && entry != alt) {
              if (entry != null) {
                 this.removeEntry(alt, -1963570932);
              } else {
                 entry = alt;
              }
           }
        }

        if (null != entry) {
           this.update(entry, mainKey, backupKey, -1323481344);
           if (backupStatus != entry.timer) {
              boolean addEntry = true;

                 // A queued change for the same name with the opposite zero or non-zero sense
                 // cancels out: a queued status 0 followed by status 5 unlinks the queued node and
                 // adds none.
                 for (ResourceIndex mt = (ResourceIndex) this.pendingQueue.takeFirst(); mt != null; mt = (ResourceIndex) this.pendingQueue.nextNode()) {
                    if (mt.keyHolder.equals(mainKey)) {
                       if (backupStatus != 0 && mt.slot == 0) {
                          mt.unlink();
                          addEntry = false;
                       } else if (backupStatus == 0 && mt.slot != 0) {
                          mt.unlink();
                          addEntry = false;
                       }
                    }
                 }

              if (addEntry) {
                 this.pendingQueue.addLast(new ResourceIndex(mainKey, backupStatus));
              }
           }
        } else {
           // At 400 entries new names are skipped; the record's bytes have already been consumed.
           if (this.size(1830553554) >= 400) {
              continue;
           }

           entry = (ClanEntry) insertEntry(mainKey, backupKey, -1369361310);
        }

        if (backupStatus != entry.timer) {
           // Takes the current serial and advances it: nextSerial 1 gives target 1 and leaves 2.
           entry.target = ++this.nextSerial - 1;
           // Going from -1 to 0 replaces target with a value derived from it through two constant
           // multiplications.
           if (-1 == entry.timer && backupStatus == 0) {
              entry.target = -(entry.target * -801801849) * 143588407;
           }

           entry.timer = backupStatus;
        }

        entry.extra = orderIndex;
        entry.highFlag = highFlag;
        entry.lowFlag = lowFlag;
     }

     this.sort(-1500174004);
  }

  public ResourceWidths(Network sourceData) {
     super(400);
     this.nextSerial = 1;
     this.sourceData = sourceData;
  }

  /**
   * Tag 1 pops the string stack and tag 2 the int stack, decrementing the size before reading. Any
   * other tag, or a null type, throws IllegalStateException.
   */
  static Object popValueOfType2(ValueType type, int dummy) {
     if (type == null) {
        throw new IllegalStateException("popValueOfType() failure - null baseVarType");
     } else {
        switch (type.tag) {
           case 1:
              return ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
           case 2:
              return ScriptStack.intStack[--Frame2.intStackSize];
           default:
              throw new IllegalStateException("popValueOfType() failure - unsupported type");
        }
     }
  }


}
