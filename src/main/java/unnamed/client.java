package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The applet a host loads, and the holder of the client's global state. Sizes follow the ranges
 * the callers index with.
 */
public final class client extends GameApplet {

	// main loop and loading
	static int cycle;
	static int cycleDelta;
	static int drawnCycle;
	static int loadStage = 0;
	static int gameState = 0;
	static int tickDelay;
	static boolean gcEnabled;
	static int viewCycle;
	static int dbTick;
	static int cycleStamp;
	/**
	 * Indexed by scene tile x and y, each 0 to 103.
	 */
	static int[][] cycleStamps = new int[104][104];
	// last cycle at which each kind of change was seen, for the widget transmit listeners
	static int chatCycle;
	static int clanCycle;
	static int clanSettingsCycle;
	static int friendsCycle;
	static int miscCycle;
	static int stockCycle;
	static int energyCycle;
	static int weightCycle;

	// connection and login
	static PacketWriter packetWriter = new PacketWriter();
	static boolean connectionFailed;
	static int connectionMode;
	static int loginDelay;
	static int serverType;
	static int worldId;
	static int worldFlags;
	static int currentMode;
	static int minimumVersion;
	static int cachedKey;
	static boolean codeEntryLocked;
	static boolean skipCode6Message;
	// Remember username: the login box's first checkbox and script ops 3143/3144.
	static boolean firstOptionChecked;
	static boolean enabledFlag;
	static ArrayList readerEntries = new ArrayList();
	static int readerTotal;

	// NPCs (Player is the NPC class) and players (Entity)
	static Player[] players = new Player[65536];
	static int[] playerIndices = new int[65536];
	static int playerCount;
	static int[] removedIndices = new int[65536];
	static int removedCount;
	static int[] pendingUpdateIndices = new int[65536];
	static int pendingUpdateCount;
	/**
	 * Indexed by player index, 0 to 2047, as are the per-player arrays below.
	 */
	static Entity[] entities = new Entity[2048];
	static int localPlayerIndex = -1;
	static int activePlayerIndex = -1;
	static int followerIndex = -1;
	static boolean followerOpsLowPriority;
	static AttackOption npcAttackOption = AttackOption.byCombatLevel;
	static int playerNameFlags;
	static int prioritizedFlags;
	// 3-bit spawn direction to a 2048-step angle (steps as in ScriptOpcode, angles as atan2(dx, dy))
	static int[] paletteTable = {256, 0, 1792, 512, 1536, 768, 1024, 1280};
	// location shape to scene layer: walls, wall decorations, scenery, ground decoration
	static int[] slotTypes = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
	static NodeList projectiles = new NodeList();
	static NodeList pendingEvents = new NodeList();
	static NodeList pendingQueue = new NodeList();
	static NodeList pendingRequests = new NodeList();
	static ArrayList pendingIds = new ArrayList();
	static NodeList[][][] groundItems = new NodeList[4][104][104];
	static NodeList targetMasks = new NodeList();
	// the appearance being designed; mode 1 is the second body type
	static AnimationState appearance = new AnimationState();
	static int savedModelId = -1;
	static int savedSecondaryModelId = -1;
	static boolean[] flagAValues = new boolean[2048];
	static boolean[] flagBValues = new boolean[2048];
	static int[] offsetAValues = new int[2048];
	static int[] countAValues = new int[2048];
	static int[] countBValues = new int[2048];
	static String[] labelAValues = new String[2048];
	static String[] labelBValues = new String[2048];

	// scene, camera and view
	static int baseY;
	static int restricted;
	static CollisionMap[] collisionMaps = new CollisionMap[4];
	static int cameraMode;
	static int cameraYaw;
	static int cameraPitch;
	static int cameraFollowHeight;
	static int cameraTarget;
	static int cameraHeightOffset;
	static boolean cameraLocked;
	static boolean cameraMoving;
	static boolean cameraTurning;
	/** The server places the camera (ServerPackets kinds 6 and 26) until it resets it (11). */
	static boolean serverCamera;
	static boolean hideRoofs;
	static boolean highDetail;
	static boolean lowDetail;
	static boolean crowdMode;
	static short zoomA = 256;
	static short zoomB = 320;
	static short scaledZoomA = 256;
	static short scaledZoomB = 256;
	static short rangeMinA = 1;
	static short rangeMaxA = 32767;
	static short rangeMinB = 1;
	static short rangeMaxB = 32767;
	static int scaledHeight;
	static boolean scaledMode;
	static Dimension viewport;
	static int viewX;
	static int viewY;
	static int viewWidth;
	static int viewHeight;
	static int currentView;
	static int defaultView;
	static int viewState;
	static int defaultViewState;
	static WindowMode windowMode;
	static int destinationX;
	static int destinationY;
	static boolean destinationPending;
	static int[] routeX = new int[10];
	static int[] routeY = new int[10];
	static ObjectBounds sharedBounds = new ObjectBounds();

