/*
 * Shows the stored alarm push messages for one device and keeps them in step with the device.
 * onCreate takes the VDevice from the intent, marks the remote message id as seen, loads the list
 * from DataBase, and starts an SSUDP FTP download of the device's rtmsg.lst. The progress listener
 * imports that file into the database, reloads the list, then fetches missing snapshot images one
 * at a time, with each finished transfer calling the listener again. Row actions arrive as
 * MSG_DOWNLOAD, MSG_DELETE and MSG_PLAYVIDEO on the shared Handler, which the adapter also holds.
 * SYWNetMedia reports video downloads on the same Handler, leading to playback of the saved AVI or
 * a toast.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.AviFileVideo.AviFilePlayer;
import www.glinkwin.com.glink.SYWMedia.SYWNetMedia;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPFtp;
import www.glinkwin.com.glink.ssudp.SSUDPRTMSG;
import www.glinkwin.com.glink.ui_adapter.PushMsgListAdapter;
import www.vscomm.net.vlink.VLinkParam;

public class PushMessageList extends Activity implements View.OnClickListener {
	private List<Map<String, Object>> msg_list;
	private ListView listView;
	private PushMsgListAdapter adapter;
	/**
	 * Row index of the video download in progress, kept so the OK result can play that same row.
	 */
	int playerIndex;
	SYWNetMedia netMedia;
	SSUDPClient mClient;
	SSUDPFtp mftp;
	String listFileName;
	Handler handler;
	String camPhotoPath;
	String camVideoPath;
	public static final int MSG_DOWNLOAD = 96;
	public static final int MSG_DELETE = 97;
	public static final int MSG_PLAYVIDEO = 98;
	/**
	 * Allows one video download at a time; MSG_DOWNLOAD is ignored until an OK or ERROR result
	 * clears it.
	 */
	boolean isdownloading = false;
	/**
	 * Next row whose image should be checked; it persists across listener callbacks so the image
	 * walk resumes where it stopped.
	 */
	int downloadIndex = 0;
	/**
	 * True until the first list download reports status 1, so rtmsg.lst is imported into the
	 * database only once.
	 */
	private boolean islist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pushmsglist);
		findViewById(R.id.layoutTitle).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));

		VDevice myDevice = (VDevice) VLinkParam.popParam(getIntent());
		mClient = myDevice.sclient;
		camPhotoPath = FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid);
		camVideoPath = FilePathManager.getCamVideoPath(mClient.clientCfg.strcid);
		mftp = new SSUDPFtp(mClient);

		// When the device reports a newer message id, the local id catches up and is saved as, for
		// example, "msgid=7" for remote id 7; the alarm title is cleared.
		if (mClient.device.remoteMsgid != mClient.device.localMsgid) {
			mClient.device.localMsgid = mClient.device.remoteMsgid;
			mClient.device.strAlarmTitle = "";
			DataBase.getInstance().updateDevice(mClient.clientCfg.strcid,
						String.format("msgid=%d", mClient.device.remoteMsgid));
		}

		//获取旧报警列表
		downloadIndex = 0;
		islist = true;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};
		netMedia = new SYWNetMedia(mClient);
		// SYWNetMedia posts its download results to this handler, where messageProcess handles
		// them.
		netMedia.handler = handler;
		((TextView)this.findViewById(R.id.textViewBack)).setOnClickListener(this);
		msg_list = DataBase.getInstance().getPushMsgList(mClient.clientCfg.strcid);
		listView = (ListView) findViewById(R.id.msgListView);
		adapter = new PushMsgListAdapter(PushMessageList.this,
				msg_list,mClient.clientCfg.strcid,handler);
		listView.setAdapter(adapter);

		// Local copy path under the device's rtmsg folder; the source path on the device is fixed.
		listFileName = FilePathManager.getRtmsgPath(mClient.clientCfg.strcid)+"/rtmsg.lst";
		// A nonzero return means the transfer did not start; it is only logged, and the list
		// already loaded from the database stays on screen.
		if (mftp.downLoadFile(listFileName,"/mnt/sdmmc/rtmsg/rtmsg.lst",0,mOnProgress) != 0) {
			Log.e("PushMessageList", "downLoadFile err");
		}
		handler.sendEmptyMessage(0);
	}

	void messageProcess(Message msg) {
		switch (msg.what) {
		case MSG_DOWNLOAD:
			if (!isdownloading) {
				isdownloading = true;
				playerIndex = msg.arg1;
				Map<String, Object> map = msg_list.get(msg.arg1);
				map.put("isdownload", true);
				// The stored date is in seconds; the multiply is done in long so the millisecond
				// value cannot overflow int, e.g. 100 becomes 100000.
				long ltime = Integer.parseInt(map.get("date").toString()) * (long) 1000;
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date(ltime));
				adapter.notifyDataSetChanged();
				// The file is named "报警-" plus the formatted date plus ".avi" in camVideoPath;
				// MSG_PLAYVIDEO rebuilds the same name from the same date to find it.
				netMedia.downloadVideoFrames(Integer.parseInt(map.get("filedate").toString()),
						Integer.parseInt(map.get("date").toString()), 750,
						camVideoPath + "/" + "" + "报警" + "-" + date + ".avi");
			}
			break;
		case MSG_DELETE:
			Toast.makeText(getApplicationContext(), "已删除!", Toast.LENGTH_SHORT).show();
			// The database row is deleted by the row's date before the row is removed from the
			// list, since after remove the index points at a different row.
			DataBase.getInstance().deletePushMsg(mClient.clientCfg.strcid,
				msg_list.get(msg.arg1).get("date").toString());
			msg_list.remove(msg.arg1);
			adapter.notifyDataSetChanged();
			break;
		case MSG_PLAYVIDEO:
			Map<String, Object> map = msg_list.get(msg.arg1);
			long ltime = Integer.parseInt(map.get("date").toString()) * (long) 1000;
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date(ltime));
			// The row is marked read both in memory and in the database, even when no video file
			// exists to play.
			map.put("read", "1");
			DataBase.getInstance().updatePushMsg(mClient.clientCfg.strcid, 
				map.get("date").toString(), "read=1");
			adapter.notifyDataSetChanged();
			File file = new File(camVideoPath + "/" + "" + "报警" + "-" + date + ".avi");
			if (file.exists()) {
				Intent i = new Intent(PushMessageList.this, AviFilePlayer.class);
				i.putExtra("fileName", camVideoPath + "/" + "" + "报警" + "-" + date + ".avi");
				startActivity(i);
			}
			break;
		// video download finished / refused by the device
		case SYWNetMedia.MSG_DOWNLOAD_FREAMS_OK:
		case SYWNetMedia.MSG_DOWNLOAD_FREAMS_ERROR:
			isdownloading = false;
			// Every row's isdownload flag is cleared, not just the row at playerIndex.
			for (int i=0;i<msg_list.size();i++) {
				Map<String, Object> map1 = msg_list.get(i);
				map1.put("isdownload", false);				
			}
			adapter.notifyDataSetChanged();
			// On success, playback is queued as a MSG_PLAYVIDEO message with the saved row index
			// instead of running in this call.
			if(msg.what == SYWNetMedia.MSG_DOWNLOAD_FREAMS_OK){
				Message msgPlay = Message.obtain();
				msgPlay.what = MSG_PLAYVIDEO;
				msgPlay.arg1 = playerIndex;
				handler.sendMessage(msgPlay);
			}else{
				Toast.makeText(getApplicationContext(), "下载失败!,文件已过期", Toast.LENGTH_SHORT).show();
			}
			break;
		// The listener replaces msg_list with a new list object, so a new adapter is built;
		// notifyDataSetChanged alone would keep showing the old list.
		case 2:
			adapter = new PushMsgListAdapter(PushMessageList.this,
					msg_list,mClient.clientCfg.strcid,handler);
			listView.setAdapter(adapter);
			break;
		// Code 0 only refreshes the rows; falling into default does nothing more.
		case 0:
			adapter.notifyDataSetChanged();
		default:
			break;
		}
	}

	private SSUDPFtp.OnProgressChangeListener mOnProgress = new SSUDPFtp.OnProgressChangeListener() {

		@Override
		public void OnProgressChange(int iStatus, int percent) {
			// Only status 1 imports the list, and only while islist is still set; both -1 and 1 go
			// on to walk the images.
			if(iStatus == -1 || iStatus == 1){
				if (iStatus == 1 && islist) {
					downloadIndex = 0;
					islist = false;
					rtmsglstFileToDatabase();
					msg_list = DataBase.getInstance().getPushMsgList(mClient.clientCfg.strcid);
					handler.sendEmptyMessage(2);
				}
				handler.sendEmptyMessage(0);
				// Skips rows whose image already exists or would land outside the photo folder. On
				// the first transfer that starts, it advances the index and returns, and that
				// transfer's own callback resumes the walk.
				while (downloadIndex < msg_list.size()) {
					String imageName = msg_list.get(downloadIndex).get("imageName").toString();		   	
					File file = new File(camPhotoPath + "/" + imageName);
					if (isInPhotoDir(file) && !file.exists()) {
						if (mftp.downLoadFile(camPhotoPath + "/" + imageName,
							"/mnt/sdmmc/usr/camphoto/" + imageName,0,mOnProgress) == 0) {
							downloadIndex++;
							Log.e("PushMessageList", "downLoadFile:" + imageName);
							return;
						}
					}
					// Reached also when a transfer fails to start, so that image is skipped rather
					// than retried.
					downloadIndex ++;
				}
			}
		}

	};

	/**
	 * Compares canonical paths so names with ".." cannot escape; the added separator stops a
	 * sibling such as "camphoto2" from matching "camphoto". Any IOException counts as outside.
	 */
	private boolean isInPhotoDir(File file) {
		try {
			String base = new File(camPhotoPath).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads fixed-size records the length of rtmsg.buffer and inserts each one. The loop stops at
	 * the first short read, so a trailing partial record is dropped, I/O errors are swallowed, and
	 * the result is always 0.
	 */
	int rtmsglstFileToDatabase(){
		FileInputStream fp=null;
		SSUDPRTMSG rtmsg=null;

		try {
			fp=new FileInputStream(listFileName);
			try {
				rtmsg = new SSUDPRTMSG();
				while (rtmsg.buffer.length == fp.read(rtmsg.buffer)) {
					rtmsg.buffer2member();
					insert2Database(rtmsg);
				}
				fp.close();
			} catch (IOException e) {
			}
		} catch (FileNotFoundException e) {
		}
		return 0;
	}

	int insert2Database(SSUDPRTMSG rtmsg){
			// The three zero arguments are passed unchanged for every imported record.
			DataBase.getInstance().pushMsgInsert(mClient.clientCfg.strcid, rtmsg.file_date, 0, 0, 0,
					rtmsg.type, rtmsg.date, rtmsg.video_offset, rtmsg.msgtext, rtmsg.imageName, rtmsg.videoName);
		return 0;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.textViewBack){
			// Returns result code 32768 to the caller before closing.
			setResult(32768);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Media work is torn down on pause and resumed in onResume, so a video download does not
		// run while this screen is hidden.
		netMedia.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		netMedia.resume();
	}
}
