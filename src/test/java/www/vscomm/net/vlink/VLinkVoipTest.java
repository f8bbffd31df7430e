/*
 * The render's send is overridden to keep the last packet instead of sending it. Two 20 ms frames
 * of a 440 Hz tone go through adpcmSendAudio, and the second packet is decoded back and compared
 * with the samples that produced it.
 */
package www.vscomm.net.vlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Voice on tag 17: what adpcmSendAudio sends for 20 ms of microphone audio fits the packet and
 * decodes back to that audio.
 */
@RunWith(RobolectricTestRunner.class)
public class VLinkVoipTest {

    @Test
    public void voiceFrameRoundTrip() throws Exception {
        byte[][] sent = new byte[1][];
        VLinkClient client = new VLinkClient("D7A0000000000199", "pwd", "0123456789abcdef");
        VLinkClientRender render = new VLinkClientRender(client, null) {
            @Override
            public int send(byte type, byte[] buffer, int lens) {
                assertEquals(17, type);
                sent[0] = java.util.Arrays.copyOf(buffer, lens);
                return lens;
            }
        };
        VLinkVoip voip = new VLinkVoip(RuntimeEnvironment.getApplication(), render);
        short[] pcm = new short[320];
        for (int f = 0; f < 2; f++) {   // the second frame, once the encoder has found the level
            // At 16 kHz, 320 samples are 20 ms; i + 320 * f keeps the sine's phase continuous into
            // the second frame, with amplitude 8000.
            for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i + 320 * f) / 16000));
            voip.adpcmSendAudio(pcm);
        }
        voip.destroy();

        assertEquals(5, sent[0][0]);
        assertEquals(1, sent[0][1]);    // the packet id
        assertTrue(sent[0].length <= 256);
        short[] out = new short[640];
        // pcm still holds the second frame, whose packet sent[0] kept; its payload is decoded from
        // offset 5.
        voip.decoder(sent[0], 5, out, 0, 0);
        double err = 0, sig = 0;
        for (int i = 0; i < 320; i++) {
            err += Math.pow(out[i] - pcm[i], 2);
            sig += Math.pow(pcm[i], 2);
        }
        assertTrue("SNR " + 10 * Math.log10(sig / err), sig / err > 100);   // better than 20 dB
        client.destroy();
    }
}
