/*
 * Shows a device's live video and lets the user drive a door by sending RF remote codes kept in a
 * JSON list on that device. At start it takes the device from the launching intent, attaches a
 * render that fills two frame buffers (video and JSON replies), and asks the device for its remote
 * list once a second, up to eight times; the first reply builds one radio button per list entry.
 * Door buttons merge the selected entry's txcode with a mode bit and send it, while add and delete
 * edit the shared list and save it back to the device. Client events, dialog results and request
 * ticks all arrive through one Handler and are handled in messageProcess. Drags on the video send
 * pan or tilt motor commands scaled by the current view size.
 */
package www.VlinkApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.realvideo.CheckTX433Delete;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SegmentedGroup;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;
import www.vscomm.net.vlink.VLinkCommand;
import www.vscomm.net.vlink.VLinkParam;
import www.vscomm.net.vlink.VLinkVideo2DView;
import www.vscomm.net.vlink.VLinkVoip;

public class VRealViewSmartDoorTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
	
	/**
	 * Each door mode is a single bit, so gen433code can OR it into bits 8 to 11 of a remote code
	 * without touching the other modes.
	 */
	public static final int DOOR_DOWN = 0x01;
	public static final int DOOR_STOP = 0x02;
	public static final int DOOR_UP   = 0x04;
	public static final int DOOR_LOCK = 0x08;
	
	/**
	 * Status labels are looked up in uiInit, and nothing in this class writes text to them.
	 */
	private TextView labelDoorSts,labelACPowerSts,labelBTPowerSts;
	private VDevice  vDevice;
	private VLinkClient vClient;
	private Handler handler;
	private LinearLayout videoLayout;
	RelativeLayout layoutVideoView;
	private VLinkVideo2DView videoView;
	/**
	 * vFrame feeds the video view, and jsonFrame collects the device's JSON replies, which
	 * messageProcess drains on MSG_ONDATA.
	 */
	private VLinkFrameBuffer vFrame,jsonFrame;
	private PowerManager powerManager;
	private PowerManager.WakeLock    wakeLock;
	private boolean isExit = false;
	private VLinkClientRender clientRender;

	private VLinkVoip  vLinkVoip;
	private int        videoWidth,videoHeight;
	/**
	 * Index of the selected remote, shared by radioButtonList and the RFList array; send433,
	 * deletion and onPause all read it.
	 */
	private int        current_select_ctrl;
	private final int  MSG_GET_RFCONFIG = 12;
	/**
	 * Number of list requests still allowed; varinit sets it to 8, each MSG_GET_RFCONFIG tick
	 * lowers it by one, and a parsed RFRead reply sets it to 0.
	 */
	private int        get_rf_config_cnt;
	
	/**
	 * Video rotation in degrees, either 0 or 180; it is loaded per device in onCreate and saved in
	 * onPause.
	 */
	private int        rotate = 0;


	/**
	 * Kept in the same order as the RFList array, so index i here and entry i there always
	 * describe the same remote.
	 */
	private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	
	/**
	 * Must run before clientInit, because clientInit adds the video view into layoutVideoView,
	 * which is looked up here.
	 */
	private void uiInit(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.real_view_smart_door_tx433);
		
		videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
		layoutVideoView = (RelativeLayout)findViewById(R.id.videoviewsmartdoor);
		
		findViewById(R.id.imageButtonRotate).setOnClickListener(this);
		findViewById(R.id.imageButtonMic).setOnClickListener(this);
		findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		findViewById(R.id.imageButtonAdd).setOnClickListener(this);
		findViewById(R.id.imageButtonDel).setOnClickListener(this);
		findViewById(R.id.doorpanel_lock).setOnClickListener(this);
		findViewById(R.id.doorpanel_up).setOnClickListener(this);
		findViewById(R.id.doorpanel_dn).setOnClickListener(this);
		findViewById(R.id.doorpanel_stop).setOnClickListener(this);
		findViewById(R.id.imageButtonExit).setOnClickListener(this);
		findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
		// The full-screen button starts hidden and is shown or hidden again by a tap on the video
		// in touchEvent.
		findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
		
		((ImageButton)findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.imageButtonRecord)).setOnClickListener(this);
		
		labelACPowerSts = (TextView)findViewById(R.id.textViewACPower);
		labelDoorSts = (TextView)findViewById(R.id.textViewDoorSts);
		labelBTPowerSts = (TextView)findViewById(R.id.textViewBattSts);
		
		// The wake lock is taken here, at layout time, so the screen stays on from the first
		// frame.
		CloseSleep();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters: uiInit supplies the layouts, clientInit creates the handler and
		// videoView, and varinit resets the drag and request state before anything uses it.
		uiInit();
		clientInit();
		varinit();

		// The listener is attached only after clientInit, because videoView does not exist before
		// then.
		videoView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchEvent(event);
				return true;
				}
			});

		rotate = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "rotate");
		videoView.setRotate(rotate);
		
		// Starts the request loop that asks for the remote list; see the MSG_GET_RFCONFIG case in
		// messageProcess.
		handler.sendEmptyMessage(MSG_GET_RFCONFIG);
	}
	
	
	/**
	 * Stops the stream and unregisters the handler before the voip and the render are destroyed,
	 * so no late client events reach this activity.
	 */
	private void destroyScreen(){
		try {
			clientRender.startVideoStream(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		videoView.setShowEnable(false);

		vClient.unRegisterEventHandle(handler);
		
		// vLinkVoip was built on clientRender, so it is destroyed first.
		vLinkVoip.destroy();
		clientRender.destroy();
	}
	
	void varinit(){
		isMoveing = false;
		prev_x = 0;
		prev_y = 0;
		get_rf_config_cnt = 8;
	}
	
	/**
	 * Builds the pipeline in dependency order: the handler first, then the render that posts to
	 * it, then the buffers, the view and the voip that use the render.
	 */
	void clientInit(){
		vDevice = (VDevice) VLinkParam.popParam(getIntent());
		vClient = vDevice.vLinkClient;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };

        clientRender = new VLinkClientRender(vClient, handler);
        // A 1024-slot buffer for the video frame types; the video view reads from it.
        vFrame = new VLinkFrameBuffer(1024, new byte[] { 14, 15, 16 });
        // An 8-slot buffer for reply frames; -112 is also the tag passed to sendJson for RF
        // requests.
        jsonFrame = new VLinkFrameBuffer(8, new byte[]{ -112 });
        clientRender.addFrameBuffer(vFrame);
        clientRender.addFrameBuffer(jsonFrame);
        
        videoView = new VLinkVideo2DView(this, handler, vFrame, dm.widthPixels, dm.heightPixels);
        vLinkVoip = new VLinkVoip(this, clientRender);
        
        vClient.registerEventHandle(handler);
        // Registers this handler for client events and triggers an event to it right away, so
        // connection state is reported from the start.
        vClient.triggerEvent(handler);
        
        layoutVideoView.addView(videoView,0);
   		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
   		lp.setMargins(0,0,0,0);
   		videoView.setLayoutParams(lp);
   		
   		// The view is first sized for a 1280x720 frame; MSG_VIEW_SIZE_CHANGE later resizes it to
   		// the real stream size.
   		videoHeight = 720;
   		videoWidth  = 1280;
   		adjVideoViewFrame(videoWidth,videoHeight);

	}
	
    /**
     * Checking isHeld keeps release from being called on a lock that is not held, since onPause
     * and onDestroy can both reach here.
     */
    private void releaseSleep() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @SuppressWarnings("deprecation")
	private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while the activity is in the foreground. It is
        // acquired from uiInit, released in onPause and taken again in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    
    
    /**
     * Sets or clears FLAG_FULLSCREEN to hide or show the status bar, and clears
     * FLAG_LAYOUT_NO_LIMITS in both cases.
     */
    private void hideStatusBar(boolean enable) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (enable) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    
	/**
	 * Re-reads the display size after a rotation so the video view can redraw at the new width and
	 * height.
	 */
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
		// Drops pending messages and delayed runnables first, so a queued request tick cannot run
		// against the render after it has been destroyed.
		handler.removeCallbacksAndMessages(null);
		releaseSleep();
	    destroyScreen();
	    
		super.onDestroy();
	}
	
	/**
	 * Adds to both the list and the group in the same order, which keeps button index and RFList
	 * index aligned.
	 */
	private void addButton(final SegmentedGroup group,String name){
		RadioButton radioButton = (RadioButton)getLayoutInflater().inflate(R.layout.radio_button_item, null);
		radioButtonList.add(radioButton);
		radioButton.setText(name);
		group.addView(radioButton);
		group.updateBackground();
	}
	
	/**
	 * Removes the view, the list entry and the RFList entry at the same index, then saves the
	 * shortened list to the device; any out-of-range index leaves everything as it was.
	 */
	private void removeButton(int select){		
		SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
		if(group.getChildCount() < 1)
			return;
		
		if(radioButtonList.size() < 1)
			return;
		
		if(select >= radioButtonList.size())
			return;
		
		group.removeView(radioButtonList.get(select));
		radioButtonList.remove(select);
		
		try {
			// JSONArray.remove needs Android API level 19 or later.
			tx433Json.getJSONArray("RFList").remove(select);
			clientRender.sendJson((byte) -112, VLinkCommand.rfSaveInfo(tx433Json));
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		
		// After the removal the last remaining button gets zero margins.
		if(group.getChildCount() < 1)
			return ;
		group.updateBackground();		
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		group.getChildAt(group.getChildCount()-1).setLayoutParams(layoutParams);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(!wakeLock.isHeld())
			wakeLock.acquire();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		releaseSleep();
		
		// Rotation and the selected remote are stored per device id and read back in onCreate and
		// initButton.
		DataBase.saveDeviceValue(this, vDevice.device.strcid, "rotate", rotate);
		DataBase.saveDeviceValue(this, vDevice.device.strcid, "tx433-selected", current_select_ctrl);
	}
	
	/**
	 * Builds one button per RFList entry and checks the one saved under "tx433-selected". With
	 * three entries and a saved value of 5, the index is pulled back to 2.
	 */
	private void initButton(JSONObject json){
		current_select_ctrl = 0;
		
		try{
			JSONArray array = json.getJSONArray("RFList");
			current_select_ctrl = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "tx433-selected");
			// An index past the list's end is pulled back to its last entry.
			if(current_select_ctrl >= array.length())
				current_select_ctrl = array.length() -1;
			
			SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
			for(int i = 0;i < array.length();i++){
				addButton(segmented5,array.getJSONObject(i).getString("name"));
				// The listener is set again on each pass, which has the same effect as setting it
				// once.
				segmented5.setOnCheckedChangeListener(this);
				if(i == current_select_ctrl){
					radioButtonList.get(current_select_ctrl).setChecked(true);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}


	/**
	 * Finds the selection by scanning all buttons rather than by checkedId, so current_select_ctrl
	 * is a list index and not a view id.
	 */
	@Override
	public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
		
		group.getChildCount();
		for(int i = 0; i < radioButtonList.size(); i++){
			if(radioButtonList.get(i).isChecked()){
				current_select_ctrl = i;
			}
		}
	}

	private int prev_x,prev_y;
	private boolean isMoveing = false;

	/**
	 * A press that moves less than 5 px on both axes counts as a tap and toggles the full-screen
	 * button. A longer drag sends one motor command along whichever axis moved more.
	 */
	public boolean touchEvent(MotionEvent event) {

		int x,y;
		float degh,degv;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMoveing = false;
				prev_x = (int)event.getX();
				prev_y = (int)event.getY();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				x = (int) event.getX() - prev_x;
				y = (int) event.getY() - prev_y;
				
				// Without this threshold, a few MOVE events from a steady finger would turn a tap
				// into a tiny motor command.
				if(Math.abs(x) < 5 && Math.abs(y)<5)
					isMoveing = false;
				
				if(!isMoveing){
					if(findViewById(R.id.imageButtonFullScreen).getVisibility()==View.VISIBLE)
						findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
					else
						findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
				}
					
				// A tap never sends a motor command, and a drag never toggles the button.
				if (!isMoveing)
					break;

				isMoveing = false;

				try {

					// With the initial 1280x720 frame, degv = 720*43/1280 = 24.1875. A 640 px
					// horizontal drag gives rate = 0.5*43/358, about 0.060.
					degh = 43f;
					degv = videoHeight * degh / videoWidth;

					// Rates scale with the drag's share of the current view size. A 360 px
					// vertical drag on a 720 px view gives 0.5*24.1875/80, about 0.151; the sign
					// follows the drag direction.
					if (Math.abs(x) > Math.abs(y)){
						float rate = (float)((double)x / videoWidth) * degh / 358f ;
						clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL", rate, 0));
					}
					else {
						float rate = (float)((double)y / videoHeight) * degv / 80f ;
						clientRender.sendJson(VLinkCommand.deviceMotorCtrl("UD", rate, 0));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case MotionEvent.ACTION_MOVE:
				isMoveing = true;
				break ;

			default:
				break;
		}
		return true ;
	}
	
	/**
	 * Opens a name prompt. A non-empty name is stored in tx433Name and message 2 is posted, so the
	 * entry is added on the handler rather than inside the dialog callback.
	 */
	public void addTX433Context(){        
		try {
			final EditText et;
			// It is cleared first so that message 2 does nothing if no valid name is entered.
			tx433Name = null;
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			et = new EditText(this);
			et.setMaxLines(1);
			et.setSingleLine();

			dlg.setTitle(getString(R.string.str_input_name))
			.setIcon(android.R.drawable.ic_input_add)
			.setView(et)
			.setPositiveButton(getString(R.string.str_ok),  new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String input = et.getText().toString();
					if (input.equals("")) {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.str_devicename_null) + input,
								Toast.LENGTH_LONG).show();
						return;
					}
					else{
						tx433Name = et.getText().toString();
						if(tx433Name != null){
							// Names longer than 32 characters are cut to their first 30; a
							// 40-character name becomes 30 characters, and 31 or 32 characters
							// stay whole.
							if(tx433Name.length()>32)
								tx433Name = tx433Name.substring(0, 30);
							
							handler.sendEmptyMessage(2);
						}
					}
				}
			})
			.setNegativeButton(getString(R.string.str_cancle), null)
			.show();
		} 
		catch (Exception ex) {		
		}
	}

	// keeps the upper bits of the remote code and puts the button mode into bits 8-11
	public int gen433code(int code, int mode) {
		
		// Example: code 0x12345678 with DOOR_UP (4) gives 0x12345000 | 0x400 = 0x12345400; the
		// mask has already cleared bits 8 to 11, so the mode lands on zeros.
		long ncode = code & 0xfffff000;
		ncode |= mode << 8;
		
		return (int)ncode;
	}
	
	/**
	 * Does nothing until the remote list has arrived, or when the selected index is past the
	 * list's end, for instance right after an entry is deleted.
	 */
	private void send433(int mode){
		if(tx433Json == null)
			return;
		
		try {
			if(tx433Json.getJSONArray("RFList").length() <= current_select_ctrl)
				return;
			
			int code = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("txcode");
			code = gen433code(code, mode);
			clientRender.sendJson((byte) -112,VLinkCommand.rfSend(code));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stays null until the first RFRead reply is parsed; add, delete and send all check for that
	 * before using it.
	 */
	private JSONObject tx433Json = null;
	@Override
	public void onClick(View v) {
		String name = ""; 
		switch(v.getId()){
		case R.id.imageButtonAdd:			
			if(tx433Json!=null){
				try {
					// At most 8 remote entries are allowed; at 8, pressing add does nothing.
					if(tx433Json.getJSONArray("RFList").length() < 8)
						addTX433Context();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.imageButtonDel:{
			if(tx433Json==null)
				break;
			
			if(radioButtonList.size()<1)
				return;
			
			// Deletion only goes ahead when CheckTX433Delete.isDelete returns true for the
			// selected index.
			if(CheckTX433Delete.isDelete(current_select_ctrl)==false)
				return;
			
			try {
				if(tx433Json.getJSONArray("RFList").length() > current_select_ctrl){
					name = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getString("name");
				} else
					break;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.str_set_remove_device_sure));
			builder.setMessage(name)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.str_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							removeButton(current_select_ctrl);
							
							// After a deletion the selection is reset to the first remaining
							// entry, if there is one.
							current_select_ctrl = 0;
							if(radioButtonList.size()>0)
								radioButtonList.get(0).setChecked(true);
						}
					})
					.setNegativeButton(getString(R.string.str_cancle),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}
			
			break;
		case R.id.doorpanel_lock:
			send433(DOOR_LOCK);
			break;
		case R.id.doorpanel_up:
			send433(DOOR_UP);			
			break;
		case R.id.doorpanel_dn:
			send433(DOOR_DOWN);
			break;
		case R.id.doorpanel_stop:
			send433(DOOR_STOP);
			break;
		case R.id.imageButtonMic:
			if (v.isSelected()) {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
				v.setSelected(false);
				vLinkVoip.microphoneEnable(0);
			} 
			else {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
				v.setSelected(true);
				vLinkVoip.microphoneEnable(1);
			}
			break;
		case R.id.imageButtonPlayback:
			if (v.isSelected()) {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
				v.setSelected(false);				
				vLinkVoip.speakEnable(0);
			} else {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
				v.setSelected(true);
				vLinkVoip.speakEnable(1);
			}
			break;
	
		case R.id.imageButtonFullScreen:
			// Full screen hides the toolbar and forces landscape; leaving it restores portrait.
			// Each branch asks the render to restart the stream with its own arguments, then
			// passes the new screen size to the view.
			if(!fullScreen){
				fullScreen = true;
				hideStatusBar(fullScreen);
				findViewById(R.id.toolbarTop).setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				try {
					clientRender.startVideoStream(0, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			}
			else{
				fullScreen = false;
				hideStatusBar(fullScreen);
				findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try {
					clientRender.startVideoStream(2, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
	
			videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
			break;
			
		case R.id.imageButtonExit:
			finish();
			break;
			
		case R.id.imageButtonRecord:
			if (v.isSelected()) {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
				v.setSelected(false);
			} else {
				((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
				v.setSelected(true);
				try {
					clientRender.startVideoStream(2, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Calendar c; String file;
				c = Calendar.getInstance();
				// Calendar.MONTH starts at zero, hence the +1; the name follows the pattern
				// yyyyMMdd-HHmmss.avi.
				file = String.format("%04d%02d%02d-%02d%02d%02d.avi", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
						c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND));
			}
			break;
			
		case R.id.imageButtonPhoto: {
			Calendar c; String file;
			c = Calendar.getInstance();
			file = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					c.get(Calendar.SECOND));
			// The snapshot goes to the device's photo folder under a timestamp name; a short 50 ms
			// vibration confirms it.
			videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/" + file);			
        	Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        	long pat[] = {0,50};

        	vib.vibrate(pat, -1);
		} break;
	
		case R.id.imageButtonRotate:
			if(rotate == 0)rotate = 180;
			else rotate = 0;
			videoView.setRotate(rotate);
			break;
		}
	}
	

	private boolean fullScreen = false;
	String tx433Name = null;
	/**
	 * Handles every message for this activity: local codes (2 and MSG_GET_RFCONFIG) and client,
	 * render and view events.
	 */
	void messageProcess(Message msg){
		msg.getData();
		switch(msg.what){
			// Posted by the name dialog; the new entry is added and saved, and if it is the only
			// button it is also selected.
			case 2:
				if(tx433Name == null)
					break;
				SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
				addTX433Obj(tx433Name);
				if(segmented5.getChildCount() < 2){
					radioButtonList.get(0).setChecked(true);
					current_select_ctrl = 0;
				}
				break;				
				
			case VLinkClientRender.MSG_ONDATA:
				// Drains every queued reply frame. Each frame is freed after it is read, and the
				// loop returns once the buffer is empty.
				while(true){		
					VLinkFrameBuffer.Frame frame = jsonFrame.get();
					if(frame == null)
						return;
					
					try {
						
						// Only the first RFRead reply is used; once tx433Json is set, later frames
						// are freed without being parsed.
						if(tx433Json == null){
							JSONObject json = new JSONObject(new String(frame.buffer,0,frame.size));					
							if(json.getString("RES").equals("RFRead")){
								// A reply without data, or without an RFList, still gives an
								// object with an empty RFList, so later getJSONArray("RFList")
								// calls do not throw.
								if(json.isNull("data")){
									tx433Json = new JSONObject();
								}
								else
									tx433Json = json.getJSONObject("data");
								
								if(tx433Json.isNull("RFList")){
									JSONArray arr = new JSONArray();
									tx433Json.put("RFList", arr);									
								}
									
								initButton(tx433Json);
								// A successful read ends the request loop on its next tick.
								get_rf_config_cnt = 0;
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					jsonFrame.free();
				}
				
			case VLinkClient.MSG_DISCONNECTED:
				finish();
				break;
				
			case VLinkVideo2DView.MSG_ONDRAW:
				videoView.setShowEnable(true);	
				break;
				
			case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE:
				// arg1 and arg2 carry the new width and height; the resized values also change the
				// motor rates in touchEvent.
				adjVideoViewFrame(msg.arg1,msg.arg2);
				break;
			case MSG_GET_RFCONFIG:
				// The first tick (count 8) also starts the video stream. Each tick sends one
				// request and schedules the next one a second later, so at most eight requests go
				// out.
				if(get_rf_config_cnt>0){
					try {
						clientRender.sendJson((byte) -112,VLinkCommand.rfReadInfo());
						if(get_rf_config_cnt == 8){
							  clientRender.startVideoStream(2, 1);
						}
						if(get_rf_config_cnt > 0)
							get_rf_config_cnt--;
						handler.postDelayed(new Runnable(){									
									@Override
									public void run() {
										handler.sendEmptyMessage(MSG_GET_RFCONFIG);
									}
								}
								, 1000);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
			
	}
	
	/**
	 * Fits the view to the screen. Full screen uses the whole display, landscape fills the height,
	 * and portrait fills the width while keeping the aspect ratio. Example: a 1080x1920 screen
	 * with a 1280x720 stream gives scale 0.84375 and a 1080x607 view.
	 */
	private void adjVideoViewFrame(int w,int h){
		// A width below 1 would divide by zero in the portrait case, so it is ignored.
		if(w<1)
			return ;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
   		ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
   		
   		int neww,newh;
   		
   		if(fullScreen){
   			if(dm.widthPixels > dm.heightPixels){
   				neww = dm.widthPixels;
   				newh = dm.heightPixels;
   			} else {
   				neww = dm.heightPixels;
   				newh = dm.widthPixels;
   			}
   		} else {
 	   		float scale;
 	   		if(dm.widthPixels > dm.heightPixels){
 	   			scale = (float)dm.heightPixels / (float)h;
 	   		}else{
 	   			scale = (float)dm.widthPixels / (float)w;
 	   		}
 	   		neww = (int)((float)w * scale);
 	   		newh = (int)((float)h * scale);
   		}
   		
   		videoWidth  = neww;
   		videoHeight = newh;
   		
		param.width = neww;
		param.height = newh;
		layoutVideoView.setLayoutParams(param);
		
	}
	
	/**
	 * Appends a new entry with a random code, adds its button in the same position, and saves the
	 * whole list to the device.
	 */
	void addTX433Obj(String name){
		try {
			JSONObject json = new JSONObject();
			JSONArray array = tx433Json.getJSONArray("RFList");
			Random r = new SecureRandom();
			// Masking to 31 bits keeps the code non-negative and small enough for send433 to read
			// it back with getInt.
			long value = r.nextLong() & 0x7fffffff;
			
			json.put("name", name);
			json.put("txcode", value);			
			array.put(json);
			tx433Json.put("RFList", array);
			
			SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
			this.addButton(segmented5,name);
			segmented5.setOnCheckedChangeListener(this);
			
			clientRender.sendJson((byte) -112,VLinkCommand.rfSaveInfo(tx433Json));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
