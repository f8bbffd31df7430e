/*
 * Binds a device to the user's account once the phone has joined the device's access point.
 * onCreate chooses the protocol by the device's connection name: VLinkWifiConfig for V2,
 * DeviceConfig otherwise. It installs a Handler that sends messages to newMessageProcess or
 * messageProcess, starts a worker thread that polls bindStep, and then opens the Wi-Fi settings.
 * The worker and the handler share bindStep, loop_wait and run. Handler callbacks advance bindStep
 * to 2 or 88, the worker advances it to 1 and 3, and step 3 logs in through UsrMgr and binds,
 * retrying until it succeeds. The bind parameters come from and go back to the static fields of
 * Param.
 */
package www.glinkwin.com.glink.BindDevice;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.common.ActivityResultCode;
import www.glinkwin.com.glink.ui.DeviceConfig;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import www.glinkwin.com.glink.usrmgr.WifiMgr;
import www.vscomm.net.vlink.VLinkWifiConfig;

public class Device_bind_now extends Activity implements View.OnClickListener{
    /**
     * Codes the worker thread posts to the handler so that it updates the status button on the UI
     * thread.
     */
    private final int MSG_CONNECT = 1118801;
    private final int MSG_GET_CONFIG = 1118802;
    private final int MSG_BIND_NOW = 1118803;
    private final int MSG_BIND_OK = 1118804;
    private Context mctx;

    private String TAG = "DeviceBleAdd";
    /**
     * Keeps the worker loop going; cleared after a successful bind, and by onStop when the screen
     * is closing.
     */
    private boolean run;
    Handler handler;
    /**
     * Bind state machine: 0 waits for an IP, 1 has requested the device config, 2 has the legacy
     * config, 88 means the V2 device joined Wi-Fi, 3 logs in and binds. Both the worker thread and
     * the handler write it.
     */
    private int bindStep = 0;
    private boolean checkBleConfig;

    private boolean configBle;
    private ListView mListView;
    private Spinner wifiList;
    private ArrayList<String> cidArray;
    private int ssidSelectIndex;
    private int isConfigPwd;

    private EditText edit_cid;
    private EditText edit_pwd;
    private EditText edit_ssid;
    private EditText edit_wifipwd;
    private EditText edit_name;

    String strcid;
    String strpwd;
    String strssid;
    String strwifipwd;
    String devicename;
    private TextView tv_back;
    private ImageView img_fresh;
    private TextView tv_save;
    private boolean firstNoSelect;
    AlertDialog mAlertDialog;
    private BindComm bindComm;
    private boolean reConnect;
    private boolean isBle;

    /**
     * Countdown of 200 ms ticks after MSG_BIND_NOW is posted; the legacy config-received case sets
     * it to 0, which ends the wait early.
     */
    private int loop_wait;
    private DeviceConfig deviceConfig = null;
    private boolean reset = false;

