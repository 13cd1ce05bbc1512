package unnamed;

public class Opcode {

    public static final Opcode Kind96;
    public static final Opcode Kind1;
    public static final Opcode Kind60;
    public static final Opcode Kind3;
    public static final Opcode Kind4;
    public static final Opcode Kind5;
    public static final Opcode Kind35;
    public static final Opcode Kind7;
    public static final Opcode Kind36;
    public static final Opcode Kind9;
    public static final Opcode Kind10;
    public final int param;
    public static final Opcode Kind12;
    public static final Opcode Kind13;
    public static final Opcode Kind24;
    public static final Opcode Kind15;
    public static final Opcode Kind16;
    public static final Opcode Kind17;
    public static final Opcode Kind18;
    public static final Opcode Kind19;
    public static final Opcode Kind61;
    public static final Opcode Kind21;
    public static final Opcode Kind57;
    public static final Opcode Kind23;
    public static final Opcode Kind40;
    public static final Opcode Kind25;
    public static final Opcode Kind26;
    public static final Opcode Kind27;
    public static final Opcode Kind28;
    public static final Opcode Kind29;
    public static final Opcode Kind30;
    public static final Opcode Kind31;
    public static final Opcode Kind32;
    public static final Opcode Kind87;
    public static final Opcode Kind34;
    public static final Opcode Kind42;
    public static final Opcode Kind101;
    public static final Opcode Kind37;
    public static final Opcode Kind38;
    public static final Opcode Kind22;
    public static final Opcode Kind84;
    public static final Opcode Kind41;
    public static final Opcode Kind70;
    public static final Opcode Kind43;
    public static final Opcode Kind44;
    public static final Opcode Kind6;
    public static final Opcode Kind46;
    public static final Opcode Kind47;
    public static final Opcode Kind48;
    public static final Opcode Kind95;
    public static final Opcode Kind50;
    public static final Opcode Kind51;
    public static final Opcode Kind52;
    public static final Opcode Kind79;
    public static final Opcode Kind54;
    public static final Opcode Kind55;
    public static final Opcode Kind49;
    public static final Opcode Kind90;
    public static final Opcode Kind58;
    public static final Opcode Kind76;
    public static final Opcode Kind75;
    public static final Opcode Kind56;
    public static final Opcode Kind62;
    public static final Opcode Kind63;
    public static final Opcode Kind64;
    public static final Opcode Kind104;
    public static final Opcode Kind66;
    public static final Opcode Kind20;
    public static final Opcode Kind68;
    public static final Opcode Kind69;
    public static final Opcode Kind111;
    public static final Opcode Kind89;
    public static final Opcode Kind72;
    public static final Opcode Kind73;
    public static final Opcode Kind81;
    public static final Opcode Kind11;
    public final int id;
    public static final Opcode Kind77;
    public static final Opcode Kind78;
    public static final Opcode Kind74;
    public static final Opcode Kind80;
    public static final Opcode Kind14;
    public static final Opcode Kind92;
    public static final Opcode Kind83;
    public static final Opcode Kind65;
    public static final Opcode Kind85;
    public static final Opcode Kind86;
    public static final Opcode Kind67;
    public static final Opcode Kind88;
    public static final Opcode Kind71;
    public static final Opcode Kind33;
    public static final Opcode Kind91;
    public static final Opcode Kind2;
    public static final Opcode Kind93;
    public static final Opcode Kind94;
    public static final Opcode Kind53;
    public static final Opcode Kind102;
    public static final Opcode Kind97;
    public static final Opcode Kind98;
    public static final Opcode Kind82;
    public static final Opcode Kind100;
    public static final Opcode Kind99;
    public static final Opcode Kind0;
    public static final Opcode Kind103;
    public static final Opcode Kind39;
    public static final Opcode Kind105;
    public static final Opcode Kind106;
    public static final Opcode Kind107;
    public static final Opcode Kind108;
    public static final Opcode Kind109;
    public static final Opcode Kind110;
    public static final Opcode Kind59;
    public static final Opcode Kind112;
    public static final Opcode Kind8;
    public static final Opcode Kind45;
    static boolean debugEnabled;