	// overhead text, hint arrows and minimap
	static int screenX = -1;
	static int screenY = -1;
	static int overheadLimit = 50;
	static int overheadCount;
	/**
	 * These arrays are sized at class initialisation, so overheadLimit must stay declared above
	 * them, or they are made with length 0; changing it later does not resize them.
	 */
	static int[] overheadX = new int[overheadLimit];
	static int[] overheadY = new int[overheadLimit];
	static int[] overheadHeights = new int[overheadLimit];
	static int[] overheadHalfWidths = new int[overheadLimit];
	static int[] overheadColors = new int[overheadLimit];
	static int[] overheadEffects = new int[overheadLimit];
	static int[] overheadCycles = new int[overheadLimit];
	static String[] overheadTexts = new String[overheadLimit];
	static int hintArrowType;
	static int hintArrowNpc;
	static int hintArrowPlayer;
	static int hintArrowX;
	static int hintArrowY;
	static int minimapState;
	static int minimapAngle;
	static int mapIconCount;
	/**
	 * At most one icon for each of the 104 by 104 scene tiles.
	 */
	static Sprite[] mapIcons = new Sprite[104 * 104];
	static int[] mapIconXs = new int[104 * 104];
	static int[] mapIconYs = new int[104 * 104];
	// fonts by Key, loaded in GameLoader stage 50
	static HashMap sprites;
	static LruCache iconCache = new LruCache(64);

	// interfaces, menus and input
	static int rootInterface = -1;
	static NodeTable openInterfaces = new NodeTable(8);
	/**
	 * Indexed by the root slot that WidgetTextOverlay.draw stores as lastSlot, so slots must stay
	 * below 100.
	 */
	static boolean[] widgetDirty = new boolean[100];
	static ScriptState pressedWidget;
	static ScriptState draggedWidget;
	static ScriptState hoverWidget;
	static ScriptState pendingWidget;
	static ScriptState selectedWidget;
	static ScriptState activeDialog;
	static boolean pressedFlag;
	static int pressedX;
	static int pressedY;
	static boolean draggedFlag;
	static int draggedX;
	static int draggedY;
	// the wheel's notches this cycle, handed to the onScroll of the components under the mouse
	static int dragValue;
	static RotationSource wheel;
	static int hoveredSlot;
	static int openWidgetId;
	static NodeList eventQueue = new NodeList();
	static NodeList menuQueue = new NodeList();
	static NodeList outgoingQueue = new NodeList();
	static NodeList secondaryQueue = new NodeList();
	static int eventMode;
	static int eventValue;
	static boolean inputLocked;
	static boolean menuOpen;
	static int menuOptionCount;
	// at most 400 entries are started, and one actor may add several past that
	static String[] entryActions = new String[500];
	static String[] entryTargets = new String[500];
	static int[] entryOpcodes = new int[500];
	static int[] entryIdentifiers = new int[500];
	static int[] entryFirstArgs = new int[500];
	static int[] entrySecondArgs = new int[500];
	static int[] entryThirdArgs = new int[500];
	static boolean[] entryFlags = new boolean[500];
	static int itemSelectionState;
	static String selectedItemName;
	static boolean isSpellSelected;
	static String selectedSpellActionName;
	static String selectedSpellName;
	static boolean shiftOptionsEnabled;
	static boolean shiftForced;
	static int targetId = -1;
	static boolean locked;
	// The legacy scrollbar's track, thumb and the thumb's light and dark edges.
	static int scrollbarTrackColor = 0x2e2b23;
	static int scrollbarThumbColor = 0x7a705c;
	static int scrollbarLightColor = 0xb0a68e;
	static int scrollbarDarkColor = 0x46402f;
	static int scrollPosition;
	static int scrollTarget;
	static int scrollX;
	static int scrollY;
	static ScriptWidgetLoader keyboard;
	static int typedKeyCount;
	/**
	 * No more than 128 keys are kept in one cycle.
	 */
	static int[] typedKeyCodes = new int[128];
	static char[] typedKeyChars = new char[128];
	/** The modifiers held as each of this cycle's keys went down: 1 ctrl, 4 shift (as the op key flags). */
	static int[] typedKeyModifiers = new int[128];
	static FocusManager focusManager = new FocusManager();
	static boolean keyFlagSet;
	static int keyFlagState;
	static boolean pinNames;
	static boolean pinChat;
	static boolean pinFriends;
	static int optionFlags;
	static boolean optionFlag;

