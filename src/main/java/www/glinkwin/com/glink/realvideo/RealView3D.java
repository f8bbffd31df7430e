/*
 * Shows a device's live video full screen in a SYWRealVideoViewSSUDP3DGL view fed by the
 * SSUDPClient taken from the starting intent, and turns touches and toolbar buttons into calls on
 * that view. A drag moves the picture through touchMoved, a fast horizontal fling sets a spin with
 * setRotate, a double tap switches between two display modes, and a plain tap shows or hides the
 * toolbar. The buttons toggle the microphone, sound playback and recording, or save a snapshot.
 * onCreate creates and takes a full wake lock; onPause releases it and onResume takes it again.
 */
package www.glinkwin.com.glink.realvideo;

import android.app.Activity;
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

import java.util.Calendar;
import java.util.Date;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWMedia.SYWMediaRecord;
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.vscomm.net.vlink.VLinkParam;

public class RealView3D extends Activity implements View.OnClickListener
{

	SSUDPClient mClient;

	SYWRealVideoViewSSUDP3DGL mView;
	FFmpeg decoder;
	
	RelativeLayout layoutVideoView;

	SYWMediaRecord fileRecord;

	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	
	private boolean isExit = false;
    private boolean isMoveing = false;
    private float prev_x = 0, prev_y = 0,prev_rx = 0, prev_ry = 0;
    private long touchDate = 0;
    private int showmode = 0; 
	private int doubleClick = 0;
	
 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform accepts requestWindowFeature only
		// before the window's content is set.
		hideStatusBar();
	      //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
		// The device handed over with the intent supplies the client, whose strcid also names the
		// snapshot and recording folders.
		VDevice device = (VDevice)VLinkParam.popParam(getIntent());
		mClient = device.sclient;
		setContentView(R.layout.real_view);
		videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
		layoutVideoView = (RelativeLayout) findViewById(R.id.videoview);
		
		// Created here on the UI thread and handed to the view, so its messages run on this
		// thread; messageProcess ignores all of them in this activity.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};
		// The view is built with the screen size read above; onConfigurationChanged later passes
		// any new size through viewAdjust.
		mView = new SYWRealVideoViewSSUDP3DGL(this, handler, mClient, dm.widthPixels, dm.heightPixels);

		// Index 0 puts the video first among the layout's children, so the toolbar and buttons
		// from the layout file are drawn over it.
		layoutVideoView.addView(mView,0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		lp.setMargins(0, 0, 0, 0);
		mView.setLayoutParams(lp);
		// Holds a full wake lock while the activity is in the foreground. onPause releases it and
		// onResume takes it again.
		CloseSleep();
		
		findViewById(R.id.imageButtonExit).setOnClickListener(this);
		findViewById(R.id.imageButtonMic).setOnClickListener(this);
		findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		findViewById(R.id.imageButtonPhoto).setOnClickListener(this);
		findViewById(R.id.imageButtonRecord).setOnClickListener(this);
	}
	
	void messageProcess(Message msg)
	{
	}
	
   private LinearLayout videoLayout;
 
    
    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The base handler's result is returned as is; the gesture logic below never changes it.
		boolean value = super.onTouchEvent(event);
		
		int action = event.getAction();
		Date dt = new Date();
		Long time;
		switch (action)
		{
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:	
			// Distance is measured from the press point saved on ACTION_DOWN, not from the last
			// move.
			float dtx = event.getX() - prev_x;
			float dty = event.getY() - prev_y;
			// Less than 100 px of horizontal travel counts as a tap even if move events arrived,
			// so small jitter does not start a spin.
			if(Math.abs(dtx) < 100)
				isMoveing = false;
			if(isMoveing)
			{				
				isMoveing = false;
				Long curtm = dt.getTime();
				// Speed is pixels per millisecond since the press: 300 px in 150 ms gives 2.0,
				// above 1.5, so a leftward fling sets +0.01 and a rightward one -0.01. A zero time
				// gap gives float infinity, which also counts as fast.
				if((Math.abs(dtx) / (curtm - touchDate)) > 1.5) {
					if(dtx < 0)
						mView.setRotate(0.01f);
					else
						mView.setRotate(-0.01f);					
				}
				else {
					// A slow drag ends with rotation set to 0, which stops any earlier spin.
					mView.setRotate(0f);
				}
			} else {
				// 4 is View.INVISIBLE. Each tap flips the toolbar, so both taps of a double tap
				// flip it and leave it as it was.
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
					// The mode change is posted to the view's own handler rather than applied
					// directly; showmode only records which message was sent last.
					mView.UIhandelr.sendEmptyMessage(SYWRealVideoViewSSUDP3DGL.SHOW_3D_MODE);
				} else {
					showmode = 0;
					mView.UIhandelr.sendEmptyMessage(SYWRealVideoViewSSUDP3DGL.SHOW_ORG_MODE);
				}
			}
			// touchDate is stamped on every press, so it serves both the 300 ms double-tap test
			// and the fling speed on release; a third quick tap toggles the mode again.
			touchDate = time;
			isMoveing = false;
			prev_x = event.getX();
            prev_y = event.getY();
            
            // prev_rx and prev_ry follow the last move point for per-event deltas, while prev_x
            // and prev_y stay at the press point for the release test.
            prev_rx = prev_x;
            prev_ry = prev_y;
			break;
			
		case MotionEvent.ACTION_MOVE:
			isMoveing = true;
			dtx = event.getX() - prev_rx;
			dty = event.getY() - prev_ry;
			// Half of each finger step is applied: a 40 px move passes 20 to touchMoved.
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
			// The button's selected state is the only record of whether the feature is on; the
			// icon is swapped to match.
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
			Calendar c = Calendar.getInstance();
			// Local time as yyyyMMdd-HHmmss; Calendar.MONTH is zero-based, hence the +1. Two
			// snapshots within the same second get the same name.
			String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
			mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid )+"/"+name);
			Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// No delay, then 50 ms of vibration; -1 plays the pattern once.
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
				String filename = String.format("%04d%02d%02d-%02d%02d%02d.avi",c2.get(Calendar.YEAR),c2.get(Calendar.MONTH)+1,c2.get(Calendar.DAY_OF_MONTH),c2.get(Calendar.HOUR_OF_DAY),c2.get(Calendar.MINUTE),c2.get(Calendar.SECOND));      										
				// If fileRecorder reports failure, the button goes back to its unselected icon, so
				// it never shows a recording that did not start.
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
		// The check keeps release from running on a lock that is not held, which the platform
		// rejects with an exception; onPause and onDestroy both call this.
		if (wakeLock.isHeld())
		{
			wakeLock.release();
		}
	}

	private void CloseSleep()
	{
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while held. The lock is created
		// only here, so wakeLock is null until onCreate has run this.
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
        // The size is read again because rotation swaps width and height, e.g. 1920 x 1080 becomes
        // 1080 x 1920.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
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
        // The view is told the new size after the layout parameters have been resized.
        mView.viewAdjust(W,H);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Right after onCreate the lock is already held, so this acquires it only when returning
		// from onPause.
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
		// Released before super.onDestroy; the held check makes this do nothing when onPause
		// already released the lock.
		releaseSleep();
		super.onDestroy();
	}


}
