// Stand-in for the game server: its side of a login, written from the client's LoginState (not a copy of any
// server), and the session after it: every packet the client sends is printed.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import unnamed.PacketCipher;

final class GameSession {

    /** The accounts: name, password, and the response code a login with them gets. */
    static final String[][] ACCOUNTS = {
        {"test", "test", "2"},      // logs in
        {"dob", "test", "61"},      // asked for a date of birth (then dateOfBirth answers)
        {"locked", "test", "4"},    // disabled
        {"full", "test", "7"},      // world full
        {"attention", "test", "55"}, // the account needs attention on the website
        {"website", "test", "72"},  // the date of birth can only be given on the website
        {"recover", "test", "18"},  // locked: recover the account first
        {"declined", "test", "62"}, // login declined
        {"auth", "test", "56"},     // asked for the authenticator code (then AUTH_CODE)
    };
    /** The code the auth account's authenticator shows. */
    static final String AUTH_CODE = "123456";
    /** Leading zero bits the proof of work must reach. */
    static final int DIFFICULTY = 8;
    /** Names logged in now; a second login with one gets code 5. */
    static final Set<String> online = new HashSet<>();
    static BigInteger exponent;
    static BigInteger modulus;
    static BigInteger privateExponent;
    /** The client's outgoing packet types (ItemSlotType): id to size, -1 and -2 for variable. */
    static final Map<Integer, Integer> sizes = new HashMap<>();

