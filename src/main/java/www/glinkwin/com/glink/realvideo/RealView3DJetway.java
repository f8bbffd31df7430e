/*
 * Shows a device's live video full screen in a SYWRealVideoViewSSUDP3DGL view, using the
 * real_view_jetway layout, with the same touch gestures, wake-lock handling and microphone,
 * playback and record buttons as RealView3D. It also listens on the client's stream: notifications
 * of type -128 are copied, posted to a UI-thread handler and shown as toasts by messageProcess.
 * onCreate registers that listener and then sends a system info request; onDestroy removes it.
 * Here the photo button only vibrates. resetButton and powerButton build 12-byte extended commands
 * for the client.
 */
package www.glinkwin.com.glink.realvideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWMedia.SYWMediaRecord;
import www.glinkwin.com.glink.common.JCType;
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.vscomm.net.vlink.VLinkParam;

public class RealView3DJetway extends Activity implements View.OnClickListener
{

	SSUDPClient mClient;

	SYWRealVideoViewSSUDP3DGL mView;
	FFmpeg decoder;
	
	RelativeLayout layoutVideoView;

	SYWMediaRecord fileRecord;

	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	private Context mCtx;
	private boolean isExit = false;
	private Handler handler;
	// forwards notification messages from the device to the UI thread
	private SSUDPClient.OnStreamRecvedListener mOnStreamRecvedListener = new SSUDPClient.OnStreamRecvedListener()
	{
		
		// Reads mClient.stream directly, so the payload is copied into a new array before posting;
		// the message then holds its own bytes instead of the client's buffer.
		@Override
		public void OnStreamRecved()
		{

			// Once isExit is set, incoming stream data is ignored.
			if(isExit)return;
			// The payload starts 4 bytes into the buffer, so length may be at most buffer.length -
			// 4. With a 1024-byte buffer, up to 1020 bytes are accepted; an empty or longer
			// payload is dropped.
			if (mClient.stream.type == -128 && mClient.stream.length > 0
					&& mClient.stream.length <= mClient.stream.buffer.length - 4)
			{
				byte[] data = new byte[mClient.stream.length];
				System.arraycopy(mClient.stream.buffer, 4, data, 0, mClient.stream.length);
				Bundle b = new Bundle();
				b.putByteArray("msg", data);
				Message msg = Message.obtain();
				msg.setData(b);
				// what = 1 is the only code that messageProcess acts on.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}

	};
 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideStatusBar();
	      //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
		VDevice device = (VDevice)VLinkParam.popParam(getIntent());
		mClient = device.sclient;
		setContentView(R.layout.real_view_jetway);
		videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
		layoutVideoView = (RelativeLayout) findViewById(R.id.videoview);
		
		// Assigned to the field before the listener is registered at the end of onCreate, so the
		// callback never posts through a null handler.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};
		mView = new SYWRealVideoViewSSUDP3DGL(this, handler, mClient, dm.widthPixels, dm.heightPixels);

		layoutVideoView.addView(mView,0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		lp.setMargins(0, 0, 0, 0);
		mView.setLayoutParams(lp);
		// Full wake lock held until onPause releases it; onResume takes it again.
		CloseSleep();
		
		findViewById(R.id.imageButtonExit).setOnClickListener(this);
		findViewById(R.id.imageButtonMic).setOnClickListener(this);
		findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		findViewById(R.id.imageButtonPhoto).setOnClickListener(this);
		findViewById(R.id.imageButtonRecord).setOnClickListener(this);
		// Registered only after the view and handler exist; onDestroy removes it again.
		mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);
		// Sent after registration, so notifications arriving from then on already reach the
		// handler.
		getInfo();
	}
	
	private void getInfo()
	{
		
		// The request is a text line ending in a newline, passed through sendTranSmitString.
		mClient.sendTranSmitString("<Read-Info> system\n");
		
	}
	
	private void resetButton(int press)
	{
		// Three 4-byte integers at offsets 0, 4 and 8: a fixed command word, the button code 0x80
		// and the press value. Byte order is whatever JCType.int2byte writes.
		byte [] buffer = new byte[12];
		JCType.int2byte(0x03001000, buffer, 0);
		JCType.int2byte(0x80, buffer, 4);
		JCType.int2byte(press, buffer, 8);
		mClient.sendExtCommand(buffer, buffer.length);
	}
	private void powerButton(int press)
	{
		byte [] buffer = new byte[12];
		JCType.int2byte(0x03001000, buffer, 0);
		// Same layout as resetButton; only the button code 0xda differs.
		JCType.int2byte(0xda, buffer, 4);
		JCType.int2byte(press, buffer, 8);
		mClient.sendExtCommand(buffer, buffer.length);
	}
	void messageProcess(Message msg)
	{
		Bundle b = msg.getData();
		if (msg.what == 1)
		{
			// The bytes become text in the platform default charset and are shown as a long toast.
			// This runs on the UI thread because the handler was created there.
			String rmsg = new String(b.getByteArray("msg"));
			Toast.makeText(this, rmsg, Toast.LENGTH_LONG).show();
		}
	}
	
   private LinearLayout videoLayout;
   private boolean isMoveing = false;
   private float prev_x = 0, prev_y = 0,prev_rx = 0, prev_ry = 0;
   private long touchDate = 0;
   private int showmode = 0; 
   private int doubleClick = 0;
    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean value = super.onTouchEvent(event);
		
		int action = event.getAction();
		Date dt = new Date();
		Long time;
		switch (action)
		{
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:	
			float dtx = event.getX() - prev_x;
			float dty = event.getY() - prev_y;
			// A release with under 100 px of horizontal travel is treated as a tap, not a fling.
			if(Math.abs(dtx) < 100)
				isMoveing = false;
			if(isMoveing)
			{				
				isMoveing = false;
				Long curtm = dt.getTime();
				// Fling speed is pixels per millisecond since the press. 120 px in 100 ms gives
				// 1.2, not above 1.5, so rotation is reset to 0; a faster fling sets 0.01,
				// positive for a leftward drag and negative for a rightward one.
				if((Math.abs(dtx) / (curtm - touchDate)) > 1.5) {
					if(dtx < 0)
						mView.setRotate(0.01f);
					else
						mView.setRotate(-0.01f);					
				}
				else {
					mView.setRotate(0f);
				}
			} else {
				// 4 equals View.INVISIBLE; each tap flips the toolbar between shown and hidden.
				if (4 == videoLayout.getVisibility())
					videoLayout.setVisibility(View.VISIBLE);
				else
				       videoLayout.setVisibility(View.INVISIBLE);
			}
			break;
			
		case MotionEvent.ACTION_DOWN:
			time = dt.getTime();
			// a second press within 300 ms toggles the display mode
			if(time - touchDate < 300) {
				if(showmode == 0) {
					showmode = 1;
					// showmode tracks which message went last to the view's handler.
					mView.UIhandelr.sendEmptyMessage(SYWRealVideoViewSSUDP3DGL.SHOW_3D_MODE);
				} else {
					showmode = 0;
					mView.UIhandelr.sendEmptyMessage(SYWRealVideoViewSSUDP3DGL.SHOW_ORG_MODE);
				}
			}
			// Stamped on every press; the release test uses it too, so fling speed counts from the
			// press.
			touchDate = time;
			isMoveing = false;
			prev_x = event.getX();
            prev_y = event.getY();
            
            // The move reference starts at the press point and then follows each move event.
            prev_rx = prev_x;
            prev_ry = prev_y;
			break;
			
		case MotionEvent.ACTION_MOVE:
			isMoveing = true;
			dtx = event.getX() - prev_rx;
			dty = event.getY() - prev_ry;
			// Each move passes half its step, e.g. 30 px becomes 15.
			mView.touchMoved(dtx / 2,dty / 2);
			prev_rx = event.getX();
			prev_ry = event.getY();
			break;
		}
		
		return value;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imageButtonExit:
			finish();
			break;

		case R.id.imageButtonMic:
			// The selected state holds the on/off flag, and the icon follows it.
			if (v.isSelected())
			{
				((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_mic));
				v.setSelected(false);
				mView.enableMicrophone(false);
			}
			else
			{
				((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_mic_enable));
				v.setSelected(true);
				mView.enableMicrophone(true);
			}
			break;

		case R.id.imageButtonPlayback:
			if (v.isSelected())
			{
				((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_playback));
				v.setSelected(false);
				mView.enableVoice(false);
			}
			else
			{
				((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_playback_enable));
				v.setSelected(true);
				mView.enableVoice(true);
			}
			break;
		case R.id.imageButtonPhoto:
			// Here the photo button only gives a 50 ms vibration; no image is saved.
			Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			long[] pat = { 0, 50};
			vib.vibrate(pat, -1);
			break;
		case R.id.imageButtonRecord:
			if (v.isSelected()) {
				((ImageButton) v).setImageDrawable(this.getResources()
						.getDrawable(R.drawable.videoview_record));
				v.setSelected(false);
				mView.fileRecorderClose();
			} else {
				((ImageButton) v).setImageDrawable(this.getResources()
						.getDrawable(R.drawable.videoview_record_enable));
				v.setSelected(true);
				Calendar c2 = Calendar.getInstance();
				// The file name is local time as yyyyMMdd-HHmmss, with the zero-based month raised
				// by one.
				String filename = String.format("%04d%02d%02d-%02d%02d%02d.avi",c2.get(Calendar.YEAR),c2.get(Calendar.MONTH)+1,c2.get(Calendar.DAY_OF_MONTH),c2.get(Calendar.HOUR_OF_DAY),c2.get(Calendar.MINUTE),c2.get(Calendar.SECOND));      										
				// On failure the button is put back to its idle icon and unselected state.
				if(!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid)+"/"+filename)){
					((ImageButton) v).setImageDrawable(this.getResources()
							.getDrawable(R.drawable.videoview_record));
					v.setSelected(false);
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void releaseSleep()
	{
		// Guarded so that release is not called on a lock that is not held.
		if (wakeLock.isHeld())
		{
			wakeLock.release();
		}
	}

	private void CloseSleep()
	{
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A full wake lock that keeps the screen bright. It is created only here, so onResume
		// relies on onCreate having run first.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}
	/**
	 * 隐藏状态栏
	 */
	private void hideStatusBar(){
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		//设置全屏
		Window curWindow = getWindow();
		curWindow.setFlags(flag, flag);
	} 
	/**
	 * 横竖屏切换时改变尺寸
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read again because a rotation swaps the screen's width and height.
        int W = dm.widthPixels;//宽
        int H = dm.heightPixels;//高
        
	      //改变surfaceview容器大小
        ViewGroup.LayoutParams v = mView.getLayoutParams();
        v.width = W;
        v.height = H;
        layoutVideoView.setLayoutParams(v);
        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        param.width = W;
        param.height = H;
        layoutVideoView.setLayoutParams(param); 
        // The new size reaches the view only through viewAdjust.
        mView.viewAdjust(W,H);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-acquires only when onPause has let the lock go.
		if (!wakeLock.isHeld())
		{
			wakeLock.acquire();
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		releaseSleep();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removed after super.onDestroy. Until then, notifications can still arrive after onPause
		// and raise toasts.
		mClient.removeOnStreamRecvedListener(mOnStreamRecvedListener);
		releaseSleep();
	}


}
