package unnamed;

import java.net.Socket;
import java.security.SecureRandom;
import java.util.Calendar;

/**
 * The login: the title screen's input and the exchange with the game server. Byte 14 asks to log
 * in; the server answers 0, then a short length and its seed (long), the proof-of-work difficulty
 * (byte) and prefix (string). The block sent back is byte 16, a short length, the RSA part (check
 * byte 1, four XTEA key ints, the server's seed, the nonce, the password) and the XTEA part (the
 * username, the authenticator code, Trust this computer as a byte, the date of birth as DDMMYYYY;
 * the code and the date are empty strings unless the login comes from screen 4 or 7). The answer is one response code; code 2 is followed by the local player's index
 * (short). The key ints seed the packet ciphers: as they are for incoming packets, each plus 50
 * for outgoing ones.
 */
public class LoginState {

	// 0 idle, 1 connect, 2 the server's answer, 3 its challenge, 4 the response code, 5 the session
	static int step;
	/**
	 * Set while a login runs. On success it is handed to packetWriter and cleared; on failure
	 * finish closes it.
	 */
	static StreamConnection connection;
	/**
	 * One buffer serves both the challenge read in step 3 and the block built after it; position
	 * is reset to 0 before each use.
	 */
	static PacketBuffer buffer = new PacketBuffer(5000);
	static int length;
	/**
	 * Counts exchange calls since start; past 1500, the login ends with code -3.
	 */
	static int idleCycles;
	static int[] keys = new int[4];
	// The screen the login was started from: 4 adds the authenticator code, 7 the date of birth.
	static int form;

	// The login sub-state set by MemberRefTable.setCurrentMode.
	static int getMode(byte dummy) {
		return ResourceLoader.screenIndex;
	}

	/** The title screen's clicks and typing, then one step of the exchange; once per cycle. */
	static void process(GameApplet applet, boolean input) {
		// Clicks and typing are read only in states 10 and 11.
		if ((client.gameState == 10 || client.gameState == 11) && input) {
			handleInput();
		}
		// Typed keys are cleared every cycle, used or not, so none carry over into the next cycle.
		client.keyboard.typed.setLength(0);
		// State 40, a lost game connection (MapRegion2.handleLogout): the connection it kept is
		// closed and the login runs again with the name and password given.
		if (client.gameState == 40) {
			FontId.selectedFont.close((byte) 0);
			start();
		}
		if (LoginState.step != 0) {
			try {
				// Any exception in a step, a failed connect included, ends the login with code -3.
				exchange(applet);
			} catch (Exception e) {
				finish(-3);
			}
		}
	}

	/**
	 * The clicks and typing of the screen shown, at the places StringHash.drawDialogPanel draws
	 * its buttons, fields, checkboxes and links (centre is the login box's centre line).
	 */
	static void handleInput() {
		int centre = ResourceLoader.boxX + 180;
		int screen = ResourceLoader.screenIndex;
		// The world button opens the world select once the list is there.
		if (ConfigParser.widgetDefs != null && ServerConfig.worldMode == Policy.DEFAULT && ResourceLoader.worldButton != null
				&& clickedIn(ResourceLoader.paddingX + 5, 463, 100, 35)) {
			ResourceLoader.alternateLayout = true;
			// Returns so that the same click does not also reach the screen's own buttons.
			return;
		}
		// The audio button fills the 40 by 40 corner right of the flames.
		if (clickedIn(ResourceLoader.paddingX + 765 - 40, 463, 40, 40)) {
			ClientUi.settings.setHidden(!ClientUi.settings.isHidden(0), 0);
		}
		if (screen == 0) {
			if (clicked(centre - 80, 291)) {
				MemberRefTable.setCurrentMode(12, 0);
			} else if (clicked(centre + 80, 291)) {
				existingUser();
			}
		} else if (screen == 1) {
			if (clicked(centre - 80, 321)) {
				NameComparator.resetLoginState(false, 0);
			} else if (clicked(centre + 80, 321)) {
				MemberRefTable.setCurrentMode(0, 0);
			}
		} else if (screen == 2) {
			loginBox(centre);
		} else if (screen == 3) {
			if (clicked(centre, 276)) {
				NameComparator.resetLoginState(true, 0);
			} else if (clicked(centre, 326)) {
				CacheRegions.setMessage("", "", "", 0);
				MemberRefTable.setCurrentMode(5, 0);
			}
		} else if (screen == 4) {
			authenticator(centre);
		} else if (screen == 5) {
			boolean enter = typeInto(client.keyboard.typed, 2);
			if (clicked(centre - 80, 321) || enter) {
				ChunkSection.handleChatCommand((byte) 0);
			} else if (clicked(centre + 80, 321)) {
				NameComparator.resetLoginState(false, 0);
			} else if (clickedText(LinkRegions.linkBounds)) {
				openPage("support");
			}
		} else if (screen == 7 && AuthSettings.codeEntryEnabled && !client.codeEntryLocked) {
			dateOfBirth(centre);
		} else if (screen == 12) {
			if (clicked(centre - 80, 311)) {
				openPage("create");
				MemberRefTable.setCurrentMode(13, 0);
			} else if (clicked(centre + 80, 311)) {
				MemberRefTable.setCurrentMode(0, 0);
			}
		} else if (screen == 14 && clicked(centre, 276)) {
			// Type 1 (locked) asks for a recovery, the others for the support page.
			if (ResourceLoader.messageType == 1) {
				CacheRegions.setMessage("", "", "", 0);
				MemberRefTable.setCurrentMode(5, 0);
			} else {
				openPage("support");
			}
		} else if ((screen == 7 || screen == 8 || screen == 26) && clicked(centre - 80, 321)) {
			// Screens 7, 8 and 26 share a left button: on 8 it opens the account page, on the
			// others the date-of-birth page.
			openPage(screen == 8 ? "account" : "dateofbirth");
		} else if ((screen == 6 || screen == 7 || screen == 8 || screen == 26) && clicked(screen == 6 ? centre : centre + 80, 321)
				|| (screen == 9 || screen == 13) && clicked(centre, 311) || screen == 14 && clicked(centre, 326) || screen == 24 && clicked(centre, 301)) {
			// Here the button is centred on screen 6 and right of centre on screens 7, 8 and 26.
			NameComparator.resetLoginState(false, 0);
		}
	}

