/*
 * Wraps a file-transfer session over a VLinkClient: requests go out as JSON through a
 * VLinkClientRender, and replies come back as Handler messages whose frames land in a JSON buffer
 * and a binary buffer. tokenOpen must succeed first, because the token ID from the VFtpTokenOpen
 * reply is stored, stamped on later requests and used to filter incoming data. Results reach one
 * OnEventCall listener: token outcomes through OnEvent, other matching JSON through OnJson, and
 * token-tagged binary payloads through OnByte. destroy closes the token and detaches the handler
 * from the client.
 */
package www.vscomm.net.vlink;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import www.vscomm.net.common.JCType;
import www.vscomm.net.common.VLinkFrameBuffer;

public class VLinkFtp {
    private VLinkClient vLinkClient; //vLink联接器
    private VLinkClientRender vRender;//vLink渲染器
    private VLinkFrameBuffer jsonBuffer; //JSON帧缓冲
    private VLinkFrameBuffer binBuffer; //二进制帧缓冲
    /**
     * Stays 0 until a VFtpTokenOpen reply with a nonzero ID and no error code arrives; binary
     * frames must carry this value in their first four bytes to be passed on.
     */
    private int tokenid = 0; //令牌ID
    private String tokenPathName; //资源文件
    private OnEventCall eventCallback; //事件回调接口
    private Handler handler;
    /**
     * Sent as LID in the open request so the reply can be matched to this instance; each
     * constructed instance takes the next value of the shared static counter, e.g. the third one
     * gets 3.
     */
    private int self_tokenid;
    private static int global_self_tokenid=0;

    public static final int EVENT_TOKENOPEN_ERROR=1; //令牌状态
    public static final int EVENT_TOKENOPEN_SUCCESS=2; //令牌状态
    public static final int EVENT_TOKENOPEN_FILE_OPEN_ERROR=3;
    //-----------------------------------------------------------------------------
    public interface OnEventCall {
        void OnByte(int id, int last, byte[] buffer, int offset, int lens); //事件二进制回调
        void OnJson(JSONObject json); //事件JSON回调
        void OnEvent(int event); //事件回调
    }
    //-----------------------------------------------------------------------------
    public void addEvent(OnEventCall onEventCall) {
        eventCallback=onEventCall;
    }
    //-----------------------------------------------------------------------------
    public VLinkFtp(VLinkClient client) {
        global_self_tokenid ++;
        self_tokenid = global_self_tokenid;
        tokenid = 0;
        vLinkClient = client;
        tokenPathName = " ";
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // constructor must run on a thread that has one, and messageProcess runs on that thread.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };
        vRender = new VLinkClientRender(client,handler);
        // Every request below passes this same 0x91 byte to sendJson, except getVideoFileList,
        // which uses the overload without it.
        jsonBuffer = new VLinkFrameBuffer(512,new byte[] {(byte)0x91});
        binBuffer = new VLinkFrameBuffer(1024,new byte[] {(byte)0x92});
        vRender.addFrameBuffer(binBuffer);
        vRender.addFrameBuffer(jsonBuffer);
        // 注册事件接收处理器
        vLinkClient.registerEventHandle(handler);
    }

