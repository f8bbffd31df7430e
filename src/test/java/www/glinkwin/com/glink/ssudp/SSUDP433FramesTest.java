/*
 * Checks the exact bytes that SSUDPClient builds when it adds, keys and deletes a 433 remote. The
 * client's send is overridden to record each outgoing frame in the sent list instead of sending
 * it. Each call therefore leaves one entry, in call order, and the test checks the entries by
 * index.
 */
package www.glinkwin.com.glink.ssudp;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.VlinkApp.VDevice;

/** The 433 remote frames (tag 0x81, 43 08 A5) a TX433 screen sends through SSUDPClient. */
@RunWith(RobolectricTestRunner.class)
public class SSUDP433FramesTest {

    /* a client whose sends are kept (a "BH" cid starts no link threads) */
    private final List<byte[]> sent = new ArrayList<>();
    /**
     * Built in the constructor, which JUnit runs once for each test method, so sent starts empty
     * for every test.
     */
    private final SSUDPClient client;

    public SSUDP433FramesTest() {
        VDevice.Device d = new VDevice.Device();
        d.strcid = "BHA0000000000999";
        client = new SSUDPClient(new ClientConfig(d.strcid, "pwd", "uuid"), d, null) {
            @Override
            public int send(byte[] b, int lens, int flags) {
                // Copies only lens bytes, so an entry holds exactly the frame even if b is a
                // larger buffer; returning lens reports the whole frame as sent.
                sent.add(Arrays.copyOf(b, lens));
                return lens;
            }
        };
    }

    @Test
    public void learnKeyAndDeleteFrames() {
        // The calls run in this order so that sent.get(0) to sent.get(3) hold the add, key 4, key
        // 8 and the delete.
        client.send433add(0x00A5B6C7, "Gate");
        client.send433cmd(0x00A5B6C7, 4);
        client.send433cmd(0x00A5B6C7, 8);
        client.send433del(0x00A5B6C7);
        // The second byte counts what follows the four-byte head: 16 bytes in all gives 12. The
        // code 0x00A5B6C7 goes out low byte first as C7 B6 A5, then a 0 and the name.
        assertArrayEquals(new byte[]{(byte) 0x81, 12, 0, 0, 0x31, 0x43, 0x08, (byte) 0xA5,
                (byte) 0xC7, (byte) 0xB6, (byte) 0xA5, 0, 'G', 'a', 't', 'e'}, sent.get(0));
        // the key keeps code bits 0..15 and 20..23, the mode in the low nibble (bits 16..19 are not sent)
        assertArrayEquals(new byte[]{(byte) 0x81, 7, 0, 0, 0x30, 0x43, 0x08, (byte) 0xA5,
                (byte) 0xC7, (byte) 0xB6, (byte) 0xA4}, sent.get(1));
        // Mode 8 takes the low nibble instead of 4: 0xA from bits 20..23 with 8 gives 0xA8, in an
        // 11-byte frame whose length byte is 7.
        assertArrayEquals(new byte[]{(byte) 0x81, 7, 0, 0, 0x30, 0x43, 0x08, (byte) 0xA5,
                (byte) 0xC7, (byte) 0xB6, (byte) 0xA8}, sent.get(2));
        // The delete frame carries the three low code bytes and a trailing 0, 12 bytes in all, so
        // its length byte is 8.
        assertArrayEquals(new byte[]{(byte) 0x81, 8, 0, 0, 0x32, 0x43, 0x08, (byte) 0xA5,
                (byte) 0xC7, (byte) 0xB6, (byte) 0xA5, 0}, sent.get(3));
    }
}
