/*
 * Holds one name entry: a sequential id, the cycle it was created on, an account number, and
 * display and secondary names. The display name is normalized into a NameHolder model, which is
 * compared lazily against two collections on ClientState2.playerState. Each answer is cached as a
 * TriState until init resets it. The class also provides static value-noise helpers and a lookup
 * of an entry by hash and id in CurveEvaluator.cacheMap.
 */
package unnamed;

public class PlayerNameState extends Definition {


    static int totalCount;
    TriState secondaryState;
    static int instanceCount;

    // Deterministic pseudo-random value in 0..255 for the given coordinates.
    static final int noise(int x, int y, byte dummy) {
        int n = x + y * 57;
        // Clearing the sign bit before the shift keeps the result non-negative, and the final mask
        // keeps 8 bits.
        n = n << 13 ^ n;
        return (n * (n * n * 15731 + 789221) + 1376312589 & Integer.MAX_VALUE) >> 19 & 255;
    }

    void init(int accountId, String name, String prevName, String changeReason, int dummy) {
        // The id is the shared counter's value before the increment, so a counter of 5 gives id 5
        // and leaves the counter at 6.
        this.id = ++CurveEvaluator.counter - 1;
        this.createdCycle = client.cycle;
        this.worldId = accountId;
        this.displayName = name;
        // The model is built from displayName, so it must be set before this call.
        this.loadModel(-1789118280);
        this.nameKey = prevName;
        this.extraName = changeReason;
        // Both membership answers are reset because the model may have changed, and the next query
        // recomputes them.
        this.resetSecondaryState(1374248332);
        this.resetPrimaryState((byte) -121);
    }

    void resetSecondaryState(int dummy) {
        this.secondaryState = TriState.UNCHECKED;
    }

    static int getScreenFactor(int i) {
        return client.scaledMode ? 2 : 1;
    }

    void resetPrimaryState(byte b) {
        this.primaryState = TriState.UNCHECKED;
    }

    final boolean isInPrimary(int i) {
        // Each check runs at most once until the state is reset, after which the cached YES or NO
        // answers.
        if (this.primaryState == TriState.UNCHECKED) {
            this.checkPrimary((byte) 0);
        }
        return this.primaryState == TriState.YES;
    }

    final boolean isInSecondary(byte b) {
        if (this.secondaryState == TriState.UNCHECKED) {
            this.checkSecondary(330583161);
        }
        return this.secondaryState == TriState.YES;
    }

    final void loadModel(int i) {
        // A null display name leaves the model null, and the membership checks then receive null.
        if (this.displayName != null) {
            this.model = new NameHolder(NameNormalizer.normalize(this.displayName, (byte) -111), Locale.PLAYER_NAME);
        } else {
            this.model = null;
        }
    }

    int id;

    TriState primaryState;

    int createdCycle;

    int worldId;

    String displayName;

    String extraName;

    String nameKey;

    NameHolder model;

    PlayerNameState(int accountId, String name, String prevName, String changeReason) {
        // Both states are set here and then set again by init, which also serves later
        // re-initialisation.
        this.secondaryState = TriState.UNCHECKED;
        this.primaryState = TriState.UNCHECKED;
        this.init(accountId, name, prevName, changeReason, 1059828352);
    }

    void checkPrimary(byte dummy) {
        // The primary state records whether the player-state model contains this entry's model.
        this.primaryState = ClientState2.playerState.model.contains(this.model, (short) 180) ? TriState.YES : TriState.NO;
    }

    void checkSecondary(int dummy) {
        this.secondaryState = ClientState2.playerState.stateJ.contains(this.model, (short) 180) ? TriState.YES : TriState.NO;
    }

    static final int smoothedHeight(int x, int y, int dummy) {
        int corners = noise(x - 1, y - 1, (byte) -118) + noise(x + 1, y - 1, (byte) -41) + noise(x - 1, y + 1, (byte) 8) + noise(x + 1, y + 1, (byte) -41);
        int sides = noise(x - 1, y, (byte) -76) + noise(x + 1, y, (byte) -6) + noise(x, y - 1, (byte) -10) + noise(x, y + 1, (byte) 0);
        int center = noise(x, y, (byte) -3);
        // Each sum is divided before the results are added. If every noise value is 128, this
        // gives 512/16 + 512/8 + 128/4 = 32 + 64 + 32 = 128. If every value is 255, it gives 63 +
        // 127 + 63 = 253, so results fall within 0..253.
        return corners / 16 + sides / 8 + center / 4;
    }

    static PlayerNameState getById(int hash, int id, byte b) {
        // A type with no messages yet has none at any line.
        NameStateList curve = (NameStateList) CurveEvaluator.cacheMap.get(hash);
        // A hash with nothing cached yields null instead of an entry.
        if (curve == null) {
            return null;
        }
        return curve.get(id, 1684263002);
    }
}
