package unnamed;

import java.io.IOException;

/**
 * Reads the game server's packets: the opcode through the packet cipher, the size from the Opcode
 * kinds (-1 a byte, -2 a short of length first), then the handler.
 *
 * No file fixes which kind is which packet; each packet takes the lowest kind of its size:
 * 0 player update, 2 NPC update, 3 region, 7 inventory (-2, with the component it is shown in); 27 game message (-1); 1 root
 * interface (2); 97 small varp (3); 4 varp (6); 8 keep-alive (0); later packets from the kinds
 * set aside for them: 33 reflection check (-2, answered as client kind 69), 89 hint arrow (7); 24 open
 * and 10 close a sub-interface (7, 4); 57 log in again (0); 9 zone batch (-2). The stand-in uses the same,
 * and takes the walk request as the lowest client packet type of size -1 no sender uses (26).
 * Social: 15 friends list, 18 ignore list, 20 friends chat joined, 21 clan settings, 25 clan
 * settings change, 29 clan channel, 30 clan channel change (-2); 56 friends chat member (-1);
 * 14 friends chat left (0).
 * Camera: 6 to a position, 26 turned to look (6); 11 back to following the player (0).
 * 44 chunk region (-2).
 * Inventory (client kinds, MenuActions.carryOut): use-on 27 item (16), 17 NPC or player (11), 56
 * location or ground item (15); spell-on the same, 58, 47, 82; 75 a swap of two slots (8).
 */
public final class ServerPackets {

	/**
	 * Indexed by kind id; every id must be below 113 or loading the class fails.
	 */
	static final Opcode[] KINDS = new Opcode[113];
	/** The packet being read, null between packets. */
	static Opcode current;
	/** The region whose map files are still downloading, -1 for none. */
	static int pendingChunkX = -1;
	static int pendingChunkY;
	/**
	 * By plane and chunk of the scene, the chunk a chunk region copies there (its plane << 24 |
	 * chunk x << 13 | chunk y << 2 | rotation), -1 for none; null for a region of map squares.
	 */
	static int[][][] regionChunks;

