/*
 * Shows the devices of the shared SSUDPClientGroup in a grid and sends all device, BLE and adapter
 * events through one UI-thread Handler, mhandler, into messageProcess. onCreateView builds the
 * handler, registers it with every device in vDeviceHashMap and with the SYWBle scanner, sets up
 * the adapter and posts 257 for a first refresh. onPause unregisters the handler and stops
 * scanning; onResume and onActivityResult register it again. Messages with a device index in arg1
 * start the player, cloud-disk or settings activity for that device. Device notifications arrive
 * as JSON and are decoded in notifyProcess, which updates each device's sub-device, lens, version
 * and message-id state and, when new messages are pending, vibrates and plays the default
 * notification sound.
 */
package www.glinkwin.com.glink.ui;

import android.app.AlertDialog;
import android.content.Context;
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
import www.glinkwin.com.glink.ui_adapter.CameraGridViewAdapterCalimet;
import www.vscomm.net.vlink.VLinkParam;

public class CameraGridViewListCalimet extends Fragment {
    private List<Map<String, Object>> cam_list;
    private GridView listView;
    private CameraGridViewAdapterCalimet adapter;
    private boolean isUpdate = false;
    private SYWBle ble;
    private SSUDPClientGroup ssudpClientGroup;
    private SSUDPUpdate ssudpUpdate;
    SSUDPClientNotify notify;
    public  final static int MSG_ALARM = 0x1000;
    /**
     * Public and static, so any class can post to the current grid; it is null until the first
     * view is built, and each onCreateView replaces it.
     */
    public  static Handler mhandler = null;
    /**
     * One player is reused for every alarm sound and is reset before each playback.
     */
    MediaPlayer mp;
    AppUpdate appUpdate;