    static {
        Kind0 = new Opcode(0, -2);
        Kind1 = new Opcode(1, 2);
        Kind2 = new Opcode(2, -2);
        Kind3 = new Opcode(3, -2);
        Kind4 = new Opcode(4, 6);
        Kind5 = new Opcode(5, 2);
        Kind6 = new Opcode(6, 6);
        Kind7 = new Opcode(7, -2);
        Kind8 = new Opcode(8, 0);
        Kind9 = new Opcode(9, -2);
        Kind10 = new Opcode(10, 4);
        Kind11 = new Opcode(11, 0);
        Kind12 = new Opcode(12, 2);
        Kind13 = new Opcode(13, 2);
        Kind14 = new Opcode(14, 0);
        Kind15 = new Opcode(15, -2);
        Kind16 = new Opcode(16, 4);
        Kind17 = new Opcode(17, 20);
        Kind18 = new Opcode(18, -2);
        Kind19 = new Opcode(19, 2);
        Kind20 = new Opcode(20, -2);
        Kind21 = new Opcode(21, -2);
        Kind22 = new Opcode(22, 1);
        Kind23 = new Opcode(23, 5);
        Kind24 = new Opcode(24, 7);
        Kind25 = new Opcode(25, -2);
        Kind26 = new Opcode(26, 6);
        Kind27 = new Opcode(27, -1);
        Kind28 = new Opcode(28, 9);
        Kind29 = new Opcode(29, -2);
        Kind30 = new Opcode(30, -2);
        Kind31 = new Opcode(31, 14);
        Kind32 = new Opcode(32, -1);
        Kind33 = new Opcode(33, -2);
        Kind34 = new Opcode(34, 1);
        Kind35 = new Opcode(35, 6);
        Kind36 = new Opcode(36, 0);
        Kind37 = new Opcode(37, 6);
        Kind38 = new Opcode(38, 7);
        Kind39 = new Opcode(39, 2);
        Kind40 = new Opcode(40, 8);
        Kind41 = new Opcode(41, 15);
        Kind42 = new Opcode(42, 17);
        Kind43 = new Opcode(43, 4);
        Kind44 = new Opcode(44, -2);
        Kind45 = new Opcode(45, 5);
        Kind46 = new Opcode(46, 12);
        Kind47 = new Opcode(47, 10);
        Kind48 = new Opcode(48, 2);
        Kind49 = new Opcode(49, 0);
        Kind50 = new Opcode(50, 5);
        Kind51 = new Opcode(51, 2);
        Kind52 = new Opcode(52, -2);
        Kind53 = new Opcode(53, -2);
        Kind54 = new Opcode(54, 4);
        Kind55 = new Opcode(55, 5);
        Kind56 = new Opcode(56, -1);
        Kind57 = new Opcode(57, 0);
        Kind58 = new Opcode(58, 6);
        Kind59 = new Opcode(59, 8);
        Kind60 = new Opcode(60, 4);
        Kind61 = new Opcode(61, -1);
        Kind62 = new Opcode(62, 8);
        Kind63 = new Opcode(63, -2);
        Kind64 = new Opcode(64, 4);
        Kind65 = new Opcode(65, 1);
        Kind66 = new Opcode(66, 10);
        Kind67 = new Opcode(67, 6);
        Kind68 = new Opcode(68, -1);
        Kind69 = new Opcode(69, 8);
        Kind70 = new Opcode(70, -2);
        Kind71 = new Opcode(71, 0);
        Kind72 = new Opcode(72, -2);
        Kind73 = new Opcode(73, -2);
        Kind74 = new Opcode(74, 28);
        Kind75 = new Opcode(75, 2);
        Kind76 = new Opcode(76, -2);
        Kind77 = new Opcode(77, 6);
        Kind78 = new Opcode(78, 6);
        Kind79 = new Opcode(79, 0);
        Kind80 = new Opcode(80, 8);
        Kind81 = new Opcode(81, -1);
        Kind82 = new Opcode(82, -2);
        Kind83 = new Opcode(83, -2);
        Kind84 = new Opcode(84, -1);
        Kind85 = new Opcode(85, 1);
        Kind86 = new Opcode(86, -2);
        Kind87 = new Opcode(87, -1);
        Kind88 = new Opcode(88, 6);
        Kind89 = new Opcode(89, 7);
        Kind90 = new Opcode(90, 2);
        Kind91 = new Opcode(91, 5);
        Kind92 = new Opcode(92, 2);
        Kind93 = new Opcode(93, -2);
        Kind94 = new Opcode(94, 8);
        Kind95 = new Opcode(95, 1);
        Kind96 = new Opcode(96, -2);
        Kind97 = new Opcode(97, 3);
        Kind98 = new Opcode(98, 6);
        Kind99 = new Opcode(99, 0);
        Kind100 = new Opcode(100, 6);
        Kind101 = new Opcode(101, 14);
        Kind102 = new Opcode(102, 5);
        Kind103 = new Opcode(103, 4);
        Kind104 = new Opcode(104, 6);
        Kind105 = new Opcode(105, -2);
        Kind106 = new Opcode(106, 17);
        Kind107 = new Opcode(107, 16);
        Kind108 = new Opcode(108, 0);
        Kind109 = new Opcode(109, 4);
        Kind110 = new Opcode(110, 8);
        Kind111 = new Opcode(111, -1);
        Kind112 = new Opcode(112, 11);
    }

