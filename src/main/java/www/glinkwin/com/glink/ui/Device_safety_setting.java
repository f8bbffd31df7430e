/*
 * Shows and edits a device's alarm rules by downloading the device's rule file, parsing it into a
 * header and a rule list, and listing the rules through AlarmRuleListAdapter. Loading starts in
 * onCreateView through getAlarmConfigFile; its progress callback parses the file and posts message
 * 0 so the handler rebuilds the row maps. Saving runs when MSG_SAVE reaches the handler: buffers
 * are re-encoded, the file is rewritten and uploaded, renamed sounds are uploaded one after
 * another, and then a command is sent through mClient. The header and rule list are static, so the
 * static accessors reach the same data as the view.
 */
package www.glinkwin.com.glink.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.AlarmConfig.AlarmRule;
import www.glinkwin.com.glink.AlarmConfig.IVSConfig;
import www.glinkwin.com.glink.realvideo.MonitorAreaRealView;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ssudp.SSUDPFtp;
import www.glinkwin.com.glink.ui_adapter.AlarmRuleListAdapter;

public class Device_safety_setting extends Fragment implements
		View.OnClickListener {
	public Handler handler;

	private List<Map<String, Object>> rule_list;
	ListView listView;
	private AlarmRuleListAdapter adapter;
	/**
	 * Static, so one header and one rule list are shared by every instance; onCreateView empties
	 * the list but keeps the list object once it exists.
	 */
	static IVSConfig alarmCfg = new IVSConfig();
	static ArrayList<AlarmRule> ivsAlarmRuleArray;
    private AlertDialog waitDlg = null;
    
	/**
	 * Returns the header's own region list, so changes made by a caller go straight into alarmCfg
	 * and are written on the next save.
	 */
	public static ArrayList<Point> getIVSPoint(){
		return alarmCfg.ivs_region;
	}
	/**
	 * Both accessors need onCreateView to have run once, since the list is null until then;
	 * getAlarmRule throws for an index outside 0 to size-1.
	 */
	public static void addAlarmRule(AlarmRule rule){
		ivsAlarmRuleArray.add(rule);
	}
	
	public static AlarmRule getAlarmRule(int idx){
		return ivsAlarmRuleArray.get(idx);
	}

	SSUDPClient mClient;
	SSUDPFtp mftp;
	/**
	 * Message code that makes messageProcess serialize and upload the configuration.
	 */
	public static final int MSG_SAVE	= 0x60;
	int device_position;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.device_safety_setting, container, false);
		// Arguments must carry a device_position int; Fragment.getArguments returns null when none
		// were set, and this line then throws.
		device_position=getArguments().getInt("device_position");
		((TextView)v.findViewById(R.id.alarmRuleAdd)).setOnClickListener(this);
		((RelativeLayout)v.findViewById(R.id.alarmAreaSet)).setOnClickListener(this);
        handler=new Handler(){
        	@Override
        	public void handleMessage(Message msg){
        		messageProcess(msg);
        		super.handleMessage(msg);
        	}
        };
        // Clearing the static list keeps rules from an earlier visit or device from showing before
        // the new download is parsed.
        if(ivsAlarmRuleArray==null){
        	ivsAlarmRuleArray=new ArrayList<AlarmRule>();
        }else {
			while(ivsAlarmRuleArray.size()>0) ivsAlarmRuleArray.remove(0);
		}
		// The download starts before the adapter exists; rows are only filled once message 0 is
		// handled by the looper.
		initFtp(device_position);
		getAlarmConfigFile();
		rule_list=new ArrayList<Map<String,Object>>();
		listView=(ListView)v.findViewById(R.id.ruleListView);
		adapter=new AlarmRuleListAdapter(getActivity(),rule_list);
		listView.setAdapter(adapter);
		adapter.setEditButtonClickListener(mOnEditButtonClick);
		return v;
	}

    /**
     * Kept in waitDlg so waitStop can dismiss it when the upload chain ends or fails to start.
     */
    protected void waitDialog() {

        waitDlg = new AlertDialog.Builder(getContext()).setTitle(null)
                .setMessage("正在保存，请稍后...").setNegativeButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    protected void waitStop(){

        if (waitDlg!=null) {
            waitDlg.dismiss();
            waitDlg=null;
        }
    }

	/**
	 * Only reached from mOnupProgress when the last transfer of a save chain reports result 1, so
	 * the command follows the uploaded files.
	 */
	void updateAlarmConfig(){
		mClient.sendCommand((byte) 30);
	}

	/**
	 * Message 0 rebuilds every row map from the rule objects, message 1 only redraws after a
	 * delete has already removed the row, and MSG_SAVE starts a save.
	 */
	void messageProcess(Message msg){
		switch (msg.what){
		case 0:
			// Cleared in place rather than replaced, because the adapter holds this same list
			// object.
			while (rule_list.size()>0) {
				rule_list.remove(0);
			}
			for(int i=0;i<ivsAlarmRuleArray.size();i++){
				Map<String,Object> map=new HashMap<>();
				AlarmRule rule=ivsAlarmRuleArray.get(i);
				map.put("week", rule.week_bit);
				map.put("starttime", rule.time_start);
				map.put("endtime", rule.time_end);
				map.put("ivstype", rule.alarm_mode);
				map.put("soundrep", rule.replay_cnt);
				map.put("soundname", rule.soundName);
				// Flags keep their masked values, so for funmask 0x07 the map holds ruleenable 1,
				// msgpush 2 and soundenable 4; zero means off.
				map.put("ruleenable", rule.funmask & 0x01);
				map.put("soundenable", rule.funmask & 0x04);
				map.put("msgpush", rule.funmask & 0x02);
				rule_list.add(map);
			}
			adapter.notifyDataSetChanged();
			break;
		case 1:
			adapter.notifyDataSetChanged();
			break;
		case MSG_SAVE:
			// Drops a save request while an earlier chain is still running; each path that ends or
			// aborts the chain resets this flag.
			if(isuploading==true) break;
			isuploading=true;
			// The header and each rule re-encode their fields into buffer first, so edits made on
			// the objects reach the file.
			alarmCfg.member2byte();
			for(int i=0;i<ivsAlarmRuleArray.size();i++){
				ivsAlarmRuleArray.get(i).member2byte();
			}

			// Layout matches readAlarmConfigFile: one header buffer, then one buffer per rule in
			// list order.
			File file=new File(FilePathManager.rtmsgCfgName);

			try {
				if(file.isFile()){
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fp=new FileOutputStream(file);
				fp.write(alarmCfg.buffer);
				for(int i=0;i<ivsAlarmRuleArray.size();i++){
					AlarmRule rule=ivsAlarmRuleArray.get(i);
					fp.write(rule.buffer);
					// Only sounds renamed since the last load or save are queued. oldSoundName is
					// updated once the sound's upload starts, so it is not queued again on a later save.
					if(rule.soundName.length()>0 && !rule.oldSoundName.equals(rule.soundName)) {
						uploadFileArray.add(rule.soundName);
					}
				}
				fp.close();
				// A nonzero return means the upload did not start, so the queued sound names are
				// dropped and a later save queues them again; otherwise the wait dialog stays up
				// until mOnupProgress ends the chain.
				if(mftp.uploadFile(FilePathManager.rtmsgCfgName,
									"/mnt/sdmmc/rtmsg/rtmsg.cfg",
									1,mOnupProgress)!=0){
					while(uploadFileArray.size()>0) uploadFileArray.remove(0);
					isuploading=false;
                }else {
                    waitDialog();
                }

			} catch (IOException e) {
				// Releases the guard so saving can be tried again.
				isuploading=false;
			}
		default:
			break;
		}
	}

	void updateRuleList(){
		handler.sendEmptyMessage(0);
	}

	void initFtp(int position){
        // Needs SSUDPClientGroup to hold a device at this position; the same client serves
        // downloads, uploads and commands.
        mClient = SSUDPClientGroup.getInstance().getDevice(position).sclient;
        mftp = new SSUDPFtp(mClient);
	}

	/**
	 * Copies the device's rule file to rtmsgCfgName; parsing waits until mOnProgress reports
	 * result 1.
	 */
	void getAlarmConfigFile(){
		mftp.downLoadFile(FilePathManager.rtmsgCfgName,
						 "/mnt/sdmmc/rtmsg/rtmsg.cfg",
						  0L,mOnProgress);
	}

    void defaultIVSConfig(){
		while(ivsAlarmRuleArray.size()<0) ivsAlarmRuleArray.remove(0);
	}

	/**
	 * A header read shorter than its buffer leaves the rule list empty and a missing file is
	 * ignored, so the screen then shows no rules. Loaded rules start with oldSoundName equal to
	 * soundName, so only later renames are queued.
	 */
	void readAlarmConfigFile(){
		while(ivsAlarmRuleArray.size()<0) ivsAlarmRuleArray.remove(0);
		try {
			FileInputStream fp=new FileInputStream(FilePathManager.rtmsgCfgName);
			try {
				if(fp.read(alarmCfg.buffer)==alarmCfg.buffer.length){
					alarmCfg.byte2member();
					// rules follow the header until a short read
					while(true){
						AlarmRule rule=new AlarmRule(getContext());
						if(fp.read(rule.buffer)!=rule.buffer.length) break;
						rule.byte2member();
						rule.oldSoundName=rule.soundName;
						ivsAlarmRuleArray.add(rule);
					}
				}
			} catch (IOException e) {
			}

		} catch (FileNotFoundException e) {
		}
	}

	private SSUDPFtp.OnProgressChangeListener mOnProgress=new SSUDPFtp.OnProgressChangeListener() {
		@Override
		public void OnProgressChange(int result,int progress) {
			// Only result 1 triggers parsing; other results leave the list as onCreateView cleared
			// it.
			if(result==1){
				readAlarmConfigFile();
				updateRuleList();
			}
		}
	};

    boolean isuploading=false;
	ArrayList<String> uploadFileArray=new ArrayList<>();
	/**
	 * Each finished transfer, result 1 or -1, starts the next queued sound with this same
	 * listener. With queue [A, B]: the config upload ends, A starts and the queue becomes [B]; A
	 * ends and B starts; B ends with the queue empty, and the command is sent only if that last
	 * result was 1.
	 */
	private  SSUDPFtp.OnProgressChangeListener mOnupProgress=new SSUDPFtp.OnProgressChangeListener() {
		@Override
		public void OnProgressChange(int result,int progress) {
			if(result==1||result==-1) {
                if (uploadFileArray.size() > 0) {

                    String find = uploadFileArray.get(0).toString();

                    if (mftp.uploadFile((FilePathManager.soundPath + "/" + find), "/mnt/sdmmc/sound/" + find,
                            1, mOnupProgress) != 0) {
                        waitStop();
                        while (uploadFileArray.size() > 0) uploadFileArray.remove(0);
                        isuploading = false;
                    } else {
                        // Marks every rule using this sound name, not only the rule that queued
                        // it.
                        uploadFileArray.remove(0);
                        for (AlarmRule r : ivsAlarmRuleArray) {
                            if (r.soundName.equals(find)) r.oldSoundName = r.soundName;
                        }
                    }
                } else {
                    if (result == 1) updateAlarmConfig();
                    waitStop();
                    isuploading = false;
                }
            }
		}
	};

    private int ftpprogress=0;

	public void setSaveButtonClickListener(Device_Setting features) {  
		features.setOnsaveDeviceInfoListener(mOnSaveDeviceInfo);  
	}
	private Device_Setting.onSaveDeviceInfo mOnSaveDeviceInfo = new Device_Setting.onSaveDeviceInfo() {

		@Override
		public void saveDeviceInfo() {
		}
	};

	private AlarmRuleListAdapter.OnEditButtonClickListener mOnEditButtonClick=
			new AlarmRuleListAdapter.OnEditButtonClickListener() {
				@Override
				public void OnEditButtonClick(int btnIdx,int rulePosition) {
					// Button 0 edits, putting the rule index under the device_position key; any
					// other button deletes, removing the same index from both lists so they stay
					// aligned.
					if(btnIdx==0){
						Intent intent=new Intent(getContext(), AlarmRuleSetDlg.class);
						intent.putExtra("device_position",rulePosition);
						startActivityForResult(intent, 1);
					}else {
						ivsAlarmRuleArray.remove(rulePosition);
                        rule_list.remove(rulePosition);
                        handler.sendEmptyMessage(1);
					}
				}
			};

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rows are rebuilt for every returned request, whatever the request or result code.
		updateRuleList();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarmRuleAdd:
			Intent intent;
			intent=new Intent(getContext(), AlarmRuleSetDlg.class);
			// Passes -1 where the edit path passes a rule index.
			intent.putExtra("device_position", -1);
			startActivityForResult(intent, 0);
			
			break;
			case R.id.alarmAreaSet:
				intent=new Intent(getContext(),MonitorAreaRealView.class);
				// Here the key holds the device index, unlike the rule dialog, where it holds a
				// rule index.
				intent.putExtra("device_position", device_position);
				startActivityForResult(intent,0);

		default:
			break;
		}
	}
}
