/*
 * Runs a JavaScript string in the browser window that hosts the given applet, through the netscape
 * JSObject bridge.
 */
package unnamed;

import java.applet.Applet;

import netscape.javascript.JSObject;

public class JsBridge {
    public static void evalJavascript(final Applet applet, final String script, final byte unused) throws Throwable {
        final JSObject window = JSObject.getWindow(applet);
        window.eval(script);
    }
}
