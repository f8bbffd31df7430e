/*
 * Builds one timer job from a 24-hour time, a set of weekdays and an On/Off toggle, and returns it
 * to LinkCraftSwitchSeting as a JSONObject pushed through VLinkParam onto the result intent. The
 * weekday buttons keep their own checked state in ids_checked, the time picker keeps TMS current,
 * and Save puts in the remaining fields and finishes with result 0. Back, or a JSON failure on
 * save, finishes with result 1.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.json.JSONException;
import org.json.JSONObject;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.vscomm.net.vlink.VLinkParam;

public class LinkCraftSwitchTimer extends Activity implements View.OnClickListener {
    private Handler handler;
    /**
     * Filled in across picker changes and Save; it starts empty in onCreate.
     */
    JSONObject jsonTM;
    TimePicker mTimepicker;
    /**
     * Weekday button ids in bit order: ids[i] sets WeekMask bit i on save.
     */
    private int[] ids = {R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7};
    /**
     * Checked state of each weekday button, kept by hand so a second tap can uncheck a
     * RadioButton, which a plain click only checks.
     */
    private boolean[] ids_checked = {false, false, false, false, false, false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);
        setContentView(R.layout.activity_linkcraft_switch_timer);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.buttonSave).setOnClickListener(this);
        findViewById(R.id.week1).setOnClickListener(this);
        findViewById(R.id.week2).setOnClickListener(this);
        findViewById(R.id.week3).setOnClickListener(this);
        findViewById(R.id.week4).setOnClickListener(this);
        findViewById(R.id.week5).setOnClickListener(this);
        findViewById(R.id.week6).setOnClickListener(this);
        findViewById(R.id.week7).setOnClickListener(this);
        jsonTM = new JSONObject();

        mTimepicker = (TimePicker) findViewById(R.id.timePicker);
        mTimepicker.setIs24HourView(true);

        mTimepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                try {
                    // Minutes since midnight, e.g. 7:30 gives 450; Save reads the picker again, so
                    // this value is always replaced.
                    jsonTM.put("TMS", hourOfDay * 60 + minute);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(1);
                finish();
                break;
            case R.id.buttonSave:
                // Example: week1 and week3 checked set bits 0 and 2, giving 5; all seven give
                // 0x7f, which the list shows as daily.
                int mask = 0;
                for (int i = 0; i < 7; i++) {
                    if (((RadioButton) findViewById(ids[i])).isChecked()) {
                        mask |= (1 << i);
                    }
                }
                try {

                    jsonTM.put("Enable", 1);
                    // With no weekday chosen, the job gets a Date of the current time in seconds
                    // since the epoch.
                    if (mask == 0) {
                        long start_time = System.currentTimeMillis() / 1000;
                        jsonTM.put("Date", start_time);
                    }
                    if(((ToggleButton)findViewById(R.id.toggleButton)).isChecked()){
                        jsonTM.put("Status", "On");
                    }else {
                        jsonTM.put("Status", "Off");
                    }
                    // getHour and getMinute exist from API 23; older devices use getCurrentHour
                    // and getCurrentMinute.
                    if (Build.VERSION.SDK_INT >= 23) {
                        jsonTM.put("TMS",mTimepicker.getHour() * 60 + mTimepicker.getMinute());
                    }else {
                        jsonTM.put("TMS", mTimepicker.getCurrentHour() * 60 + mTimepicker.getCurrentMinute());
                    }
                    jsonTM.put("WeekMask", mask);

                    Intent i = new Intent(this, LinkCraftSwitchSeting.class);
                    // The job travels through VLinkParam, not as an intent extra, so the receiver
                    // must use VLinkParam to read it.
                    VLinkParam.pushParam(i, jsonTM);
                    setResult(0, i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    setResult(1);
                }
                finish();
                break;
            case R.id.week1:
            case R.id.week2:
            case R.id.week3:
            case R.id.week4:
            case R.id.week5:
            case R.id.week6:
            case R.id.week7:
                // Finds the tapped button's index, then flips both its stored state and its shown
                // check.
                for (int i = 0; i < 7; i++) {
                    if (v.getId() == ids[i]) {
                        if (ids_checked[i]) {
                            ids_checked[i] = false;
                            ((RadioButton) v).setChecked(false);
                        } else {
                            ids_checked[i] = true;
                            ((RadioButton) v).setChecked(true);
                        }
                        break;
                    }
                }
                break;
        }
    }


}