	static {
		for (java.lang.reflect.Field field : Opcode.class.getFields()) {
			// The kinds only: Opcode's public instance field is no packet kind.
			if (field.getType() != Opcode.class) {
				continue;
			}
			try {
				Opcode kind = (Opcode) field.get(null);
				// Two kinds with one id: the later field wins, and getFields gives no fixed order.
				ServerPackets.KINDS[kind.id] = kind;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Handles every packet that has wholly arrived; a lost connection marks it failed, and a
	 * connection marked failed here or by a write since (the keep-alive, a walk) is given up.
	 */
	static void readAll() {
		PacketWriter writer = client.packetWriter;
		try {
			// A region whose files were missing is retried first on every call; packets are read
			// either way.
			if (ServerPackets.pendingChunkX != -1) {
				ServerPackets.loadRegion();
			}
			// Stops at the first packet not wholly arrived, or once the socket is gone.
			for (boolean more = true; more && writer.socket != null;) {
				more = ServerPackets.read(writer);
			}
		} catch (IOException e) {
			// Only flagged here; the logout runs below, outside the try.
			client.connectionFailed = true;
		}
		if (client.connectionFailed) {
			// Cleared first, so one failure logs out once.
			client.connectionFailed = false;
			MapRegion2.handleLogout((byte) 0);
		}
	}

	static boolean read(PacketWriter writer) throws IOException {
		PacketBuffer2 buffer = writer.inBuffer;
		StreamConnection socket = writer.socket;
		// current survives between calls: once its opcode byte is taken, the rest may arrive later
		// without the opcode being read again.
		if (ServerPackets.current == null) {
			if (!socket.isAvailable(1, 0)) {
				return false;
			}
			socket.readBlock(buffer.data, 0, 1, 0);
			// The cipher advances once per packet, so this runs exactly once for each: byte 10
			// with cipher value 250 gives (10 - 250) & 255 = 16.
			ServerPackets.current = ServerPackets.KINDS[buffer.data[0] - buffer.cipher.nextInt() & 255];
			// count holds the size kind (-1 or -2) until the length is read, then the body size.
			writer.count = ServerPackets.current.param;
		}
		if (writer.count < 0) {
			int bytes = -writer.count;
			if (!socket.isAvailable(bytes, 0)) {
				return false;
			}
			socket.readBlock(buffer.data, 0, bytes, 0);
			// Big-endian: bytes 1 and 44 give 300. count is no longer negative, so a later call
			// skips this step.
			writer.count = bytes == 1 ? buffer.data[0] & 255 : (buffer.data[0] & 255) << 8 | buffer.data[1] & 255;
		}
		if (!socket.isAvailable(writer.count, 0)) {
			return false;
		}
		socket.readBlock(buffer.data, 0, writer.count, 0);
		// The body overwrites the length bytes in data; handlers read from 0.
		buffer.position = 0;
		Opcode kind = ServerPackets.current;
		// Cleared before the handler runs, so the next call starts with a new opcode.
		ServerPackets.current = null;
		ServerPackets.handle(kind.id, buffer, writer.count);
		return true;
	}

	static void handle(int id, PacketBuffer2 buffer, int length) {
		if (id == 0) {
			UrlBuilder.readSyncBlock(buffer, length, 0);
		} else if (id == 2) {
			ItemSlotType.readLocalPlayerUpdates(false, buffer, 0);
		} else if (id == 3) {
			ServerPackets.rebuildRegion(buffer, false);
		} else if (id == 44) {
			// Chunk region (kind 44): the region's fields, then the chunks it copies.
			ServerPackets.rebuildRegion(buffer, true);
		} else if (id == 7) {
			// The component it is shown in (-1 none), inventory id, slot count, then per slot the item
			// id + 1 and the count (255: an int follows). A type-2 grid takes them in its slots.
			int component = buffer.readInt(0);
			// Only a type-2 grid takes the slots; component -1 leaves the grid out.
			ScriptState grid = component == -1 ? null : ModelLoader.findFrame(component, (byte) 0);
			int inventory = buffer.readUnsignedShort(1);
			int slots = buffer.readUnsignedShort(1);
			for (int slot = 0; slot < slots; ++slot) {
				// Items come as id + 1: 0 is an empty slot (-1).
				int item = buffer.readUnsignedShort(1) - 1;
				int count = buffer.readUnsignedByte(953878016);
				// 255 is the escape: a count of 254 is one byte, 255 or more is 255 then an int.
				count = count == 255 ? buffer.readInt(0) : count;
				CollisionMap.setEntry(inventory, slot, item, count, (byte) 0);
				if (grid != null && grid.type == 2 && slot < grid.childXs.length) {
					// The grid keeps id + 1, so 0 stays empty there; slots past its length are
					// stored but not shown.
					grid.childXs[slot] = item + 1;
					grid.childYs[slot] = count;
				}
			}
			// A ring of 32: change n goes to (n - 1) & 31, so the 33rd overwrites the first.
			client.inventoryChanges[++client.inventoryChangeCount - 1 & 31] = inventory;
		} else if (id == 27) {
			int type = buffer.readUnsignedByte(953878016);
			Messages.addMessage(type, "", buffer.readCString(1), 0);
		} else if (id == 1) {
			client.rootInterface = buffer.readUnsignedShort(1);
			// Lays out only a loaded root; the area effects are spawned either way.
			if (SlotRegistry.ensureLoaded(client.rootInterface, 0)) {
				SceneRenderer.syncNpcs(ModelTable.components[client.rootInterface], -1, GameApplet.width, TileType.counter, false, 0);
			}
			SoundLoader.spawnAreaEffects(client.rootInterface, (byte) 0);
		} else if (id == 24) {
			// Sub-interface (7): the component it opens in (int), its group (short), its type (byte).
			int component = buffer.readInt(0);
			int group = buffer.readUnsignedShort(1);
			ServerPackets.openSubInterface(component, group, buffer.readUnsignedByte(0));
		} else if (id == 10) {
			// Sub-interface closed (4): the component it was open in.
			PooledRequest meta = (PooledRequest) client.openInterfaces.find(buffer.readInt(0));
			if (meta != null) {
				ObjectFilter.closeWidget(meta, true, 0);
			}
		} else if (id == 57) {
			// The server ends the session: the title screen asks to log in again (screen 24).
			ModeUtil.applyMode(2, (byte) 0);
			GameStateControl.setState(10, 0);
		} else if (id == 97 || id == 4) {
			int varp = buffer.readUnsignedShort(1);
			int value = id == 97 ? buffer.readByte(0) : buffer.readInt(0);
			IntTables.buffer[varp] = value;
			// Both tables hold the value before applySetting runs.
			IntTables.indices[varp] = value;
			MemberRefTable.applySetting(varp, (byte) 0);
			// The same 32-entry ring as inventory changes.
			client.varChanges[++client.varChangeCount - 1 & 31] = varp;
		} else if (id == 50) {
			// Sound effect (kind 50, size 5): the effect, how many times it plays, its delay in cycles.
			ScriptEffects.trigger(buffer.readUnsignedShort(1), buffer.readUnsignedByte(953878016), buffer.readUnsignedShort(1), (byte) 0);
		} else if (id == 13) {
			// Song (kind 13, size 2): the track of Music Tracks to play, 65535 for none.
			int song = buffer.readUnsignedShort(1);
			// 65535 becomes -1.
			BoundedRange.updateTargetId(song == 65535 ? -1 : song, 0);
		} else if (id == 15) {
			// Friends list (kind 15): records until the end, as ResourceWidths.readEntries reads them;
			// the log-in and log-out notices it queues go to the chat.
			ResourceWidths friends = ClientState2.playerState.model;
			friends.readEntries(buffer, length, 0);
			ClientState2.playerState.listStatus = 2;
			client.friendsCycle = client.cycle;
			// Drains the queue, so each notice is shown once; a slot above 0 means logged in.
			for (ResourceIndex notice; (notice = (ResourceIndex) friends.pendingQueue.pollFirst()) != null;) {
				Messages.addMessage(5, "", notice.keyHolder.getName((short) 0) + (notice.slot > 0 ? " has logged in." : " has logged out."), 0);
			}
		} else if (id == 18) {
			// Ignore list (kind 18): the friends records' renamed flag, name and previous name.
			ServerPackets.readIgnores(buffer, length);
			client.friendsCycle = client.cycle;
		} else if (id == 20) {
			// Friends chat joined (kind 20): the full update of version 2 (a short member count).
			ValueType.sink = new FriendChat(ClientState2.playerState.mode, dummy -> RequestHeaders.sharedList.definition);
			ValueType.sink.readFullUpdate(buffer, 2, (byte) 0);
			client.clanCycle = client.cycle;
		} else if (id == 56) {
			// Friends chat member joins, changes or leaves (kind 56).
			ValueType.sink.readFriendUpdate(buffer, 0);
			client.clanCycle = client.cycle;
		} else if (id == 14) {
			// Friends chat left (kind 14).
			ValueType.sink = null;
			client.clanCycle = client.cycle;
		} else if (id == 21) {
			// Clan settings (kind 21): the slot, then the record; none when the packet ends there.
			int slot = buffer.readUnsignedByte(0);
			client.writers[slot] = buffer.position < length ? new RenderWriter(buffer) : null;
			client.clanSettingsCycle = client.cycle;
		} else if (id == 25) {
			// Clan settings change (kind 25): the slot, then the block of changes.
			int slot = buffer.readUnsignedByte(0);
			new ScriptBlock(buffer).render(client.writers[slot], (byte) 0);
			client.clanSettingsCycle = client.cycle;
		} else if (id == 29) {
			// Clan channel (kind 29): the slot, then name, mode, level, a short member count and each
			// member as an add-member change; none when the packet ends after the slot.
			int slot = buffer.readUnsignedByte(0);
			// The slot is set, or emptied, before the members are read.
			ClanChannel channel = client.entryLists[slot] = buffer.position < length ? new ClanChannel() : null;
			if (channel != null) {
				channel.name = buffer.readCString(0);
				channel.mode = buffer.readByte(0);
				channel.level = buffer.readByte(0);
				for (int count = buffer.readUnsignedShort(0); count > 0; --count) {
					ServerPackets.applyChannelChange(channel, new ScriptOpcodeB(null), buffer);
				}
			}
			client.clanCycle = client.cycle;
		} else if (id == 30) {
			// Clan channel change (kind 30): the slot, then changes until 0: 1 adds, 2 updates,
			// 3 removes a member.
			ClanChannel channel = client.entryLists[buffer.readUnsignedByte(0)];
			ModelOwner owner = new ModelOwner();
			for (int change; (change = buffer.readUnsignedByte(0)) != 0;) {
				// Any value but 1 or 2 is taken as a removal.
				ServerPackets.applyChannelChange(channel, change == 1 ? new ScriptOpcodeB(owner) : change == 2 ? new ShapeAttribute(owner) : new MemberRefSlot(owner), buffer);
			}
			client.clanCycle = client.cycle;
		} else if (id == 9) {
			// Zone batch: the zone's scene x and y, then zone updates (a Messages id and its
			// payload) until the packet ends, each placed within that zone.
			RegionOrigin.baseX = buffer.readUnsignedByte(0);
			WidgetHelper.baseY = buffer.readUnsignedByte(0);
			// Each update is placed from the bases set above, and must read exactly its payload or
			// the ones after it are misread.
			while (buffer.position < length) {
				SampleResampler.handleServerPacket(Messages.KINDS[buffer.readUnsignedByte(0)], (byte) 0);
			}
		} else if (id == 89) {
			// Hint arrow: its type (1 an NPC, 2 a tile, 10 a player), the NPC or player index, the
			// tile's world x and y.
			client.hintArrowType = buffer.readUnsignedByte(953878016);
			// One index fills both; hintArrowType tells which applies.
			client.hintArrowNpc = client.hintArrowPlayer = buffer.readUnsignedShort(1);
			client.hintArrowX = buffer.readUnsignedShort(1);
			client.hintArrowY = buffer.readUnsignedShort(1);
		} else if (id == 33) {
			MemberRefSlot.loadMemberRefs(buffer, length, (short) 0);
		} else if (id == 6) {
			// Camera to a position (6): the scene tile x and y, how high over the ground there, the
			// base step and the per-mille step towards it; the angles stay unless it turns too.
			int x = buffer.readUnsignedByte(0) * 128 + 64;
			// Tile to scene units, 128 a tile, at the tile's centre: tile 10 gives 1344.
			int y = buffer.readUnsignedByte(0) * 128 + 64;
			MapRegion.instanceCount = x;
			PendingRequest.cameraTargetZ = y;
			// The short is taken from the ground height there: ground -200 and 300 give -500.
			Database.cameraTargetY = SpriteCache.getHeight(x, y, WidgetType.mwValue, 0) - buffer.readUnsignedShort(1);
			Landscape.cameraMoveStep = buffer.readUnsignedByte(0);
			GroupDecoder.tempCounter = buffer.readUnsignedByte(0);
			if (!client.cameraTurning) {
				ModelUpdater.cameraTargetPitch = client.cameraPitch;
				// Without a turn under way the angle targets become the current angles, so the
				// camera only moves; a turn already set keeps its targets.
				ThreadFactoryImpl.unusedFlags = client.cameraYaw;
			}
			client.cameraMoving = true;
			client.serverCamera = true;
		} else if (id == 26) {
			// Camera turned to look (6): the pitch and yaw, the base step and the per-mille step
			// towards them; the position stays unless it moves too.
			ModelUpdater.cameraTargetPitch = buffer.readUnsignedShort(1);
			ThreadFactoryImpl.unusedFlags = buffer.readUnsignedShort(1);
			PlayerNameState.instanceCount = buffer.readUnsignedByte(0);
			BrowserLauncher.tvCounter = buffer.readUnsignedByte(0);
			if (!client.cameraMoving) {
				MapRegion.instanceCount = RenderWriter.counter;
				Database.cameraTargetY = ObjectDefinitionComparator.sortPass;
				// Likewise the position targets keep the current values while no move is under
				// way.
				PendingRequest.cameraTargetZ = GameLoader.lastProgress;
			}
			client.cameraTurning = true;
			client.serverCamera = true;
		} else if (id == 11) {
			// Camera reset (0): it follows the local player again.
			client.cameraMoving = false;
			// All three flags drop together; a later 6 or 26 starts from clear state.
			client.cameraTurning = false;
			client.serverCamera = false;
		}
	}

	static void applyChannelChange(ClanChannel channel, BaseSlot change, PacketBuffer buffer) {
		// The whole change is read before any of it is applied.
		change.readFrom(buffer, (byte) 0);
		change.writeTo(channel, 0);
	}

	/**
	 * The ignore list: records until the end, each its renamed flag (1), name and previous name; a
	 * renamed entry is found under its previous name. The list is sorted once, as the friends list.
	 */
	static void readIgnores(PacketBuffer buffer, int length) {
		IgnoreList ignores = ClientState2.playerState.stateJ;
		while (buffer.position < length) {
			boolean renamed = buffer.readUnsignedByte(0) == 1;
			NameHolder name = new NameHolder(buffer.readCString(0), ClientState2.playerState.mode);
			NameHolder previous = new NameHolder(buffer.readCString(0), ClientState2.playerState.mode);
			EntryBase entry = ignores.getByKey(name, (byte) 0);
			// The previous name is tried only for a renamed record whose new name is not listed.
			if (entry == null && renamed) {
				entry = ignores.getByKey(previous, (byte) 0);
			}
			if (entry != null) {
				ignores.update(entry, name, previous, 0);
			} else if (!ignores.isFull(0)) {
				ignores.insertEntry(name, previous, 0);
			}
		}
		// Sorted once after every record, not per insert.
		ignores.sort(0);
	}

	/**
	 * Opens group in the component with the packed id component (an interface open there before is
	 * closed), lays the root interface out again with it and queues its onLoad scripts.
	 */
	static void openSubInterface(int component, int group, int type) {
		PooledRequest meta = (PooledRequest) client.openInterfaces.find(component);
		if (meta != null) {
			// Reopening the same group there passes false; any other group passes true.
			ObjectFilter.closeWidget(meta, meta.sortKeyB != group, 0);
		}
		meta = new PooledRequest();
		meta.sortKeyA = type;
		meta.sortKeyB = group;
		client.openInterfaces.insert(meta, component);
		// Layout waits for a root interface that is set and loaded.
		if (client.rootInterface != -1 && SlotRegistry.ensureLoaded(client.rootInterface, 0)) {
			SceneRenderer.syncNpcs(ModelTable.components[client.rootInterface], -1, GameApplet.width, TileType.counter, false, 0);
		}
		SoundLoader.spawnAreaEffects(group, (byte) 0);
	}

	/**
	 * Region: the chunk (8 tiles) the player is in, as two shorts; the scene is the 13 by 13 chunks
	 * around it. Before the first, the bit-packed start of the player list: the local player's
	 * plane, x and y (2, 14 and 14 bits), then the 18-bit region of every other slot (plane, region
	 * x and y: 2, 8 and 8 bits), kept in processExtended's packing. A chunk region then lists, per
	 * plane, chunk x and chunk y of the scene, the chunk it copies: a set bit, then its plane, chunk
	 * x, chunk y and rotation (2, 11, 11 and 2 bits); a clear bit for none.
	 */
	static void rebuildRegion(PacketBuffer2 buffer, boolean chunks) {
		int chunkX = buffer.readUnsignedShort(1);
		int chunkY = buffer.readUnsignedShort(1);
		// The scene starts 6 chunks (48 tiles) south-west of the player's chunk: chunk 400 puts
		// the base at 3152; dx is the base's move in tiles.
		int dx = (chunkX - 6) * 8 - TextField.counter;
		int dy = (chunkY - 6) * 8 - client.baseY;
		TextField.counter += dx;
		client.baseY += dy;
		// An empty local slot means the first region since log in; only then does the player list
		// follow.
		if (client.entities[client.localPlayerIndex] == null) {
			buffer.startBitAccess(0);
			Entity local = client.entities[client.localPlayerIndex] = new Entity();
			local.flagKey = client.localPlayerIndex;
			int position = buffer.readBits(30, 0);
			local.plane = position >> 28;
			// 30 bits: plane in bits 28-29, world x in 14-27, y in 0-13; taking the base away
			// gives scene tiles.
			local.resetPath((position >> 14 & 0x3fff) - TextField.counter, (position & 0x3fff) - client.baseY, 0);
			RequestHeaders.sharedList = local;
			WidgetType.mwValue = local.plane;
			GroupDecoder.index = 0;
			GroupDecoder.count = 0;
			GroupDecoder.ids[++GroupDecoder.index - 1] = client.localPlayerIndex;
			// Slot 0 is never listed.
			for (int i = 1; i < 2048; ++i) {
				// A new list: no slot was left out of an update yet.
				GroupDecoder.data[i] = 0;
				if (i != client.localPlayerIndex) {
					int region = buffer.readBits(18, 0);
					// Repacked to plane << 28 | x << 14 | y: 1 << 16 | 50 << 8 | 50 becomes 1 <<
					// 28 | 50 << 14 | 50.
					GroupDecoder.widths[i] = (region >> 16 << 28) + ((region >> 8 & 0xff) << 14) + (region & 0xff);
					GroupDecoder.offsets[++GroupDecoder.count - 1] = i;
				}
			}
			buffer.endBitAccess((byte) 0);
		} else {
			// Everyone known keeps their world position in the moved scene.
			for (Entity entity : client.entities) {
				if (entity != null) {
					// Scene coordinates shift against the base: with the base 8 tiles further east
					// (dx 8), scene x 30 becomes 22.
					entity.resetPath(entity.pathX[0] - dx, entity.pathY[0] - dy, 0);
				}
			}
			for (Player npc : client.players) {
				if (npc != null) {
					npc.moveTo(npc.pathX[0] - dx, npc.pathY[0] - dy, true, 0);
				}
			}
		}
		// Stays null for a region of map squares, which loadRegion checks.
		ServerPackets.regionChunks = null;
		if (chunks) {
			ServerPackets.regionChunks = new int[4][13][13];
			buffer.startBitAccess(0);
			for (int plane = 0; plane < 4; ++plane) {
				for (int x = 0; x < 13; ++x) {
					for (int y = 0; y < 13; ++y) {
						// Plane 1, chunk x 403, chunk y 400, rotation 2 reads as 1 << 24 | 403 <<
						// 13 | 400 << 2 | 2.
						ServerPackets.regionChunks[plane][x][y] = buffer.readBits(1, 0) == 1 ? buffer.readBits(26, 0) : -1;
					}
				}
			}
			buffer.endBitAccess((byte) 0);
		}
		// What the last region left goes: its locations, ground items, location changes and sounds.
		ChunkSection.viewBounds = new ViewBounds(4, 104, 104, TileData.heights);
		client.groundItems = new NodeList[4][104][104];
		LocationSpawner.pending.clear();
		for (MapTileSetter source = (MapTileSetter) MapTileSetter.sources.takeFirst(); source != null; source = (MapTileSetter) MapTileSetter.sources.nextNode()) {
			if (source.stream != null) {
				source.stream.advance(1);
			}
		}
		MapTileSetter.sources.clear();
		// The scene loads at once if its files are in; otherwise readAll retries.
		ServerPackets.pendingChunkX = chunkX;
		ServerPackets.pendingChunkY = chunkY;
		ServerPackets.loadRegion();
	}

	/**
	 * Decodes the terrain, then the locations, of the 64-tile map squares under the scene once all
	 * are downloaded; each square's locations are in the file named like its terrain with "l".
	 */
	static void loadRegion() {
		if (ServerPackets.regionChunks != null) {
			ServerPackets.loadChunks();
			return;
		}
		CacheArchive maps = ServerState.mapArchive;
		// Squares are 8 chunks wide: player chunk 400 spans chunks 394 to 406, squares 49 and 50.
		int fromX = (ServerPackets.pendingChunkX - 6) / 8;
		int fromY = (ServerPackets.pendingChunkY - 6) / 8;
		int toX = (ServerPackets.pendingChunkX + 6) / 8;
		int toY = (ServerPackets.pendingChunkY + 6) / 8;
		for (int x = fromX; x <= toX; ++x) {
			for (int y = fromY; y <= toY; ++y) {
				for (String name : new String[] {"m" + x + "_" + y, "l" + x + "_" + y}) {
					// A file absent from the archive is not waited for; one present but not ready
					// ends this try with pendingChunkX still set.
					if (maps.getGroupId(name, (byte) 1) != -1 && !maps.isFileReadyByName(name, "", (byte) 0)) {
						return;
					}
				}
			}
		}
		// Cleared only once every file is ready, so the old scene stays until then.
		ServerPackets.clearScene();
		// All terrain goes in before any locations.
		for (int x = fromX; x <= toX; ++x) {
			for (int y = fromY; y <= toY; ++y) {
				String name = "m" + x + "_" + y;
				if (maps.getGroupId(name, (byte) 1) != -1) {
					// Scene offset of the square: base 3152 puts square 49 at 3136 - 3152 = -16.
					SceneUtil.loadRegion(maps.getFileData(name, "", (byte) 0), x * 64 - TextField.counter, y * 64 - client.baseY, TextField.counter, client.baseY, client.collisionMaps, 0);
				}
			}
		}
		for (int x = fromX; x <= toX; ++x) {
			for (int y = fromY; y <= toY; ++y) {
				String name = "l" + x + "_" + y;
				if (maps.getGroupId(name, (byte) 1) != -1) {
					ServerPackets.loadLocations(maps.getFileData(name, "", (byte) 0), x * 64 - TextField.counter, y * 64 - client.baseY, 0, -1);
				}
			}
		}
		GameView.minimapPlane = -1;
	}

	/**
	 * Builds a chunk region once the map squares it copies from are downloaded: the terrain of
	 * each copied chunk turned by its rotation, then the heights of the chunks with none spread
	 * from their neighbours west and south, then the locations of each copied chunk.
	 */
	static void loadChunks() {
		CacheArchive maps = ServerState.mapArchive;
		int[][][] chunks = ServerPackets.regionChunks;
		for (int plane = 0; plane < 4; ++plane) {
			for (int x = 0; x < 13; ++x) {
				for (int y = 0; y < 13; ++y) {
					for (String name : new String[] {ServerPackets.squareName("m", chunks[plane][x][y]), ServerPackets.squareName("l", chunks[plane][x][y])}) {
						// Chunks with no copy give null names and are skipped.
						if (name != null && maps.getGroupId(name, (byte) 1) != -1 && !maps.isFileReadyByName(name, "", (byte) 0)) {
							return;
						}
					}
				}
			}
		}
		ServerPackets.clearScene();
		for (int plane = 0; plane < 4; ++plane) {
			for (int x = 0; x < 13; ++x) {
				for (int y = 0; y < 13; ++y) {
					int copy = chunks[plane][x][y];
					String name = ServerPackets.squareName("m", copy);
					if (name != null && maps.getGroupId(name, (byte) 1) != -1) {
						// The copied chunk's first tile in its square; its tiles take the heights
						// of their own world tiles, (chunkX - x) * 8 on from this chunk's.
						int chunkX = copy >> 13 & 2047;
						// Tiles within the square: chunk x 403 starts at (403 & 7) * 8 = 24.
						int chunkY = copy >> 2 & 2047;
						ScriptBlock.applyTileBlending(maps.getFileData(name, "", (byte) 0), plane, x * 8, y * 8, copy >> 24 & 3, (chunkX & 7) * 8, (chunkY & 7) * 8, copy & 3, (chunkX - x) * 8, (chunkY - y) * 8, client.collisionMaps, 0);
					}
				}
			}
		}
		for (int plane = 0; plane < 4; ++plane) {
			for (int x = 0; x < 13; ++x) {
				for (int y = 0; y < 13; ++y) {
					String name = ServerPackets.squareName("m", chunks[plane][x][y]);
					if (name == null || maps.getGroupId(name, (byte) 1) == -1) {
						// Runs after every copied chunk's terrain is decoded, since it spreads
						// from neighbours.
						TileUtil.propagateTileOverlay(plane, x * 8, y * 8, 0);
					}
				}
			}
		}
		for (int plane = 0; plane < 4; ++plane) {
			for (int x = 0; x < 13; ++x) {
				for (int y = 0; y < 13; ++y) {
					String name = ServerPackets.squareName("l", chunks[plane][x][y]);
					if (name != null && maps.getGroupId(name, (byte) 1) != -1) {
						// Locations come last, onto the finished terrain.
						ServerPackets.loadLocations(maps.getFileData(name, "", (byte) 0), x * 8, y * 8, plane, chunks[plane][x][y]);
					}
				}
			}
		}
		GameView.minimapPlane = -1;
	}

	/** The region's files are in: the scene, its tile arrays and collision maps are cleared for them. */
	static void clearScene() {
		// With pendingChunkX -1, readAll stops retrying this region.
		ServerPackets.pendingChunkX = -1;
		PairKey.initArrays(0);
		MapTileSetter.clearAll(0);
		for (int plane = 0; plane < 4; ++plane) {
			client.collisionMaps[plane].reset(0);
		}
	}

	/** The map file (kind "m" terrain, "l" locations) of the square holding a copied chunk; null for none. */
	static String squareName(String kind, int copy) {
		// Square = chunk >> 3: chunk x 403 and chunk y 400 give "m50_50".
		return copy == -1 ? null : kind + (copy >> 16 & 255) + "_" + (copy >> 5 & 255);
	}

	/**
	 * The locations of one map square whose south-west tile is scene tile x, y: runs of one
	 * location id each (the id as a big smart, added to the last, 0 ending the file), and in a run
	 * per location its packed position (plane << 12 | x << 6 | y, as a smart added to the last plus
	 * one, 0 ending the run) and a byte of shape << 2 | rotation. Those off the scene, or on its
	 * edge, are left out. For a copied chunk (copy as in regionChunks, else -1) only the
	 * locations in that chunk are taken, onto the chunk whose south-west tile is x, y on plane,
	 * each turned about the chunk by its rotation.
	 */
	static void loadLocations(byte[] data, int x, int y, int toPlane, int copy) {
		PacketBuffer buffer = new PacketBuffer(data);
		// id starts at -1, so a first step of 1 is id 0; steps 5 then 3 give ids 4 and 7.
		for (int id = -1, idStep; (idStep = buffer.readBigSmart(0)) != 0;) {
			id += idStep;
			for (int position = 0, step; (step = buffer.readSmart(0)) != 0;) {
				// Each step counts one past the offset: a first step of 1 is position 0.
				position += step - 1;
				int attributes = buffer.readUnsignedByte(953878016);
				int plane = position >> 12;
				int tileX = x + (position >> 6 & 63);
				int tileY = y + (position & 63);
				int rotation = attributes & 3;
				if (copy != -1) {
					// Bits 9-11 and 3-5 of position are the chunk within the square; only the
					// copied chunk's plane and chunk pass.
					if (plane != (copy >> 24 & 3) || (position >> 9 & 7) != (copy >> 13 & 7) || (position >> 3 & 7) != (copy >> 2 & 7)) {
						continue;
					}
					// The location's size is needed to turn it within the chunk.
					SceneManager def = ValueType.loadEntry(id, (short) -2746);
					plane = toPlane;
					// The turned chunk-local x and y: the y is the x of a quarter turn further.
					tileX = x + MapRegion.rotateIndex(position >> 6 & 7, position & 7, copy & 3, def.sizeX, def.sizeY, rotation, 0);
					tileY = y + MapRegion.rotateIndex(position >> 6 & 7, position & 7, (copy & 3) + 1, def.sizeX, def.sizeY, rotation, 0);
					// Rotations add modulo 4: 3 and 2 give 1.
					rotation = rotation + copy & 3;
				}
				// Tiles 0 and 103, the scene's edge, are left out.
				if (tileX > 0 && tileY > 0 && tileX < 103 && tileY < 103) {
					ComponentBase.addLocation(plane, tileX, tileY, id, rotation, attributes >> 2, ChunkSection.viewBounds, client.collisionMaps[plane], 0);
				}
			}
		}
	}

	/**
	 * Walk here: the mouse, from the view's centre, is turned back through the camera (x, height,
	 * y as client.drawScene takes them) onto the ground at the local player's height, and the tile
	 * it meets is walked to.
	 */
	static void walkHere(int mouseX, int mouseY) {
		Entity local = RequestHeaders.sharedList;
		long below = SpriteCache.getHeight(local.sceneX, local.sceneY, WidgetType.mwValue, 0) - ObjectDefinitionComparator.sortPass;
		long pitchSin = Rasterizer.sine[client.cameraPitch];
		// The tables hold 16-bit fractions, hence the >> 16 below; long keeps the products from
		// overflowing.
		long pitchCos = Rasterizer.cosine[client.cameraPitch];
		long scale = Rasterizer.projectionScale;
		long divisor = mouseY * pitchCos + pitchSin * scale;
		// At or above the horizon the ray meets no ground.
		if (divisor <= 0) {
			return;
		}
		long forward = below * (pitchCos * scale - mouseY * pitchSin) / divisor;
		long right = mouseX * (below * pitchSin + forward * pitchCos >> 16) / scale;
		long yawSin = Rasterizer.sine[client.cameraYaw];
		long yawCos = Rasterizer.cosine[client.cameraYaw];
		// The addition binds before >> 7, so the sum in scene units becomes a tile: 1344 >> 7 =
		// 10.
		int x = RenderWriter.counter + (int) (right * yawCos - forward * yawSin >> 16) >> 7;
		int y = GameLoader.lastProgress + (int) (right * yawSin + forward * yawCos >> 16) >> 7;
		ServerPackets.sendWalk(x, y);
	}

	/** Asks to walk to scene tile x, y (sent as world x and y, two shorts) and flags the tile. */
	static void sendWalk(int x, int y) {
		Packet packet = Renderable.newPacket(ItemSlotType.slot26, client.packetWriter.cipher, 0);
		packet.buffer.writeByte(4, (short) 0);
		// World = scene + base: scene 10 with base 3152 sends 3162.
		packet.buffer.writeShort(x + TextField.counter, (byte) 0);
		packet.buffer.writeShort(y + client.baseY, (byte) 0);
		client.packetWriter.send(packet, (byte) 0);
		// The flag is kept in scene tiles, not world ones.
		client.destinationX = x;
		client.destinationY = y;
	}
}
