/*
 * A stand-in for the browser plug-in's netscape.javascript.JSObject (LiveConnect). Java 17 no
 * longer has getWindow(Applet); outside a browser page there is no window to return, so getWindow
 * throws.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

    public abstract Object call(String methodName, Object... args);

    public abstract Object eval(String script);

    public static JSObject getWindow(Applet applet) {
        // Always throws here, where the plug-in's getWindow returns the page's window.
        throw new IllegalStateException("no browser page hosts this applet");
    }
}
