/*
 * Holds the values a native ssudp client is built from: three strings set by the constructor, and
 * an address set later by SSUDPClient.
 */
package www.glinkwin.com.glink.ssudp;

/**
 * What a native client (ssudpNewClient) is made from: the device's id and password, this app's
 * uuid (sendUUID sends its first 16 bytes, so it must hold 16 or more) and, filled in by
 * SSUDPClient before the native call, the phone's own IPv4 address as DhcpInfo gives it.
 */
public class ClientConfig {
    public String strcid;
    public String strpwd;
    public String struuid;
    public int self_addr_ip;

    public ClientConfig(String cid, String pwd, String uuid) {
        strcid = cid;
        strpwd = pwd;
        struuid = uuid;
    }
}