    static void writeClampedDelay(PacketBuffer buf, long delay) {
        long delta = delay / 10L;
        if (delta < 0L) {
            delta = 0L;
        } else if (delta > 65535L) {
            delta = 65535L;
        }
        buf.writeShort((int) delta, (byte) 58);
    }

    Opcode(int id, int param) {
        this.id = id;
        this.param = param;
    }

    public static int writeString(PacketBuffer buf, String str, int dummy) {
        int startPos = buf.position;
        int length = str.length();
        byte[] encoded = new byte[length];
        for (int i = 0; i < length; ++i) {
            char c = str.charAt(i);
            if (c > '\u0000' && c < '\u0080' || c >= '\u00a0' && c <= '\u00ff') {
                encoded[i] = (byte) c;
                continue;
            }
            if (c == '\u20ac') {
                encoded[i] = -128;
                continue;
            }
            if (c == '\u201a') {
                encoded[i] = -126;
                continue;
            }
            if (c == '\u0192') {
                encoded[i] = -125;
                continue;
            }
            if (c == '\u201e') {
                encoded[i] = -124;
                continue;
            }
            if (c == '\u2026') {
                encoded[i] = -123;
                continue;
            }
            if (c == '\u2020') {
                encoded[i] = -122;
                continue;
            }
            if (c == '\u2021') {
                encoded[i] = -121;
                continue;
            }
            if (c == '\u02c6') {
                encoded[i] = -120;
                continue;
            }
            if (c == '\u2030') {
                encoded[i] = -119;
                continue;
            }
            if (c == '\u0160') {
                encoded[i] = -118;
                continue;
            }
            if (c == '\u2039') {
                encoded[i] = -117;
                continue;
            }
            if (c == '\u0152') {
                encoded[i] = -116;
                continue;
            }
            if (c == '\u017d') {
                encoded[i] = -114;
                continue;
            }
            if (c == '\u2018') {
                encoded[i] = -111;
                continue;
            }
            if (c == '\u2019') {
                encoded[i] = -110;
                continue;
            }
            if (c == '\u201c') {
                encoded[i] = -109;
                continue;
            }
            if (c == '\u201d') {
                encoded[i] = -108;
                continue;
            }
            if (c == '\u2022') {
                encoded[i] = -107;
                continue;
            }
            if (c == '\u2013') {
                encoded[i] = -106;
                continue;
            }
            if (c == '\u2014') {
                encoded[i] = -105;
                continue;
            }
            if (c == '\u02dc') {
                encoded[i] = -104;
                continue;
            }
            if (c == '\u2122') {
                encoded[i] = -103;
                continue;
            }
            if (c == '\u0161') {
                encoded[i] = -102;
                continue;
            }
            if (c == '\u203a') {
                encoded[i] = -101;
                continue;
            }
            if (c == '\u0153') {
                encoded[i] = -100;
                continue;
            }
            if (c == '\u017e') {
                encoded[i] = -98;
                continue;
            }
            if (c == '\u0178') {
                encoded[i] = -97;
                continue;
            }
            encoded[i] = 63;
        }
        byte[] bytes = encoded;
        buf.writeSmart(bytes.length, 1976958769);
        buf.position += CodecHolder.codec.huffmanEncode(bytes, 0, bytes.length, buf.data, buf.position, -1335914650);
        return buf.position - startPos;
    }

