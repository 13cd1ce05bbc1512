package unnamed;

import java.net.Socket;
import java.security.SecureRandom;

/**
 * The login: the title screen's input and the exchange with the game server. Byte 14 asks to log
 * in; the server answers 0, then a short length and its seed (long), the proof-of-work difficulty
 * (byte) and prefix (string). The block sent back is byte 16, a short length, the RSA part (check
 * byte 1, four XTEA key ints, the server's seed, the nonce, the password) and the XTEA part (the
 * username). The answer is one response code; code 2 is followed by the local player's index
 * (short). The key ints seed the packet ciphers: as they are for incoming packets, each plus 50
 * for outgoing ones.
 */
public class LoginState {

	// 0 idle, 1 connect, 2 the server's answer, 3 its challenge, 4 the response code, 5 the session
	static int step;
	static StreamConnection connection;
	static PacketBuffer buffer = new PacketBuffer(5000);
	static int length;
	static int idleCycles;
	static int[] keys = new int[4];

	// The login sub-state set by MemberRefTable.setCurrentMode.
	static int getMode(byte dummy) {
		return ResourceLoader.screenIndex;
	}

	/** The title screen's clicks and typing, then one step of the exchange; once per cycle. */
	static void process(GameApplet applet) {
		if ((client.gameState == 10 || client.gameState == 11) && !ResourceLoader.alternateLayout) {
			handleInput();
		}
		client.keyboard.typed.setLength(0);
		if (LoginState.step != 0) {
			try {
				exchange(applet);
			} catch (Exception e) {
				finish(-3);
			}
		}
	}

	static void handleInput() {
		int centre = ResourceLoader.boxX + 180;
		int screen = ResourceLoader.screenIndex;
		if (screen == 0 && clicked(centre + 80, 291)) {
			NameComparator.resetLoginState(false, 0);
		} else if (screen == 2) {
			if (clicked(centre - 80, 321)) {
				start();
			} else if (clicked(centre + 80, 321)) {
				MemberRefTable.setCurrentMode(0, 0);
			} else if (UidCounter.clickType == 1 && UidCounter.clickY >= 241 && UidCounter.clickY < 271) {
				ResourceLoader.focusedField = UidCounter.clickY < 256 ? 0 : 1;
			}
			StringBuilder typed = client.keyboard.typed;
			for (int i = 0; i < typed.length() && ResourceLoader.screenIndex == 2 && client.gameState != 20; ++i) {
				char key = typed.charAt(i);
				int field = ResourceLoader.focusedField;
				String text = field == 0 ? ResourceLoader.text : ResourceLoader.password;
				if (key == '\b') {
					text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
				} else if (key == '\t' || key == '\n' && ResourceLoader.focusedField == 0) {
					ResourceLoader.focusedField ^= 1;
				} else if (key == '\n') {
					start();
				} else if (key >= ' ' && key < 127 && text.length() < 20) {
					text += key;
				}
				if (field == 0) {
					ResourceLoader.text = text;
				} else {
					ResourceLoader.password = text;
				}
			}
		} else if (screen == 3 && clicked(centre, 276) || (screen == 6 || screen == 7) && clicked(screen == 6 ? centre : centre + 80, 321)
				|| screen == 9 && clicked(centre, 311) || screen == 14 && clicked(centre, 326)) {
			NameComparator.resetLoginState(screen == 3, 0);
		}
	}

	/** A left click on the 144 by 40 button centred on x with its label at y. */
	static boolean clicked(int x, int y) {
		return (UidCounter.clickType == 1 || !MouseSettings.separateRightClick && UidCounter.clickType == 4) && UidCounter.clickX >= x - 73
				&& UidCounter.clickX < x + 71 && UidCounter.clickY >= y - 20 && UidCounter.clickY < y + 20;
	}

	static void start() {
		if (ResourceLoader.text.isEmpty() || ResourceLoader.password.isEmpty()) {
			CacheRegions.setMessage("", "Please enter your username and password.", "", 0);
			return;
		}
		CacheRegions.setMessage("", "Connecting to server...", "", 0);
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
			buffer.writeByte(14, (short) 0);
			LoginState.connection.write(buffer.data, 0, 1, (short) 0);
			LoginState.step = 2;
		}
		if (LoginState.step == 2 && LoginState.connection.isAvailable(3, 0)) {
			int code = LoginState.connection.readByte(0);
			if (code != 0) {
				finish(code);
				return;
			}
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
			int start = buffer.position;
			buffer.writeCString(ResourceLoader.text, (byte) 0);
			buffer.xteaEncryptRange(LoginState.keys, start, buffer.position, 0);
			byte[] block = new byte[buffer.position + 3];
			block[0] = 16;
			block[1] = (byte) (buffer.position >> 8);
			block[2] = (byte) buffer.position;
			System.arraycopy(buffer.data, 0, block, 3, buffer.position);
			LoginState.connection.write(block, 0, block.length, (short) 0);
			LoginState.step = 4;
		}
		if (LoginState.step == 4 && LoginState.connection.isAvailable(1, 0)) {
			int code = LoginState.connection.readByte(0);
			if (code != 2) {
				finish(code);
				return;
			}
			LoginState.step = 5;
		}
		if (LoginState.step == 5 && LoginState.connection.isAvailable(2, 0)) {
			client.localPlayerIndex = LoginState.connection.readByte(0) << 8 | LoginState.connection.readByte(0);
			client.packetWriter.inBuffer.setCipher(new PacketCipher(LoginState.keys), 0);
			int[] keys = new int[4];
			for (int i = 0; i < 4; ++i) {
				keys[i] = LoginState.keys[i] + 50;
			}
			client.packetWriter.cipher = new PacketCipher(keys);
			client.packetWriter.socket = LoginState.connection;
			LoginState.connection = null;
			LoginState.step = 0;
			// The character design starts from the first look of each slot, body type 0.
			client.appearance.reset(null, new int[5], 0, -1, 0);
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
		Dispatcher.handleOption(code, 0);
	}
}
