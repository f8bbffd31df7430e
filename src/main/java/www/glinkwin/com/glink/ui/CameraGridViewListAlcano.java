/*
 * Shows the known devices as a grid, using the Alcano layout and adapter, and keeps it current
 * from device and Bluetooth events that all arrive on one static Handler. onCreateView builds the
 * handler, registers it with every device in the shared client group and with the Bluetooth
 * scanner, and starts scanning without any condition. onPause undoes this, while onResume and
 * onActivityResult register again. messageProcess redraws the grid, opens a player, cloud or
 * settings screen for the device given in msg.arg1, or passes status JSON to notifyProcess.
 * notifyProcess stores 433 data, lens angle, version and alarm ids, and alerts with vibration and
 * the notification sound while unseen alarms remain.
 */
package www.glinkwin.com.glink.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.VlinkApp.VLinkMediasPlayer;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.TX433;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.glinkwin.com.glink.SYWMedia.SYWMediaPlayer;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ssudp.SSUDPClientNotify;
import www.glinkwin.com.glink.ssudp.SSUDPUpdate;
import www.glinkwin.com.glink.ui_adapter.CameraGridViewAdapterAlcano;
import www.vscomm.net.vlink.VLinkParam;

public class CameraGridViewListAlcano extends Fragment{

    public static final int MSG_ALARM = 0x1000;
    private boolean isUpdate = false;

    /**
     * A single parser reused for every status message; byte2member overwrites its fields, so they
     * hold only until the next call.
     */
    SSUDPClientNotify notify;   //设备state对象
    private GridView listView;
    private CameraGridViewAdapterAlcano adapter;  //适配器
    private List<Map<String,Object>> cam_list;  //数据队列
    private SSUDPClientGroup ssudpClientGroup;  //客户端组


	/**
	 * Public and static, and replaced on each onCreateView; devices and the scanner keep whichever
	 * instance was registered with them.
	 */
	public static Handler mhandler = null;  //消息句柄

    private SSUDPUpdate ssudpUpdate;    //升级模块

    private SYWBle ble;         //蓝牙扫描使能

    MediaPlayer mp;             //报警音乐

