/*
 * Binds one grid row per device held by the shared SSUDPClientGroup singleton. getCount and
 * getItem read that group by index, and getView inflates or reuses a row, then shows the device
 * name and a car or camera image. It also wires two click handlers per row. Tapping the image
 * clears a pending alarm when push is enabled, then opens BleDoor for a "BH" cid; for the
 * ZHONGTIAN type with a connected client it opens IOTZTTX433 for an "I" cid and RealViewZTTX433
 * otherwise. Tapping the name button posts message 1 with the row position to the public handler,
 * which the owner assigns.
 */
package www.glinkwin.com.glink.ui_adapter;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.BleDoor;
import www.glinkwin.com.glink.Utils.FileController;
import www.glinkwin.com.glink.realvideo.IOTZTTX433;
import www.glinkwin.com.glink.realvideo.RealViewZTTX433;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ssudp.SSUDPPushMessage;
import www.vscomm.net.vlink.VLinkParam;

public class ZTCameraGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private FileController fileController;

    /**
     * Overwritten on every getView call, so after binding it holds the last bound row's client;
     * the click listener works from a final per-row copy instead.
     */
    private SSUDPClient client;
    /**
     * Like client, reassigned per getView call and so reflects the most recently bound row.
     */
    private VDevice device;

    /**
     * Adapter 构造函数
     */
    public ZTCameraGridViewAdapter(Context context, List<Map<String, Object>> timelist) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // Singleton used only to read the screen height when sizing new rows.
        fileController = FileController.getInstance();
    }

    @Override
    public int getCount() {
        // The row count comes from the client group, not from the list handed to the constructor,
        // so the grid tracks whatever that group currently holds.
        return SSUDPClientGroup.getInstance().clientCounts();
    }

    @Override
    public Object getItem(int position) {
        return SSUDPClientGroup.getInstance().getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.zt_camera_gridviewitem, parent, false);
            // A width of -1 is MATCH_PARENT; the height is a third of the screen, e.g. a 1920 px
            // tall screen gives 640 px rows.
            convertView.setLayoutParams(new AbsListView.LayoutParams((int) -1, (int) fileController.ScreenHeight(mContext) / 3));

            holder.frame_face = (ImageView) convertView.findViewById(R.id.image_backgroud);
            holder.camera_name = (TextView) convertView.findViewById(R.id.device_name);
            holder.camera_btn = (Button) convertView.findViewById(R.id.carDoorButton);
            holder.camera_sts = (TextView) convertView.findViewById(R.id.camera_sts);

            holder.image_play = (ImageView) convertView.findViewById(R.id.image_play);
            holder.voice_call = (LinearLayout) convertView.findViewById(R.id.voice_call);
            holder.cloud_disk = (LinearLayout) convertView.findViewById(R.id.cloud_disk);
            holder.device_setting = (LinearLayout) convertView.findViewById(R.id.device_setting);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * set value
         */
        device = SSUDPClientGroup.getInstance().getDevice(position);
        // When the group has no device at this position, the row is returned as is, so a recycled
        // view keeps its previous content.
        if (device == null) return convertView;
        client = device.sclient;


        int remoteMsgid = client.device.remoteMsgid;
        int msgid = client.device.localMsgid;
        // remoteMsgid is raised to at least localMsgid so diff is never negative: remote 3 and
        // local 5 give 0, while remote 8 and local 5 give 3.
        if (remoteMsgid < msgid) {
            remoteMsgid = msgid;
        }
        int diff = remoteMsgid - msgid;
        String name = client.device.name;

        if (client != null) {
            holder.camera_btn.setText(client.device.name);
        }

        String strAlarmTitle = client.device.strAlarmTitle;
        int showAlarm = strAlarmTitle.length();

        String strCid = client.device.strcid;
        // The first character of the configured cid picks the picture: "I" shows the car image,
        // anything else the camera image.
        if (client.clientCfg.strcid.substring(0, 1).equals("I")) {
            holder.frame_face.setImageResource(R.drawable.zt_car);
        } else {
            holder.frame_face.setImageResource(R.drawable.zt_camera);
        }

        // the click must act on this row's device, not on the last row bound
        final VDevice itemDevice = device;
        final SSUDPClient itemClient = client;
        holder.frame_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subPrefix = itemDevice.device.strcid.substring(0, 2);
                // The alarm title is cleared and the alarm sound stopped only when PUSH_ENABLE is
                // 1; this happens before any navigation.
                if (ObveRa_2.PUSH_ENABLE == 1) {
                    itemDevice.device.strAlarmTitle = "";
                    SSUDPPushMessage.stopAlarm();
                }
                if (subPrefix.equals("BH")) {
                    Intent intent = new Intent(mContext, BleDoor.class);
                    VLinkParam.pushParam(intent, itemDevice);
                    mContext.startActivity(intent);
                } else if (itemClient.isConnected || itemClient.bleDevice.bleConnected) {
                    String subCid = itemClient.clientCfg.strcid.substring(0, 1);
                    if (ObveRa_2.type == ObveRa_2.ZHONGTIAN) {
                        if (itemClient.isConnected) {
                            if (subCid.equals("I")) {
                                Intent intent = new Intent(mContext, IOTZTTX433.class);
                                VLinkParam.pushParam(intent, itemDevice);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, RealViewZTTX433.class);
                                VLinkParam.pushParam(intent, itemDevice);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        holder.camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the owner has not set handler, taps on the name button are dropped.
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    // position is the final getView argument, so the message carries the index of
                    // the row that was actually tapped.
                    message.arg1 = position;
                    handler.sendMessage(message);
                }

            }
        });
        if (client != null) {
            boolean isBle = client.bleDevice.isBle;
            // The status text is whatever the client reports for this context.
            holder.camera_sts.setText(client.getShowMsg(mContext));
        }
        if (client != null) {
            if (!client.bleDevice.bleConnected) {
                if (!client.isConnected) {
                }
            }
        } else {
            if (!client.isConnected) {
                if (!client.bleDevice.bleConnected) {
                }
            }
        }
        return convertView;
    }


    /**
     * Holds child views looked up once per inflated row, so reused rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout layout_device_name;

        ImageView frame_face;
        TextView camera_name;
        Button camera_btn;
        TextView camera_sts;

        ImageView monitor_info;
        ImageView camera_type;

        ImageView image_play;
        LinearLayout voice_call;
        LinearLayout cloud_disk;
        LinearLayout device_setting;
    }

    /**
     * Set by the owner; receives what=1 with arg1 set to the tapped row position.
     */
    public Handler handler;
}
