/*
 * Builds a fixed table of constants, each pairing an id with a value, once at class load, and also
 * carries static helpers that share no state with that table. The largest helper decodes one
 * player-update packet in order: a bit-packed list of player indices and moves, then a byte-packed
 * update block for each queued player, then the removals, then consistency checks. Another helper
 * picks the highest-scoring item on a ground tile and passes it to the scene along with up to two
 * entries of other ids. The last two return a definition from a cache, loading it on a miss, or
 * bytes from a pool.
 */
package unnamed;

public class ItemSlotType implements Enumerated {

	public static final ItemSlotType slot80;
	public static final ItemSlotType slot1;
	public static final ItemSlotType slot42;
	public static final ItemSlotType slot3;
	public static final ItemSlotType slot4;
	public static final ItemSlotType slot21;
	public static final ItemSlotType slot6;
	public static final ItemSlotType slot7;
	public static final ItemSlotType slot17;
	public static final ItemSlotType slot30;
	public static final ItemSlotType slot48;
	public static final ItemSlotType slot11;
	public static final ItemSlotType slot12;
	public static final ItemSlotType slot13;
	public static final ItemSlotType slot14;
	public static final ItemSlotType slot16;
	public static final ItemSlotType slot9;
	public static final ItemSlotType slot67;
	public static final ItemSlotType slot18;
	public static final ItemSlotType slot51;
	public static final ItemSlotType slot20;
	public static final ItemSlotType slot37;
	public static final ItemSlotType slot22;
	public static final ItemSlotType slot23;
	public static final ItemSlotType slot24;
	static final ItemSlotType slot77;
	public static final ItemSlotType slot26;
	public static final ItemSlotType slot27;
	public static final ItemSlotType slot28;
	public static final ItemSlotType slot72;
	public static final ItemSlotType slot52;
	public static final ItemSlotType slot31;
	public static final ItemSlotType slot38;
	public static final ItemSlotType slot89;
	public static final ItemSlotType slot34;
	public static final ItemSlotType slot35;
	public static final ItemSlotType slot100;
	/**
	 * slot0 is built at its declaration, so it exists before the static block runs; every other
	 * constant is assigned in that block in ascending id order.
	 */
	public static final ItemSlotType slot0 = new ItemSlotType(0, 0);
	public static final ItemSlotType slot36;
	public static final ItemSlotType slot39;
	public static final ItemSlotType slot40;
	public static final ItemSlotType slot41;
	public static final ItemSlotType slot105;
	public static final ItemSlotType slot106;
	public static final ItemSlotType slot44;
	public static final ItemSlotType slot90;
	public static final ItemSlotType slot101;
	public static final ItemSlotType slot47;
	static final ItemSlotType slot5;
	public static final ItemSlotType slot49;
	public static final ItemSlotType slot50;
	public static final ItemSlotType slot102;
	static final ItemSlotType slot45;
	public static final ItemSlotType slot53;
	public static final ItemSlotType slot54;
	public static final ItemSlotType slot55;
	public static final ItemSlotType slot56;
	public static final ItemSlotType slot57;
	public static final ItemSlotType slot58;
	public static final ItemSlotType slot59;
	public static final ItemSlotType slot60;
	public static final ItemSlotType slot61;
	public static final ItemSlotType slot62;
	public static final ItemSlotType slot63;
	public static final ItemSlotType slot64;
	public static final ItemSlotType slot10;
	static final ItemSlotType slot66;
	public static final ItemSlotType slot46;
	public static final ItemSlotType slot68;
	public static final ItemSlotType slot69;
	public static final ItemSlotType slot70;
	public static final ItemSlotType slot71;
	public static final ItemSlotType slot33;
	static final ItemSlotType slot73;
	public static final ItemSlotType slot84;
	public static final ItemSlotType slot75;
	public static final ItemSlotType slot76;
	public static final ItemSlotType slot103;
	public static final ItemSlotType slot78;
	public static final ItemSlotType slot79;
	public static final ItemSlotType slot25;
	public static final ItemSlotType slot81;
	public static final ItemSlotType slot82;
	public static final ItemSlotType slot83;
	public static final ItemSlotType slot32;
	public static final ItemSlotType slot8;
	public static final ItemSlotType slot86;
	public static final ItemSlotType slot74;
	public static final ItemSlotType slot88;
	public static final ItemSlotType slot85;
	public static final ItemSlotType slot19;
	public static final ItemSlotType slot91;
	public static final ItemSlotType slot92;
	public static final ItemSlotType slot93;
	public static final ItemSlotType slot94;
	public static final ItemSlotType slot95;
	public static final ItemSlotType slot96;
	public static final ItemSlotType slot97;
	public static final ItemSlotType slot98;
	public static final ItemSlotType slot15;
	public static final ItemSlotType slot87;
	public static final ItemSlotType slot43;
	public static final ItemSlotType slot29;
	public static final ItemSlotType slot99;
	public static final ItemSlotType slot104;
	public static final ItemSlotType slot2;
	public static final ItemSlotType slot65;
	public static final ItemSlotType slot107;
	/**
	 * Both fields are set once by the constructor; ids are distinct, while values repeat and may
	 * be negative (-1 or -2).
	 */
	final int id;
	final int value;

