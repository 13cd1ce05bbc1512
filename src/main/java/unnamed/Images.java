package unnamed;

import java.awt.Image;

/**
 * Holds only the shared image reference.
 */
public class Images {
    /**
     * Offscreen image of the loading bar.
     */
    static Image cachedImage;
}
