/*
 * Shows live video from a device's SSUDP client and lets the user send 433 transmitter commands
 * (open 4, close 1, stop 2, lock 8) to one selected transmitter from the device's list. The same
 * index, current_select_ctrl, selects both a radio button in radioButtonList and an item in
 * mClient.tx433.items, so adding or removing a transmitter updates both lists together; the index
 * is saved to the "tx433-selected" preferences in onPause and restored in initButton. The
 * main-thread handler receives message 0 (door status bytes), message 1 (video frame size) and
 * message 2 (a name entered in the add dialog). A full wake lock is held between onResume and
 * onPause, and onDestroy releases it.
 */
package www.glinkwin.com.glink.realvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

public class RealViewOmkerTX433 extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	FFmpeg decoder;
	/**
	 * Loop flag for the background command thread, which runs only while this is false; onDestroy
	 * sets it to true.
	 */
	private boolean isExit = false;
	SSUDPClient mClient;
	RelativeLayout layoutVideoView;
	SYWRealVideoViewSSUDP2DGL mView;
	/**
	 * Filled from bytes 4 to 7 of the DOOR_READ buffer when message 0 arrives.
	 */
	private byte ac_power_sts, bt_power_sts, door_op_sts, door_pos_sts;
	private Handler handler;
	private TextView labelACPowerSts, labelDoorSts, labelBTPowerSts;
	private PowerManager powerManager;

	private PowerManager.WakeLock wakeLock;
	private VDevice vDevice;
	private LinearLayout videoLayout;

	/**
	 * Matches mClient.tx433.items by position, so button i stands for item i; initButton, message
	 * 2 and removeButton each change both lists together.
	 */
	private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();

	/**
	 * Index into both radioButtonList and tx433.items; every send reads the transmitter id at this
	 * index.
	 */
	private int current_select_ctrl;

	/**
	 * Touch-down position; the drag distance is measured from it when the finger lifts.
	 */
	private int prev_x, prev_y;
	private boolean isMoveing = false;

	private boolean fullScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android accepts requestWindowFeature only before
		// any content is added to the window.
		this.hideStatusBar();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The device object comes from the launching intent, and its client provides the video
		// stream and every command sent from this screen.
		vDevice = (VDevice) VLinkParam.popParam(getIntent());
		mClient = vDevice.sclient;
		setContentView(R.layout.real_view_omker_tx433);

		videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);

		layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);
		// Created on the UI thread, so messageProcess runs on the main looper and may touch views
		// directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};
		// Receives the handler so it can report frame size (message 1) and door status (message 0)
		// back to this activity.
		mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient,
				dm.widthPixels, dm.heightPixels, true, true);

		layoutVideoView.addView(mView, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		mView.setLayoutParams(lp);

		// Starts with a 4:3 frame; on a 1080-pixel-wide screen the scale is 1080/1280 = 0.84375,
		// which gives a height of 810.
		adjVideoViewFrame(1280, 960);

		
		// A full wake lock keeps the screen on while viewing. It is released in onPause and taken
		// again in onResume.
		this.CloseSleep();
		
		// Pressing a panel sends its command and shows the highlighted image; releasing restores
		// the plain panel; the listener returns false so the view's own touch handling still runs.
		int[] panelIds = {R.id.doorpanel_up, R.id.doorpanel_dn,R.id.doorpanel_lock,R.id.doorpanel_stop};
		for(int i=0;i<panelIds.length;i++){
			final View item =  findViewById(panelIds[i]);
			item.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						Log.d("test", "DOWN");					
						panelDown(item,true);
						
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						Log.d("test", "UP");	
						panelDown(item,false);
					}
					return false;
				}
			});
		}

		findViewById(R.id.imageButtonRotate).setOnClickListener(this);
		findViewById(R.id.imageButtonMic).setOnClickListener(this);
		findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
		findViewById(R.id.imageButtonAdd).setOnClickListener(this);
		findViewById(R.id.imageButtonDel).setOnClickListener(this);
		findViewById(R.id.imageButtonExit).setOnClickListener(this);
		
		((ImageButton)findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.imageButtonRecord)).setOnClickListener(this);
		
		findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
		// Hidden at start; a tap on the video, handled in touchEvent, shows or hides it.
		findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
		
		labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
		labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
		labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

		// Needs mClient and the inflated layout, so it must stay after setContentView and the
		// client assignment.
		initButton();

		// Sends command 0x82 once at startup through the synchronized SmartDoorCtrl.
		SmartDoorCtrl((byte) 0x82);

		isExit = true;
		new Thread() {
			public void run() {
				// Each pass sleeps 1500 ms and then resends 0x82; a return of -1 from the send
				// ends the loop.
				while (isExit == false) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (-1 == SmartDoorCtrl((byte) 0x82)) {
						break;
					}
				}
			}
		}.start();

		
		// Returns true so the video view consumes every event; touchEvent decides between a tap
		// and a drag.
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				touchEvent(event);
				return true;
			}
		});
		
	}

	/**
	 * A wake lock is reference-counted by default and throws if released while not held, so the
	 * release is guarded.
	 */
	private void releaseSleep() {
		if (wakeLock.isHeld())
			wakeLock.release();
	}

	/**
	 * FULL_WAKE_LOCK keeps the screen at full brightness; onResume and onPause reuse the lock
	 * created here.
	 */
	private void CloseSleep() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}

	private void hideStatusBar() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window curWindow = this.getWindow();
		curWindow.setFlags(flag, flag);
	}

	/**
	 * Passes the new display size to the video view so it can resize its drawing area.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mView.viewAdjust(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Stops the command loop before teardown and drops the wake lock if it is still held.
	 */
	protected void onDestroy() {
		isExit = true;

		super.onDestroy();

		this.releaseSleep();
	}

	/**
	 * Inflates one radio button, appends it to the list and the group in the same order, and lets
	 * the group restyle its segments.
	 */
	private void addButton(SegmentedGroup group, String name) {
		RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(
				R.layout.radio_button_item, null);
		radioButtonList.add(radioButton);
		radioButton.setText(name);
		group.addView(radioButton);
		group.updateBackground();
	}

	/**
	 * Ignores an empty group or list and any index past the end of the list, then removes the
	 * button, the list entry and the transmitter at the same index.
	 */
	private void removeButton(final int select) {
		SegmentedGroup group = (SegmentedGroup) this
				.findViewById(R.id.segmented5);

		if (group.getChildCount() < 1)
			return;

		if (radioButtonList.size() < 1)
			return;

		if (select >= radioButtonList.size())
			return;

		group.removeView(radioButtonList.get(select));
		radioButtonList.remove(select);

		// The id must be read before delItem removes the item, or the delete request would carry
		// the wrong id.
		mClient.send433del(mClient.tx433.items.get(select).id);
		mClient.tx433.delItem(select);

		if (group.getChildCount() < 1)
			return;

		group.updateBackground();

		// Resets the margins of the new last segment to zero after a removal.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		group.getChildAt(group.getChildCount() - 1).setLayoutParams(
				layoutParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!wakeLock.isHeld())
			wakeLock.acquire();
	}

	/**
	 * Saves the selected index with commit, which writes it to storage at once.
	 */
	public void onPause() {
		super.onPause();
		this.releaseSleep();

		SharedPreferences sharedata = this.getSharedPreferences("tx433-selected", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putInt("selected", this.current_select_ctrl);
		editor.commit();
	}

	
	/**
	 * Builds one button per transmitter. A saved index outside the count falls back to 0: saved 5
	 * with cnt 3 gives 0. Nothing is built when tx433 is null.
	 */
	private void initButton() {
		current_select_ctrl = 0;

		if(mClient.tx433 == null) 
			return;
		
		SharedPreferences preferences = this.getSharedPreferences(
				"tx433-selected", MODE_PRIVATE);
		current_select_ctrl = preferences.getInt("selected", 0);

		if(current_select_ctrl >= mClient.tx433.cnt)
			current_select_ctrl = 0;
		
		final SegmentedGroup segmented5 = (SegmentedGroup) this
				.findViewById(R.id.segmented5);

		for (int i = 0; i < mClient.tx433.cnt; i++) {
			addButton(segmented5, mClient.tx433.items.get(i).name);
			segmented5.setOnCheckedChangeListener(this);
			if (i == current_select_ctrl)
				radioButtonList.get(current_select_ctrl).setChecked(true);
		}
	}

	/**
	 * Scans every button and keeps the last checked index; checkedId is not used, so the index
	 * follows list positions and not view ids.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();
		for (int i = 0; i < radioButtonList.size(); i++) {
			if (radioButtonList.get(i).isChecked())
				current_select_ctrl = i;
		}
	}

	/**
	 * ACTION_DOWN records the start and sends motorMotion(0, 0); ACTION_MOVE marks a drag. On
	 * release, a drag sends the larger axis distance, with 0 for horizontal and 1 for vertical:
	 * dtx = -40 and dty = 12 gives motorMotion(-40, 0).
	 */
	public boolean touchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isMoveing = false;
                prev_x = (int)event.getX();
                prev_y = (int)event.getY();
                mClient.motorMotion(0, (byte)0);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isMoveing = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                int dtx = (int)event.getX() - prev_x;
                int dty = (int)event.getY() - prev_y;

                // a small displacement counts as a tap, not a drag
                if (Math.abs(dtx)<5 && Math.abs(dty)<5) {
                        isMoveing = false;
                }

                if (!isMoveing) {
                		if(findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE)
                			findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                		else
                			findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                }
                
                if (isMoveing) {
                        isMoveing = false;
                        if (Math.abs(dtx)>Math.abs(dty))
                                mClient.motorMotion(dtx, (byte)0);
                        else
                                mClient.motorMotion(dty, (byte)1);
                }

        }
		
		return true;
	}

	String tx433Name;

	/**
	 * Asks for a name. Empty input only shows a toast. A name longer than 32 characters is cut to
	 * its first 30, so 40 characters become 30 while 31 or 32 are kept. The work then passes to
	 * message 2.
	 */
	public void addTX433Context() {
		tx433Name = null;
		final EditText et = new EditText(this);
		et.setMaxLines(1);
		et.setSingleLine();

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.str_input_name))
				.setIcon(android.R.drawable.ic_input_add).setView(et)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String input = et.getText().toString();
						if (input.equals("")) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.str_devicename_null) + input,
									Toast.LENGTH_LONG).show();
						} else {
							tx433Name = et.getText().toString();
							if (tx433Name != null) {
								if (tx433Name.length() > 32) {
									tx433Name = tx433Name.substring(0, 30);
								}

								handler.sendEmptyMessage(2);
							}
						}
					}
				}).setNegativeButton(getString(R.string.str_cancle), null).show();
	}

	/**
	 * Releasing restores the plain panel image. Pressing shows the image for that button and sends
	 * its code to the selected transmitter; the send is skipped when the list is missing or empty.
	 */
	public void panelDown(View v,boolean down){
		RelativeLayout ctrlpanel = (RelativeLayout)findViewById(R.id.ctrlpanel);
		if(!down){
			ctrlpanel.setBackgroundResource(R.drawable.omker_ctrl_pan);
			return;
		}

        switch (v.getId()) {
        /*网关开*/
            case R.id.doorpanel_up:
                ctrlpanel.setBackgroundResource(R.drawable.omker_open_sel);
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() <= 0)
                    break;
                
                // Code 4 goes to the transmitter at current_select_ctrl.
                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 4);


                break;
            /*网关关*/
            case R.id.doorpanel_dn:
                ctrlpanel.setBackgroundResource(R.drawable.omker_close_sel);
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() <= 0)
                    break;

                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 1);


                break;
            case R.id.doorpanel_stop:
                ctrlpanel.setBackgroundResource(R.drawable.omker_stop_sel);
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() <= 0)
                    break;

                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 2);
                break;

            case R.id.doorpanel_lock:
                ctrlpanel.setBackgroundResource(R.drawable.omker_lock_sel);
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() <= 0)
                    break;

                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 8);
                break;
        }
    }
	@Override
	public void onClick(View v) {
		final RelativeLayout ctrlpanel = (RelativeLayout)findViewById(R.id.ctrlpanel);
		switch (v.getId()) {
		
		case R.id.imageButtonAdd:
			if(mClient.tx433 == null)
				break;
			// Adding stops at 8 transmitters.
			if(mClient.tx433.cnt >= 8){
				break;
			}
			addTX433Context();
			break;
		case R.id.imageButtonDel:
			if(mClient.tx433 == null)
				break;
			if(radioButtonList.size() < 1)
				break;
			// Deletion goes ahead only when CheckTX433Delete.isDelete accepts the selected index.
			if(! CheckTX433Delete.isDelete(current_select_ctrl))
				break;
				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.str_set_remove_device_sure))
            		.setMessage(mClient.tx433.items.get(current_select_ctrl).name)
            		.setCancelable(false)
                       .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();

                                   // After a removal the selection goes back to index 0, and the
                                   // first remaining button is checked if one is left.
                                   removeButton(current_select_ctrl);
            						current_select_ctrl = 0;
            						if(radioButtonList.size() > 0)
            							radioButtonList.get(0).setChecked(true);
                           }
                       }).setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                           }
                       });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
			
		
			break;
	
		case R.id.imageButtonExit:
			finish();
			Log.e("v", "finish");
			break;
		
		case R.id.imageButtonFullScreen:
			// Full screen hides the top toolbar and asks for landscape; leaving it restores the
			// toolbar and portrait.
			if(! fullScreen){
				fullScreen = true;
				findViewById(R.id.toolbarTop).setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
			}else{
				fullScreen = false;
				findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);			
			break;
			
		case R.id.imageButtonRotate:
			// Rotation switches between 0 and 180 degrees and is stored in the device's database
			// row under the key "routate".
			if (mClient.device.rotate == 0) {
                mClient.device.rotate = 1;
                mView.setRotate(180);
            } else {
                mClient.device.rotate = 0;
                mView.setRotate(0);
            }
            DataBase.getInstance().updateDevice(mClient.clientCfg.strcid,
                    String.format("routate=%d",mClient.device.rotate));
			break;
			
		case R.id.imageButtonMic:
			// The selected state of the button tracks whether the microphone is on.
			if(v.isSelected()){
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
				v.setSelected(false);
				mView.enableMicrophone(false);
			}else{
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
				v.setSelected(true);
				mView.enableMicrophone(true);
			}
			break;

		case R.id.imageButtonPlayback:
			if(v.isSelected()){
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
				v.setSelected(false);
				mView.enableVoice(false);
			}else{
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
				v.setSelected(true);
				mView.enableVoice(true);
			}
			break;
			
		case R.id.imageButtonRecord:
			if(v.isSelected()){
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
				v.setSelected(false);
				mView.fileRecorderClose();
			}else{
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
				v.setSelected(true);
				Calendar c = Calendar.getInstance();
				// Calendar.MONTH counts from zero, hence the +1; the name is the date, a dash,
				// then the time, each field zero-padded.
				String name = String.format("%04d%02d%02d-%02d%02d%02d.avi",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
				// If the recorder fails to open the file, the button goes back to its idle image
				// and state.
				if(!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid)+"/"+name)){
						((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
						v.setSelected(false);
				}
			}
			break;
			
		case R.id.imageButtonPhoto:
			Calendar c = Calendar.getInstance();
			String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
			mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid)+"/"+name);

			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Starts at once, vibrates for 50 ms, and -1 means it does not repeat.
            long[] pattern={0, 50};    //50毫秒的震动
            vib.vibrate(pattern, -1);
			break;
			
        /*网关开*/
        case R.id.doorpanel_up:
            if(mClient.tx433 == null)
                break;
            if(mClient.tx433.items.size() <= 0)
                break;
            
            mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 4);


            break;
        /*网关关*/
        case R.id.doorpanel_dn:
            if(mClient.tx433 == null)
                break;
            if(mClient.tx433.items.size() <= 0)
                break;

            mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 1);


            break;
        case R.id.doorpanel_stop:
        	ctrlpanel.setBackgroundResource(R.drawable.omker_stop_sel);
            // Shows the stop highlight for 300 ms, then restores the plain panel on the UI thread.
            handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ctrlpanel.setBackgroundResource(R.drawable.omker_ctrl_pan);
				}
			}, 300);
            if(mClient.tx433 == null)
                break;
            if(mClient.tx433.items.size() <= 0)
                break;

            mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 2);
            break;

        case R.id.doorpanel_lock:
            if(mClient.tx433 == null)
                break;
            if(mClient.tx433.items.size() <= 0)
                break;

            mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 8);
            break;
			
		default:
			break;
		}
	}

	/**
	 * nextInt(0x0ffffff) gives an id from 0 to 0xfffffe. The item is added first, and the add
	 * request then reads the id of the last item, which is the new one. Its only call here passes
	 * tx433Name as name, so both arguments carry the same text.
	 */
	void addTX433Obj(String name) {
			
		Random r = new Random();
		mClient.tx433.addItem(r.nextInt(0x0ffffff), name);
		mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size()-1).id, tx433Name);
	}

	void messageProcess(Message msg) {
		Bundle b = msg.getData();

		switch (msg.what) {
        case 0: {
                byte[] buffer = b.getByteArray("DOOR_READ");
                
				// Door status uses bytes 4 to 7 of the packet: AC power, battery, door operation
				// and door position.
				ac_power_sts = buffer[4];
				bt_power_sts = buffer[5];
				door_op_sts = buffer[6];
				door_pos_sts = buffer[7];

				updataDoorLabel();
        } break;
        
        case 1:{
                // arg1 and arg2 carry the decoded frame width and height.
                adjVideoViewFrame(msg.arg1,msg.arg2);
        }
        break;
        
        case 2: {
                if (tx433Name == null)
                        break;

                final SegmentedGroup segmented5 = (SegmentedGroup) this.findViewById(R.id.segmented5);
                addButton(segmented5,tx433Name);
                segmented5.setOnCheckedChangeListener(this);
                addTX433Obj(tx433Name);
                // When this is the first button, it is checked and becomes the selection.
                if(segmented5.getChildCount() < 2){
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                }
        }
        break;
		}
	}

	/**
	 * Fits the video to the screen width and scales the height by the same factor, so a 640x480
	 * frame on a 720-pixel screen has a scale of 1.125 and a height of 540. Widths below 1 are
	 * ignored.
	 */
	private void adjVideoViewFrame(int w,int h){
		if (w < 1)
                return ;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scale = (float) dm.widthPixels / w;

		ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
		param.width = dm.widthPixels;
		param.height = (int)(h*scale);
		layoutVideoView.setLayoutParams(param);
		
	}
	void updataDoorLabel() {
	}

	/**
	 * Builds the command into a 16-byte buffer and sends the returned number of bytes as packet
	 * type 0x80. Synchronized so the startup call and the loop thread cannot interleave, and it
	 * returns sendPacket's result, where -1 stops the loop.
	 */
	int SmartDoorCtrl(byte cmd) {
		synchronized (this) {
			byte[] sendbuf = new byte[16];
			int lens = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);
			return mClient.sendPacket((byte)0x80, sendbuf, lens);
		}
	}

}
