package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holder of the client's global state. Sizes follow the ranges the callers index with.
 */
public final class client {

	// main loop and loading
	static int cycle;
	static int cycleDelta;
	static int loadStage = 0;
	static int gameState = 0;
	static int tickDelay;
	static boolean gcEnabled;
	static int viewCycle;
	static int dbTick;
	static int cycleStamp;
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
	static LoginHandler loginHandler;
	static int loginDelay;
	static int serverType;
	static int worldId;
	static int worldFlags;
	static int currentMode;
	static int minimumVersion;
	static int cachedKey;
	static boolean codeEntryLocked;
	static boolean skipCode6Message;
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
	static PlayerAppearance appearance;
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
	static boolean audioChanged;
	static int queuedCount;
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
	static Sprite[] mapIcons = new Sprite[104 * 104];
	static int[] mapIconXs = new int[104 * 104];
	static int[] mapIconYs = new int[104 * 104];
	// fonts by Key, loaded in GameLoader stage 50
	static HashMap sprites;
	static LruCache iconCache = new LruCache(64);

	// interfaces, menus and input
	static int rootInterface = -1;
	static NodeTable openInterfaces = new NodeTable(8);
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
	static int dragValue;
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
	static int scrollbarTrackColor;
	static int scrollbarThumbColor;
	static int scrollbarLightColor;
	static int scrollbarDarkColor;
	static int scrollPosition;
	static int scrollTarget;
	static int scrollX;
	static int scrollY;
	static ScriptWidgetLoader keyboard;
	static int typedKeyCount;
	static int[] typedKeyCodes = new int[128];
	static char[] typedKeyChars = new char[128];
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
	static boolean chatEnabled;
	static int publicChatMode;
	static ClanChannel[] entryLists = new ClanChannel[4];
	static RenderWriter[] writers = new RenderWriter[4];

	/**
	 * Size modes: 0 the raw size, 1 the parent size less the raw size, 2 the raw size in
	 * 1/16384ths of the parent size.
	 */
	static void resizeComponent(ScriptState component, int parentWidth, int parentHeight, boolean resized, int dummy) {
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
		int offset = mode >= 3 ? raw * parent >> 14 : raw;
		switch (mode % 3) {
		case 1:
			return (parent - size) / 2 + offset;
		case 2:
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
}
