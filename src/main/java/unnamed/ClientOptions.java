package unnamed;

public class ClientOptions {
    static boolean flagEnabled;

    /**
     * The display mode asked for: 0 fixed, 1 resizable, 2 full screen.
     */
    static int mode;
}