	static {
		// Each constant's id equals the number in its field name, but the values repeat freely, so
		// value alone cannot tell two constants apart.
		slot1 = new ItemSlotType(1, 7);
		slot2 = new ItemSlotType(2, -1);
		slot3 = new ItemSlotType(3, 6);
		slot4 = new ItemSlotType(4, 7);
		slot5 = new ItemSlotType(5, 7);
		slot6 = new ItemSlotType(6, -1);
		slot7 = new ItemSlotType(7, 3);
		slot8 = new ItemSlotType(8, 4);
		slot9 = new ItemSlotType(9, 3);
		slot10 = new ItemSlotType(10, 5);
		slot11 = new ItemSlotType(11, 3);
		slot12 = new ItemSlotType(12, 4);
		slot13 = new ItemSlotType(13, -1);
		slot14 = new ItemSlotType(14, -2);
		slot15 = new ItemSlotType(15, -1);
		slot16 = new ItemSlotType(16, 7);
		slot17 = new ItemSlotType(17, 11);
		slot18 = new ItemSlotType(18, 8);
		slot19 = new ItemSlotType(19, -1);
		slot20 = new ItemSlotType(20, 2);
		slot21 = new ItemSlotType(21, -1);
		slot22 = new ItemSlotType(22, 8);
		slot23 = new ItemSlotType(23, 7);
		slot24 = new ItemSlotType(24, -1);
		slot25 = new ItemSlotType(25, 8);
		slot26 = new ItemSlotType(26, -1);
		slot27 = new ItemSlotType(27, 16);
		slot28 = new ItemSlotType(28, -1);
		slot29 = new ItemSlotType(29, 4);
		slot30 = new ItemSlotType(30, 3);
		slot31 = new ItemSlotType(31, 2);
		slot32 = new ItemSlotType(32, 3);
		slot33 = new ItemSlotType(33, -1);
		slot34 = new ItemSlotType(34, -1);
		slot35 = new ItemSlotType(35, 4);
		slot36 = new ItemSlotType(36, 8);
		slot37 = new ItemSlotType(37, 3);
		slot38 = new ItemSlotType(38, 7);
		slot39 = new ItemSlotType(39, 1);
		slot40 = new ItemSlotType(40, 13);
		slot41 = new ItemSlotType(41, 7);
		slot42 = new ItemSlotType(42, -1);
		slot43 = new ItemSlotType(43, 8);
		slot44 = new ItemSlotType(44, 8);
		slot45 = new ItemSlotType(45, -1);
		slot46 = new ItemSlotType(46, -1);
		slot47 = new ItemSlotType(47, 11);
		slot48 = new ItemSlotType(48, 10);
		slot49 = new ItemSlotType(49, 3);
		slot50 = new ItemSlotType(50, 3);
		slot51 = new ItemSlotType(51, 14);
		slot52 = new ItemSlotType(52, -1);
		slot53 = new ItemSlotType(53, -1);
		slot54 = new ItemSlotType(54, -1);
		slot55 = new ItemSlotType(55, 8);
		slot56 = new ItemSlotType(56, 15);
		slot57 = new ItemSlotType(57, 8);
		slot58 = new ItemSlotType(58, 16);
		slot59 = new ItemSlotType(59, 3);
		slot60 = new ItemSlotType(60, 11);
		slot61 = new ItemSlotType(61, -1);
		slot62 = new ItemSlotType(62, 8);
		slot63 = new ItemSlotType(63, 3);
		slot64 = new ItemSlotType(64, 8);
		slot65 = new ItemSlotType(65, 7);
		slot66 = new ItemSlotType(66, -1);
		slot67 = new ItemSlotType(67, 7);
		slot68 = new ItemSlotType(68, 16);
		slot69 = new ItemSlotType(69, -2);
		slot70 = new ItemSlotType(70, 3);
		slot71 = new ItemSlotType(71, -1);
		slot72 = new ItemSlotType(72, 9);
		slot73 = new ItemSlotType(73, 2);
		slot74 = new ItemSlotType(74, 4);
		slot75 = new ItemSlotType(75, 8);
		slot76 = new ItemSlotType(76, 8);
		slot77 = new ItemSlotType(77, -1);
		slot78 = new ItemSlotType(78, 8);
		slot79 = new ItemSlotType(79, 0);
		slot80 = new ItemSlotType(80, 2);
		slot81 = new ItemSlotType(81, 8);
		slot82 = new ItemSlotType(82, 15);
		slot83 = new ItemSlotType(83, 9);
		slot84 = new ItemSlotType(84, 0);
		slot85 = new ItemSlotType(85, 8);
		slot86 = new ItemSlotType(86, 2);
		slot87 = new ItemSlotType(87, 6);
		slot88 = new ItemSlotType(88, 3);
		slot89 = new ItemSlotType(89, 8);
		slot90 = new ItemSlotType(90, 8);
		slot91 = new ItemSlotType(91, 8);
		slot92 = new ItemSlotType(92, 3);
		slot93 = new ItemSlotType(93, -2);
		slot94 = new ItemSlotType(94, 6);
		slot95 = new ItemSlotType(95, 15);
		slot96 = new ItemSlotType(96, 3);
		slot97 = new ItemSlotType(97, -1);
		slot98 = new ItemSlotType(98, 0);
		slot99 = new ItemSlotType(99, 22);
		slot100 = new ItemSlotType(100, 0);
		slot101 = new ItemSlotType(101, 7);
		slot102 = new ItemSlotType(102, 8);
		slot103 = new ItemSlotType(103, 8);
		slot104 = new ItemSlotType(104, 7);
		slot105 = new ItemSlotType(105, 15);
		slot106 = new ItemSlotType(106, -1);
		slot107 = new ItemSlotType(107, 11);
	}