	// variable, stat and inventory change logs (rings of 32)
	static int varChangeCount;
	static int[] varChanges = new int[32];
	static int statChangeCount;
	static int[] statChanges = new int[32];
	static int inventoryChangeCount;
	static int[] inventoryChanges = new int[32];
	static int tempCount;
	static int[] tempIds = new int[50];
	static int[] tempKeys = new int[50];
	static String[] tempNames = new String[50];
	static int[] tempTypes = new int[50];
	static int[] tempValues = new int[50];
	static boolean setting5Enabled;
	static int setting6Value;
	static int setting9Value;
	static int setting17Value;
	static BrowserLauncher setting18Option;
	static int setting19Value = -1;
	static BrowserLauncher setting22Option;

	// chat and clans
	static int chatFilterMode;
	static String chatFilterText = "";
	static int publicChatMode;
	static ClanChannel[] entryLists = new ClanChannel[4];
	static RenderWriter[] writers = new RenderWriter[4];

	/**
	 * Size modes: 0 the raw size, 1 the parent size less the raw size, 2 the raw size in
	 * 1/16384ths of the parent size.
	 */
	static void resizeComponent(ScriptState component, int parentWidth, int parentHeight, boolean resized, int dummy) {
		// Mode 2 with a raw 8192 in a 600-pixel parent gives 8192 * 600 >> 14 = 300.
		component.width = layoutSize(component.eventFlagA, component.cols, parentWidth);
		component.height = layoutSize(component.eventFlagB, component.rows, parentHeight);
	}

	static int layoutSize(int mode, int raw, int parent) {
		return mode == 1 ? parent - raw : mode == 2 ? raw * parent >> 14 : raw;
	}

	/**
	 * Position modes: 0 from the left/top, 1 centred, 2 from the right/bottom; 3 to 5 do the same
	 * with the raw offset in 1/16384ths of the parent size.
	 */
	static void positionComponent(ScriptState component, int parentWidth, int parentHeight, int dummy) {
		component.relativeX = layoutPosition(component.eventFlagC, component.shiftX, component.width, parentWidth);
		component.relativeY = layoutPosition(component.eventFlagD, component.shiftY, component.height, parentHeight);
	}

	static int layoutPosition(int mode, int raw, int size, int parent) {
		// Modes 3 to 5 scale the offset and then act as mode % 3: mode 4 with a raw 4096 in a
		// 400-wide parent gives an offset of 100 past the centred place.
		int offset = mode >= 3 ? raw * parent >> 14 : raw;
		switch (mode % 3) {
		case 1:
			return (parent - size) / 2 + offset;
		case 2:
			// From the right or bottom edge, a larger offset moves the component inward.
			return parent - size - offset;
		default:
			return offset;
		}
	}