	/**
	 * Existing user: the login box, after a warning (screen 1) on a world whose flags mark it
	 * dangerous.
	 */
	static void existingUser() {
		// Any one of the three flags is enough to show the warning.
		if ((client.worldFlags & (ErrorReporter.PVP | ErrorReporter.HIGH_RISK | ErrorReporter.DEADMAN)) != 0) {
			ResourceLoader.titleMessage = Strings.worldWarningTitle;
			CacheRegions.setMessage(Strings.worldWarningLine1, Strings.worldWarningLine2, Strings.worldWarningLine3, 0);
			MemberRefTable.setCurrentMode(1, 0);
		} else {
			NameComparator.resetLoginState(false, 0);
		}
	}

	/** Screen 2: log in, cancel, the two fields, the two checkboxes and the notice link. */
	static void loginBox(int centre) {
		// Each checkbox with its label takes the 141 pixels from its box to the next one's.
		int first = centre - 117;
		int second = centre + 24;
		ResourceLoader.firstCheckboxHovered = hovered(first, 277, 141, 16);
		ResourceLoader.secondCheckboxHovered = hovered(second, 277, 141, 16);
		if (clicked(centre - 80, 321)) {
			start();
		} else if (clicked(centre + 80, 321)) {
			MemberRefTable.setCurrentMode(0, 0);
		} else if (clickedIn(first, 277, 141, 16)) {
			client.firstOptionChecked = !client.firstOptionChecked;
		} else if (clickedIn(second, 277, 141, 16)) {
			ClientUi.settings.setEnabled(!ClientUi.settings.isEnabled((short) 0), (byte) 0);
		} else if (clickedText(PortHolder.noticeBounds)) {
			openPage(ResourceLoader.noticeMode == 2 ? "support" : "recovery");
		} else if (UidCounter.clickType == 1 && UidCounter.clickY >= 241 && UidCounter.clickY < 271) {
			ResourceLoader.focusedField = UidCounter.clickY < 256 ? 0 : 1;
		}
		StringBuilder typed = client.keyboard.typed;
		// Stops once a key leaves screen 2 or starts the login (state 20), so later keys are not
		// typed into the fields.
		for (int i = 0; i < typed.length() && ResourceLoader.screenIndex == 2 && client.gameState != 20; ++i) {
			char key = typed.charAt(i);
			// Enter in the username field moves to the password instead of logging in; Tab
			// switches between the two.
			if (key == '\t' || key == '\n' && ResourceLoader.focusedField == 0) {
				ResourceLoader.focusedField ^= 1;
			} else if (key == '\n') {
				start();
			} else {
				// Keys go one at a time, so Tab and Enter are handled above before any text is
				// typed.
				typeInto(typed.substring(i, i + 1), ResourceLoader.focusedField);
			}
		}
	}

