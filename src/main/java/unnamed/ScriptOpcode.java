/*
 * Holds a decoded entry made of an optional 64-bit id and a nullable name, which writeTo passes to
 * the render writer. processMovement reads one entity's movement update bit by bit from a
 * PacketBuffer2. Depending on the bits, it removes the entity, queues a pending move, moves the
 * entity, or resets the local player's path. loadDefinition fetches ActorDefinition objects
 * through a cache and reads from the archive on a miss.
 */
package unnamed;

public class ScriptOpcode extends ConfigEntry {
    String name;
    final ScriptBlock scriptBlock;
    static int counter = 0;
    /**
     * Stays -1 when the encoded entry starts with the 255 marker.
     */
    long uid = -1L;

    @Override
    void readFrom(PacketBuffer buffer, short extra) {
        // A first byte of 255 means there is no id, and that byte is consumed. Any other value is
        // part of the id, so the position steps back one byte and the full 8-byte long is read
        // from there.
        if (buffer.readUnsignedByte(953878016) != 255) {
            buffer.position--;
            uid = buffer.readLong(2058846183);
        }
        name = buffer.readNullableCString((byte) 1);
    }

    @Override
    void writeTo(RenderWriter renderWriter, byte extra) {
        renderWriter.appendEntry(uid, name, 0, (byte) 41);
    }