	/**
	 * Ops 7000 to 7099: no op of this block is known, so each is reported unhandled (2), as
	 * Dispatcher does for opcodes past its last block.
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}

	// Login-state queries (NameComparator.resetLoginState, Dispatcher.handleOption): the login's
	// connection is being made, its exchange is under way, the game connection was lost, or any
	// step of a login is pending.
	final boolean isBusy(int unused) {
		return LoginState.step == 1 || LoginState.step == 2;
	}

	final boolean isWaiting(short unused) {
		return LoginState.step >= 3;
	}

	final boolean isStopped(int unused) {
		return client.gameState == 40;
	}

	final boolean isPending(byte unused) {
		return LoginState.step != 0;
	}

	// The applet: GameApplet's steps, each joining the parts in the order they need.

	/**
	 * Reads the page's parameters, each named after the field it sets, and starts the shell at
	 * the 765 by 503 size the title screen is laid out for.
	 */
	@Override
	public final void init() {
		// A host that fails isValidHost gets nothing set up: init returns before any parameter is
		// read or the shell starts.
		if (!this.isValidHost(0)) {
			return;
		}
		SampleResampler.gameClient = this;
		ErrorReporter world = new ErrorReporter();
		world.address = this.getParameter("worldAddress");
		// Integer.parseInt throws on a missing or non-numeric parameter, and init ends there.
		world.id = Integer.parseInt(this.getParameter("worldId"));
		world.flags = Integer.parseInt(this.getParameter("worldFlags"));
		client.connectionMode = Integer.parseInt(this.getParameter("connectionMode"));
		client.serverType = Integer.parseInt(this.getParameter("serverType"));
		ServerConfig.language = Integer.parseInt(this.getParameter("language"));
		Settings.partnerId = this.getParameter("partnerId");
		// Each flag is true only for the exact string "1"; a missing parameter gives false.
		client.enabledFlag = "1".equals(this.getParameter("enabledFlag"));
		client.highDetail = "1".equals(this.getParameter("highDetail"));
		client.lowDetail = "1".equals(this.getParameter("lowDetail"));
		// A missing directory parameter makes new File throw a NullPointerException.
		FileStore.directory = new File(this.getParameter("directory"));
		// Sets the world's address, id and flags and the ports its connection mode gives.
		WorldSelector.applyWorldInfo(world, (byte) 0);
		this.setRequestedSize(765, 503, 0);
		// The build's own number is not known; it only names the build in crash reports.
		this.startup(765, 503, 1, 1, 0);
	}

	/** Input, clipboard, the disk cache, the preferences and the update-server connection. */
	@Override
	protected final void onStart(int unused) {
		this.initKeyCodes(0);
		this.addCanvasListeners(0);
		client.wheel = this.getRotationSource(0);
		// The window mode is chosen at the start, then again when the focus or the size changes.
		DisplayState.setDisplayMode(GameApplet.focused, 0);
		client.keyboard = new ScriptWidgetLoader();
		this.registerListener(client.keyboard, 0, 0);
		this.initClipboard(0);
		try {
			// The cache files are opened only after their directory exists.
			FileStore.directory.mkdirs();
			FileStore.initialized = true;
			// If any file fails to open, the error is reported, the files after it and the master
			// index stay unopened, and start-up goes on.
			ResourceSet.primary = openCacheFile("data", 5200);
			ResourceSet.secondary = openCacheFile("index255", 6000);
			// One index file for each archive GameLoader opens, 0 to 21.
			ResourceSet.count = 22;
			ResourceSlots.entries = new CachedFileStream[ResourceSet.count];
			for (int i = 0; i < ResourceSet.count; ++i) {
				ResourceSlots.entries[i] = openCacheFile("index" + i, 6000);
			}
			CacheFiles.masterIndex = new CacheSource(255, ResourceSet.primary, ResourceSet.secondary, 500000);
		} catch (IOException e) {
			SceneUtil.reportError(null, e, (byte) 0);
		}
		ClientUi.settings = ScriptOpcodeC.loadArchive((short) 0);
		// The web loader: the world list and web-content widgets.
		RegionZoneAlt.sprites = new SecureHttpLoader(false, 2);
		connectUpdateServer();
	}

	static CachedFileStream openCacheFile(String name, int readSize) throws IOException {
		return new CachedFileStream(new FileStore(TextLayout.cacheFile(name + ".dat", 0), "rw", 1L << 30), readSize, 0);
	}

	/**
	 * Connects to the update server and asks for the master table. Requests that were in flight on
	 * a lost connection go back to their queues first.
	 */
	static void connectUpdateServer() {
		// Each request moved back lowers its in-flight count and raises its queued count, so both
		// counters follow it.
		for (Node request; (request = ServerState.urgentRequests.first()) != null; --ServerState.urgentInFlight, ++ServerState.urgentQueued) {
			ServerState.urgentQueue.insert(request, request.key);
		}
		for (FileRequest request; (request = (FileRequest) ServerState.normalRequests.first()) != null; --ServerState.normalInFlight, ++ServerState.normalQueued) {
			ServerState.entries.insert(request, request.key);
			// These go to the front of normalQueue, so they are asked for again before requests
			// that were never sent.
			ServerState.normalQueue.addFirst(request);
		}
		// The half-read block of the lost connection is dropped, so the new connection starts at a
		// header.
		PendingRequest.current = null;
		ServerState.blockOffset = 0;
		ServerState.headerBuffer.position = 0;
		try {
			ServerState.connection = new SocketConnection(new Socket(ServerState.worldAddress, PortHolder.currentPort), 5000, 5000);
			ServerState.idleTime = 0;
			// The master table (archive 255, group 255) is asked for only while referenceData is
			// still null.
			if (Ports.referenceData == null) {
				ErrorReporter.request(null, 255, 255, 0, (byte) 0, true, 0);
			}
		} catch (IOException e) {
			// A failed connect is only counted; processLogic tries again every 50 cycles.
			++ServerState.ioErrors;
		}
	}

