package unnamed;

import java.applet.Applet;

import netscape.javascript.JSObject;

public class JsBridge {
    /**
     * Runs the script in the browser window that hosts the applet; failures from the JavaScript
     * side propagate to the caller.
     */
    public static void evalJavascript(final Applet applet, final String script, final byte unused) throws Throwable {
        final JSObject window = JSObject.getWindow(applet);
        window.eval(script);
    }

    /**
     * Calls the page's JavaScript function with the URL; without a page the URL is opened in the
     * given mode instead.
     */
    static void call(String url, int mode, String function, int unused) {
        try {
            JSObject.getWindow(GameApplet.instance).call(function, new Object[] {url});
        } catch (Throwable e) {
            IntOption.isOpenJs(url, mode, unused);
        }
    }
}