    private int apVersion = 0;
    /**
     * Set when the screen closes through the back button or a V2 failure, so onStop tears down the
     * worker and config objects.
     */
    private boolean configExit = false;
    /**
     * Sleeps the calling thread, which here is the worker; an interrupt is printed and swallowed,
     * so the wait can end early.
     */
    private void delayms(int t)
    {
        try {
            Thread.sleep(t);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_now);
        WindowStyleUtils.setWindowStyle(this,false, ObveRa_2.titleColor);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutTitle);
        layout.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);

        mctx = this;

        // A fresh 8-character device password is made each time the screen opens and kept in
        // Param.usrpwd, so the config write and BindDevice send the same value.
        Param.usrpwd = getRandomString(8);

        // One dialog is reused by dialogShowMessage; OK finishes the screen, and when reset is
        // true it opens the Wi-Fi settings first.
        mAlertDialog = new AlertDialog.Builder(this).setTitle("").setMessage("")
                .setPositiveButton(getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                configBle = false;
                                mAlertDialog.cancel();
                                if (reset)
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                                finish();
                            }
                        }).create();
        // Not cancelable, so OK is the only way to dismiss it, and OK always finishes the screen.
        mAlertDialog.setCancelable(false);
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        UsrMgr usrMgr = UsrMgr.getInstance(this);


        // The name only has to contain "SmartDoorV2" somewhere; for example "SmartDoorV2_A1"
        // selects version 2, and any other name selects the legacy path 0.
        if(Param.dev.conName.indexOf("SmartDoorV2") >= 0)
            apVersion =2;
        else
            apVersion = 0;

        // Each protocol gets its own handler that routes to its own message processor; the config
        // object is given the handler so it can post its results back.
        if(apVersion == 2)
        {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    newMessageProcess(msg);
                    super.handleMessage(msg);
                }
            };
            wifiConfigV2 = new VLinkWifiConfig(handler, this);
        }
        else {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    messageProcess(msg);
                    super.handleMessage(msg);
                }
            };

            deviceConfig = new DeviceConfig(handler);
        }
        // The worker runs off the UI thread, so every screen change goes through handler messages;
        // each pass ends with a 400 ms sleep.
        new Thread() {
            public void run() {
                run= true;
                int getconfig = 0;
                while(run) {

                    // Polls every 200 ms plus 400 ms; exceptions from the IP check are swallowed,
                    // so the step simply retries on the next pass.
                    if(bindStep ==0) //等待连接AP
                    {
                        delayms(200);
                        try {
                            if (WifiMgr.ipIsUp(mctx) )
                            {
                                handler.sendEmptyMessage(MSG_CONNECT);

                                // bindStep is set before getConfig is called, so a fast config
                                // reply that raises it to 2 is not overwritten back to 1.
                                bindStep = 1;
                                if(apVersion == 2)
                                {
                                    // getconfig makes sure the V2 getConfig is issued at most once
                                    // from this thread.
                                    if(getconfig == 0)
                                    {
                                        getconfig = 1;
                                        wifiConfigV2.getConfig();
                                    }
                                }
                                else
                                    deviceConfig.getConfig();
                            }
                        }
                        catch (Exception e){}
                    }
                    else if (bindStep == 2)//获取参数成功
                    {
                        // Only the legacy handler raises bindStep to 2; the worker writes the
                        // Wi-Fi credentials and password into the device, then moves to step 3.
                        if(apVersion == 0) {
                            Param.cid = new String(deviceConfig.cid);
                            deviceConfig.modifyConfig(Param.cid, Param.usrpwd, Param.ssid.getBytes(), Param.psk, Param.bssid);
                            deviceConfig.setConfig();
                            bindStep = 3;
                            handler.sendEmptyMessage(MSG_BIND_NOW);
                            loop_wait = 10;
                            // Waits up to 10 × 200 ms = 2 s before the login starts; if loop_wait
                            // is set to 0 the wait ends at once.
                            while(loop_wait >0)
                            {
                                loop_wait --;
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else if (bindStep == 88)//wifi连接成功
                    {
                        // The V2 device has reported joining Wi-Fi; the worker waits 20 × 200 ms =
                        // 4 s before the account login.
                        handler.sendEmptyMessage(MSG_BIND_NOW);
                        loop_wait = 20;
                        while(loop_wait >0)
                        {
                            loop_wait --;
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        bindStep = 3;
                    }
                    else if(bindStep == 3)
                    {
                        // With nouser set, the account bind is skipped and success is reported
                        // directly.
                        if(ObveRa_2.nouser)
                        {
                            handler.sendEmptyMessage(MSG_BIND_OK);
                            run= false;
                            ActivityResultCode.setRestartMainList(1);//通知主界面刷新列表
                            run= false;
                            return;
                        }
                        // Login and BindDevice return 0 on success. A failed login waits an extra
                        // 1 s, and a failed BindDevice falls through, so the next pass logs in and
                        // tries again.
                        int retno = usrMgr.Login();
                        if (retno == 0) {
                            retno = usrMgr.BindDevice(Param.cid, Param.usrpwd, Param.devName);
                            if (retno == 0) {
                                handler.sendEmptyMessage(MSG_BIND_OK);
                                run= false;
                                // run is already false, so the loop exits after this pass; user
                                // data is refreshed before the main list is flagged.
                                usrMgr.getUserData();
                                ActivityResultCode.setRestartMainList(1);//通知主界面刷新列表
                            }
                        }
                        else
                        {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // Sends the user to join the device's access point; the screen only stops without
        // finishing, so the worker keeps polling for the IP.
        jumpTowifi();
    }

    private void jumpTowifi() {
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
    }

    public boolean isAvailableByPing() {

        String ip = "192.168.8.1";
        Process ipProcess = null;
        Runtime runtime = Runtime.getRuntime();
        try {

            ipProcess = runtime.exec("ping -w 1 " + ip);
            ipProcess.waitFor();
            BufferedReader buf = new BufferedReader(new InputStreamReader(ipProcess.getInputStream()));
             String str = "";
            int index = 0;
            while ((str = buf.readLine()) != null) {
                Log.e("ping get:", str);
                // index > 0 requires the reply text after the start of the line, as in "64 bytes
                // from ...".
                index = str.indexOf("from 192.168.8.1: icmp_seq=", 0);
                if (index > 0) {
                    Log.e("ping get:", str);
                    return true;
                }
            }
        } catch (IOException  | InterruptedException  e) {
            e.printStackTrace();
        }finally {
            if (ipProcess != null) {
                ipProcess.destroy();
            }
            runtime.gc();
        }



        return false;
    }

    /**
     * On API 21 and later, asks for a Wi-Fi network with internet capability; the callback does
     * nothing, and on older APIs the method does nothing at all.
     */
    private void bindWifiNetwork(Context mctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager mcon = (ConnectivityManager) mctx.getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability
                    (NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(
                    NetworkCapabilities.TRANSPORT_WIFI).build();
            mcon.requestNetwork(networkRequest, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(final Network network) {}
            });
        }
    }
    /**
     * Picks length characters uniformly from the alphabet with SecureRandom; '-' appears twice in
     * it, so it is drawn twice as often. A length of 0 returns "".
     */
    public static String getRandomString(int length) {
        String str = "~@#$-^&*_+-ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);
    }
    private void restartApplication() {
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Legacy handler: sets the status button text for each step message, and on
     * DeviceConfig.MSG_GET_CONFIG advances the worker to step 2.
     */
    private void messageProcess(Message msg)
    {
        msg.getData();

        switch (msg.what) {
            case MSG_CONNECT:
            {
                Button btn = findViewById(R.id.btnStatus);
                btn.setText(getString(R.string.str_config_network));
            }
                break;
            case MSG_BIND_NOW:
            {
                Button btn = findViewById(R.id.btnStatus);
                btn.setText(getString(R.string.str_bind_mydevice_now));
            }
                break;
            case MSG_BIND_OK:
            {
                Button btn = findViewById(R.id.btnStatus);
                btn.setText(getString(R.string.str_bind_mydevice_ok));
                dialogShowMessage(getString(R.string.str_bind_mydevice_ok), "");
            }
            break;
            case DeviceConfig.MSG_GET_CONFIG: // device config received
            {

                // bindStep is only ever raised here, so a late duplicate reply after step 3 does
                // not restart the config.
                if(bindStep < 2)
                    bindStep = 2; //获取参数成功
               loop_wait = 0;
            }
                break;

        }
    }
    /**
     * The worker thread and config objects are torn down when the screen closes (its back button,
     * the system back key, the dialog's OK, or a V2 failure). An ordinary stop, such as when Wi-Fi
     * settings open on top of this screen, leaves the bind running in the background.
     */
    @Override
    public void onStop()
    {
        // Exceptions from destroy are swallowed, so super.onStop always runs.
        if(configExit || isFinishing()) {
            try {
                run = false;
                if (wifiConfigV2 != null)
                    wifiConfigV2.destroy();
                if (deviceConfig != null)
                    deviceConfig.destroy();
            } catch (Exception e) {

            }
        }
        super.onStop();
    }

/**
 * V2 handler chain: a config reply leads to setConfig, its success to connectWifi, and that
 * success to step 88. Each failure closes the screen with configExit set, so onStop tears down.
 */
void newMessageProcess(Message msg)
{
    switch (msg.what) {
        case MSG_CONNECT:
        {
            Button btn = findViewById(R.id.btnStatus);
            btn.setText(getString(R.string.str_config_network));
        }
        break;
        case MSG_BIND_NOW:
        {
            Button btn = findViewById(R.id.btnStatus);
            btn.setText(getString(R.string.str_bind_mydevice_now));
        }
        break;
        case MSG_BIND_OK:
        {
            Button btn = findViewById(R.id.btnStatus);
            btn.setText(getString(R.string.str_bind_mydevice_ok));
            dialogShowMessage(getString(R.string.str_bind_mydevice_ok), "");
        }
        break;

        case VLinkWifiConfig.MSG_CONNECT_WIFI_SUCCESS:
        {
            Log.e("ddd", "VLinkWifiConfig.MSG_CONNECT_WIFI_SUCCESS");
            bindStep = 88;
        }
        break;
        case VLinkWifiConfig.MSG_CONNECT_WIFI_FAIL: {

            Log.e("ddd", "VLinkWifiConfig.MSG_CONNECT_WIFI_FAIL");

            Toast.makeText(getApplicationContext(), "MSG_CONNECT_WIFI_FAIL", Toast.LENGTH_SHORT).show();
            configExit = true;
            finish();
        }
            break;

        case VLinkWifiConfig.MSG_GET_CONFIG_SUCCESS:
        {
            Log.e("ddd", "VLinkWifiConfig.MSG_GET_CONFIG_SUCCESS");
            // The cid is taken from the device before setConfig, because BindDevice in step 3
            // sends Param.cid.
            Param.cid = wifiConfigV2.devCID;
            wifiConfigV2.setConfig(Param.ssid, Param.strbssid, Param.psk, Param.usrpwd);
        }
        break;

        case VLinkWifiConfig.MSG_GET_CONFIG_FAIL: {
            Log.e("ddd", "VLinkWifiConfig.MSG_GET_CONFIG_FAIL");
            Toast.makeText(getApplicationContext(), "MSG_GET_CONFIG_FAIL", Toast.LENGTH_SHORT).show();
            configExit = true;
            finish();
        }
        break;

        case VLinkWifiConfig.MSG_SET_CONFIG_SUCCESS:
        {
            Log.e("ddd", "VLinkWifiConfig.MSG_SET_CONFIG_SUCCESS");
            wifiConfigV2.connectWifi();
        }
        break;

        case VLinkWifiConfig.MSG_SET_CONFIG_FAIL: {
            Log.e("ddd", "VLinkWifiConfig.MSG_SET_CONFIG_FAIL");
            configExit = true;
            finish();
        }
        break;

        // This message carries a JSONObject in msg.obj, which is shown as a toast.
        case 111111: {
            JSONObject js = (JSONObject) msg.obj;
            Toast.makeText(getApplicationContext(), "config=" + js.toString(), Toast.LENGTH_SHORT).show();
        }
        break;
        // Shows the dialog with a message that ends with the device's connection name; dismissing
        // it closes the screen.
        case 255:
            dialogShowMessage("", getString(R.string.str_del_usr_ssid) + Param.dev.conName);
            break;
        default:
            break;
    }
}
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Only the back button is handled; configExit is set before finish so onStop tears down.
     */
    @Override
    public void onClick(View v) {
       switch (v.getId())
       {
           case R.id.back:
           {
               configExit = true;
               finish();
           }
               break;
           default:
               break;
       }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only updates and shows the dialog if it is not already showing, so a repeated MSG_BIND_OK
     * changes the text without stacking dialogs; any exception is ignored.
     */
    protected void dialogShowMessage(String title, String msg) {
        try {
            mAlertDialog.setTitle(title);
            mAlertDialog.setMessage(msg);
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always returns true.
     */
    private boolean isNetworkConnected() {
        return true;
    }



    //  ping

    public boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 1 www.baidu.com");

            int exitValue = ipProcess.waitFor();

            if (exitValue == 0) {
                return true;
            }
        } catch (IOException e) {

            e.printStackTrace();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set only on the V2 path and null on the legacy path, which is why onStop checks it for null.
     */
    private VLinkWifiConfig wifiConfigV2 = null;

}