	/** One logic cycle: downloads and disk reads, input, then the current game state. */
	@Override
	protected final void processLogic(int unused) {
		++client.cycle;
		// A lost update-server connection is tried again about once a second.
		if (!DownloadManager.pumpDownloads(0) && client.cycle % 50 == 0) {
			connectUpdateServer();
		}
		StaticObject.processQueue((byte) 0);
		// The keyboard's listener refills this cycle's keys as resetRenderer delivers them.
		client.typedKeyCount = 0;
		this.resetRenderer((byte) 0);
		takeMouse();
		// Loading moves on only in states 0 and 5.
		if (client.gameState == 0 || client.gameState == 5) {
			GameLoader.advanceLoad((byte) 0);
		}
		if ((client.gameState == 10 || client.gameState == 11) && ConfigParser.widgetDefs == null) {
			ConfigParser.loadWorlds(0);
		}
		// A click that closes the world select is not the title screen's too.
		boolean worldSelect = ResourceLoader.alternateLayout;
		if (client.gameState >= 5 && client.gameState <= 20 && worldSelect) {
			MenuEntryList.handleMouseClick(this, 0);
		}
		// Keys go to the focused text field, else to the chat line.
		if (client.gameState == 30 && client.focusManager.getFocused((short) 0) != null) {
			client.focusManager.takeKeys(0);
		} else if (client.gameState == 30) {
			DownloadManager.takeTypedChat(0);
		}
		LoginState.process(this, !worldSelect);
		StreamTable.cycle(0);
		if (client.gameState == 30) {
			ServerPackets.readAll();
			GameView.turnCamera();
			GameView.updateMinimap();
			ReflectionRequests.answer(0);
			// The menu is built again each cycle by the widgets under the mouse, unless it is open.
			if (!client.menuOpen) {
				MenuBuilder.rebuild(0);
			}
			// Precedence names the tooltip under the mouse afresh each cycle.
			WidgetState.tooltipWidget = null;
			// Widgets get walked for input only once the root interface's group is loaded.
			if (client.rootInterface != -1 && SlotRegistry.ensureLoaded(client.rootInterface, 0)) {
				Precedence.drawWidgets(ModelTable.components[client.rootInterface], -1, 0, 0, GameApplet.width, TileType.counter, 0, 0, 0);
			}
			MenuBuilder.process(0);
			if (RequestHeaders.sharedList != null) {
				PlayerLocation.resetDragState(0);
			}
			ScriptRuntime.runQueuedEvents(0);
			LocationSpawner.process(0);
			PlayerSyncUtil.syncLocalPlayers(0);
			WorldSelector.refreshPlayers((byte) 0);
			SoundLoader.playQueued(0);
			if (RequestHeaders.sharedList != null) {
				MapTileSetter.playAll(WidgetType.mwValue, RequestHeaders.sharedList.sceneX, RequestHeaders.sharedList.sceneY, 0);
			}
			Projectile.sendKeepAlive(false, 0);
			// What the cycle queued goes out at its end, not only with the next keep-alive.
			try {
				client.packetWriter.flush((byte) 0);
			} catch (IOException e) {
				// A failed flush marks the connection as failed instead of throwing out of the
				// cycle.
				client.connectionFailed = true;
			}
			HttpMethod.cacheLoader.autoSave(0);
		}
	}

	/** This cycle's mouse: the listener's buttons and position, and the wheel's notches since the last cycle. */
	static void takeMouse() {
		HttpMethod.restoreState((byte) 0);
		client.dragValue = client.wheel.takeRotation((byte) 0);
	}