    /**
     * Dispatches each message posted to mhandler by msg.what; it runs on the thread that created
     * the handler, so adapter refreshes and activity launches happen on the UI thread.
     */
    private void messageProcess(Message msg) {
        Bundle b = msg.getData();
        String str;
        VDevice vdevice;
        switch (msg.what) {
            case SSUDPClient.MSG_CLIENT_NOTIFY:
                // The notification payload is a JSON string under the key "notify"; a parse
                // failure is only logged, and the grid is still refreshed below.
                str = b.getString("notify");
                try {
                    JSONObject jObj = new JSONObject(str);
                    notifyProcess(jObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                break;
            case 256:
                b.getByteArray("stream");
                break;
            case 1111111:
                // arg1 is passed to getDevice as an index, not a cid; isVClient chooses which
                // player activity receives the device parameters.
                vdevice = ssudpClientGroup.getDevice(msg.arg1);
                Intent intentmesg;
                if(vdevice.isVClient){
                    intentmesg = new Intent(getContext(), VLinkMediasPlayer.class);
                }else{
                    intentmesg = new Intent(getContext(), SYWMediaPlayer.class);
                }
                VLinkParam.pushParam(intentmesg,vdevice);
                // Request code 0; onActivityResult ignores the code and only re-registers the
                // handler and refreshes the grid.
                startActivityForResult(intentmesg,0);
                break;
            case 3333333:
                vdevice = ssudpClientGroup.getDevice(msg.arg1);
                Intent intent1 = new Intent(getContext(), Cloud_disk.class);
                VLinkParam.pushParam(intent1,vdevice);
                // Uses request code 2, unlike the player and settings launches, although the
                // result handler treats all codes the same way.
                startActivityForResult(intent1,2);
                break;
            case 4444444:
                vdevice = ssudpClientGroup.getDevice(msg.arg1);
                Intent intentsetting = new Intent(getContext(), Device_Setting.class);
                VLinkParam.pushParam(intentsetting,vdevice);
                startActivityForResult(intentsetting,0);
                break;
            case 0:
                adapter.notifyDataSetChanged();
                break;
            case 1:
                break;
            case 95:
                // The BLE name is cut to 16 characters before lookup, so a 20-character name
                // matches the device stored under its first 16 characters; a name with no match
                // changes nothing.
                str =  new String(b.getByteArray("BLE_NAME"));
                if(str.length()>16)
                    str = str.substring(0,16);
                vdevice = ssudpClientGroup.getDevice(str);
                if(vdevice!=null) {
                    vdevice.device.bleDevice.bleConnected = false;
                    vdevice.device.bleDevice.strstatus = " ";
                    adapter.notifyDataSetChanged();
                }
                break;
            case 96:
                // Skips the message when the bundle or name is missing; on a match the device is
                // marked connected and shown with the found-device status text.
                if(b==null||b.getByteArray("BLE_NAME")==null)
                    break;
                str =  new String(b.getByteArray("BLE_NAME"));
                if(str.length()>16)
                    str = str.substring(0,16);
                vdevice = ssudpClientGroup.getDevice(str);
                if(vdevice!=null) {
                    vdevice.sclient.bleDevice.bleConnected = true;
                    vdevice.sclient.bleDevice.strstatus = getString(R.string.str_blefinddevice);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                // Reads appUpdate, so that field must be set before a message 3 arrives.
                showUpdateDialog();
                break;
            case 257:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One parser is reused for every notification; notifyProcess reads its fields right after
        // byte2member fills them.
        notify = new SSUDPClientNotify();
        isUpdate = false;
        ssudpUpdate = SSUDPUpdate.getInstance();
        mp = new MediaPlayer();

        // Created on the UI thread, so messages posted from other threads are handled there; each
        // new view replaces the static handler.
        mhandler = new Handler(){
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        isUpdate = false;
        View view = inflater.inflate(R.layout.calimet_cameragridview, container, false);
        ssudpClientGroup = SSUDPClientGroup.getInstance();

        // Registers only after the handler exists, so notifications reach this fragment; only
        // devices already in the map at this point are registered.
        for(String strcid:ssudpClientGroup.vDeviceHashMap.keySet()){
            ssudpClientGroup.getDevice(strcid).registerMsgHandle(mhandler);
        }
        listView = (GridView) view.findViewById(R.id.camGridView);

        ////实例化适配器类对象///////
        adapter = new CameraGridViewAdapterCalimet(getActivity(), null);
        // Gives the adapter the same handler, so the messages it sends land in messageProcess.
        adapter.handler = mhandler;
        listView.setAdapter(adapter);

        ble = SYWBle.getInstance(getContext());
        ble.setHandler(mhandler);
        ble.scanEnable(true);
        // Posted rather than called directly, so the first refresh runs on a later pass of the UI
        // loop after the view is returned.
        mhandler.sendEmptyMessage(257);
        return view;
    }

    private void showUpdateDialog(){

        // The dialog cannot be cancelled: OK downloads appUpdate.appUrl only when external storage
        // is mounted, and Cancel does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("APP更新");
        builder.setMessage("有新版本:" + appUpdate.appVer+ " 可以更新,需要更新吗?");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.str_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                            appUpdate.downFile(appUpdate.appUrl);
                    }
                });
        builder.setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


    @Override
    public void onPause() {
        // Detaches the handler from every device before leaving the foreground so device events
        // stop updating a hidden grid; BLE callbacks and scanning stop as well.
        for(String strcid:ssudpClientGroup.vDeviceHashMap.keySet()){
            ssudpClientGroup.getDevice(strcid).unregisterMsgHandle(mhandler);
        }
        super.onPause();
        ble.setHandler(null);
        ble.scanEnable(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the group singleton again and re-registers every current device, which also
        // covers devices added while paused; then it restarts BLE scanning and refreshes the grid.
        ssudpClientGroup = SSUDPClientGroup.getInstance();

        for(String strcid:ssudpClientGroup.vDeviceHashMap.keySet()){
            ssudpClientGroup.getDevice(strcid).registerMsgHandle(mhandler);
        }
        Log.e("onResume","onResume:"+ssudpClientGroup.clientCounts());

        ble.setHandler(mhandler);
        ble.scanEnable(true);
        adapter.notifyDataSetChanged();
        Log.e("main", "onResume end" );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("main", "onActivityResult" );
        for(String strcid:ssudpClientGroup.vDeviceHashMap.keySet()){
            ssudpClientGroup.getDevice(strcid).registerMsgHandle(mhandler);
        }

        adapter.notifyDataSetChanged();

    }





    //NOTFY消息处理
    void notifyProcess(JSONObject jObj) {
        VDevice vdevice;
        SSUDPClient client;
        byte[] buffer;
        String cid = null;
        try {
            cid = jObj.getString("cid");
            vdevice = SSUDPClientGroup.getInstance().getDevice(cid);
            if (vdevice == null)
                return;
            buffer = Base64.decode(jObj.getString("data"), Base64.DEFAULT);
            client = vdevice.sclient;
            // Fills notify.cmd, msgOffset, msgLens, msgid and notify.buffer, which the branches
            // below read.
            notify.byte2member(buffer, buffer.length);
        }catch(JSONException e){
            e.printStackTrace();
            return;
        }

        if (notify.cmd == 2) {

            TX433 tx433 = new TX433();
            // A failed parse clears tx433 rather than keeping the earlier sub-device data.
            if (tx433.parseSubdeviceNotify(buffer, notify.msgOffset, notify.msgLens)) {
                client.tx433 = tx433;
            } else {
                client.tx433 = null;
            }
        } else if (notify.cmd == 1) {

            try {
                // A lens angle that fails number parsing falls back to 0.
                client.device.lensAngle = SSUDPUpdate.getLensAngle(notify.buffer, notify.msgOffset, notify.msgLens);
            }catch(NumberFormatException nf){
                client.device.lensAngle = 0;
            }

                // Locks on the fragment while reading from ssudpUpdate, a shared singleton.
                synchronized (this) {
                    client.device.version = "" + ssudpUpdate.getVersion(notify.buffer, notify.msgOffset, notify.msgLens);

                }
                client.device.remoteMsgid = notify.msgid;

                // The local id is pulled down to the remote id when it is ahead or still 0, and is
                // stored as e.g. "msgid=8". With remote 8: local 0 becomes 8 and local 10 becomes
                // 8, both with no alarm; local 5 stays 5.
                if (vdevice.device.localMsgid > vdevice.device.remoteMsgid || vdevice.device.localMsgid == 0) {
                    vdevice.device.localMsgid = vdevice.device.remoteMsgid;
                    DataBase.getInstance().updateDevice(vdevice.device.strcid, String.format("msgid=%d", vdevice.device.localMsgid));
                }
                // Queues a refresh through case 0 so the grid shows the new version and alarm
                // title.
                mhandler.sendEmptyMessage(0);

                if (vdevice.device.remoteMsgid != vdevice.device.localMsgid) {
                    if (vdevice.device.remoteMsgid < vdevice.device.localMsgid)
                        vdevice.device.remoteMsgid = vdevice.device.localMsgid;
                    // With local 5 and remote 8 this is 3, so the title is the alarm-title string
                    // followed by "3]".
                    int msgcnt = vdevice.device.remoteMsgid - vdevice.device.localMsgid;
                    if(msgcnt>0)
                        vdevice.device.strAlarmTitle =getString(R.string.str_alarmtitle)+ msgcnt+"]";
                    else
                        vdevice.device.strAlarmTitle ="";
                    try {
                        if(mp!=null) {
                            Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // Android reads the first value as an initial delay and then
                            // alternates off and on, giving four 1000 ms pulses over 6500 ms;
                            // repeat -1 plays the pattern once.
                            long[] pattern = {500, 1000, 500, 1000, 500, 1000, 500, 1000, 500};   // 停止 开启 停止 开启
                            vib.vibrate(pattern, -1);
                            // Stops any current sound and resets the player to idle so a new data
                            // source can be set; prepare is synchronous, and an IOException skips
                            // the sound without notice.
                            if (mp.isPlaying())
                                mp.stop();
                            mp.reset();
                            mp.setDataSource(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            mp.prepare();
                            mp.start();
                        }
                    }catch (IOException e){
                    }
                }
            } else if (notify.cmd == 240) {
                if(mp!=null) {
                }
        }
    }

}
