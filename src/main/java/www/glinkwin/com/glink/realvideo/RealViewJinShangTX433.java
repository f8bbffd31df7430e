/*
 * Shows a device's live video full screen and lets the user drive the 433 transmitters held in the
 * client's tx433 list. onCreate takes the device from the launching intent, builds the GL video
 * view with a Handler that routes messages to messageProcess, and adds one radio button per
 * transmitter. Button index i in radioButtonList matches entry i in tx433.items, and
 * current_select_ctrl picks the entry that the door-panel buttons send commands to. Swipes on the
 * video become motor moves, the toolbar toggles microphone, speaker, recording and rotation, and a
 * wake lock is held while the activity is in front.
 */
package www.glinkwin.com.glink.realvideo;

import android.annotation.SuppressLint;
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

public class RealViewJinShangTX433 extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	SYWRealVideoViewSSUDP2DGL mView;
	FFmpeg decoder; 
	SSUDPClient mClient;
	/**
	 * Ends the status polling loop in onCreate's thread once true; onDestroy sets it.
	 */
	private boolean isExit=false;
	/**
	 * Kept parallel to mClient.tx433.items: buttons are appended and removed at the same index as
	 * their items, so an index means the same transmitter in both lists.
	 */
	private ArrayList<RadioButton> radioButtonList=new ArrayList<RadioButton>();
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private Handler handler;

	private boolean isMoveing=false;
	/**
	 * Touch-down position, compared against the lift position in touchEvent.
	 */
	private int prev_x,prev_y;

	private TextView labelACPowerSts;
	private TextView labelBTPowerSts;
	private TextView labelDoorSts;

    /**
     * Index into radioButtonList and tx433.items. It is restored from the "tx433-selected"
     * preferences in initButton, saved in onPause, and reset to 0 after a deletion.
     */
    private int current_select_ctrl;
    
    RelativeLayout layoutVideoView;
	private LinearLayout videoLayout;	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);        
        
        // The popped VDevice supplies the client that every command and the video view use.
        VDevice dev=(VDevice) VLinkParam.popParam(getIntent());
        mClient=dev.sclient;

        
        setContentView(R.layout.real_view_jinshang_tx433);
    	videoLayout = (LinearLayout)findViewById(R.id.videoview_tool_layout);	

        layoutVideoView=(RelativeLayout)findViewById(R.id.videoviewsmartdoor);
	   	// Built on the UI thread, so messageProcess runs there and may change views.
	   	handler=new Handler(){
			@Override
            public void handleMessage(Message msg)
            {
				messageProcess(msg);
                super.handleMessage(msg);
            }
        };


        mView=new SYWRealVideoViewSSUDP2DGL(this,handler,mClient,dm.widthPixels,dm.heightPixels,true,true);
        layoutVideoView.addView(mView,0);  
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	    lp.setMargins(0,0,0,0);
	    mView.setLayoutParams(lp);
	    
        // Sizes the frame for 1280x960 until message 1 reports the real size; on a 1080-pixel-wide
        // screen the layout becomes 1080 by 810.
        adjVideoViewFrame(1280, 960);

	    // Must run here, because onResume and onPause use wakeLock without a null check.
	    CloseSleep();
        
        ImageButton rotate;
        // The rotate button may be absent from the layout; the catch lets the remaining listeners
        // still be set.
        try{
	        rotate=(ImageButton)findViewById(R.id.imageButtonRotate);
	        rotate.setOnClickListener(this);
        }catch(Exception e){
        	
        }
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);
        findViewById(R.id.doorpanel_lock).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);
        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        
        ((ImageButton)findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        
    	labelACPowerSts=(TextView)findViewById(R.id.textViewACPower);
    	labelDoorSts=(TextView)findViewById(R.id.textViewDoorSts);
    	labelBTPowerSts=(TextView)findViewById(R.id.textViewBattSts);
		
        // Needs mClient, so it runs after the client is taken from the device.
        initButton();
        // Sends one 0x82 request at once, before the repeating loop below.
        SmartDoorCtrl((byte) 0x82);
		isExit=true;

        // Repeats the 0x82 request every 1.5 s while isExit is false, and stops early when
        // SmartDoorCtrl returns -1.
        Thread threadReadTask = new Thread() {
  			public void run() {
  				while( !isExit){
  					try {Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); 	}
  					if (-1==SmartDoorCtrl((byte) 0x82)) break;
  				}
  			}
  		};  
        threadReadTask.start();   
        // Returning true consumes each event, so the view keeps getting the move and up events of
        // a gesture.
        mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchEvent(event);
				return true;
			}    	
        });
    }


	@SuppressLint("Wakelock")
	private void releaseSleep(){
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	@SuppressLint({ "InvalidWakeLockTag", "Wakelock" })
	private void CloseSleep(){
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on while this activity is shown. It is released in
		// onPause and taken again in onResume.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire(); 
	}	
	/**
	 * Must run before setContentView, since requestWindowFeature has to precede adding content.
	 */
	private void hideStatusBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag=WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag,flag);
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metric);	
		// Passes the new screen size to the video view so it can refit itself.
		mView.viewAdjust(metric.widthPixels,metric.heightPixels);
    }
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
	        return true;  
	}  
    
	
	
    @Override
    protected void onDestroy() {
		// Stops the polling loop; the lock is released here as well as in onPause.
		isExit=true;
        super.onDestroy();
    	releaseSleep();    
    }	

    
	/**
	 * The button is inflated without a parent, appended to radioButtonList and the group at the
	 * same position, and then updateBackground redraws the segments.
	 */
	private void addButton(SegmentedGroup group,String text){
		RadioButton radioButton=(RadioButton)getLayoutInflater().inflate(R.layout.radio_button_item, null);
		radioButtonList.add(radioButton);
	    radioButton.setText(text);
	    group.addView(radioButton);
	    group.updateBackground();
	}
	/**
	 * Removes the button, the list entry and the transmitter at one index; out-of-range or empty
	 * cases return without change. With three buttons and select 1, the middle one goes and the
	 * former index 2 becomes 1. The caller has already checked that tx433 is not null.
	 */
	private void removeButton(int select){
		SegmentedGroup group=(SegmentedGroup)findViewById(R.id.segmented5);
		if (group.getChildCount()<1) return;
		if (radioButtonList.size()<1) return;
		if (select>=radioButtonList.size()) return;
		group.removeView(radioButtonList.get(select));
		radioButtonList.remove(select);
		
		//delete from tx433list
		mClient.send433del(mClient.tx433.items.get(select).id);
		mClient.tx433.delItem(select);
		
		if (group.getChildCount()<1) return;
		group.updateBackground();
		
		// Resets the new last button to zero margins once it is the end segment.
		RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,0,0,0);
		group.getChildAt(group.getChildCount()-1).setLayoutParams(layoutParams);
	}
	
	
	@Override
    public void onResume(){
        super.onResume();
        // Takes back the lock released in onPause.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
	
	@Override  
    public void onPause(){ 
        super.onPause();  
        releaseSleep();
        
        // commit writes synchronously, so the selection is stored before the activity can be
        // stopped.
        SharedPreferences sharedata=getSharedPreferences("tx433-selected",0);
        SharedPreferences.Editor editor=sharedata.edit();
        editor.putInt("selected" ,current_select_ctrl);
        editor.commit();
    }	
	
	/**
	 * With no tx433 list, no buttons are added and the selection stays 0. A saved index at or
	 * beyond cnt falls back to 0; for example, a saved 5 with cnt 3 gives 0.
	 */
	private void initButton(){
		current_select_ctrl=0;
		
		if (mClient.tx433==null) return;
		current_select_ctrl=getSharedPreferences("tx433-selected",0).getInt("selected",0);
		if (current_select_ctrl>=mClient.tx433.cnt) current_select_ctrl=0;
		
		SegmentedGroup segmented5=(SegmentedGroup)findViewById(R.id.segmented5);
		
		for (int i=0;i<mClient.tx433.cnt;i++){
			addButton(segmented5, mClient.tx433.items.get(i).name);
		    segmented5.setOnCheckedChangeListener(this);

		    //set select
		    if (i==current_select_ctrl) radioButtonList.get(current_select_ctrl).setChecked(true);
		}
	}

 	/**
 	 * checkedId is ignored; the list is scanned and the last checked button's index wins. If none
 	 * is checked, the value is left as it was.
 	 */
 	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId)  
    {
		group.getChildCount();
        for (int i=0;i<radioButtonList.size();i++){        	
        	if (radioButtonList.get(i).isChecked()) current_select_ctrl=i;
        }
    }	
	
	/**
	 * Down records the start point and sends motorMotion(0, 0). On up or cancel, a gesture with a
	 * MOVE and a shift of at least 5 px on either axis sends the larger shift on its axis. For
	 * example, dtx=40 and dty=-10 sends motorMotion(40, 0), while dtx=3 and dty=-60 sends
	 * motorMotion(-60, 1). A gesture with no MOVE event sends nothing on lift.
	 */
	public boolean touchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN: //屏幕被按下
			isMoveing=false;
			prev_x=(int) event.getX();
			prev_y=(int) event.getY();
			mClient.motorMotion(0, (byte) 0);
			break;
		case MotionEvent.ACTION_MOVE://屏幕按下后移动

			isMoveing=true;
			break;
		case MotionEvent.ACTION_UP://手指离开屏幕
		case MotionEvent.ACTION_CANCEL:
				int dtx=(int) event.getX()-prev_x;
				int dty=(int) event.getY()-prev_y;
				if ((Math.abs(dtx)<5)&&(Math.abs(dty)<5)) isMoveing=false;
				
				if (isMoveing){
					isMoveing=false;
					//dif on x
					if (Math.abs(dtx)>Math.abs(dty)){
						mClient.motorMotion(dtx, (byte) 0);
					}else {
						mClient.motorMotion(dty, (byte) 1);						
					}
				}

				break;
		}
		return true;
	}


	/**
	 * Written by the name dialog and read when message 2 reaches messageProcess.
	 */
	String tx433Name=null;
		
	/**
	 * Cleared first, so only a name confirmed with OK reaches message 2. Adding is posted to the
	 * handler rather than done in the dialog callback.
	 */
	public void addTX433Context(){
		tx433Name=null;
        final EditText  et = new EditText(this);
        et.setMaxLines(1);
        et.setSingleLine();
        
        new AlertDialog.Builder(this).setTitle(getString(R.string.str_input_name))
        .setIcon(android.R.drawable.ic_input_add)
        .setView(et)
        .setPositiveButton(getString(R.string.str_ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {		              
				String name=et.getText().toString();
				// An empty name only shows a toast; nothing is added.
				if (name.equals("")){								   				
					Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null)+name, Toast.LENGTH_LONG).show();
				}else{				
					tx433Name=et.getText().toString();
		    		if (tx433Name!= null) {
		    			// Names longer than 32 characters keep their first 30; for example, a
		    			// 33-character name keeps 30, while a 32-character name is unchanged.
		    			if (tx433Name.length()>32) tx433Name=tx433Name.substring(0,30);
		    			handler.sendEmptyMessage(2);	    			
		    		}
				}
			}
        }
        )
        .setNegativeButton(getString(R.string.str_cancle),null)
        .show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 //退出
		case R.id.imageButtonExit:
			this.finish();
			Log.e("v", "finish");
			break;
		 //麦克风
		case R.id.imageButtonMic:
			if (v.isSelected()){//selected
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
				v.setSelected(false);
				mView.enableMicrophone(false);
			}else {
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
				v.setSelected(true);
				mView.enableMicrophone(true);
			}
			break;
		 //扬声器
		case R.id.imageButtonPlayback:
			if (v.isSelected()){//selected
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
				v.setSelected(false);
				mView.enableVoice(false);
			}else {
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
				v.setSelected(true);
				mView.enableVoice(true);
			}
			break;
		 //Photo
		case R.id.imageButtonPhoto:{
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH starts at 0, hence the +1; the name takes the form
			// yyyyMMdd-HHmmss.jpg.
			String name=String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
			mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid)+"/"+name);
			Vibrator vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			long[] pat={0,50};
			// Pattern {0,50} means no delay and a 50 ms buzz, and -1 means no repeat.
			vib.vibrate(pat, -1);
			}
			break;
		//Record
		case R.id.imageButtonRecord:{
			
			if (v.isSelected()){//selected
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
				v.setSelected(false);
				mView.fileRecorderClose();
			}else {
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
				v.setSelected(true);
				Calendar c = Calendar.getInstance();
				String name=String.format("%04d%02d%02d-%02d%02d%02d.avi", c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
				
				// If the recorder cannot start, the button reverts to its unselected image and
				// state.
				if (!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid)+"/"+name)){
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
					v.setSelected(false);
				}
			}
			}
			break;
		 //停止
		 case R.id.doorpanel_stop:
			 if (mClient.tx433==null) break;
			 // Each door button sends one code for the selected item's id: 2 for stop, 1 for down,
			 // 4 for up and 8 for lock. Nothing is sent when the list is null or empty.
			 if (mClient.tx433.items.size()>0) mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,2);
        	 break;
		 //关门
		 case R.id.doorpanel_dn:
			 if (mClient.tx433==null) break;
			 if (mClient.tx433.items.size()>0)mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,1);
        	 break;
		//提门
		 case R.id.doorpanel_up:
			 if (mClient.tx433==null) break;
			 if (mClient.tx433.items.size()>0)mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 4);
             break;
		 //门锁
		 case R.id.doorpanel_lock:
			 if (mClient.tx433==null) break;
			 if (mClient.tx433.items.size()>0)mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 8);
			 break;
		 //旋转180度
		 case R.id.imageButtonRotate:
			 // Toggles between 0 and 0 degrees or 1 and 180 degrees, then stores the new value in
			 // the device database row.
			 if (mClient.device.rotate==0){
				 mClient.device.rotate=1;
				 mView.setRotate(180.0F);
			 }else{
				 mClient.device.rotate=0;
				 mView.setRotate(0.0F);
			 }
			 DataBase.getInstance().updateDevice(mClient.clientCfg.strcid,String.format("routate=%d",mClient.device.rotate));		
			 break;
		 //添加433 tx
		 case R.id.imageButtonAdd:
			 if (mClient.tx433==null) break;
			 // The name dialog opens only while fewer than 8 transmitters exist.
			 if (mClient.tx433.cnt<8) addTX433Context();
             break;
		 //移除RF
		 case R.id.imageButtonDel:
			 if (mClient.tx433==null) break;
			 if (radioButtonList.size()<1) break;
			 // Deletion goes ahead only when CheckTX433Delete.isDelete returns true for the
			 // selected index.
			 if (CheckTX433Delete.isDelete(current_select_ctrl)==false) break;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.str_set_remove_device_sure))
						.setMessage(mClient.tx433.items.get(current_select_ctrl).name)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
										// After removal, the selection moves to index 0 and the
										// first remaining button is checked, which also triggers
										// onCheckedChanged.
										removeButton(current_select_ctrl);
										current_select_ctrl=0;
										if (radioButtonList.size()>0) radioButtonList.get(0).setChecked(true);
									}
								})
						.setNegativeButton(getString(R.string.str_cancle),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).create().show();
			 break;
			 
			default:
				break;
		}

	}

	/**
	 * The id is a random number from 0 up to 0xffffff, exclusive. The add command uses the id of
	 * the last entry in items after addItem, and it sends tx433Name.
	 */
	void addTX433Obj(String name){
       Random r=new Random();
       mClient.tx433.addItem(r.nextInt(0xffffff), name);
       mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size()-1).id,tx433Name);
	}
	/**
	 * Message 0 stores bytes 4 to 7 of DOOR_READ, message 1 resizes the frame to arg1 by arg2, and
	 * message 2 adds the transmitter named in tx433Name. Case 2 falls into the empty default.
	 */
	void messageProcess(Message msg){
		int w,h;
		Bundle b = msg.getData();		
		switch(msg.what){
			case 0://door
				byte [] buffer=b.getByteArray("DOOR_READ");
		        ac_power_sts=buffer[4];
		        bt_power_sts=buffer[5];
		        door_op_sts=buffer[6];
		        door_pos_sts=buffer[7];
		        
		        updataDoorLabel();
				break;
			case 1://adjust video frame
				w=msg.arg1;
				h=msg.arg2;
				adjVideoViewFrame(w, h);
				break; 
			case 2://add 433 tx
	    		SegmentedGroup segmented5=(SegmentedGroup)findViewById(R.id.segmented5);
	    		

	    		if (tx433Name!= null) {	    			
	    			addButton(segmented5, tx433Name);
	    		    segmented5.setOnCheckedChangeListener(this);//update touch event 
	    		    
	    		    addTX433Obj(tx433Name);
	    		    
	    			// If this is the only button, it is checked and becomes the selection.
	    			if (segmented5.getChildCount()<2){
	    				radioButtonList.get(0).setChecked(true);
	    				current_select_ctrl=0;
	    			}
	    		}
			default:
		}
	}
	
	void updataDoorLabel(){
	}
	/**
	 * Returns when w is below 1, which avoids dividing by zero. Otherwise the height is scaled by
	 * screen width over frame width; for example, 640x480 on a 720-pixel-wide screen gives a scale
	 * of 1.125 and a height of 540.
	 */
	private void adjVideoViewFrame(int w,int h) {
		if (w<1) return;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metric);
		float scale=(float)metric.widthPixels/(float)w;
        
		ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();            
		param.width = metric.widthPixels;
		param.height = (int)(h*(scale));
		layoutVideoView.setLayoutParams(param);	
	}
	
	/**
	 * Filled from DOOR_READ bytes 4, 5, 6 and 7 by message 0.
	 */
	private byte ac_power_sts,bt_power_sts,door_op_sts,door_pos_sts;
	
	/**
	 * Synchronized on the activity, so the polling thread and UI-thread callers cannot interleave.
	 * RemoteMakeCommand fills the 16-byte buffer and returns the length to send; the packet goes
	 * out as type 0x80, and sendPacket's result is returned, where -1 ends the polling loop.
	 */
	int SmartDoorCtrl(byte cmd){
		synchronized(RealViewJinShangTX433.this){
			byte []sendbuf=new byte[16];
			int lens=SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);			
			return mClient.sendPacket((byte) 0x80, sendbuf, lens);
		}		
	}	
}
