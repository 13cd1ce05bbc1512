// Stand-in for the game's servers: the interfaces and client scripts of the stand-in's cache, written from the
// client's readers (not a copy of any game's): ScriptState.decodeModern (components) and decodeLegacy
// (the legacy-format inventory interface), Script (scripts),
// ScriptRuntime.run (script arguments), the op handlers named beside each script.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Interfaces {

    /** The root interface (WorldSession sends it) and the one it opens in its side panel, with the world map. */
    static final int ROOT = 1, SIDE = 2;
    /**
     * Components of the root, by file: layer, 3D view, side panel, button, the text input's frame
     * and the input, the design and box models, continue; then the design buttons.
     */
    static final int LAYER = 0, VIEW = 1, PANEL = 2, BUTTON = 3, INPUT_FRAME = 4, INPUT = 5, DESIGN = 6, BOX = 7, CONTINUE = 8;
    /** Hooks by the index ScriptState.decodeModern reads them at (its on* fields' order). */
    static final int ON_LOAD = 0, ON_KEY = 11, HOOKS = 18;
    /** ScriptRuntime.run's markers for an event's widget id and typed character. */
    static final int EVENT_WIDGET = Integer.MIN_VALUE + 3, EVENT_KEY_CHAR = Integer.MIN_VALUE + 9;
    /**
     * Scripts (archive 12, one group each): the button's onLoad, the text input's onLoad and onKey,
     * a chat box line's onChatTransmit for game messages and for public chat, the root layer's
     * onLoad counting logins in a saved client variable; SCRIPTS counts them.
     */
    static final int BUTTON_LOADED = 0, INPUT_LOADED = 1, INPUT_KEY = 2, CHAT_GAME = 3, CHAT_PUBLIC = 4, LOGINS = 5, SCRIPTS = 6;
    /** The hook index of onChatTransmit; the message types of game messages and public chat. */
    static final int ON_CHAT = 17, GAME = 0, PUBLIC = 2, NOT_FOUND = 4, FRIEND_NOTICE = 5;

    /** Packed component id, as the client's layerBase. */
    static int id(int group, int file) {
        return group << 16 | file;
    }

    /** The files of interface group: ROOT and SIDE are built here, any other is one plain layer. */
    static byte[][] group(int group) throws IOException {
        if (group == SIDE) {
            return new byte[][] {
                component(3, 0, 0, 0, 240, 334, -1, rect(0x3e3529, true), 0, null, null),
                component(4, 0, 8, 8, 224, 20, -1, text("Side panel (sub-interface)", 0xff981f, 0), 0, null, null),
                // The world map (content 1400, WorldMap's area), taking the mouse as the 3D view does.
                component(3, 1400, 8, 32, 224, 294, -1, rect(0, false), 1 << 10, null, null),
            };
        }
        if (group != ROOT) {
            return new byte[][] {component(0, 0, 0, 0, 765, 503, -1, layer(), 0, null, null)};
        }
        // The view takes its mouse through an op flag (bit 10, op 10) with no option text; the
        // button has op 1 (flag bit 1) with its option; Continue is flag bit 0 (FlagChecker.isBitSet).
        return withScrollLayer(new byte[][] {
            component(0, 0, 0, 0, 765, 503, -1, layer(), 0, null, Map.of(ON_LOAD, new Object[] {LOGINS})),
            component(3, 1337, 0, 0, 512, 334, LAYER, rect(0, false), 1 << 10, null, null),
            component(0, 0, 520, 0, 240, 334, LAYER, layer(), 0, null, null),
            // Flag bit 21: a selected spell may be cast on it (menu entry 58).
            component(4, 0, 10, 344, 120, 20, LAYER, text("Press me", 0xffff00, 1), 1 << 1 | 1 << 21, "Press me", new String[] {"Press"},
                    Map.of(ON_LOAD, new Object[] {BUTTON_LOADED, EVENT_WIDGET})),
            component(3, 0, 9, 373, 302, 22, LAYER, rect(0xffffff, false), 0, null, null),
            component(12, 0, 10, 374, 300, 20, LAYER, new byte[0], 0, null,
                    Map.of(ON_LOAD, new Object[] {INPUT_LOADED}, ON_KEY, new Object[] {INPUT_KEY, EVENT_KEY_CHAR})),
            component(6, 327, 330, 338, 90, 160, LAYER, model(-1, 600), 0, null, null),
            component(6, 0, 430, 338, 80, 160, LAYER, model(0, 900), 0, null, null),
            component(4, 0, 10, 404, 140, 20, LAYER, text("Click here to continue", 0x00ffff, 0), 1, null, null),
            // The character design (menu op 24 by content type): the next look of slot 0, body
            // types 0 and 1, accept. (The client's colour palettes have one entry each.)
            legacyButton(160, 344, "Next look", 301),
            legacyButton(160, 404, "Body type 1", 324),
            legacyButton(160, 424, "Body type 2", 325),
            legacyButton(160, 444, "Accept", 326),
            // The chat box over the view's foot: the newest player not found (StaticObject.sendMenuAction),
            // friend notice (a friend logs in or out) and game message, then the two newest lines of
            // public chat, oldest first (line 0 the newest of its type); the client draws the line
            // being typed under them.
            chatLine(238, CHAT_GAME, NOT_FOUND, 0),
            chatLine(254, CHAT_GAME, FRIEND_NOTICE, 0),
            chatLine(270, CHAT_GAME, GAME, 0),
            chatLine(286, CHAT_PUBLIC, PUBLIC, 1),
            chatLine(302, CHAT_PUBLIC, PUBLIC, 0),
        });
    }

    /** The scroll layer's hooks (decodeModern's index of onScroll) and the wheel's notches as an event argument. */
    static final int ON_SCROLL = 8, EVENT_MOUSE_Y = Integer.MIN_VALUE + 2;
    /** Its scripts (after the web-content panel's): onScroll and onLoad. */
    static final int SCROLLED = Interfaces.LINK + 1, SCROLL_LOADED = Interfaces.LINK + 2;
    /** Lines in the scroll layer, their height, the layer's box height and the furthest it scrolls. */
    static final int SCROLL_LINES = 16, LINE_HEIGHT = 17, SCROLL_BOX = 4 * LINE_HEIGHT, SCROLL_MAX = SCROLL_LINES * LINE_HEIGHT - SCROLL_BOX;
    /** The client variable (ops 18, 19) onScroll keeps the position in: the stand-in's unsaved one. */
    static final int SCROLL_VAR = 1;

    /**
     * The root's files, then a layer over the view's top right whose content (a background and
     * lines of text) is taller than its box: onScroll moves it by the wheel's notches, onLoad
     * reports the window mode.
     */
    static byte[][] withScrollLayer(byte[][] root) throws IOException {
        List<byte[]> files = new java.util.ArrayList<>(List.of(root));
        int scroll = files.size();
        ByteArrayOutputStream layer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(layer);
        out.writeShort(0);
        out.writeShort(SCROLL_LINES * LINE_HEIGHT);
        out.writeByte(0);
        files.add(component(0, 0, 352, 8, 136, SCROLL_BOX, LAYER, layer.toByteArray(), 0, null,
                Map.of(ON_LOAD, new Object[] {SCROLL_LOADED}, ON_SCROLL, new Object[] {SCROLLED, EVENT_MOUSE_Y})));
        files.add(component(3, 0, 0, 0, 136, SCROLL_LINES * LINE_HEIGHT, scroll, rect(0x3e3529, true), 0, null, null));
        for (int line = 0; line < SCROLL_LINES; ++line) {
            files.add(component(4, 0, 4, line * LINE_HEIGHT + 1, 128, LINE_HEIGHT, scroll,
                    text("Scroll line " + (line + 1) + " of " + SCROLL_LINES, line % 2 == 0 ? 0xffffff : 0xff981f, 0), 0, null, null));
        }
        return files.toArray(new byte[0][]);
    }

    /**
     * onScroll(notches): position = min(max(max(position, 0) + notches * LINE_HEIGHT, 0), SCROLL_MAX),
     * kept and scrolled to (op 1100 on the event's component); onLoad sends the position it finds
     * (-1 while unset, as after a session's end) through op 3106, starts at 0 and sends "window
     * mode " and op 3154's answer through op 3105 (4006 max, 4005 min, 4002 times, 4000 plus, 4100
     * text and number).
     */
    static byte[] scrollScript(int id) throws IOException {
        if (id == SCROLLED) {
            return script(1, 1, 0, List.of(new Object[] {18, SCROLL_VAR}, new Object[] {0, 0}, new Object[] {4006, 0},
                    new Object[] {9, 0}, new Object[] {0, LINE_HEIGHT}, new Object[] {4002, 0}, new Object[] {4000, 0},
                    new Object[] {0, 0}, new Object[] {4006, 0}, new Object[] {0, SCROLL_MAX}, new Object[] {4005, 0},
                    new Object[] {19, SCROLL_VAR}, new Object[] {0, 0}, new Object[] {18, SCROLL_VAR},
                    new Object[] {1100, 1}, new Object[] {16, 0}));
        }
        return script(0, 0, 0, List.of(new Object[] {1, "unsaved scroll position "}, new Object[] {18, SCROLL_VAR}, new Object[] {4100, 0},
                new Object[] {3106, 0}, new Object[] {0, 0}, new Object[] {19, SCROLL_VAR}, new Object[] {1, "window mode "},
                new Object[] {3154, 0}, new Object[] {4100, 0}, new Object[] {3105, 0}, new Object[] {16, 0}));
    }

    /** The web-content panel's scripts (archive 12, after the ones above) and the onClick hook. */
    static final int WEB_LOAD = SCRIPTS, WEB_LOADED = SCRIPTS + 1, LINK = SCRIPTS + 2, ON_CLICK = 4;

    /**
     * The web-content panel the root ends with, over the view's top left: a light back whose
     * onLoad loads the stand-in's page (StandInServer.webPage) into the web-content component
     * (type 11) that follows it, whose own onLoad runs again once the page is in; and a link.
     */
    static byte[][] webContent() throws IOException {
        return new byte[][] {
            component(3, 0, 8, 8, 240, 110, LAYER, rect(0xf0ead8, true), 0, null, Map.of(ON_LOAD, new Object[] {WEB_LOAD, EVENT_WIDGET})),
            component(11, 0, 8, 8, 240, 110, LAYER, new byte[0], 0, null, Map.of(ON_LOAD, new Object[] {WEB_LOADED})),
            component(4, 0, 10, 436, 140, 20, LAYER, text("Open the web page", 0x00ffff, 0), 0, null, Map.of(ON_CLICK, new Object[] {LINK})),
        };
    }

    /**
     * WEB_LOAD (its argument the back's id, so the web component is that + 1): the plain and bold
     * fonts as the component's values 0 and 1 (op 2131, which the page's texts name), then the
     * page's URL with %userid% loaded into it (op 2130). WEB_LOADED: once the page is in (op
     * 1707), its first int parameter (op 1708, the page's views) goes out through op 3104. LINK:
     * the page opened in the host's page (op 3113, not externally).
     */
    static byte[] webScript(int id) throws IOException {
        String page = "http://127.0.0.1:" + StandInServer.httpPort + "/webpage.json";
        if (id == WEB_LOAD) {
            return script(1, 1, 0, List.of(new Object[] {9, 0}, new Object[] {0, 1}, new Object[] {4000, 0}, new Object[] {10, 0},
                    new Object[] {0, 0}, new Object[] {0, CacheBuilder.PLAIN_FONT}, new Object[] {9, 0}, new Object[] {2131, 0},
                    new Object[] {0, 1}, new Object[] {0, CacheBuilder.BOLD_FONT}, new Object[] {9, 0}, new Object[] {2131, 0},
                    new Object[] {1, page + "?u=%userid%"}, new Object[] {9, 0}, new Object[] {2130, 0}, new Object[] {16, 0}));
        }
        if (id == WEB_LOADED) {
            return script(0, 0, 0, List.of(new Object[] {1707, 1}, new Object[] {0, 0}, new Object[] {4, 5}, new Object[] {1708, 1},
                    new Object[] {13, 0}, new Object[] {13, 0}, new Object[] {4102, 0}, new Object[] {3104, 0}, new Object[] {16, 0}));
        }
        return script(0, 0, 0, List.of(new Object[] {1, page}, new Object[] {0, 0}, new Object[] {3113, 0},
                new Object[] {16, 0}));
    }

    /**
     * A component as ScriptState.decodeModern reads it: type, content type, position and size in
     * pixels from its parent's top left (modes 0), parent (a file of the group, -1 for none), the
     * bytes its type reads, its flags (a big-endian medium), options, and hooks by index, each the
     * script id then its arguments (ints, or strings); no alternative text.
     */
    static byte[] component(int type, int content, int x, int y, int width, int height, int parent, byte[] typeData,
            int flags, String[] options, Map<Integer, Object[]> hooks) throws IOException {
        return component(type, content, x, y, width, height, parent, typeData, flags, "", options, hooks);
    }

    /** A component with its alternative text (the name a spell cast on it shows). */
    static byte[] component(int type, int content, int x, int y, int width, int height, int parent, byte[] typeData,
            int flags, String altText, String[] options, Map<Integer, Object[]> hooks) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(-1);
        out.writeByte(type);
        out.writeShort(content);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(width);
        out.writeShort(height);
        out.writeInt(0);
        out.writeShort(parent == -1 ? 65535 : parent);
        out.writeByte(0);
        out.write(typeData);
        out.writeByte(flags >> 16);
        out.writeShort(flags);
        // The alternative text; the options; three bytes; no tooltip.
        string(out, altText);
        out.writeByte(options == null ? 0 : options.length);
        for (String option : options == null ? new String[0] : options) {
            string(out, option);
        }
        out.write(new byte[3]);
        out.writeByte(0);
        for (int hook = 0; hook < HOOKS; ++hook) {
            Object[] args = hooks == null ? null : hooks.get(hook);
            out.writeByte(args == null ? 0 : args.length);
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof String) {
                    out.writeByte(1);
                    string(out, (String) arg);
                } else {
                    out.writeByte(0);
                    out.writeInt((Integer) arg);
                }
            }
        }
        // No var, inventory or stat triggers.
        out.write(new byte[3]);
        return bytes.toByteArray();
    }

    /**
     * A legacy button (ScriptState.decodeLegacy, type 4 text, content type 1: one option, which
     * WidgetType.drawWidget gives menu op 24) with content type design in the bold font.
     */
    static byte[] legacyButton(int x, int y, String label, int design) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(4);
        out.writeByte(1);
        out.writeShort(design);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(150);
        out.writeShort(18);
        // Layout byte, parent (the layer), no hover redirect, no conditions or condition scripts.
        out.writeByte(0);
        out.writeShort(LAYER);
        out.writeShort(65535);
        out.writeByte(0);
        out.writeByte(0);
        // Alignment, font, shadow, the text and its active text, then four colours.
        out.write(new byte[3]);
        out.writeShort(CacheBuilder.BOLD_FONT);
        out.writeByte(1);
        string(out, label);
        string(out, "");
        out.writeInt(0xff981f);
        out.writeInt(0xffff00);
        out.writeInt(0xff981f);
        out.writeInt(0xffff00);
        string(out, label);
        return bytes.toByteArray();
    }

    /** The legacy-format interface (ScriptState.decodeLegacy) opened in the root's inventory panel, and its grid's file. */
    static final int INVENTORY = 3, GRID = 1;
    /** The panel's size, and the grid's columns and rows of 32-pixel slots and the padding between them. */
    static final int PANEL_WIDTH = 72, PANEL_HEIGHT = 165, GRID_COLUMNS = 2, GRID_ROWS = 2, GRID_PAD = 4;
    /** The root's file the inventory opens in; CacheBuilder sets it where it adds the panel. */
    static int inventoryPanel = -1;

    /** The root's inventory panel: a layer over the foot between the design models and the minimap. */
    static byte[] inventoryPanel() throws IOException {
        return component(0, 0, 488, 338, PANEL_WIDTH, PANEL_HEIGHT, LAYER, layer(), 0, null, null);
    }

    /**
     * The files of INVENTORY: its layer (file 0), and in it the item grid GRID (type 2) whose
     * slots take the items the stand-in's inventory sends with it: draggable, with their items'
     * actions and Use, swapping (not inserting).
     */
    static byte[][] inventory() throws IOException {
        ByteArrayOutputStream grid = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(grid);
        out.write(new byte[] {1, 1, 1, 0, GRID_PAD, GRID_PAD});
        // No slot has its own offsets or sprite; no grid actions of its own (the items' serve).
        out.write(new byte[20]);
        for (int action = 0; action < 5; ++action) {
            string(out, "");
        }
        // Type 2 reads a spell's verb and name and its target mask: none.
        string(out, "");
        string(out, "");
        out.writeShort(0);
        return new byte[][] {
            legacy(0, 0, 0, 0, 0, PANEL_WIDTH, PANEL_HEIGHT, -1, new byte[3]),
            legacy(2, 0, 0, 2, 2, GRID_COLUMNS, GRID_ROWS, 0, grid.toByteArray()),
            // Below the grid: a layer whose lines are taller than its box, with the client's own
            // scrollbar (TextField.drawScrollbar) right of it, then a label with a tooltip over it.
            legacy(0, 0, 0, 2, 78, LIST_WIDTH, LIST_BOX, 0, scrollBody(LIST_LINES * LINE_HEIGHT)),
            legacy(3, 0, 0, 0, 0, LIST_WIDTH, LIST_LINES * LINE_HEIGHT, LIST, rectBody(0x3e3529)),
            legacyText(0, "A", LIST), legacyText(1, "B", LIST), legacyText(2, "C", LIST), legacyText(3, "D", LIST),
            legacyText(4, "E", LIST), legacyText(5, "F", LIST), legacyText(6, "G", LIST), legacyText(7, "H", LIST),
            // The spell button (content type 2): its verb, its name and its targets.
            legacy(4, 2, 0, 2, SPELL_Y, PANEL_WIDTH - 4, LINE_HEIGHT, 0, spellBody()),
            legacy(4, 0, 0, 2, 142, PANEL_WIDTH - 4, LINE_HEIGHT, 0, textBody("Tip here", 0x00ffff)),
            legacy(8, 0, 0, 2, 142, PANEL_WIDTH - 4, LINE_HEIGHT, 0, TIP.concat("\0").getBytes(StandardCharsets.ISO_8859_1)),
        };
    }

    /**
     * INVENTORY's scroll layer (its file), its width (the scrollbar's 16 pixels follow), box
     * height and lines; the tooltip's text.
     */
    static final int LIST = 2, LIST_WIDTH = 52, LIST_BOX = 42, LIST_LINES = 8;
    static final String TIP = "A tooltip (type 8)";
    /**
     * The spell button's file, top and name; its target mask (PlayerSyncUtil.extractBits): ground
     * items 1, NPCs 2, locations 4, players 8, items 16 and components 32.
     */
    static final int SPELL_FILE = 12, SPELL_Y = 124, SPELL_TARGETS = 63;
    static final String SPELL = "Spark";

    /** The spell button's text, then its verb, name and target mask, as content type 2 reads them. */
    static byte[] spellBody() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(textBody(SPELL, 0x00ff00));
        string(out, "Cast");
        string(out, SPELL);
        out.writeShort(SPELL_TARGETS);
        return bytes.toByteArray();
    }

    /** A legacy layer's body: its scroll height, not hidden. */
    static byte[] scrollBody(int scrollHeight) {
        return new byte[] {(byte) (scrollHeight >> 8), (byte) scrollHeight, 0};
    }

    /** A legacy filled rectangle's body: filled, its colour, then the three colours it does not use here. */
    static byte[] rectBody(int colour) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        for (int value : new int[] {colour, 0, 0, 0}) {
            out.writeInt(value);
        }
        return bytes.toByteArray();
    }

    /** A legacy text's body: left and top aligned, the plain font, shadowed, the text, no active text, its colour. */
    static byte[] textBody(String text, int colour) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[3]);
        out.writeShort(CacheBuilder.PLAIN_FONT);
        out.writeByte(1);
        string(out, text);
        string(out, "");
        for (int value : new int[] {colour, 0, 0, 0}) {
            out.writeInt(value);
        }
        return bytes.toByteArray();
    }

    /** Line index of the scroll layer in parent: "Line" and its name, white and orange by turns. */
    static byte[] legacyText(int index, String name, int parent) throws IOException {
        return legacy(4, 0, 0, 4, index * LINE_HEIGHT + 1, LIST_WIDTH - 4, LINE_HEIGHT, parent,
                textBody("Line " + name, index % 2 == 0 ? 0xffffff : 0xff981f));
    }

    /**
     * A component as ScriptState.decodeLegacy reads it: type, button type (its contentType),
     * content type, position from its parent's top left, size (for a grid or item list, its
     * columns and rows), layout byte 0, parent (a file of the group, -1 for none), no hover
     * redirect, no conditions or condition scripts; then body, the rest its type and button
     * type read (e.g. for type 0 scroll height and hidden, for type 8 its text).
     */
    static byte[] legacy(int type, int button, int content, int x, int y, int width, int height, int parent, byte[] body)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(type);
        out.writeByte(button);
        out.writeShort(content);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(width);
        out.writeShort(height);
        out.writeByte(0);
        out.writeShort(parent == -1 ? 65535 : parent);
        out.writeShort(65535);
        out.writeByte(0);
        out.writeByte(0);
        out.write(body);
        return bytes.toByteArray();
    }

    /** Layer: scroll width and height 0, no change tracking. */
    static byte[] layer() {
        return new byte[5];
    }

    /** Rectangle: colour, filled, layout 0. */
    static byte[] rect(int colour, boolean filled) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(colour);
        out.writeByte(filled ? 1 : 0);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /** Text in the plain font: line height 0, horizontal alignment, top, shadowed, colour. */
    static byte[] text(String text, int colour, int align) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(CacheBuilder.PLAIN_FONT);
        string(out, text);
        out.writeByte(0);
        out.writeByte(align);
        out.writeByte(0);
        out.writeByte(1);
        out.writeInt(colour);
        return bytes.toByteArray();
    }

    /**
     * Model: the model (kind 1; -1 for none), no offsets, pitch 128, yaw 0, roll 0, the zoom, no
     * animation, then the read-only byte and one short.
     */
    static byte[] model(int model, int zoom) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : new int[] {model, 0, 0, 128, 0, 0, zoom, -1}) {
            out.writeShort(value);
        }
        out.writeByte(0);
        out.writeShort(0);
        return bytes.toByteArray();
    }

    /**
     * The scripts, each in the layout Script reads; ops as ScriptRuntime.execute numbers the core
     * ones: 0 push int, 1 push string, 4 jump when equal, 9 push int local, 16 return.
     */
    static byte[] script(int id) throws IOException {
        if (id == BUTTON_LOADED) {
            // Its component's id as text through op 3104 (ScriptBlock.isInteger, then an int),
            // then a name through 3105; 4102 turns an int into text (ChatFilter).
            return script(1, 1, 0, List.of(new Object[] {9, 0}, new Object[] {4102, 0}, new Object[] {3104, 0},
                    new Object[] {1, "button loaded"}, new Object[] {3105, 0}, new Object[] {16, 0}));
        }
        if (id == INPUT_LOADED) {
            // Ops on the event's component (operand 1): font 1113, colour 1138, focus 1140, the
            // colours of selected text 1133 and of the selection behind it 1134.
            return script(0, 0, 0, List.of(new Object[] {0, CacheBuilder.PLAIN_FONT}, new Object[] {1113, 1},
                    new Object[] {0, 0xffffff}, new Object[] {1138, 1}, new Object[] {0, 1}, new Object[] {1140, 1},
                    new Object[] {0, 0x000000}, new Object[] {1133, 1}, new Object[] {0, 0x80b0ff}, new Object[] {1134, 1},
                    new Object[] {16, 0}));
        }
        if (id == LOGINS) {
            // Client variable 0 (persistent, config 19) counts the earlier logins: 18 pushes it (-1
            // while unset), 4000 adds 1, 19 stores it; then it goes out as text through op 3104.
            return script(0, 0, 0, List.of(new Object[] {18, 0}, new Object[] {0, 1}, new Object[] {4000, 0}, new Object[] {19, 0},
                    new Object[] {18, 0}, new Object[] {4102, 0}, new Object[] {3104, 0}, new Object[] {16, 0}));
        }
        if (id == CHAT_GAME || id == CHAT_PUBLIC) {
            // Arguments type, line and "" (its string local). Message ops (Source.runScriptOp): 4301
            // pushes the line's id, cycle and type, then its sender and text; the text is kept in the
            // local and the component's text (1112) becomes it, for public chat as "sender: text"
            // (4101 joins two strings), empty where there is no such line (id -1).
            return script(2, 2, 1, id == CHAT_GAME
                    ? List.of(new Object[] {9, 0}, new Object[] {9, 1}, new Object[] {4301, 0}, new Object[] {13, 0}, new Object[] {13, 0},
                            new Object[] {13, 0}, new Object[] {12, 0}, new Object[] {14, 0}, new Object[] {11, 0}, new Object[] {1112, 1},
                            new Object[] {16, 0})
                    : List.of(new Object[] {9, 0}, new Object[] {9, 1}, new Object[] {4301, 0}, new Object[] {13, 0}, new Object[] {13, 0},
                            new Object[] {0, -1}, new Object[] {4, 5}, new Object[] {12, 0}, new Object[] {1, ": "}, new Object[] {4101, 0},
                            new Object[] {11, 0}, new Object[] {4101, 0}, new Object[] {1112, 1}, new Object[] {16, 0}));
        }
        // onKey: a typed character (not 0) goes out as text through op 3106.
        return script(1, 1, 0, List.of(new Object[] {9, 0}, new Object[] {0, 0}, new Object[] {4, 3}, new Object[] {9, 0},
                new Object[] {4102, 0}, new Object[] {3106, 0}, new Object[] {16, 0}));
    }

    /** A chat box line at y, its text set by script from the messages of type at line. */
    static byte[] chatLine(int y, int script, int type, int line) throws IOException {
        return component(4, 0, 6, y, 500, 16, LAYER, text("", 0xffffff, 0), 0, null, Map.of(ON_CHAT, new Object[] {script, type, line, ""}));
    }

    static byte[] script(int intLocals, int intArgs, int stringArgs, List<Object[]> ops) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : new int[] {intLocals, stringArgs, intArgs, stringArgs, ops.size()}) {
            out.writeShort(value);
        }
        for (Object[] op : ops) {
            out.writeShort((Integer) op[0]);
            if (op[1] instanceof String) {
                string(out, (String) op[1]);
            } else {
                out.writeInt((Integer) op[1]);
            }
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    static void string(DataOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.writeByte(0);
    }
}
