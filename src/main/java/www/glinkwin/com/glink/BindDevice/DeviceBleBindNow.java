/*
 * Pairs a device over BLE, using the values DeviceBleConfig left in Param. onCreate generates a
 * random 8-character password into Param.usrpwd; when BLE is enabled it attaches the SYWBle
 * handler and, after 300 ms, posts MSG_CONNECT for the device advertising Param.cid.
 * messageProcess reacts to internal codes and BLE codes on the same Handler: it connects, sends
 * the password (plus Wi-Fi credentials when Param.ssid is non-empty), reconnects on drops, and on
 * acceptance either stores the device locally or logs in and binds it through UsrMgr before
 * finishing. The flags run, configBle and connect_ok decide which retries are still allowed.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.SmartDoorCtrl;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.common.ActivityResultCode;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

public class DeviceBleBindNow extends Activity implements View.OnClickListener {
    private ImageView img_fresh;
    private TextView tv_back;
    private TextView tv_save;
    private EditText edit_name;
    private EditText edit_ssid;
    private EditText edit_wifipwd;
    private EditText edit_cid;
    private ListView mListView;
    private Spinner wifiList;
    private boolean reConnect;
    private boolean run;
    private boolean checkBleConfig;
    private boolean configBle;
    private ArrayList<String> cidArray;
    AlertDialog mAlertDialog;
    private Context mctx;
    private int loop_wait;
    private boolean isBle;
    private String conn_advname;
    SYWBle ble;
    private int ssidSelectIndex;
    private boolean firstNoSelect;
    private int isConfigPwd;
    String strcid;
    String strpwd;
    String devicename;
    String strssid;
    String strwifipwd;
    Handler handler;
    private BindComm bindComm;
    /**
     * These internal codes share the msg.what space with the numeric BLE codes handled in
     * messageProcess, so a new code must not equal any of those.
     */
    private final int MSG_CONNECT = 1118801;
    private final int MSG_GET_CONFIG = 1118802;
    private final int MSG_BIND_NOW = 1118803;
    private final int MSG_BIND_OK = 1118804;
    private String TAG = "DeviceBleAdd";
    private int bindStep = 0;
    private boolean reset = false;
    /**
     * Draws each character with SecureRandom from a 73-character alphabet (11 symbols, 52 letters,
     * 10 digits). Length 8 gives 73^8, about 8.1e14, possible strings, and length 0 returns "".
     */
    public String getRandomString(int len) {
        String str = "~@#$%^&*_+-ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i<len;i++){
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_now);
        boolean isChinese = false;
        WindowStyleUtils.setWindowStyle(this,isChinese,ObveRa_2.titleColor);
        RelativeLayout layoutTitle = (RelativeLayout)findViewById(R.id.layoutTitle);
        layoutTitle.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);
        mctx = this;
        configBle = false;
        // ble stays null unless ObveRa_2.bleEnable is 1, which is why SetBlePwd and onStop make
        // their BLE calls behind the same check.
        if (ObveRa_2.bleEnable != 1) {
        } else {
            ble = SYWBle.getInstance(this);
        }
        // The OK button clears configBle, opens Wi-Fi settings only when reset is true, and then
        // ends this screen. dialogShowMessage reuses this single dialog.
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("")
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        configBle = false;
                        mAlertDialog.cancel();
                        if (reset==true) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                        finish();
                    }
                }).create();
        // Back cannot dismiss the dialog, so OK is the only exit and it always calls finish().
        mAlertDialog.setCancelable(false);
        checkBleConfig = false;
        // A new password is made each time the screen is created. The same Param.usrpwd is sent to
        // the device and later stored or bound, so both sides see one value.
        Param.usrpwd = getRandomString(8);
        // Param.cid is later cut with substring(0, 16), so it needs at least 16 characters or the
        // success path throws StringIndexOutOfBoundsException.
        conn_advname = Param.cid;

        // A Handler built without a Looper binds to the creating thread, here the main thread.
        // messageProcess can therefore update views, and its Thread.sleep calls block that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }

        };

        if (ObveRa_2.bleEnable == 1) {
            // The handler is attached before SetBlePwd starts connecting, so BLE events raised
            // during the connect reach messageProcess.
            ble.setHandler(handler);
            SetBlePwd(conn_advname);
        }
    }
    /**
     * Setting configBle and run first lets a dropped link (103) trigger reconnects. Scanning is
     * stopped before connecting, and the connect itself is delayed 300 ms.
     */
    private void SetBlePwd(final String advname) {
        configBle = true;
        run = true;
        ble.scanEnable(false);
        handler.postDelayed(new Runnable() {
            public void run() {
                connect_timeout = 1000;
                conn_advname = advname;
                handler.sendEmptyMessage(MSG_CONNECT);
            }
        }, 300);
    }
    private void messageProcess(Message msg) {
        msg.getData();
        switch (msg.what) {
            // device asks for a new password
            case 136:
                Log.e("TAG", "BLE_MSG_NEED_SETPWD");
                configBle = true;
                checkBleConfig = false;
                // checkBleConfig is cleared just before, so 97 takes the branch that writes the
                // password to the device.
                handler.sendEmptyMessage(97);
                break;
            // device rejected the password
            case 109:
                Log.e("TAG", "BLE_MSG_PWDERR");
                configBle = false;
                ble.disconnect();
                ((Button) findViewById(R.id.btnStatus)).setText(
                        getString(R.string.str_connect_pwd_err));
                break;
            // send the configuration to the device
            case 97:
                if (checkBleConfig) {
                    SmartDoorCtrl.initPwd(Param.usrpwd.getBytes());
                    ble.doorwayGetkeyCommand();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            for (int i = 0; i < 3; i++) {
                                ble.doorwayGetkeyCommand();
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 800);

                } else {
                    ((Button) findViewById(R.id.btnStatus)).setText(
                            getString(R.string.str_pwd_seting));
                    // An empty Param.ssid is what DeviceBleConfig stores for cids starting with
                    // 'B'. Those devices get only the password, and the others also get SSID, PSK
                    // and the 6-byte BSSID.
                    if (Param.ssid.length() > 0) {
                        ble.doorwayCommandSetPwdSSIDPWD(Param.usrpwd.getBytes(),Param.ssid.getBytes(),Param.psk.getBytes(), Param.bssid);
                    } else {
                        ble.doorwayCommandSetPwd(Param.usrpwd.getBytes());
                    }
                    // The same write is sent once more after 1000 ms. It is skipped if run was
                    // cleared in the meantime by acceptance (106/107).
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (handler == null || !run)
                                return;
                            if (Param.ssid.length() > 0) {
                                ble.doorwayCommandSetPwdSSIDPWD(Param.usrpwd.getBytes(), Param.ssid.getBytes(), Param.psk.getBytes(), Param.bssid);
                            } else {
                                ble.doorwayCommandSetPwd(Param.usrpwd.getBytes());
                            }
                        }
                    }, 1000);
                }
                break;
            // connection lost while configuring: reconnect
            case 103:
                // After a password error (109) configBle is false, so a later drop is not retried.
                if (!configBle)
                    break;
                ble.disconnect();
                // The reconnect waits 500 ms and only fires if run is still true. Acceptance
                // clears run before its own disconnect, so that disconnect does not start a new
                // connect.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (run)
                            handler.sendEmptyMessage(MSG_CONNECT);
                    }
                }, 500);
                break;
            // configuration accepted by the device
            case 106:
            case 107: {
                Log.e("TAG", "BLE_MSG_GETPWDOK1");
                // connect_ok becomes 1 here, which stops MSG_CONNECT_TIMEOUT from reconnecting.
                connect_ok = 1;
                run = false;
                ble.disconnect();
                ble.myHandle.sendEmptyMessage(28);
                UsrMgr mUsrMgr = UsrMgr.getInstance(this);
                // With ObveRa_2.nouser, the device is saved only in the local DataBase under the
                // first 16 characters of the cid, with the name and generated password, and no
                // login is made.
                if (ObveRa_2.nouser) {
                    DataBase.getInstance().addDevice(this, Param.cid.substring(0, 16), Param.devName, Param.usrpwd);
                    ActivityResultCode.setRestartMainList(1);
                    ((Button) findViewById(R.id.btnStatus)).setText(
                            getString(R.string.str_bind_mydevice_ok));
                    try {
                        Thread.sleep(1000);
                    } catch (
                            InterruptedException e)

                    {
                        e.printStackTrace();
                    }
                    finish();
                }

                else {

                    // Login and BindDevice return 0 on success. If either fails, the status says
                    // so and the screen stays open.
                    int retno = mUsrMgr.Login();
                    if (retno == 0) {
                        retno = mUsrMgr.BindDevice(Param.cid.substring(0, 16), Param.usrpwd, Param.devName);
                        if (retno == 0) {
                            run = false;
                            // After a successful bind the user data is fetched again and the
                            // main-list restart flag is set, the same flag the local path sets.
                            mUsrMgr.getUserData();
                            ActivityResultCode.setRestartMainList(1);
                            ((Button) findViewById(R.id.btnStatus)).setText(
                                    getString(R.string.str_bind_mydevice_ok));
                            try
                            {
                                Thread.sleep(1000);
                            } catch (
                                    InterruptedException e)

                            {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // retno here holds the code of whichever call failed, Login or BindDevice, and
                    // both show the same error text.
                    if (retno != 0)
                        ((Button) findViewById(R.id.btnStatus)).setText(
                                getString(R.string.str_bind_mydevice_err));
                }
                break;
            }
            case MSG_CONNECT:
                // If connect reports failure at once, connect_ret_ok is set false, which is what
                // lets MSG_CONNECT_TIMEOUT retry. On success the status switches to the
                // password-setting text while the device answers.
                if (!ble.connect(conn_advname)) {
                    connect_timeout = 1000;
                    connect_ret_ok = false;
                    ((Button) findViewById(R.id.btnStatus)).setText(
                            getString(R.string.str_connect_err));

                } else {
                    connect_ret_ok = true;
                    ((Button) findViewById(R.id.btnStatus)).setText(getString(R.string.str_pwd_seting));
                }

                break;

            case 1898590209:
                // bindStep is only raised, never lowered, so a repeated message leaves it at 2 or
                // more.
                if (bindStep<2)
                    bindStep = 2;
                loop_wait = 0;
                break;
            // Retries the connect only while the last attempt failed and the device has not yet
            // accepted the configuration (connect_ok still 0).
            case MSG_CONNECT_TIMEOUT:
                if (connect_ret_ok==false && connect_ok==0)
                    handler.sendEmptyMessage(MSG_CONNECT);
                break;

            case MSG_BIND_NOW:
                ((Button) findViewById(R.id.btnStatus)).setText(
                        getString(R.string.str_bind_mydevice_now));
                break;
            case MSG_BIND_OK:

                ((Button) findViewById(R.id.btnStatus)).setText(
                        getString(R.string.str_bind_mydevice_ok));
                break;
            default:
                break;

        }

    }
    private int connect_timeout;
    /**
     * 0 until the device accepts the configuration, then 1.
     */
    private int connect_ok;
    private boolean connect_ret_ok;
    private final int MSG_CONNECT_TIMEOUT = 999992;

    private boolean isNetworkConnected() {
        return true;
    }
    private void bindWifiNetwork(Context activity){
        if(Build.VERSION.SDK_INT>=21){
            ConnectivityManager cm= (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request=new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            cm.requestNetwork(request, new ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                }
            });
        }

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);
    }

    private void restartApplication() {
        final Intent intent = DeviceBleBindNow.this.getPackageManager().getLaunchIntentForPackage(
                DeviceBleBindNow.this.getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        DeviceBleBindNow.this.startActivity(intent);
    }




    @Override
    public void onStop() {
        // Detaching the handler first stops BLE events from reaching a stopped screen, and the
        // link is then dropped.
        if (ObveRa_2.bleEnable == 1) {
            ble.setHandler(null);
            ble.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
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
     * Updates the title and text in place and shows the dialog only if it is hidden, so repeated
     * calls do not stack dialogs. Any exception is ignored.
     */
    protected void dialogShowMessage(String title, String msg) {
        try {
            mAlertDialog.setTitle(title);
            mAlertDialog.setMessage(msg);
            if (mAlertDialog.isShowing() == false) {
                mAlertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the system ping once with a count of 1 and blocks the calling thread until the process
     * exits. Exit code 0 means a reply came back, and an IOException or interrupt returns false.
     */
    public boolean isNetworkOnline() {




        Runtime runtime = Runtime.getRuntime();

        try {

            Process ipProcess = runtime.exec("ping -c 1 www.baidu.com");

            int     exitValue = ipProcess.waitFor();

            return (exitValue == 0);

        } catch (IOException e)          { e.printStackTrace(); }

          catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }
}
