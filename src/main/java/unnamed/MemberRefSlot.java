/*
 * Slot types and static helpers around member references. loadMemberRefs parses a packet that
 * lists class members and resolves each one to a Field or Method by reflection. It records a
 * status code for each entry and queues the whole table on ReflectionRequests. readFrom and
 * writeTo move a 16-bit reference index, and rotateIndex turns a coordinate in an 8-by-8 grid by
 * quarter turns.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemberRefSlot extends BaseSlot {

	static final void applyToArray(int modelType, int opcode, byte unused) {
		// components[modelType] is only read after ensureLoaded reports success; otherwise nothing
		// is updated.
		if (!SlotRegistry.ensureLoaded(modelType, -91961917)) {
			return;
		}
		ScriptOpHandler.updateWidgets(ModelTable.components[modelType], opcode, (byte) 10);
	}

	@Override
	void readFrom(PacketBuffer buffer, byte unused) {
		refIndex = buffer.readUnsignedShort(293553721);
		buffer.readUnsignedByte(953878016);
		// The byte after the skipped one is tested: 255 ends the record. Any other value is
		// stepped back over and read as the first byte of an 8-byte long, which is discarded.
		if (buffer.readUnsignedByte(953878016) != 255) {
			buffer.position--;
			buffer.readLong(1909089178);
		}
	}

	@Override
	void writeTo(ClanChannel slotWriter, int unused) {
		slotWriter.writeRefIndex(refIndex, 555394235);
	}

	MemberRefSlot(ModelOwner owner) {
		this.owner = owner;
	}

	// Kinds 0-2 name a field, kinds 3-4 a method; kind 3 also carries argument blobs.
	// Classes without a class loader (system classes) are refused.
	public static void loadMemberRefs(PacketBuffer buffer, int ignored, short unused) {
		MemberRefTable table = new MemberRefTable();
		table.count = buffer.readUnsignedByte(953878016);
		table.id = buffer.readInt(-353043483);
		table.memberTypes = new int[table.count];
		table.results = new int[table.count];
		table.fields = new Field[table.count];
		table.intValues = new int[table.count];
		table.methods = new Method[table.count];
		table.arguments = new byte[table.count][][];
		// Each entry's status stays 0 on success and gets -1 to -5 by failure kind, so one bad
		// entry does not stop the loop or the queueing.
		for (int entry = 0; entry < table.count; entry++) {
			try {
				int flag = buffer.readUnsignedByte(953878016);
				if (flag != 0 && flag != 1 && flag != 2) {
					// Other flag values read nothing more and leave the entry's slots at their
					// defaults.
					if (flag == 3 || flag == 4) {
						String className = buffer.readCString(2027460559);
						String memberName = buffer.readCString(1462280464);
						int paramCount = buffer.readUnsignedByte(953878016);
						String[] paramNames = new String[paramCount];
						for (int p = 0; p < paramCount; p++) {
							paramNames[p] = buffer.readCString(1210164694);
						}
						String returnName = buffer.readCString(1103491878);
						byte[][] paramBlobs = new byte[paramCount][];
						if (flag == 3) {
							for (int p = 0; p < paramCount; p++) {
								int blobLength = buffer.readInt(-353043483);
								paramBlobs[p] = new byte[blobLength];
								buffer.readBytes(paramBlobs[p], 0, blobLength, -1693874349);
							}
						}
						// All of an entry's bytes are consumed before any class lookup, so a
						// lookup that throws still leaves the buffer at the next entry.
						table.memberTypes[entry] = flag;
						Class[] parameterTypes = new Class[paramCount];
						for (int p = 0; p < paramCount; p++) {
							parameterTypes[p] = ClassLookup.forName(paramNames[p], -502354535);
						}
						Class returnType = ClassLookup.forName(returnName, -502354535);
						if (ClassLookup.forName(className, -502354535).getClassLoader() == null) {
							throw new SecurityException();
						}
						Method[] methods = ClassLookup.forName(className, -502354535).getDeclaredMethods();
						for (int m = 0; m < methods.length; m++) {
							Method candidate = methods[m];
							if (candidate.getName().equals(memberName)) {
								Class[] params = candidate.getParameterTypes();
								// Parameter and return types must be the identical Class objects.
								// If several declared methods match, the last one wins; if none
								// match, methods[entry] stays null.
								if (params.length == parameterTypes.length) {
									boolean match = true;
									for (int q = 0; q < parameterTypes.length; q++) {
										if (params[q] != parameterTypes[q]) {
											match = false;
											break;
										}
									}
									if (match && returnType == candidate.getReturnType()) {
										table.methods[entry] = candidate;
									}
								}
							}
						}
						table.arguments[entry] = paramBlobs;
					}
				} else {
					String className = buffer.readCString(1017239399);
					String memberName = buffer.readCString(1768846774);
					int offset = 0;
					// Only kind 1 carries an extra int, stored in intValues; kinds 0 and 2 store
					// 0.
					if (flag == 1) {
						offset = buffer.readInt(-353043483);
					}
					table.memberTypes[entry] = flag;
					table.intValues[entry] = offset;
					if (ClassLookup.forName(className, -502354535).getClassLoader() == null) {
						throw new SecurityException();
					}
					table.fields[entry] = ClassLookup.forName(className, -502354535).getDeclaredField(memberName);
				}
			} catch (ClassNotFoundException e) {
				table.results[entry] = -1;
			} catch (SecurityException e) {
				table.results[entry] = -2;
			} catch (NullPointerException e) {
				table.results[entry] = -3;
			} catch (Exception e) {
				table.results[entry] = -4;
			} catch (Throwable e) {
				table.results[entry] = -5;
			}
		}
		ReflectionRequests.queue.add(table);
	}

	final ModelOwner owner;
	static ValueTable sharedTable;
	int refIndex = -1;
	static LoadState pendingBuffer;

	/**
	 * Together with rotateOrientation in ModelLoader, this turns (x, y) in 0..7 by (orientation &
	 * 3) quarter turns. Orientation 1 maps (1, 5) to (5, 6), and this method gives the 6.
	 */
	public static int rotateIndex(int x, int y, int orientation, int unused) {
		int rotation = orientation & 3;
		if (rotation == 0) {
			return y;
		} else if (rotation == 1) {
			return 7 - x;
		} else if (rotation == 2) {
			return 7 - y;
		} else {
			return x;
		}
	}
}
