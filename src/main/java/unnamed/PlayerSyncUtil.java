/*
 * Static helpers for player updates: one moves each non-null client entity whose id is listed in
 * GroupDecoder through SoundSystem.moveActor, one extracts a bit field, one tests separator
 * characters.
 */
package unnamed;

public class PlayerSyncUtil {
    int flagA;
    int flagB;
    int countA;
    int countB;
    int offsetA;
    String labelA;
    String labelB;
    static ClippedSprite sharedHolder;

    PlayerSyncUtil() {
    }

    static final void syncLocalPlayers(int padding) {
        int count = GroupDecoder.index;
        int[] ids = GroupDecoder.ids;
        for (int i = 0; i < count; i++) {
            Entity player = client.entities[ids[i]];
            if (player != null) {
                SoundSystem.moveActor(player, 1, 163232913);
            }
        }
    }

    public static int extractBits(int value, byte padding) {
        // Keeps bits 11 to 16 of value, so the result is always 0 to 63.
        return value >> 11 & 63;
    }

    public static final boolean isSeparatorChar(char c, int padding) {
        return c == 160 || c == ' ' || c == '_' || c == '-';
    }
}
