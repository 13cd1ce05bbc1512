/*
 * Holds the decoded state of one interface component and turns it into drawable resources.
 * decodeLegacy or decodeModern fills the fields from a PacketBuffer. The typed blocks each read
 * are chosen by type and, in the legacy layout, contentType. The getters then build sprites,
 * fonts, slot sprites, lit models and row masks on demand. They go through shared static LRU
 * caches whose keys pack the resource id with the effect settings, and report a failed load
 * through the static lastLoadFailed flag. Type 11 components load a RemoteLayout, poll it until it
 * is ready, then build image and text children from it. Type 12 components get a text field whose
 * editor receives the decoded text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ScriptState extends Node {

   public int modelAnimA;
   public int childIndex;
   /**
    * Shared by every instance and holds Sprite objects. getSprite stores effect-applied sprites
    * under its packed key, and getSlotSprite stores plain ones under the bare id. With no effects
    * the packed key equals the id, so both methods then reuse the same entry.
    */
   public static LruCache modelCache = new LruCache(200);
   public int eventFlagC;
   public int layoutMode;
   /**
    * RemoteSprite objects keyed by the remote image string; loadRemoteSprite and
    * buildRemoteChildren fill it, and getRemoteSprite reads through it.
    */
   static ScriptHost textCache = new ScriptHost(10, Toggle.OFF);
   /**
    * Effect-applied copies of remote sprites, keyed by the string getRemoteSprite builds from
    * remoteImageKey and the four effect settings.
    */
   static ScriptHost textCacheAlt = new ScriptHost(10, Toggle.OFF);
   public Object[] extraArgs;
   /**
    * False after decodeLegacy and true after decodeModern; needsScriptProcessing answers true for
    * every component whose flag is false.
    */
   public boolean fromV2Format = false;
   public int lastHover;
   public boolean pendingRedraw;
   public int[] linkX;
   public int contentType;
   public int positionType;
   public boolean modelFlagB;
   public int focusIndex;
   public int eventFlagA;
   public int eventFlagB;
   public int shiftX;
   public int shiftY;
   public int cols;
   public int rows;
   public int scrollX;
   public int scrollY;
   public int scrollMin;
   public int scrollMax;
   public int keyScroll;
   public int zoom;
   public int parentId;
   HashMap namedValues;
   public int borderSize;
   public int alignment;
   public Object[] listenerArgs;
   /**
    * Lit Model objects made by getModel, keyed by id plus kind shifted 16 bits, with the overrides
    * id ORed in when one is given.
    */
   public static LruCache imageCache = new LruCache(50);
   public int baseValue;
   public int valueA;
   public int valueB;
   /**
    * Static, so it describes only the latest getter call across all instances. Each getter clears
    * it first and sets it only when a load yields nothing. A null result with the flag false
    * therefore means there was nothing to show, not a failure.
    */
   public static boolean lastLoadFailed;
   public Object[] argsA;
   public Tier tier;
   /**
    * ClippedSprite fonts from getFont, keyed by spriteId.
    */
   public static LruCache spriteCache = new LruCache(20);
   public boolean textShadowed;
   public int lineWidth;
   public int clickDepth;
   public int modelId;
   public int secondaryModelId;
   public String remoteImageKey;
   public int sheetIndex;
   public boolean tileable;
   public int opArgI;
   public int modelOffset;
   public boolean modelFlagA;
   public int[] extraSlots;
   public int opMode;
   public int opArgA;
   public boolean isReadOnly;
   int opArgB;
   public Object[] argsD;
   public int opArgC;
   public int opArgD;
   public int opArgE;
   public int opArgF;
   public Object[] argsB;
   public int[] keyValues;
   public boolean clipToBounds;
   public boolean bordered;
   /**
    * BoundedRange row masks from getSpriteMask, keyed the same way getSprite packs its keys.
    */
   public static LruCache silhouetteCache = new LruCache(8);
   public boolean tracksChanges;
   public boolean dirtyFlag;
   public int spriteId;
   public String textFirst;
   public int[] extraIntsA;
   public int modelAnimC;
   public int extraIndex;
   public int modelAnimB;
   public Object[] argsS;
   public int offsetA;
   public int offsetB;
   public int[] slotOffsets;
   public String tooltip;
   /**
    * One sprite id per slot, 20 slots, filled by legacy type 2 decoding; -1 marks an empty slot,
    * for which getSlotSprite returns null.
    */
   public int[] clipModelIds;
   /**
    * Five labels in the shown decoders; an empty label stays null, and each stored one sets flag
    * bit 23 plus its index.
    */
   public String[] actionLabels;
   RemoteLayout remoteLayout;
   public Object[] scriptArgsB;
   HashMap varValues;
   public Object[] scriptArgsA;
   ScriptSlot textField;
   /**
    * decodeLegacy builds this by ORing single bits, while decodeModern assigns a whole 24-bit read
    * over it.
    */
   public int flags;
   public boolean hidden2;
   public byte[][] dataA;
   public byte[][] dataB;
   public int[] indexA;
   public int[] indexB;
   public String altText;
   public Object[] argsC;
   public ScriptState parentState;
   public int extraBase;
   public int childCount;
   public boolean loopFlag;
   public Object[] argsJ;
   /**
    * Only readObjectArray sets this, and only after reading a non-empty array;
    * needsScriptProcessing reads it.
    */
   public boolean hasObjectArrays;
   public int stepCount;
   public Object[] argsF;
   public Object[] argsG;
   /**
    * Last RemoteLayout state that pollRemote recorded; -1 before any load, and 2 is the value
    * isRemoteLoaded treats as loaded.
    */
   int sessionState;
   public Object[] argsH;
   public Object[] argsI;
   public Object[] argsN;
   public Object[] argsK;
   public Object[] argsL;
   public Object[] argsM;
   public int sortIndex;
   public Object[] argsO;
   public int type;
   public int[] timeA;
   public int lastFocus;
   public int frameCount;
   public Object[] argsE;
   public int[] timeB;
   public Object[] argsP;
   public Object[] argsQ;
   public Object[] argsR;
   public Object[] argsV;
   public int opArgG;
   public Object[] argsT;
   public int blendMode;
   public Object[] argsU;
   public Object[] argsW;
   public boolean hitTest;
   public Object[] argsX;
   public Object[] argsY;
   public boolean selfHit;
   public int opArgJ;
   public Object[] argsZ;
   public Object[] argsAA;
   public Object[] argsAB;
   public Object[] argsAC;
   public int[][] tableRows;
   public int[] keyIds;
   public boolean noFrame;
   public Object[] extraArgsA;
   public String labelA;
   public String labelB;
   public int[] childXs;
   public int[] childYs;
   public int sourceIndex;
   int opArgK;
   public int growthA;
   public int growthB;
   /**
    * Rebuilt by buildRemoteChildren with one child per remote image followed by one per remote
    * text.
    */
   public ScriptState[] children;
   public int eventFlagD;
   public int valueD;
   public int linkA;
   public int linkB;
   public int linkC;
   public int linkD;
   /**
    * Starts at -1; both decoders add its high 16 bits to a decoded parentId, so it must be set
    * before decoding for the parent to resolve.
    */
   public int layerBase = -1;
   public int lastSlot;
   public String textSecond;
   public int opArgH;
   public String[] options;
   public int extraCount;
   public boolean hidden;
   // Layout results (client.resizeComponent/positionComponent) and scroll size.
   public int width;
   public int height;
   public int relativeX;
   public int relativeY;
   public int scrollHeight;
   // Item shown by the widget, -1 for none.
   public int itemId = -1;
   public int itemQuantity;
   // Model animation frame and the cycles spent in it; model spin steps (high and low 16 bits).
   public int frame;
   public int frameTime;
   public int rotationSpeed;
   public int modelScale;
   public int modelAngle;
   // Per-option key state: repeat rates, first delays and the cycle each option may fire again.
   public int[] keyRepeatRates;
   public int[] keyInitialDelays;
   public int[] keyCooldowns;
   public boolean keysEnabled;
   public boolean mouseInside;
   public boolean mouseDown;
   public boolean noScrollThrough;
   public boolean ignoreEvents;
   public boolean fixedAspect;
   public boolean menuPriority;
   public int mouseOverMode;
   public String urlTemplate;
   // Change counts already seen by the transmit hooks, and the cycle of the last transmit.
   public int lastVarChange;
   public int lastInvChange;
   public int lastStatChange;
   public int lastTransmitCycle;
   public int[] varTransmitTriggers;
   public int[] invTransmitTriggers;
   public int[] statTransmitTriggers;
   // Script hooks: argument arrays whose first entry names the script to run.
   public Object[] onLoad;
   public Object[] onMouseOver;
   public Object[] onMouseLeave;
   public Object[] onMouseRepeat;
   public Object[] onClick;
   public Object[] onClickRepeat;
   public Object[] onRelease;
   public Object[] onHold;
   public Object[] onScroll;
   public Object[] onTimer;
   public Object[] onOpListener;
   public Object[] onKey;
   public Object[] onKeyDown;
   public Object[] onKeyHeld;
   public Object[] onVarTransmit;
   public Object[] onInvTransmit;
   public Object[] onStatTransmit;
   public Object[] onChatTransmit;
   public Object[] onFriendTransmit;
   public Object[] onClanTransmit;
   public Object[] onStockTransmit;
   public Object[] onMiscTransmit;
   public Object[] onWeightTransmit;
   public Object[] onEnergyTransmit;
   public Object[] onClanSettingsTransmit;
   // Hooks set by script ops 1400 to 1435 whose reader is not known.
   public Object[] script1400, script1401, script1402, script1403, script1404, script1405, script1406,
         script1408, script1409, script1410, script1411, script1412, script1416, script1417, script1418,
         script1419, script1420, script1421, script1422, script1423, script1424, script1425, script1426,
         script1427, script1428, script1429, script1430, script1431, script1434, script1435;
   public boolean scriptsChanged;

   /**
    * Stores a hook set by script ops 1400 to 1435 (ConfigEntry.executeOp) where the dispatchers read
    * it: in rising order the ops take the on* fields in their declared order, 1407, 1414 and 1415
    * being the var, inventory and stat transmit hooks ConfigEntry stores itself. Ops 1426 to 1435
    * name no hook the dispatchers know.
    */
   void setHook(int opcode, Object[] args, int unused) {
      // An opcode with no case, 1413 among them, changes nothing. The array is stored by
      // reference, so the caller's later writes to it show through the hook.
      switch(opcode) {
         case 1400: this.onLoad = args; break;
         case 1401: this.onMouseOver = args; break;
         case 1402: this.onMouseLeave = args; break;
         case 1403: this.onMouseRepeat = args; break;
         case 1404: this.onClick = args; break;
         case 1405: this.onClickRepeat = args; break;
         case 1406: this.onRelease = args; break;
         case 1408: this.onHold = args; break;
         case 1409: this.onScroll = args; break;
         case 1410: this.onTimer = args; break;
         case 1411: this.onOpListener = args; break;
         case 1412: this.onKey = args; break;
         case 1416: this.onKeyDown = args; break;
         case 1417: this.onKeyHeld = args; break;
         case 1418: this.onChatTransmit = args; break;
         case 1419: this.onFriendTransmit = args; break;
         case 1420: this.onClanTransmit = args; break;
         case 1421: this.onStockTransmit = args; break;
         case 1422: this.onMiscTransmit = args; break;
         case 1423: this.onWeightTransmit = args; break;
         case 1424: this.onEnergyTransmit = args; break;
         case 1425: this.onClanSettingsTransmit = args; break;
      }
   }

   /**
    * Reads the older component layout: a fixed header, then blocks gated on type and contentType.
    * Every read advances the buffer, so the order of the reads and of the type checks must match
    * the stream exactly. Reads whose results are dropped still keep the following fields aligned.
    */
   void decodeLegacy(PacketBuffer buffer, int unused) {
      this.fromV2Format = false;
      this.type = buffer.readUnsignedByte(953878016);
      this.contentType = buffer.readUnsignedByte(953878016);
      this.positionType = buffer.readUnsignedShort(1743083493);
      this.shiftX = buffer.readShort((byte)80);
      this.shiftY = buffer.readShort((byte)80);
      this.cols = buffer.readUnsignedShort(1920542638);
      this.rows = buffer.readUnsignedShort(1592405729);
      this.layoutMode = buffer.readUnsignedByte(953878016);
      this.parentId = buffer.readUnsignedShort(363388354);
      // 65535 means no parent. Any other value keeps the high half of layerBase and adds the low
      // 16 bits read here. With layerBase 0x00050003 and 7 read, the parent becomes 0x00050007.
      if(65535 == this.parentId) {
         this.parentId = -1;
      } else {
         this.parentId = (this.layerBase & -65536) + this.parentId;
      }

      // Same 65535 sentinel as parentId, mapped to -1 but without combining with layerBase.
      this.lastFocus = buffer.readUnsignedShort(1666727691);
      if(this.lastFocus == 65535) {
         this.lastFocus = -1;
      }

      // A count byte of 0 leaves keyIds and keyValues null. Otherwise both arrays get the same
      // length, up to 255, and are filled pairwise.
      int count = buffer.readUnsignedByte(953878016);
      int index;
      if(count > 0) {
         this.keyIds = new int[count];
         this.keyValues = new int[count];

         for(index = 0; index < count; ++index) {
            this.keyIds[index] = buffer.readUnsignedByte(953878016);
            this.keyValues[index] = buffer.readUnsignedShort(1127827213);
         }
      }

      // Rows may differ in length. Each cell is an unsigned short in which 65535 becomes -1.
      count = buffer.readUnsignedByte(953878016);
      if(count > 0) {
         this.tableRows = new int[count][];

         for(index = 0; index < count; ++index) {
            int rowLength = buffer.readUnsignedShort(1655560730);
            this.tableRows[index] = new int[rowLength];

            for(int column = 0; column < rowLength; ++column) {
               this.tableRows[index][column] = buffer.readUnsignedShort(1696535156);
               if(this.tableRows[index][column] == '\uffff') {
                  this.tableRows[index][column] = -1;
               }
            }
         }
      }

      if(this.type == 0) {
         this.scrollHeight = buffer.readUnsignedShort(1944983533);
         this.hidden = buffer.readUnsignedByte(953878016) == 1;
      }

      // Type 1 carries a short and a byte that are not kept; they are read only to move past them.
      if(this.type == 1) {
         buffer.readUnsignedShort(1599357340);
         buffer.readUnsignedByte(953878016);
      }

      if(this.type == 2) {
         // The grid holds one position per cell, cols times rows entries; swapItems exchanges
         // entries of these arrays.
         this.childXs = new int[this.cols * this.rows];
         this.childYs = new int[this.rows * this.cols];
         // Four yes/no bytes set bits 28, 30, 31 and 29 of flags, in that read order; a byte other
         // than 1 leaves its bit clear.
         if(buffer.readUnsignedByte(953878016) == 1) {
            this.flags |= 268435456;
         }

         if(buffer.readUnsignedByte(953878016) == 1) {
            this.flags |= 1073741824;
         }

         if(buffer.readUnsignedByte(953878016) == 1) {
            this.flags |= Integer.MIN_VALUE;
         }

         if(buffer.readUnsignedByte(953878016) == 1) {
            this.flags |= 536870912;
         }

         this.offsetA = buffer.readUnsignedByte(953878016);
         this.offsetB = buffer.readUnsignedByte(953878016);
         this.slotOffsets = new int[20];
         this.linkX = new int[20];
         this.clipModelIds = new int[20];

         // Each of the 20 slots starts with a presence byte. When it is 1, two signed shorts and
         // an int follow. Otherwise nothing more is read, the offsets stay 0 and the sprite id
         // becomes -1.
         for(index = 0; index < 20; ++index) {
            if(buffer.readUnsignedByte(953878016) == 1) {
               this.slotOffsets[index] = buffer.readShort((byte)80);
               this.linkX[index] = buffer.readShort((byte)80);
               this.clipModelIds[index] = buffer.readInt(-353043483);
            } else {
               this.clipModelIds[index] = -1;
            }
         }

         this.actionLabels = new String[5];

         // The shift parses as 1 << (23 + index) because + binds tighter than <<. For index 2 that
         // sets bit 25, value 33554432. Empty strings set no bit and leave the entry null.
         for(index = 0; index < 5; ++index) {
            String label = buffer.readCString(1677474436);
            if(label.length() > 0) {
               this.actionLabels[index] = label;
               this.flags |= 1 << 23 + index;
            }
         }
      }

      if(this.type == 3) {
         this.bordered = buffer.readUnsignedByte(953878016) == 1;
      }

      // Types 1 and 4 share this block; a spriteId of 65535 becomes -1 so getFont returns null for
      // it.
      if(this.type == 4 || this.type == 1) {
         this.modelAnimA = buffer.readUnsignedByte(953878016);
         this.modelAnimB = buffer.readUnsignedByte(953878016);
         this.modelAnimC = buffer.readUnsignedByte(953878016);
         this.spriteId = buffer.readUnsignedShort(301916141);
         if(this.spriteId == '\uffff') {
            this.spriteId = -1;
         }

         this.textShadowed = buffer.readUnsignedByte(953878016) == 1;
      }

      if(4 == this.type) {
         this.textFirst = buffer.readCString(1520963044);
         this.textSecond = buffer.readCString(1660902699);
      }

      // Type 7 reads its own baseValue later in its block, so it is not listed here.
      if(1 == this.type || this.type == 3 || 4 == this.type) {
         this.baseValue = buffer.readInt(-353043483);
      }

      if(this.type == 3 || 4 == this.type) {
         this.valueA = buffer.readInt(-353043483);
         this.valueB = buffer.readInt(-353043483);
         this.valueD = buffer.readInt(-353043483);
      }

      if(this.type == 5) {
         this.modelId = buffer.readInt(-353043483);
         this.secondaryModelId = buffer.readInt(-353043483);
      }

      // Type 6 reads seven unsigned shorts. opArgA, opArgB, opArgH and opArgC map 65535 to -1, and
      // the other three keep the raw 0 to 65535. opMode and opArgK are forced to 1, so getModel
      // loads both variants straight from the models archive.
      if(this.type == 6) {
         this.opMode = 1;
         this.opArgA = buffer.readUnsignedShort(1716385835);
         if(this.opArgA == 65535) {
            this.opArgA = -1;
         }

         this.opArgK = 1;
         this.opArgB = buffer.readUnsignedShort(238745408);
         if(65535 == this.opArgB) {
            this.opArgB = -1;
         }

         this.opArgH = buffer.readUnsignedShort(693970890);
         if(65535 == this.opArgH) {
            this.opArgH = -1;
         }

         this.opArgC = buffer.readUnsignedShort(522553793);
         if(this.opArgC == 65535) {
            this.opArgC = -1;
         }

         this.opArgI = buffer.readUnsignedShort(66825097);
         this.opArgF = buffer.readUnsignedShort(656575184);
         this.opArgJ = buffer.readUnsignedShort(1799615062);
      }

      // Type 7 sizes its grid arrays like type 2 but reads a shorter block with a single flag
      // byte, which sets bit 30.
      if(7 == this.type) {
         this.childXs = new int[this.rows * this.cols];
         this.childYs = new int[this.rows * this.cols];
         this.modelAnimA = buffer.readUnsignedByte(953878016);
         this.spriteId = buffer.readUnsignedShort(2068285373);
         if(65535 == this.spriteId) {
            this.spriteId = -1;
         }

         this.textShadowed = buffer.readUnsignedByte(953878016) == 1;
         this.baseValue = buffer.readInt(-353043483);
         // Here the two offsets are signed shorts, while the type 2 block reads them as unsigned
         // bytes.
         this.offsetA = buffer.readShort((byte)80);
         this.offsetB = buffer.readShort((byte)80);
         if(buffer.readUnsignedByte(953878016) == 1) {
            this.flags |= 1073741824;
         }

         this.actionLabels = new String[5];

         for(index = 0; index < 5; ++index) {
            String label = buffer.readCString(1218545565);
            if(label.length() > 0) {
               this.actionLabels[index] = label;
               this.flags |= 1 << 23 + index;
            }
         }
      }

      if(8 == this.type) {
         this.textFirst = buffer.readCString(1286149632);
      }

      // The short is masked to its low 6 bits and placed at bits 11 to 16 of flags. A read of 70
      // gives 70 & 63 = 6, and 6 << 11 = 12288.
      if(this.contentType == 2 || 2 == this.type) {
         this.tooltip = buffer.readCString(2043056025);
         this.labelA = buffer.readCString(970287062);
         count = buffer.readUnsignedShort(580995631) & 63;
         this.flags |= count << 11;
      }

      // An empty label falls back to a shared default: contentType 1 takes the default label, 4
      // and 5 the select label, 6 the continue label.
      if(this.contentType == 1 || 4 == this.contentType || this.contentType == 5 || 6 == this.contentType) {
         this.labelB = buffer.readCString(1122747709);
         if(this.labelB.length() == 0) {
            if(1 == this.contentType) {
               this.labelB = Strings.defaultButtonLabel;
            }

            if(4 == this.contentType) {
               this.labelB = Strings.selectButtonLabel;
            }

            if(this.contentType == 5) {
               this.labelB = Strings.selectButtonLabel;
            }

            if(this.contentType == 6) {
               this.labelB = Strings.continueButtonLabel;
            }
         }
      }

      // contentType 1, 4 and 5 set bit 22 (4194304); contentType 6 sets bit 0 instead.
      if(1 == this.contentType || this.contentType == 4 || this.contentType == 5) {
         this.flags |= 4194304;
      }

      if(6 == this.contentType) {
         this.flags |= 1;
      }

   }

   /**
    * Reads the newer layout. A leading byte is skipped, then the header, the type-specific blocks,
    * and a common tail of flags, options, tooltip, 18 object arrays and 3 int arrays. The arrays
    * are then linked to the hook and trigger fields the dispatchers read. As in decodeLegacy, the
    * read order is the stream order.
    */
   void decodeModern(PacketBuffer buffer, int unused) {
      buffer.readUnsignedByte(953878016);
      this.fromV2Format = true;
      this.type = buffer.readUnsignedByte(953878016);
      this.positionType = buffer.readUnsignedShort(754863639);
      this.shiftX = buffer.readShort((byte)80);
      this.shiftY = buffer.readShort((byte)80);
      this.cols = buffer.readUnsignedShort(17927172);
      // Only type 9 reads rows as a signed short, so its value may be negative; every other type
      // reads it unsigned.
      if(this.type == 9) {
         this.rows = buffer.readShort((byte)80);
      } else {
         this.rows = buffer.readUnsignedShort(1481667238);
      }

      // These four signed bytes are read before the typed blocks because the type 6 block checks
      // eventFlagA and eventFlagB to decide whether extra shorts follow.
      this.eventFlagA = buffer.readByte(-16239964);
      this.eventFlagB = buffer.readByte(290564465);
      this.eventFlagC = buffer.readByte(-232864671);
      this.eventFlagD = buffer.readByte(-399391105);
      this.parentId = buffer.readUnsignedShort(1988908061);
      if(65535 == this.parentId) {
         this.parentId = -1;
      } else {
         this.parentId = (this.layerBase & -65536) + this.parentId;
      }

      this.hidden = buffer.readUnsignedByte(953878016) == 1;
      if(0 == this.type) {
         this.childCount = buffer.readUnsignedShort(753189985);
         this.scrollHeight = buffer.readUnsignedShort(368832442);
         this.tracksChanges = buffer.readUnsignedByte(953878016) == 1;
      }

      // Type 5 supplies the four sprite effect inputs (modelFlagA, modelFlagB, stepCount,
      // modelOffset) that getSprite, getSpriteMask and getRemoteSprite key on.
      if(5 == this.type) {
         this.modelId = buffer.readInt(-353043483);
         this.sheetIndex = buffer.readUnsignedShort(408144389);
         this.tileable = buffer.readUnsignedByte(953878016) == 1;
         this.layoutMode = buffer.readUnsignedByte(953878016);
         this.stepCount = buffer.readUnsignedByte(953878016);
         this.modelOffset = buffer.readInt(-353043483);
         this.modelFlagA = buffer.readUnsignedByte(953878016) == 1;
         this.modelFlagB = buffer.readUnsignedByte(953878016) == 1;
      }

      if(this.type == 6) {
         this.opMode = 1;
         this.opArgA = buffer.readUnsignedShort(539034841);
         if(this.opArgA == 65535) {
            this.opArgA = -1;
         }

         this.opArgD = buffer.readShort((byte)80);
         this.opArgE = buffer.readShort((byte)80);
         this.opArgF = buffer.readUnsignedShort(1815378547);
         this.opArgJ = buffer.readUnsignedShort(1664868697);
         this.opArgG = buffer.readUnsignedShort(1807966888);
         this.opArgI = buffer.readUnsignedShort(1593843168);
         this.opArgH = buffer.readUnsignedShort(1977078148);
         if(this.opArgH == 65535) {
            this.opArgH = -1;
         }

         // After the read-only byte comes one short that is read and dropped.
         this.isReadOnly = buffer.readUnsignedByte(953878016) == 1;
         buffer.readUnsignedShort(1875461952);
         // extraIndex is present only when eventFlagA is non-zero, and another dropped short only
         // when eventFlagB is non-zero; with both zero the block ends here.
         if(this.eventFlagA != 0) {
            this.extraIndex = buffer.readUnsignedShort(1900065540);
         }

         if(this.eventFlagB != 0) {
            buffer.readUnsignedShort(666289211);
         }
      }

      if(this.type == 4) {
         this.spriteId = buffer.readUnsignedShort(642923531);
         if(this.spriteId == '\uffff') {
            this.spriteId = -1;
         }

         this.textFirst = buffer.readCString(1963760662);
         this.modelAnimC = buffer.readUnsignedByte(953878016);
         this.modelAnimA = buffer.readUnsignedByte(953878016);
         this.modelAnimB = buffer.readUnsignedByte(953878016);
         this.textShadowed = buffer.readUnsignedByte(953878016) == 1;
         this.baseValue = buffer.readInt(-353043483);
      }

      if(this.type == 3) {
         this.baseValue = buffer.readInt(-353043483);
         this.bordered = buffer.readUnsignedByte(953878016) == 1;
         this.layoutMode = buffer.readUnsignedByte(953878016);
      }

      if(this.type == 9) {
         this.lineWidth = buffer.readUnsignedByte(953878016);
         this.baseValue = buffer.readInt(-353043483);
         this.clipToBounds = buffer.readUnsignedByte(953878016) == 1;
      }

      // Assigned rather than ORed, so this replaces the whole flags value with the 24-bit read.
      this.flags = buffer.readUnsignedMediumMixed(2140588765);
      this.altText = buffer.readCString(2133914292);
      // A count of 0 leaves options untouched, which is null for a fresh instance.
      int count = buffer.readUnsignedByte(953878016);
      int index;
      if(count > 0) {
         this.options = new String[count];

         for(index = 0; index < count; ++index) {
            this.options[index] = buffer.readCString(931365541);
         }
      }

      this.extraBase = buffer.readUnsignedByte(953878016);
      this.extraCount = buffer.readUnsignedByte(953878016);
      this.loopFlag = buffer.readUnsignedByte(953878016) == 1;
      this.tooltip = buffer.readCString(1063717389);
      // Each readObjectArray returns null when its count byte is 0, so any of these hook arrays
      // may be null. Reordering the calls would assign them to the wrong hooks.
      this.scriptArgsA = this.readObjectArray(buffer, -1959052330);
      this.scriptArgsB = this.readObjectArray(buffer, -1959052330);
      this.argsK = this.readObjectArray(buffer, -1959052330);
      this.listenerArgs = this.readObjectArray(buffer, -1959052330);
      this.argsC = this.readObjectArray(buffer, -1959052330);
      this.argsD = this.readObjectArray(buffer, -1959052330);
      this.argsS = this.readObjectArray(buffer, -1959052330);
      this.argsE = this.readObjectArray(buffer, -1959052330);
      this.argsP = this.readObjectArray(buffer, -1959052330);
      this.argsQ = this.readObjectArray(buffer, -1959052330);
      this.extraArgs = this.readObjectArray(buffer, -1959052330);
      this.argsF = this.readObjectArray(buffer, -1959052330);
      this.argsG = this.readObjectArray(buffer, -1959052330);
      this.argsI = this.readObjectArray(buffer, -1959052330);
      this.argsH = this.readObjectArray(buffer, -1959052330);
      this.argsL = this.readObjectArray(buffer, -1959052330);
      this.argsM = this.readObjectArray(buffer, -1959052330);
      this.argsV = this.readObjectArray(buffer, -1959052330);
      this.timeA = this.readIntArray(buffer, 1696359001);
      this.extraIntsA = this.readIntArray(buffer, 2030349415);
      this.timeB = this.readIntArray(buffer, 1434887714);
      // The hooks the event dispatchers read, in read order: the first 18 on* fields in the order
      // they are declared, then the var, inventory and stat triggers.
      this.onLoad = this.scriptArgsA;
      this.onMouseOver = this.scriptArgsB;
      this.onMouseLeave = this.argsK;
      this.onMouseRepeat = this.listenerArgs;
      this.onClick = this.argsC;
      this.onClickRepeat = this.argsD;
      this.onRelease = this.argsS;
      this.onHold = this.argsE;
      this.onScroll = this.argsP;
      this.onTimer = this.argsQ;
      this.onOpListener = this.extraArgs;
      this.onKey = this.argsF;
      this.onKeyDown = this.argsG;
      this.onKeyHeld = this.argsI;
      this.onVarTransmit = this.argsH;
      this.onInvTransmit = this.argsL;
      this.onStatTransmit = this.argsM;
      this.onChatTransmit = this.argsV;
      this.varTransmitTriggers = this.timeA;
      this.invTransmitTriggers = this.extraIntsA;
      this.statTransmitTriggers = this.timeB;
      // A text input (type 12) has no fields of its own; its editor is made here, as op 100 makes
      // one for a dynamic child.
      if(this.type == 12) {
         this.initTextField(0);
         this.getTextEditor(0).setClearer(new CacheClearer(this), 0);
         this.getTextEditor(0).setSender(new ClientStateSender(this), 0);
      }
   }

   /**
    * Returns the sprite for the primary or, when active is true, the secondary id, with the
    * effects applied. A remote image is tried first, and a null from it falls through to the
    * archive. Results come from modelCache when present.
    */
   public Sprite getSprite(boolean active, Loader loader, int unused) {
      lastLoadFailed = false;
      if(this.remoteImageKey != null) {
         Sprite remote = this.getRemoteSprite(loader, -1845458469);
         if(null != remote) {
            return remote;
         }
      }

      int id;
      if(active) {
         // With active set and secondaryModelId still -1, the method returns null instead of
         // falling back to modelId.
         id = this.secondaryModelId;
      } else {
         id = this.modelId;
      }

      if(id == -1) {
         return null;
      }

      // cache key packs the sprite id together with every effect applied to it
      long key = ((this.modelFlagB ? 1L : 0L) << 39) + (((this.modelFlagA ? 1L : 0L) << 38) + (((long)this.stepCount << 36) + id)) + ((long)this.modelOffset << 40);
      // With id 300, stepCount 2, modelFlagA true, modelFlagB false and modelOffset 0, the key is
      // 300 + (2 << 36) + (1 << 38) = 412316860716. The parts occupy separate bits while stepCount
      // stays 0 to 3 and id stays below 2^36.
      Sprite cached = (Sprite)modelCache.get(key);
      if(null != cached) {
         return cached;
      }

      // A failed load sets lastLoadFailed and is not cached, so a later call tries the archive
      // again.
      Sprite sprite = SpriteLoader.loadSprite(ErrorReporter.spritesArchive, id, 0, -1475394989);
      if(sprite == null) {
         lastLoadFailed = true;
         return null;
      }

      // Effects are applied once before caching, so every cached entry under this key already
      // carries them.
      this.applySpriteEffects(sprite, (byte)2);
      modelCache.put(sprite, key);
      return sprite;
   }

   /**
    * Reads a count byte then that many four-byte ints. A count of 0 gives null rather than an
    * empty array, so callers must expect null.
    */
   int[] readIntArray(PacketBuffer buffer, int unused) {
      int count = buffer.readUnsignedByte(953878016);
      if(count == 0) {
         return null;
      }

      int[] values = new int[count];

      for(int index = 0; index < count; index++) {
         values[index] = buffer.readInt(-353043483);
      }

      return values;
   }

   /**
    * Exchanges two grid cells' stored positions. Both indices must be below the arrays' length,
    * cols times rows, and the arrays must already exist.
    */
   public void swapItems(int first, int second, int unused) {
      int x = this.childXs[second];
      this.childXs[second] = this.childXs[first];
      this.childXs[first] = x;
      int y = this.childYs[second];
      this.childYs[second] = this.childYs[first];
      this.childYs[first] = y;
   }

   /**
    * Reads a count byte, then for each entry a kind byte and its value. Count 0 returns null and
    * leaves hasObjectArrays unchanged.
    */
   Object[] readObjectArray(PacketBuffer buffer, int unused) {
      int count = buffer.readUnsignedByte(953878016);
      if(count == 0) {
         return null;
      }

      Object[] values = new Object[count];

      for(int index = 0; index < count; index++) {
         int kind = buffer.readUnsignedByte(953878016);
         // Kind 0 is a four-byte int and kind 1 a C string; any other kind leaves that entry null
         // and reads nothing more for it.
         if(kind == 0) {
            values[index] = new Integer(buffer.readInt(-353043483));
         } else if(kind == 1) {
            values[index] = buffer.readCString(1935545530);
         }
      }

      this.hasObjectArrays = true;
      return values;
   }

   /**
    * Loads the ClippedSprite for spriteId. A spriteId of -1 returns null with lastLoadFailed
    * clear.
    */
   public ClippedSprite getFont(int unused) {
      lastLoadFailed = false;
      if(this.spriteId == -1) {
         return null;
      }

      ClippedSprite cached = (ClippedSprite)spriteCache.get(this.spriteId);
      if(null != cached) {
         return cached;
      }

      // A null result sets lastLoadFailed and stays out of spriteCache, so it is retried on the
      // next call.
      ClippedSprite font = Dispatcher.loadFile(ErrorReporter.spritesArchive, ScriptArchives.loaderArchive, this.spriteId, 0, (short)9838);
      if(null != font) {
         spriteCache.put(font, this.spriteId);
      } else {
         lastLoadFailed = true;
      }

      return font;
   }

   /**
    * Returns the plain sprite for one of the 20 slots. It needs clipModelIds to be non-null, which
    * decodeLegacy provides only for type 2.
    */
   public Sprite getSlotSprite(int slot, byte unused) {
      lastLoadFailed = false;
      // A slot outside the array returns null without touching lastLoadFailed, as does a slot
      // whose id is -1.
      if(slot >= 0 && slot < this.clipModelIds.length) {
         int id = this.clipModelIds[slot];
         if(id == -1) {
            return null;
         }

         Sprite cached = (Sprite)modelCache.get(id);
         if(cached != null) {
            return cached;
         }

         Sprite sprite = SpriteLoader.loadSprite(ErrorReporter.spritesArchive, id, 0, -2015206661);
         if(null != sprite) {
            modelCache.put(sprite, id);
         } else {
            lastLoadFailed = true;
         }

         return sprite;
      }

      return null;
   }

   /**
    * Builds or fetches the lit model chosen by kind and id. The active flag picks the
    * opArgK/opArgB pair over opMode/opArgA. When a sequence is given, its render result is
    * returned.
    */
   public Model getModel(ObjectDefinition sequence, int frame, boolean active, AnimationState appearance, NpcReference npcReference, Sequence overrides, int unused) {
      lastLoadFailed = false;
      int kind;
      int id;
      if(active) {
         kind = this.opArgK;
         id = this.opArgB;
      } else {
         kind = this.opMode;
         id = this.opArgA;
      }

      // Kind 6 ignores the stored id and takes the NPC id from npcReference. A null reference
      // returns null without setting lastLoadFailed.
      if(kind == 6) {
         if(npcReference == null) {
            return null;
         }

         id = npcReference.npcId;
      }

      // Kind 0 means no model. Kind 1 with id -1 also returns null, again with lastLoadFailed
      // clear.
      if(kind == 0) {
         return null;
      }

      if(kind == 1 && id == -1) {
         return null;
      }

      // For kind 1 and id 1234 the key is 1234 + (1 << 16) = 66770. With overrides its id shifted
      // 20 bits is ORed in, so kind 6 models with different overrides get separate entries.
      long key = id + (kind << 16);
      if(overrides != null) {
         key |= overrides.id << 20;
      }

      Model model = (Model)imageCache.get(key);
      if(null == model) {
         MergedModel data = null;
         // Lighting starts at 64 and 768; only kind 4 adds the item definition's own ambient and
         // contrast to them.
         int ambient = 64;
         int contrast = 768;
         // Kind 1 loads from the models archive, 2 and 6 from a definition's base model (6 passing
         // the overrides), 3 from the appearance, and 4 from the item definition. Any other kind
         // leaves data null and counts as a failed load.
         switch(kind) {
            case 1:
               data = MergedModel.load(WidgetSizer.modelsArchive, id, 0);
               break;
            case 2:
               data = ScriptOpcode.loadDefinition(id, (short)-2419).getBaseModel(null, 777135590);
               break;
            case 3:
               data = appearance != null ? appearance.buildUnscaledModel((byte)31) : null;
               break;
            case 4: {
               ItemDefinition3 item = ObjectSpawn.getSpriteDef(id, (byte)61);
               data = item.getModelData(10, -1487175558);
               ambient += item.ambient;
               contrast += item.contrast;
               break;
            }
            case 6:
               data = ScriptOpcode.loadDefinition(id, (short)5826).getBaseModel(overrides, 777135590);
               break;
            default:
               break;
         }

         if(data == null) {
            lastLoadFailed = true;
            return null;
         }

         // The cache keeps the lit model from before any sequence, so each frame reuses it and
         // only the render below depends on frame.
         model = data.light(ambient, contrast, -50, -10, -50);
         imageCache.put(model, key);
      }

      if(null != sequence) {
         model = sequence.render(model, frame, (byte) 80);
      }

      return model;
   }

   /**
    * Builds a per-row span mask of the sprite getSprite returns, caching it in silhouetteCache. A
    * null sprite yields null.
    */
   public BoundedRange getSpriteMask(boolean active, int unused) {
      // Without a secondary id the primary is used even when active is requested.
      if(-1 == this.secondaryModelId) {
         active = false;
      }

      int id = active ? this.secondaryModelId * 1786636671 * -1473784193 : this.modelId * -1382886727 * -2041212023;
      if(id == -1) {
         return null;
      }

      // Packed the same way as getSprite's key, but it lives in a separate cache holding masks
      // rather than sprites.
      long key = ((long)this.modelOffset << 40) + (id + ((long)this.stepCount << 36) + ((this.modelFlagA ? 1L : 0L) << 38) + ((this.modelFlagB ? 1L : 0L) << 39));
      BoundedRange cached = (BoundedRange)silhouetteCache.get(key);
      if(cached != null) {
         return cached;
      }

      // The null loader means a remote sprite is found only if its effect copy is already in
      // textCacheAlt. Otherwise getSprite falls back to the archive id.
      Sprite sprite = this.getSprite(active, null, -1270162426);
      if(null == sprite) {
         return null;
      }

      Sprite source = sprite.copy();
      int[] starts = new int[source.height];
      int[] widths = new int[source.height];

      // per row, the span between the first and the last zero pixel
      for(int row = 0; row < source.height; row++) {
         // A row with no zero pixel keeps start 0 and end width, so it spans the whole row. For a
         // row 7,0,3,0,9 the start is 1 and the end 4, giving width 3.
         int start = 0;
         int end = source.width;

         for(int column = 0; column < source.width; column++) {
            if(source.pixels[column + row * source.width] == 0) {
               start = column;
               break;
            }
         }

         // The backward scan stops at start, so the end is never left of the first zero found.
         for(int column = source.width - 1; column >= start; column--) {
            if(0 == source.pixels[source.width * row + column]) {
               end = column + 1;
               break;
            }
         }

         starts[row] = start;
         widths[row] = end - start;
      }

      BoundedRange mask = new BoundedRange(source.width, source.height, widths, starts, id);
      silhouetteCache.put(mask, key);
      return mask;
   }

   /**
    * Grows options to exactly index plus 1 when it is null or too short, copying the old entries;
    * gaps stay null and a negative index throws.
    */
   public void setOption(int index, String option, int unused) {
      if(this.options == null || this.options.length <= index) {
         String[] grown = new String[index + 1];
         if(null != this.options) {
            for(int position = 0; position < this.options.length; position++) {
               grown[position] = this.options[position];
            }
         }

         this.options = grown;
      }

      this.options[index] = option;
   }

   /**
    * True for any legacy-decoded component, for types 0, 11 and 12, for positionType 1338, and
    * whenever a non-empty object array was read.
    */
   public boolean needsScriptProcessing(int unused) {
      return !this.fromV2Format || 0 == this.type || (11 == this.type || (this.hasObjectArrays || (this.positionType == 1338 || this.type == 12)));
   }

   /**
    * Types 11 and 12 are the two types given remote or text-field handling elsewhere in this
    * class.
    */
   public boolean isRemoteType(byte unused) {
      return 11 == this.type || this.type == 12;
   }

   /**
    * Only type 11 with a userId other than -1 starts a load. On failure remoteLayout is nulled, so
    * every later remote query sees no layout.
    */
   public void loadRemote(String urlTemplate, Loader loader, long userId) {
      if(11 == this.type && -1L != userId) {
         // The pattern has no regex metacharacters and the decimal id has no $ or backslash, so
         // replaceAll acts as a plain replace of every occurrence.
         String url = urlTemplate.replaceAll("%userid%", Long.toString(userId));
         this.remoteLayout = new RemoteLayout();
         // A new load starts unseen, so pollRemote sees it come in even when the last one had.
         this.sessionState = -1;
         if(!this.remoteLayout.load(url, loader, -1906969818)) {
            this.remoteLayout = null;
            return;
         }

         // initMaps creates both maps together, and the shown code creates them nowhere else, so
         // they are both null or both present.
         if(this.varValues == null || null == this.namedValues) {
            this.initMaps(775377235);
         }
      }
   }

   /**
    * Ignored unless type is 11. Keys are stored boxed, and a repeated key overwrites its earlier
    * value.
    */
   public void putVarValue(int key, int value, int unused) {
      if(11 != this.type) {
         return;
      }

      if(null == this.varValues) {
         this.initMaps(775377235);
      }

      this.varValues.put(key, value);
   }

   /**
    * Same rule as putVarValue, for values looked up by name; getNamedValue reads them back by the
    * layout's label.
    */
   public void putNamedValue(String name, int value, int unused) {
      if(11 != this.type) {
         return;
      }

      if(this.namedValues == null) {
         this.initMaps(775377235);
      }

      this.namedValues.put(name, value);
   }

   /**
    * Without effects it returns the shared remote sprite directly. With effects it caches a
    * modified copy under a key such as "img1020", built from "img" plus modelFlagA 1, modelFlagB
    * 0, stepCount 2 and modelOffset 0.
    */
   Sprite getRemoteSprite(Loader loader, int unused) {
      if(!this.hasSpriteEffects(255152987)) {
         return this.loadRemoteSprite(loader, -1086439026);
      }

      String key = this.remoteImageKey + (this.modelFlagA ? 1 : 0) + (this.modelFlagB ? 1 : 0) + this.stepCount + this.modelOffset;
      Sprite sprite = (Sprite)textCacheAlt.get(key, -554777055);
      if(sprite == null) {
         Sprite base = this.loadRemoteSprite(loader, -858746987);
         if(base != null) {
            // Copying first keeps the sprite held in textCache free of effects, so other
            // components using the same image are unaffected.
            sprite = base.copy();
            this.applySpriteEffects(sprite, (byte)2);
            textCacheAlt.put(key, sprite, -2094667345);
         }
      }

      return sprite;
   }

   // No op or caller of this build reads getRemoteInt, getRemoteString or getRemoteText; ops 1708
   // and 2708 read getRemoteIntValues (ConfigHelper), 1707 and 2707 isRemoteLoaded.
   public int getRemoteInt(String name, int unused) {
      // Answers only once isRemoteLoaded holds, meaning sessionState is 2; otherwise -1.
      if(11 == this.type && null != this.remoteLayout && this.isRemoteLoaded((byte)-123)) {
         return this.remoteLayout.getInt(name, 342662863);
      }

      return -1;
   }

   /**
    * Reports 1 when at least one named value is stored, else 0, as an int rather than a boolean.
    */
   public int hasNamedValues(int unused) {
      return null != this.namedValues && this.namedValues.size() > 0 ? 1 : 0;
   }

   /**
    * Advances the remote load, then acts only when its state differs from the last one recorded. A
    * new state of 100 or more returns true. A new state of 2 builds the children once and returns
    * true. An unchanged state returns false.
    */
   public boolean pollRemote(Loader loader, int unused) {
      if(11 == this.type && null != this.remoteLayout) {
         this.remoteLayout.poll(loader, -441833752);
         if(this.remoteLayout.getState(-1468199543) != this.sessionState) {
            this.sessionState = this.remoteLayout.getState(601678656);
            if(this.sessionState >= 100) {
               return true;
            }

            if(this.sessionState == 2) {
               this.buildRemoteChildren((short)7436);
               return true;
            }
         }

         return false;
      }

      return false;
   }

   /**
    * Replaces children with one type 5 child per remote image followed by one type 4 child per
    * remote text, with indexes running on from the images. It assumes remoteLayout is set.
    */
   void buildRemoteChildren(short unused) {
      this.tracksChanges = true;
      ArrayList images = this.remoteLayout.getImageEntries(-745265160);
      ArrayList texts = this.remoteLayout.getTextEntries(-1813839199);
      this.children = new ScriptState[images.size() + texts.size()];
      int index = 0;

      for(RemoteImage image : (ArrayList<RemoteImage>)images) {
         ScriptState child = ScriptStateFactory.create(5, this, index, 0, 0, 0, 0, image.slot, 2073812484);
         child.remoteImageKey = image.source.getUrlString(988797098);
         RemoteSprite remoteSprite = new RemoteSprite(image.source);
         // Registering the RemoteSprite under the child's key lets the child's later
         // loadRemoteSprite call find it instead of creating another.
         textCache.put(child.remoteImageKey, remoteSprite, -2094667345);
         this.children[index++] = child;
      }

      for(RemoteText text : (ArrayList<RemoteText>)texts) {
         ScriptState child = ScriptStateFactory.create(4, this, index, 0, 0, 0, 0, text.slot, 804451941);
         child.textFirst = text.text;
         // The font is looked up in varValues by the text's key; a key with no entry unboxes null
         // and throws, so each fontKey must have a value.
         child.spriteId = (Integer)this.varValues.get(text.fontKey);
         child.modelAnimA = text.firstMode;
         child.modelAnimB = text.secondMode;
         this.children[index++] = child;
      }
   }

   /**
    * Creates a new text field, replacing any earlier one, and sets key and character actions on
    * its filter. Keys 1 to 12 and character 0x80 get action 0, and keys 82, 81 and 86 get action
    * 2.
    */
   public void initTextField(int unused) {
      this.textField = new ScriptSlot();

      for(int key = 1; key <= 12; key++) {
         this.textField.keyFilter.setKeyAction(key, 0, 315377684);
      }

      // control characters are ignored
      for(char c = '\0'; c < ' '; c++) {
         this.textField.keyFilter.setCharAction(c, 0, 1106075651);
      }

      this.textField.keyFilter.setCharAction('\u0080', 0, 1061252349);
      this.textField.keyFilter.setKeyAction(82, 2, 323279942);
      this.textField.keyFilter.setKeyAction(81, 2, 114903027);
      this.textField.keyFilter.setKeyAction(86, 2, 1238524110);
   }

   public TextFieldState getTextFieldState(byte unused) {
      return null != this.textField ? this.textField.state : null;
   }

   public KeyFilter getKeyFilter(int unused) {
      return this.textField != null ? this.textField.keyFilter : null;
   }

   public ScriptSlot getTextField(int unused) {
      return this.textField;
   }

   /**
    * Returns the layout label with each parameter placeholder filled in. %S upper-cases the name,
    * so a parameter named score replaces %SCORE%. Int parameters (type 0) are written in decimal
    * and all others as strings.
    */
   public String getRemoteText(int unused) {
      if(11 == this.type && this.remoteLayout != null) {
         String text = this.remoteLayout.getLabel(532962276);

         for(RemoteParameter parameter : (ArrayList<RemoteParameter>)this.remoteLayout.getParameters((byte)61)) {
            String placeholder = String.format("%%%S%%", parameter.getName((byte)10));
            if(parameter.getType((short)1024) == 0) {
               text = text.replace(placeholder, Integer.toString(parameter.getIntValue((byte)64)));
               continue;
            }

            text = text.replace(placeholder, parameter.getStringValue(1616244476));
         }

         return text;
      }

      return null;
   }

   /**
    * Needs both a key and a loader; with either missing it returns null even if textCache already
    * holds the sprite.
    */
   Sprite loadRemoteSprite(Loader loader, int unused) {
      if(null != this.remoteImageKey && null != loader) {
         RemoteSprite remoteSprite = (RemoteSprite)textCache.get(this.remoteImageKey, -1075131329);
         if(remoteSprite == null) {
            remoteSprite = new RemoteSprite(this.remoteImageKey, loader);
            textCache.put(this.remoteImageKey, remoteSprite, -2094667345);
         }

         return remoteSprite.getSprite(1593287997);
      }

      return null;
   }

   public TextEditor getTextEditor(int unused) {
      return null != this.textField ? this.textField.editor : null;
   }

   /**
    * Collects the int values of all parameters except user_id, up to three. A fourth int
    * parameter, or any non-int parameter other than user_id, makes the whole result null. Unused
    * slots stay 0, so values 5 and 9 give 5, 9, 0.
    */
   public int[] getRemoteIntValues(int unused) {
      if(11 == this.type && this.remoteLayout != null) {
         int[] values = new int[3];
         int count = 0;

         for(RemoteParameter parameter : (ArrayList<RemoteParameter>)this.remoteLayout.getParameters((byte)21)) {
            if(!parameter.getName((byte)-57).equals("user_id")) {
               if(parameter.getType((short)1024) == 0) {
                  if(count >= 3) {
                     return null;
                  }

                  values[count++] = parameter.getIntValue((byte)64);
                  continue;
               }

               return null;
            }
         }

         return values;
      }

      return null;
   }

   /**
    * Applies the effects in a fixed order: flips, padding by stepCount, a first outline for
    * stepCount of 1 or more, a second outline for 2 or more, then the shadow. The padding comes
    * before the outlines, which draw into it.
    */
   void applySpriteEffects(Sprite sprite, byte unused) {
      if(this.modelFlagA) {
         sprite.flipVertical();
      }

      if(this.modelFlagB) {
         sprite.flipHorizontal();
      }

      if(this.stepCount > 0) {
         sprite.pad(this.stepCount);
      }

      if(this.stepCount >= 1) {
         sprite.outline(1);
      }

      if(this.stepCount >= 2) {
         sprite.outline(16777215);
      }

      if(this.modelOffset != 0) {
         sprite.shadow(this.modelOffset);
      }
   }

   public String getRemoteString(String name, int unused) {
      if(11 == this.type && null != this.remoteLayout && this.isRemoteLoaded((byte)-58)) {
         return this.remoteLayout.getString(name, -183486423);
      }

      return null;
   }

   /**
    * Sets the defaults decoding relies on. Ids use -1 for none, opMode and opArgK start at 1, and
    * sessionState starts at -1 so the first polled state counts as a change.
    */
   public ScriptState() {
      this.focusIndex = -1;
      this.contentType = 0;
      this.positionType = 0;
      this.eventFlagC = 0;
      this.eventFlagD = 0;
      this.eventFlagA = 0;
      this.eventFlagB = 0;
      this.shiftX = 0;
      this.shiftY = 0;
      this.cols = 0;
      this.rows = 0;
      this.scrollX = 0;
      this.scrollY = 0;
      this.scrollMin = 0;
      this.scrollMax = 0;
      this.frameCount = 1;
      this.zoom = 1;
      this.parentId = -1;
      this.hidden = false;
      this.borderSize = 0;
      this.alignment = 0;
      this.childCount = 0;
      this.childIndex = -1;
      this.baseValue = 0;
      this.valueA = 0;
      this.valueB = 0;
      this.valueD = 0;
      this.bordered = false;
      this.tier = Tier.ZERO;
      this.layoutMode = 0;
      this.sortIndex = 0;
      this.lineWidth = 1;
      this.clipToBounds = false;
      this.modelId = -1;
      this.secondaryModelId = -1;
      this.sheetIndex = 0;
      this.tileable = false;
      this.stepCount = 0;
      this.modelOffset = 0;
      this.opMode = 1;
      this.opArgA = -1;
      this.opArgK = 1;
      this.opArgB = -1;
      this.opArgH = -1;
      this.opArgC = -1;
      this.opArgD = 0;
      this.opArgE = 0;
      this.opArgF = 0;
      this.opArgJ = 0;
      this.opArgG = 0;
      this.opArgI = 100;
      this.extraIndex = 0;
      this.clickDepth = 0;
      this.isReadOnly = false;
      this.dirtyFlag = false;
      this.blendMode = 2;
      this.spriteId = -1;
      this.textFirst = "";
      this.textSecond = "";
      this.modelAnimC = 0;
      this.modelAnimA = 0;
      this.modelAnimB = 0;
      this.textShadowed = false;
      this.offsetA = 0;
      this.offsetB = 0;
      this.sessionState = -1;
      this.flags = 0;
      this.hidden2 = false;
      this.altText = "";
      this.parentState = null;
      this.extraBase = 0;
      this.extraCount = 0;
      this.loopFlag = false;
      this.tooltip = "";
      this.hasObjectArrays = false;
      this.lastFocus = -1;
      this.labelA = "";
      this.labelB = Strings.defaultButtonLabel;
      this.sourceIndex = -1;
      this.keyScroll = 0;
      this.growthA = 0;
      this.growthB = 0;
      this.pendingRedraw = false;
      this.selfHit = false;
      this.linkA = -1;
      this.linkB = 0;
      this.linkC = 0;
      this.linkD = 0;
      this.lastHover = -1;
      this.lastSlot = -1;
      this.tracksChanges = false;
      this.noFrame = false;
      this.hitTest = false;
   }

   /**
    * True when any of the four inputs applySpriteEffects reads differs from its default;
    * getRemoteSprite uses it to choose the plain or copied path.
    */
   boolean hasSpriteEffects(int unused) {
      return this.modelFlagA || this.modelFlagB || (0 != this.stepCount || this.modelOffset != 0);
   }

   /**
    * Pushes textFirst and textSecond to the editor with tags stripped, then empties each so it is
    * applied once. For "x<br>y<col=ff>z" the editor gets "x", a newline, then "yz". A '>' with no
    * open tag stays as text.
    */
   boolean applyEditorText(TextEditor editor, byte unused) {
      boolean changed = false;
      if(null != this.textFirst && !this.textFirst.isEmpty()) {
         boolean before = changed;
         TextEditor target = editor;
         String textFirst = this.textFirst;
         StringBuilder builder = new StringBuilder(textFirst.length());
         int start = 0;
         int tagStart = -1;

         // strips tags, turning <lt>, <gt> and <br> into their characters
         for(int position = 0; position < textFirst.length(); position++) {
            char charAt = textFirst.charAt(position);
            if(charAt == '<') {
               builder.append(textFirst.substring(start, position));
               tagStart = position;
            } else if(charAt == '>' && tagStart != -1) {
               String tag = textFirst.substring(tagStart + 1, position);
               tagStart = -1;
               if(tag.equals("lt")) {
                  builder.append("<");
               } else if(tag.equals("gt")) {
                  builder.append(">");
               } else if(tag.equals("br")) {
                  builder.append("\n");
               }

               start = position + 1;
            }
         }

         if(start < textFirst.length()) {
            builder.append(textFirst.substring(start, textFirst.length()));
         }

         // before holds the result of earlier steps, so a false from setText does not clear an
         // earlier true.
         changed = before | target.setText(builder.toString(), -2115269539);
         this.textFirst = "";
      }

      if(null != this.textSecond && !this.textSecond.isEmpty()) {
         boolean before = changed;
         TextEditor target = editor;
         String textSecond = this.textSecond;
         StringBuilder builder = new StringBuilder(textSecond.length());
         int start = 0;
         int tagStart = -1;

         for(int position = 0; position < textSecond.length(); position++) {
            char charAt = textSecond.charAt(position);
            if(charAt == '<') {
               builder.append(textSecond.substring(start, position));
               tagStart = position;
            } else if(charAt == '>' && tagStart != -1) {
               String tag = textSecond.substring(tagStart + 1, position);
               tagStart = -1;
               if(tag.equals("lt")) {
                  builder.append("<");
               } else if(tag.equals("gt")) {
                  builder.append(">");
               } else if(tag.equals("br")) {
                  builder.append("\n");
               }

               start = position + 1;
            }
         }

         if(start < textSecond.length()) {
            builder.append(textSecond.substring(start, textSecond.length()));
         }

         changed = before | target.setSecondaryText(builder.toString(), 2098104516);
         this.textSecond = "";
      }

      return changed;
   }

   /**
    * Replaces both maps with new empty ones, dropping any values stored so far.
    */
   void initMaps(int unused) {
      this.varValues = new HashMap<>();
      this.namedValues = new HashMap<>();
   }

   /**
    * Returns the named value stored under the current layout label. It returns -1 when the
    * component is not type 11, has no layout or values, or has no entry for that label.
    */
   public int getNamedValue(int unused) {
      if(11 == this.type && this.remoteLayout != null && (this.namedValues != null && !this.namedValues.isEmpty())) {
         String label = this.remoteLayout.getLabel(713364140);
         if(null != label && this.namedValues.containsKey(this.remoteLayout.getLabel(364203448))) {
            return (Integer)this.namedValues.get(label);
         }

         return -1;
      }

      return -1;
   }

   /**
    * Sends decoded text to the text field's editor and reports whether anything changed. An
    * unconfigured editor with no spriteId gets nothing yet, but refresh runs in every case that
    * has an editor.
    */
   public boolean updateTextEditor(int unused) {
      TextEditor editor = this.getTextEditor(-1901600469);
      if(editor == null) {
         return false;
      }

      boolean changed = false;
      if(!editor.isConfigured(-1824198049) && -1 != this.spriteId) {
         // The range and offsets are read before the font and text are set and are written back
         // afterwards.
         int rangeStart = editor.getRangeStart(605810854);
         int rangeEnd = editor.getRangeEnd((short)22709);
         int offsetX = editor.getOffsetX(-1075017106);
         int offsetY = editor.getOffsetY(-1889382032);
         ClippedSprite font = this.getFont(2058840229);
         if(null != font) {
            // The non-short-circuit | runs all four calls even after one returns true; || would
            // skip the text, selection and scroll updates.
            changed = changed | editor.setFont(font, (byte)103) | this.applyEditorText(editor, (byte)19) | editor.setSelection(rangeStart, rangeEnd, 1771659696)
                  | editor.setScroll(offsetX, offsetY, -1534635765);
         }
      } else if(editor.isConfigured(-1292378165)) {
         changed |= this.applyEditorText(editor, (byte)15);
      }

      editor.refresh(-907314219);
      return changed;
   }

   /**
    * State 2 is the one at which pollRemote builds the children, so loaded here means those
    * children exist.
    */
   public boolean isRemoteLoaded(byte unused) {
      return 2 == this.sessionState;
   }
}
