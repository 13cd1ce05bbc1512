/*
 * Downloads a JSON layout through a Loader and turns it into lists of parameters, images and texts
 * for a web-content widget. load must run first: it starts the request and sets state 1, and
 * without it poll never parses. poll does nothing until the task is ready, then parses once and
 * moves the state to 2, 100 or 101, so later polls return at once. Image entries start their own
 * fetches while the layout is parsed, and getInt and getString search the parameters by name and
 * by type.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON layout of a web-content widget. State 1 while it downloads, 2 once read, 100 when the
 * download failed and 101 when the reply was no layout.
 */
public class RemoteLayout {

    LoadTask task;
    int state;
    String label;
    /**
     * The lists are raw: parameters holds RemoteParameter, images RemoteImage and texts
     * RemoteText, and readers cast on the way out.
     */
    final ArrayList parameters = new ArrayList();
    final ArrayList images = new ArrayList();
    final ArrayList texts = new ArrayList();

    /**
     * Starts the download; false when the URL is malformed.
     */
    boolean load(String url, Loader loader, int unused) {
        try {
            this.task = loader.request(new URL(url), 0);
        } catch (MalformedURLException e) {
            return false;
        }
        this.state = 1;
        return true;
    }

    /**
     * Reads the layout once the download is done; the images are requested through the loader.
     */
    void poll(Loader loader, int unused) {
        // Only state 1 gets past this check, so parsing happens at most once. Before load the
        // state is 0, so the check returns before the null task is touched.
        if (this.state != 1 || !this.task.isReady(0)) {
            return;
        }
        byte[] data = this.task.getData((byte) 0);
        if (data == null) {
            this.state = 100;
            return;
        }
        // Any failure here gives state 101. That includes a missing "name", "url" or "text" key
        // and a malformed image URL. Entries added before the failure stay in the lists.
        try {
            JSONObject root = new JSONObject(new String(data, StandardCharsets.UTF_8));
            this.label = root.optString("label", null);
            JSONArray array = root.optJSONArray("parameters");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                Object value = entry.get("value");
                // A JSON number becomes type 0 with its value cut to an int, so 2.7 gives 2.
                // Anything else becomes type 1. Both types also keep the value as text.
                int type = value instanceof Number ? 0 : 1;
                this.parameters.add(new RemoteParameter(entry.getString("name"), type,
                        type == 0 ? ((Number) value).intValue() : 0, String.valueOf(value)));
            }
            array = root.optJSONArray("images");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // Each image starts its own download here, and the RemoteImage holds the pending
                // task.
                this.images.add(new RemoteImage(ConfigParser.parseFloatArray(entry, "bounds", (byte) 0),
                        loader.request(new URL(entry.getString("url")), 0)));
            }
            array = root.optJSONArray("texts");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                this.texts.add(new RemoteText(ConfigParser.parseFloatArray(entry, "bounds", (byte) 0),
                        entry.getString("text"), entry.optInt("font"), entry.optInt("halign"), entry.optInt("valign")));
            }
            this.state = 2;
        } catch (Exception e) {
            this.state = 101;
        }
    }

    int getState(int unused) {
        return this.state;
    }

    String getLabel(int unused) {
        return this.label;
    }

    ArrayList getParameters(byte unused) {
        return this.parameters;
    }

    ArrayList getImageEntries(int unused) {
        return this.images;
    }

    ArrayList getTextEntries(int unused) {
        return this.texts;
    }

    /**
     * The int parameter of that name; -1 when there is none.
     */
    int getInt(String name, int unused) {
        for (Object entry : this.parameters) {
            RemoteParameter parameter = (RemoteParameter) entry;
            // The first int parameter with that name wins, and a string parameter with the same
            // name is skipped. A stored -1 looks the same as a missing one.
            if (parameter.name.equals(name) && parameter.type == 0) {
                return parameter.intValue;
            }
        }
        return -1;
    }

    /**
     * The string parameter of that name; null when there is none.
     */
    String getString(String name, int unused) {
        for (Object entry : this.parameters) {
            RemoteParameter parameter = (RemoteParameter) entry;
            // Only non-int parameters match, so a number is not returned here even though its text
            // is kept.
            if (parameter.name.equals(name) && parameter.type != 0) {
                return parameter.stringValue;
            }
        }
        return null;
    }
}
