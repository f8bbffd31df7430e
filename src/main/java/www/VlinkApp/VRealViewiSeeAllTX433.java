/*
 * An Android activity that shows a device's live video and manages a list of RF remote entries
 * stored on that device. onCreate builds the views, connects the render and voice objects to the
 * device client, then starts a handler loop that asks the device for its RF list up to eight
 * times, one second apart. The first "RFRead" reply that arrives as a JSON frame is kept in
 * tx433Json and turned into one radio button per entry. Adding or deleting an entry edits
 * tx433Json and the button list together and sends the whole list back to the device. The 433
 * button sends a code built from the selected entry, and drags on the video send motor commands.
 * tx433Json's RFList, radioButtonList and current_select_ctrl must stay index-aligned, because
 * every path looks entries up by the same position.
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
import android.view.Window;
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

/**
 * Acts as the listener for the segmented radio group and for every tool button registered in
 * uiInit.
 */
public class VRealViewiSeeAllTX433 extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener
{

	private boolean isExit=false;
	private Handler handler;
	private VLinkClientRender clientRender;

	private VLinkVoip vLinkVoip;
	private VLinkFrameBuffer vFrame;
	private VDevice vDevice;
	private VLinkClient vClient;

	private VLinkVideo2DView videoView;
	private LinearLayout videoLayout;

	private TextView labelACPowerSts;
	private TextView labelBTPowerSts;
	private TextView	labelDoorSts;

	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Message code for the RF-list polling loop in messageProcess; the add-entry path uses the
	 * literal code 2 instead.
	 */
	private final int MSG_GET_RFCONFIG = 12;


	/**
	 * Start as 1280x720 in clientInit, then hold the on-screen pixel size set by
	 * adjVideoViewFrame; touchEvent scales drag distances by them.
	 */
	private int videoHeight,videoWidth;
	private int rotate=0;
	/**
	 * Position i matches RFList entry i and the group's child i, since addButton appends to both.
	 */
	private ArrayList<RadioButton> radioButtonList=new ArrayList<RadioButton>();


	private int prev_x,prev_y;
	private boolean isMoveing=false;
	/**
	 * Index into radioButtonList and RFList; saved per device as "tx433-selected" in onPause and
	 * restored in initButton.
	 */
	private int current_select_ctrl;
	/**
	 * Stays null until the first RFRead reply; add, delete and send all return early while it is
	 * null.
	 */
	private JSONObject tx433Json=null;
	/**
	 * Collects incoming frames of type -112, the same type byte used with every sendJson call that
	 * carries RF commands.
	 */
	private VLinkFrameBuffer jsonFrame;
	RelativeLayout layoutVideoView;
	/**
	 * Remaining RF-list read attempts: 8 at start, forced to 0 once a reply is parsed, which ends
	 * the polling loop.
	 */
	private int get_rf_config_cnt;
	private boolean fullScreen=false;
	String tx433Name;

	/**
	 * Single-bit door codes; onClick passes exactly one, and gen433code shifts it into bits 8 to
	 * 11 of the sent code.
	 */
	public static final int DOOR_DOWN=0x01;
	public static final int DOOR_STOP=0x02;
	public static final int DOOR_UP  =0x04;
	public static final int DOOR_LOCK=0x08;

