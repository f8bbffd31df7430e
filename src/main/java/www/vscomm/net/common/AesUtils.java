/*
 * Encrypts and decrypts byte buffers with AES in ECB mode with PKCS5 padding, and hashes bytes
 * with MD5. Both cipher calls go through one private helper that only differs in the mode passed
 * in. Every failure becomes a null return instead of an exception, so callers must check for null.
 */
package www.vscomm.net.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the IM gateway's packets: AES-128/ECB/PKCS5Padding over data[offset..] with a
 * 16-byte key (the MD5 of the link's secrets, see IMISocket). The gateway side uses the same.
 */
public class AesUtils {

    /* return : the cipher text, or null on failure */
    public static byte[] aesEncrypt(byte[] data, int offset, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, offset, key);
    }

    /* return : the plain text, or null on failure (bad length, key or padding) */
    public static byte[] aesDecrypt(byte[] data, int offset, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, offset, key);
    }

    /**
     * Returns the 16-byte MD5 digest of data, or null if the digest lookup or call throws.
     */
    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] aes(int mode, byte[] data, int offset, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // Only the bytes from offset to the end are processed, so offset must lie within data;
            // a key that is not 16, 24 or 32 bytes makes init throw, and null comes back.
            return cipher.doFinal(data, offset, data.length - offset);
        } catch (Exception e) {
            return null;
        }
    }
}
