package unnamed;

import java.applet.Applet;

/**
 * An exception with a message of its own; the error report shows that message and the trace of the
 * cause. The statics identify the client in the error report.
 */
public class WrappedException extends RuntimeException {

    static Applet applet;

    static int clientVersion;

    static int clientSubVersion;

    static long userId;

    static int clientType;

    String message;

    Throwable cause;

    /**
     * Neither value reaches the superclass, so getMessage() and getCause() return null; readers
     * use these fields instead.
     */
    WrappedException(Throwable cause, String message) {
        this.cause = cause;
        this.message = message;
    }
}
