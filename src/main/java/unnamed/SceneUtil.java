/*
 * Scene helpers. One unpacks a plane from a key. One loads a region: it clears one collision flag
 * bit over a 64 by 64 area on four planes, then decodes the tiles. One condenses a stack trace
 * into a one-line summary, prints it and sends it as a query value to the applet's code base.
 * Scratch float arrays and epsilon constants are shared statics.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

public class SceneUtil {

	static float[] scratchFloats = new float[4];
	static int flags;

	static float[] scratchFloats2 = new float[5];
	public static final float EPSILON = Math.ulp(1.0F);
	public static final float TWO_EPSILON = 2.0F * SceneUtil.EPSILON;

	/* packed region calculations */
	public static int planeFromKey(long key) {
		// Takes bits 14 and 15, so key 0xC000 gives 3.
		return (int) ((key >>> 14) & 3);
	}

	/**
	 * The first pass clears bit 24 (mask 0xfeffffff) on in-bounds tiles. The second reads one tile
	 * record per plane, x and z in that order from a single buffer. Each tile is passed both its
	 * region-relative position and its absolute position offset by abX and abY.
	 */
	static final void loadRegion(byte[] data, int currentRegionX, int currentRegionY,int abX, int abY, CollisionMap[] arr, int dummy) {
		for (int plane = 0; plane < 4; plane++) {
			for (int y = 0; y < 64; y++) {
				for (int z = 0; z < 64; z++) {
					int x = currentRegionX + y;
					int y2 = z + currentRegionY;
					// Index 0 and everything from 103 up are skipped. For example, a region
					// starting at x 40 covers 40 to 103 and leaves column 103 untouched.
					if (x > 0 && x < 103 && y2 > 0 && y2 < 103) {
						arr[plane].flags[x][y2] &= 0xfeffffff;
					}
				}
			}
		}
		PacketBuffer buffer = new PacketBuffer(data);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int z = 0; z < 64; z++) {
					int xOffset = currentRegionX + x;
					int zOffset = currentRegionY + z;
					RegionRenderer.loadTile(buffer, plane, xOffset, zOffset, abX + xOffset, abY + zOffset, 0, 821456932);
				}
			}
		}
	}

	/**
	 * A WrappedException contributes its message and its cause's trace. Each later trace line
	 * contributes a file:line token, or the last word before its parenthesis. The first trace
	 * line, the exception text, is appended last after "| ". Any exception, including from the
	 * request, is swallowed.
	 */
	public static void reportError(String msg, Throwable throwable, byte b) {
		try {
			String errorString = "";
			if (throwable != null) {
				Throwable inner = throwable;
				if (throwable instanceof WrappedException) {
					WrappedException wrapped = (WrappedException) throwable;
					errorString = wrapped.message + " | ";
					inner = wrapped.cause;
				}
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				inner.printStackTrace(pw);
				pw.close();
				String trace = sw.toString();
				BufferedReader br = new BufferedReader(new StringReader(trace));
				String line = br.readLine();
				while (true) {
					String nextLine = br.readLine();
					if (null == nextLine) {
						errorString = errorString + "| " + line;
						break;
					}
					// 40 and 41 are the char codes of '(' and ')'.
					int lparen = nextLine.indexOf(40);
					int rparen = nextLine.indexOf(41, lparen + 1);
					String className = null;
					if (lparen >= 0 && rparen >= 0) {
						className = nextLine.substring(lparen + 1, rparen);
						int dotIdx = className.indexOf(".java:");
						// Example: "at a.b(Foo.java:12)" yields "Foo:12".
						if (dotIdx >= 0) {
							// drops ".java" but keeps the ':' before the line number
							String inner2 = className.substring(dotIdx + 5);
							String jstr = className.substring(0, dotIdx);
							className = jstr + inner2;
							errorString = errorString + className + ' ';
							continue;
						}
						// Lines with parentheses but no ".java:" are cut before '(' and keep only
						// their last space- or tab-separated token, so "at a.b.run(Unknown
						// Source)" becomes "a.b.run".
						nextLine = nextLine.substring(0, lparen);
					}
					String stripped = nextLine.trim();
					String afterSpace = stripped.substring(stripped.lastIndexOf(' ') + 1);
					String token = afterSpace.substring(afterSpace.lastIndexOf('\t') + 1);
					errorString = errorString + token + ' ';
				}
			}
			if (msg != null) {
				if (null != throwable) {
					errorString = errorString + " | ";
				}
				errorString = errorString + msg;
			}
			System.out.println("Error: " + errorString);
			// Characters with a meaning in a URL query are rewritten because the summary is
			// the last query value; the whole summary is then URL-encoded.
			errorString = errorString.replace(':', '.');
			errorString = errorString.replace('@', '_');
			errorString = errorString.replace('&', '_');
			errorString = errorString.replace('#', '_');

			// Without an applet the summary is only printed.
			if (WrappedException.applet == null) {
				return;
			}
			URL url = new URL(WrappedException.applet.getCodeBase(), "clienterror.ws?cv=" + WrappedException.clientVersion + "&cs="
					+ WrappedException.clientSubVersion + "&u=" + WrappedException.userId + "&v1=" + Launcher.vendor + "&v2=" + Launcher.version + "&ct="
					+ WrappedException.clientType + "&e=" + StringUtil.urlEncode(errorString, (byte) 0));
			// Opening the stream and reading one byte sends the request; the response is
			// discarded.
			DataInputStream is = new DataInputStream(url.openStream());
			is.read();
			is.close();
		} catch (Exception e) {
		}
	}
}
