package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
   static ErrorReporter[] widgetDefs;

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
