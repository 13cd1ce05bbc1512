package unnamed;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
   static ErrorReporter[] widgetDefs;
    // The world list's fetch while it is under way (loadWorlds).
    static LoadTask worldsTask;

    /**
     * While the title screen shows and there is no world list, fetches worldlist.json from the
     * page's code base (about once a second until a fetch succeeds) and parses what arrives.
     */
    static void loadWorlds(int dummy) {
        if (ConfigParser.worldsTask == null) {
            if (client.cycle % 50 == 0) {
                try {
                    ConfigParser.worldsTask = RegionZoneAlt.sprites.request(new URL(WrappedException.applet.getCodeBase(), "worldlist.json"), dummy);
                } catch (java.net.MalformedURLException e) {
                    SceneUtil.reportError(null, e, (byte) 0);
                }
            }
        } else if (ConfigParser.worldsTask.isReady(dummy)) {
            byte[] data = ConfigParser.worldsTask.getData((byte) 0);
            ConfigParser.worldsTask = null;
            try {
                if (data != null) {
                    parseWorlds(data, dummy);
                }
            } catch (JSONException e) {
                SceneUtil.reportError("worldlist", e, (byte) 0);
            }
        }
    }

    /**
     * The world list: a JSON array of worlds, each with its id, address, population (-1 when
     * offline), location, activity, flags and mode (ErrorReporter). It is sorted by the current
     * first two sort columns.
     */
    static void parseWorlds(byte[] data, int dummy) throws JSONException {
        JSONArray list = new JSONArray(new String(data, StandardCharsets.UTF_8));
        ErrorReporter[] worlds = new ErrorReporter[list.length()];
        for (int i = 0; i < worlds.length; ++i) {
            JSONObject entry = list.getJSONObject(i);
            worlds[i] = new ErrorReporter();
            worlds[i].id = entry.getInt("id");
            worlds[i].address = entry.getString("address");
            worlds[i].population = entry.getInt("population");
            worlds[i].location = entry.getInt("location");
            worlds[i].activity = entry.getString("activity");
            worlds[i].flags = entry.getInt("flags");
            worlds[i].mode = entry.getInt("mode");
        }
        ErrorReporter.count = worlds.length;
        ConfigParser.widgetDefs = worlds;
        HslToRgb.applyRegion(ErrorReporter.slotIds[0], ErrorReporter.slotValues[0] == 1, ErrorReporter.slotIds[1], ErrorReporter.slotValues[1] == 1, dummy);
    }

    // Falls back to {0, 0, 1, 1} when the key is missing or not an array.
    static float[] parseFloatArray(JSONObject obj, String key, byte b) throws JSONException {
        // Missing elements also take these defaults, so a stored [2] gives {2, 0, 1, 1}.
        float[] result = new float[4];
        try {
            JSONArray arr = obj.getJSONArray(key);
            result[0] = (float)arr.optDouble(0, 0.0);
            result[1] = (float)arr.optDouble(1, 0.0);
            result[2] = (float)arr.optDouble(2, 1.0);
            result[3] = (float)arr.optDouble(3, 1.0);
        } catch (JSONException e) {
            result[0] = 0.0f;
            result[1] = 0.0f;
            result[2] = 1.0f;
            result[3] = 1.0f;
        }
        return result;
    }

    public static void setLoader(CacheArchive loader, short b) {
        ArchiveRegistry.archive = loader;
    }
}
