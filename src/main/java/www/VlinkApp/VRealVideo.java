/*
 * A full-screen live-view Activity for a VLinkClient taken from the launching Intent. onCreate
 * builds the UI and wake lock, then the render, frame buffer, video view and voice objects, and
 * then starts the stream. Drags on the screen become pan or tilt motor commands, and taps toggle
 * the toolbar. The buttons toggle the microphone, the speaker and recording, and take snapshots. A
 * disconnect closes the activity, and onDestroy stops the stream and releases everything in order.
 */
package www.VlinkApp;

import android.app.Activity;
import android.app.Service;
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

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import www.doorway.com.doorway.R;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;
import www.vscomm.net.vlink.VLinkCommand;
import www.vscomm.net.vlink.VLinkParam;
import www.vscomm.net.vlink.VLinkVideo2DView;
import www.vscomm.net.vlink.VLinkVoip;

public class VRealVideo extends Activity implements View.OnClickListener{

	private Handler                     handler;
	private VLinkClient                 vClient;
	private VLinkClientRender 			clientRender;
	private VLinkFrameBuffer            vFrame;

	private VLinkVideo2DView 			videoView;
	private RelativeLayout              layout;
	private VLinkVoip                   vLinkVoip;

	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Holds the size in pixels of the layout after scaling. Drag distances are divided by these
	 * values to get motor rates.
	 */
	private int videoHeight;
	private int videoWidth;

	/**
	 * The handler is unregistered first, so no client event reaches a closing screen. Then the
	 * stream is stopped with startVideoStream(0) before the render is destroyed.
	 */
	private void destroyScreen(){
		vClient.unRegisterEventHandle(handler);
		vLinkVoip.destroy();
		videoView.setShowEnable(false);
		try {clientRender.startVideoStream(0);} catch (JSONException e) {e.printStackTrace();}
		clientRender.destroy();
		releaseSleep();
	}


	private LinearLayout videoLayout;
	/**
	 * hideStatusBar() must run before setContentView(), because Android requires window features
	 * to be requested before content is added.
	 */
	private void uiInit(){
		hideStatusBar();
		setContentView(R.layout.real_view);
		// Holds a full wake lock, released in onPause and taken again in onResume.
		CloseSleep();
		findViewById(R.id.imageButtonRotate).setOnClickListener(this);
		findViewById(R.id.imageButtonExit)  .setOnClickListener(this);
		findViewById(R.id.imageButtonMic)   .setOnClickListener(this);
		findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		findViewById(R.id.imageButtonPhoto) .setOnClickListener(this);
		findViewById(R.id.imageButtonRecord).setOnClickListener(this);
		videoLayout = ((LinearLayout) findViewById(R.id.videoview_tool_layout));
		layout = ((RelativeLayout)findViewById(R.id.videoview));
	}

