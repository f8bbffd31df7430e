/*
 * Shows a camera's live video full screen and turns touches and toolbar buttons into commands for
 * the device. The video view is built on the device's client and reports frame sizes back through
 * a handler, which the activity uses to fit the video layout to the screen. Touches that no child
 * view takes reach onTouchEvent: a short tap toggles the controls, and a drag sends a motor
 * command along one axis. The buttons toggle microphone, sound, recording, rotation and full
 * screen, take a snapshot, or exit. A full wake lock is held between resume and pause.
 */
package www.glinkwin.com.glink.realvideo;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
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

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWMedia.SYWMediaRecord;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.vscomm.net.vlink.VLinkParam;

public class RealView extends Activity implements View.OnClickListener{

	FFmpeg decoder;
	SYWRealVideoViewSSUDP2DGL mView;
	SSUDPClient mClient;
	private LinearLayout videoLayout;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private boolean isExit = false;
	private boolean isMoveing = false;
	private int prev_x;
	private int prev_y;
	private boolean fullScreen = false;
	RelativeLayout layoutVideoView;
	SYWMediaRecord fileRecord;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because requestWindowFeature in the older-platform
		// branch is only allowed before content is set.
		hideStatusBar();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		VDevice device = (VDevice)VLinkParam.popParam(getIntent());
		mClient = device.sclient;

		setContentView(R.layout.real_view);

		videoLayout =(LinearLayout) findViewById(R.id.videoview_tool_layout);
		