	/**
	 * Typing into the username (0), password (1) or recovery field (2, which is the username
	 * too): up to 20 printable characters, backspace deletes. True when Enter was typed.
	 */
	static boolean typeInto(CharSequence typed, int field) {
		String text = field == 1 ? ResourceLoader.password : ResourceLoader.text;
		boolean enter = false;
		for (int i = 0; i < typed.length(); ++i) {
			char key = typed.charAt(i);
			if (key == '\b') {
				// A backspace on empty text is ignored.
				text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
			} else if (key == '\n') {
				enter = true;
			} else if (key >= ' ' && key < 127 && text.length() < 20) {
				text += key;
			}
		}
		if (field == 1) {
			ResourceLoader.password = text;
		} else {
			ResourceLoader.text = text;
		}
		return enter;
	}

	/**
	 * Screen 4: the authenticator code (digits, at most 6), Trust this computer, Continue (or
	 * Enter) logs in again with the code, Cancel, and the help link under the buttons.
	 */
	static void authenticator(int centre) {
		ClippedSprite font = HeaderSpriteHolder.headerSprite;
		ClippedSprite small = NodeChecker.hitSprite;
		// The checkbox follows the second option line, its top at the text's top (baseline 288 less the ascent).
		int boxX = centre - 9 + font.stringWidth(Strings.optionLine2) + 15;
		boolean submit = clicked(centre - 80, 321);
		// The hit area is at least ascent by ascent, so a small box sprite still gets a usable
		// area.
		if (clickedIn(boxX, 288 - font.ascent, Math.max(ResourceLoader.uncheckedBox.croppedWidth, font.ascent), Math.max(ResourceLoader.uncheckedBox.croppedHeight, font.ascent))) {
			ResourceLoader.optionChecked = !ResourceLoader.optionChecked;
		} else if (clicked(centre + 80, 321)) {
			GameStateControl.setState(10, 0);
			NameComparator.resetLoginState(false, 0);
		} else if (clickedText(new Bounds2(centre, 357, small.stringWidth(Strings.helpLinkText), 11))) {
			openPage("authenticator");
		}
		StringBuilder typed = client.keyboard.typed;
		for (int i = 0; i < typed.length(); ++i) {
			char key = typed.charAt(i);
			if (key == '\b' && !CodeInput.value.isEmpty()) {
				CodeInput.value = CodeInput.value.substring(0, CodeInput.value.length() - 1);
			} else if (key >= '0' && key <= '9' && CodeInput.value.length() < 6) {
				CodeInput.value += key;
			}
			submit |= key == '\n';
		}
		if (submit) {
			// The login starts after all keys are read, so digits typed after Enter in the same
			// cycle are still in the code.
			start();
		}
	}

	/**
	 * Screen 7's eight date-of-birth boxes (DD/MM/YYYY): a click focuses a box, a digit fills the
	 * focused one and moves on, backspace empties it and moves back; Submit (or Enter) sends the
	 * date with a login once all eight are filled and the date is old enough.
	 */
	static void dateOfBirth(int centre) {
		// Boxes are 30 wide and 35 apart, with 50 after the day and after the month: x offsets are
		// -150, -115, -65, -30, 20, 55, 90 and 125.
		for (int index = 0, x = centre - 150; index < 8; x += index == 1 || index == 3 ? 50 : 35, ++index) {
			if (clickedIn(x, 241, 30, 40)) {
				ResourceLoader.focusedInput = index;
			}
		}
		boolean submit = clicked(centre - 80, 321);
		if (clicked(centre + 80, 321)) {
			NameComparator.resetLoginState(false, 0);
			return;
		}
		StringBuilder typed = client.keyboard.typed;
		for (int i = 0; i < typed.length(); ++i) {
			char key = typed.charAt(i);
			int focused = ResourceLoader.focusedInput;
			if (key >= '0' && key <= '9') {
				ResourceLoader.inputValues[focused] = String.valueOf(key);
				// Focus stops at the last box, so further digits overwrite box 7.
				ResourceLoader.focusedInput = Math.min(focused + 1, 7);
			} else if (key == '\b') {
				// Backspace on an empty box steps back and clears the box before it; on a filled
				// box, it only clears that box.
				if (ResourceLoader.inputValues[focused] == null && focused > 0) {
					focused = --ResourceLoader.focusedInput;
				}
				ResourceLoader.inputValues[focused] = null;
			}
			submit |= key == '\n';
		}
		String date = dateOfBirth();
		if (submit && date != null) {
			// The client's own age rule: a date too recent shows code 72's screen without a login.
			Calendar calendar = Calendar.getInstance();
			// Clearing drops the current time fields, so only the date set below counts.
			calendar.clear();
			// The date is DDMMYYYY: 25031990 gives year 1990, month index 2 (Calendar months start
			// at 0) and day 25.
			calendar.set(Integer.parseInt(date.substring(4)), Integer.parseInt(date.substring(2, 4)) - 1, Integer.parseInt(date.substring(0, 2)));
			if (ScaleMode.isBeforeAgeCutoff(calendar.getTime(), (byte) 0)) {
				start();
			} else {
				Dispatcher.handleOption(72, 0);
			}
		}
	}

