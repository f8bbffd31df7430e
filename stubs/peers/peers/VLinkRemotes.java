/*
 * Stand-in: the 433 MHz remotes a VLink device keeps (its RF settings, RFUID 304) while the peers
 * run, and the codes it sends for them. On tag 0x90:
 *  - {"SET":"RF","REQ":"RFRead"} -> {"RES":"RFRead","data":{"RFList":[remote, ...]}}; a door (its
 *    relay) gives each remote's SwitchDelay, 0 until one is saved
 *  - {"SET":"RF","REQ":"RFAdd","data":{"RFList":[...]}} (the app saves its whole list) -> the
 *    device keeps that list; {"RES":"RFAdd","Errorcode":0}
 *  - {"SET":"RF","REQ":"RFSend","txcode":c}: the remote whose code has c's upper 20 bits sends key
 *    (c >> 8) & 15 (DOWN 1, STOP 2, UP 4, LOCK 8); sent() lists what was sent.
 *    A "Status" of "On" or "Off" (LinkCraft's relay) also switches the door's relay: "On" with the
 *    remote's SwitchDelay above 0 (click mode) closes it for that many ms, with 0 (on/off mode)
 *    until an "Off"; switchOn() tells its state.
 *  - {"REQ":"UartComm","Data":{"REQ":"GetSwitch"}} (a door only: its relay) -> {"REQ":"UartComm",
 *    "DataType":"json","Data":{"DevType":"Relay","SwitchDelay":first remote's,"Status":"On"|"Off"}}
 * A VLink door starts with one remote, "Remote <last 3 cid digits>"; a camera with none.
 * One remote is a Remote: read from the app's JSON in Remote(JSONObject), written in toJson(); a
 * field a brand's screens keep per remote goes there (LinkCraft's SwitchDelay and TMJobs, kept as
 * the app saved them).
 */
package peers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLinkRemotes {
    public static class Remote {
        public final String name;
        public final int txcode;
        /** LinkCraft's switch: delay in ms (0 on/off mode), timer jobs; null when not saved. */
        public final Integer switchDelay;
        public final JSONArray jobs;

        Remote(String name, int txcode) {
            this.name = name;
            this.txcode = txcode;
            switchDelay = null;
            jobs = null;
        }

        Remote(JSONObject j) throws JSONException {
            name = j.getString("name");
            txcode = j.getInt("txcode");
            switchDelay = j.has("SwitchDelay") ? j.getInt("SwitchDelay") : null;
            jobs = j.optJSONArray("TMJobs");
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("name", name).put("txcode", txcode)
                    .putOpt("SwitchDelay", switchDelay).putOpt("TMJobs", jobs);
        }
    }

    /** One code sent: the remote it belongs to (null if none of the device's) and the key. */
    public static class Sent {
        public final Remote remote;
        public final int txcode, key;

        Sent(Remote remote, int txcode) {
            this.remote = remote;
            this.txcode = txcode;
            this.key = (txcode >> 8) & 15;
        }
    }

    private static final Map<Device, List<Remote>> remotes = new ConcurrentHashMap<>();
    private static final Map<Device, List<Sent>> sent = new ConcurrentHashMap<>();
    /** A door's relay: closed until this time (ms; Long.MAX_VALUE till "Off", 0 open). */
    private static final Map<Device, Long> relayUntil = new ConcurrentHashMap<>();

    /** The device as it started: its first remote only, the relay open (tests leave it so). */
    public static void reset(Device d) {
        remotes.remove(d);
        relayUntil.remove(d);
    }

    public static boolean switchOn(Device d) {
        return System.currentTimeMillis() < relayUntil.getOrDefault(d, 0L);
    }

    /** The device's remotes now (a copy). */
    public static List<Remote> remotes(Device d) {
        List<Remote> l = list(d);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    /** The codes the device sent, oldest first (a copy). */
    public static List<Sent> sent(Device d) {
        List<Sent> l = sent.computeIfAbsent(d, k -> new ArrayList<>());
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static List<Remote> list(Device d) {
        return remotes.computeIfAbsent(d, k -> {
            List<Remote> l = new ArrayList<>();
            int n = Integer.parseInt(d.cid.substring(d.cid.length() - 3));
            if (d.kind == Device.Kind.VLINK_DOOR) l.add(new Remote("Remote " + n, (0x5A000 + n) << 12));
            return l;
        });
    }

    static void register() {
        VLinkDevices.onReq(VLinkLink.TAG_JSON, "RFRead", (link, req) -> {
            JSONArray a = new JSONArray();
            List<Remote> l = list(link.device);
            synchronized (l) {
                for (Remote r : l) {
                    JSONObject j = r.toJson();
                    if (link.device.kind == Device.Kind.VLINK_DOOR && r.switchDelay == null) j.put("SwitchDelay", 0);
                    a.put(j);
                }
            }
            link.sendJson(new JSONObject().put("RES", "RFRead").put("data", new JSONObject().put("RFList", a)));
        });
        VLinkDevices.onReq(VLinkLink.TAG_JSON, "RFAdd", (link, req) -> {
            JSONArray a = req.getJSONObject("data").optJSONArray("RFList");
            List<Remote> now = new ArrayList<>();
            for (int i = 0; a != null && i < a.length(); i++) now.add(new Remote(a.getJSONObject(i)));
            List<Remote> l = list(link.device);
            synchronized (l) {
                l.clear();
                l.addAll(now);
            }
            link.sendJson(new JSONObject().put("RES", "RFAdd").put("Errorcode", 0));
        });
        VLinkDevices.onReq(VLinkLink.TAG_JSON, "RFSend", (link, req) -> {
            int code = req.getInt("txcode");
            Remote from = null;
            List<Remote> l = list(link.device);
            synchronized (l) {
                for (Remote r : l) if ((r.txcode & 0xfffff000) == (code & 0xfffff000)) from = r;
            }
            List<Sent> s = sent.computeIfAbsent(link.device, k -> new ArrayList<>());
            synchronized (s) {
                s.add(new Sent(from, code));
            }
            String status = req.optString("Status");
            if (link.device.kind != Device.Kind.VLINK_DOOR || from == null) return;
            int delay = from.switchDelay == null ? 0 : from.switchDelay;
            if (status.equals("On"))
                relayUntil.put(link.device, delay > 0 ? System.currentTimeMillis() + delay : Long.MAX_VALUE);
            else if (status.equals("Off")) relayUntil.put(link.device, 0L);
        });
        VLinkDevices.onReq(VLinkLink.TAG_JSON, "UartComm", (link, req) -> {
            JSONObject data = req.optJSONObject("Data");
            if (link.device.kind != Device.Kind.VLINK_DOOR || data == null || !data.optString("REQ").equals("GetSwitch")) return;
            List<Remote> l = list(link.device);
            Integer delay;
            synchronized (l) {
                delay = l.isEmpty() ? null : l.get(0).switchDelay;
            }
            link.sendJson(new JSONObject().put("REQ", "UartComm").put("DataType", "json").put("Data", new JSONObject()
                    .put("DevType", "Relay").put("SwitchDelay", delay == null ? 0 : delay)
                    .put("Status", switchOn(link.device) ? "On" : "Off")));
        });
    }
}
