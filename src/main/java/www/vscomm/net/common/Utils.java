/*
 * Turns a byte array into lowercase hexadecimal text, two digits per byte.
 */
package www.vscomm.net.common;

public class Utils {

    /* "0a1bff" for {0x0a, 0x1b, (byte) 0xff}; null gives null */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // Masking with 0xff stops negative bytes from sign-extending, so (byte) 0xff prints as
            // ff and not ffffffff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
