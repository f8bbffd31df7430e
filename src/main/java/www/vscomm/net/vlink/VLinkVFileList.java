/*
 * Fetches the list of recorded .avi files from the device and keeps it sorted by date. The
 * constructor registers a JSON frame buffer with a VLinkClientRender and opens a "GetFileList"
 * transfer. When the transfer reports event 2, the handler clears the list and asks for the files
 * in the camera video folder. Each JSON reply appends parsed entries, and a reply whose EOF key is
 * present and not null sorts the list and posts MSG_LIST_OK to the parent handler.
 */
package www.vscomm.net.vlink;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.vscomm.net.common.VLinkFrameBuffer;

public class VLinkVFileList {
	public  static final int MSG_LIST_OK = 1160773921;		//列表获取成功 
	public  static final int MSG_LIST_UPDATE = 1160773922;	//列表更新 
	  					
	
	private final String TAG = "VLinkVFileList";
	private final int MSG_VFTP_OPEN_SUCCESS = 0;

	private VLinkClient vLinkClient = null;
	private ArrayList<VFileList> vFileLists;
	private VLinkFtp vLinkFtp;
	private Handler parendHandle;
	private Handler handler;
	private VLinkClientRender cRender;
	private VLinkFrameBuffer jsonFrameBuffer;
	
	public class VFileList{
		public String fileName;
		public long date;
		public int duration;
	}
	/**
	 * Orders entries by ascending date using their difference; dates 40 and 100 give 40 - 100 =
	 * -60, so the 40 entry comes first.
	 */
	public class SortComparator implements Comparator{
	 	@Override
	 	public int compare(Object lhs, Object rhs) {
			return (int)(((VFileList)lhs).date-((VFileList)rhs).date);
	 	}
	}	
	
		
	public VLinkVFileList(VLinkClient client, Handler parentHandle){
		vFileLists = new ArrayList<VFileList>();
		parendHandle = parentHandle;
		handler = new Handler(){
			@Override
         	public void handleMessage(Message msg){
      			messageProcess(msg);
      			super.handleMessage(msg);
      		}
        };
        //客户端
        vLinkClient = client;
        // Passing handler here routes the client's connection messages into messageProcess as
        // well.
        cRender = new VLinkClientRender(vLinkClient, handler);
        //创建json数据缓冲帧
        jsonFrameBuffer = new VLinkFrameBuffer(20, new byte[]{(byte) 0x90});
        //客户端渲染器添加json缓冲帧，当服务器有相同tag（tag就是标识，服务端是什么标识，客户端这边获取的时候就要使用同样的标识来获取）
        //数据的时候，客户端渲染器会将数据装载进此缓冲帧
        cRender.addFrameBuffer(jsonFrameBuffer);
	        //创建传输对象
        vLinkFtp = new VLinkFtp(vLinkClient);
        //添加文件传输事件
        vLinkFtp.addEvent(vftpEvent);
        //发送token打开传输
        vLinkFtp.tokenOpen("GetFileList", "");
	}
	
	public int size(){
		return vFileLists.size();
	}
	public VFileList get(int i){
		return vFileLists.get(i);
	}
	
	/**
	 * Stops both the transfer and the render client; the list already fetched stays readable.
	 */
	public void destroy(){
		vLinkFtp.destroy();
		cRender.destroy();
	}
	
	private void messageProcess(Message msg) {
     	msg.getData();  
    	switch (msg.what) {
         	case MSG_VFTP_OPEN_SUCCESS:
             	Log.e(TAG, "MSG_VFTP_OPEN_SUCCESS");
             	// Clearing before the request keeps a reopened transfer from duplicating entries.
             	vFileLists.clear();
             	vLinkFtp.getFiles("/mnt/sdmmc/usr/camvideo/", ".avi");
             break;
         	case VLinkClient.MSG_CONNECTED:
             	Log.e(TAG, "MSG_CONNECTED");
             break;
         	case VLinkClient.MSG_DISCONNECTED:
             	Log.e(TAG, "MSG_DISCONNECTED");
             break;
         	case VLinkClient.MSG_CLIENT_IDLE:
             	Log.e(TAG, "MSG_CLIENT_IDLE");
             break;
         	default:
    	}

	}
    private VLinkFtp.OnEventCall vftpEvent = new VLinkFtp.OnEventCall() {
         
         public void OnByte(int id, int last, byte[] buffer, int offset,
         		int lens) {
         	
         }

		//服务器传过来的json文件处理
		public void OnJson(JSONObject json) {
			JSONArray array;
			try {
				array = json.getJSONArray("FileName");
				for(int i=0; i<array.length(); i++){
					VFileList lst = new VFileList();
					lst.fileName = array.get(i).toString();
					// file name starts with the hex date, followed by the hex duration
					if( lst.fileName.length()==18 ){
						try {
							// Only 18-character names are kept: characters 0-7 are parsed as the
							// hex date and 9-12 as the hex duration, so a name starting "0000003C"
							// with "0010" at 9-12 gives date 60 and duration 16. A name that fails
							// to parse is skipped.
							lst.date = Long.valueOf(lst.fileName.substring(0, 8),16).longValue();
							lst.duration = Integer.valueOf(lst.fileName.substring(9, 13),16);
							vFileLists.add(lst);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				// Entries accumulate across replies, and only the reply carrying EOF sorts and
				// announces the list.
				if(json.isNull("EOF") == false ){					
					Comparator comp = new SortComparator();
					Collections.sort(vFileLists, comp);

				    parendHandle.sendEmptyMessage(MSG_LIST_OK);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

		}
		     	
		public void OnEvent(int event) {
			// Event 2 is forwarded to the handler, which then issues the file listing request.
			if( event == 2 ) {
				handler.sendEmptyMessage(MSG_VFTP_OPEN_SUCCESS);
			}		
		}
	};
}