    /** A fresh 512-bit key pair; the client gets the public half through the start. */
    static void init() throws GeneralSecurityException, ReflectiveOperationException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(512);
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        exponent = key.getPublicExponent();
        modulus = key.getModulus();
        privateExponent = key.getPrivateExponent();
        Class<?> types = unnamed.ItemSlotType.class;
        java.lang.reflect.Field id = types.getDeclaredField("id");
        java.lang.reflect.Field value = types.getDeclaredField("value");
        id.setAccessible(true);
        value.setAccessible(true);
        // Every kind, the package-private ones (slot45, slot77) too.
        for (java.lang.reflect.Field field : types.getDeclaredFields()) {
            if (field.getType() != types) {
                continue;
            }
            field.setAccessible(true);
            Object type = field.get(null);
            sizes.put(id.getInt(type), value.getInt(type));
        }
    }

    /** Byte 14 has been read: the challenge, the login block, the response code, the session. */
    static void serve(DataInputStream in, DataOutputStream out) throws IOException {
        SecureRandom random = new SecureRandom();
        long seed = random.nextLong();
        byte[] prefix = Long.toHexString(random.nextLong()).getBytes(StandardCharsets.ISO_8859_1);
        out.writeByte(0);
        out.writeShort(8 + 1 + prefix.length + 1);
        out.writeLong(seed);
        out.writeByte(DIFFICULTY);
        out.write(prefix);
        out.writeByte(0);
        out.flush();
        if (in.readUnsignedByte() != 16) {
            return;
        }
        byte[] block = new byte[in.readUnsignedShort()];
        in.readFully(block);
        int code;
        String name = "";
        int[] keys = new int[4];
        try {
            ByteBuffer buffer = ByteBuffer.wrap(block);
            byte[] rsa = new byte[buffer.getShort() & 0xffff];
            buffer.get(rsa);
            ByteBuffer secret = ByteBuffer.wrap(new BigInteger(rsa).modPow(privateExponent, modulus).toByteArray());
            int check = secret.get();
            for (int i = 0; i < 4; ++i) {
                keys[i] = secret.getInt();
            }
            long echoedSeed = secret.getLong();
            long nonce = secret.getLong();
            String password = string(secret);
            decipher(buffer, keys);
            name = string(buffer);
            String authCode = string(buffer);
            boolean trusted = buffer.get() == 1;
            String dob = string(buffer);
            if (!authCode.isEmpty() || !dob.isEmpty()) {
                System.out.println("standin: login form of " + name + ": code \"" + authCode + "\" (trusted " + trusted + "), date of birth \"" + dob + "\"");
            }
            synchronized (online) {
                code = check != 1 || echoedSeed != seed || !solved(new String(prefix, StandardCharsets.ISO_8859_1), nonce) ? 10 : respond(name, password);
            }
            if (code == 56 && !authCode.isEmpty()) {
                code = authCode.equals(AUTH_CODE) ? 2 : 57;
            } else if (code == 61 && !dob.isEmpty()) {
                code = dateOfBirth(dob);
            }
            if (code == 2) {
                synchronized (online) {
                    online.add(name.toLowerCase());
                }
            }
        } catch (RuntimeException e) {
            // A block the private key does not open (from a client given another key).
            code = 10;
        }
        System.out.println("standin: login of " + name + ", response code " + code);
        out.writeByte(code);
        if (code != 2) {
            out.flush();
            return;
        }
        out.writeShort(1);
        out.flush();
        try {
            session(in, out, keys, name);
        } finally {
            synchronized (online) {
                online.remove(name.toLowerCase());
            }
        }
    }

    /** A string ended by a 0 byte, as PacketBuffer.writeCString writes it. */
    static String string(ByteBuffer buffer) {
        StringBuilder text = new StringBuilder();
        for (byte b; (b = buffer.get()) != 0;) {
            text.append((char) (b & 0xff));
        }
        return text.toString();
    }

    /** Undoes PacketBuffer.xteaEncryptRange on the whole 8-byte blocks from the position on. */
    static void decipher(ByteBuffer buffer, int[] key) {
        for (int at = buffer.position(); at + 8 <= buffer.limit(); at += 8) {
            int v0 = buffer.getInt(at);
            int v1 = buffer.getInt(at + 4);
            int sum = 0x9e3779b9 * 32;
            for (int round = 0; round < 32; ++round) {
                v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
                sum -= 0x9e3779b9;
                v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
            }
            buffer.putInt(at, v0);
            buffer.putInt(at + 4, v1);
        }
    }

    /** The code for a name and password: 3 for a wrong pair, 5 for a name logged in already. */
    static int respond(String name, String password) {
        for (String[] account : ACCOUNTS) {
            if (account[0].equalsIgnoreCase(name)) {
                return !account[1].equals(password) ? 3 : online.contains(name.toLowerCase()) ? 5 : Integer.parseInt(account[2]);
            }
        }
        return 3;
    }

    /**
     * The answer to a date of birth, DDMMYYYY (Dispatcher.handleOption): 71 for no such date,
     * 73 for a date after today, 72 for an age under 13 (the website asks for more), 2 (logged
     * in) for any other.
     */
    static int dateOfBirth(String digits) {
        java.time.LocalDate date;
        try {
            date = java.time.LocalDate.parse(digits, java.time.format.DateTimeFormatter.ofPattern("ddMMuuuu")
                    .withResolverStyle(java.time.format.ResolverStyle.STRICT));
        } catch (java.time.format.DateTimeParseException e) {
            return 71;
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        return date.isAfter(today) ? 73 : date.plusYears(13).isAfter(today) ? 72 : 2;
    }

    /**
     * The answer to a form the login screen submits (FriendInfo.submit: u the account's name
     * code, v the text), as ChunkSection.handleChatCommand reads it: 2 saved, 3 not an address,
     * 4 no such account.
     */
    static int submit(long account, String address) {
        if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return 3;
        }
        for (String[] known : ACCOUNTS) {
            if (unnamed.SampleResampler.encodeName(known[0], 0) == account) {
                return 2;
            }
        }
        return 4;
    }

    /** True when the SHA-256 of prefix and the nonce in hex starts with DIFFICULTY zero bits. */
    static boolean solved(String prefix, long nonce) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((prefix + Long.toHexString(nonce)).getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).bitLength() <= hash.length * 8 - DIFFICULTY;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the client's packets until it goes; opcodes are offset by the cipher of the keys plus 50. */
    static void session(DataInputStream in, DataOutputStream out, int[] keys, String name) throws IOException {
        WorldSession world = new WorldSession(out, keys, 1, name);
        world.enter();
        Thread ticks = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(600);
                    world.tick();
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("standin: ticks end: " + e);
            }
        });
        ticks.start();
        int[] seeds = new int[4];
        for (int i = 0; i < 4; ++i) {
            seeds[i] = keys[i] + 50;
        }
        PacketCipher cipher = new PacketCipher(seeds);
        while (true) {
            int opcode = in.readUnsignedByte() - cipher.nextInt() & 0xff;
            Integer size = sizes.get(opcode);
            if (size == null) {
                System.out.println("standin: unknown packet " + opcode + ", session ends");
                return;
            }
            int length = size == -1 ? in.readUnsignedByte() : size == -2 ? in.readUnsignedShort() : size;
            byte[] payload = new byte[length];
            in.readFully(payload);
            System.out.println("standin: packet " + opcode + " (" + length + " bytes) " + java.util.HexFormat.of().formatHex(payload));
            world.received(opcode, payload);
        }
    }
}