		layoutVideoView = (RelativeLayout)findViewById(R.id.videoview);
		
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};

		mView = new SYWRealVideoViewSSUDP2DGL(this,handler,mClient,dm.widthPixels,dm.heightPixels);
		layoutVideoView.addView(mView,0);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0,0,0,0);
		mView.setLayoutParams(lp);

		// Sizes the layout for a 1280x960 frame until the video view reports the real size.
		adjVideoViewFrame(1280,960);

		CloseSleep();
		
		findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
		findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageButtonRotate).setOnClickListener(this);
		findViewById(R.id.imageButtonExit).setOnClickListener(this);
		findViewById(R.id.imageButtonMic).setOnClickListener(this);
		findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		findViewById(R.id.imageButtonPhoto).setOnClickListener(this);
		findViewById(R.id.imageButtonRecord).setOnClickListener(this);
		
	}

	/**
	 * Only what 1 is handled, with the frame width in arg1 and the height in arg2.
	 */
	void messageProcess(Message msg)
	{
		Bundle bundle = msg.getData();
		
		switch(msg.what){
		case 1 :
			adjVideoViewFrame(msg.arg1,msg.arg2);
			break;
		}
	}

	/**
	 * Touch-down records the start point and sends motorMotion(0,0). Up or cancel measures the
	 * drag and chooses between a tap and a motor command.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触屏事件
		
		boolean value = super.onTouchEvent(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMoveing = false;
				prev_x = (int)event.getX();
				prev_y = (int)event.getY();
				mClient.motorMotion(0,(byte)0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int dtx = (int)event.getX() - prev_x;
				int dty = (int)event.getY() - prev_y;

				// A release within 5 pixels of the start on both axes counts as a tap, even if
				// move events arrived.
				if((Math.abs(dtx) < 5) && (Math.abs(dty) < 5)){
					isMoveing = false;
				}

				// A tap toggles the full-screen button here and the tool layout below.
				if(isMoveing == false){

					if(findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE){
						findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
					}
					else{
						findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
					}
				}

				if(isMoveing == true){
					isMoveing = false;

					// Only the larger axis is sent, with code 0 for horizontal and 1 for vertical.
					// A drag from (100,200) to (160,210) gives dtx 60 and dty 10, so it sends
					// motorMotion(60,0).
					if(Math.abs(dtx) > Math.abs(dty) ){
						mClient.motorMotion(dtx,(byte)0);
					}
					else{
						mClient.motorMotion(dty,(byte)1);
					}
				}else{
					if(View.INVISIBLE == videoLayout.getVisibility()){
						videoLayout.setVisibility(View.VISIBLE);
					}else{
						videoLayout.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Any move event marks the gesture as a drag; the 5-pixel test on release can turn
				// it back into a tap.
				isMoveing = true;
				break;
		}

		return value;
	}

	/**
	 * Keeps the aspect ratio, filling the screen height in landscape and the width in portrait. A
	 * 1280x960 frame gives scale 1.125 and 1440x1080 on a 1920x1080 screen, and 0.84375 and
	 * 1080x810 on a 1080x1920 screen. A width below 1 is skipped.
	 */
	private void adjVideoViewFrame(int w,int h) {
		if(w < 1)
			return;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scale;
		if(dm.widthPixels > dm.heightPixels) {
			scale = (float)dm.heightPixels / (float)h;
		}else{
			scale = (float)dm.widthPixels / (float)w;
		}
		int neww = (int)((float)w* scale);
		int newh = (int)((float)h* scale);
		ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
		param.width = neww;
		param.height = newh;
		layoutVideoView.setLayoutParams(param);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.imageButtonExit:{
				finish();
				break;
			}
			// Entering full screen hides the toolbar and requests landscape, and leaving it shows
			// the toolbar and requests portrait. The screen size read afterwards goes to the video
			// view.
			case R.id.imageButtonFullScreen:{
				if(fullScreen == true){
					fullScreen = false;
					findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					fullScreen = true;
					findViewById(R.id.toolbar).setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				mView.screenSizeChangeed(dm.widthPixels,dm.heightPixels);
			}break;
			case R.id.imageButtonMic:{
				// The button's selected state records whether the microphone is on, and its image
				// follows that state.
				if(v.isSelected()){
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
					v.setSelected(false);
					mView.enableMicrophone(false);
				}
				else{
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
					v.setSelected(true);
					mView.enableMicrophone(true);
				}
				break;
			}
			case R.id.imageButtonPhoto:{
				Calendar c = Calendar.getInstance();
				// Names follow year, month, day, hour, minute, second. Calendar.MONTH is
				// zero-based, hence the +1.
				String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,
						c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
				mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/" + name);
				Vibrator vib = (Vibrator)this.getSystemService(Service.VIBRATOR_SERVICE);
				// No delay, then a 50 ms buzz; -1 means the pattern does not repeat.
				long[] pat = {0,50};	
				vib.vibrate(pat, -1);
				break;
			}
			case R.id.imageButtonPlayback:{
				// Selected means sound output is on; each tap flips both the state and the image.
				if(v.isSelected()){
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
					v.setSelected(false);
					mView.enableVoice(false);
				}
				else{
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
					v.setSelected(true);
					mView.enableVoice(true);
				}
				break;
			}
			case R.id.imageButtonRecord:{
				// Selected means a recording is open, and the next tap closes it.
				if(v.isSelected()){
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
					v.setSelected(false);
					mView.fileRecorderClose();
				}
				else{
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
					v.setSelected(true);
					Calendar c = Calendar.getInstance();
					String name = String.format("%04d%02d%02d-%02d%02d%02d.avi",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,
							c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
					// If the recorder does not start, the button goes back to its unselected image
					// and state, so the next tap tries again.
					if(!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/" + name)){
						((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
						v.setSelected(false);
					}
				}
				break;
			}
			case R.id.imageButtonRotate:{
				// Rotation flips between 0 and 1, shown as 0 or 180 degrees, and the new value is
				// saved for this device's id in the database.
				if(mClient.device.rotate == 0){
					mClient.device.rotate = 1;
					mView.setRotate(180.0f);
				}
				else{
					mClient.device.rotate = 0;
					mView.setRotate(0.0f);
				}

				DataBase.getInstance().updateDevice(mClient.clientCfg.strcid,String.format("routate=%d",mClient.device.rotate));
				break;
			}
		}
	}


	/**
	 * Both onPause and onDestroy call this, and releasing an unheld reference-counted lock throws,
	 * hence the check.
	 */
	private void releaseSleep() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private void CloseSleep() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}


	private void hideStatusBar() {

		// From KitKat on, the bars are made see-through instead of hidden. From API 21 the
		// translucent flags are cleared again, and the layout is drawn behind transparent status
		// and navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //透明导航栏
			if (Build.VERSION.SDK_INT >= 21) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
				getWindow().addFlags(Integer.MIN_VALUE);
				getWindow().setStatusBarColor(Color.TRANSPARENT);
				getWindow().setNavigationBarColor(Color.TRANSPARENT);

				// Lets the first content child fit system windows so it is padded clear of the
				// bars. The null check covers the case where no content has been set yet, as when
				// this runs from onCreate before setContentView.
				ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
				View childView = contentView.getChildAt(0);
				if (childView != null) {
					childView.setFitsSystemWindows(true);
				}
			}
		}else{
			// Older platforms get a window with no title bar, set to full screen.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if(1==1)
			{
				final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				//请求全屏
				final Window curWindow = getWindow();
				curWindow.setFlags(flag, flag);
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		DisplayMetrics dm = new DisplayMetrics();
		// After a configuration change such as the rotation requested above, the current screen
		// size goes to the video view's viewAdjust.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mView.viewAdjust(dm.widthPixels,dm.heightPixels);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lock is already held right after onCreate, so this keeps a second acquire from
		// stacking on the count.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseSleep();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseSleep();
	}
}