	/**
	 * Applies one player-update packet to the client's player table, its index list and the
	 * pending-update list. extendedRange widens each movement delta from 5 to 8 bits. The bit
	 * section must be closed with endBitAccess before the byte-aligned update blocks are read, and
	 * the packet must be consumed exactly or a RuntimeException reports the position and the
	 * expected length.
	 */
	static final void readLocalPlayerUpdates(boolean extendedRange,
			PacketBuffer2 buffer, int i) {
		// Both counters start at zero for this packet, so the loops below only see entries
		// recorded from here on.
		client.removedCount = 0;
		client.pendingUpdateCount = 0;
		SessionStub.decodeEntityUpdates(buffer, -1378183509);
		// Read indices and movement until the terminator index or the end of the bit data
		for (;;) {
			// The index is 16 bits wide in debug mode and 15 otherwise; the all-ones value of that
			// width (65535 or 32767) ends the list.
			int bitWidth = Opcode.debugEnabled ? 16 : 15;
			int indexLimit = 1 << bitWidth;
			// When fewer than 12 bits beyond one index remain, the rest is treated as padding and
			// ends the loop instead of being read as a partial entry.
			if (buffer.bitsRemaining(
					client.packetWriter.count, 1039020975) < 12 + bitWidth) {
				break;
			}
			int index = buffer.readBits(bitWidth, 399766126);
			if (indexLimit - 1 == index)
				break;
			int dx = 0;
			boolean isNew = false;
			// A slot seen for the first time gets a new Player, and isNew lets the palette colour
			// seed its orientation fields only on that first appearance.
			if (null == client.players[index]) {
				client.players[index] = new Player();
				isNew = true;
			}
			Player player = client.players[index];
			// Pre-increment minus one appends at the old count: with playerCount 3 the index is
			// stored at position 3 and the count becomes 4.
			client.playerIndices[++client.playerCount - 1] = index;
			// Stamping the current cycle marks this player as present in this packet; the removal
			// loop frees only players whose stamp differs from client.cycle.
			player.lastSequence = client.cycle;
			int skipAnimFlag;
			int dy;
			// Both branches read the same fields but in different bit orders, so the debug flag
			// has to match the sender's layout; a single read out of order shifts every later
			// field.
			if (Opcode.debugEnabled) {
				int color = buffer.readBits(3, -452871122);
				// The 3-bit value (0 to 7) indexes paletteTable, and only a new player takes the
				// result as animId and targetOrientation.
				color = client.paletteTable[color];
				if (isNew) {
					player.animId = color;
					player.targetOrientation = color;
				}
				// Deltas are two's complement: 8 bits give -128 to 127 (200 becomes -56), and 5
				// bits give -16 to 15 (20 becomes -12).
				if (extendedRange) {
					dx = buffer.readBits(8, -1722523894);
					if (dx > 127)
						dx -= 256;
				} else {
					dx = buffer.readBits(5, 982165897);
					if (dx > 15)
						dx -= 32;
				}
				// A set bit queues this index for the byte pass below, which reads exactly one
				// update block per queued index, in queue order.
				boolean updateBodiesFlag = buffer.readBits(1, 891452537) == 1;
				if (updateBodiesFlag)
					client.pendingUpdateIndices[++client.pendingUpdateCount - 1] = index;
				// When set, a 32-bit field follows that is read and discarded only to keep the bit
				// position aligned.
				boolean skipInt = buffer.readBits(1, -1681277230) == 1;
				if (skipInt)
					buffer.readBits(32, -588709562);
				skipAnimFlag = buffer.readBits(1, -2058964148);
				if (extendedRange) {
					dy = buffer.readBits(8, -1000114972);
					if (dy > 127)
						dy -= 256;
				} else {
					dy = buffer.readBits(5, -628709343);
					if (dy > 15)
						dy -= 32;
				}
				// The 14-bit id (0 to 16383) picks the definition that copyStyle reads below.
				int definitionId = buffer.readBits(14, 764270352);
				player.definition
						= ScriptOpcode.loadDefinition(definitionId, (short) -3663);
			} else {
				if (extendedRange) {
					dy = buffer.readBits(8, -33414164);
					if (dy > 127)
						dy -= 256;
				} else {
					dy = buffer.readBits(5, -1193144956);
					if (dy > 15)
						dy -= 32;
				}
				int definitionId = buffer.readBits(14, -1760982877);
				player.definition
						= ScriptOpcode.loadDefinition(definitionId, (short) 387);
				boolean skipInt = buffer.readBits(1, -1213278318) == 1;
				if (skipInt)
					buffer.readBits(32, 522780655);
				boolean updateBodiesFlag = buffer.readBits(1, -653905541) == 1;
				if (updateBodiesFlag)
					client.pendingUpdateIndices[++client.pendingUpdateCount - 1] = index;
				int color = buffer.readBits(3, -1759998115);
				color = client.paletteTable[color];
				if (isNew) {
					player.animId = color;
					player.targetOrientation = color;
				}
				if (extendedRange) {
					dx = buffer.readBits(8, -1007801893);
					if (dx > 127)
						dx -= 256;
				} else {
					dx = buffer.readBits(5, -977200040);
					if (dx > 15)
						dx -= 32;
				}
				skipAnimFlag = buffer.readBits(1, -258554370);
			}
			// copyStyle has to run after the definition is assigned; if rotationSpeed is 0
			// afterwards, animId is forced to 0.
			StyleKind.copyStyle(player, 1547422490);
			if (player.rotationSpeed == 0)
				player.animId = 0;
			// Deltas are relative to the first path point of RequestHeaders.sharedList: a dx of -3
			// with pathX[0] of 50 gives 47.
			dx += RequestHeaders.sharedList.pathX[0];
			dy += RequestHeaders.sharedList.pathY[0];
			player.moveTo(dx, dy, skipAnimFlag == 1,
					-1025885682);
		}
		// Returns the buffer to byte reads, because every update block after the bit section is
		// byte-aligned.
		buffer.endBitAccess((byte) 0);
		// Each block starts with a mask, and the sections selected by its bits follow in the fixed
		// order tested below; this order must match the sender or all later reads drift.
		for (int k = 0; k < client.pendingUpdateCount; k++) {
			int updateIndex = client.pendingUpdateIndices[k];
			Player player = client.players[updateIndex];
			// The update mask may extend into a second and a third byte
			int mask = buffer.readUnsignedByte(953878016);
			// Bit 0x2 of the first byte announces a second byte in bits 8 to 15, and bit 0x4000 of
			// that second byte announces a third in bits 16 to 23: bytes 0x02, 0x40, 0x01 give
			// mask 0x14002.
			if (0 != (mask & 0x2))
				mask += buffer.readUnsignedByte(953878016) << 8;
			if (0 != (mask & 0x4000))
				mask += buffer.readUnsignedByte(953878016) << 16;
			// pendingSpot is 16 bits, widened to 24 in debug mode by an extra high byte; the
			// all-ones value of the active width (65535 or 16777215) means none and is stored as
			// -1.
			if (0 != (mask & 0x10)) {
				player.pendingSpot = buffer.readUnsignedShortMixed(
						1883800063);
				int null_marker = 65535;
				if (Opcode.debugEnabled) {
					int extended = buffer.readUnsignedByte128Minus(
							(byte) 71);
					player.pendingSpot += extended << 16;
					null_marker = 16777215;
				}
				if (player.pendingSpot == null_marker)
					player.pendingSpot = -1;
			}
			// The id and delay are always read, even when the spot is then ignored, so the buffer
			// stays aligned for the next section.
			if (0 != (mask & 0x40)) {
				int spotId = buffer.readUnsignedShortMixed(
						-1769903212);
				if (spotId == 65535)
					spotId = -1;
				int spotDelay = (buffer
						.readUnsignedByteSub128(1963653347));
				// Repeating the current id does not restart it: contouring mode 1 resets the
				// timers and takes the new delay, mode 2 resets only sequenceState, and any other
				// mode leaves it running.
				if (spotId == player.spotAnimation && spotId != -1) {
					int mode = (Precedence.loadConfig(spotId, -1462233136).contouring);
					if (mode == 1) {
						player.modelState = 0;
						player.sequenceClock = 0;
						player.spotDisabled = spotDelay;
						player.sequenceState = 0;
					}
					if (mode == 2)
						player.sequenceState = 0;
				} else if (spotId == -1 || player.spotAnimation == -1
						   || (Precedence.loadConfig(spotId, -1678602325)
							       .brightness) >= (Precedence
								                      .loadConfig(player.spotAnimation, 1200029407)
								                      .brightness)) {
					// Reached when the new id is -1, nothing is playing, or the new config's
					// brightness is at least the current one's; in every other case the incoming
					// spot is dropped.
					player.spotAnimation = spotId;
					player.modelState = 0;
					player.sequenceClock = 0;
					player.spotDisabled = spotDelay;
					player.sequenceState = 0;
					player.timeoutTicks = player.historyCount;
				}
			}
			if (0 != (mask & 0x1000))
				player.setFlags(buffer.readUnsignedByte(953878016), (byte) -92);
			// Flag bit 1 clears the effect; otherwise bits 2, 4 and 8 each add an optional list
			// (animation ids, recolours, retextures), and a null list means that part was not
			// sent.
			if (0 != (mask & 0x8000)) {
				int flagsHint = buffer.readUnsignedByte128Minus(
						(byte) 81);
				if (1 == (flagsHint & 0x1))
					player.clearEffect(-1759648321);
				else {
					int[] anims = null;
					if (2 == (flagsHint & 0x2)) {
						int count = (buffer.readUnsignedByte(
								953878016));
						anims = new int[count];
						for (int animIndex = 0; animIndex < count; animIndex++) {
							int anim = buffer.readUnsignedShortMixed2(
									(byte) 0);
							// 65535 marks an empty entry and is stored as -1.
							if (anim == 65535)
								anim = -1;
							anims[animIndex] = anim;
						}
					}
					short[] colors = null;
					if (0x4 == (flagsHint & 0x4)) {
						// The recolour count is not sent: it is the length of the definition's
						// recolorTo, or 0 when that is null, so both ends must agree on the
						// current definition.
						int bodyCount = 0;
						if (null != player.definition.recolorTo)
							bodyCount = player.definition.recolorTo.length;
						colors = new short[bodyCount];
						for (int part = 0; part < bodyCount; part++)
							colors[part] = (short) buffer
									.readUnsignedShort(1229479275);
					}
					short[] targetColors = null;
					if (8 == (flagsHint & 0x8)) {
						// The retexture count likewise comes from retextureTo, or 0 when it is
						// null.
						int headCount = 0;
						if (null != player.definition.retextureTo)
							headCount = player.definition.retextureTo.length;
						targetColors = new short[headCount];
						for (int part = 0; part < headCount; part++)
							targetColors[part] = (short) buffer
									.readUnsignedShortMixed(
											558016187);
					}
					// ++x - 1 takes the current Player.nextAnimId and advances it by one, so each
					// Sequence built here gets a distinct id.
					long effectId = ++Player.nextAnimId - 1;
					Sequence sequence = new Sequence(effectId,
							anims, colors, targetColors);
					player.setEffect(sequence, 49596576);
				}
			}
			// Movement offsets are signed bytes relative to the player's first path point, and
			// both cycles are relative to client.cycle: a start of 5 read at cycle 1000 becomes
			// 1005.
			if (0 != (mask & 0x100)) {
				player.forceMoveStartX = buffer.readByte128Minus(
						608108518);
				player.forceMoveStartY = buffer.readByteNegated(-650236460);
				player.forceMoveEndX = buffer.readByteSub128(-913880227);
				player.forceMoveEndY = buffer.readByte128Minus(
						608108518);
				player.forceMoveStartCycle = (buffer.readUnsignedShort(
						                         1972849686)
				                         + client.cycle);
				player.forceMoveEndCycle = (buffer.readUnsignedShort(
						                       581875902)
				                       + client.cycle);
				player.forceMoveDirection = (buffer
						.readUnsignedShortMixed2((byte) 0));
				player.historyCount = 1;
				player.timeoutTicks = 0;
				// The offsets become absolute here: a startX of -2 with pathX[0] of 40 gives 38.
				player.forceMoveStartX += player.pathX[0];
				player.forceMoveStartY += player.pathY[0];
				player.forceMoveEndX += player.pathX[0];
				player.forceMoveEndY += player.pathY[0];
			}
			if (0 != (mask & 0x80)) {
				int faceX = (buffer.readUnsignedShortMixed(
						2033954138));
				int faceY = (buffer.readUnsignedShortMixed2(
						(byte) 0));
				boolean lowPriority = (buffer.readUnsignedByte(953878016) == 1);
				player.instantTurn = lowPriority;
				// The face tile, less the two base terms, is scaled by 64 and subtracted from the
				// scene position to give the facing vector.
				int dx = (player.sceneX
				          - (faceX - TextField.counter - TextField.counter) * 64);
				// When either difference is nonzero, 325.949 is about 2048 / (2π), so radians map
				// onto 2048 steps, and & 0x7ff keeps 0 to 2047 by wrapping negatives: an angle of
				// -π/2 gives -512 and then 1536. A zero vector leaves animId unchanged.
				int dy = (player.sceneY
				          - (faceY - client.baseY
				             - client.baseY) * 64);
				// Convert the facing vector into a 2048-step angle
				if (dx != 0 || dy != 0)
					player.animId = ((int) (Math.atan2((double) dx,
							(double) dy)
					                             * 325.949)
					                      & 0x7ff);
			}
			if (0 != (mask & 0x800))
				player.levelOverride = buffer.readInt(-353043483);
			// One byte selects which of the 8 slots carry an id and value pair; unset slots get -1
			// for both, so setColors always receives 8 entries. Mask 0x05 reads only slots 0 and
			// 2.
			if (0 != (mask & 0x20000)) {
				int slotMask = (buffer.readUnsignedByte(953878016));
				int[] ids = new int[8];
				short[] values = new short[8];
				for (int slot = 0; slot < 8; slot++)
					if (0 != (slotMask & 1 << slot)) {
						ids[slot]
							= buffer.readSmartOrMinusOne((byte) -50);
						values[slot]
							= ((short) (buffer.readSmartOffset1(
								(short) 5397)));
					} else {
						ids[slot] = -1;
						values[slot] = -1;
					}
				player.setColors(ids, values, -1227705445);
			}
			if (0 != (mask & 0x400))
				player.setName(
						buffer.readCString(2094540138), -549866424);
			if (0 != (mask & 0x10000)) {
				// Each set bit replaces the definition's default animation
				int animMask = buffer.readIntMixed3((short) 255);
				// When a bit is clear, the entry falls back to a value derived from the matching
				// definition field; bits 0x1 to 0x4000 cover the 15 entries in the order assigned
				// here, and each sent entry uses its own read method.
				player.lastSecondaryId
					= ((0 != (animMask & 0x1)
					    ? buffer.readUnsignedShortLE(-863117647)
					    : (player.definition.idleSequence
					       * -854123113 * 1548038695)));
				player.walkAnimId
					= (0 != (animMask & 0x2)
					   ? buffer.readUnsignedShortLE(-355356599)
					   : (player.definition.walkSequence * -1404307261
					      * 165705707));
				player.turnLeftSequence
					= ((0 != (animMask & 0x4)
					    ? buffer.readUnsignedShortLE(-960596316)
					    : (player.definition.turnLeftSequence * 813852611
					       * -1667350293)));
				player.turnRightSequence
					= ((0 != (animMask & 0x8)
					    ? buffer.readUnsignedShortMixed(-679073711)
					    : (player.definition.turnRightSequence
					       * 125166595 * -1692211541)));
				player.walkBackAnimId = ((0 != (animMask & 0x10)
					                         ? buffer.readUnsignedShortLE(-182895791) : ((884354517
					                                                                    * player.definition.walkBackSequence)
					                                                                   * -638999683)));
				player.walkLeftAnimId
					= (0 != (animMask & 0x20)
					   ? buffer.readUnsignedShortLE(-1766518136)
					   : (player.definition.walkLeftSequence * 52307579
					      * -1977497421));
				player.walkRightAnimId = ((0 != (animMask & 0x40)
					                   ? buffer.readUnsignedShort(1584996800) : ((-1499684449 * player.definition.walkRightSequence) * -42059169)));
				player.runAnimId = ((0 != (animMask & 0x80)
					                       ? buffer.readUnsignedShort(2111577775) : (player.definition.runSequence
					                                                               * 1836877523 * -2144485029)));
				player.runBackAnimId
					= (0 != (animMask & 0x100)
					   ? buffer.readUnsignedShortMixed(-1774921397)
					   : (-1383865603 * -962409899 * player.definition.runBackSequence));
				player.runLeftAnimId = ((0 != (animMask & 0x200)
					                        ? buffer.readUnsignedShortLE(-1901624172) : (1572514813 * player.definition.runLeftSequence
					                                                                   * -1548940971)));
				player.runRightAnimId = ((0 != (animMask & 0x400)
					                       ? buffer.readUnsignedShortMixed(-2130461922)
					                       : (1529465823 * player.definition.runRightSequence
					                          * -820400097)));
				player.crawlSequence = ((0 != (animMask & 0x800)
					                       ? buffer.readUnsignedShort(2020101270) : (-559656821
					                                                               * player.definition.crawlSequence * -1913284829)));
				player.crawlBackSequence = ((0 != (animMask & 0x1000)
					                     ? buffer.readUnsignedShortMixed2((byte) 0) : (253486965
					                                                                  * player.definition.crawlBackSequence * 307130589)));
				player.crawlLeftSequence = ((0 != (animMask & 0x2000)
					                         ? buffer.readUnsignedShortMixed(-1052203464) : (player.definition.crawlLeftSequence
					                                                                       * -2049517761 * -652699457)));
				player.crawlRightSequence = ((0 != (animMask & 0x4000)
					                     ? buffer.readUnsignedShortLE(-728774983) : (1686247491
					                                                               * player.definition.crawlRightSequence * 1602286699)));
			}
			// This section holds a hit list and then a bar list, each led by its own count byte in
			// a different encoding; a count of 0 skips that loop.
			if ((mask & 0x20) != 0) {
				int hitCount = (buffer.readUnsignedByte(953878016));
				if (hitCount > 0) {
					for (int hit = 0; hit < hitCount; hit++) {
						int secondaryType = -1;
						int damage = -1;
						int secondaryDamage = -1;
						// 32767 marks an extended hit carrying type, damage, secondary type and
						// secondary damage; 32766 means no type and no damage; any other type is
						// followed by its damage. A delay always follows, and fields that were not
						// sent reach enqueueHit as -1.
						int type = buffer.readSmart(1257628436);
						if (type == 32767) {
							type = buffer.readSmart(1314076319);
							damage = buffer.readSmart(1192309709);
							secondaryType = buffer.readSmart(278237489);
							secondaryDamage = buffer.readSmart(606064494);
						} else if (type != 32766)
							damage = (buffer.readSmart(
									1694056757));
						else
							type = -1;
						int delay = (buffer.readSmart(592398063));
						player.enqueueHit(type, damage, secondaryType,
								secondaryDamage, client.cycle, delay,
								1738027073);
					}
				}
				int barCount = (buffer.readUnsignedByte128Minus((byte) 41));
				if (barCount > 0) {
					for (int bar = 0; bar < barCount; bar++) {
						int barId = (buffer.readSmart(499020905));
						int barDuration = (buffer.readSmart(1406310467));
						// A duration of 32767 removes the bar with that id; otherwise a delay and
						// a start fill follow, and an end fill is read only when the duration is
						// positive, so a duration of 0 makes end equal start.
						if (barDuration != 32767) {
							int barDelay = (buffer.readSmart(
									1802496451));
							int startFill = (buffer
									.readUnsignedByteNegated((byte) -106));
							int endFill = (barDuration > 0
							               ? (buffer.readUnsignedByteNegated((byte) -37)) : startFill);
							player.addOrUpdateEntry(barId,
									client.cycle, barDuration, barDelay,
									startFill, endFill, (byte) 73);
						} else
							player.removeEntry(barId, -46712861);
					}
				}
			}
			if ((mask & 0x8) != 0) {
				player.overheadText = buffer.readCString(1423462991);
				player.animStep = 100;
			}
			// Both visibility bounds are offsets from client.cycle, followed by four overlay
			// bytes, each read with a different encoding.
			if (0 != (mask & 0x200)) {
				player.visibleFrom = ((buffer
						.readUnsignedShortMixed2((byte) 0))
				                + client.cycle);
				player.visibleTo = ((buffer.readUnsignedShort(
						                 782876243))
				                + client.cycle);
				player.overlayColour = buffer.readByte(-1173084194);
				player.overlayAlpha = buffer.readByteNegated(-1453845554);
				player.overlayMode = buffer.readByteSub128(-587785935);
				player.overlayLevel = ((byte) (buffer.readUnsignedByte128Minus((byte) 127)));
			}
			if (0 != (mask & 0x1)) {
				player.secondaryModel = (buffer
						.readUnsignedShortMixed2((byte) 0));
				// One int packs two fields: the high 16 bits, shifted arithmetically so the sign
				// is kept, go to secondaryOffsetY, and the low 16 bits plus client.cycle go to
				// cycleOffset. 0x00030010 at cycle 500 gives 3 and 516.
				int rawTarget = buffer.readInt(-353043483);
				player.secondaryOffsetY = rawTarget >> 16;
				player.cycleOffset = ((rawTarget & 0xffff)
				                  + client.cycle);
				player.secondaryFrame = 0;
				player.healthScale = 0;
				// A start that is still in the future marks secondaryFrame as -1.
				if (player.cycleOffset > client.cycle)
					player.secondaryFrame = -1;
				if (65535 == player.secondaryModel)
					player.secondaryModel = -1;
			}
			// Same layout as the 0x8000 section but with different byte encodings; the id comes
			// from Player.nextEffectId and the result goes to setSequence.
			if (0 != (mask & 0x2000)) {
				int overrideFlags = (buffer.readUnsignedByte128Minus((byte) 96));
				if (1 == (overrideFlags & 0x1))
					player.clearSequence(-1330268400);
				else {
					int[] defaultAnims = null;
					if (0x2 == (overrideFlags & 0x2)) {
						int count = (buffer.readUnsignedByte128Minus((byte) 77));
						defaultAnims = new int[count];
						for (int animIndex = 0; animIndex < count; animIndex++) {
							int anim = buffer.readUnsignedShortLE(-1127491827);
							if (anim == 65535)
								anim = -1;
							defaultAnims[animIndex] = anim;
						}
					}
					short[] bodyOverrides = null;
					if (0x4 == (overrideFlags & 0x4)) {
						int slots = 0;
						if (null != player.definition.recolorTo)
							slots = player.definition.recolorTo.length;
						bodyOverrides = new short[slots];
						for (int slot = 0; slot < slots; slot++)
							bodyOverrides[slot] = ((short) buffer
									.readUnsignedShortMixed(
											-637300757));
					}
					short[] headOverrides = null;
					if (0x8 == (overrideFlags & 0x8)) {
						int slots = 0;
						if (null != player.definition.retextureTo)
							slots = player.definition.retextureTo.length;
						headOverrides = new short[slots];
						for (int slot = 0; slot < slots; slot++)
							headOverrides[slot] = ((short) buffer
									.readUnsignedShortMixed(
											1450241029));
					}
					long overrideId = ++Player.nextEffectId - 1;
					Sequence override = new Sequence(overrideId,
							defaultAnims, bodyOverrides, headOverrides);
					player.setSequence(override, (byte) 103);
				}
			}
			// Tested last, so every earlier section of this block used the old definition's
			// recolour and retexture lengths; after the swap the style is copied again and cached
			// model data is cleared.
			if (0 != (mask & 0x4)) {
				player.definition = ScriptOpcode.loadDefinition(
						(buffer.readUnsignedShortMixed2((byte) 0)),
						(short) 8196);
				StyleKind.copyStyle(player, 1188448783);
				player.clearModelData(-431556971);
			}
		}
		// A listed player is dropped only if its lastSequence differs from client.cycle, so one
		// that was re-added by the bit pass of this same packet is kept.
		for (int k = 0; k < client.removedCount; k++) {
			int removeIndex = client.removedIndices[k];
			if (client.cycle != client.players[removeIndex].lastSequence) {
				client.players[removeIndex].definition = null;
				client.players[removeIndex] = null;
			}
		}
		// The whole packet must have been consumed
		if (buffer.position != client.packetWriter.count)
			throw new RuntimeException((buffer.position + DownloadManager.comma
			                            + client.packetWriter.count));
		// Every index in playerIndices must still hold a Player after removals; otherwise the
		// exception reports the failing position and playerCount.
		for (int k = 0; k < client.playerCount; k++) {
			if (client.players[client.playerIndices[k]] == null) {
				throw new RuntimeException((k
				                            + DownloadManager.comma + client.playerCount));
			}
		}
	}

