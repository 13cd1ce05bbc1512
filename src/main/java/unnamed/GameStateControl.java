package unnamed;

public class GameStateControl {
    /**
     * Switches the client to another game state (5 loading, 10 and 11 login screens, ...).
     */
    static void setState(int state, int dummy) {
        // Only the field changes here; the dummy argument is ignored.
        client.gameState = state;
    }
}
