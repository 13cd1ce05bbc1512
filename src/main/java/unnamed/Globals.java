package unnamed;

import java.util.zip.CRC32;

public class Globals {

	// Shared checksum, cleared by ModeUtil.resetGlobal.
	static CRC32 instance = new CRC32();
}