    /**
     * Reads a 1-bit flag, then a 2-bit mode: 0 removes or un-queues the entity, 1 steps one tile,
     * 2 steps two tiles, and 3 applies a relative or wide jump with a plane change. With the flag
     * set, moves are stored in pendingX and pendingY instead of applied, and the index is recorded
     * in GroupDecoder.masks.
     */
    static void processMovement(PacketBuffer2 buffer, int index, int extraMode) {
        int flag = buffer.readBits(1, -2047166334);
        boolean isHast = flag == 1;
        if (isHast) {
            // baseIndex is incremented first and the index is stored at its old value, so masks
            // fills from slot 0 upward.
            GroupDecoder.masks[(++GroupDecoder.baseIndex) - 1] = index;
        }

        int mode = buffer.readBits(2, -949178831);
        Entity entity = client.entities[index];
        if (mode == 0) { //Remove from update list
            if (isHast) {
                entity.pendingMove = false;
            } else {
                // The local player must never be removed this way, so a removal for its index
                // throws.
                if (client.localPlayerIndex == index) {
                    throw new RuntimeException();
                }

                // Packs the entity's last position: plane in bits 28 and up, (pathX[0] +
                // TextField.counter) >> 13 in bits 14 and up, and (pathY[0] + client.baseY) >> 13
                // in the low bits. For example, plane 1 with sums 8192 and 16384 gives (1 << 28) +
                // (1 << 14) + 2.
                GroupDecoder.widths[index] = (entity.plane << 28)
                    + (TextField.counter + entity.pathX[0] >> 13 << 14)
                    + (entity.pathY[0] + client.baseY >> 13);

                if (-1 != entity.lastNpcModel) {
                    GroupDecoder.colours[index] = entity.lastNpcModel;
                } else {
                    GroupDecoder.colours[index] = entity.animId;
                }

                GroupDecoder.rows[index] = entity.pendingSpot;
                client.entities[index] = null;
                // One more bit says whether extended data for this index follows in the stream.
                if (buffer.readBits(1, 397471449) != 0) {
                    ExtendedSync.processExtended(buffer, index, 663476673);
                }
            }
        } else if (mode == 1) {
            int op = buffer.readBits(3, -1161969955);
            int destX = entity.pathX[0];
            int destY = entity.pathY[0];

            //Move one tile in the direction given by the op code
            if (op == 0) {
                // Ops 0 to 7 cover the eight neighbours, lowest dy first: 0 to 2 have dy -1, 3 and
                // 4 have dy 0, and 5 to 7 have dy +1.
                destX -= 1;
                destY -= 1;
            } else if (op == 1) {
                destY -= 1;
            } else if (op == 2) {
                destX += 1;
                destY -= 1;
            } else if (op == 3) {
                destX -= 1;
            } else if (op == 4) {
                destX += 1;
            } else if (op == 5) {
                destX -= 1;
                destY += 1;
            } else if (op == 6) {
                destY += 1;
            } else if (op == 7) {
                destX += 1;
                destY += 1;
            }

            // For the local player whose scene position is outside 1536 to 11775 on either axis,
            // the path is reset to the destination instead of stepped, and no pending move is
            // kept.
            if (index == client.localPlayerIndex && (entity.sceneX < 1536 || entity.sceneY < 1536 || entity.sceneX >= 11776 || entity.sceneY >= 11776)) {
                entity.resetPath(destX, destY, 456600061);
                entity.pendingMove = false;
            } else {
                if (isHast) {
                    entity.pendingMove = true;
                    entity.pendingX = destX;
                    entity.pendingY = destY;
                } else {
                    entity.pendingMove = false;
                    entity.move(destX, destY, GroupDecoder.widgets[index], -1239159645);
                }
            }

        } else if (mode == 2) {
            //Move two tiles in the direction given by the op code
            int op = buffer.readBits(4, -2140993647);
            // The 4-bit op picks one of the 16 cells on the ring two tiles away. For example, op 1
            // is dx -1, dy -2, and op 13 is dx 0, dy +2.
            int destX = entity.pathX[0];
            int destY = entity.pathY[0];
            if (op == 0) {
                destX -= 2;
                destY -= 2;
            } else if (op == 1) {
                destX -= 1;
                destY -= 2;
            } else if (op == 2) {
                destY -= 2;
            } else if (op == 3) {
                destX += 1;
                destY -= 2;
            } else if (op == 4) {
                destX += 2;
                destY -= 2;
            } else if (op == 5) {
                destX -= 2;
                destY -= 1;
            } else if (op == 6) {
                destX += 2;
                destY -= 1;
            } else if (op == 7) {
                destX -= 2;
            } else if (op == 8) {
                destX += 2;
            } else if (op == 9) {
                destX -= 2;
                destY += 1;
            } else if (op == 10) {
                destX += 2;
                destY += 1;
            } else if (op == 11) {
                destX -= 2;
                destY += 2;
            } else if (op == 12) {
                destX -= 1;
                destY += 2;
            } else if (op == 13) {
                destY += 2;
            } else if (op == 14) {
                destX += 1;
                destY += 2;
            } else if (op == 15) {
                destX += 2;
                destY += 2;
            }

            if (client.localPlayerIndex == index && (entity.sceneX < 1536 || entity.sceneY < 1536 || entity.sceneX >= 11776 || entity.sceneY >= 11776)) {
                entity.resetPath(destX, destY, 110283539);
                entity.pendingMove = false;
            } else {
                if (isHast) {
                    entity.pendingMove = true;
                    entity.pendingX = destX;
                    entity.pendingY = destY;

                } else {
                    entity.pendingMove = false;
                    entity.move(destX, destY, GroupDecoder.widgets[index], -1040200316);
                }
            }
        } else {
            if (buffer.readBits(1, -1873323447) == 0) { //Relative move
                // Twelve bits: two plane-change bits on top, then a 5-bit x offset and a 5-bit y
                // offset.
                int packed = buffer.readBits(12, 991047494);
                int dir = packed >> 10; //Extract plane change bits

                //Largest positive number in a signed 5-bit integer is 15, it is used to
                //check whether the bit sign is either positive or negative
                int dx = packed >> 5 & 31;
                if (dx > 15) {
                    // For example, a field of 30 becomes -2, so each offset spans -16 to 15.
                    dx -= 32;
                }

                int dy = packed & 31;
                if (dy > 15) {
                    dy -= 32;
                }

                int newX = dx + entity.pathX[0];
                int newY = entity.pathY[0] + dy;

                if (index == client.localPlayerIndex && (entity.sceneX < 1536 || entity.sceneY < 1536 || entity.sceneX >= 11776 || entity.sceneY >= 11776)) {
                    entity.resetPath(newX, newY, 295051312);
                    entity.pendingMove = false;
                } else {
                    if (isHast) {
                        entity.pendingMove = true;
                        entity.pendingX = newX;
                        entity.pendingY = newY;
                    } else {
                        entity.pendingMove = false;
                        entity.move(newX, newY, GroupDecoder.widgets[index], -820542124);
                    }
                }

                // The addition happens before the mask, so the plane wraps within 0 to 3. For
                // example, plane 3 with dir 2 becomes 1.
                entity.plane = (byte) (entity.plane + dir & 3);
                // The local player's new plane is mirrored into WidgetType.mwValue.
                if (client.localPlayerIndex == index) {
                    WidgetType.mwValue = entity.plane;
                }
            } else {
                int packed = buffer.readBits(30, 13394329);

                //Extract plane and coordinate bits
                int dir = packed >> 28;
                int localX = packed >> 14 & 16383;
                int localY = packed & 16383;
                // The 14-bit value is added to the entity's coordinate plus base, wrapped to 14
                // bits, and then the base is removed, so it acts as a wrapped delta. For example,
                // with base plus pathX[0] equal to 3200 and localX 16380, (19580 & 16383) is 3196,
                // a move of -4.
                int newX = (localX + (TextField.counter + entity.pathX[0]) & 16383) - TextField.counter;
                int newY = (localY + (entity.pathY[0] + client.baseY) & 16383) - client.baseY;

                if (client.localPlayerIndex == index && (entity.sceneX < 1536 || entity.sceneY < 1536 || entity.sceneX >= 11776 || entity.sceneY >= 11776)) {
                    entity.resetPath(newX, newY, -474011743);
                    entity.pendingMove = false;
                } else {
                    if (isHast) {
                        entity.pendingMove = true;
                        entity.pendingX = newX;
                        entity.pendingY = newY;
                    } else {
                        entity.pendingMove = false;
                        entity.move(newX, newY, GroupDecoder.widgets[index], -1522550990);
                    }
                }
                entity.plane = (byte) (entity.plane + dir & 3);
                if (index == client.localPlayerIndex) {
                    WidgetType.mwValue = entity.plane;
                }
            }
        }
    }

    /**
     * On a cache miss, this reads file id of group 9. A missing file still yields a definition
     * with only its id set, postDecode runs either way, and the result is cached, so later calls
     * return the same object.
     */
    public static ActorDefinition loadDefinition(int id, short extra) {
        ActorDefinition definition = (ActorDefinition) ActorDefinition.cache.get(id);
        if (null == definition) {
            byte[] data = SourcePair.left.getFileDataAt(9, id, (byte) 1);
            ActorDefinition created = new ActorDefinition();
            created.id = id;
            if (null != data) {
                created.decode(new PacketBuffer(data), -992361699);
            }

            created.postDecode((byte) -20);
            ActorDefinition.cache.put(created, id);
            definition = created;
        }

        return definition;
    }

    ScriptOpcode(ScriptBlock scriptBlock) {
        this.scriptBlock = scriptBlock;
        this.name = null;
    }
}
