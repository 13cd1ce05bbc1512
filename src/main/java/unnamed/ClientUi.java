package unnamed;

public class ClientUi {
    /**
     * The preferences read from and saved to the preferences file.
     */
    static PlayerSettings settings;
}