    static int runClientOp(int opcode, ScriptContext context, boolean isCycleSkipped, byte dummy) {
        if (opcode == 6200) {
            Frame2.intStackSize -= 2;
            client.scaledZoomA = (short) FlagChecker.expScale(ScriptStack.intStack[Frame2.intStackSize], (byte) -18);
            if (client.scaledZoomA <= 0) {
                client.scaledZoomA = 256;
            }
            client.scaledZoomB = (short) FlagChecker.expScale(ScriptStack.intStack[Frame2.intStackSize + 1], (byte) 0);
            if (client.scaledZoomB <= 0) {
                client.scaledZoomB = 256;
            }
            return 1;
        }
        if (opcode == 6201) {
            Frame2.intStackSize -= 2;
            client.zoomA = (short) ScriptStack.intStack[Frame2.intStackSize];
            if (client.zoomA <= 0) {
                client.zoomA = 256;
            }
            client.zoomB = (short) ScriptStack.intStack[Frame2.intStackSize + 1];
            if (client.zoomB <= 0) {
                client.zoomB = 320;
            }
            return 1;
        }
        if (opcode == 6202) {
            Frame2.intStackSize -= 4;
            client.rangeMinA = (short) ScriptStack.intStack[Frame2.intStackSize];
            if (client.rangeMinA <= 0) {
                client.rangeMinA = 1;
            }
            client.rangeMaxA = (short) ScriptStack.intStack[Frame2.intStackSize + 1];
            if (client.rangeMaxA <= 0) {
                client.rangeMaxA = 32767;
            } else if (client.rangeMaxA < client.rangeMinA) {
                client.rangeMaxA = client.rangeMinA;
            }
            client.rangeMinB = (short) ScriptStack.intStack[2 + Frame2.intStackSize];
            if (client.rangeMinB <= 0) {
                client.rangeMinB = 1;
            }
            client.rangeMaxB = (short) ScriptStack.intStack[3 + Frame2.intStackSize];
            if (client.rangeMaxB <= 0) {
                client.rangeMaxB = 32767;
            } else if (client.rangeMaxB < client.rangeMinB) {
                client.rangeMaxB = client.rangeMinB;
            }
            return 1;
        }
        if (opcode == 6203) {
            if (client.viewport != null) {
                AudioMixer.resizeView(0, 0, client.viewport.width, client.viewport.height, false, 1739108051);
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = client.viewWidth;
                ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = client.viewHeight;
            } else {
                ScriptStack.intStack[++Frame2.intStackSize - 1] = -1;
                ScriptStack.intStack[++Frame2.intStackSize - 1] = -1;
            }
            return 1;
        }
        if (opcode == 6204) {
            ScriptStack.intStack[++Frame2.intStackSize - 1] = client.zoomA;
            ScriptStack.intStack[++Frame2.intStackSize - 1] = client.zoomB;
            return 1;
        }
        if (opcode == 6205) {
            ScriptStack.intStack[++Frame2.intStackSize - 1] = InputSampler.logScale(client.scaledZoomA, (byte) -83);
            ScriptStack.intStack[++Frame2.intStackSize - 1] = InputSampler.logScale(client.scaledZoomB, (byte) 17);
            return 1;
        }
        if (opcode == 6220) {
            ScriptStack.intStack[++Frame2.intStackSize - 1] = 0;
            return 1;
        }
        if (opcode == 6221) {
            ScriptStack.intStack[++Frame2.intStackSize - 1] = 0;
            return 1;
        }
        if (opcode == 6222) {
            ScriptStack.intStack[++Frame2.intStackSize - 1] = GameApplet.width;
            return 1;
        }
        if (opcode == 6223) {
            ScriptStack.intStack[++Frame2.intStackSize - 1] = TileType.counter;
            return 1;
        }
        return 2;
    }
}
