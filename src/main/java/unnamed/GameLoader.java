/*
 * Drives client startup as a state machine keyed on client.loadStage. Each call to advanceLoad
 * runs only the current stage, updates the loading message and progress step, and moves loadStage
 * on only when that stage's resources are ready, so the caller must keep calling it until the
 * final stage. Early stages create archive requests and later ones poll those same handles, decode
 * sprites, build the audio pipeline and texture cache, and store each archive into the static
 * fields that other classes read. The file also holds a 37-symbol charset with precomputed powers
 * of 37, and a branch-free bit counter.
 */
package unnamed;

public final class GameLoader {

	static int pendingCount;
	/**
	 * Thirty-seven symbols, one per power in powersOf37: the underscore at index 0, then 26
	 * lowercase letters, then the ten digits.
	 */
	public static final char[] charset = new char[]{'_', 'a',
			'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9' };
	static int lastProgress;
	/**
	 * Filled once by the static block below with 37^0 through 37^11, each computed as a double by
	 * Math.pow and then cast to long.
	 */
	static long[] powersOf37 = new long[12];

	static {
		for (int i = 0; i < powersOf37.length; ++i) {
			powersOf37[i] = (long) Math.pow(37.0D, (double) i);
		}

	}

	static void advanceLoad(byte dummy) {
		// Stage 0 allocates the four-level 104 by 104 view bounds, one collision map per level and
		// a 512 by 512 minimap sprite. It never waits, so the next call goes straight on to stage
		// 20.
		if (0 == client.loadStage) {
			ChunkSection.viewBounds = new ViewBounds(4, 104, 104, TileData.heights);

			for (int index = 0; index < 4; ++index) {
				client.collisionMaps[index] = new CollisionMap(104, 104);
			}

			ClientEnvironment.minimapSprite = new Sprite(512, 512);
			ByteConstants.loadingMessage = Strings.starting;
			ByteConstants.loadingStep = 5;
			client.loadStage = 20;
		} else if (20 == client.loadStage) {
			// Stage 20 only changes the message; the archive requests are made on the following
			// call.
			ByteConstants.loadingMessage = Strings.loadingAssets;
			ByteConstants.loadingStep = 10;
			client.loadStage = 30;
		} else if (30 == client.loadStage) {
			// Stage 30 creates one request for each archive index from 0 to 21 except 16, with
			// boolean flags that differ per archive. The handles stored here are the ones every
			// later stage polls, so this stage must run before any of them.
			SniTlsClient.tlsContext = MemberRefTable.createRequest(0, false, true,
					true, false, 1953973237);
			FriendChat.clientSettings = MemberRefTable.createRequest(1, false,
					true, true, false, 1281991152);
			TextLayout.handle = MemberRefTable.createRequest(2, true, false,
					true, false, 1343613809);
			ArchiveHolder.archive = MemberRefTable.createRequest(3, false, true,
					true, false, 2064263757);
			AnimatedLocation.sharedLoader = MemberRefTable.createRequest(4, false,
					true, true, false, 1375779776);
			ServerState.mapArchive = MemberRefTable.createRequest(5, true, true,
					true, false, 1431025315);
			SlotRegistry.modelCache = MemberRefTable.createRequest(6, true, true,
					true, false, 1425300527);
			CameraAbsDZ.modelsArchive = MemberRefTable.createRequest(7, false,
					true, true, false, 2054496677);
			ServerConstants.sharedSource = MemberRefTable.createRequest(8, false, true,
					true, false, 1809515926);
			CameraX.modelArchive = MemberRefTable.createRequest(9, false, true,
					true, false, 1270738695);
			HitTester.sharedTask = MemberRefTable.createRequest(10, false, true,
					true, false, 2126760362);
			SoundChannel.pool = MemberRefTable.createRequest(11, false, true,
					true, false, 1870564923);
			ArchiveSet.textureArchive = MemberRefTable.createRequest(12, false,
					true, true, false, 1493291493);
			BitmaskState.sharedResource = MemberRefTable.createRequest(13, true, false,
					true, false, 1891894295);
			ModeEntry.lmCache = MemberRefTable.createRequest(14, false, true, true,
					false, 1422288733);
			TimeState.callback = MemberRefTable.createRequest(15, false, true,
					true, false, 1423468569);
			CollisionMap.loader = MemberRefTable.createRequest(17, true,
					true, true, false, 1942560020);
			CameraDX.worldMapGeoArchive = MemberRefTable.createRequest(18, false,
					true, true, false, 1685039333);
			GameApplet.cacheHandle = MemberRefTable.createRequest(19, false,
					true, true, false, 1371345791);
			WidgetTextOverlay.worldMapGroundArchive = MemberRefTable.createRequest(20, false,
					true, true, false, 1899183113);
			GameCanvas.frame = MemberRefTable.createRequest(21, false, true,
					true, true, 2144792679);
			ByteConstants.loadingMessage = Strings.loadingScripts;
			ByteConstants.loadingStep = 20;
			client.loadStage = 40;
		} else if (client.loadStage == 40) {
			byte base = 0;
			// Weighted readiness: each term is getReadiness times its weight, divided by 100 with
			// truncation, so a models archive at 50 adds 50*55/100 = 27. The weights are 55 for
			// the models archive, 6, four at 4, eleven at 2 and four at 1, totalling 99; the
			// collision loader adds a flat 1 once it is ready and fully loaded, bringing the
			// maximum to 100.
			int progress = base +SniTlsClient.tlsContext.getReadiness( 499788298) * 4 / 100
					+ FriendChat.clientSettings.getReadiness(1443100897 ) * 4 / 100
					+ TextLayout.handle.getReadiness( 631506685) * 2 / 100
					+ ArchiveHolder.archive.getReadiness( -1522914992) * 2 / 100
					+ AnimatedLocation.sharedLoader.getReadiness( -1274535481)  * 6 / 100
					+ ServerState.mapArchive.getReadiness( 455123281) * 4 / 100
					+ SlotRegistry.modelCache.getReadiness(  1050706854) * 2 / 100
					+ CameraAbsDZ.modelsArchive.getReadiness(  2110859880) * 55 / 100
					+ ServerConstants.sharedSource.getReadiness( 1859097151) * 2 / 100
					+ CameraX.modelArchive.getReadiness(  -2049367077) * 2 / 100
					+ HitTester.sharedTask.getReadiness(1674783820 ) * 2 / 100
					+ SoundChannel.pool.getReadiness(-725654549) * 2 / 100
					+ ArchiveSet.textureArchive.getReadiness(-1696602466) * 2 / 100
					+ BitmaskState.sharedResource.getReadiness(437368878) * 2 / 100
					+ ModeEntry.lmCache.getReadiness(-878310312) * 2 / 100
					+ TimeState.callback.getReadiness( 	 -823278492) * 2 / 100
					+ GameApplet.cacheHandle.getReadiness(-654361289) / 100
					+ CameraDX.worldMapGeoArchive.getReadiness(499240292) / 100
					+ WidgetTextOverlay.worldMapGroundArchive.getReadiness(910488872) / 100
					+ GameCanvas.frame.getReadiness(1285629172) / 100
					+ (CollisionMap.loader.isReady(2058008546) && CollisionMap.loader.isAllLoaded((byte) 31) ? 1 : 0);
			// Anything short of exactly 100 keeps this stage waiting; a total of 0 leaves the
			// previous message unchanged rather than showing 0%.
			if (progress != 100) {
				if (progress != 0) {
					ByteConstants.loadingMessage = Strings.loadingPrefix + progress + "%";
				}

				ByteConstants.loadingStep = 30;
			} else {
				// Registers thirteen archives with Grid64 under display names, then builds
				// Settings from the collision loader; stage 50 later loads the config pack from
				// these Settings.
				Grid64.addEntry(SniTlsClient.tlsContext, "Animations",-1208127892);
				Grid64.addEntry(FriendChat.clientSettings, "Skeletons",619284421);
				Grid64.addEntry(AnimatedLocation.sharedLoader, "Sound FX",1885685367);
				Grid64.addEntry(ServerState.mapArchive, "Maps",472507130);
				Grid64.addEntry(SlotRegistry.modelCache, "Music Tracks",-1647179647);
				Grid64.addEntry(CameraAbsDZ.modelsArchive, "Models", 1459723047);
				Grid64.addEntry(ServerConstants.sharedSource, "Sprites",-1067189336);
				Grid64.addEntry(SoundChannel.pool, "Music Jingles",-1324683718);
				Grid64.addEntry(ModeEntry.lmCache, "Music Samples",-1924148433);
				Grid64.addEntry(TimeState.callback, "Music Patches", -86372110);
				Grid64.addEntry(GameApplet.cacheHandle, "World Map",2052368404);
				Grid64.addEntry(CameraDX.worldMapGeoArchive, "World Map Geography",-1625281808);
				Grid64.addEntry(WidgetTextOverlay.worldMapGroundArchive, "World Map Ground",-1662125155);
				Loader.settings = new Settings();
				Loader.settings.apply(CollisionMap.loader, (byte) 16);
				ByteConstants.loadingMessage = Strings.loadingSounds;
				ByteConstants.loadingStep = 30;
				client.loadStage = 45;
			}
		} else if (client.loadStage == 45) {
			// Stage 45 builds audio at 22050 Hz: the second argument passes the inverse of
			// highDetail, a mixer configured with 9 and 128 is fed by track 0, a second track
			// sized 2048 feeds an OutputSink, and a resampler runs at the same rate. It never
			// waits.
			AudioSystem.initAudio(22050, !client.highDetail, 2,  -1212696730);
			StreamTable mixer = new StreamTable();
			mixer.configure(9, 128,(byte)120);
			ConnectionPoller.activeTrack = MapTileSetter.createTrack(GameApplet.loader, 0, 22050 ,-613295096);
			ConnectionPoller.activeTrack.setSink(mixer,  -116833836);
			// TextRenderer receives the patch, sample and sound archives together with the mixer
			// built above.
			TextRenderer.patchArchive = TimeState.callback;
			TextRenderer.sampleArchive = ModeEntry.lmCache;
			TextRenderer.soundArchive = AnimatedLocation.sharedLoader;
			TextRenderer.mixer = mixer;
			CacheWriter.sharedCache = MapTileSetter.createTrack(GameApplet.loader, 1, 2048,366604399);
			PathBuffers.sink = new OutputSink();
			CacheWriter.sharedCache.setSink(PathBuffers.sink, 443591977);
			SharedState.browser = new SampleResampler(22050, StateInitializer.stateFlag);
			ByteConstants.loadingMessage = Strings.loadingMusic;
			ByteConstants.loadingStep = 35;
			client.loadStage = 50;
			// Built here because stage 50 calls resolve on it; it is backed by the sprites archive
			// and BitmaskState.sharedResource.
			TextEntry.resultCache = new ResultCache(ServerConstants.sharedSource, BitmaskState.sharedResource);

		} else if (client.loadStage == 50) {
			// Stage 50 repeats until the resolved list holds at least as many entries as
			// Key.getNames returns; for example 30 of 40 shows 75%. With zero names the size test
			// fails at once, so the percentage division is never reached.
			int spriteCount = Key.getNames( -843260831).length;
			client.sprites = TextEntry.resultCache.resolve(Key.getNames( -1547958530)
			,655550139);
			if (client.sprites.size() < spriteCount) {
				ByteConstants.loadingMessage = Strings.loadingWidgets + client.sprites.size() * 100 / spriteCount + "%";
				ByteConstants.loadingStep = 40;
			} else {
				// Pulls three sprites out of the list by the indexes Key holds, then loads the
				// config pack from the Settings built in stage 40.
				NodeChecker.hitSprite = (ClippedSprite) client.sprites.get(Key.hitIndex);
				PlayerSyncUtil.sharedHolder = (ClippedSprite) client.sprites.get(Key.sharedIndex);
				HeaderSpriteHolder.headerSprite = (ClippedSprite) client.sprites.get(Key.headerIndex);
				ConfigHolder.pack = Loader.settings.load((byte) -1);
				ByteConstants.loadingMessage = Strings.preparingCaches;
				ByteConstants.loadingStep = 40;
				client.loadStage = 60;
			}
		} else if (client.loadStage == 60) {
			// Stage 60 compares CacheWriter.countMatches over these two archives with the required
			// total computed below; for example 45 of 60 shows 75%.
			int loadedCount = CacheWriter.countMatches(HitTester.sharedTask,ServerConstants.sharedSource, 1342224866);
			byte base = 0;
			// Needs every entry in firstArchiveNames and secondArchiveNames, plus each extra name the sprite archive
			// actually holds (-1 means absent). When the total is 0, the check passes without
			// dividing.
			int requiredCount = base +ByteConstants.firstArchiveNames.length + ByteConstants.secondArchiveNames.length;
			String[] extraNames = ByteConstants.optionalNames;
			for (int index = 0; index < extraNames.length; index++) {
				String name = extraNames[index];
				if (ServerConstants.sharedSource.getGroupId(name,
						(byte) 1) != -1) {
					requiredCount++;
				}
			}
			if (loadedCount < requiredCount) {
				ByteConstants.loadingMessage = Strings.loadingConfigs + loadedCount * 100 / requiredCount + "%";
				ByteConstants.loadingStep = 50;
			} else {
				ByteConstants.loadingMessage = Strings.loadingPalettes;
				ByteConstants.loadingStep = 50;
				// Moves the game state to 5 before advancing to stage 70.
				GameStateControl.setState(5,1717042974);
				client.loadStage = 70;
			}
		} else if (70 == client.loadStage) {
			// Stage 70 waits first for the whole TextLayout.handle archive, then for
			// GameCanvas.frame. The second message shows 80 plus one sixth of the texture
			// archive's progress, so a progress of 60 displays 90%.
			if (!TextLayout.handle.isAllLoaded((byte) -1)) {
				ByteConstants.loadingMessage = Strings.loadingFrames + TextLayout.handle.getProgress(Integer.MIN_VALUE) + "%";
				ByteConstants.loadingStep = 60;
			} else if (!GameCanvas.frame.isAllLoaded((byte) -60)) {
				ByteConstants.loadingMessage = Strings.loadingFrames+(80 + ArchiveSet.textureArchive.getProgress(Integer.MIN_VALUE) / 6) + "%";
				ByteConstants.loadingStep = 60;
			} else {
				// Once both archives are complete, stores the TextLayout.handle archive and the
				// models archive into the static fields of the definition, config and script
				// classes.
				ConfigParser.setLoader(TextLayout.handle, (short) 3809);
				HslColor.colorArchive = TextLayout.handle;
				NpcDefinition.animStore = TextLayout.handle;
				NpcDefinition.modelStore = CameraAbsDZ.modelsArchive;
				// Reads the file count of group 3 from the animStore assigned just above, so that
				// assignment must come first; the item count below likewise needs configArchive to
				// be set.
				NpcDefinition.lastModel = NpcDefinition.animStore.getFileCount(3, -1896866787);
				SceneManager.archive = TextLayout.handle;
				SceneManager.modelArchive = CameraAbsDZ.modelsArchive;
				SceneManager.highDetail = client.highDetail;
				Grid64.setSources(TextLayout.handle, CameraAbsDZ.modelsArchive, 	-1163139509);
				WorldLoader.archive = TextLayout.handle;
				MenuArchives.configArchive = TextLayout.handle;
				ItemDefinition3.modelArchive = CameraAbsDZ.modelsArchive;
				ItemDefinition3.membersEnabled = client.enabledFlag;
				ItemDefinition3.count = MenuArchives.configArchive.getFileCount(10, -729222323);
				ScriptOpcodeC.sprite = NodeChecker.hitSprite;
				ConnectionConfig.setArchives(TextLayout.handle, SniTlsClient.tlsContext,FriendChat.clientSettings, (short) -29086);
				ItemDefinition.itemModelStore = TextLayout.handle;
				ItemDefinition.itemSpriteStore = CameraAbsDZ.modelsArchive;
				HttpMethod.setDispatcher(TextLayout.handle,(byte)0);
				StaticObject.setContext(TextLayout.handle, -1549197642);
				Archives.componentArchive = ArchiveHolder.archive;
				WidgetSizer.modelsArchive = CameraAbsDZ.modelsArchive;
				ErrorReporter.spritesArchive = ServerConstants.sharedSource;
				ScriptArchives.loaderArchive = BitmaskState.sharedResource;
				// Both arrays get one slot per group of the component archive, so
				// Archives.componentArchive must already be set when they are sized.
				ModelTable.components = new ScriptState[Archives.componentArchive.getGroupCount(919082919)][];
				ComponentLoadState.loaded = new boolean[Archives.componentArchive.getGroupCount(919082919)];
				SceneManager.archive = TextLayout.handle;
				CacheSetup.setup(TextLayout.handle,(byte)2);
				CipherKeys.setSource(TextLayout.handle, (byte) -17);
				SlotRegistry.applyLayout(TextLayout.handle,-310260529);
				TextField.archive = TextLayout.handle;
				ClientFactory.setLoader(TextLayout.handle, 1456896340);
				ColourDefinition.archive = TextLayout.handle;
				// The two page caches share the store, the world mode and the TextLayout.handle
				// archive, and differ only in their id argument.
				ActionButton.pageCache = new PageCache(StoreHolder.store, 54, ServerConfig.worldMode, TextLayout.handle);
				MovementSpeed.pageCache = new PageCache(StoreHolder.store, 47, ServerConfig.worldMode, TextLayout.handle);
				HttpMethod.cacheLoader = new PersistentStore();
				StreamHolder.loader = TextLayout.handle;
				ObjectDefinition2.modelArchive = ServerConstants.sharedSource;
				ObjectDefinition2.spriteArchive = BitmaskState.sharedResource;
				ByteConstants.loadArchives(TextLayout.handle, ServerConstants.sharedSource,(byte)102);
				Precedence.loadSprites(TextLayout.handle, ServerConstants.sharedSource, -473707369);
				ByteConstants.loadingMessage = Strings.loadingTextures;
				ByteConstants.loadingStep = 60;
				client.loadStage = 80;
			}
		} else {
			int amount;
			// Stage 80 loads eleven sprite sets, each only while its field is still null. A set
			// that is already present adds one to loaded, so the stage finishes on the first call
			// that finds all eleven non-null, and any load that yields null is retried on the next
			// call.
			if (client.loadStage == 80) {
				byte loaded = 0;
				if (ConnectionPoller.renderer == null) {
					ConnectionPoller.renderer = SpriteLoader.loadSprite(ServerConstants.sharedSource, Loader.settings.spriteIndex, 0, -126642203);
				} else {
					++loaded;
				}

				if (null == Packet.outputBuffer) {
					Packet.outputBuffer = SpriteLoader.loadSprite(ServerConstants.sharedSource, Loader.settings.miscIndex, 0,                     -1120093267);
				} else {
					++loaded;
				}

				if (Global.tables == null) {
					ValueTable[] sprites;
					// When loadIfPresent reports false the field is set to null, which sends this
					// block through the retry path on the next call.
					if (!PacketBuffer.loadIfPresent(ServerConstants.sharedSource, Loader.settings.paletteIndex,  0,274517140)) {
						sprites = null;
					} else {
						// Builds one indexed sprite per decoded frame from the decoder's buffers.
						ValueTable[] decoded = new ValueTable[SpriteRegistry.count];
						for (int index = 0; index < SpriteRegistry.count; index++) {
							ValueTable sprite = decoded[index] = new ValueTable();
							sprite.fullWidth = SpriteRegistry.offsetX;
							sprite.fullHeight = SpriteRegistry.offsetY;
							sprite.offsetX = SpriteRegistry.palettes[index];
							sprite.offsetY = HitTester.tileCosts[index];
							sprite.croppedWidth = ResourceWidths.indexes[index];
							sprite.croppedHeight = ResourceHeights.heights[index];
							sprite.palette = CacheClearer.regionIndices;
							sprite.pixels = FlagAttribute.bytePages[index];
						}
						// Every sprite shares CacheClearer.regionIndices by reference, not a copy.
						CacheClearer.clearCaches((byte) -121);
						sprites = decoded;
					}
					Global.tables = sprites;
				} else {
					++loaded;
				}

				if (ObjectRegistry.sprites == null) {
					ObjectRegistry.sprites = Bounds.loadSprites(ServerConstants.sharedSource, Loader.settings.rsIndex,  0,  -1613206903);
				} else {
					++loaded;
				}

				if (null == SpriteStore.sprites) {
					SpriteStore.sprites = Bounds.loadSprites(ServerConstants.sharedSource, Loader.settings.nodeIndex,                0,-1540758388);
				} else {
					++loaded;
				}

				if (null == CacheWriter.sharedArray) {
					CacheWriter.sharedArray = Bounds.loadSprites(ServerConstants.sharedSource, Loader.settings.sharedIndex,  0, -2094769266);
				} else {
					++loaded;
				}

				if (NameComparator.resources == null) {
					NameComparator.resources = Bounds.loadSprites(ServerConstants.sharedSource, Loader.settings.nameIndex,  0,  -1701595187);
				} else {
					++loaded;
				}

				if (PortHolder.spriteSet == null) {
					PortHolder.spriteSet = Bounds.loadSprites(ServerConstants.sharedSource, Loader.settings.spriteSetIndex,  0,  -1537225996);
				} else {
					++loaded;
				}

				if (null == LoadTask.resources) {
					LoadTask.resources = Bounds.loadSprites(ServerConstants.sharedSource, Loader.settings.resourceIndex,  0   ,  -901809184);
				} else {
					++loaded;
				}

				if (null == MapLoader.palettes) {
					ValueTable[] sprites;
					if (!PacketBuffer.loadIfPresent(ServerConstants.sharedSource, Loader.settings.paletteIndex2, 0,1208551204)) {
						sprites = null;
					} else {
						// Same frame decoding as for Global.tables, applied to the second palette
						// index.
						ValueTable[] decoded = new ValueTable[SpriteRegistry.count];
						for (int index = 0; index < SpriteRegistry.count; index++) {
							ValueTable sprite = decoded[index] = new ValueTable();
							sprite.fullWidth = SpriteRegistry.offsetX;
							sprite.fullHeight = SpriteRegistry.offsetY;
							sprite.offsetX = SpriteRegistry.palettes[index];
							sprite.offsetY = HitTester.tileCosts[index];
							sprite.croppedWidth = ResourceWidths.indexes[index];
							sprite.croppedHeight = ResourceHeights.heights[index];
							sprite.palette = CacheClearer.regionIndices;
							sprite.pixels = FlagAttribute.bytePages[index];
						}
						CacheClearer.clearCaches((byte) -13);
						sprites = decoded;
					}
					MapLoader.palettes = sprites;
				} else {
					++loaded;
				}

				if (null == ModelBundle.models) {
					ValueTable[] sprites;
					if (!PacketBuffer.loadIfPresent(ServerConstants.sharedSource, Loader.settings.modelsIndex, 0, -470832707)) {
						sprites = null;
					} else {
						// Same frame decoding again, this time for the models index.
						ValueTable[] decoded = new ValueTable[SpriteRegistry.count];
						for (int index = 0; index < SpriteRegistry.count; index++) {
							ValueTable sprite = decoded[index] = new ValueTable();
							sprite.fullWidth = SpriteRegistry.offsetX;
							sprite.fullHeight = SpriteRegistry.offsetY;
							sprite.offsetX = SpriteRegistry.palettes[index];
							sprite.offsetY = HitTester.tileCosts[index];
							sprite.croppedWidth = ResourceWidths.indexes[index];
							sprite.croppedHeight = ResourceHeights.heights[index];
							sprite.palette = CacheClearer.regionIndices;
							sprite.pixels = FlagAttribute.bytePages[index];
						}
						CacheClearer.clearCaches((byte) -62);
						sprites = decoded;
					}
					ModelBundle.models = sprites;
				} else {
					++loaded;
				}

				if (loaded < 11) {
					// The percentage divides by 12 although the stage needs 11, so 6 loaded shows
					// 50% and the bar never reaches 100% here.
					ByteConstants.loadingMessage = Strings.loadingSpritesA + loaded * 100 / 12 + "%";
					ByteConstants.loadingStep = 70;
				} else {
					// Reaching this branch means all eleven fields are non-null, so
					// Global.tables[0] exists. The three offsets passed to adjustBrightness each
					// lie between -10 and 10 and share a further -20 to 20, giving each a range of
					// -30 to 30; for example 4, -2 and 7 with a shared -15 become -11, -17 and -8.
					Sprite2.tables = ModelBundle.models;
					Packet.outputBuffer.flush();
					amount = (int) (Math.random() * 21.0D) - 10;
					int greenOffset = (int) (Math.random() * 21.0D) - 10;
					int blueOffset = (int) (Math.random() * 21.0D) - 10;
					int sharedOffset = (int) (Math.random() * 41.0D) - 20;
					Global.tables[0].adjustBrightness(amount + sharedOffset, greenOffset + sharedOffset, blueOffset + sharedOffset);
					ByteConstants.loadingMessage = Strings.loadingSpritesB;
					ByteConstants.loadingStep = 70;
					client.loadStage = 90;
				}
			} else if (90 == client.loadStage) {
				// Stage 90 waits for the whole CameraX.modelArchive, then builds the ModelCache
				// with the current gamma and a last argument of 64 in high detail or 128
				// otherwise, and passes the same gamma to the rasterizer.
				if (!CameraX.modelArchive.isAllLoaded((byte) 20)) {
					ByteConstants.loadingMessage = Strings.loadingMapsPercent + "0%";
					ByteConstants.loadingStep = 90;
				} else {
					LoadState.handler = new ModelCache(CameraX.modelArchive, ServerConstants.sharedSource, 20,                    ClientUi.settings.getGamma((byte)76), client.highDetail ? 64 : 128);
					ProjectionMath.registerHandler(LoadState.handler);
					Rasterizer.setBrightness( ClientUi.settings.getGamma((byte) 18));
					client.loadStage = 100;
				}
			} else if (100 == client.loadStage) {
				// Stage 100 polls the cache's own loaded percentage until it reaches 100.
				amount = LoadState.handler.getLoadedPercent( (byte)-42);
				if (amount < 100) {
					ByteConstants.loadingMessage = Strings.loadingMapsPercent + amount + "%";
					ByteConstants.loadingStep = 90;
				} else {
					ByteConstants.loadingMessage = Strings.loadingMapsFraction;
					ByteConstants.loadingStep = 90;
					client.loadStage = 110;
				}
			} else if (client.loadStage == 110) {
				// Stage 110 attaches a new input sampler to the loader with argument 10 and moves
				// on without waiting.
				ServerConfig.inputSampler = new InputSampler();
				GameApplet.loader.attachSampler(ServerConfig.inputSampler, 10,-887338891);
				ByteConstants.loadingMessage = Strings.loadingWorldMap;
				ByteConstants.loadingStep = 92;
				client.loadStage = 120;
			} else if (client.loadStage == 120) {
				// Stage 120 waits until the file named huffman, with an empty second name, is
				// ready, showing 0% until then, and then builds the HuffmanCodec from that file's
				// bytes.
				if (!HitTester.sharedTask.isFileReadyByName("huffman", "",(byte)-36)) {
					ByteConstants.loadingMessage = new StringBuilder().append(Strings.loadingHuffman)
							.append(0).append("%").toString();

					ByteConstants.loadingStep = 94;
				} else {
					CodecHolder.codec = new HuffmanCodec(HitTester.sharedTask.getFileData("huffman",
							"",(byte)-26));
					ByteConstants.loadingMessage = Strings.huffmanReady;
					ByteConstants.loadingStep = 94;
					client.loadStage = 130;
				}
			} else if (client.loadStage == 130) {
				// Stage 130 checks three archives in order and maps them onto one bar: the first
				// fills 0 to 80 through progress*4/5, the second fills 80 to 96 through
				// progress/6, and the third fills 96 to 98 through progress/50. For example, the
				// second archive at 48 shows 88%.
				if (!ArchiveHolder.archive.isAllLoaded((byte)14)) {
					ByteConstants.loadingMessage = Strings.checkingArchives + ArchiveHolder.archive.getProgress(Integer.MIN_VALUE) * 4 / 5 + "%";
					ByteConstants.loadingStep = 96;
				} else if (!ArchiveSet.textureArchive.isAllLoaded((byte) -116)) {
					ByteConstants.loadingMessage = Strings.checkingArchives + (80 + ArchiveSet.textureArchive.getProgress(Integer.MIN_VALUE) / 6) + "%";
					ByteConstants.loadingStep = 96;
				} else if (!BitmaskState.sharedResource.isAllLoaded((byte)-4)) {
					ByteConstants.loadingMessage = Strings.checkingArchives + (96 + BitmaskState.sharedResource.getProgress(Integer.MIN_VALUE) / 50) + "%";
					ByteConstants.loadingStep = 96;
				} else {
					ByteConstants.loadingMessage = Strings.loadingRest;
					ByteConstants.loadingStep = 98;
					client.loadStage = 140;
				}
			} else if (140 == client.loadStage) {
				// Stage 140 waits for the group named by Locale.MAP_INDEX and shows its progress
				// divided by 10. The map object is created only once thanks to the null check, and
				// it needs the header sprite and sprite list from stage 50 as well as
				// Global.tables from stage 80.
				ByteConstants.loadingStep = 100;
				if (!GameApplet.cacheHandle.isGroupReady(Locale.MAP_INDEX.fileName,  -110975497)) {
					ByteConstants.loadingMessage = Strings.loadingWorld + GameApplet.cacheHandle.getProgressByName(Locale.MAP_INDEX.fileName, (byte)114) / 10 + "%";
				} else {
					if (null == RadixParser.sortKey) {
						RadixParser.sortKey = new DynamicObjects();
						RadixParser.sortKey.initialise(GameApplet.cacheHandle, CameraDX.worldMapGeoArchive, WidgetTextOverlay.worldMapGroundArchive, HeaderSpriteHolder.headerSprite, client.sprites, Global.tables,(byte)34);
					}

					ByteConstants.loadingMessage = Strings.loadingSession;
					client.loadStage = 150;
				}
			} else if (150 == client.loadStage) {
				// Stage 150 sets game state 10 but leaves loadStage unchanged, so every later call
				// repeats this step.
				GameStateControl.setState(10,1272197115);
			}
		}

	}

	/**
	 * Counts the set bits in parallel: it sums adjacent bit pairs with mask 0x55555555, then
	 * nibbles with 0x33333333, then bytes with 0x0F0F0F0F, then folds the bytes together with
	 * shifts of 8 and 16. The low byte then holds a count from 0 to 32. For example, 0b1011 gives
	 * pair sums 01 and 10, then 3.
	 */
	public static int bitCount(int value, byte dummy) {
		value = (value & 1431655765) + (value >>> 1 & 1431655765);
		value = (value & 858993459) + (value >>> 2 & 858993459);
		value = (value & 252645135) + (value >>> 4 & 252645135);
		value += value >>> 8;
		value += value >>> 16;
		return value & 255;
	}

}
