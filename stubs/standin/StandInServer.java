// Stand-in for the game's servers, written from the client's code (not a copy of any server):
// an update server that answers DownloadManager.pumpDownloads from the cache CacheBuilder makes,
// and the web pages the client fetches from its code base. It listens on 127.0.0.1 only.
//
// Usage: StandInServer [--world N] [--worlds N] [--mode M] [--game-port P] [--secure-port P] [--http-port P] [--client] [name=value ...]
// The ports default to those WorldSelector.applyWorldInfo derives: mode 0 gives 43594 and 443,
// any other mode 40000 + world and 50000 + world, and then those of the other worlds its world list
// (worldlist.json) names as well. The update server answers on both, and so does
// the game server (GameSession) for a connection that starts with byte 14. --client starts the
// client too (host.Host), with the stand-in's RSA public key as its rsaExponent and rsaModulus and
// the page parameters given (name=value, e.g. directory=...); the key is printed at the start for a
// client started alone. --worlds sets how many worlds the list names (three by default).
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class StandInServer {

    static final InetAddress HOST = InetAddress.getLoopbackAddress();
    static CacheBuilder cache;
    static int world = 1;
    /** The worlds the list names: world and the next ones (--worlds). */
    static int worlds = 3;
    /** ServerState.xorKey starts at 0; the client's code sends no key, so it stays 0 here. */
    static byte xorKey = 0;
    /** The web pages' port (--http-port), which the client's scripts name in their URLs. */
    static int httpPort;

    public static void main(String[] args) throws Exception {
        int mode = 0;
        boolean client = false;
        Integer game = null;
        Integer secure = null;
        int http = 8080;
        java.util.List<String> page = new java.util.ArrayList<>();
        for (int i = 0; i < args.length; i += 2) {
            if (args[i].equals("--client") || args[i].contains("=")) {
                // A page parameter (name=value, e.g. directory=...) is handed on to the client.
                client |= args[i].equals("--client");
                if (args[i].contains("=")) {
                    page.add(args[i]);
                }
                --i;
                continue;
            }
            int value = Integer.parseInt(args[i + 1]);
            switch (args[i]) {
                case "--world" -> world = value;
                case "--worlds" -> worlds = value;
                case "--mode" -> mode = value;
                case "--game-port" -> game = value;
                case "--secure-port" -> secure = value;
                case "--http-port" -> http = value;
                default -> throw new IllegalArgumentException(args[i]);
            }
        }
        httpPort = http;
        cache = new CacheBuilder();
        GameSession.init();
        System.out.println("standin: cache of " + cache.containers.size() + " containers");
        // The page parameters that give a client started alone (host.Host) this run's login key.
        System.out.println("standin: rsaExponent=" + GameSession.exponent.toString(16) + " rsaModulus=" + GameSession.modulus.toString(16));
        listen(game != null ? game : mode == 0 ? 43594 : 40000 + world);
        listen(secure != null ? secure : mode == 0 ? 443 : 50000 + world);
        // With a mode other than 0 each listed world has ports of its own (WorldSelector.applyWorldInfo).
        for (int id = world + 1; mode != 0 && id < world + worlds; ++id) {
            listen(40000 + id);
            listen(50000 + id);
        }
        ServerSocket pages = new ServerSocket(http, 50, HOST);
        if (client) {
            page.addAll(0, java.util.List.of("worldId=" + world, "connectionMode=" + mode, "rsaExponent=" + GameSession.exponent.toString(16),
                    "rsaModulus=" + GameSession.modulus.toString(16)));
            host.Host.main(page.toArray(new String[0]));
        }
        web(pages, http);
    }

    /** Accepts update-server connections on port; a port that cannot be bound is only reported. */
    static void listen(int port) {
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, HOST);
        } catch (IOException e) {
            System.out.println("standin: update server cannot listen on " + port + ": " + e.getMessage());
            return;
        }
        System.out.println("standin: update server on 127.0.0.1:" + port);
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    System.out.println("standin: " + e);
                    return;
                }
            }
        }).start();
    }

    /**
     * One connection: 4-byte requests (priority byte, 1 urgent or 0 normal, then the key
     * archive << 16 | group as 3 bytes), each answered as pumpDownloads reads it.
     */
    static void serve(Socket socket) {
        System.out.println("standin: connection to port " + socket.getLocalPort() + " from " + socket.getRemoteSocketAddress());
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] request = new byte[4];
            request[0] = in.readByte();
            if (request[0] == 14) {
                GameSession.serve(in, new java.io.DataOutputStream(out));
                return;
            }
            in.readFully(request, 1, 3);
            while (true) {
                int priority = request[0] & 0xff;
                int key = (request[1] & 0xff) << 16 | (request[2] & 0xff) << 8 | request[3] & 0xff;
                byte[] data = cache.containers.get(key);
                if ((priority == 0 || priority == 1) && data != null) {
                    System.out.println("standin: group " + (key >> 16) + "/" + (key & 0xffff));
                    out.write(response(key, data, xorKey));
                    out.flush();
                } else {
                    System.out.println("standin: request not served: " + priority + " " + (key >> 16) + "/" + (key & 0xffff));
                }
                in.readFully(request);
            }
        } catch (EOFException e) {
            System.out.println("standin: connection closed");
        } catch (IOException e) {
            System.out.println("standin: connection lost: " + e);
        }
    }

    /**
     * Header (archive byte, group short, then the container's type byte and length int), then the
     * rest of the container. The stream goes in 512-byte blocks: the header counts toward the
     * first, and each later block starts with a 0xFF marker. Every byte is XORed with key.
     */
    static byte[] response(int key, byte[] container, byte xor) {
        byte[] plain = new byte[3 + container.length];
        plain[0] = (byte) (key >> 16);
        plain[1] = (byte) (key >> 8);
        plain[2] = (byte) key;
        System.arraycopy(container, 0, plain, 3, container.length);
        byte[] sent = new byte[plain.length + plain.length / 511 + 1];
        int length = 0;
        for (int i = 0; i < plain.length; ++i) {
            if (i >= 512 && (i - 512) % 511 == 0) {
                sent[length++] = (byte) (0xff ^ xor);
            }
            sent[length++] = (byte) (plain[i] ^ xor);
        }
        return java.util.Arrays.copyOf(sent, length);
    }

    /**
     * The pages the client fetches over HTTP (GET, one request per connection); anything else is
     * logged and answered 404.
     */
    static void web(ServerSocket server, int port) {
        System.out.println("standin: web pages on http://127.0.0.1:" + port + "/");
        while (true) {
            try (Socket socket = server.accept()) {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String line = in.readLine();
                // The headers are read to their end so that closing the socket does not reset it.
                String header = line;
                while (header != null && !header.isEmpty()) {
                    header = in.readLine();
                }
                String target = line == null ? "" : line.replaceAll("^\\S+ (\\S+).*$", "$1");
                String path = target.replaceAll("\\?.*", "");
                System.out.println("standin: " + line);
                OutputStream out = socket.getOutputStream();
                if (path.endsWith("/clienterror.ws")) {
                    // SceneUtil's crash report: cv, cs, u, v1, v2, ct and e (the trace, which
                    // StringUtil.urlEncode writes in CP1252) in the query, printed field by field.
                    System.out.println("standin: client error:");
                    for (String field : target.replaceAll("^[^?]*\\??", "").split("&")) {
                        System.out.println("standin:   " + java.net.URLDecoder.decode(field, java.nio.charset.Charset.forName("windows-1252")));
                    }
                    reply(out, "200 OK", "text/plain", "");
                } else if (path.matches(".*/error_game_\\w+\\.ws")) {
                    String code = path.replaceAll(".*/error_game_(\\w+)\\.ws", "$1");
                    reply(out, "200 OK", "text/html", "<html><body><p>Stand-in server: the client stopped with error " + code + ".</p></body></html>");
                } else if (path.endsWith("/webpage.json")) {
                    reply(out, "200 OK", "application/json", webPage(target, port));
                } else if (path.endsWith("/webpicture.png")) {
                    reply(out, "200 OK", "image/png", webPicture(target));
                } else if (path.endsWith("/submit.ws")) {
                    // A login-screen form (FriendInfo.submit): the answer is one byte, its result code.
                    java.util.Map<String, String> query = new java.util.HashMap<>();
                    for (String pair : target.replaceAll("^[^?]*\\??", "").split("&")) {
                        query.put(pair.replaceAll("=.*", ""), java.net.URLDecoder.decode(pair.replaceAll("^[^=]*=?", ""), StandardCharsets.UTF_8));
                    }
                    int result = GameSession.submit(Long.parseLong(query.getOrDefault("u", "0")), query.getOrDefault("v", ""));
                    System.out.println("standin: form of account " + query.get("u") + " with \"" + query.get("v") + "\": result " + result);
                    reply(out, "200 OK", "application/octet-stream", String.valueOf((char) result));
                } else if (path.endsWith("/worldlist.json")) {
                    reply(out, "200 OK", "application/json", worlds());
                } else {
                    reply(out, "404 Not Found", "text/plain", "");
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("standin: web request failed: " + e);
            }
        }
    }

    /**
     * The world list ConfigParser.parseWorlds reads: worlds worlds, all on 127.0.0.1, with the
     * fields of a world entry (ErrorReporter); the populations fall as the ids rise, and the last
     * is a PvP world (flag 2), whose login box LoginState.existingUser precedes with a warning.
     */
    static String worlds() {
        StringBuilder json = new StringBuilder("[");
        for (int id = world; id < world + worlds; ++id) {
            json.append(id == world ? "" : ",").append("{\"id\":").append(id).append(",\"address\":\"127.0.0.1\",\"population\":")
                    .append(10 * (world + worlds - id)).append(",\"location\":0,\"activity\":\"").append(id == world + worlds - 1 ? "PvP" : "-")
                    .append("\",\"flags\":").append(id == world + worlds - 1 ? 2 : 0).append(",\"mode\":0}");
        }
        return json.append("]").toString();
    }

    /** Pages served to web-content components so far. */
    static int webPages;

    /** The number after name= in the request target's query; -1 when there is none. */
    static long queryNumber(String target, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]" + name + "=(-?\\d+)").matcher(target);
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    /**
     * A web-content component's page in the form RemoteLayout reads, for the user id the client put
     * in its URL (u=): a label with parameters (user_id, then ints as getRemoteIntValues takes them),
     * a picture and two texts, each placed by fractions of the component (x, y, width, height);
     * a text names its font by a key among the component's values (op 1131) and its alignments.
     */
    static String webPage(String target, int port) {
        long user = queryNumber(target, "u");
        int served = ++webPages;
        return "{\"label\":\"Page %VIEWS% for user %USER_ID%\",\"parameters\":[{\"name\":\"user_id\",\"value\":" + user
                + "},{\"name\":\"views\",\"value\":" + served + "}],\"images\":[{\"bounds\":[0.04,0.3,0.3,0.6],\"url\":"
                + "\"http://127.0.0.1:" + port + "/webpicture.png?u=" + user + "\"}],\"texts\":["
                + "{\"bounds\":[0.04,0.05,0.92,0.2],\"text\":\"Stand-in web page\",\"font\":1,\"halign\":1,\"valign\":0},"
                + "{\"bounds\":[0.36,0.3,0.6,0.6],\"text\":\"Served to user " + user + " (page " + served
                + ")<br>from 127.0.0.1:" + port + "\",\"font\":0,\"halign\":0,\"valign\":1}]}";
    }

    /** The page's picture: a plain disc, its colour from the user id, as a PNG (ImageAsset.decodeImage). */
    static byte[] webPicture(String target) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(new java.awt.Color(0x2060c0 + (int) (queryNumber(target, "u") * 0x3a1f) & 0xffffff));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void reply(OutputStream out, String status, String type, String body) throws IOException {
        reply(out, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(OutputStream out, String status, String type, byte[] bytes) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }
}
