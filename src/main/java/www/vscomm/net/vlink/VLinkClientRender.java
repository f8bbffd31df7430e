/*
 * Gives one consumer its own view of a VLinkClient's current connection. On construction it takes
 * a reference on the handle and registers a stream listener. The listener passes matching frames
 * to every attached VLinkFrameBuffer and tells the parent Handler with MSG_ONDATA when at least
 * one buffer accepted a frame. Sends go through the client using this view's handle, and destroy
 * undoes the setup.
 */
package www.vscomm.net.vlink;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.vscomm.net.common.VLinkFrameBuffer;

//VLinkClient的子对象
public class VLinkClientRender {
    private VLinkClient vClient;

    public int connid;
    private boolean isExit;
    public ArrayList<VLinkFrameBuffer> vFrameList;

    public static final int MSG_ONFRAME = 73660921;
    public static final int MSG_ONDATA = 73660922;
    private Handler parentHandler;

    /**
     * Frames are ignored while connid is 0 (no connection when created) or after destroy, and
     * frames for other handles are skipped.
     */
    private VLinkClient.OnStreamRecvedListener mOnStreamListener = new VLinkClient.OnStreamRecvedListener() {
        @Override
        public void OnStreamRecved(int csobj, VLinkFrameBuffer.Frame frame) {
            if (connid==0) return;
            if (isExit) return;
            if (connid == csobj) {
                boolean isHandle = false;

                for (VLinkFrameBuffer vbuf : vFrameList) {
                    if (vbuf.add(frame))
                        isHandle = true;
                }
                // The message carries no data, only the handle, so the parent must read the frame
                // buffers itself.
                if (isHandle && parentHandler != null) {
                    Message msg = parentHandler.obtainMessage();
                    msg.arg1 = csobj;
                    msg.what = MSG_ONDATA;
                    parentHandler.sendMessage(msg);
                }
            }
        }
    };

    public void addFrameBuffer(VLinkFrameBuffer frame) {
        synchronized (this) {
            vFrameList.add(frame);
        }
    }

    public void removeFrameBuffer(VLinkFrameBuffer frame) {
        synchronized (this) {
            try {
                vFrameList.remove(frame);
            } catch (Exception e) {
            }
        }
    }

    /**
     * connid is taken from newInterface, so a render built before the client connects gets 0 and
     * never receives frames.
     */
    public VLinkClientRender(VLinkClient client, Handler handler) {
        parentHandler = handler;
        vClient = client;
        connid = client.newInterface();
        isExit = false;
        vFrameList = new ArrayList<>();
        vClient.addOnStreamRecvedListener(mOnStreamListener);
    }

    /**
     * isExit is set first so frames still being delivered are dropped. The listener is then
     * removed and the handle reference released; vFrameList is cleared last, after which add and
     * remove calls would fail.
     */
    public void destroy() {
        isExit = true;
        vClient.removeOnStreamRecvedListener(mOnStreamListener);
        vClient.releaseInterface(connid);
        vFrameList = null;
    }

    /**
     * Sends a MediaStream request for channel vch as a JSON-tagged packet and returns the client's
     * send result.
     */
    public int startVideoStream(int vch, int enable) throws JSONException {

        return vClient.send(connid, VLinkCommand.startRealVideo(vch, enable));
    }

    public int startVideoStream(int enable) throws JSONException {
        return startVideoStream(0, enable);
    }

    public int send(byte type, byte[] buffer) {
        return vClient.send(connid, type, buffer, 0, buffer.length);
    }

    public int send(byte type, byte[] buffer, int offset, int lens) {
        return vClient.send(connid, type, buffer, offset, lens);
    }

    public int send(byte type, byte[] buffer, int lens) {
        return vClient.send(connid, type, buffer, 0, lens);
    }

    public int sendJson(JSONObject jsonObject) {
        return vClient.send(connid, jsonObject);
    }

    public int sendJson(byte tag, JSONObject jsonObject) {
        return vClient.send(connid, tag, jsonObject);
    }

}