	/**
	 * The projectiles before a frame: one on another plane (its spotAnimId) or past its end cycle
	 * is dropped; from its start cycle (endY, the cycle computeTrajectory aimed it from) it moves on
	 * by the cycles since the last frame and is added to the scene where it is.
	 */
	static void processProjectiles() {
		for (Projectile projectile = (Projectile) client.projectiles.takeFirst(); projectile != null; projectile = (Projectile) client.projectiles.nextNode()) {
			if (projectile.spotAnimId != WidgetType.mwValue || client.cycle > projectile.endCycle) {
				projectile.unlink();
			} else if (client.cycle >= projectile.endY) {
				projectile.advance(client.cycleDelta, (byte) 0);
				ChunkSection.viewBounds.enqueueBasic(WidgetType.mwValue, (int) projectile.posX, (int) projectile.posY, (int) projectile.posZ, 60, projectile, projectile.yaw, -1L, false);
			}
		}
	}

	/** Draws the current state: the loading bar, the title and world-select screens, the game. */
	@Override
	protected final void drawFrame(boolean redraw, int unused) {
		if (client.gameState == 0) {
			this.drawLoadingBar(ByteConstants.loadingStep, ByteConstants.loadingMessage, redraw, 0);
			return;
		}
		this.clearLoadingResources((short) 0);
		WidgetHelper.surface.init(0);
		if (client.gameState == 30) {
			// What animates when drawn (spot animations, component models) moves on by the cycles
			// since the last frame.
			client.cycleDelta = client.cycle - client.drawnCycle;
			client.drawnCycle = client.cycle;
			ModelCache.processPendingEvents((byte) 0);
			processProjectiles();
			// The view area is cleared to black before the scene or the interface draws over it.
			Draw2D.fillRect(0, 0, GameApplet.width, TileType.counter, 0);
			// The root interface draws the scene where its view component lies; without one the view
			// is the whole canvas.
			if (client.rootInterface != -1 && SlotRegistry.ensureLoaded(client.rootInterface, 0)) {
				MemberRefSlot.applyToArray(client.rootInterface, -1, (byte) 0);
				Bounds2.processWidgetClick(client.rootInterface, 0, 0, GameApplet.width, TileType.counter, 0, 0, 0, (byte) 0);
			} else {
				drawScene(0, 0, GameApplet.width, TileType.counter);
			}
			WidgetState.drawTooltip(0);
			if (client.menuOpen) {
				MenuBuilder.draw(0);
			}
		} else {
			if (TitleImages.rightBackground == null) {
				loadTitleSprites();
			}
			StringHash.drawDialogPanel(HeaderSpriteHolder.headerSprite, NodeChecker.hitSprite, PlayerSyncUtil.sharedHolder, 0);
		}
		WidgetHelper.surface.draw(0, 0, (byte) 0);
	}

	/**
	 * Draws the 3D view into the given area: the scene from the camera (x, height, y in
	 * RenderWriter.counter, ObjectDefinitionComparator.sortPass, GameLoader.lastProgress, as
	 * HudUtil.markTarget reads them), then the overheads of players and NPCs and their queued texts.
	 */
	static void drawScene(int x, int y, int width, int height) {
		// Until the first region's terrain is in, there is no scene to draw.
		if (TileData.heights == null) {
			return;
		}
		AudioMixer.resizeView(x, y, width, height, true, 0);
		Draw2D.setClip(client.viewX, client.viewY, client.viewX + client.viewWidth, client.viewY + client.viewHeight);
		Rasterizer.init();
		GameView.prepare();
		// The models drawn now pick the tags under the mouse afresh.
		Camera.tagCount = 0;
		ChunkSection.viewBounds.draw(RenderWriter.counter, ObjectDefinitionComparator.sortPass, GameLoader.lastProgress, client.cameraPitch, client.cameraYaw, client.hideRoofs ? WidgetType.mwValue : 3);
		// Players first, then NPCs, as SceneRenderer.drawEntity numbers them.
		for (int i = 0; i < GroupDecoder.index + client.playerCount; ++i) {
			// Indices from GroupDecoder.index on are NPCs, shifted down by that count: with 5
			// players, i = 7 is playerIndices[2].
			SceneRenderer.drawEntity(i < GroupDecoder.index ? client.entities[GroupDecoder.ids[i]] : client.players[client.playerIndices[i - GroupDecoder.index]], i, client.viewX, client.viewY, client.viewWidth, client.viewHeight, 0);
		}
		GameView.drawOverheads();
		GameView.drawChatLine();
		Draw2D.setClipAuto();
	}

