/*
 * Stand-in: the recordings on a VLink device's card (/mnt/sdmmc/usr/camvideo/) and VFtp, the file
 * protocol VLinkFtp speaks with it: JSON on tag 0x91, data on tag 0x92.
 * The store, made at start for each VLink device: LENGTHS.length recordings of the test clip (Clip)
 * looped, an hour apart, the last an hour before the start, each named DDDDDDDD_LLLLN.avi (start
 * date in epoch seconds and length in seconds, both hex; N a normal recording).
 * Requests (0x91):
 *  - {"REQ":"VFtpTokenOpen","LID":l,"func":f,"Path":p}: func GetFileList or MediasRead opens a token
 *    -> {"RES":"VFtpTokenOpen","LID":l,"ID":token,"Errorcode":0} (tokens count from 1); another
 *    func -> Errorcode 1.
 *  - {"REQ":"VFtpTokenClose","ID":token}: ends the token (so does the end of the link).
 *  - {"REQ":"VFtpToken","ID":token,"Path":p,"Ext":e} on a GetFileList token: the names in p ending
 *    in e, newest first, PER_REPLY to a reply {"RES":"VFtpToken","ID":token,"FileName":[...]}; the
 *    last reply also has "EOF":1.
 *  - {"REQ":"VFtpToken","ID":token,"Read":date,"Frames":n,"SessionID":s} on a MediasRead token: a
 *    date goes to the recording holding it (from the key frame of that second), else to the next
 *    one; Read 0 goes on where the token's last read ended. Reply
 *    {"RES":"Read","ID":token,"SessionID":s,"Errorcode":0,"Date":<second of the first frame>,
 *    "FPS":25}, then GAP_MS later (VLinkFtp must have taken the reply before the data) up to n
 *    frames, one 0x92 frame each: [token:4][index in this read:4][AVI chunk: "00db" key frame or
 *    "00dc", length:4, the frame]. Past the recording's end (or no recording at or after the date):
 *    Errorcode 3 (end of file), "Date" where it ended.
 */
package peers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLinkFiles {
    public static final String DIR = "/mnt/sdmmc/usr/camvideo/";
    public static final int TAG_VFTP = 0x91, TAG_DATA = 0x92, PER_REPLY = 2, EOF = 3;
    static final int[] LENGTHS = {4, 8, 6};   // seconds, oldest first
    static final long GAP_MS = 100;

    /** One recording: its name, start (epoch seconds), length (seconds) and frames. */
    public static final class Recording {
        public final String name;
        public final long start;
        public final int seconds;
        final List<Clip.Frame> frames = new ArrayList<>();

        Recording(long start, int seconds) {
            this.start = start;
            this.seconds = seconds;
            this.name = String.format("%08X_%04XN.avi", start, seconds);
            List<Clip.Frame> clip = Clip.frames();
            for (int i = 0; i < seconds * Clip.FPS; i++) frames.add(clip.get(i % clip.size()));
        }
    }

    static final class Token {
        final VLinkLink link;
        final String func;
        Recording rec;
        int next;

        Token(VLinkLink link, String func) {
            this.link = link;
            this.func = func;
        }
    }

    private static final Map<Device, List<Recording>> stores = new ConcurrentHashMap<>();
    private static final Map<Integer, Token> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger lastToken = new AtomicInteger();

    /** The device's recordings, oldest first. */
    public static List<Recording> recordings(Device d) {
        return stores.get(d);
    }

    static void register() {
        long now = System.currentTimeMillis() / 1000 / 60 * 60;
        for (Device d : Devices.ALL) {
            if (!VLinkDevices.isVLink(d)) continue;
            List<Recording> l = new ArrayList<>();
            for (int i = 0; i < LENGTHS.length; i++) l.add(new Recording(now - 3600L * (LENGTHS.length - i), LENGTHS[i]));
            stores.put(d, Collections.unmodifiableList(l));
        }
        VLinkDevices.onReq(TAG_VFTP, "VFtpTokenOpen", (link, req) -> {
            String f = req.optString("func");
            int id = 0, err = 1;
            if (f.equals("GetFileList") || f.equals("MediasRead")) {
                id = lastToken.incrementAndGet();
                tokens.put(id, new Token(link, f));
                err = 0;
            }
            link.sendJson(TAG_VFTP, new JSONObject().put("RES", "VFtpTokenOpen").put("LID", req.getInt("LID"))
                    .put("ID", id).put("Errorcode", err));
        });
        VLinkDevices.onReq(TAG_VFTP, "VFtpTokenClose", (link, req) -> tokens.remove(req.optInt("ID")));
        VLinkDevices.onReq(TAG_VFTP, "VFtpToken", (link, req) -> {
            int id = req.optInt("ID");
            Token t = tokens.get(id);
            if (t == null || t.link != link) return;
            if (t.func.equals("GetFileList") && req.has("Ext")) list(t, id, req.getString("Path"), req.getString("Ext"));
            else if (t.func.equals("MediasRead") && req.has("Read"))
                read(t, id, req.getLong("Read"), req.getInt("Frames"), req.getInt("SessionID"));
        });
        VLinkDevices.onClose(link -> tokens.values().removeIf(t -> t.link == link));
    }

    private static void list(Token t, int id, String path, String ext) throws IOException, JSONException {
        List<String> names = new ArrayList<>();
        if (path.equals(DIR))
            for (Recording r : stores.get(t.link.device)) if (r.name.endsWith(ext)) names.add(0, r.name);
        int at = 0;
        do {
            JSONArray a = new JSONArray();
            for (int n = 0; n < PER_REPLY && at < names.size(); n++) a.put(names.get(at++));
            JSONObject reply = new JSONObject().put("RES", "VFtpToken").put("ID", id).put("FileName", a);
            if (at == names.size()) reply.put("EOF", 1);
            t.link.sendJson(TAG_VFTP, reply);
        } while (at < names.size());
    }

    private static void read(Token t, int id, long date, int frames, int session) throws IOException, JSONException {
        if (date != 0) {
            t.rec = null;
            for (Recording r : stores.get(t.link.device)) {
                if (r.start + r.seconds <= date) continue;
                t.rec = r;
                t.next = date > r.start ? (int) (date - r.start) * Clip.FPS : 0;
                break;
            }
        }
        JSONObject reply = new JSONObject().put("RES", "Read").put("ID", id).put("SessionID", session).put("FPS", Clip.FPS);
        Recording r = t.rec;
        if (r == null || t.next >= r.frames.size()) {
            t.link.sendJson(TAG_VFTP, reply.put("Errorcode", EOF).put("Date", r == null ? date : r.start + r.seconds));
            return;
        }
        t.link.sendJson(TAG_VFTP, reply.put("Errorcode", 0).put("Date", r.start + t.next / Clip.FPS));
        try {
            Thread.sleep(GAP_MS);
        } catch (InterruptedException e) {
            return;
        }
        for (int i = 0; i < frames && t.next < r.frames.size(); i++) {
            Clip.Frame f = r.frames.get(t.next++);
            ByteBuffer b = ByteBuffer.allocate(16 + f.data.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(id).putInt(i).put((f.key ? "00db" : "00dc").getBytes(StandardCharsets.US_ASCII)).putInt(f.data.length).put(f.data);
            t.link.send(TAG_DATA, b.array());
        }
    }
}
