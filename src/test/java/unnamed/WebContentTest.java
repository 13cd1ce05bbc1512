package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * A script gives a web-content component a font for key 3 (op 1131) and loads a page in
 * RemoteLayout's form into it (op 1130) through the client's SecureHttpLoader; once polled, the
 * page's picture and text are the component's children. The same script run again (a later
 * login) shows the page served then.
 */
class WebContentTest {

	@Test
	void pageLoadsIntoWebContentComponent() throws Exception {
		// Port 0 takes any free port on loopback.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			String base = "http://127.0.0.1:" + server.getLocalPort() + "/";
			String json = "{\"label\":\"Score %SCORE%\",\"parameters\":[{\"name\":\"user_id\",\"value\":7},"
					+ "{\"name\":\"score\",\"value\":42}],\"images\":[{\"bounds\":[0,0,0.5,1],\"url\":\"" + base + "a.png\"}],"
					+ "\"texts\":[{\"bounds\":[0.5,0,0.5,1],\"text\":\"Hello\",\"font\":3,\"halign\":1}]}";
			String[] asked = new String[1];
			Thread web = new Thread(() -> {
				// The pages, the second with another text; the page's picture gets an empty answer.
				for (int pages = 0; pages < 2;) try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					String line = in.readLine();
					// Headers are skipped up to the blank line.
					while (!in.readLine().isEmpty()) {
					}
					byte[] page = new byte[0];
					if (line.startsWith("GET /page")) {
						asked[0] = line;
						page = (pages++ == 0 ? json : json.replace("Hello", "Again")).getBytes(StandardCharsets.UTF_8);
					}
					OutputStream out = socket.getOutputStream();
					// Content-Length tells the client where the body ends.
					out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + page.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
					out.write(page);
				} catch (Exception e) {
					return;
				}
			});
			web.start();
			RegionZoneAlt.sprites = new SecureHttpLoader(false, 1);
			// The assertions expect %userid% to become this 7, so the request is "GET /page?u=7".
			WrappedException.userId = 7;
			ScriptState component = new ScriptState();
			component.type = 11;
			component.layerBase = 9 << 16;
			// Font 495 goes to key 3 by op 1131. The page's text asks for font 3, so its child
			// gets spriteId 495.
			Script.cache.put(1100, new Script(ScriptVmTest.script(0, 0, 0, ScriptVmTest.op(0, 3), ScriptVmTest.op(0, 495),
					ScriptVmTest.op(1131, 1), ScriptVmTest.op(1, base + "page?u=%userid%"), ScriptVmTest.op(1130, 1),
					ScriptVmTest.op(16, 0))), 0);
			for (int load = 0; load < 2; ++load) {
				ClickEvent event = new ClickEvent();
				event.source = component;
				event.args = new Object[] {1100};
				client.eventQueue.addLast(event);
				ScriptRuntime.runQueuedEvents(0);
				// Waits at most 500 × 10 ms = 5 s.
				for (int tries = 0; !component.remoteLayout.task.isReady(0) && tries < 500; ++tries) {
					Thread.sleep(10);
				}
				// The first poll after the page is in (as when it comes quickly) sees it: that is what
				// rebuilds the component and runs its onLoad.
				assertTrue(component.pollRemote(RegionZoneAlt.sprites, 0));
				// The image is listed before the text, so child 1 is the text.
				assertEquals(load == 0 ? "Hello" : "Again", component.children[1].textFirst);
			}
			web.join(5000);
			assertEquals("GET /page?u=7 HTTP/1.1", asked[0]);
			assertTrue(component.isRemoteLoaded((byte) 0));
			assertEquals(2, component.children.length);
			assertEquals(5, component.children[0].type);
			assertEquals(base + "a.png", component.children[0].remoteImageKey);
			assertEquals(4, component.children[1].type);
			assertEquals(495, component.children[1].spriteId);
			// The page's halign 1 shows up here.
			assertEquals(1, component.children[1].modelAnimA);
			assertEquals(component.layerBase, component.children[1].parentId);
		}
	}
}