	private boolean  isMoveing;
	private int      prev_x,prev_y;
	void varinit(){
		isMoveing = false;
		prev_x = 0;
		prev_y = 0;
	}
	/**
	 * Needs layout from uiInit(). The render fills vFrame and the video view draws from it. The
	 * handler is registered before triggerEvent(), so it is already in place for any event that
	 * call produces.
	 */
	void clientInit(){
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				messageProcess(msg);
			}
		};

		vClient     = (VLinkClient) VLinkParam.popParam(getIntent());

		clientRender = new VLinkClientRender(vClient, handler);
		vFrame      = new VLinkFrameBuffer(1024, new byte[]{0x0e,0x0f,0x10});
		clientRender.addFrameBuffer(vFrame);

		videoView   = new VLinkVideo2DView(this,handler,vFrame,dm.widthPixels,dm.heightPixels);
		vLinkVoip   = new VLinkVoip(this,clientRender);

		vClient.registerEventHandle(handler);
		vClient.triggerEvent(handler);
		layout.addView(videoView,0);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

	    lp.setMargins ( 0, 0, 0, 0 );
	    videoView.setLayoutParams(lp);

		// The view is sized for 1280x720 until the video view reports MSG_VIEW_SIZE_CHANGE.
		videoHeight = 720;
		videoWidth = 1280;
		adjVideoViewFrame(videoWidth,videoHeight);
	}

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        uiInit();
        varinit();
		
        clientInit();
		// The stream can only be started after clientInit(), which creates clientRender.
		try {clientRender.startVideoStream(1);} catch (JSONException e) {e.printStackTrace();}
    }
    
	/**
	 * Only disconnect and view-size messages are handled; all others are ignored.
	 */
	void messageProcess(Message  msg){
        msg.getData();
		switch (msg.what){
            case VLinkClient.MSG_DISCONNECTED:
            	finish();
            	break;
            case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE:
            	adjVideoViewFrame(msg.arg1, msg.arg2);
            break;
        }
    }

    /**
     * Scales the video size to fit the screen's shorter side and keeps its aspect ratio. For a
     * landscape 2400x1080 screen and 1280x720 video, the ratio is 1080/720 = 1.5, giving
     * 1920x1080. For a portrait 1080x2400 screen it is 1080/1280 = 0.84375, giving 1080x607. A
     * width below 1 leaves the size unchanged.
     */
    private  void adjVideoViewFrame(int w, int h){
    	if(w < 1)return;
    	DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scrAspectRatio;
		if(dm.widthPixels>dm.heightPixels){
			scrAspectRatio  = (float)dm.heightPixels/h;
		}else {
			scrAspectRatio  = (float)dm.widthPixels/w;
		}
		int neww = (int)(w * scrAspectRatio);
		int newh = (int)(h * scrAspectRatio);

		videoHeight = newh;
		videoWidth  = neww;

		ViewGroup.LayoutParams param = layout.getLayoutParams();
		param.width  = neww;
		param.height = newh;
		layout.setLayoutParams(param);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch-down the start point is recorded and an "RL" command with 0.0 is sent. On
		// release, the net displacement decides between a drag and a tap.
		boolean value = super.onTouchEvent(event);
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				isMoveing = false;
				prev_x = (int) event.getX();
				prev_y = (int) event.getY();
				try {clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL",0.0f));} catch (JSONException e) {e.printStackTrace();}
				break;
			case MotionEvent.ACTION_MOVE:
				isMoveing = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:{
				int dtx = (int) event.getX()-prev_x;
				int dty = (int) event.getY()-prev_y;
				// small drags count as a tap
				if(Math.abs(dtx) <5 && Math.abs(dty)<5){
					isMoveing = false;
				}

				if(isMoveing) {
					isMoveing = false;
					JSONObject json = new JSONObject();
					try {
						float disW = 43;
						// Only the dominant axis is sent, and a tie goes to "UD". The sign follows
						// the drag direction. For 1920x1080, a 960-pixel horizontal drag gives
						// 43*0.5/358 ≈ 0.060. A 540-pixel vertical drag gives disH = 24.1875, so
						// 24.1875*0.5/80 ≈ 0.151.
						float disH = videoHeight * disW/videoWidth;
						if (Math.abs(dtx) > Math.abs(dty)) {
							float rate = disW * ((float) ((double) dtx / videoWidth)) / 358.0f;
							clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL", rate,0));
						} else {
							float rate = disH * ((float) ((double) dty / videoHeight)) / 80.0f;
							clientRender.sendJson(VLinkCommand.deviceMotorCtrl("UD", rate,0));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(View.INVISIBLE == videoLayout.getVisibility()) {
					videoLayout.setVisibility(View.VISIBLE);
				}else{
					videoLayout.setVisibility(View.INVISIBLE);
				}
				break;
			}
			default:
				break;
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imageButtonRotate:
				break;
			case R.id.imageButtonExit:
				finish();
				break;
			case R.id.imageButtonMic:{
                // The button's selected state tracks whether the microphone is on.
                if(v.isSelected()){
                	((ImageButton)v).setImageDrawable(  getResources().getDrawable(R.drawable.videoview_mic));
                	v.setSelected(false);
                	vLinkVoip.microphoneEnable(0);
                }else{
                	((ImageButton)v).setImageDrawable(  getResources().getDrawable(R.drawable.videoview_mic_enable));
                	v.setSelected(true);
                	vLinkVoip.microphoneEnable(1);
                }
                break;
            }
			case R.id.imageButtonPhoto:{
				Calendar c = Calendar.getInstance();
				// Calendar months start at 0, hence the +1. The file is named from the current
				// local time, down to the second.
				String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
				videoView.snapShot(getExternalCacheDir() + "/" + name);
				Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				long[] pat = new long[2];
				pat[0] = 0;
				pat[1] = 50;
				// The pattern waits 0 ms and vibrates for 50 ms, and -1 means it does not repeat.
				vib.vibrate(pat,-1);
				break;
			}
			case R.id.imageButtonPlayback:{
                if(v.isSelected()){
                	((ImageButton)v).setImageDrawable(  getResources().getDrawable(R.drawable.videoview_playback));
                	v.setSelected(false);
                	vLinkVoip.speakEnable(0);
                }else{
                	((ImageButton)v).setImageDrawable(  getResources().getDrawable(R.drawable.videoview_playback_enable));
                	v.setSelected(true);
                	vLinkVoip.speakEnable(1);
                }
                break;
            }
			case R.id.imageButtonRecord:{
				// Starting a recording first calls startVideoStream(2,1) and then opens an .avi
				// file. Stopping only closes the file.
				if(v.isSelected()){
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
					v.setSelected(false);
					videoView.recordClose();
				}else{
					((ImageButton)v).setImageDrawable(  getResources().getDrawable(R.drawable.videoview_record_enable));
					v.setSelected(true);
					try {clientRender.startVideoStream(2,1);} catch (JSONException e) {e.printStackTrace();}
					Calendar c = Calendar.getInstance();
					String name = String.format("%04d%02d%02d-%02d%02d%02d.avi", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
					videoView.recordOpen(getExternalCacheDir() + "/" + name);
				}
			}
			default:
				break;
		}
	}

	private void releaseSleep() {
		// The release is guarded by isHeld(), because releasing a reference-counted wake lock that
		// is not held throws.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private void CloseSleep() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while the video is shown.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}

	private void hideStatusBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window curWindow = this.getWindow();
		curWindow.setFlags(flag, flag);
	}
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Passes the new screen size to the video view after a rotation or another configuration
		// change.
		videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume follows the acquire in onCreate. The isHeld() check stops a second
		// acquire from raising the reference count.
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
		// Pending messages are removed first, so none run against the objects that destroyScreen()
		// tears down.
		handler.removeCallbacksAndMessages(null);
		destroyScreen();
		super.onDestroy();
	}
}
