/*
 * Checks proof-of-work candidates. A nonce passes when the SHA-256 hash of the prefix followed by
 * the nonce in lowercase hex has at least the required number of leading zero bits. One digest is
 * created in the constructor and reset before each hash, so calls on the same instance share that
 * digest's state.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProofOfWork implements ChallengeHandler {

    final MessageDigest digest;

    boolean checkDifficulty(int requiredBits, String prefix, long nonce) {
        byte[] hash = this.sha256Challenge(prefix, nonce);
        int leadingZeros = ProofOfWork.countLeadingZeroBits(hash);
        return leadingZeros >= requiredBits;
    }

    /**
     * Adds up per-byte counts and stops after the first byte that is not all zero. For example,
     * bytes 00 00 1F give 8 + 8 + 3 = 19.
     */
    static int countLeadingZeroBits(byte[] hash) {
        int total = 0;
        for (byte b : hash) {
            int bits = ProofOfWork.countZeroBits(b);
            total += bits;
            if (bits != 8) break;
        }
        return total;
    }

    static int countZeroBits(byte b) {
        int zeroBits = 0;
        // Scan from the most significant bit.
        if (b == 0) {
            // A zero byte has eight leading zero bits.
            zeroBits = 8;
        } else {
            int unsignedByte = b & 0xff;
            // b is nonzero here, so a set bit reaches 0x80 within seven shifts and the loop ends.
            while ((unsignedByte & 0x80) == 0) {
                zeroBits++;
                unsignedByte <<= 1;
            }
        }
        return zeroBits;
    }

    byte[] sha256Challenge(String prefix, long nonce) {
        StringBuilder sb = new StringBuilder();
        // Long.toHexString writes a negative nonce as its two's-complement hex, so -1 becomes
        // sixteen 'f' characters.
        sb.append(prefix).append(Long.toHexString(nonce));
        this.digest.reset();
        try {
            this.digest.update(sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this.digest.digest();
    }

    MessageDigest createSha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When this returns null, the digest field stays null and any later hash throws
            // NullPointerException.
            return null;
        }
    }

    ProofOfWork(ChallengeSource dummy) {
        this.digest = this.createSha256();
    }
}
