// Stand-in for the browser page or launcher that loads the applet (not part of the client): it
// gives the applet its stub (the page's parameters, document and code base on this machine) and
// its window, then calls init and start as a browser would.
//
// Usage: Host [name=value ...]; each pair overrides one of the page's parameters below.
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Host implements AppletStub, AppletContext {

    /** The page's parameters; README.md says what each means. */
    final Map<String, String> parameters = new HashMap<>(Map.of("worldAddress", "127.0.0.1", "worldId", "1",
            "worldFlags", "0", "connectionMode", "0", "serverType", "0", "language", "0", "enabledFlag", "0",
            "highDetail", "0", "lowDetail", "0", "directory", System.getProperty("user.home") + "/.unnamed_cache"));
    final Map<String, InputStream> streams = new HashMap<>();
    final URL base;
    final Applet applet;

    Host(Applet applet, URL base) {
        this.applet = applet;
        this.base = base;
    }

    public static void main(String[] args) throws Exception {
        Applet applet = new unnamed.client();
        Host host = new Host(applet, new URL("http://127.0.0.1:8080/"));
        for (String arg : args) {
            host.parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        applet.setStub(host);
        Frame frame = new Frame("client");
        frame.add(applet);
        applet.setPreferredSize(new Dimension(765, 503));
        frame.pack();
        frame.setVisible(true);
        // The applet is the window's listener: closing the window destroys it. After that the
        // host ends the program, as GameApplet.shutdown does when it runs in a frame of its own.
        frame.addWindowListener((java.awt.event.WindowListener) applet);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                frame.dispose();
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
    }

    @Override
    public boolean isActive() {
        // Always true, even before start and after the window closes. A browser's stub turns
        // active just before start and inactive just before stop.
        return true;
    }

    @Override
    public URL getDocumentBase() {
        return this.base;
    }

    @Override
    public URL getCodeBase() {
        return this.base;
    }

    @Override
    public String getParameter(String name) {
        return this.parameters.get(name);
    }

    @Override
    public AppletContext getAppletContext() {
        return this;
    }

    @Override
    public void appletResize(int width, int height) {
        this.applet.setSize(width, height);
    }

    /** There is no browser to show a page in, so the page's address is printed. */
    @Override
    public void showDocument(URL url) {
        System.out.println("host: page " + url);
    }

    @Override
    public void showDocument(URL url, String target) {
        // The target is ignored; a browser would show the page in that frame or window.
        this.showDocument(url);
    }

    @Override
    public void showStatus(String status) {
        System.out.println("host: " + status);
    }

    @Override
    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    @Override
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    @Override
    public Applet getApplet(String name) {
        return name.equals(this.applet.getName()) ? this.applet : null;
    }

    @Override
    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(java.util.List.of(this.applet));
    }

    @Override
    public void setStream(String key, InputStream stream) {
        this.streams.put(key, stream);
    }

    @Override
    public InputStream getStream(String key) {
        return this.streams.get(key);
    }

    @Override
    public Iterator<String> getStreamKeys() {
        return this.streams.keySet().iterator();
    }
}
