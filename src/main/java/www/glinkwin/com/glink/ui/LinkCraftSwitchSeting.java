/*
 * Lets the user set up one entry of a device's RF switch list: it reads the config over a VLink
 * client, shows the chosen entry's switch mode and its timer jobs, edits them locally, and sends
 * the whole config back on save. onCreate wraps the client in a render, adds a frame buffer for
 * replies tagged 0x90, and starts a MSG_GET_RFCONFIG poll. messageProcess resends the read request
 * until an RFRead reply fills tx433Json, which is then the state every click handler edits.
 * initList sets the mode widgets and calls freshList, which builds one row per TMJobs item with
 * ids derived from the row index so onClick can map them back. New jobs arrive from
 * LinkCraftSwitchTimer through onActivityResult.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;
import www.vscomm.net.vlink.VLinkCommand;
import www.vscomm.net.vlink.VLinkParam;

public class LinkCraftSwitchSeting extends Activity implements View.OnClickListener {

    /**
     * Receives both the client's events and the local poll message, and hands each of them to
     * messageProcess.
     */
    private Handler handler;
    /**
     * Queue of incoming reply frames for the 0x90 tag, drained in the MSG_ONDATA case.
     */
    private VLinkFrameBuffer jsonFrame;
    private VLinkClientRender clientRender;
    private LinearLayout tabeLayout;
    /**
     * Position in RFList taken from the "index" extra; every read and write of an entry goes
     * through RFList[selectedIndex].
     */
    private int selectedIndex = 0;
    private VLinkClient vClient;
    /**
     * Local message code for the read-request poll; it shares the switch in messageProcess with
     * the VLink message codes, so it must not equal any of them.
     */
    private final int MSG_GET_RFCONFIG = 12;
    private VDevice vDevice;
    /**
     * Stays null until the first RFRead reply, and the click handlers check for null so they do
     * nothing before then.
     */
    private JSONObject tx433Json = null;
    /**
     * Remaining read attempts: each poll lowers it by one, and a parsed reply sets it to 0 to end
     * the poll, so starting at 5 gives at most five requests, one second apart.
     */
    private int get_rf_config_cnt = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("LinkCraftSwitchSeting", "onCreate");
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);
        setContentView(R.layout.activity_linkcraft_switch_seting);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.radioButtonSwitchClick).setOnClickListener(this);
        findViewById(R.id.radioButtonSwitchOnOFF).setOnClickListener(this);
        findViewById(R.id.buttonSaves).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        ((EditText)findViewById(R.id.editTextms)).setText("1000");
        findViewById(R .id.back).setOnClickListener(this);
        // The delay box starts at 1000 but is disabled until click mode is chosen, here or in
        // initList.
        findViewById(R.id.editTextms).setEnabled(false);
        tabeLayout = (LinearLayout) findViewById(R.id.tableNew);

        // The device object comes from VLinkParam's parameter store for this intent, and its
        // client carries all traffic for this screen.
        vDevice = (VDevice) VLinkParam.popParam(getIntent());
        selectedIndex = getIntent().getIntExtra("index", 0);
        vClient = vDevice.vLinkClient;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };
        // The render is built on the client and handler, so the client's events and data notices
        // reach messageProcess.
        clientRender = new VLinkClientRender(vClient, handler);
        jsonFrame = new VLinkFrameBuffer(8, new byte[]{(byte) 0x90});
        // The buffer is added before the first request goes out, so the first reply can be
        // collected.
        clientRender.addFrameBuffer(jsonFrame);
        // Starts the first read at once; messageProcess schedules the later ones with postDelayed.
        handler.sendEmptyMessage(MSG_GET_RFCONFIG);
    }


    /**
     * Stops the stream with startVideoStream(0), removes the handler from the client, then
     * destroys the render; onDestroy calls it before the superclass teardown.
     */
    private void destroyScreen() {
        try {
            clientRender.startVideoStream(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vClient.unRegisterEventHandle(handler);
        clientRender.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyScreen();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Row controls have ids set by freshList: switches at 8952166+i, delete buttons at
        // 8952200+i, rows at 8952183+i. For i below 12 these ranges don't overlap, so a click maps
        // to exactly one job index.
        for (int i = 0; i < 12; i++) {
            if (v.getId() == (8952166 + i)) {
                Switch sw = (Switch) v;
                try {
                    JSONArray arr = tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).getJSONArray("TMJobs");
                    if (sw.isChecked()) {
                        // Enable is stored as the int 1 or 0; freshList shows the switch off when
                        // the key is missing or not 1.
                        arr.getJSONObject(i).put("Enable", 1);
                    } else {
                        arr.getJSONObject(i).put("Enable", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            } else if (v.getId() == (8952200 + i)) {//btnDel
                try {
                    JSONArray arr = tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).getJSONArray("TMJobs");
                    // Removing a job shifts the later ones down, so freshList must rebuild the
                    // rows and reassign their ids; the change stays local until Save.
                    arr.remove(i);
                    freshList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        switch (v.getId()) {
            case R.id.buttonSaves:
                // Save does nothing before the config has arrived.
                if (tx433Json == null)
                    break;
                try {
                    int delayms = 0;
                    // Only click mode sends a delay, and on/off mode saves 0; for example "5"
                    // becomes 10, "abc" becomes 10 and "1500" stays 1500.
                    if (((RadioButton) findViewById(R.id.radioButtonSwitchClick)).isChecked()) {
                        String delay = ((EditText) findViewById(R.id.editTextms)).getText().toString();
                        try {
                            delayms = Integer.parseInt(delay);
                        } catch (NumberFormatException e) {
                            delayms = 10;
                        }
                        if (delayms < 10)
                            delayms = 10;
                    }
                    tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).put("SwitchDelay", delayms);

                    Log.e("buttonSaves", tx433Json.toString());
                    // The whole config, with every entry, is sent back, not just the selected one.
                    clientRender.sendJson((byte) 0x90, VLinkCommand.rfSaveInfo(tx433Json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit:
                if (tx433Json == null)
                    break;
                editList();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.add:
                if (tx433Json == null)
                    break;
                try {
                    Intent intent = new Intent(LinkCraftSwitchSeting.this, LinkCraftSwitchTimer.class);
                    tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).isNull("TMJobs");
                    startActivityForResult(intent, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Choosing click mode writes the current delay into the entry at once, clamped as Save
            // clamps it, so the stored mode follows the radio buttons even before Save.
            case R.id.radioButtonSwitchClick:
                if (tx433Json == null)
                    break;
                try {
                    String delay = ((EditText) findViewById(R.id.editTextms)).getText().toString();
                    int delayms;
                    try {
                        delayms = Integer.parseInt(delay);
                    } catch (NumberFormatException e) {
                        delayms = 10;
                    }
                    if (delayms < 10)
                        delayms = 10;
                    tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).put("SwitchDelay", delayms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Timer jobs only show in on/off mode, so the table is hidden here and the delay
                // box is enabled.
                findViewById(R.id.table).setVisibility(View.GONE);
                findViewById(R.id.editTextms).setEnabled(true);
                ((RadioButton) v).setChecked(true);
                ((RadioButton) findViewById(R.id.radioButtonSwitchOnOFF)).setChecked(false);
                break;
            case R.id.radioButtonSwitchOnOFF:
                if (tx433Json == null)
                    break;
                try {
                    // A SwitchDelay of 0 marks on/off mode; initList reads it back the same way.
                    tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).put("SwitchDelay", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                findViewById(R.id.table).setVisibility(View.VISIBLE);
                findViewById(R.id.editTextms).setEnabled(false);
                ((RadioButton) v).setChecked(true);
                ((RadioButton) findViewById(R.id.radioButtonSwitchClick)).setChecked(false);
                break;

        }
    }

    /**
     * Handles both client events and the local poll on the UI thread, through handler.
     */
    void messageProcess(Message msg) {
        msg.getData();

        switch (msg.what) {
            // Losing the connection closes the screen.
            case VLinkClient.MSG_DISCONNECTED:
                finish();
                break;
            case MSG_GET_RFCONFIG:
                // The poll ends once the count reaches 0, whether the retries ran out or a reply
                // set it to 0.
                if (get_rf_config_cnt > 0) {
                    try {
                        clientRender.sendJson((byte) 0x90, VLinkCommand.rfReadInfo());
                        if(get_rf_config_cnt ==8){
                            clientRender.startVideoStream(2,1);
                        }
                        // Counts 5 down to 1 send five requests; the message queued after the last
                        // one finds 0 and sends nothing.
                        if (get_rf_config_cnt > 0) get_rf_config_cnt--;
                        // keep polling once a second until the config arrives or the retries run out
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
            case VLinkClientRender.MSG_ONDATA: {
                // Drains every queued frame for each data notice, since several replies may be
                // waiting.
                while (true) {
                    VLinkFrameBuffer.Frame frame = jsonFrame.get();
                    if (null == frame) break;
                    try {
                        // Each frame holds frame.size bytes of JSON text, decoded with the
                        // platform default charset.
                        JSONObject json = new JSONObject(new String(frame.buffer, 0, frame.size));
                        Log.e("json", json.toString());
                        // Only the first RFRead reply is used; later ones are ignored so they
                        // can't overwrite local edits.
                        if (tx433Json == null) {
                            if (json.getString("RES").equals("RFRead")) {
                                // A reply without data gives an empty config with an empty RFList,
                                // so initList finds no entry at selectedIndex and the widgets keep
                                // their layout defaults.
                                if (json.isNull("data")) {
                                    tx433Json  = new JSONObject();
                                } else
                                    tx433Json = json.getJSONObject("data");
                                if (tx433Json.isNull("RFList")) {
                                    JSONArray arr = new JSONArray();
                                    tx433Json.put("RFList", arr);
                                }
                                initList(tx433Json);
                                // Stops the read poll now that the config is loaded.
                                get_rf_config_cnt = 0;
                            }
                        }
                        // Checked for every frame, even after the config has loaded.
                        if (json.getString("RES").equals("RFAdd")) {
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // free() follows every get(), even when parsing threw, so get and free stay
                    // paired.
                    jsonFrame.free();
                }
                break;
            }
        }
    }


    /**
     * Toggles each row's delete button between shown and hidden; the lookups use the same
     * 8952200+k ids freshList set for the current TMJobs length. A missing TMJobs array throws and
     * is only logged.
     */
    private void editList() {
        try {
            JSONArray arr = tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).getJSONArray("TMJobs");
            for (int k = 0; k < arr.length(); k++) {
                if (findViewById(k + 8952200).getVisibility() == View.VISIBLE) {
                    findViewById(8952200 + k).setVisibility(View.GONE);
                } else {
                    findViewById(8952200 + k).setVisibility(View.VISIBLE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the job table from scratch, so ids and listeners always match the current TMJobs
     * order.
     */
    private void freshList() {
        try {
            JSONArray array = tx433Json.getJSONArray("RFList");
            tabeLayout.removeAllViews();

            if (!array.getJSONObject(selectedIndex).isNull("TMJobs")) {
                // Day names in bit order: index 0 matches WeekMask bit 0.
                String[] weekarrars = {
                        getResources().getString(R.string.str_week1),
                        getResources().getString(R.string.str_week2),
                        getResources().getString(R.string.str_week3),
                        getResources().getString(R.string.str_week4),
                        getResources().getString(R.string.str_week5),
                        getResources().getString(R.string.str_week6),
                        getResources().getString(R.string.str_week7)
                };
                JSONArray arr = tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).getJSONArray("TMJobs");
                for (int k = 0; k < arr.length(); k++) {

                    View row = View.inflate(this, R.layout.linkcraft_tmitm, null);
                    // Row ids start at 8952183, below the delete-button range that starts at
                    // 8952200.
                    row.setId(8952183 + k);
                    // TMS: minutes since midnight; WeekMask: one bit per weekday (0x7f = daily)
                    int m = arr.getJSONObject(k).getInt("TMS");
                    int week = arr.getJSONObject(k).getInt("WeekMask");
                    // Example: WeekMask 0x05 has bits 0 and 2 set, giving str_week1 and str_week3;
                    // 0x7f gives str_daily; 0, a job with no weekdays, leaves the text blank.
                    String weekstr = "  ";
                    if (week == 0x7f) {
                        weekstr += getResources().getString(R.string.str_daily);
                    } else if (week > 0) {
                        for (int d = 0; d < 7; d++) {
                            if ((week & 1) > 0)
                                weekstr += weekarrars[d] + " ";
                            week = week >> 1;
                        }
                    }

                    TextView viewDate = ((TextView) row.findViewById(R.id.textDate));
                    // TMS 495 becomes "08:15".
                    viewDate.setText(String.format("%02d:%02d", m / 60, m % 60));
                    TextView viewWeek = ((TextView) row.findViewById(R.id.textWeek));
                    viewWeek.setText(weekstr);
                    TextView viewOnOff = ((TextView) row.findViewById(R.id.textOnOff));
                    viewOnOff.setText(" " + arr.getJSONObject(k).getString("Status") + " ");
                    Button delBtn = ((Button) row.findViewById(R.id.btnDel));
                    delBtn.setId(8952200 + k);
                    delBtn.setOnClickListener(this);
                    Switch swBtn = ((Switch) row.findViewById(R.id.switchEnable));
                    swBtn.setId(8952166 + k);
                    swBtn.setOnClickListener(this);
                    // A missing Enable is shown as off, matching the 1/0 values onClick writes.
                    if (arr.getJSONObject(k).isNull("Enable") || (arr.getJSONObject(k).getInt("Enable") != 1)) {
                        swBtn.setChecked(false);
                    } else {
                        swBtn.setChecked(true);
                    }
                    tabeLayout.addView(row);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the entry at selectedIndex, then sets the title, the mode widgets, the add button and
     * the job rows; if selectedIndex is past the end of RFList, nothing changes.
     */
    private void initList(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("RFList");
            for (int i = 0; i < array.length(); i++) {
                if (i == selectedIndex) {
                    ((TextView) findViewById(R.id.titleName)).setText(array.getJSONObject(i).getString("name"));
                    int delay = 0;
                    if (!array.getJSONObject(i).isNull("SwitchDelay")) {
                        delay = array.getJSONObject(i).getInt("SwitchDelay");
                    }
                    // A positive delay means click mode, for example 1000 checks the click radio
                    // and fills in "1000"; 0 or a missing value means on/off mode with the timer
                    // table shown.
                    if (delay > 0) {
                        ((RadioButton) findViewById(R.id.radioButtonSwitchClick)).setChecked(true);
                        ((RadioButton) findViewById(R.id.radioButtonSwitchOnOFF)).setChecked(false);
                        ((EditText) findViewById(R.id.editTextms)).setText(delay + "");
                        findViewById(R.id.table).setVisibility(View.GONE);
                        findViewById(R.id.editTextms).setEnabled(true);
                    } else {
                        ((RadioButton) findViewById(R.id.radioButtonSwitchClick)).setChecked(false);
                        ((RadioButton) findViewById(R.id.radioButtonSwitchOnOFF)).setChecked(true);
                        findViewById(R.id.table).setVisibility(View.VISIBLE);
                        findViewById(R.id.editTextms).setEnabled(false);
                    }
                    if (!array.getJSONObject(i).isNull("TMJobs")) {
                        JSONArray arr = tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).getJSONArray("TMJobs");
                        // Twelve jobs is the cap, matching the 12 indexes onClick checks; when
                        // TMJobs is missing, the add button keeps its current visibility.
                        if (arr.length() >= 12) {
                            findViewById(R.id.add).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.add).setVisibility(View.VISIBLE);
                        }
                    }
                    // The rows are rebuilt on every call, so a rerun after adding a job shows it.
                    freshList();
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 with the job's intent is what the timer screen sets after a save, and 1
        // means back or failure. The Back key also gives 0 (RESULT_CANCELED), without an intent.
        if (resultCode == 0 && data != null) {
            JSONObject js = (JSONObject) VLinkParam.popParam(getIntent());
            try {
                // The first job creates the TMJobs array; later jobs are appended only while there
                // are fewer than 12, and a job past the cap is dropped.
                if (tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).isNull("TMJobs")) {
                    JSONArray arr = new JSONArray();
                    arr.put(js);
                    tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).put("TMJobs", arr);
                } else {
                    JSONArray arr = tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).getJSONArray("TMJobs");
                    if (arr.length() < 12) {
                        arr.put(js);
                        tx433Json.getJSONArray("RFList").getJSONObject(selectedIndex).put("TMJobs", arr);
                    }

                    if (arr.length() >= 12) {
                        findViewById(R.id.add).setVisibility(View.GONE);
                    }
                }
                // Rerunning initList refreshes the mode widgets, the add button and the rows from
                // tx433Json.
                initList(tx433Json);
                Log.e("onActivityResult", tx433Json.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
