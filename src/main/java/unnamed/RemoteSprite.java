package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A picture fetched from the web; it is decoded once its fetch is done and null until then.
 */
public class RemoteSprite {

    final LoadTask task;
    Sprite sprite;

    RemoteSprite(LoadTask task) {
        this.task = task;
    }

    RemoteSprite(String url, Loader loader) {
        LoadTask request = null;
        try {
            // A malformed URL leaves the task null, and getSprite then always returns null.
            request = loader.request(new URL(url), 0);
        } catch (MalformedURLException e) {
        }
        this.task = request;
    }

    Sprite getSprite(int unused) {
        // Decoded once and kept; a fetch that ends with null data keeps returning null.
        if (this.sprite == null && this.task != null && this.task.isReady(0) && this.task.getData((byte) 0) != null) {
            this.sprite = ImageAsset.decodeImage(this.task.getData((byte) 0), (byte) 0);
        }
        return this.sprite;
    }
}
