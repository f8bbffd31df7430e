/*
 * Shows a device's live video full screen and lets the user control it through the client passed
 * in with the launching intent: touch swipes drive the motors, the panel buttons send door
 * commands, and other buttons toggle sound, microphone, recording, snapshots and rotation. It also
 * keeps a list of up to 8 tx433 entries: each has a radio button in a segmented group, and the
 * device is told when one is added or deleted. Work from other sources reaches the UI thread
 * through one Handler, whose messages messageProcess handles. The selected entry index is saved to
 * shared preferences in onPause and restored in initButton. A full wake lock is held while the
 * screen is in the foreground.
 */
package www.glinkwin.com.glink.realvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.SmartDoorCtrl;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SegmentedGroup;
import www.vscomm.net.vlink.VLinkParam;

public class RealViewVsafeTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * Connection taken from the launching VDevice in onCreate; every command, motor move and tx433
	 * change goes out through it.
	 */
	SSUDPClient mClient;
	SYWRealVideoViewSSUDP2DGL mView;
	private LinearLayout videoLayout;

	/**
	 * Index of the selected entry; it is used for both radioButtonList and mClient.tx433.items, so
	 * the two lists must stay in the same order.
	 */
	private int current_select_ctrl;
	private Handler handler;
	FFmpeg decoder;

	private boolean isExit = false;
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;

	/**
	 * Kept in step with the group's children and with mClient.tx433.items: addButton and
	 * removeButton change them together at the same index.
	 */
	private     ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	private TextView labelACPowerSts, labelDoorSts, labelBTPowerSts;
	/**
	 * Filled from bytes 4 to 7 of a DOOR_READ message.
	 */
	private byte    ac_power_sts, bt_power_sts, door_op_sts, door_pos_sts;

	RelativeLayout layoutVideoView;
	/**
	 * The isHeld check lets onPause and onDestroy both call this without releasing a lock that is
	 * no longer held, which WakeLock rejects with an exception.
	 */
	private void     releaseSleep()
	{
		if( wakeLock.isHeld()) wakeLock.release();
	}

	/**
	 * Each call makes a new lock, so it runs once in onCreate; after that onResume only acquires
	 * the same wakeLock again.
	 */
	private void      CloseSleep()
	{
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock     = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}

	/**
	 * requestWindowFeature must run before any content is set, which is why onCreate calls this
	 * before setContentView.
	 */
	private void     hideStatusBar()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(flag , flag);
	}

	/**
	 * Reads the current display size and hands it to the video view so it can fit itself to the
	 * new screen.
	 */
	public void onConfigurationChanged(Configuration newConfig )
	{
		super.onConfigurationChanged(newConfig);
		DisplayMetrics    dm      = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mView.viewAdjust(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideStatusBar();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// popParam returns the VDevice attached to the intent; its sclient becomes mClient, so it
		// must be non-null here.
		VDevice dev = (VDevice)VLinkParam.popParam(getIntent());
		mClient = dev.sclient;
		setContentView(R.layout.real_view_vsafe_tx433);
		this.videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
		layoutVideoView  = (RelativeLayout)findViewById(R.id.videoviewsmartdoor);
		// Created on the UI thread, so anything posted to it runs messageProcess on that thread.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};

		// The view gets the handler, the route by which its messages reach messageProcess.
		mView = new SYWRealVideoViewSSUDP2DGL(this,handler,mClient,dm.widthPixels,dm.heightPixels,true,true);

		// Index 0 makes the video the first child, so it is drawn beneath the controls in the same
		// layout.
		layoutVideoView.addView(mView,0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		mView.setLayoutParams(lp);
		// Assumes a 4:3 frame until a message 1 gives the real size, e.g. on a 1080-pixel-wide
		// screen the frame becomes 1080 by 810.
		adjVideoViewFrame(1280,960);
		// The wake lock taken here is released in onPause and taken again in onResume.
		CloseSleep();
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

		ImageButton imagePhoto = (ImageButton)findViewById(R.id.imageButtonPhoto);
		imagePhoto.setOnClickListener(this);
		ImageButton imageRecord = (ImageButton)findViewById(R.id.imageButtonRecord);
		imageRecord.setOnClickListener(this);
		labelACPowerSts = (TextView)findViewById(R.id.textViewACPower);
		labelDoorSts    = (TextView)findViewById(R.id.textViewDoorSts);
		labelBTPowerSts = (TextView)findViewById(R.id.textViewBattSts);
		initButton();
		// Sends the 0x82 command once at start-up.
		SmartDoorCtrl((byte)0x82);
		// polling stays disabled: the loop below exits before its first pass
		isExit = true;
		new Thread(){
			@SuppressWarnings("static-access")
			public void run(){
				while(!isExit) {
					try {
						// Sleeps 1500 ms between polls.
						Thread.currentThread().sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A result of -1 from the send ends the loop.
					if( -1 == SmartDoorCtrl((byte)0x82)) break;
				}
			}
		}.start();
		// Returning true claims every touch event, so the view goes on to receive the MOVE and UP
		// events that touchEvent needs.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchEvent(event);
				return true;
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	/**
	 * Setting isExit stops the poll loop if it is running.
	 */
	protected void onDestroy(){
		isExit = true;
		super.onDestroy();
		releaseSleep();
	}


	/**
	 * Inflates a fresh button from the item layout and appends it to both the group and
	 * radioButtonList, so its index matches its position in the group.
	 */
	private void   addButton(SegmentedGroup group, String name) {

		RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
		radioButtonList.add(radioButton);

		radioButton.setText(name);
		group.addView(radioButton);
		group.updateBackground();
	}

	/**
	 * Nothing happens if the group or list is empty or the index is past the end; otherwise the
	 * button, its list slot and the matching tx433 item are removed together.
	 */
	private void removeButton(int select)
	{
		SegmentedGroup group = (SegmentedGroup)findViewById(R.id.segmented5);
		if( group.getChildCount() < 1) return;
		if( this.radioButtonList.size()         < 1) return;
		if( select >= this.radioButtonList.size()  ) return ;
		group.removeView(this.radioButtonList.get(select));
		this.radioButtonList.remove(select);
		// The item's id is read and sent to the device before delItem drops it locally.
		mClient.send433del(mClient.tx433.items.get(select).id);
		mClient.tx433.delItem(select);
		if( group.getChildCount() < 1) return;
		group.updateBackground();
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		// Gives the button now last in the group zero margins after the group has been restyled.
		View view = group.getChildAt(group.getChildCount()-1);
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Acquires only when not held, since onResume also runs right after onCreate has already
		// taken the lock.
		if( !wakeLock.isHeld()) wakeLock.acquire();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		releaseSleep();
		// Saves the selection under "selected" so initButton can restore it next time.
		SharedPreferences  mysharedpreferences = this.getSharedPreferences("tx433-selected",
				MODE_PRIVATE);
		SharedPreferences.Editor sharedata = mysharedpreferences.edit();
		sharedata.putInt("selected",this.current_select_ctrl);
		sharedata.commit();
	}

	/**
	 * With no tx433 data the index stays 0 and no buttons are built. A saved index at or past cnt
	 * falls back to 0, e.g. saved 5 with cnt 3 gives 0.
	 */
	private void      initButton()
	{
		this.current_select_ctrl = 0;
		if( mClient.tx433 == null) return;
		SharedPreferences  mysharedpreferences = this.getSharedPreferences("tx433-selected",
				MODE_PRIVATE);
		this.current_select_ctrl = mysharedpreferences.getInt("selected",0);
		if( this.current_select_ctrl >= mClient.tx433.cnt) this.current_select_ctrl = 0;
		SegmentedGroup segmented5 = (SegmentedGroup)findViewById(R.id.segmented5);
		for(int i=0;i<mClient.tx433.cnt;i++) {
			addButton(segmented5, mClient.tx433.items.get(i).name);
			// The listener is set before the saved button is checked, so checking it also runs
			// onCheckedChanged.
			segmented5.setOnCheckedChangeListener(this);
			if( i == this.current_select_ctrl) {
				this.radioButtonList.get(this.current_select_ctrl).setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();

		for( int i=0;i<radioButtonList.size();i++){
			if( radioButtonList.get(i).isChecked()) current_select_ctrl = i;
		}
	}

	/**
	 * Where the current touch went down, in view pixels.
	 */
	private int prev_x,prev_y;
	private boolean isMoveing = false;
	/**
	 * Touch down sends motorMotion(0, 0x00). On release or cancel the movement since touch down is
	 * measured: if it is under 5 pixels on both axes it is a tap and nothing more is sent.
	 * Otherwise the larger axis wins, e.g. dx 40 and dy -10 send motorMotion(40, 0x00), while dx 3
	 * and dy -60 send motorMotion(-60, 0x01).
	 */
	public boolean touchEvent(MotionEvent event)
	{
		int dtx,dty;
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN://当屏幕检测到第一个触点按下之后就会触发到这个事件。
				isMoveing = false;
				prev_x = (int)event.getX();
				prev_y = (int)event.getY();
				mClient.motorMotion(0,(byte)0x00);
				break;
			case MotionEvent.ACTION_POINTER_DOWN://当屏幕上已经有一个触点被按住，此时再按下其他触点时触发。
				break;
			case MotionEvent.ACTION_MOVE://检测到触点位置发生改变时触发。
				isMoveing = true;
				break;
			case MotionEvent.ACTION_UP://当屏幕上的唯一触点松开时触发。
			case MotionEvent.ACTION_CANCEL:
				dtx = (int)event.getX() - prev_x;
				dty = (int)event.getY() - prev_y;
				if( Math.abs(dtx) < 5 && Math.abs(dty) < 5)    isMoveing = false;
				if( isMoveing) {
					isMoveing = false;
					if (Math.abs(dtx) > Math.abs(dty)) {
						mClient.motorMotion(dtx,(byte)0x00);
					} else {
						mClient.motorMotion(dty,(byte)0x01);
					}
				}
				break;
		}
		return true;
	}

	String tx433Name;

	/**
	 * Asks for a name in a dialog. Empty input only shows a toast; otherwise the name is kept in
	 * tx433Name and message 2 is posted, and messageProcess adds the entry.
	 */
	public void addTX433Context( )
	{
		tx433Name = null;
		final EditText et = new EditText(RealViewVsafeTX433.this);
		et.setMaxLines(1);
		et.setSingleLine();
		AlertDialog.Builder builder = new AlertDialog.Builder(RealViewVsafeTX433.this)
				.setTitle(getString(R.string.str_input_name))
				.setIcon(android.R.drawable.ic_input_add)
				.setView(et)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						String input = et.getText().toString();
						if (input.equals("")) {
							Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null) + input,
									Toast.LENGTH_LONG).show();
						}else{
							tx433Name = et.getText().toString();
							if( tx433Name != null) {
								if( tx433Name.length() > 32)  tx433Name = tx433Name.substring(0,30);
								handler.sendEmptyMessage(2);
							}
						}
					}
				}).setNegativeButton(getString(R.string.str_cancle), null);
		builder.show();
	}

	@Override
	public void onClick(View v)
	{
		switch( v.getId() ) {
			case R.id.imageButtonAdd:
				// New entries are allowed only while there are fewer than 8.
				if( mClient.tx433 != null && mClient.tx433.cnt < 8 ) {
					addTX433Context();
				}
				break;
			case R.id.imageButtonDel:
				if( mClient.tx433 != null ) {
					// The confirmation dialog appears only when there is a button and
					// CheckTX433Delete.isDelete allows deleting the selected index.
					if( this.radioButtonList.size() >= 1 && CheckTX433Delete.isDelete(current_select_ctrl) ){
						AlertDialog.Builder dialog = new AlertDialog.Builder(RealViewVsafeTX433.this);
						dialog.setTitle(getString(R.string.str_set_remove_device_sure))
								.setMessage(mClient.tx433.items.get(current_select_ctrl).name)
								.setCancelable(false)
								.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// After removal the selection moves to the first remaining entry,
								// if there is one.
								removeButton(current_select_ctrl);
								current_select_ctrl = 0;
								if( radioButtonList.size() > 0) radioButtonList.get(0).setChecked(true);
							}
						}).setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.create().show();
					}
				}
				break;
			case R.id.doorpanel_lock:
				if( mClient.tx433 == null ) break;
				// Each door panel button sends its own command code with the id of the selected
				// entry; nothing is sent while the list is empty.
				if( mClient.tx433.items.size() > 0) mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,0x08);
				break;
			case R.id.doorpanel_up:
				if( mClient.tx433 == null ) break;
				if( mClient.tx433.items.size() > 0) mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,0x04);
				break;
			case R.id.doorpanel_dn:
				if( mClient.tx433 == null ) break;
				if( mClient.tx433.items.size() > 0) mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,0x01);
				break;
			case R.id.doorpanel_stop:
				if( mClient.tx433 == null ) break;
				if( mClient.tx433.items.size() > 0) mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,0x02);
				break;
			case R.id.imageButtonExit:
				finish();
				Log.e("v","finish");
				break;
			case R.id.imageButtonPlayback:
				// These toggles store their on/off state in the view's selected flag and swap the
				// icon to match.
				if (v.isSelected())
				{
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
					v.setSelected(false);
					mView.enableVoice(false);
				} else
				{
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
					v.setSelected(true);
					mView.enableVoice(true);
				}
				break;
			case R.id.imageButtonMic:
				if (v.isSelected())
				{
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
					v.setSelected(false);
					mView.enableMicrophone(false);
				} else
				{
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
					v.setSelected(true);
					mView.enableMicrophone(true);
				}
				break;
			case R.id.imageButtonRecord:
				if (v.isSelected())
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
					v.setSelected(false);
					mView.fileRecorderClose();
				} else
				{
					((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
					v.setSelected(true);
					Calendar c = Calendar.getInstance();
					// Calendar.MONTH counts from zero, hence the +1; the file is named after the
					// local time down to the second.
					String mfilename = String.format("%04d%02d%02d-%02d%02d%02d.avi", c.get(Calendar.YEAR)
							, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
							c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
					// If the recorder fails to open, the button goes back to its off state.
					if (!mView.fileRecorder( FilePathManager.getCamVideoPath(mClient.clientCfg.strcid)+ "/" + mfilename) )
					{
						((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
						v.setSelected(false);
					}
				}
				break;
			case R.id.imageButtonPhoto:
				Calendar c = Calendar.getInstance();
				String mfilename = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR)
						, c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
				mView.SaveImage( FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid)+ "/" + mfilename );
				Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				// Pattern of no delay and then 50 ms of vibration; -1 plays it once.
				long [] pat = { 0,50 };
				vib.vibrate(pat, -1);
				break;
			case R.id.imageButtonRotate:
				// rotate flips between 0 and 1 and sets the view angle to 0 or 180 degrees; the
				// new value is then saved to the database for this device id.
				if( mClient.device.rotate == 0) {
					mClient.device.rotate = 1;
					mView.setRotate(180.0f);
				}else{
					mClient.device.rotate = 0;
					mView.setRotate(0.0f);
				}
				DataBase.getInstance().updateDevice(mClient.clientCfg.strcid
						, String.format("routate=%d",mClient.device.rotate));
				break;
			default:    break;
		}
	}

	/**
	 * Adds an item whose id is a random value from 0 up to, but not including, 0xFFFFFF, then
	 * sends the id of the last item in the list to the device.
	 */
	void      addTX433Obj( String name )
	{
		Random r = new Random();
		mClient.tx433.addItem( r.nextInt(0x00FFFFFF),name );
		mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size()-1).id,tx433Name);
	}


	/**
	 * Runs on the UI thread. Message 0 carries door status bytes, message 1 carries a frame width
	 * and height in arg1 and arg2, and message 2 adds the entry named in the dialog.
	 */
	void    messageProcess(Message msg)
	{
		Bundle b = msg.getData();
		switch(msg.what)
		{
			case 0:
				byte[] buffer = b.getByteArray("DOOR_READ");
				ac_power_sts = buffer[4];
				bt_power_sts = buffer[5];
				door_op_sts  = buffer[6];
				door_pos_sts = buffer[7];
				updataDoorLabel();
				break;
			case 1://改变视频显示框架
				adjVideoViewFrame(msg.arg1, msg.arg2);
				break;
			case 2:
				if( tx433Name != null) {
					SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
					addButton(segmented5, tx433Name);
					segmented5.setOnCheckedChangeListener(this);
					addTX433Obj(tx433Name);
					// When the new button is the only one, it becomes selected.
					if( segmented5.getChildCount() < 2) {
						this.radioButtonList.get(0).setChecked(true);
						this.current_select_ctrl = 0;
					}

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fits the frame to the screen width and keeps its aspect ratio; a width under 1 is ignored,
	 * so the division never sees zero. E.g. 640 by 480 on a 1080-pixel-wide screen gives scale
	 * 1.6875 and a height of 810.
	 */
	private void    adjVideoViewFrame(int w, int h)
	{
		if( w < 1 ) return;
		DisplayMetrics  dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float     scale = (float)dm.widthPixels / (float)w;
		ViewGroup.LayoutParams param=layoutVideoView.getLayoutParams();
		param.width  = dm.widthPixels;
		param.height = (int)((float)h * scale);
		layoutVideoView.setLayoutParams(param);
	}

	void    updataDoorLabel() {

	}

	/**
	 * Synchronized on the activity, so calls from onCreate and from the poll thread cannot
	 * interleave. Builds the command into a 16-byte buffer, sends the length RemoteMakeCommand
	 * returns with packet type 0x80, and returns sendPacket's result.
	 */
	int     SmartDoorCtrl( byte cmd)
	{
		synchronized (this)
		{
			byte sendbuf[] = new byte[16];
			int lens = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);
			return mClient.sendPacket((byte)0x80, sendbuf, lens);
		}
	}
}