    /**
     * 消息处理
     * @param msg
     */
    private void messageProcess(Message msg)
    {
        Bundle b = msg.getData();
        VDevice dev;
        VDevice client;
        String cid ;
        Intent intent;
        JSONObject json;
        switch (msg.what) {
            case 0:   //更新适配器
            // Codes 0 and 257 only redraw the grid.
            case 257:
                adapter.notifyDataSetChanged();
                break;
            case 1111111:
                // The device is looked up by the number in msg.arg1; a device with isVClient set
                // opens VLinkMediasPlayer, and any other opens SYWMediaPlayer.
                client = ssudpClientGroup.getDevice(msg.arg1);
                if(client.isVClient)
                {
                    intent = new Intent(getContext(),VLinkMediasPlayer.class);
                }else {
                    intent = new Intent(getContext(),SYWMediaPlayer.class);
                }
                VLinkParam.pushParam(intent,client);
                startActivityForResult(intent,0);
                break;
            case 3333333:
                client = ssudpClientGroup.getDevice(msg.arg1);
                // Request code 2 makes no difference, because onActivityResult handles every code
                // the same way.
                intent = new Intent(getContext(),Cloud_disk.class);
                VLinkParam.pushParam(intent,client);
                startActivityForResult(intent,2);
                break;
            case 4444444:
                client = ssudpClientGroup.getDevice(msg.arg1);
                intent = new Intent(getContext(),Device_Setting.class);
                VLinkParam.pushParam(intent,client);
                startActivityForResult(intent,0);
                break;
            case 3:  //软件更新消息处理
                showUpdateDialog();
                break;
            case SSUDPClient.MSG_CLIENT_NOTIFY:
                try {
                    // "notify" holds JSON with "cid" and Base64 "data"; if parsing fails,
                    // notifyProcess is skipped but the grid is still redrawn.
                    json = new JSONObject(b.getString("notify"));
                    notifyProcess(json);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                break;
            case 96:         //蓝牙已经扫描到设备
                if(b!=null)
                {

                    // The advertised name bytes are decoded with the platform charset and cut to
                    // 16 characters before the lookup; names with no matching device are ignored.
                    byte [] aa = b.getByteArray("BLE_NAME");
                    if(aa==null)
                        break;
                    cid = new String(aa);
                    if(cid.length()>16)
                        cid = cid.substring(0,16);
                    dev = ssudpClientGroup.getDevice(cid);
                    if (dev != null) {
                        dev.sclient.bleDevice.bleConnected = true;
                        dev.sclient.bleDevice.strstatus = getString(R.string.str_blefinddevice);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 95:     //蓝牙断开连接
                // Same decoding and cut as case 96; a matching device gets its Bluetooth flag
                // cleared and its status set to a single space.
                cid = new String(b.getByteArray("BLE_NAME"));
                if(cid.length()>16)
                    cid = cid.substring(0,16);
                dev = ssudpClientGroup.getDevice(cid);
                if(dev!=null) {
                    dev.device.bleDevice.bleConnected = false;
                    dev.device.bleDevice.strstatus = " ";
                    adapter.notifyDataSetChanged();
                }
                break;
            case 256:   //显示流数据
                byte [] stream = b.getByteArray("stream");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化界面
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        notify = new SSUDPClientNotify();   //设备状态对象

        isUpdate = false;
        ssudpUpdate = SSUDPUpdate.getInstance();  //升级模块
        mp = new MediaPlayer();     //报警音乐播放
        mhandler = new Handler()    //消息句柄创建
        {
            @Override
            public void handleMessage(Message msg) {
                // onCreateView runs on the main thread, so this Handler, built with no Looper
                // argument, processes every message there.
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        isUpdate = false;

        View view = inflater.inflate(R.layout.alcano_cameragridview, container, false);    //窗口视图加载

        ssudpClientGroup = SSUDPClientGroup.getInstance();  //获得客户端列表
        // Registers only with devices present now; later devices are picked up in onResume or
        // onActivityResult.
        for ( String key : ssudpClientGroup.vDeviceHashMap.keySet()) //注册所有消息handle
        {
            ssudpClientGroup.getDevice(key).registerMsgHandle(mhandler);
        }

        listView = (GridView) view.findViewById(R.id.camGridView);  //适配器获取数据
        adapter	= new CameraGridViewAdapterAlcano(getActivity(), null);
        // The adapter gets the same handler, so whatever it posts also goes through
        // messageProcess.
        adapter.handler = mhandler;
        listView.setAdapter(adapter);


        // Scanning starts here without checking any flag, so onPause and onResume always use ble.
        ble = SYWBle.getInstance(getContext());     //创建蓝牙连接句柄
        ble.setHandler(mhandler);                   //蓝牙扫描消息主动推送
        ble.scanEnable(true);                       //打开蓝牙扫描


        // The refresh is queued, so it runs after the view has been returned.
        mhandler.sendEmptyMessage(257); //更新列表
        return view;

    }

    /**
     * 更新提示
     */
    AppUpdate appUpdate;
    /**
     * Handles message 3: a dialog that cannot be cancelled shows appUpdate.appVer; OK downloads
     * appUpdate.appUrl only while external storage is mounted.
     */
    private void showUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("APP更新");
        builder.setMessage("有新版本:"+appUpdate.appVer+" 可以更新,需要更新吗?");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    appUpdate.downFile(appUpdate.appUrl);
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancle),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onPause() {
        // Unregisters from every device, then clears the scanner's handler and stops scanning, so
        // no events arrive while paused.
        for ( String key : ssudpClientGroup.vDeviceHashMap.keySet())
        {
            ssudpClientGroup.getDevice(key).unregisterMsgHandle(mhandler);
        }
        super.onPause();
        ble.setHandler(null);
        ble.scanEnable(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the group again, so devices added while paused get registered too.
        ssudpClientGroup = SSUDPClientGroup.getInstance();
        for ( String key : ssudpClientGroup.vDeviceHashMap.keySet())
        {
            ssudpClientGroup.getDevice(key).registerMsgHandle(mhandler);
        }
        Log.e("onResume","onResume:"+ssudpClientGroup.clientCounts());

        ble.setHandler(mhandler);
        ble.scanEnable(true);
        adapter.notifyDataSetChanged();
        Log.e("main","onResume end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("main","onActivityResult");
        // Registers again with every device after any started screen returns, then redraws to show
        // changes made there.
        for ( String key : ssudpClientGroup.vDeviceHashMap.keySet())
        {
            ssudpClientGroup.getDevice(key).registerMsgHandle(mhandler);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 接收到状态数据处理
     * @param json
     */
    void notifyProcess(JSONObject json)
    {
        VDevice dev;
        byte [] buffer;

        try {
            // An unknown "cid" or a missing key ends processing before anything is decoded.
            dev = SSUDPClientGroup.getInstance().getDevice(json.getString("cid"));
            if(dev==null) return;
            buffer = Base64.decode(json.getString("data"), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        SSUDPClient client = dev.sclient;
        notify.byte2member(buffer,buffer.length);
        // cmd 2 carries 433 sub-device state: a successful parse replaces client.tx433, and a
        // failed one sets it to null.
        if(notify.cmd==2)   //设备推送433状态
        {
            TX433 tx433 = new TX433();
            if(tx433.parseSubdeviceNotify(buffer, notify.msgOffset, notify.msgLens))
                client.tx433 = tx433;
            else
                client.tx433 = null;
        }
        else if(notify.cmd== 1)   //智能网关 状态 通知
        {
            try {

                // If the lens angle cannot be parsed as a number, 0 is stored.
                client.device.lensAngle = SSUDPUpdate.getLensAngle(notify.buffer, notify.msgOffset, notify.msgLens);

            } catch (NumberFormatException e) {

                client.device.lensAngle = 0;
            }

            synchronized(this)
            {

                // Only the version is recorded here, on every cmd 1 message; no update check runs.
                client.device.version = ""+ssudpUpdate.getVersion(notify.buffer, notify.msgOffset, notify.msgLens);

            }

            // The stored id is taken up to remote and saved as "msgid=<n>" when it is 0 or ahead
            // of remote, e.g. local 0 and remote 7 both become 7.
            client.device.remoteMsgid = notify.msgid;   //报警参数处理
            if(dev.device.localMsgid>dev.device.remoteMsgid||
                    dev.device.localMsgid==0)
            {
                dev.device.localMsgid = dev.device.remoteMsgid;
                DataBase.getInstance().updateDevice(dev.device.strcid,
                        String.format("msgid=%d",dev.device.localMsgid));
            }

            // The grid is redrawn even when no alarm is pending.
            mhandler.sendEmptyMessage(0);     //更新列表显示报警参数

            // Example: local 9 and remote 12 give msgcnt 3, a title made of the alarm resource
            // text followed by "3]", and then vibration and sound.
            if(dev.device.remoteMsgid!=dev.device.localMsgid)
            {
                if(dev.device.remoteMsgid<dev.device.localMsgid)
                    dev.device.remoteMsgid = dev.device.localMsgid;

                int msgcnt = (dev.device.remoteMsgid-dev.device.localMsgid);

                if(msgcnt>0) {
                    dev.device.strAlarmTitle = getString(R.string.str_alarmtitle)
                            + msgcnt + "]";
                }
                else {
                    dev.device.strAlarmTitle = "";
                }

                try {
                    if(mp!=null) {

                        Vibrator vib = (Vibrator) getContext().getSystemService("vibrator");
                        // Values alternate off and on in milliseconds, starting with a 500 ms
                        // pause, which gives four 1000 ms pulses; -1 plays the pattern once.
                        long[] pat = {500, 1000, 500, 1000, 500, 1000, 500, 1000, 500};
                        vib.vibrate(pat, -1);

                        // Stops and resets the player so a new data source can be set; an
                        // IOException while loading the notification sound is swallowed after the
                        // vibration has started.
                        if(mp.isPlaying())
                            mp.stop();
                        mp.reset();
                        mp.setDataSource(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        mp.prepare();
                        mp.start();
                    }
                } catch (IOException e) {
                }
            }
        }else if(notify.cmd == 240){
            if(mp!=null)
            {
            }
        }
    }

}
