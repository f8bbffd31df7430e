/*
 * Shows the device grid and sends every device, BLE-scanner and adapter event through one static
 * Handler, mhandler, which messageProcess dispatches by message code. Device notifications arrive
 * as JSON and go to notifyProcess. It decodes the Base64 payload with the shared
 * SSUDPClientNotify, then either stores parsed TX433 sub-device data or updates lens angle,
 * version and message ids. That path may also open the update screen, vibrate and play the
 * notification sound. onPause unregisters mhandler from every device and stops BLE scanning;
 * onResume and onActivityResult register it again.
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
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.TX433;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ssudp.SSUDPClientNotify;
import www.glinkwin.com.glink.ssudp.SSUDPUpdate;
import www.glinkwin.com.glink.ui_adapter.ZTCameraGridViewAdapter;

public class ZTCameraGridViewList extends Fragment {

    private GridView listView;
    private ZTCameraGridViewAdapter adapter;
    private List<Map<String, Object>> cam_list;
    /**
     * Static, so each onCreateView replaces the handler that adapters, BLE and notifyProcess post
     * to; the latest fragment view receives everything.
     */
    public static Handler mhandler = null;
    private SYWBle ble;
    private SSUDPClientGroup ssudpClientGroup;
    public static final int MSG_ALARM = 0x1000;
    AppUpdate appUpdate;
    private SSUDPUpdate ssudpUpdate;
    /**
     * Guards the update check so that only one isNeedUpdate/UpdateApp launch runs at a time. It
     * stays true after UpdateApp is started, until the next onCreateView clears it.
     */
    private boolean isUpdate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One instance is reused for every notification, so cmd, msgOffset, msgLens, buffer and
        // msgid always describe the latest byte2member call.
        notify = new SSUDPClientNotify();
        isUpdate = false;
        ssudpUpdate = SSUDPUpdate.getInstance();
        mp = new MediaPlayer();
        // Created on the thread running onCreateView, so messageProcess runs there and can touch
        // the adapter and views directly.
        mhandler  = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        isUpdate = false;
        View view =inflater.inflate(R.layout.cameragridview, container,false);
        ssudpClientGroup = SSUDPClientGroup.getInstance();
        // Registration happens before the adapter exists, but messages are handled on this same
        // thread and so cannot run until onCreateView returns and adapter is set.
        for(String key : ssudpClientGroup.vDeviceHashMap.keySet()) {
            ssudpClientGroup.getDevice(key).registerMsgHandle(mhandler);
        }
        listView = (GridView) view.findViewById(R.id.camGridView);
        adapter = new  ZTCameraGridViewAdapter(getActivity(),null);
        // The adapter posts through the same handler, so its messages land in messageProcess too.
        adapter.handler = mhandler;
        listView.setAdapter(adapter);
        ble = SYWBle.getInstance(getContext());
        ble.setHandler(mhandler);
        ble.scanEnable(true);
        return view;
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("APP更新");
        builder.setMessage("有新版本:" + appUpdate.appVer + " 可以更新,需要更新吗?");
        builder.setCancelable(false);
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming downloads only when external storage is mounted; otherwise the dialog
                // just closes.
                String sdState = Environment.getExternalStorageState();
                if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                    // 从服务器下载最新更新文件
                    appUpdate.downFile(appUpdate.appUrl);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void messageProcess(Message msg){
        Bundle b = msg.getData();
        switch (msg.what) {
            case MSG_ALARM:
                // An alarm without a bundle or for an unknown cid is ignored; a known device gets
                // the "(Alarm!)" title shown after the refresh.
                if(b != null){
                    String cid = b.getString("alarmcid");
                    VDevice menuitem = ssudpClientGroup.getDevice(cid);
                    if(menuitem != null){
                        menuitem.device.strAlarmTitle = "(Alarm!)";
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case SSUDPClient.MSG_CLIENT_NOTIFY:
                // Assumes the bundle is present; malformed JSON is printed and the notification is
                // dropped.
                String retstr =  b.getString("notify");
                try{
                    JSONObject retjson = new JSONObject(retstr);
                    notifyProcess(retjson);

                }catch(JSONException e){
                    e.printStackTrace();

                }
                break;

            case 0://更新界面
                adapter.notifyDataSetChanged();
                break;
            case 3:
                showUpdateDialog();
                break;
            case 256:
                byte[] frame = b.getByteArray("stream");
                break;
            case 1:
                Intent intent= new Intent(getContext(),SmartDoorFunctionDlg.class);
                // arg1 carries the grid position to SmartDoorFunctionDlg; on return
                // onActivityResult re-registers the handler and refreshes.
                intent.putExtra("device_position", msg.arg1);
                startActivityForResult(intent,0);
                break;
            case 96:
                if(b != null && b.getByteArray("BLE_NAME") != null){
                    // The name bytes use the default charset and are cut to the first 16
                    // characters, the key used for device lookup; e.g. "ABCDEFGHIJKLMNOPQR"
                    // becomes "ABCDEFGHIJKLMNOP".
                    String bleaddress = new String(b.getByteArray("BLE_NAME"));
                    if(bleaddress.length() > 16){
                        bleaddress = bleaddress.substring(0, 16);
                    }
                    VDevice sdlist = ssudpClientGroup.getDevice(bleaddress);
                    if(sdlist != null){
                        sdlist.device.bleDevice.bleConnected = true;
                        sdlist.device.bleDevice.strstatus = getString(R.string.str_blefinddevice);
                        adapter.notifyDataSetChanged();
                    }
                }

                break;
            case 95:
                // Unlike code 96, this branch reads the bundle and BLE_NAME without null checks.
                String bleaddress = new String(b.getByteArray("BLE_NAME"));
                if(bleaddress.length() > 16){
                    bleaddress = bleaddress.substring(0, 16);
                }
                VDevice sdlist = ssudpClientGroup.getDevice(bleaddress);
                if(sdlist != null){
                    sdlist.device.bleDevice.bleConnected = false;
                    sdlist.device.bleDevice.strstatus = " ";
                    adapter.notifyDataSetChanged();
                }
                break;
            case 257:
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {

        // Unregisters from every device so that no device posts to this fragment while it is
        // paused; BLE is detached and scanning stopped as well.
        for(String key : ssudpClientGroup.vDeviceHashMap.keySet()) {
            ssudpClientGroup.getDevice(key).unregisterMsgHandle(mhandler);
        }
        super.onPause();
        ble.setHandler(null);
        ble.scanEnable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the group and registers with every device currently in it, including devices
        // added while paused.
        ssudpClientGroup = SSUDPClientGroup.getInstance();
        for(String key : ssudpClientGroup.vDeviceHashMap.keySet()) {
            ssudpClientGroup.getDevice(key).registerMsgHandle(mhandler);
        }
        ble.setHandler(mhandler);
        ble.scanEnable(true);
        adapter.notifyDataSetChanged();
        Log.e("main", "onResume end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("main", "onActivityResult");

        for(String key : ssudpClientGroup.vDeviceHashMap.keySet()) {
            ssudpClientGroup.getDevice(key).registerMsgHandle(mhandler);
        }
        adapter.notifyDataSetChanged();
    }

    MediaPlayer mp;
    SSUDPClientNotify notify;

    /**
     * Handles a JSON notification with "cid" and Base64 "data". Unknown cids and JSON errors end
     * the method with no change.
     */
    void notifyProcess(JSONObject retjson){
        VDevice sdlist = null;

        try {
            sdlist = SSUDPClientGroup.getInstance().getDevice(retjson.getString("cid"));
            if (sdlist == null) {
                return;
            }
            byte[] dataByte = Base64.decode(retjson.getString("data").getBytes(),Base64.DEFAULT);
            SSUDPClient sclient = sdlist.sclient;
            notify.byte2member(dataByte, dataByte.length);
            if (notify.cmd == 2) {
                TX433 result1 = new TX433();
                // A parse failure sets tx433 to null, so stale sub-device data is not kept.
                if (result1.parseSubdeviceNotify(dataByte, notify.msgOffset, notify.msgLens)) {
                    sclient.tx433 = result1;
                } else {
                    sclient.tx433 = null;
                }
            } else if (notify.cmd == 1) {

                try {
                    // A lens angle that fails number parsing is stored as 0.
                    sclient.device.lensAngle = SSUDPUpdate.getLensAngle(notify.buffer, notify.msgOffset, notify.msgLens);
                } catch (NumberFormatException e) {
                    sclient.device.lensAngle = 0;
                }

                // The check-and-set of isUpdate happens under the fragment's lock, so two
                // notifications cannot both start UpdateApp.
                synchronized (this) {
                    if (!isUpdate) {
                        isUpdate = true;
                        ssudpUpdate.context = getContext();
                        ssudpUpdate.mClient = sclient;
                        // isNeedUpdate reads context and mClient, so both are set just before the
                        // call; with no update needed, the flag is released for the next
                        // notification.
                        if(!ssudpUpdate.isNeedUpdate(notify.buffer, notify.msgOffset,notify.msgLens)) {
                            isUpdate = false;
                        }
                        else {
                            startActivity(new Intent(getContext(), UpdateApp.class));
                        }
                    }
                    sclient.device.version = "" + ssudpUpdate.getVersion(notify.buffer, notify.msgOffset, notify.msgLens);

                }

                sclient.device.remoteMsgid = notify.msgid;

                // If localMsgid is 0 or ahead of the remote id, it adopts the remote id and
                // persists it as "msgid=N". Example: local 0, remote 7 → both 7 and no alarm.
                // Example: local 5, remote 7 → unchanged.
                if ((sclient.device.localMsgid > sclient.device.remoteMsgid) ||
                        (sclient.device.localMsgid == 0)) {
                    sclient.device.localMsgid = sclient.device.remoteMsgid;
                    DataBase.getInstance().updateDevice(sclient.clientCfg.strcid,
                            String.format("msgid=%d", sclient.device.localMsgid));
                }
                // Asks messageProcess (code 0) to refresh the grid with the new version and ids.
                mhandler.sendEmptyMessage(0);
                if (sclient.device.remoteMsgid != sclient.device.localMsgid) {
                    if (sclient.device.remoteMsgid < sclient.device.localMsgid)
                        sclient.device.remoteMsgid = sclient.device.localMsgid;
                    // count is the number of messages beyond localMsgid; with local 5 and remote 7
                    // the title becomes str_alarmtitle + "2]".
                    int count = sclient.device.remoteMsgid - sclient.device.localMsgid;
                    if (count > 0)
                        sclient.device.strAlarmTitle = getString(R.string.str_alarmtitle) + (count) + "]";
                    else
                        sclient.device.strAlarmTitle = "";
                    try {
                        if (mp != null) {
                            Vibrator myVibrator = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
                            //repeat参数填写-1，表示只震动一次
                            long[] pattern = {500, 1000, 500, 1000, 500, 1000, 500, 1000, 500};
                            myVibrator.vibrate(pattern, -1);

                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            // reset returns the shared player to its idle state so setDataSource
                            // is accepted whatever its previous state; an IOException skips the
                            // sound silently.
                            mp.reset();
                            mp.setDataSource(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            mp.prepare();
                            mp.start();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