	/** The title screen's art: the cache names none of it, so each is a blank placeholder. */
	static void loadTitleSprites() {
		// 382 + 383 = 765, the title screen's width, and 503 is its height.
		ResourceLoader.leftBackground = new Sprite(382, 503);
		TitleImages.rightBackground = new Sprite(383, 503);
		Dispatcher.cache = new Sprite(1, 1);
		GameCanvas.sink = new Sprite(1, 1);
		// The buttons, checkboxes and audio button (on, off) are plain drawn boxes, so they and
		// their state show.
		ResourceLoader.audioButtons = new ValueTable[] {plainBox(32, 32, 3, 0xc0c0c0, 0xc0c0c0), plainBox(32, 32, 3, 0xc0c0c0, 0)};
		MemberRefSlot.sharedTable = new ValueTable();
		ResourceLoader.buttonSprite = plainBox(144, 40, 1, 0x808080, 0x302820);
		ResourceLoader.checkedBox = plainBox(13, 13, 3, 0xc0c0c0, 0xc0c0c0);
		ResourceLoader.uncheckedBox = plainBox(13, 13, 3, 0xc0c0c0, 0);
		CacheClearer.cacheRequest = plainBox(13, 13, 3, 0xffffff, 0xffffff);
		CheckboxSprites.uncheckedHover = plainBox(13, 13, 3, 0xffffff, 0);
		LoginIcons.headerIcon = new ValueTable();
	}

	/**
	 * A width by height box: a 1-pixel outline in edge, and inside it, margin pixels in from the
	 * sides, fill (none when fill is 0).
	 */
	static ValueTable plainBox(int width, int height, int margin, int edge, int fill) {
		ValueTable box = new ValueTable();
		box.fullWidth = box.croppedWidth = width;
		box.fullHeight = box.croppedHeight = height;
		// Pixels index this palette: 0 where nothing is drawn, 1 the edge, 2 the fill.
		box.palette = new int[] {0, edge, fill};
		box.pixels = new byte[width * height];
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				boolean inside = x >= margin && y >= margin && x < width - margin && y < height - margin;
				// The edge wins over the fill; with margin 3, a 13-pixel box fills columns 3 to 9,
				// and a fill of 0 leaves the inside at index 0.
				box.pixels[y * width + x] = (byte) (x == 0 || y == 0 || x == width - 1 || y == height - 1 ? 1 : inside && fill != 0 ? 2 : 0);
			}
		}
		return box;
	}

	/**
	 * Lets the disk worker finish its writes, then closes the connection, sound and cache files, and
	 * saves the client variables that are not saved yet.
	 */
	@Override
	protected final void releaseResources(int unused) {
		if (ServerState.connection != null) {
			ServerState.connection.close((byte) 0);
		}
		if (ConnectionPoller.activeTrack != null) {
			ConnectionPoller.activeTrack.close((short) 0);
		}
		if (CacheWriter.sharedCache != null) {
			CacheWriter.sharedCache.close((short) 0);
		}
		// A nonzero timeout is set to 1 under the worker's lock; join then waits for the thread to
		// end before the settings are saved.
		synchronized (RequestQueue.lock) {
			if (RequestQueue.timeout != 0) {
				RequestQueue.timeout = 1;
			}
		}
		try {
			if (RequestQueue.thread != null) {
				RequestQueue.thread.join();
			}
		} catch (InterruptedException e) {
		}
		HuffmanCodec.releaseAll(0);
		LoadTask.flushSettings((byte) 0);
	}

	/** Stops the model and animation loaders' threads, which outlive the applet in a browser. */
	@Override
	protected final void onDestroy(int unused) {
		TaskExecutor.executor.shutdown();
	}

	/** Chooses the window mode again and lays the open root interface out at the new size. */
	@Override
	protected final void onLayoutChanged(int unused) {
		DisplayState.setDisplayMode(GameApplet.focused, 0);
		if (client.rootInterface != -1 && SlotRegistry.ensureLoaded(client.rootInterface, 0)) {
			SceneRenderer.syncNpcs(ModelTable.components[client.rootInterface], -1, GameApplet.width, TileType.counter, true, 0);
		}
	}
}
