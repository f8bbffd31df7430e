/*
 * Stand-in: one device that the peers play (a door camera, a TX433 door, a camera, a VLink
 * device, a BLE lock or an IM gateway). It keeps its state while the peers run.
 */
package peers;

public class Device {
    /** The kinds the app tells apart by cid prefix. */
    public enum Kind { DOOR_CAMERA, TX433_DOOR, CAMERA, FISHEYE, VLINK_CAMERA, VLINK_DOOR, BLE_LOCK, IM_GATEWAY }

    public final String cid;
    public final Kind kind;
    public volatile String password;
    public volatile String name;
    /** Reachable from the app: an unplugged device answers "offline". */
    public volatile boolean on = true;

    public Device(String cid, Kind kind, String password, String name) {
        this.cid = cid;
        this.kind = kind;
        this.password = password;
        this.name = name;
    }
}
