package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A world-map area: its names, origin tile, background colour and the sections that map game
 * tiles onto it. minX to maxY bound it in 64-tile regions of the map.
 */
public class Loc {

	int id = -1;
	String internalName;
	String name;
	TilePoint origin;
	int backgroundColour = -1;
	boolean isMain;
	int zoom = -1;
	List sections;
	/**
	 * The bounds start inverted (min at MAX_VALUE, max at 0), so any value a section extends them
	 * with replaces the start; with no sections, min stays above max.
	 */
	public int minX = Integer.MAX_VALUE;
	public int maxX = 0;
	public int minY = Integer.MAX_VALUE;
	public int maxY = 0;

	static BrowserLauncher[] values(byte dummy) {
		return new BrowserLauncher[] {BrowserLauncher.ZERO, BrowserLauncher.ONE, BrowserLauncher.TWO, BrowserLauncher.THREE, BrowserLauncher.FOUR};
	}

	/**
	 * Section types: 0 regions (MapRegion3), 1 chunk spans (RegionZone), 2 single chunks
	 * (RegionZoneAlt).
	 */
	void decode(PacketBuffer buffer, int id, short dummy) {
		this.id = id;
		this.internalName = buffer.readCString(910651022);
		this.name = buffer.readCString(910651022);
		this.origin = new TilePoint(buffer.readInt(-353043483));
		this.backgroundColour = buffer.readInt(-353043483);
		// Only the byte 1 marks the main area; any other value reads as false.
		this.isMain = buffer.readUnsignedByte(953878016) == 1;
		this.zoom = buffer.readUnsignedByte(953878016);
		int count = buffer.readUnsignedByte(953878016);
		this.sections = new LinkedList();
		for (int i = 0; i < count; i++) {
			// Each type byte is followed by that section's own data, which writeTo reads from the
			// same buffer, so sections must be read in order. An unknown type stops the decode.
			int type = buffer.readUnsignedByte(953878016);
			FrameSink section;
			if (type == 0) {
				section = new MapRegion3();
			} else if (type == 1) {
				section = new RegionZone();
			} else if (type == 2) {
				section = new RegionZoneAlt();
			} else {
				throw new IllegalStateException("");
			}
			section.writeTo(buffer, 0);
			this.sections.add(section);
		}
	}

	// Bounds are rebuilt from the sections.
	void finishLoad(int dummy) {
		// The bounds are reset first, so bounds from an earlier call do not carry over.
		this.minX = Integer.MAX_VALUE;
		this.maxX = 0;
		this.minY = Integer.MAX_VALUE;
		this.maxY = 0;
		for (Iterator it = this.sections.iterator(); it.hasNext(); ) {
			((FrameSink) it.next()).apply(this, 0);
		}
	}

	int getLevel(int dummy) {
		return this.id;
	}

	String getName(int dummy) {
		return this.name;
	}

	TilePoint getDefinition(byte dummy) {
		return this.origin;
	}

	int getRotation(byte dummy) {
		return this.zoom;
	}

	int nextSection(int dummy) {
		return this.backgroundColour;
	}

	int getMinX(int dummy) {
		return this.minX;
	}

	int getMaxX(int dummy) {
		return this.maxX;
	}

	int getMinY(byte dummy) {
		return this.minY;
	}

	int getMaxY(byte dummy) {
		return this.maxY;
	}

	boolean containsTile(int plane, int x, int y, int dummy) {
		for (Iterator it = this.sections.iterator(); it.hasNext(); ) {
			if (((FrameSink) it.next()).checkRange(plane, x, y, 0)) {
				return true;
			}
		}
		return false;
	}

	// Game tile to its position on this area's map, or null outside it.
	int[] getScreenPosition(int plane, int x, int y, int dummy) {
		// The first section in list order that covers the tile answers, so where sections overlap
		// the earlier one wins.
		for (Iterator it = this.sections.iterator(); it.hasNext(); ) {
			FrameSink section = (FrameSink) it.next();
			if (section.checkRange(plane, x, y, 0)) {
				return section.readArray(plane, x, y, 0);
			}
		}
		return null;
	}

	// Map position to the game tile it shows, or null where no section covers it.
	TilePoint getTileAt(int x, int y, byte dummy) {
		// Here too, the first section that is ready for the position gives the tile.
		for (Iterator it = this.sections.iterator(); it.hasNext(); ) {
			FrameSink section = (FrameSink) it.next();
			if (section.isReady(x, y, 0)) {
				return section.createHandle(x, y, 0);
			}
		}
		return null;
	}
}
