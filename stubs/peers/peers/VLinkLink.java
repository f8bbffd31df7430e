/*
 * Stand-in: one link of a VLink device (played by VLinkDevices) to one app client, as
 * stubs/ssudp/vlinkclient.c opens it. Handlers get it with each message and answer through it:
 * send() writes one message as VLink frames [tag][id:15, last:1][len:2 LE][payload], cut into
 * fragments of at most FRAGMENT bytes with ids from 0 and "last" on the final one; each frame
 * reaches the app as one DATA event. sendJson() sends JSON text (tag 0x90 unless named).
 */
package peers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class VLinkLink {
    public static final int TAG_JSON = 0x90;
    public static final int FRAGMENT = 32000;   // the app reads a frame's length as a signed 16-bit value

    public final Device device;
    /** The uuid the client named when it opened the link. */
    public final String uuid;
    private final Socket socket;
    private final OutputStream out;

    VLinkLink(Device device, String uuid, Socket socket) throws IOException {
        this.device = device;
        this.uuid = uuid;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    /** One message, its frames written together; IOException once the link is gone. */
    public void send(int tag, byte[] payload) throws IOException {
        synchronized (out) {
            int id = 0, at = 0;
            do {
                int n = Math.min(FRAGMENT, payload.length - at);
                boolean last = at + n == payload.length;
                out.write(new byte[]{(byte) tag, (byte) id, (byte) ((id >> 8) & 0x7f | (last ? 0x80 : 0)),
                        (byte) n, (byte) (n >> 8)});
                out.write(payload, at, n);
                at += n;
                id++;
            } while (at < payload.length);
            out.flush();
        }
    }

    public void sendJson(int tag, JSONObject json) throws IOException {
        send(tag, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void sendJson(JSONObject json) throws IOException {
        sendJson(TAG_JSON, json);
    }

    public boolean isOpen() {
        return !socket.isClosed();
    }

    /** Ends the link (the app sees it drop). */
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }
}
