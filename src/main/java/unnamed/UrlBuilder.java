/*
 * Builds the site base URL and decodes a block of entity update masks from a packet.
 */
package unnamed;

public class UrlBuilder {
	static String buildUrl(String host, boolean secure, int unused) {
		String scheme = secure ? "https://" : "http://";
		// Types 1, 2, 3 and 5 add a suffix to the host, type 4 replaces the host outright, and any
		// other type leaves it as it is.
		if (client.serverType == 1) {
			host = host + "-wtrc";
		} else if (2 == client.serverType) {
			host = host + "-wtqa";
		} else if (3 == client.serverType) {
			host = host + "-wtwip";
		} else if (5 == client.serverType) {
			host = host + "-wti";
		} else if (client.serverType == 4) {
			host = "local";
		}
		String partnerSuffix = "";
		if (null != Settings.partnerId) {
			partnerSuffix = "/p=" + Settings.partnerId;
		}
		// The result is the scheme, host, domain, language path, count path and optional partner
		// path, always ending in a slash.
		return new StringBuilder().append(scheme).append(host).append(".").append("game.example").append("/l=").append(ServerConfig.language)
				.append("/a=").append(PlayerNameState.totalCount).append(partnerSuffix).append("/").toString();
	}


	static final void readSyncBlock(PacketBuffer2 buffer, int expectedLength, int unusedArg) {
		int position = buffer.position;
		GroupDecoder.baseIndex = 0;
		// Fills GroupDecoder.masks with entity indices and sets baseIndex to how many there are.
		Precedence.processSyncFlags(buffer, 2050951825);
		for (int i = 0; i < GroupDecoder.baseIndex; i++) {
			int index = GroupDecoder.masks[i];
			Entity entity = client.entities[index];
			int flags = buffer.readUnsignedByte(953878016);
			if ((flags & 64) != 0) {
				// Bit 64 means a second byte follows, holding the high bits. Flags 65 followed by
				// a byte of 2 give 577.
				flags += buffer.readUnsignedByte(953878016) << 8;
			}
			ObjectDefinition2.applyUpdateMask(buffer, index, entity, flags, (byte) -77);
		}

		// Checks that the consumed byte count matches expectedLength, and throws with both numbers
		// if it does not.
		if (expectedLength != buffer.position - position) {
			throw new RuntimeException(buffer.position - position + " " + expectedLength);
		}
	}
}
