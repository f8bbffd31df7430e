/*
 * Stand-in: one link of an SSUDP device (played by SsudpDevices) to one app client, as
 * stubs/ssudp/ssudpclient.c opens it. Handlers get it with each message and answer through it:
 * send() writes one stream message [tag][len:3 LE][payload] on the link's TCP connection, sendUdp()
 * one datagram of the UDP channel to the client ([channel][12 bytes][payload], as SSUDPClient
 * reads it), from UDP port 29200.
 */
package peers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SsudpLink {
    public final Device device;
    /** The uuid the client named when it opened the link. */
    public final String uuid;
    private final Socket socket;
    private final OutputStream out;
    private final InetSocketAddress udp;   // null: the client named no UDP port

    SsudpLink(Device device, String uuid, Socket socket, int udpPort) throws IOException {
        this.device = device;
        this.uuid = uuid;
        this.socket = socket;
        this.out = socket.getOutputStream();
        this.udp = udpPort > 0 ? new InetSocketAddress(socket.getInetAddress(), udpPort) : null;
    }

    /** One stream message, written whole; IOException once the link is gone. */
    public void send(int tag, byte[] payload) throws IOException {
        int n = payload.length;
        byte[] m = new byte[4 + n];
        m[0] = (byte) tag;
        m[1] = (byte) n;
        m[2] = (byte) (n >> 8);
        m[3] = (byte) (n >> 16);
        System.arraycopy(payload, 0, m, 4, n);
        synchronized (out) {
            out.write(m);
            out.flush();
        }
    }

    /** One datagram of the UDP channel (at most 4096 bytes); dropped when the client has no UDP port. */
    public void sendUdp(byte[] packet) throws IOException {
        if (udp != null) SsudpDevices.udp.send(new DatagramPacket(packet, packet.length, udp));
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
