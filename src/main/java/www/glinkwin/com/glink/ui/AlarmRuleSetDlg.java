/*
 * An Android screen for editing a single alarm rule. onCreate fetches the rule to edit from
 * Device_safety_setting, or builds a new AlarmRule when the "device_position" extra is -1, and
 * copies its bit masks, times, count, sound and type into the widgets. While the user edits, only
 * the widgets change: week buttons toggle their selected state and the time pickers rewrite the
 * start and end labels. On Save, setAlarmRule reads every widget back into the rule and calls
 * member2byte; only a new rule is then passed to Device_safety_setting.addAlarmRule. The time
 * labels are the only place the chosen times are kept between picking and saving.
 */
package www.glinkwin.com.glink.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.AlarmConfig.AlarmRule;

public class AlarmRuleSetDlg extends Activity implements  View.OnClickListener {


    private LinearLayout layout;
    private AlarmRule alarmRule;
    ArrayList<SYWImageButton> btnWeekArray;
    private TextView textViewTimeStart, textViewTimeEnd;

    private int clientIndex;   // 如果是-1,表示是新增规则

    private int startTime, endTime;
    /**
     * Labels for repeat counts 1 to 99, so spinner position p always stands for replay_cnt p+1.
     */
    private final ArrayList<String> alarmCnt = new ArrayList<>();
    /**
     * Which label the shared TimePickerDialog callback writes: 0 for start, 1 for end; onClick
     * sets it before calling timeSelect.
     */
    private int currentSelect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarmrule_set_dlg);

        layout = (LinearLayout) this.findViewById(R.id.dlg_layout);
        // An empty listener makes the dialog layout clickable, so touches inside it are consumed
        // there and never reach onTouchEvent, which would close the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // A missing extra defaults to 0, which edits the rule at index 0 instead of creating one.
        clientIndex = getIntent().getIntExtra("device_position",0);
        if(clientIndex ==-1){
            alarmRule = new AlarmRule(this);
        }else {
            alarmRule = Device_safety_setting.getAlarmRule(clientIndex);
        }

        textViewTimeStart = (TextView) this.findViewById(R.id.textViewTimeStart);
        textViewTimeEnd = (TextView)this.findViewById(R.id.textViewTimeEnd);
        textViewTimeStart.setOnClickListener(this);
        textViewTimeEnd.setOnClickListener(this);
        ((Button)this.findViewById(R.id.buttonCancel)).setOnClickListener(this);
        ((Button)this.findViewById(R.id.buttonSave)).setOnClickListener(this);

        btnWeekArray = new ArrayList<>();

        btnWeekArray.add((SYWImageButton)this.findViewById(R.id.imageButtonWeek1));
        btnWeekArray.add((SYWImageButton)this.findViewById(R.id.imageButtonWeek2));
        btnWeekArray.add((SYWImageButton)this.findViewById(R.id.imageButtonWeek3));
        btnWeekArray.add((SYWImageButton)this.findViewById(R.id.imageButtonWeek4));
        btnWeekArray.add((SYWImageButton)this.findViewById(R.id.imageButtonWeek5));
        btnWeekArray.add((SYWImageButton)this.findViewById(R.id.imageButtonWeek6));
        btnWeekArray.add((SYWImageButton)this.findViewById(R.id.imageButtonWeek7));


        for(int i=0 ;i < btnWeekArray.size() ; i++){
            btnWeekArray.get(i).setOnClickListener(this);
            // Bit i of week_bit maps to button i; for example week_bit 5 (binary 101) turns on
            // buttons 0 and 2. The selected state set here is what setAlarmRule later reads back.
            if((alarmRule.week_bit & (1<<i)) ==0){
                btnWeekArray.get(i).setImageResource(R.drawable.week_off);
                btnWeekArray.get(i).setColor(Color.GRAY);
                btnWeekArray.get(i).setTextSizePercent(0.35f);
                btnWeekArray.get(i).setSelected(false);
            }else{
                btnWeekArray.get(i).setImageResource(R.drawable.week_on);
                btnWeekArray.get(i).setColor(Color.BLUE);
                btnWeekArray.get(i).setTextSizePercent(0.35f);
                btnWeekArray.get(i).setSelected(true);
            }

            btnWeekArray.get(i).setText(AlarmRule.getWeekLst(this).get(i).toString());

        }

        // Names of the .pcm sound files; their order gives the spinner positions searched by
        // indexOf further down.
        ArrayList<String> soundNameArray = LocalFileListMgr.getFileList(FilePathManager.soundPath, ".pcm", false);

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.sywspinner, soundNameArray);

        adapter.setDropDownViewResource(R.layout.sywspinner);
        Spinner spinner = (Spinner)findViewById(R.id.spinnerSound);
        spinner.setAdapter(adapter);

        adapter = new ArrayAdapter<>(this, R.layout.sywspinner, AlarmRule.getAlarmType(this));
        adapter.setDropDownViewResource(R.layout.sywspinner);
        ((Spinner)findViewById(R.id.spinnerIVSType)).setAdapter(adapter);


        // Builds entries for counts 1 to 99, so index 0 is "1 times" and index 98 is "99 times".
        for(int i =1;i<100;i++){
            alarmCnt.add(String.format("%d   "+this.getString(R.string.str_times),i));
        }
        adapter = new ArrayAdapter<>(this,R.layout.sywspinner,alarmCnt);
        adapter.setDropDownViewResource(R.layout.sywspinner);
        Spinner spinner1 = (Spinner) findViewById(R.id.spinnerAlarmCnt);
        spinner1.setAdapter(adapter);



        ((Switch)findViewById(R.id.switchAlarmEnable)).setChecked((alarmRule.funmask & 1) > 0 );
        ((Switch)findViewById(R.id.switchPushEnable)).setChecked((alarmRule.funmask & 2) > 0 );
        ((Switch)findViewById(R.id.switchSoundEnable)).setChecked((alarmRule.funmask & 4) > 0);



        ((Spinner)findViewById(R.id.spinnerIVSType)).setSelection(AlarmRule.getAlarmTypeIndex(alarmRule.alarm_mode),true);

        // When replay_cnt is 0 or less the spinner stays at position 0, so saving without changes
        // writes 1.
        if(alarmRule.replay_cnt >0)
            ((Spinner)this.findViewById(R.id.spinnerAlarmCnt)).setSelection(alarmRule.replay_cnt -1,true);






        ((TextView)findViewById(R.id.textViewTimeStart)).setText(String.format(this.getString(R.string.str_starttime)+":%02d:%02d", alarmRule.time_start/3600,(alarmRule.time_start%3600)/60));
        ((TextView)findViewById(R.id.textViewTimeEnd)).setText(String.format(this.getString(R.string.str_endtime)+":%02d:%02d",alarmRule.time_end/3600,(alarmRule.time_end%3600)/60));

        // If the stored sound name is not in the file list, the spinner keeps its first entry, and
        // that entry is what Save stores.
        int index = soundNameArray.indexOf(alarmRule.soundName);
        if(index >-1){
            spinner = (Spinner)findViewById(R.id.spinnerSound);
            spinner.setSelection(index,true);
        }

        String s = ((TextView)findViewById(R.id.textViewTimeStart)).getText().toString();


    }

    /**
     * Rebuilds every rule field from the widgets. funmask uses bit 1 for alarm, 2 for push and 4
     * for sound, so alarm plus sound gives 5. It starts from 0 so that unchecked switches clear
     * their bits.
     */
    void setAlarmRule(){
        alarmRule.funmask = 0;
        if (((Switch) findViewById(R.id.switchAlarmEnable)).isChecked()) {
            alarmRule.funmask |=  1;
        }

        if (((Switch) findViewById(R.id.switchPushEnable)).isChecked()) {
            alarmRule.funmask |=  2;
        }
        if (((Switch) findViewById(R.id.switchSoundEnable)).isChecked()) {
            alarmRule.funmask |=  4;
        }


        // Cleared first, then one bit is set per selected button, mirroring the decoding in
        // onCreate.
        alarmRule.week_bit = 0;
        for(int i=0;i<btnWeekArray.size();i++){
            if(btnWeekArray.get(i).isSelected()){
                alarmRule.week_bit |= (1<<i);
            }
        }

        String s = ((TextView)findViewById(R.id.textViewTimeStart)).getText().toString();
        // Reads only the last five characters "HH:MM" of the label, so it copes with both the
        // onCreate format and the picker format, which has an extra space. For example "...:
        // 07:30" gives 30*60 + 7*3600 = 27000 seconds.
        alarmRule.time_start = Integer.parseInt(s.substring(s.length() - 2))*60 + Integer.parseInt(s.substring(s.length() - 5, s.length() - 3))*3600;

        s = ((TextView)findViewById(R.id.textViewTimeEnd)).getText().toString();
        alarmRule.time_end = Integer.parseInt(s.substring(s.length() - 2))*60 + Integer.parseInt(s.substring(s.length() - 5, s.length() - 3))*3600;
        // Turns the spinner position back into a count, the inverse of the -1 used in onCreate.
        alarmRule.replay_cnt = ((Spinner)this.findViewById(R.id.spinnerAlarmCnt)).getSelectedItemPosition()+1;

        Object soundItem = ((Spinner)findViewById(R.id.spinnerSound)).getSelectedItem();
        // The selected item is null when no sound files exist; the rule's previous soundName is
        // then left unchanged.
        if (soundItem != null) alarmRule.soundName = soundItem.toString();

        // Maps the spinner position back to a mode through AlarmRule.typeIndex, the reverse of
        // getAlarmTypeIndex used in onCreate.
        alarmRule.alarm_mode = AlarmRule.typeIndex[((Spinner)findViewById(R.id.spinnerIVSType)).getSelectedItemPosition()];

        // Called last, after every field has been assigned.
        alarmRule.member2byte();
    }

    /**
     * Callers always pass 0, so the picker opens at the local-time hour and minute of the epoch
     * rather than at the label's current value. The dialog uses 24-hour mode.
     */
    void timeSelect(long time){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Chooses the label from currentSelect; the rule itself is not touched until Save.
                if (currentSelect == 0) {
                    textViewTimeStart.setText(String.format(AlarmRuleSetDlg.this.getString(R.string.str_starttime) + ": %02d:%02d", hourOfDay, minute));
                } else {
                    textViewTimeEnd.setText(String.format(AlarmRuleSetDlg.this.getString(R.string.str_endtime) + ": %02d:%02d", hourOfDay, minute));
                }

            }
        },hour,minute,true).show();
    }

    /**
     * Toggles one day's selected state and look. alarmRule.week_bit changes only when setAlarmRule
     * runs.
     */
    void weekClick(int group){
        if(btnWeekArray.get(group).isSelected()){
            btnWeekArray.get(group).setSelected(false);
            btnWeekArray.get(group).setImageResource(R.drawable.week_off);
            btnWeekArray.get(group).setColor(Color.GRAY);
        }else{
            btnWeekArray.get(group).setSelected(true);
            btnWeekArray.get(group).setImageResource(R.drawable.week_on);
            btnWeekArray.get(group).setColor(Color.BLUE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageButtonWeek1: weekClick(0); break;
            case R.id.imageButtonWeek2: weekClick(1); break;
            case R.id.imageButtonWeek3: weekClick(2); break;
            case R.id.imageButtonWeek4: weekClick(3); break;
            case R.id.imageButtonWeek5: weekClick(4); break;
            case R.id.imageButtonWeek6: weekClick(5); break;
            case R.id.imageButtonWeek7: weekClick(6); break;

            case R.id.buttonCancel:  finish();   break;

            case R.id.textViewTimeStart:
                currentSelect = 0;
                timeSelect(0); break;

            case R.id.textViewTimeEnd:
                currentSelect = 1;
                timeSelect(0);break;

            case R.id.buttonSave:
                setAlarmRule();
                // An existing rule gets no call here after setAlarmRule; only a new rule is handed
                // to addAlarmRule.
                if(clientIndex==-1){
                    Device_safety_setting.addAlarmRule(alarmRule);
                }

                finish();
                break;
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning child activity closes this screen as well.
        finish();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed, meaning those outside the clickable layout, close the
        // screen without saving.
        finish();

        return true;
    }

}