	/** The eight digits of screen 7's boxes, DDMMYYYY, or null while a box is empty. */
	static String dateOfBirth() {
		StringBuilder digits = new StringBuilder();
		for (String digit : ResourceLoader.inputValues) {
			if (digit == null) {
				return null;
			}
			digits.append(digit);
		}
		return digits.toString();
	}

	/** Opens a page of the website in the page that hosts the client. */
	static void openPage(String path) {
		BrowserLauncher.openUrl(UrlBuilder.buildUrl("www", true, 0) + path, false, false, 0);
	}

	/** The mouse over the width by height area at x, y. */
	static boolean hovered(int x, int y, int width, int height) {
		return UidCounter.mouseX >= x && UidCounter.mouseX < x + width && UidCounter.mouseY >= y && UidCounter.mouseY < y + height;
	}

	/** A left click on a link: text drawn centred on bounds.x with its baseline at bounds.y. */
	static boolean clickedText(Bounds2 bounds) {
		// The area runs from width / 2 left of x, and from height above the baseline to 2 below
		// it: bounds 100, 357 with width 60 and height 11 give x 70 to 129 and y 346 to 359.
		return bounds != null && clickedIn(bounds.x - bounds.width / 2, bounds.y - bounds.height, bounds.width, bounds.height + 3);
	}

	/** A left click on the 144 by 40 button centred on x with its label at y. */
	static boolean clicked(int x, int y) {
		// The area covers x - 73 to x + 70 and y - 20 to y + 19.
		return clickedIn(x - 73, y - 20, 144, 40);
	}

	/** A left click in the width by height area at x, y. */
	static boolean clickedIn(int x, int y, int width, int height) {
		// clickType 4 counts as a left click too, unless right clicks are kept separate.
		return (UidCounter.clickType == 1 || !MouseSettings.separateRightClick && UidCounter.clickType == 4) && UidCounter.clickX >= x
				&& UidCounter.clickX < x + width && UidCounter.clickY >= y && UidCounter.clickY < y + height;
	}

	static void start() {
		// If either field is empty, only the prompt changes and no login starts.
		if (ResourceLoader.text.isEmpty() || ResourceLoader.password.isEmpty()) {
			CacheRegions.setMessage("", "Please enter your username and password.", "", 0);
			return;
		}
		CacheRegions.setMessage("", "Connecting to server...", "", 0);
		// The account the name gives identifies the user in crash reports and form submits.
		WrappedException.userId = SampleResampler.encodeName(ResourceLoader.text, 0);
		// Kept so that a later screen change cannot alter which extras the block carries.
		LoginState.form = ResourceLoader.screenIndex;
		GameStateControl.setState(20, 0);
		LoginState.step = 1;
		LoginState.idleCycles = 0;
	}

