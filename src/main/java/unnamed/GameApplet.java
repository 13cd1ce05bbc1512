/*
 * Hosts the game inside an applet, or inside a frame when one is set, by driving a single-instance
 * main loop. startup registers the first instance and hands it to the Launcher. run checks the
 * Java runtime, builds the canvas, calls onStart, then repeats batches of logic ticks followed by
 * one draw cycle until stopTime passes, and finally calls shutdown. AWT callbacks (paint, focus
 * and applet lifecycle) only set flags and timestamps that the loop thread reads. The loop thread
 * consumes these flags in drawCycle. The canvas size is shared through the static width and
 * TileType.counter, which hold the width and height respectively.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

public abstract class GameApplet extends Applet implements Runnable, FocusListener, WindowListener {
    /**
     * Ring of the last 32 draw-cycle timestamps, indexed by HttpResponse.timer; drawCycle derives
     * cycleRate from the slot it overwrites.
     */
    static long[] frameTimes;
    /**
     * Vertical offset of the canvas within its container; updateLayout always resets it to 0, so
     * the canvas is top-aligned.
     */
    int offsetY;
    protected static Launcher loader;
    /**
     * Zero means the main loop runs indefinitely; otherwise the loop exits once the synced time
     * reaches this value.
     */
    static long stopTime;
    /**
     * Set once by shutdown; start, stop, destroy and paint ignore calls after it is set, and
     * shutdown returns early on a second call.
     */
    static boolean destroyed;
    /**
     * Makes reportError act only on the first error, so a later error cannot replace the page
     * already shown.
     */
    boolean errorShown;
    /**
     * frameRate and cycleDelay are passed to the scheduler each loop iteration to decide how many
     * logic ticks to run.
     */
    static int frameRate;
    static int cycleDelay;
    /**
     * Measured frames per second, rounded, over the last 32 draw cycles.
     */
    protected static int cycleRate;
    /**
     * Forces updateLayout on the next checkLayout even when the available size is unchanged.
     */
    boolean layoutDirty;
    /**
     * Ring of the last 32 logic-tick timestamps, indexed by MemberRefTable.sharedValue.
     */
    static long[] tickTimes;
    /**
     * Set by paint on the AWT thread and cleared by createCanvas; when set, drawCycle replaces the
     * canvas.
     */
    volatile boolean needsRebuild;
    /**
     * The first applet that called startup; any other instance reloads the page instead of
     * running.
     */
    static GameApplet instance;
    /**
     * Left offset that centres the canvas horizontally within the available width.
     */
    int offsetX;
    /**
     * requestedWidth and requestedHeight cap the canvas size in updateLayout; the container may be
     * larger.
     */
    int requestedWidth;
    public static int width;
    /**
     * Available container height (at least minHeight, never below 1), not the canvas height, which
     * is TileType.counter.
     */
    protected int height;
    int minHeight;
    /**
     * When non-null the canvas lives in this frame and its insets shift every placement; shutdown
     * also exits the VM in that case.
     */
    Frame frame;
    int requestedHeight;
    int minWidth;
    Canvas canvas;
    /**
     * Tells drawFrame that the whole canvas must be repainted; set by layout, focus gain, paint
     * and the periodic geometry refresh, cleared at the end of each drawCycle.
     */
    volatile boolean redrawNeeded;
    /**
     * Counts draw cycles between canvas geometry refreshes in drawCycle.
     */
    static int frameCounter;
    /**
     * Synced time of the last createCanvas; paint only requests a rebuild when more than 1000 ms
     * have passed since then.
     */
    volatile long lastPaintTime;
    /**
     * Counts startup calls made while another instance is registered.
     */
    static int loadCount;
    static long lastStamp;
    WheelRotationCounter uiHelper;
    /**
     * Null until initClipboard runs.
     */
    Clipboard clipboard;
    /**
     * Null when the system event queue could not be obtained, in which case flushEventQueue does
     * nothing.
     */
    final EventQueue eventQueue;
    /**
     * Written by the focus callbacks on the AWT thread; logicCycle copies it into lastFocused once
     * per tick.
     */
    static volatile boolean focused;
    protected static boolean lastFocused;
    protected static WidgetHelper renderer;
    /**
     * Available container width (at least minWidth, never below 1), from which the canvas width
     * and centering offset are derived.
     */
    protected int availableWidth;
    static long lastStamp2;
    static CacheGroupLoader cacheHandle;

    /**
     * Marks the layout dirty only when the size actually changes, so repeated calls with the same
     * values do not force a relayout; the values take effect at the next checkLayout.
     */
    protected final void setRequestedSize(int width, int height, int unused) {
        if (width != this.requestedWidth
                || height != this.requestedHeight) {
            markLayoutDirty(1780703188);
        }
        this.requestedWidth = width;
        this.requestedHeight = height;
    }

    /**
     * Waits up to about 50 ms, in 1 ms sleeps, for pending AWT events to drain. It then posts an
     * action event (1001 is ActionEvent.ACTION_PERFORMED) from source. run calls this once per
     * loop iteration with the canvas as source.
     */
    final void flushEventQueue(Object source, int unused) {
        if (this.eventQueue == null) {
            return;
        }
        for (int i = 0; i < 50; i++) {
            if (this.eventQueue.peekEvent() == null) {
                break;
            }
            Sleeper.sleep(1L);
        }
        if (source != null) {
            this.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
        }
    }

    /**
     * Creates the wheel counter lazily on the current canvas; rebuildCanvas detaches it from the
     * old canvas and reattaches it to the new one.
     */
    protected RotationSource getRotationSource(int unused) {
        if (this.uiHelper == null) {
            this.uiHelper = new WheelRotationCounter();
            this.uiHelper.attach(this.canvas, -708063290);
        }
        return this.uiHelper;
    }

    protected void initClipboard(int unused) {
        this.clipboard = getToolkit().getSystemClipboard();
    }

    /**
     * Requires initClipboard to have run first, since clipboard starts out null.
     */
    protected void setClipboardText(String content, int unused) {
        this.clipboard.setContents(new StringSelection(content), null);
    }

    protected Clipboard getClipboard(int unused) {
        return this.clipboard;
    }

    protected abstract void processLogic(int unused);

    protected void registerListener(InputListener listener, int value, int unused) {
        renderer.draw(listener, value, (byte) 235);
    }

    /**
     * rebuildCanvas repeats these three registrations, because listeners stay with the old canvas
     * when it is replaced.
     */
    protected final void addCanvasListeners(int unused) {
        Component comp = this.canvas;
        comp.addMouseListener(UidCounter.listener);
        comp.addMouseMotionListener(UidCounter.listener);
        comp.addFocusListener(UidCounter.listener);
    }

    /**
     * Recomputes canvas size and placement from the available size. Example: with 1000x700
     * available, minimum size 765x503 and requested size 765x503, availableWidth becomes 1000,
     * height 700, width 765 and TileType.counter 503. offsetX becomes (1000-765)/2 = 117. A new
     * PixelBuffer is then allocated at 765x503.
     */
    final void updateLayout(int unused) {
        Container parent = this.getContainer((byte) 40);
        if (parent == null) {
            return;
        }
        Dimension size = this.getAvailableSize(-1968067379);
        this.availableWidth = Math.max(size.width, this.minWidth);
        this.height = Math.max(size.height, this.minHeight);
        // Clamping to 1 keeps the canvas and pixel buffer from getting a zero or negative size.
        if (this.availableWidth <= 0) {
            this.availableWidth = 1;
        }
        if (this.height <= 0) {
            this.height = 1;
        }
        this.width = Math.min(this.availableWidth, this.requestedWidth);
        TileType.counter = Math.min(this.height, this.requestedHeight);
        this.offsetX = (this.availableWidth - this.width) / 2;
        this.offsetY = 0;
        this.canvas.setSize(this.width, TileType.counter);
        WidgetHelper.surface = new PixelBuffer(this.width, TileType.counter,
                this.canvas);
        // Inside a frame the canvas is placed relative to the frame's outer edge, so the border
        // insets are added.
        if (this.frame == parent) {
            Insets insets = this.frame.getInsets();
            this.canvas.setLocation(this.offsetX + insets.left,
                    insets.top + this.offsetY);
        } else {
            this.canvas.setLocation(this.offsetX, this.offsetY);
        }
        // After the new buffer is set up, a full redraw is requested and the subclass is notified
        // so it can react to the new size.
        this.redrawNeeded = true;
        this.onLayoutChanged(-1977939270);
    }

    /**
     * Replaces the canvas in a fixed order: release it from the renderer and the wheel counter,
     * create the new canvas, then bind the renderer and reattach the listeners and the wheel
     * counter. Finally the layout is marked dirty so the checkLayout that drawCycle runs right
     * after this recomputes offsets.
     */
    final void rebuildCanvas(int unused) {
        renderer.unbind(this.canvas, 1271861184);
        CanvasSetup.apply(this.canvas, (byte) -2);
        if (null != this.uiHelper) {
            this.uiHelper.detach(this.canvas, (short) 29424);
        }
        this.createCanvas(808471650);
        renderer.bind(this.canvas, 414773080);
        Component comp = this.canvas;
        comp.addMouseListener(UidCounter.listener);
        comp.addMouseMotionListener(UidCounter.listener);
        comp.addFocusListener(UidCounter.listener);
        if (this.uiHelper != null) {
            this.uiHelper.attach(this.canvas, -1885354366);
        }
        this.markLayoutDirty(1743407922);
    }

    /**
     * Only the first call registers the instance and stores the size and ids in shared statics.
     * Each later call increments loadCount and reloads the page, and the call that brings
     * loadCount to 3 reports alreadyloaded instead.
     */
    protected final void startup(int width, int height, int id, int launchId,
            int unused) {
        try {
            if (GameApplet.instance != null) {
                GameApplet.loadCount++;
                if (GameApplet.loadCount >= 3) {
                    this.reportError("alreadyloaded", -605973302);
                    return;
                }
                this.getAppletContext().showDocument(this.getDocumentBase(),
                        "_self");
            } else {
                GameApplet.instance = this;
                GameApplet.width = width;
                TileType.counter = height;
                WrappedException.clientVersion = id;
                WrappedException.clientSubVersion = launchId;
                WrappedException.applet = this;
                // The launcher is created once and reused by later startups.
                if (GameApplet.loader == null) {
                    GameApplet.loader = new Launcher();
                }
                GameApplet.loader.start(this, 1, -245767136);
            }
        } catch (Exception exception) {
            SceneUtil.reportError(null, exception, (byte) 225);
            this.reportError("crash", -836627518);
        }
    }

    /**
     * Synchronized with paint and shutdown. Sizes the new canvas from the container, not from the
     * requested size, minus frame insets. An existing pixel buffer of matching size is moved to
     * the new canvas and redrawn at 0,0; otherwise a new one is allocated. Clearing needsRebuild
     * and stamping lastPaintTime keeps paint from requesting another rebuild within a second.
     */
    final synchronized void createCanvas(int unused) {
        Container container = getContainer((byte) 101);
        if (this.canvas != null) {
            this.canvas.removeFocusListener(this);
            container.remove(this.canvas);
        }
        // Applies the minimum size before subtracting the insets, so inside a frame the result can
        // fall below the minimum.
        GameApplet.width = Math.max(container.getWidth(), this.minWidth);
        TileType.counter = Math.max(container.getHeight(), this.minHeight);
        if (null != this.frame) {
            Insets insets = this.frame.getInsets();
            GameApplet.width -= insets.right + insets.left;
            TileType.counter -= insets.bottom + insets.top;
        }
        this.canvas = new GameCanvas(this);
        container.setBackground(Color.BLACK);
        container.setLayout(null);
        container.add(this.canvas);
        this.canvas.setSize(GameApplet.width, TileType.counter);
        this.canvas.setVisible(true);
        this.canvas.setBackground(Color.BLACK);
        if (container == this.frame) {
            Insets insets = this.frame.getInsets();
            this.canvas.setLocation(this.offsetX + insets.left,
                    insets.top + this.offsetY);
        } else {
            this.canvas.setLocation(this.offsetX, this.offsetY);
        }
        this.canvas.addFocusListener(this);
        this.canvas.requestFocus();
        this.redrawNeeded = true;
        if (null == WidgetHelper.surface
                || WidgetHelper.surface.width != GameApplet.width
                || WidgetHelper.surface.height != TileType.counter) {
            WidgetHelper.surface = new PixelBuffer(GameApplet.width,
                    TileType.counter, this.canvas);
        } else {
            ((PixelBuffer) WidgetHelper.surface).setComponent(this.canvas, 1334791189);
            WidgetHelper.surface.draw(0, 0, (byte) 44);
        }
        this.needsRebuild = false;
        this.lastPaintTime = SlotRegistry.getSyncedTime(-1867500284);
    }

    protected final boolean isValidHost(int unused) {
        String url = this.getDocumentBase().getHost().toLowerCase();
        if (url.equals("studio.example") || url.endsWith(".studio.example")) {
            return true;
        }
        if (url.equals("adventure.example") || url.endsWith(".adventure.example")) {
            return true;
        }
        if (url.endsWith("127.0.0.1")) {
            return true;
        }
        // strip the trailing host number to compare against the local subnet prefix
        while (url.length() > 0 && url.charAt(url.length() - 1) >= '0'
                && url.charAt(url.length() - 1) <= '9') {
            url = url.substring(0, url.length() - 1);
        }
        if (url.endsWith("192.168.1.")) {
            return true;
        }
        this.reportError("invalidhost", -1350968131);
        return false;
    }

    @Override
    public final void windowActivated(WindowEvent event) {
    }

    /**
     * Runs once per drawCycle and relayouts only when the container size changed or the layout was
     * marked dirty.
     */
    final void checkLayout(int unused) {
        Dimension size = this.getAvailableSize(-1593123346);
        if (size.width != this.availableWidth || size.height != this.height
                || this.layoutDirty) {
            this.updateLayout(-1826842990);
            this.layoutDirty = false;
        }
    }

    final void markLayoutDirty(int unused) {
        this.layoutDirty = true;
    }

    /**
     * Each step is wrapped so that a failure does not stop the later steps. When a frame exists,
     * System.exit normally ends the VM here, so the later steps run only if exit throws.
     */
    final synchronized void shutdown(int unused) {
        if (destroyed) {
            return;
        }
        destroyed = true;
        try {
            this.canvas.removeFocusListener(this);
        } catch (Exception exception) {
        }
        try {
            this.releaseResources(1860938943);
        } catch (Exception exception) {
        }
        if (null != this.frame) {
            try {
                System.exit(0);
            } catch (Throwable throwable) {
            }
        }
        if (GameApplet.loader != null) {
            try {
                GameApplet.loader.dispose((byte) 28);
            } catch (Exception exception) {
            }
        }
        this.onDestroy(1991813544);
    }

    /**
     * Clearing stopTime cancels any pending stop, so the main loop keeps running.
     */
    @Override
    public final void start() {
        if (GameApplet.instance == this
                && !GameApplet.destroyed) {
            GameApplet.stopTime = 0L;
        }
    }

    /**
     * Gives a 4000 ms grace period: unless start runs again before then, the main loop exits and
     * shuts down.
     */
    @Override
    public final void stop() {
        if (this == GameApplet.instance && !GameApplet.destroyed) {
            GameApplet.stopTime = SlotRegistry.getSyncedTime(-1867500284) + 4000L;
        }
    }

    /**
     * Ends the loop immediately, then waits 5 s so run can finish before shutdown. Because
     * shutdown guards on destroyed, this call and run's own call do the work only once.
     */
    @Override
    public final void destroy() {
        if (this == GameApplet.instance && !GameApplet.destroyed) {
            GameApplet.stopTime = SlotRegistry.getSyncedTime(-1867500284);
            Sleeper.sleep(5000L);
            this.shutdown(-2049964253);
        }
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        this.destroy();
    }

    @Override
    public final void focusGained(FocusEvent event) {
        GameApplet.focused = true;
        // Regaining focus requests a full redraw, since the canvas may have been covered while
        // unfocused.
        DisplayState.setDisplayMode(true, 0);
        this.redrawNeeded = true;
    }

    @Override
    public final void focusLost(FocusEvent event) {
        GameApplet.focused = false;
        DisplayState.setDisplayMode(false, 0);
    }

    @Override
    public final void windowClosed(WindowEvent event) {
    }

    /**
     * Only the system event queue lookup is guarded, so a failure there leaves eventQueue null.
     * Each construction installs a fresh DefaultCache into CacheRegistry.current.
     */
    protected GameApplet() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.errorShown = false;
        this.redrawNeeded = true;
        this.layoutDirty = false;
        this.needsRebuild = false;
        this.lastPaintTime = 0L;
        EventQueue queue = null;
        try {
            queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        } catch (Throwable throwable) {
        }
        this.eventQueue = queue;
        CacheRegistry.current = new DefaultCache();
    }

    protected final void resetRenderer(byte unused) {
        renderer.reset((byte) 249);
    }

    @Override
    public final void windowDeiconified(WindowEvent event) {
    }

    @Override
    public final void windowIconified(WindowEvent event) {
    }

    @Override
    public final void windowOpened(WindowEvent event) {
    }

    protected abstract void onStart(int unused);

    protected abstract void drawFrame(boolean bool, int unused);

    protected abstract void releaseResources(int unused);

    /**
     * Draws a 304x34 progress box centred on the canvas, and percent*3 gives the filled width.
     * Example: percent 40 fills 120 px in red from x 2, then black over the remaining 180 px from
     * x 122. The font and metrics are created once and kept until clearLoadingResources. With
     * force set, the whole canvas is cleared to black first.
     */
    protected final void drawLoadingBar(int percent, String message, boolean force,
            int unused) {
        try {
            Graphics graphics = this.canvas.getGraphics();
            if (null == Network.font) {
                Network.font = new Font("Helvetica", 1, 13);
                SlotRegistry.metrics = this.canvas.getFontMetrics(Network.font);
            }
            if (force) {
                graphics.setColor(Color.black);
                graphics.fillRect(0, 0, GameApplet.width,
                        TileType.counter);
            }
            Color color = new Color(140, 17, 17);
            try {
                // The offscreen image is created once and reused, so repeated calls redraw the bar
                // without flicker.
                if (Images.cachedImage == null) {
                    Images.cachedImage = this.canvas.createImage(304, 34);
                }
                Graphics bufferGraphics = Images.cachedImage.getGraphics();
                bufferGraphics.setColor(color);
                bufferGraphics.drawRect(0, 0, 303, 33);
                bufferGraphics.fillRect(2, 2, percent * 3, 30);
                bufferGraphics.setColor(Color.black);
                bufferGraphics.drawRect(1, 1, 301, 31);
                bufferGraphics.fillRect(2 + percent * 3, 2, 300 - percent * 3,
                        30);
                bufferGraphics.setFont(Network.font);
                bufferGraphics.setColor(Color.white);
                // Centres the message in the 304 px box with its baseline at y 22.
                bufferGraphics.drawString(message,
                        (304 - SlotRegistry.metrics.stringWidth(message)) / 2,
                        22);
                graphics.drawImage(Images.cachedImage,
                        GameApplet.width / 2 - 152,
                        TileType.counter / 2 - 18, null);
            } catch (Exception exception) {
                // draw straight onto the canvas when no offscreen image is available
                int x = GameApplet.width / 2 - 152;
                int y = TileType.counter / 2 - 18;
                graphics.setColor(color);
                graphics.drawRect(x, y, 303, 33);
                graphics.fillRect(2 + x, 2 + y, percent * 3, 30);
                graphics.setColor(Color.black);
                graphics.drawRect(x + 1, 1 + y, 301, 31);
                graphics.fillRect(percent * 3 + (2 + x), 2 + y, 300 - percent * 3, 30);
                graphics.setFont(Network.font);
                graphics.setColor(Color.white);
                graphics.drawString(message,
                        x + (304 - SlotRegistry.metrics.stringWidth(message)) / 2,
                        22 + y);
            }
        } catch (Exception exception) {
            // If even direct drawing fails, a repaint is requested instead.
            this.canvas.repaint();
        }
    }

    /**
     * Prints the code to standard output, then navigates the page to error_game_<code>.ws under
     * the code base; navigation failures are ignored.
     */
    protected void reportError(String errorCode, int unused) {
        if (this.errorShown) {
            return;
        }
        this.errorShown = true;
        System.out.println(new StringBuilder().append("error_game_")
                .append(errorCode).toString());
        try {
            this.getAppletContext().showDocument(
                    new URL(this.getCodeBase(),
                            new StringBuilder()
                                    .append("error_game_")
                                    .append(errorCode)
                                    .append(".ws")
                                    .toString()),
                    "_self");
        } catch (Exception exception) {
        }
    }

    /**
     * Returns the frame when one is set, else the applet itself; every sizing and placement method
     * goes through this.
     */
    Container getContainer(byte unused) {
        if (null != this.frame) {
            return this.frame;
        }
        return this;
    }

    /**
     * Records the tick time in the 32-slot ring. Because + binds tighter than &, the index update
     * is (sharedValue + 1) & 31, wrapping 31 back to 0. Focus is copied under the lock so
     * processLogic sees one consistent value for the whole tick.
     */
    void logicCycle(int unused) {
        long now = SlotRegistry.getSyncedTime(-1867500284);
        long oldTime = GameApplet.tickTimes[MemberRefTable.sharedValue];
        GameApplet.tickTimes[MemberRefTable.sharedValue] = now;
        MemberRefTable.sharedValue = 1 + MemberRefTable.sharedValue & 31;
        synchronized (this) {
            GameApplet.lastFocused = GameApplet.focused;
        }
        this.processLogic(-1127205702);
    }

    protected final boolean isFramed(int unused) {
        return null != this.frame;
    }

    public abstract void init();

    protected abstract void onDestroy(int unused);

    @Override
    public void run() {
        try {
            // refuse Sun/Apple runtimes older than 1.6.0_10
            if (Launcher.vendor != null) {
                String vendor = Launcher.vendor.toLowerCase();
                if (vendor.indexOf("sun") != -1
                        || vendor.indexOf("apple") != -1) {
                    String version = Launcher.version;
                    if (version.equals("1.1") || version.startsWith("1.1.")
                            || version.equals("1.2")
                            || version.startsWith("1.2.")
                            || version.equals("1.3")
                            || version.startsWith("1.3.")
                            || version.equals("1.4")
                            || version.startsWith("1.4.")
                            || version.equals("1.5")
                            || version.startsWith("1.5.")
                            || version.equals("1.6.0")) {
                        this.reportError("wrongjava", -608170522);
                        return;
                    }
                    // Takes the digits after 1.6.0_ and rejects update numbers below 10. Example:
                    // 1.6.0_07 yields 07, which is 7, and reports wrongjava; 1.6.0_24 yields 24
                    // and passes.
                    if (version.startsWith("1.6.0_")) {
                        int i;
                        for (i = 6; i < version.length()
                                && CollisionMap.isDigit(version.charAt(i),
                                        (short) 18719); i++) {
                        }
                        String subVersion = version.substring(6, i);
                        if (ScriptBlock.isInteger(subVersion, -2070835107)
                                && RadixParser.parseRadixInt(subVersion, 10, true,
                                        -1288109698) < 10) {
                            this.reportError("wrongjava", -258570796);
                            return;
                        }
                    }
                    // Accepted Sun or Apple runtimes run with a cycle delay of 5 instead of the
                    // default 1.
                    GameApplet.cycleDelay = 5;
                }
            }
            this.setFocusCycleRoot(true);
            this.createCanvas(-65380037);
            this.onStart(1082760075);
            Frames.scheduler = CompressionUtil.create(411794772);
            // Each iteration runs as many logic ticks as the scheduler allows, draws once, then
            // drains the event queue.
            while (0L == GameApplet.stopTime
                    || SlotRegistry.getSyncedTime(-1867500284) < GameApplet.stopTime) {
                PooledRequest.count = Frames.scheduler.ticksFor(GameApplet.frameRate, GameApplet.cycleDelay, 1661663667);
                for (int i = 0; i < PooledRequest.count; i++) {
                    this.logicCycle(753394225);
                }
                this.drawCycle(-1164403462);
                this.flushEventQueue(this.canvas, 453250447);
            }
        } catch (Exception exception) {
            // A crash is logged and reported, and shutdown still runs afterwards because it
            // follows the try block.
            SceneUtil.reportError(null, exception, (byte) 241);
            this.reportError("crash", -1708064408);
        }
        this.shutdown(-1698291949);
    }

    /**
     * Fills KeyTables.keyCodes entries differently depending on whether the runtime vendor
     * contains microsoft, then binds the renderer to the canvas. Launcher.vendor must be non-null
     * here, unlike in run, which checks for null.
     */
    protected final void initKeyCodes(int unused) {
        if (Launcher.vendor.toLowerCase().indexOf("microsoft") != -1) {
            KeyTables.keyCodes[186] = 57;
            KeyTables.keyCodes[187] = 27;
            KeyTables.keyCodes[188] = 71;
            KeyTables.keyCodes[189] = 26;
            KeyTables.keyCodes[190] = 72;
            KeyTables.keyCodes[191] = 73;
            KeyTables.keyCodes[192] = 58;
            KeyTables.keyCodes[219] = 42;
            KeyTables.keyCodes[220] = 74;
            KeyTables.keyCodes[221] = 43;
            KeyTables.keyCodes[222] = 59;
            KeyTables.keyCodes[223] = 28;
        } else {
            KeyTables.keyCodes[44] = 71;
            KeyTables.keyCodes[45] = 26;
            KeyTables.keyCodes[46] = 72;
            KeyTables.keyCodes[47] = 73;
            KeyTables.keyCodes[59] = 57;
            KeyTables.keyCodes[61] = 27;
            KeyTables.keyCodes[91] = 42;
            KeyTables.keyCodes[92] = 74;
            KeyTables.keyCodes[93] = 43;
            KeyTables.keyCodes[192] = 28;
            KeyTables.keyCodes[222] = 58;
            KeyTables.keyCodes[520] = 59;
        }
        renderer.bind(this.canvas, 719186766);
    }

    /**
     * Paints the container area around the canvas black on each side that has a gap. Example:
     * availableWidth 1000, width 765 and offsetX 117 give a 117 px left strip and a rightGap of
     * 1000-765-117 = 118 px starting at x 882. Drawing failures are ignored.
     */
    void clearBorders(byte unused) {
        int xGap = this.offsetX;
        int yGap = this.offsetY;
        int rightGap = this.availableWidth - GameApplet.width - xGap;
        int bottomGap = this.height - TileType.counter - yGap;
        if (xGap > 0 || rightGap > 0 || yGap > 0 || bottomGap > 0) {
            try {
                Container container = this.getContainer((byte) 68);
                int insetsLeft = 0;
                int insetsTop = 0;
                if (this.frame == container) {
                    Insets insets = this.frame.getInsets();
                    insetsLeft = insets.left;
                    insetsTop = insets.top;
                }
                Graphics graphics = container.getGraphics();
                graphics.setColor(Color.black);
                if (xGap > 0) {
                    graphics.fillRect(insetsLeft, insetsTop, xGap, this.height);
                }
                if (yGap > 0) {
                    graphics.fillRect(insetsLeft, insetsTop,
                            this.availableWidth, yGap);
                }
                if (rightGap > 0) {
                    graphics.fillRect(
                            this.availableWidth + insetsLeft - rightGap,
                            insetsTop, rightGap, this.height);
                }
                if (bottomGap > 0) {
                    graphics.fillRect(insetsLeft,
                            insetsTop + this.height - bottomGap,
                            this.availableWidth, bottomGap);
                }
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public final synchronized void paint(Graphics graphics) {
        if (this == GameApplet.instance
                && !GameApplet.destroyed) {
            this.redrawNeeded = true;
            if (SlotRegistry.getSyncedTime(-1867500284) - this.lastPaintTime > 1000L) {
                Rectangle clip = graphics.getClipBounds();
                if (null == clip || (clip.width >= GameApplet.width
                        && clip.height >= TileType.counter)) {
                    this.needsRebuild = true;
                }
            }
        }
    }

    protected abstract void onLayoutChanged(int unused);

    @Override
    public final void windowDeactivated(WindowEvent event) {
    }

    /**
     * Drops the loading-screen image, font and metrics; the next drawLoadingBar recreates them.
     */
    protected final void clearLoadingResources(short unused) {
        Images.cachedImage = null;
        Network.font = null;
        SlotRegistry.metrics = null;
    }

    /**
     * Applies the minimum size before subtracting frame insets. Example: a 700 px wide frame with
     * a 765 px minimum and 8 px side insets yields 749.
     */
    Dimension getAvailableSize(int unused) {
        Container container = this.getContainer((byte) 35);
        int containerWidth = Math.max(container.getWidth(), this.minWidth);
        int containerHeight = Math.max(container.getHeight(), this.minHeight);
        if (null != this.frame) {
            Insets insets = this.frame.getInsets();
            containerWidth -= insets.right + insets.left;
            containerHeight -= insets.top + insets.bottom;
        }
        return new Dimension(containerWidth, containerHeight);
    }

    /**
     * Calls paint directly, skipping the default update, which clears the background first.
     */
    @Override
    public final void update(Graphics graphics) {
        this.paint(graphics);
    }

    /**
     * Updates the 32-slot frame-time ring, then runs the draw-cycle steps in order. Those are a
     * periodic geometry refresh, a canvas rebuild if paint requested one, a layout check, the
     * subclass draw, and border clearing on full redraws.
     */
    void drawCycle(int unused) {
        Container container = this.getContainer((byte) 65);
        long now = SlotRegistry.getSyncedTime(-1867500284);
        long oldTime = GameApplet.frameTimes[HttpResponse.timer];
        GameApplet.frameTimes[HttpResponse.timer] = now;
        HttpResponse.timer = (1 + HttpResponse.timer) & 31;
        if (0L != oldTime && now > oldTime) {
            // rounded frames per second over the last 32 frames
            int elapsed = (int) (now - oldTime);
            GameApplet.cycleRate = ((elapsed >> 1) + 32000) / elapsed;
        }
        // Reapplies canvas size, visibility and position about once every 50 cycles, since each
        // refresh subtracts 50 from the counter.
        if (++GameApplet.frameCounter - 1 > 50) {
            GameApplet.frameCounter -= 50;
            this.redrawNeeded = true;
            this.canvas.setSize(GameApplet.width, TileType.counter);
            this.canvas.setVisible(true);
            if (this.frame == container) {
                Insets insets = this.frame.getInsets();
                this.canvas.setLocation(insets.left + this.offsetX,
                        this.offsetY + insets.top);
            } else {
                this.canvas.setLocation(this.offsetX, this.offsetY);
            }
        }
        // Rebuilding before checkLayout lets the dirty layout set by rebuildCanvas be applied in
        // this same cycle.
        if (this.needsRebuild) {
            this.rebuildCanvas(1983896831);
        }
        this.checkLayout(-1962102591);
        this.drawFrame(this.redrawNeeded, 1484603297);
        if (this.redrawNeeded) {
            this.clearBorders((byte) 139);
        }
        this.redrawNeeded = false;
    }

    static {
        // frameCounter starts at 500, so the first 10 draw cycles each refresh canvas geometry
        // (500, 451, 402 and so on down to 10) before settling to every 50 cycles. frameRate 20
        // and cycleDelay 1 are the scheduler defaults.
        GameApplet.instance = null;
        GameApplet.loadCount = 0;
        GameApplet.stopTime = 0L;
        GameApplet.destroyed = false;
        GameApplet.frameRate = 20;
        GameApplet.cycleDelay = 1;
        GameApplet.cycleRate = 0;
        GameApplet.frameTimes = new long[32];
        GameApplet.tickTimes = new long[32];
        GameApplet.frameCounter = 500;
        GameApplet.focused = true;
        GameApplet.renderer = new WidgetHelper();
        GameApplet.lastStamp = -1L;
        GameApplet.lastStamp2 = -1L;
    }
}