	/**
	 * Order matters: hideStatusBar requests a window feature, which Android only allows before
	 * setContentView, and the view lookups work only after it.
	 */
	private void uiInit()
	{
		hideStatusBar();

		{
			// 取得显示器相关参数设置
			DisplayMetrics dm=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

		setContentView(R.layout.real_view_iseeall_tx433);

		videoLayout=(LinearLayout)findViewById(R.id.videoview_tool_layout);
		layoutVideoView = (RelativeLayout)findViewById(R.id.videoviewsmartdoor);

		findViewById(R.id.imageButtonRotate).setOnClickListener(this);
		findViewById(R.id.imageButtonMic).setOnClickListener(this);
		findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		findViewById(R.id.imageButtonAdd).setOnClickListener(this);
		findViewById(R.id.imageButtonDel).setOnClickListener(this);
		findViewById(R.id.imageButtonExit).setOnClickListener(this);
		findViewById(R.id.imageButton433).setOnClickListener(this);
		findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
		// Starts hidden; a tap on the video (see touchEvent) toggles it.
		findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);

		((ImageButton)findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

		labelACPowerSts =(TextView)findViewById(R.id.textViewACPower);
		labelDoorSts    =(TextView)findViewById(R.id.textViewDoorSts);
		labelBTPowerSts =(TextView)findViewById(R.id.textViewBattSts);





		// Holds a full wake lock while the activity is in the foreground. onPause releases it
		// through releaseSleep and onResume takes it again.
		CloseSleep();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		
		// uiInit must run first because clientInit adds the video view into layoutVideoView;
		// varinit sets the retry count before the first MSG_GET_RFCONFIG below.
		uiInit();
		clientInit();
		varinit();

		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return touchEvent(event);
			}
		});
		// Restores the rotation saved per device id in onPause.
		rotate = DataBase.getDeviceValueInt(VRealViewiSeeAllTX433.this, vDevice.device.strcid, "rotate");
		videoView.setRotate(rotate);
		handler.sendEmptyMessage(MSG_GET_RFCONFIG);

	}

	private void destroyScreen()
	{
		try
		{
			// The stop request goes out before clientRender.destroy below releases the render
			// object.
			clientRender.startVideoStream(0);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		videoView.setShowEnable(false);
		vClient.unRegisterEventHandle(handler);

		
		vLinkVoip.destroy();
		clientRender.destroy();
	}

	void varinit()
	{
		isMoveing=false;
		prev_x=0;
		prev_y=0;
		get_rf_config_cnt=8;

	}

	/**
	 * Takes the VDevice handed over through the intent, then wires the frame buffers, video view
	 * and voice object to one render object and one handler.
	 */
	void clientInit()
	{
		vDevice = (VDevice) VLinkParam.popParam(getIntent());
		vClient = vDevice.vLinkClient;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		
		//-----------------------------------------------------------------------------------------------
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				messageProcess(msg);
			}
		};
		
		clientRender = new VLinkClientRender(vClient, handler);
		// vFrame takes frames of the three listed types and feeds the video view; jsonFrame takes
		// type -112 frames, read in the MSG_ONDATA case.
		vFrame      = new VLinkFrameBuffer(1024, new byte[]{14, 15, 16});
		jsonFrame   = new VLinkFrameBuffer(8, new byte[]{(byte)-112});
		clientRender.addFrameBuffer(vFrame);
		clientRender.addFrameBuffer(jsonFrame);

		videoView = new VLinkVideo2DView(this, handler, vFrame, dm.widthPixels, dm.heightPixels);
		vLinkVoip = new VLinkVoip(VRealViewiSeeAllTX433.this, clientRender);

		
		vClient.registerEventHandle(handler);
		vClient.triggerEvent(handler);
		layoutVideoView.addView(videoView, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		videoView.setLayoutParams(lp);
		// Assumed size until MSG_VIEW_SIZE_CHANGE reports the real one. On a 1080-pixel-wide
		// portrait screen, adjVideoViewFrame scales by 1080/1280 = 0.84375, giving 1080x607.
		videoHeight=720;
		videoWidth =1280;

		adjVideoViewFrame(videoWidth,videoHeight);

	}

	private void releaseSleep()
	{
		if(mWakeLock.isHeld())
		{
			mWakeLock.release();
		}
	}

	/**
	 * Creates a new wake lock on every call; uiInit calls it once, and later acquisitions in
	 * onResume reuse this lock.
	 */
	private void CloseSleep()
	{
		mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		mWakeLock.acquire();

	}

	private void hideStatusBar()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window curWindow = getWindow();

		curWindow.setFlags(flag, flag);
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// 取得显示器相关参数设置
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Gives the video view the new display size so it can lay out again after rotation.
		videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true with no items added.
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		isExit = true;
		// Drops queued retries and delayed runnables first, so that none of them runs against the
		// render objects released in destroyScreen.
		handler.removeCallbacksAndMessages(null);

		releaseSleep();
		destroyScreen();
		super.onDestroy();

	}

	/**
	 * Inflates one radio button and appends it to both radioButtonList and the group, keeping
	 * their order the same.
	 */
	private void addButton(SegmentedGroup g,String name){

		RadioButton rb=(RadioButton)getLayoutInflater().inflate(R.layout.radio_button_item,null);
		radioButtonList.add(rb);

		rb.setText(name);
		g.addView(rb);
		g.updateBackground();
	}


	/**
	 * Returns without change if the group or list is empty or select is past the list's end.
	 * Otherwise it removes the button, the list entry and the RFList entry at the same index, then
	 * sends the whole config to the device.
	 */
	private void removeButton(int select){
		SegmentedGroup g=(SegmentedGroup)findViewById(R.id.segmented5);
		if(g.getChildCount()<1){
			return;
		}
		if(radioButtonList.size()<1){
			return;
		}
		if(select>=radioButtonList.size()){
			return;
		}
		g.removeView(radioButtonList.get(select));
		radioButtonList.remove(select);

		try {
			// Removing the same index from RFList keeps it aligned with radioButtonList.
			tx433Json.getJSONArray("RFList").remove(select);
			clientRender.sendJson((byte)-112, VLinkCommand.rfSaveInfo(tx433Json));


		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}


		if(g.getChildCount()<1){
			return;
		}
		g.updateBackground();

		RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		// The child that is now last gets zero margins.
		g.getChildAt(g.getChildCount() - 1).setLayoutParams(params);


	}

	@Override
	public void onResume(){
		super.onResume();
		if(!mWakeLock.isHeld()){
			mWakeLock.acquire();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		releaseSleep();
		// Saved per device id so onCreate and initButton can restore them next time.
		DataBase.saveDeviceValue(VRealViewiSeeAllTX433.this, vDevice.device.strcid, "rotate", rotate);
		DataBase.saveDeviceValue(VRealViewiSeeAllTX433.this, vDevice.device.strcid, "tx433-selected", current_select_ctrl);

	}


	/**
	 * Runs once, from the first parsed RFRead reply. With an empty RFList the clamp gives -1, so
	 * no button is checked; a stored index of 5 with three entries becomes 2.
	 */
	private void initButton(JSONObject json){

		current_select_ctrl=0;
		try {
			JSONArray array=json.getJSONArray("RFList");
			current_select_ctrl= DataBase.getDeviceValueInt(this,vDevice.device.strcid ,"tx433-selected");
			// A stored index past the list's end is pulled back to the last entry.
			if(current_select_ctrl >= array.length()){
				current_select_ctrl=array.length()-1;
			}

			SegmentedGroup g=(SegmentedGroup)findViewById(R.id.segmented5);
			for(int i=0;i < array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				addButton(g,obj.getString("name"));
				// The listener is set before setChecked below, so checking the restored button
				// also runs onCheckedChanged.
				g.setOnCheckedChangeListener(this);
				if(i==current_select_ctrl){
					radioButtonList.get(current_select_ctrl).setChecked(true);
				}

			}



		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int childcount=group.getChildCount();

		for(int i=0;i<radioButtonList.size();i++)
		{

			if(radioButtonList.get(i).isChecked())
			{
				current_select_ctrl=i;
			}
		}
	}

	/**
	 * Returns true for every action, so the video view consumes all its touch events.
	 */
	public  boolean touchEvent(MotionEvent event)
	{

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			isMoveing = false;
			prev_x = (int) event.getX();
			prev_y = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			isMoveing = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Movement under 5 px on both axes counts as a tap, even after MOVE events, and
			// toggles the full-screen button.
			int dtx = (int) event.getX() - prev_x;
			int dty = (int) event.getY() - prev_y;
			if(Math.abs(dtx)<5 && Math.abs(dty)<5)isMoveing=false;
			if(isMoveing==false){

				if(findViewById(R.id.imageButtonFullScreen).getVisibility()== View.VISIBLE){
					findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
				}else{
					findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
				}
			}
			if(isMoveing)
			{
				isMoveing = false;

				float degh=43.0f;
				float degv=videoHeight*degh/(videoWidth);
				JSONObject json=new JSONObject();
				try
				{
					if(Math.abs(dtx)>Math.abs(dty))
					{

						// Horizontal example: videoWidth 1080 and dtx 540 give 43 * 0.5 = 21.5,
						// then 21.5 / 358 ≈ 0.06 sent as the "RL" value.
						degh=degh*(float)(dtx/(double)videoWidth);
						degh/=358f;

						clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL", degh, 0));
					}
					else
					{

						// Vertical example: videoHeight 607 and videoWidth 1080 give degv ≈ 24.17;
						// dty 300 scales it to ≈ 11.94, then / 80 ≈ 0.149 sent as "UD".
						degv=degv*(float)(dty/(double)videoHeight);
						degv/=80f;
						clientRender.sendJson(VLinkCommand.deviceMotorCtrl("UD", degv, 0));

					}

				}

				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
		return true;
	}


	/**
	 * An empty name only shows a toast. A non-empty name is kept in the field and message 2 is
	 * posted, so the entry is added on the handler's thread through messageProcess.
	 */
	public void addTX433Context(){
		
		try{
			tx433Name=null;
			final EditText et=new EditText(this);
			et.setMaxLines(1);
			et.setSingleLine();
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.str_input_name))
					.setIcon(android.R.drawable.ic_input_add)
					.setView(et)
					.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							String name = et.getText().toString();
							if(name.equals("")){
								Toast toast = Toast.makeText(getApplicationContext(),
										 getString(R.string.str_devicename_null) + name, Toast.LENGTH_LONG);
								toast.show();

							}else{
								tx433Name=et.getText().toString();
								if (tx433Name != null){
									// Names over 32 characters are cut to their first 30; names of
									// 31 or 32 characters are kept whole.
									if(tx433Name.length()>32){
										tx433Name=tx433Name.substring(0, 30);
									}
									handler.sendEmptyMessage(2);
									
								}

							}
						}
					})
					.setNegativeButton(getString(R.string.str_cancle), null)
					.show();
		}catch(Exception ex){
		}
	}

	/**
	 * Keeps the upper 20 bits of code, clears the low 12 and puts doorCode at bit 8. Example:
	 * 0x12345678 with DOOR_UP (0x04) gives 0x12345000 | 0x400 = 0x12345400.
	 */
	public int gen433code(int code,int doorCode){
		int txcode=0;
		txcode=code & 0xFFFFF000;
		txcode=txcode | (doorCode<<8);
		return txcode;
	}

	private void send433(int doorCode){
		if(tx433Json==null){
			return;
		}
		try {
			if(tx433Json.getJSONArray("RFList").length()<=current_select_ctrl){
				return;
			}
			// getInt suffices because addTX433Obj masks txcode to 31 bits.
			int code=tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("txcode");
			int txcode=gen433code(code,doorCode);
			clientRender.sendJson((byte)-112, VLinkCommand.rfSend(txcode));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.imageButtonRotate:
				if(rotate == 0)
				{
					rotate=180;
				}
				else
				{
					rotate = 0;
				}
				videoView.setRotate(rotate);
				break;
			case R.id.imageButton433:

				ImageButton ib=(ImageButton)v;
				ib.setBackground(getResources().getDrawable(R.drawable.iseeall_press));
				// Puts the normal background back 300 ms after the press image is shown.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ImageButton ib = (ImageButton)findViewById(R.id.imageButton433);
						ib.setBackground(getResources().getDrawable(R.drawable.iseeall_normal));
					}
				}, 300);

				// The selected position picks both the entry whose txcode is used and the door
				// code: 0 up, 1 stop, 2 down, 3 lock. Positions 4 and above send nothing.
				switch(current_select_ctrl){
					case 0:
						send433(DOOR_UP);
						break;
					case 1:
						send433(DOOR_STOP);
						break;
					case 2:
						send433(DOOR_DOWN);
						break;
					case 3:
						send433(DOOR_LOCK);
						break;

				}

				break;
			case R.id.imageButtonAdd:
				if(tx433Json==null){
					return;
				}
				try {
					// Caps the list at 8 entries; at 8 the button does nothing.
					if(tx433Json.getJSONArray("RFList").length()<8){
						addTX433Context();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				break;
			case R.id.imageButtonDel:
				if(tx433Json==null||radioButtonList.size()<1){
					return;
				}
				if(!CheckTX433Delete.isDelete(current_select_ctrl)){
					return ;
				}
				// This local only supplies the dialog message; the field of the same name is not
				// touched here.
				String tx433Name="";
				try{
					if(tx433Json.getJSONArray("RFList").length()<=current_select_ctrl)
					{
						return;
					}
					tx433Name=tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getString("name");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(VRealViewiSeeAllTX433.this);
				builder.setTitle(getString(R.string.str_set_remove_device_sure)).setMessage(tx433Name).setCancelable(false).setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						// After removal the selection returns to index 0, and the first remaining
						// button is checked if one exists.
						removeButton(current_select_ctrl);
						current_select_ctrl=0;
						if(radioButtonList.size()>0){
							radioButtonList.get(0).setChecked(true);
						}
					}
				}).setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).create().show();
				break;
			case R.id.imageButtonExit:
				finish();
				break;
			case R.id.imageButtonFullScreen:
				// Toggles between landscape without the top toolbar and portrait with it, sending
				// a different stream request for each, then rescales the view to the new display
				// size.
				if(!fullScreen){
					fullScreen=true;
					findViewById(R.id.toolbarTop).setVisibility(View.GONE);
					VRealViewiSeeAllTX433.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					try {
						clientRender.startVideoStream(0, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					fullScreen=false;
					findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
					VRealViewiSeeAllTX433.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					try {
						clientRender.startVideoStream(2, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//-------
				DisplayMetrics dm = new DisplayMetrics();
				VRealViewiSeeAllTX433.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
				//-------
				break;
			case R.id.imageButtonMic:
				// The button's selected state records whether the microphone is on; each tap flips
				// it and the icon.
				if (v.isSelected())
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
					v.setSelected(false);
					vLinkVoip.microphoneEnable(0);
				}
				else
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
					v.setSelected(true);
					vLinkVoip.microphoneEnable(1);
				}
				break;
			case R.id.imageButtonPhoto:
				Calendar c=Calendar.getInstance();
				// Builds a local-time name of the form yyyyMMdd-HHmmss.jpg; the month is +1
				// because Calendar months count from 0.
				String fName = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

				videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/" + fName);
				Vibrator vib=(Vibrator)getSystemService(VIBRATOR_SERVICE);
				// No delay, a 50 ms buzz, and -1 means the pattern does not repeat.
				long[] pat ={0, 50};
				vib.vibrate(pat, -1);
				break;
			case R.id.imageButtonPlayback:
				if (v.isSelected())
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
					v.setSelected(false);
					vLinkVoip.speakEnable(0);
				}
				else
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
					v.setSelected(true);
					vLinkVoip.speakEnable(1);
				}
				break;
			case R.id.imageButtonRecord:
				// Flips the icon each tap; only switching on sends a stream request and builds a
				// time-based name.
				if (v.isSelected())
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
					v.setSelected(false);
				}
				else
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
					v.setSelected(true);

					try
					{
						clientRender.startVideoStream(2, 1);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Calendar cal=Calendar.getInstance();
					String recordName=String.format("%04d%02d%02d-%02d%02d%02d.avi",
							cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH),
							cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
				}
				break;
		}

	}

	/**
	 * Gives the new entry a random txcode masked to 31 bits, so it is non-negative and fits
	 * send433's getInt. It then appends the entry and a button at the same position and sends the
	 * whole config.
	 */
	void addTX433Obj(String name){

		try{
			JSONObject json=new JSONObject();
			JSONArray array=tx433Json.getJSONArray("RFList");
			Random r=new SecureRandom();
			long sn =  ((long)(r.nextLong()&0x7FFFFFFFL));
			json.put("name",name);
			json.put("txcode",sn);
			array.put(json);
			tx433Json.put("RFList", array);

			SegmentedGroup g=(SegmentedGroup)findViewById(R.id.segmented5);
			addButton(g,name);
			g.setOnCheckedChangeListener(this);
			clientRender.sendJson((byte)-112, VLinkCommand.rfSaveInfo(tx433Json));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	void messageProcess(Message msg)
	{
		Bundle data = msg.getData();
		switch (msg.what)
		{

			case MSG_GET_RFCONFIG:
				// Each pass sends a read request, counts down and schedules the next pass after
				// 1000 ms. The first pass (count 8) also starts the video stream. Once the count
				// reaches 0, by running out or by a parsed reply, the next message does nothing
				// and the loop stops.
				if(get_rf_config_cnt>0){
					try {
						clientRender.sendJson((byte)-112, VLinkCommand.rfReadInfo());
						if(get_rf_config_cnt==8){
							clientRender.startVideoStream(2, 1);
						}
						if(get_rf_config_cnt>0){
							get_rf_config_cnt--;
						}
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(MSG_GET_RFCONFIG);
							}
						}, 1000);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case 2:
				if (tx433Name != null)
				{
					SegmentedGroup g = (SegmentedGroup) findViewById(R.id.segmented5);
					addTX433Obj(tx433Name);
					// Fewer than two children means this is the only entry, so it is checked and
					// selected.
					if(g.getChildCount()<2){
						radioButtonList.get(0).setChecked(true);
						current_select_ctrl=0;
					}

				}
				break;
			case VLinkClient.MSG_DISCONNECTED:
				// stream closed
				finish();
				break;
			case VLinkVideo2DView.MSG_ONDRAW:
				// video data available
				videoView.setShowEnable(true);
				break;
			case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE:
				// video size reported
				adjVideoViewFrame(msg.arg1, msg.arg2);
				break;

			// Drains every queued JSON frame. Only the first RFRead reply, while tx433Json is
			// still null, is used; later frames are read and dropped.
			case VLinkClientRender.MSG_ONDATA:{
				// JSON frames received
				VLinkFrameBuffer.Frame frame;
				while ((frame=jsonFrame.get()) != null)
				{
					try {
						if(tx433Json==null){
							JSONObject rev=new JSONObject(new String(frame.buffer,0,frame.size));
							if(rev.getString("RES").equals("RFRead")){
								// A null "data" becomes an empty object, and a missing "RFList"
								// becomes an empty array, so later code can always call
								// getJSONArray("RFList").
								if(rev.isNull("data")){
									tx433Json=new JSONObject();
								}else{
									tx433Json=rev.getJSONObject("data");
								}
								if(tx433Json.isNull("RFList")){
									JSONArray arr=new JSONArray();
									tx433Json.put("RFList", arr);
								}
								initButton(tx433Json);
								get_rf_config_cnt=0;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try/catch, so the frame is released even when parsing fails.
					jsonFrame.free();
				}
				break;
			}
		
		}
	}
	
	/**
	 * Widths below 1 are ignored. Full screen fills the display with its longer side as the width.
	 * Otherwise the size is scaled to the display height in landscape or to its width in portrait:
	 * 1280x720 on a 1920x1080 landscape screen scales by 1.5 to 1920x1080.
	 */
	private void adjVideoViewFrame(int w, int h)
	{
		if (w < 1) return;
		float scale;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams paramV = layoutVideoView.getLayoutParams();
		int neww;
		int newh;

		if(fullScreen){
			if (dm.widthPixels > dm.heightPixels)
			{
				neww=dm.widthPixels;
				newh=dm.heightPixels;
			} else {
				neww=dm.heightPixels;
				newh=dm.widthPixels;
			}
		}else{
			if (dm.widthPixels > dm.heightPixels)
			{   //横屏调节
				scale = (float) dm.heightPixels / (float) h;
			} else {//竖屏调节
				scale = (float) dm.widthPixels / (float) w;
			}
			neww=(int) ((float) w * scale);
			newh=(int) ((float) h * scale);
		}
		// Stored so touchEvent scales drags by the size actually shown on screen.
		videoWidth  =  neww;
		videoHeight =  newh;

	  paramV.width  = neww;
	  paramV.height = newh;


		layoutVideoView.setLayoutParams(paramV);
	}



	

}