    //-----------------------------------------------------------------------------
    // 令牌开放
    public boolean tokenOpen(String mode,String fileNname) {
        tokenPathName = " ";
        // The name is appended to a fixed directory; an empty name, as the player passes, leaves
        // just the directory.
        String pathName = "/mnt/sdmmc/usr/camvideo/"+fileNname;
        try {
            JSONObject json = new JSONObject();
            json.put("LID", self_tokenid);
            json.put("REQ", "VFtpTokenOpen");
            json.put("func", mode);
            json.put("Path", pathName);
            // True only means the request was sent; the token ID and outcome arrive later through
            // messageProcess and OnEvent.
            if (vRender.sendJson((byte)0x91,json) > 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    //-----------------------------------------------------------------------------
    // 令牌关闭
    public boolean tokenClose() {
        try {
            tokenPathName = " ";
            JSONObject json = new JSONObject();
            json.put("REQ", "VFtpTokenClose");
            // Sends whatever token ID is stored, which is 0 if no open succeeded.
            json.put("ID",tokenid);
            if (vRender.sendJson((byte)0x91,json) > 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    //-----------------------------------------------------------------------------
    // 获取文件
    public boolean getFiles(String path, String ext) {
        try {
            JSONObject json = new JSONObject();
            json.put("REQ", "VFtpToken");
            json.put("Path", path);
            json.put("Ext",ext);
            json.put("ID",tokenid);
            if (vRender.sendJson((byte)0x91,json) > 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    //-----------------------------------------------------------------------------
    private void messageProcess(Message msg) {
        switch (msg.what) {
            case VLinkClientRender.MSG_ONDATA:
                // Messages for another render connection are ignored, so several instances can
                // share one client's event stream.
                if (vRender.connid != msg.arg1) return; // 不是自己的会话ID直接退出
                while (true) {
                    // Drains all queued binary frames; each is released with free() whether or not
                    // it matched, so a foreign frame cannot block the queue.
                    VLinkFrameBuffer.Frame frame = binBuffer.get();
                    if (frame == null) break;
                    if (JCType.byte2int(frame.buffer, 0) == tokenid) {
                        // The leading four-byte token ID is stripped: a 1028-byte frame reaches
                        // the listener as 1024 bytes from offset 4.
                        eventCallback.OnByte(frame.id, frame.last, frame.buffer, 4, frame.size - 4);
                    }
                    binBuffer.free();
                }
                while (true) {
                    VLinkFrameBuffer.Frame frame = jsonBuffer.get();
                    if (frame == null) break;
                    try {
                        JSONObject json = new JSONObject(new String(frame.buffer, 0, frame.size));
                        if ((eventCallback != null) && (json.get("RES") != null)) {
                            if(json.getString("RES").equals("VFtpTokenOpen")) {
                                // Open replies count only for this instance's LID; ID 0 means the
                                // token was refused, while a nonzero ID with a nonzero Errorcode
                                // means the file could not be opened.
                                if(json.getInt("LID")==self_tokenid)
                                    if (json.getInt("ID") == 0){
                                        eventCallback.OnEvent(EVENT_TOKENOPEN_ERROR);
                                    }else{
                                        int errorcode = 0;
                                        try {
                                            // A missing or null Errorcode counts as 0, which is
                                            // success.
                                            if(!json.isNull("Errorcode")) errorcode=json.getInt("Errorcode");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if(errorcode ==0){
                                            tokenid = json.getInt("ID");
                                            eventCallback.OnEvent(EVENT_TOKENOPEN_SUCCESS);
                                        } else{
                                            eventCallback.OnEvent(EVENT_TOKENOPEN_FILE_OPEN_ERROR);
                                        }
                                    }
                            } else if (tokenid == json.getInt("ID")) {
                                eventCallback.OnJson(json);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after parse errors too, so a malformed frame is still released.
                    jsonBuffer.free();
                }
                break;
        }
    }
    //-----------------------------------------------------------------------------
    public int sessionId;
    // 获取媒体流
    public boolean mediasRead(long date,int frames,int sessionId) {
        JSONObject json = new JSONObject();
        boolean ret = false;
        try {
            this.sessionId = sessionId;
            json.put("REQ", "VFtpToken");
            json.put("ID",tokenid);
            json.put("Read",date);
            json.put("Frames",frames);
            json.put("SessionID",sessionId);
            if (vRender.sendJson((byte)0x91,json) > 0) ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    //-----------------------------------------------------------------------------
    public boolean readFile(int pos,int lens) {
        JSONObject json = new JSONObject();
        boolean ret = false;
        try {
            json.put("REQ", "VFtpToken");
            json.put("ID",tokenid);
            json.put("Pos",pos);
            json.put("Lens",lens);
            if (vRender.sendJson((byte)0x91,json) > 0) ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    //-----------------------------------------------------------------------------
    public boolean getVideoFileList() {
        JSONObject json = new JSONObject();
        try {
            json.put("REQ", "GetFileList");
            json.put("Path","/mnt/sdmmc/usr/camvideo/");
            json.put("Ext",".avi");
            if (vRender.sendJson(json) > 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    //-----------------------------------------------------------------------------
    public void destroy() {
        // The close request goes out before the render is destroyed and the handler unregistered.
        tokenClose();
        vRender.destroy();
        vLinkClient.unRegisterEventHandle(handler);
    }
    //-----------------------------------------------------------------------------
}
