/*
 * Shows live video from a device taken from the launching intent and offers toolbar controls for
 * talk, listen, snapshot, record, rotation and full screen. onCreate must call uiInit before
 * clientInit, because clientInit adds the video view to the layout that uiInit inflates.
 * clientInit builds the render, the two frame buffers, the video view and the voip object around
 * one Handler, which sends every event to messageProcess. Touches on the video either toggle the
 * toolbar or send motor commands. The wake lock is held while resumed, and the rotation is stored
 * per device in DataBase.
 */
package www.VlinkApp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Menu;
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
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;
import www.vscomm.net.vlink.VLinkCommand;
import www.vscomm.net.vlink.VLinkParam;
import www.vscomm.net.vlink.VLinkVideo2DView;
import www.vscomm.net.vlink.VLinkVoip;

public class VRealView extends Activity implements View.OnClickListener {
	private VDevice vDevice;
	private VLinkClientRender clientRender;
	private VLinkVideo2DView videoView;
	RelativeLayout layoutVideoView;
	private LinearLayout videoLayout;
	private VLinkFrameBuffer vFrame;
	private VLinkFrameBuffer jsonFrame;
	private boolean isExit = false;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private VLinkClient vClient;
	private Handler handler;
	private VLinkVoip vLinkVoip;

	private final int MSG_GET_RFCONFIG = 12;
	private int get_rf_config_cnt;
	/**
	 * Only 0 or 180. It is loaded per device in onCreate, flipped by the rotate button and saved
	 * in onPause.
	 */
	private int rotate = 0;
	/**
	 * Set by any ACTION_MOVE. touchEvent clears it again when the finger ends near where it
	 * started.
	 */
	private boolean isMoveing = false;
	private int prev_x, prev_y;
	private boolean fullScreen = false;
	/**
	 * These hold the on-screen size of the video layout, written by adjVideoViewFrame, not the
	 * stream size. touchEvent divides swipe distances by them.
	 */
	private int videoWidth, videoHeight;

	/**
	 * hideStatusBar runs before setContentView because Android requires requestWindowFeature to be
	 * called before content is set.
	 */
	private void uiInit() {
		hideStatusBar();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.real_view_vlink);

		videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);

		layoutVideoView = (RelativeLayout) this
				.findViewById(R.id.videoviewsmartdoor);

		this.findViewById(R.id.imageButtonRotate).setOnClickListener(this);
		this.findViewById(R.id.imageButtonMic).setOnClickListener(this);
		this.findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		this.findViewById(R.id.imageButtonExit).setOnClickListener(this);
		this.findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
		((ImageButton) this.findViewById(R.id.imageButtonPhoto))
				.setOnClickListener(this);
		((ImageButton) this.findViewById(R.id.imageButtonRecord))
				.setOnClickListener(this);

		CloseSleep();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// clientInit creates handler and videoView, which the lines below use, so it must run
		// after uiInit and before them.
		uiInit();
		clientInit();
		varinit();

		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchEvent(event);
				return true;
			}
		});

		// The rotation is restored under the device's strcid key, the same key onPause writes to.
		rotate = DataBase.getDeviceValueInt(VRealView.this,
				vDevice.device.strcid, "rotate");
		videoView.setRotate(rotate);

		handler.sendEmptyMessage(MSG_GET_RFCONFIG);
	}

	/**
	 * Stops the stream, hides the view and unregisters the handler so no further events reach
	 * messageProcess. It then destroys voip, which was built on clientRender, before the render
	 * itself.
	 */
	private void destroyScreen() {

		try {
			clientRender.startVideoStream(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		videoView.setShowEnable(false);
		vClient.unRegisterEventHandle(handler);
		vLinkVoip.destroy();
		clientRender.destroy();
	}

	void varinit() {
		isMoveing = false;
		prev_x = 0;
		prev_y = 0;
		get_rf_config_cnt = 8;
	}

	void clientInit() {
		// The VDevice comes from the intent, and its vLinkClient is the connection used for every
		// later call.
		vDevice = (VDevice) VLinkParam.popParam(getIntent());
		vClient = vDevice.vLinkClient;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Created on the UI thread, so handleMessage and messageProcess run there and may touch
		// views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				messageProcess(msg);
			}
		};
		clientRender = new VLinkClientRender(vClient, handler);

		// The do/while(false) runs its body exactly once and only groups the setup steps.
		do {
			byte[] frameTypes = { (byte) 0x0e, (byte) 0x0f,
					(byte) 0x10 };
			// vFrame collects the three video frame types and is the buffer videoView draws from.
			vFrame = new VLinkFrameBuffer(1024,
					frameTypes);
			// jsonFrame takes the single other frame type. messageProcess empties it on each
			// MSG_ONDATA.
			byte[] frame_recv_json = { (byte) 0x90 };
			jsonFrame = new VLinkFrameBuffer(
					8, frame_recv_json);

			clientRender.addFrameBuffer(vFrame);
			clientRender.addFrameBuffer(jsonFrame);
			videoView = new VLinkVideo2DView(this, handler, vFrame,
					dm.widthPixels, dm.heightPixels);
			vLinkVoip = new VLinkVoip(this, clientRender);
			vClient.registerEventHandle(handler);
			vClient.triggerEvent(handler);
		} while (false);
		// Index 0 puts the video beneath the layout's other children, so the toolbars draw on top
		// of it.
		layoutVideoView.addView(videoView, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		videoView.setLayoutParams(lp);
		// A 1280x720 size lays out the view until MSG_VIEW_SIZE_CHANGE reports the real size.
		videoHeight = 720;
		videoWidth = 1280;
		adjVideoViewFrame(videoWidth, videoHeight);
		try {
			// The same arguments are used when leaving full screen and when recording starts. Full
			// screen uses (0,1).
			clientRender.startVideoStream(
					2,1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void releaseSleep() {
		// Checked first because releasing a reference-counted wake lock that is not held throws.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private void CloseSleep() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock has no timeout, so the screen stays on until onPause releases it; onResume takes
		// it again.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}

	private void hideStatusBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		final Window curWindow = getWindow();
		curWindow.setFlags(flag, flag);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}

	@Override
	protected void onDestroy() {
		isExit = true;
		// Pending messages are dropped before teardown so messageProcess cannot run against
		// destroyed objects.
		handler.removeCallbacksAndMessages(null);
		releaseSleep();
		destroyScreen();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseSleep();
		// Saved on every pause, so a toggle survives even if onDestroy never runs.
		DataBase.saveDeviceValue(VRealView.this, vDevice.device.strcid,
				"rotate", rotate);

	}

	public boolean touchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoveing = false;
			prev_x = (int) event.getX();
			prev_y = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			isMoveing = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int dtx = (int) event.getX() - prev_x;
			int dty = (int) event.getY() - prev_y;
			// Movement under 5 px on both axes counts as a tap, even if MOVE events arrived. For
			// example, down at (100,100) and up at (103,98) give dtx 3 and dty -2, which is a tap.
			if (Math.abs(dtx) < 5 && Math.abs(dty) < 5) {
				isMoveing = false;
			}

			// a tap toggles the toolbar
			if (!isMoveing) {
				if (findViewById(R.id.toolbarTop).getVisibility() == View.VISIBLE) {
					findViewById(R.id.toolbarTop).setVisibility(View.GONE);
				} else {
					findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
				}
			}

			// a swipe turns the camera motor along the dominant axis
			if (isMoveing) {
				isMoveing = false;
				JSONObject json;
				try {

					json = new JSONObject();

					// The vertical span is scaled from 43 by the view's aspect ratio. For a
					// 1080x607 view, degv = 43*607/1080 ≈ 24.2, and a 540 px horizontal swipe
					// gives rate 0.5 and angle 43*0.5/358 ≈ 0.060.
					float degh = 43;
					float degv = degh * videoHeight / videoWidth;

					// The larger displacement picks the axis. On equal values the vertical branch
					// is taken.
					if (Math.abs(dtx) > Math.abs(dty)) {
						float rate = (float) dtx / (float) videoWidth;
						float angle = degh * rate / 358f;
						clientRender.sendJson(VLinkCommand.deviceMotorCtrl(
								"RL", angle, 0));
					} else {
						float rate = (float) dty / (float) videoHeight;
						float angle = degv * rate / 80f;
						clientRender.sendJson(VLinkCommand.deviceMotorCtrl(
								"UD", angle, 0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonFullScreen: {
			// Entering full screen hides the toolbar, requests landscape and restarts the stream
			// with (0,1). Leaving reverses each step and uses (2,1).
			if (!fullScreen) {
				fullScreen = true;
				findViewById(R.id.toolbarTop).setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				try {
					clientRender.startVideoStream(
									0,1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				fullScreen = false;
				findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try {
					clientRender.startVideoStream(
									2,1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The view is resized to the display metrics read here.
			videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
		}
			break;
		case R.id.imageButtonExit:
			finish();
			break;
		case R.id.imageButtonMic:
			// The button's selected state is the only record of whether the microphone is on.
			if (v.isSelected()) {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(
						R.drawable.videoview_mic));
				v.setSelected(false);
				vLinkVoip.microphoneEnable(0);
			} else {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(
						R.drawable.videoview_mic_enable));
				v.setSelected(true);
				vLinkVoip.microphoneEnable(1);
			}
			break;
		case R.id.imageButtonPlayback:
			// The playback toggle works like the mic toggle but switches the speaker.
			if (v.isSelected()) {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(
						R.drawable.videoview_playback));
				v.setSelected(false);
				vLinkVoip.speakEnable(0);
			} else {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(
						R.drawable.videoview_playback_enable));
				v.setSelected(true);
				vLinkVoip.speakEnable(1);
			}
			break;
		case R.id.imageButtonPhoto:
			Calendar c = Calendar.getInstance();
			// One is added to the month because Calendar months start at 0. Zero padding keeps the
			// names sortable.
			String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
					c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					c.get(Calendar.SECOND));
			videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/"
					+ name);
			Vibrator vib = (Vibrator) this
					.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pat = { 0, 50 };
			// The pattern is no delay, then 50 ms of vibration; -1 means it does not repeat.
			vib.vibrate(pat, -1);
			break;
		case R.id.imageButtonRecord:
			// Deselecting only changes the icon. Selecting restarts the stream with (2,1) and
			// builds a timestamped .avi name in the snapshot format.
			if (v.isSelected()) {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(
						R.drawable.videoview_record));
				v.setSelected(false);
			} else {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(
						R.drawable.videoview_record_enable));
				v.setSelected(true);
				try {
					clientRender.startVideoStream(
									2,1);
					Calendar cc = Calendar.getInstance();
					String rname = String.format("%04d%02d%02d-%02d%02d%02d.avi",
							cc.get(Calendar.YEAR), cc.get(Calendar.MONTH) + 1,
							cc.get(Calendar.DAY_OF_MONTH),
							cc.get(Calendar.HOUR_OF_DAY), cc.get(Calendar.MINUTE),
							cc.get(Calendar.SECOND));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.imageButtonRotate: {
			// Each press alternates between 0 and 180 degrees.
			if (rotate == 0) {
				rotate = 180;
			} else {
				rotate = 0;
			}
			videoView.setRotate(rotate);
		}
			break;
		}
	}

	void messageProcess(Message msg) {
		msg.getData();
		switch (msg.what) {
		// The new width comes in arg1 and the height in arg2.
		case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE:
			adjVideoViewFrame(msg.arg1, msg.arg2);
			break;
		// Closing the activity leads to onDestroy, which releases the lock and tears down the
		// stream.
		case VLinkClient.MSG_DISCONNECTED:
			finish();
			break;
		// The view is enabled only once a frame has been drawn, and destroyScreen disables it
		// again.
		case VLinkVideo2DView.MSG_ONDRAW:
			videoView.setShowEnable(true);
			break;
		case VLinkClientRender.MSG_ONDATA: {
			// drain and discard received command frames
			while (true) {
				VLinkFrameBuffer.Frame frame = jsonFrame.get();
				if (null == frame)
					break;
				jsonFrame.free();
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Sizes layoutVideoView and records the result in videoWidth/videoHeight. In full screen it
	 * fills the display, with the longer side as width. Otherwise it fits the stream by height on
	 * a landscape display and by width on a portrait one. For example, a 1280x720 stream on a
	 * 1080x1920 portrait display gives scale 0.84375, so the view is 1080x607.
	 */
	private void adjVideoViewFrame(int width, int height) {

		// A width below 1 leaves the layout unchanged. This happens before any valid size has been
		// reported.
		if (width < 1) {
			return;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
		int neww, newh;

		if (fullScreen) {
			if (dm.widthPixels > dm.heightPixels) {
				neww = dm.widthPixels;
				newh = dm.heightPixels;
			} else {
				neww = dm.heightPixels;
				newh = dm.widthPixels;
			}
		} else {
			float scale;
			if (dm.widthPixels > dm.heightPixels) {
				scale = (float) dm.heightPixels / (float) height;
			} else {
				scale = (float) dm.widthPixels / (float) width;
			}
			neww = (int) (width * scale);
			newh = (int) (height * scale);
		}
		videoWidth = neww;
		videoHeight = newh;
		param.width = neww;
		param.height = newh;
		layoutVideoView.setLayoutParams(param);
	}

}
