package unnamed;

/**
 * Title and login screen state: layout offsets, the panel shown (screenIndex, set through
 * MemberRefTable.setCurrentMode), the three message lines, the typed fields and the sprites.
 */
public class ResourceLoader {

	// (width - 765) / 2, the left edge of the 765-pixel title layout; boxX is the login box.
	static int paddingX;
	/**
	 * A window 1000 wide gives paddingX = (1000 - 765) / 2 = 117.
	 */
	static int boxX;
	// Set while the world list is shown instead of the login box.
	static boolean alternateLayout;
	static int screenIndex;
	static String titleMessage = "";
	static String message1 = "";
	static String message2 = "";
	static String message3 = "";
	static String statusMessage = "";
	// Username (text) and password; focusedField 0 is the username, 1 the password.
	static String text = "";
	static String password = "";
	static int focusedField;
	// The eight date-of-birth boxes of screen 7 and the one being typed in.
	static String[] inputValues = new String[8];
	/**
	 * Index 0-7 into inputValues.
	 */
	static int focusedInput;
	static int messageType;
	static int noticeMode;
	static boolean optionChecked;
	static boolean firstCheckboxHovered;
	static boolean secondCheckboxHovered;
	static Sprite leftBackground;
	static ValueTable buttonSprite;
	static ValueTable checkedBox;
	static ValueTable uncheckedBox;
	static ValueTable[] audioButtons;
	static Sprite worldButton;
	// Value pushed by script op 3153 (SceneLocs.runClientScript).
	static int loaded;

	/**
	 * Starts loading a skeletal model group; null while its data is not there yet, so the caller
	 * tries again later.
	 */
	static ModelLoader load(CacheArchive archive, CacheArchive dataArchive, int id, boolean swapIds, byte dummy) {
		try {
			// Any RuntimeException from the constructor gives null, so a broken group looks the
			// same as one not yet loaded.
			return new ModelLoader(archive, dataArchive, id, swapIds);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
