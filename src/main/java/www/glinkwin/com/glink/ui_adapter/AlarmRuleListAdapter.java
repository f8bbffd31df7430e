/*
 * Turns a list of alarm-rule maps into list rows. getView reads the keys week, starttime, endtime,
 * ivstype, ruleenable, soundname, soundenable, msgpush and soundrep from the map at a position and
 * writes them into the row's seven weekday buttons and its text views. Rows are recycled through
 * the view tag, but each widget is looked up again and rewritten on every call, so a reused row
 * does not keep the previous rule's values. Edit and delete taps go out through one
 * OnEditButtonClickListener as a type code plus the row position.
 */
package www.glinkwin.com.glink.ui_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.AlarmConfig.AlarmRule;
import www.glinkwin.com.glink.Utils.FileController;
import www.glinkwin.com.glink.ui.SYWImageButton;

public class AlarmRuleListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mDatas;
    private LayoutInflater mInflater;
    private FileController fileController;

    /**
     * The list is kept by reference, not copied, so later changes to it appear once the adapter is
     * told to redraw with notifyDataSetChanged.
     */
    public AlarmRuleListAdapter(Context c, List<Map<String, Object>> datas) {

        mDatas = datas;
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        fileController = FileController.getInstance();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
       return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a rule's id shifts when rules before it are added or
        // removed.
        return position;
    }

    /**
     * Rebuilt on every getView call, so after any call it holds only the buttons of the row drawn
     * last.
     */
    ArrayList<SYWImageButton> btnWeekArray;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.alarmrule_listitem, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Buttons are added in weekday order, so index i matches bit i of the week mask and entry
        // i of AlarmRule.getWeekLst, which must have at least seven entries.
        btnWeekArray = new ArrayList<SYWImageButton>();
        btnWeekArray.add((SYWImageButton) convertView.findViewById(R.id.imageButtonWeek1));
        btnWeekArray.add((SYWImageButton)convertView.findViewById(R.id.imageButtonWeek2));
        btnWeekArray.add((SYWImageButton)convertView.findViewById(R.id.imageButtonWeek3));
        btnWeekArray.add((SYWImageButton)convertView.findViewById(R.id.imageButtonWeek4));
        btnWeekArray.add((SYWImageButton)convertView.findViewById(R.id.imageButtonWeek5));
        btnWeekArray.add((SYWImageButton)convertView.findViewById(R.id.imageButtonWeek6));
        btnWeekArray.add((SYWImageButton)convertView.findViewById(R.id.imageButtonWeek7));

        // bit i of "week" marks day i as active
        for(int i = 0; i < btnWeekArray.size(); i++) {
            // The (int) cast unboxes an Integer, so the week entry must be an Integer; null throws
            // NullPointerException and any other type throws ClassCastException. The same holds
            // for every int key read below.
            int week = (int) mDatas.get(position).get("week");

            // Shift binds tighter than &, so this tests (1 << i) & week; with week = 5 (binary
            // 101), days 0 and 2 get week_on and the other five get week_off.
            if ((1 << i&week) == 0) {
                btnWeekArray.get(i).setImageResource(R.drawable.week_off);
                btnWeekArray.get(i).setColor(-7829368);
                btnWeekArray.get(i).setTextSizePercent(0.35f);
            } else {
                btnWeekArray.get(i).setImageResource(R.drawable.week_on);
                btnWeekArray.get(i).setColor(-16776961);
                btnWeekArray.get(i).setTextSizePercent(0.35f);
            }
            btnWeekArray.get(i).setText(AlarmRule.getWeekLst(mContext).get(i).toString());

        }

        // Times are seconds since midnight: 27000 gives 27000/3600 = 7 hours and (27000 % 3600)/60
        // = 30 minutes, shown as 07:30; leftover seconds are dropped.
        int start = (int) mDatas.get(position).get("starttime");
        int end = (int) mDatas.get(position).get("endtime");
        // ivs is used as an index into the list from AlarmRule.getAlarmType2String, so it must lie
        // within that list's bounds.
        int ivs = (int) mDatas.get(position).get("ivstype");

        int itemenable = (int)mDatas.get(position).get("ruleenable");
        int color = -8947849;
        // Any non-zero ruleenable counts as enabled and colors the ruleItemEnable strip; zero
        // keeps the other color.
        if (itemenable != 0) {
            color = -13001222;
        } else {
            color = -8947849;
        }

        LinearLayout ls = (LinearLayout)convertView.findViewById(R.id.ruleItemEnable);
        ls.setBackgroundColor(color);

        ((TextView) convertView.findViewById(R.id.textViewTimeStart)).setText(String.format(mContext.getString(R.string.str_starttime)+":%02d:%02d",
                (start/3600), ((start%3600)/60)));
        ((TextView) convertView.findViewById(R.id.textViewTimeEnd)).setText(String.format(mContext.getString(R.string.str_endtime)+":%02d:%02d",
                (end/3600), ((end%3600)/60)));
        ((TextView) convertView.findViewById(R.id.textViewIVSMode)).setText(mContext.getString(R.string.str_ivsmode)+":"+AlarmRule.getAlarmType2String(mContext).get(ivs).toString());
        ((TextView) convertView.findViewById(R.id.textViewSoundName)).setText(mContext.getString(R.string.str_soundenable)+":"+mDatas.get(position).get("soundname").toString());
        String strEnable = "";
        // Sound and push flags follow the same rule: any non-zero value reads as enabled.
        int soundEnable = (int) mDatas.get(position).get("soundenable");
        if(soundEnable != 0) {
            strEnable = mContext.getString(R.string.str_open_enable);

        } else {
            strEnable = mContext.getString(R.string.str_open_disable);

        }
        ((TextView) convertView.findViewById(R.id.textViewSoundEnable)).setText(mContext.getString(R.string.str_soundenable)+":"+strEnable);

        String strEnable1 = "";
        int msgpush = (int) mDatas.get(position).get("msgpush");
        if(msgpush != 0) {
            strEnable1 = mContext.getString(R.string.str_open_enable);

        } else {
            strEnable1 = mContext.getString(R.string.str_open_disable);
        }
        ((TextView) convertView.findViewById(R.id.textViewPushEnable)).setText(mContext.getString(R.string.str_pushenable)+":"+strEnable1);
        ((TextView) convertView.findViewById(R.id.textViewRepeat)).setText(mContext.getString(R.string.str_repeat)+":"+(int) mDatas.get(position).get("soundrep"));

        ((TextView) convertView.findViewById(R.id.textViewEdit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after the rows were
                // drawn still gets taps; with none set the tap is ignored.
                if(mOnEditButtonClickListener != null) {
                    // Type 0 means edit; position is the final parameter captured when this row
                    // was last drawn.
                    mOnEditButtonClickListener.OnEditButtonClick(0, position);
                }
            }
        });

        ((TextView) convertView.findViewById(R.id.textViewDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEditButtonClickListener != null) {
                    // Type 1 means delete, with the same captured position.
                    mOnEditButtonClickListener.OnEditButtonClick(1, position);
                }
            }
        });


        return convertView;
    }

    public void setEditButtonClickListener(OnEditButtonClickListener l) {
        mOnEditButtonClickListener = l;
    }

    public interface OnEditButtonClickListener {
        void OnEditButtonClick(int type, int position);
    }

    private OnEditButtonClickListener mOnEditButtonClickListener;


    class ViewHolder {
        LinearLayout frame_face;
        LinearLayout monitor_info;
        LinearLayout voice_call;
        LinearLayout device_setting;
        LinearLayout cloud_disk;
        TextView camera_name;
        TextView camera_sts;
        ImageView image_play;
    }
}