	static void exchange(GameApplet applet) throws Exception {
		PacketBuffer buffer = LoginState.buffer;
		if (++LoginState.idleCycles > 1500) {
			finish(-3);
			return;
		}
		if (LoginState.step == 1) {
			LoginState.connection = new SocketConnection(new Socket(ServerState.worldAddress, PortHolder.currentPort), 5000, 5000);
			buffer.position = 0;
			// Step 1 sends the single byte 14. Steps follow one another within the same call as
			// long as their data has arrived.
			buffer.writeByte(14, (short) 0);
			LoginState.connection.write(buffer.data, 0, 1, (short) 0);
			LoginState.step = 2;
		}
		// Waits for 3 bytes, the code and the two length bytes, so the length is never read
		// without the code.
		if (LoginState.step == 2 && LoginState.connection.isAvailable(3, 0)) {
			int code = LoginState.connection.readByte(0);
			if (code != 0) {
				finish(code);
				return;
			}
			// Big-endian: bytes 0x01 and 0x2C give a length of 300.
			LoginState.length = LoginState.connection.readByte(0) << 8 | LoginState.connection.readByte(0);
			LoginState.step = 3;
		}
		if (LoginState.step == 3 && LoginState.connection.isAvailable(LoginState.length, 0)) {
			buffer.position = 0;
			LoginState.connection.readBlock(buffer.data, 0, LoginState.length, 0);
			long seed = buffer.readLong(0);
			int difficulty = buffer.readUnsignedByte(0);
			String prefix = buffer.readCString(0);
			ProofOfWork work = new ProofOfWork(null);
			long nonce = 0L;
			// Nonces are tried from 0 upward until one meets the difficulty; the search runs
			// within this call.
			while (!work.checkDifficulty(difficulty, prefix, nonce)) {
				++nonce;
			}
			SecureRandom random = IndexedByteEntry.createSecureRandom(0);
			buffer.position = 0;
			buffer.writeByte(1, (short) 0);
			for (int i = 0; i < 4; ++i) {
				LoginState.keys[i] = random.nextInt();
				buffer.writeInt(LoginState.keys[i], 0);
			}
			buffer.writeLong(seed);
			buffer.writeLong(nonce);
			buffer.writeCString(ResourceLoader.password, (byte) 0);
			buffer.encryptRsa(CipherKeys.key(applet, "rsaExponent", CipherKeys.keyOne), CipherKeys.key(applet, "rsaModulus", CipherKeys.keyTwo), (byte) 0);
			// Taken after the RSA step, so the XTEA range covers only what is written after it.
			int start = buffer.position;
			buffer.writeCString(ResourceLoader.text, (byte) 0);
			buffer.writeCString(LoginState.form == 4 ? CodeInput.value : "", (byte) 0);
			buffer.writeByte(LoginState.form == 4 && ResourceLoader.optionChecked ? 1 : 0, (short) 0);
			buffer.writeCString(LoginState.form == 7 ? dateOfBirth() : "", (byte) 0);
			// Only the bytes from start to the current position are enciphered, with the four keys
			// just sent in the RSA part.
			buffer.xteaEncryptRange(LoginState.keys, start, buffer.position, 0);
			byte[] block = new byte[buffer.position + 3];
			block[0] = 16;
			// The length counts the RSA and XTEA parts but not these 3 header bytes: a 300-byte
			// body gives 16, 1, 44.
			block[1] = (byte) (buffer.position >> 8);
			block[2] = (byte) buffer.position;
			System.arraycopy(buffer.data, 0, block, 3, buffer.position);
			LoginState.connection.write(block, 0, block.length, (short) 0);
			LoginState.step = 4;
		}
		if (LoginState.step == 4 && LoginState.connection.isAvailable(1, 0)) {
			int code = LoginState.connection.readByte(0);
			// Any code but 2 ends the login, with that code's message.
			if (code != 2) {
				finish(code);
				return;
			}
			LoginState.step = 5;
		}
		if (LoginState.step == 5 && LoginState.connection.isAvailable(2, 0)) {
			// The index is two bytes, big-endian, like the length above.
			client.localPlayerIndex = LoginState.connection.readByte(0) << 8 | LoginState.connection.readByte(0);
			// Remember username: the name is kept in the preferences, or forgotten when unticked.
			ClientUi.settings.setName(client.firstOptionChecked ? ResourceLoader.text : null, 0);
			client.packetWriter.inBuffer.setCipher(new PacketCipher(LoginState.keys), 0);
			int[] keys = new int[4];
			for (int i = 0; i < 4; ++i) {
				keys[i] = LoginState.keys[i] + 50;
			}
			client.packetWriter.cipher = new PacketCipher(keys);
			client.packetWriter.socket = LoginState.connection;
			// Cleared so that finish never closes the connection packetWriter now owns.
			LoginState.connection = null;
			LoginState.step = 0;
			// The character design starts from the first look of each slot, body type 0.
			client.appearance.reset(null, new int[5], 0, -1, 0);
			// Each game connection lists its players anew, from the start the region packet carries.
			java.util.Arrays.fill(client.entities, null);
			GameStateControl.setState(30, 0);
		}
	}

	/** Ends an exchange that did not log in: the connection closes and the code's message shows. */
	static void finish(int code) {
		if (LoginState.connection != null) {
			LoginState.connection.close((byte) 0);
			LoginState.connection = null;
		}
		LoginState.step = 0;
		// gameState is tested only after handleOption has handled the code.
		Dispatcher.handleOption(code, 0);
		// State 11 asks for the authenticator code (screen 4); code 61 for the date of birth,
		// which screen 7 takes in its boxes.
		if (client.gameState == 11) {
			// The code field starts empty for each new request.
			CodeInput.value = "";
			MemberRefTable.setCurrentMode(4, 0);
		} else if (code == 61) {
			AuthSettings.codeEntryEnabled = true;
			// The boxes start empty, with focus on the first.
			java.util.Arrays.fill(ResourceLoader.inputValues, null);
			ResourceLoader.focusedInput = 0;
		}
	}
}
