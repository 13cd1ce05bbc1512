/*
 * Holds an HTTP response's status code, header map and body, either read from a connection or as a
 * fixed 400 response with no headers and an empty body. The connection constructor reads the
 * status first, then the headers, then the body stream.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpResponse {
    static int lastCount;
    public static int instanceCount;
    final String body;
    static int timer;
    static ServerConstants cacheHandle;
    final int statusCode;
    final Map headers;

    public Map getHeaders(byte unused) {
        return this.headers;
    }

    public String getBody(byte unused) {
        return this.body;
    }

    public int getStatusCode(byte unused) {
        return this.statusCode;
    }

    HttpResponse(final String string) {
        // The string argument is not stored; the result stands for a failed request.
        this.statusCode = 400;
        this.headers = null;
        this.body = "";
    }

    HttpResponse(final HttpURLConnection connection) throws IOException {
        this.statusCode = connection.getResponseCode();
        connection.getResponseMessage();
        this.headers = connection.getHeaderFields();
        final StringBuilder sb = new StringBuilder();
        InputStream stream;
        // A status of 300 or more reads the error stream, which can be null when there is no body;
        // lower codes read the normal input stream.
        if (this.statusCode >= 300) {
            stream = connection.getErrorStream();
        }
        else {
            stream = connection.getInputStream();
        }
        if (stream != null) {
            final InputStreamReader input = new InputStreamReader(stream);
            final BufferedReader reader = new BufferedReader(input);
            String string;
            // Lines are joined with no separator, so the body loses its line breaks.
            while ((string = reader.readLine()) != null) {
                sb.append(string);
            }
            stream.close();
        }
        this.body = sb.toString();
    }
}