	/**
	 * Scores each item in the groundItems list at (x, y) for layer WidgetType.mwValue and passes
	 * the best one to viewBounds.placeItems, or resets the tile when the list is null or yields no
	 * best item.
	 */
	static final void updateGroundItems(int x, int y, int dummy) {
		NodeList itemQueue = (client.groundItems[WidgetType
				                                                 .mwValue][x][y]);
		if (null == itemQueue)
			ChunkSection.viewBounds.resetTile(WidgetType.mwValue, x, y);
		else {
			// The start value sits far below any expected score, so the first item normally wins;
			// a strict > keeps the earlier of two equal scores.
			long priceValue = -99999999L;
			ObjectSpawn bestItem = null;
			for (ObjectSpawn spawn = ((ObjectSpawn)
					itemQueue.takeFirst());
			     spawn != null; spawn = ((ObjectSpawn)
					itemQueue.nextNode())) {
				ItemDefinition3 def = ObjectSpawn
						.getSpriteDef(spawn.id, (byte) 81);
				long computedValue = def.price;
				// Stackable items multiply price by variant + 1, computed in long so it cannot
				// overflow int; at Integer.MAX_VALUE, variant itself is used. A price of 3 with
				// variant 9 scores 30 and beats a non-stackable item priced 25.
				if (def.stackable == 1)
					computedValue *= (spawn.variant < Integer.MAX_VALUE
					                  ? spawn.variant + 1L : spawn.variant);
				if (computedValue > priceValue) {
					priceValue = computedValue;
					bestItem = spawn;
				}
			}
			if (null == bestItem)
				ChunkSection.viewBounds.resetTile(WidgetType.mwValue, x, y);
			else {
				// The best item stays listed; the scan passes over its id.
				ObjectSpawn reference = null;
				// reference becomes the first entry whose id differs from bestItem's, and
				// lastSpawn the first entry whose id differs from both; either stays null if no
				// such entry exists.
				ObjectSpawn lastSpawn = null;
				ObjectSpawn entry = ((ObjectSpawn) itemQueue.takeFirst());
				for (;
				     null != entry; entry = ((ObjectSpawn) itemQueue.nextNode())) {
					if (bestItem.id != entry.id) {
						if (null == reference)
							reference = entry;
						if (entry.id != reference.id && null == lastSpawn)
							lastSpawn = entry;
					}
				}
				long computedHeight
					= FlagChecker.computeTag(x, y, 3, false,
							0, -1955908833);
				// The height is sampled at the tile centre, x * 128 + 64, so x of 10 gives 1344.
				ChunkSection.viewBounds.placeItems(WidgetType.mwValue,
						x, y,
						(SpriteCache.getHeight(x * 128 + 64, y * 128 + 64,
								WidgetType.mwValue,
								984160518)),
						bestItem, computedHeight, reference, lastSpawn);
			}
		}
	}

