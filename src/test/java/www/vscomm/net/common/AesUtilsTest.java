/*
 * Robolectric test that AesUtils encrypts a keep-alive packet under a link key laid out as the
 * helper builds it. The packet must decrypt back only with that key, and a truncated packet must
 * be refused.
 */
package www.vscomm.net.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {

    /* the link key as IMISocket makes it: md5(cid[16] pwd client-uuid[8] device-uuid[8]) */
    private static byte[] key(String cid, String pwd, String uuid, String devuuid) {
        // For the 6-byte password "123456" the buffer is 16 + 8 + 6 + 8 = 38 bytes; a cid shorter
        // than 16 bytes or a uuid shorter than 8 makes arraycopy throw.
        byte[] key = new byte[16 + 8 + pwd.length() + 8];
        System.arraycopy(cid.getBytes(), 0, key, 0, 16);
        System.arraycopy(pwd.getBytes(), 0, key, 16, pwd.length());
        System.arraycopy(uuid.getBytes(), 0, key, 16 + pwd.length(), 8);
        System.arraycopy(devuuid.getBytes(), 0, key, 24 + pwd.length(), 8);
        return AesUtils.md5(key);
    }

    @Test
    public void packetEncryptedWithTheLinkKeyDecryptsOnlyWithIt() {
        byte[] devKey = key("IMI0000000000001", "123456", "ab12cd34", "0f0e0d0c");
        assertEquals(16, devKey.length);
        byte[] raw = "{\"REQ\":\"KeepAlive\",\"SN\":3}".getBytes();

        byte[] out = AesUtils.aesEncrypt(raw, 0, devKey);
        // The 26-byte JSON comes out as two 16-byte blocks.
        assertEquals(32, out.length);
        assertArrayEquals(raw, AesUtils.aesDecrypt(out, 0, devKey));

        // another device uuid gives another key; a cut packet is refused
        byte[] other = AesUtils.aesDecrypt(out, 0, key("IMI0000000000001", "123456", "ab12cd34", "0f0e0d0d"));
        // A wrong key may give null or other bytes; either passes, and only a result equal to the
        // plaintext fails.
        assertFalse(other != null && Arrays.equals(raw, other));
        assertNull(AesUtils.aesDecrypt(Arrays.copyOf(out, 20), 0, devKey));
    }
}
