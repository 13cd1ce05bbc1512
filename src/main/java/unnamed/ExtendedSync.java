package unnamed;

public class ExtendedSync {

	/**
	 * Update of a player outside the local list, read from the bit stream. Type 0 adds the player
	 * at a tile of its stored region and returns true; types 1 to 3 move the stored region (plane
	 * only, one of eight neighbours, or any offset) and return false.
	 */
	static boolean processExtended(PacketBuffer2 buffer, int index, int dummy) {
		// The two-bit type is 0 to add the player; 1 to 3 only move the stored region.
		int type = buffer.readBits(2, 0);
		int region = GroupDecoder.widths[index];
		if (type == 0) {
			// A set bit puts a region update ahead of the add's own fields, read by the recursive
			// call.
			if (buffer.readBits(1, 0) != 0) {
				processExtended(buffer, index, dummy);
			}
			// These are tile offsets within the region's span of 8192: region x 3 with x 100 gives
			// 24676, before the base is subtracted.
			int x = buffer.readBits(13, 0);
			int y = buffer.readBits(13, 0);
			if (buffer.readBits(1, 0) == 1) {
				// The player's index is appended for a further update.
				GroupDecoder.masks[++GroupDecoder.baseIndex - 1] = index;
			}
			if (client.entities[index] != null) {
				// Adding a player whose slot is already taken breaks the stream's agreement with
				// the server.
				throw new RuntimeException();
			}
			// The region is read again because the recursive call may have moved it.
			region = GroupDecoder.widths[index];
			Entity entity = client.entities[index] = new Entity();
			entity.flagKey = index;
			if (GroupDecoder.models[index] != null) {
				entity.setModelData(GroupDecoder.models[index], 0);
			}
			entity.animId = GroupDecoder.colours[index];
			entity.pendingSpot = GroupDecoder.rows[index];
			entity.pathOrientations[0] = GroupDecoder.widgets[index];
			entity.plane = region >> 28;
			entity.resetPath(((region >> 14 & 0x3fff) << 13) + x - TextField.counter, ((region & 0x3fff) << 13) + y - client.baseY, 0);
			entity.pendingMove = false;
			return true;
		}
		// Region layout: plane in bits 28-29, x in bits 14-27, y in bits 0-13.
		int plane = region >> 28;
		int regionX = region >> 14 & 0x3fff;
		int regionY = region & 0x3fff;
		if (type == 1) {
			plane += buffer.readBits(2, 0);
		} else if (type == 2) {
			int packed = buffer.readBits(5, 0);
			plane += packed >> 3;
			int direction = packed & 7;
			// Directions 0 to 7 are the eight neighbours, row by row from south-west to north-east.
			regionX += direction == 0 || direction == 3 || direction == 5 ? -1 : direction == 2 || direction == 4 || direction == 7 ? 1 : 0;
			regionY += direction < 3 ? -1 : direction > 4 ? 1 : 0;
		} else {
			// The plane delta is in the top two bits, with signed byte offsets for x and y. For
			// example, 0x1FF01 gives plane +1, x -1 and y +1.
			int packed = buffer.readBits(18, 0);
			plane += packed >> 16;
			regionX += (byte) (packed >> 8);
			regionY += (byte) packed;
		}
		// The plane wraps modulo 4, and x and y wrap modulo 16384.
		GroupDecoder.widths[index] = ((plane & 3) << 28) + ((regionX & 0x3fff) << 14) + (regionY & 0x3fff);
		return false;
	}

	/**
	 * Writes the chars start..end of text as CP1252 bytes at data[offset]; chars without a CP1252
	 * byte become '?'. Returns the byte count.
	 */
	static int encodeString(CharSequence text, int start, int end, byte[] data, int offset, byte dummy) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			byte b = 63;
			// ASCII other than NUL, and 160 to 255, map to the same byte; every other char is
			// searched for in the table.
			if (c > 0 && c < 128 || c >= 160 && c <= 255) {
				b = (byte) c;
			} else {
				for (int k = 0; k < CharTables.cp1252.length; k++) {
					// c != 0 keeps NUL as '?' even when the table holds a zero.
					if (CharTables.cp1252[k] == c && c != 0) {
						b = (byte) (128 + k);
						break;
					}
				}
			}
			data[offset + i - start] = b;
		}
		// Each char takes one byte, so data needs end - start bytes free at offset.
		return end - start;
	}

	/**
	 * Decodes length UTF-8 bytes at data[offset] (one to three bytes per char, as written by
	 * PacketBuffer); malformed sequences give U+FFFD.
	 */
	static String decodeString(byte[] data, int offset, int length, byte dummy) {
		char[] chars = new char[length];
		int count = 0;
		int end = offset + length;
		for (int i = offset; i < end; ) {
			int b = data[i++] & 255;
			int c;
			if (b < 128) {
				c = b;
			} else if (b < 192) {
				// A continuation byte with no lead byte.
				c = 65533;
			} else if (b < 224) {
				if (i < end && (data[i] & 192) == 128) {
					c = (b & 31) << 6 | data[i++] & 63;
					// Overlong two-byte forms below 128 are rejected.
					if (c < 128) {
						c = 65533;
					}
				} else {
					c = 65533;
				}
			} else if (b < 240) {
				if (i + 1 < end && (data[i] & 192) == 128 && (data[i + 1] & 192) == 128) {
					c = (b & 15) << 12 | (data[i++] & 63) << 6 | data[i++] & 63;
					// Overlong three-byte forms below 2048 are rejected.
					if (c < 2048) {
						c = 65533;
					}
				} else {
					c = 65533;
				}
			} else {
				// Leads of 240 and up give one U+FFFD, and their continuation bytes give one each.
				c = 65533;
			}
			// There is never more than one char per byte, so length chars are always enough.
			chars[count++] = (char) c;
		}
		return new String(chars, 0, count);
	}
}