	/**
	 * Returns the cached FileDecoder for id, or reads the file for id from FileDecoder.store,
	 * decodes it and caches it. A missing file still gives an empty decoder that is reset and
	 * cached, so later calls don't read the store again.
	 */
	public static FileDecoder getDefinition(int id, int dummy) {
		FileDecoder existing = (FileDecoder) FileDecoder.cache.get(id);
		if (existing != null)
			return existing;
		byte[] data = (FileDecoder.store.getFileDataAt(
				39, id, (byte) 1));
		FileDecoder decoded = new FileDecoder();
		if (null != data)
			decoded.readAll(new PacketBuffer(data), -1384251148);
		// reset runs whether or not any data was decoded, so cached entries have all passed
		// through it.
		decoded.reset(-286548666);
		FileDecoder.cache.put(decoded, id);
		return decoded;
	}

	/**
	 * Package-private, so new constants can only be created within this package.
	 */
	ItemSlotType(int id, int value) {
		this.id = id;
		this.value = value;
	}

	/**
	 * static synchronized locks on the class, so concurrent callers take turns; the bytes returned
	 * are whatever ByteArrayPool.acquireBuffer gives for id.
	 */
	public static synchronized byte[] loadDefinitionBytes(int id,
			short dummy) {
		return ByteArrayPool.acquireBuffer(id, false, 513950466);
	}
}
