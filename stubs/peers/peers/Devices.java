/*
 * Stand-in: the fixed set of devices the peers play, one of each kind, made at start. listen()
 * puts the SSUDP devices (SsudpDevices) and the VLink devices (VLinkDevices) on the network and
 * prints the set.
 */
package peers;

import java.io.IOException;
import java.util.List;

public class Devices {
    public static final List<Device> ALL = List.of(
            new Device("D1A0000000000101", Device.Kind.DOOR_CAMERA, "door0101", "Door camera"),
            new Device("D2A0000000000102", Device.Kind.TX433_DOOR, "door0102", "TX433 door"),
            new Device("C1A0000000000103", Device.Kind.CAMERA, "cam00103", "Camera"),
            new Device("C3A0000000000104", Device.Kind.FISHEYE, "cam00104", "Fisheye camera"),
            new Device("C2A0000000000109", Device.Kind.CAMERA, "cam00109", "Old camera"),
            new Device("D7A0000000000105", Device.Kind.VLINK_CAMERA, "vlk00105", "VLink camera"),
            new Device("D5A0000000000106", Device.Kind.VLINK_DOOR, "vlk00106", "VLink door"),
            new Device("BHA0000000000107", Device.Kind.BLE_LOCK, "lock0107", "BLE lock"),
            new Device("IMA0000000000108", Device.Kind.IM_GATEWAY, "gate0108", "IM gateway"));

    static void listen() throws IOException {
        SsudpDevices.listen();
        VLinkDevices.listen();
        for (Device d : ALL) System.out.println("[devices] " + d.cid + " " + d.kind + " password " + d.password);
    }

    public static Device byCid(String cid) {
        for (Device d : ALL) if (d.cid.equals(cid)) return d;
        return null;
    }
}
