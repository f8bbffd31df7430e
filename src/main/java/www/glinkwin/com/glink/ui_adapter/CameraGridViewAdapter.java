/*
 * Fills a grid with one tile per device held by the SSUDPClientGroup singleton, reading both the
 * count and each item from it. getView shows each device's name, status text, a cover image and a
 * type icon chosen by the first two characters of its cid, and colors the title bar by connection
 * state. A tap on the cover picks a screen for the device and starts it, handing the device over
 * through VLinkParam.pushParam. A tap on the title bar posts a message to the public handler
 * field, which the owner has to set for those taps to reach anything.
 */
package www.glinkwin.com.glink.ui_adapter;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.VlinkApp.VRealView;
import www.VlinkApp.VRealViewOmkerTX433;
import www.VlinkApp.VRealViewSmartDoorTX433;
import www.VlinkApp.VRealViewYingLongTX433;
import www.VlinkApp.VRealViewiSeeAllTX433;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.BleDoor;
import www.glinkwin.com.glink.BleDoor.BleDoorOmker;
import www.glinkwin.com.glink.BleDoor.IMINetDoor;
import www.glinkwin.com.glink.Utils.BitmapUtils;
import www.glinkwin.com.glink.Utils.FileController;
import www.glinkwin.com.glink.realvideo.RealView;
import www.glinkwin.com.glink.realvideo.RealView3D;
import www.glinkwin.com.glink.realvideo.RealViewFuChangTX433;
import www.glinkwin.com.glink.realvideo.RealViewJinShangTX433;
import www.glinkwin.com.glink.realvideo.RealViewJuGuangTX433;
import www.glinkwin.com.glink.realvideo.RealViewOmkerTX433;
import www.glinkwin.com.glink.realvideo.RealViewSmartDoor;
import www.glinkwin.com.glink.realvideo.RealViewSmartDoorTX433;
import www.glinkwin.com.glink.realvideo.RealViewVsafeTX433;
import www.glinkwin.com.glink.realvideo.RealViewYingLongTX433;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.vscomm.net.vlink.VLinkParam;

public class CameraGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private FileController fileController;

    public CameraGridViewAdapter(Context c, List<Map<String, Object>> datas) {

        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        fileController = FileController.getInstance();
    }

    @Override
    public int getCount() {

        // Count and items come live from the group, so after devices change the grid needs
        // notifyDataSetChanged to redraw.
        return (int) SSUDPClientGroup.getInstance().size();
    }

    @Override
    public Object getItem(int position) {

        return SSUDPClientGroup.getInstance().getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when devices are added or removed.
        return position;
    }

    /**
     * Shared by all tiles: it ends up holding the sclient of the device drawn last, not one per
     * tile.
     */
    SSUDPClient client = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.camera_gridviewitem, parent, false);
            // The tile height of one third of the screen height is set only when a row is first
            // inflated; recycled rows keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    fileController.ScreenHeight(mContext)/3));
            holder.camera_type = (ImageView) convertView.findViewById(R.id.imageViewDeviceType);
            holder.layout_device_name = (LinearLayout) convertView.findViewById(R.id.layout_device_name);
            holder.frame_face = (ImageView) convertView.findViewById(R.id.image_backgroud);
            holder.camera_name = (TextView) convertView.findViewById(R.id.device_name);
            holder.camera_sts = (TextView) convertView.findViewById(R.id.camera_sts);
            holder.image_play = (ImageView) convertView.findViewById(R.id.image_play);
            holder.voice_call = (LinearLayout) convertView.findViewById(R.id.voice_call);
            holder.cloud_disk = (LinearLayout) convertView.findViewById(R.id.cloud_disk);
            holder.device_setting = (LinearLayout) convertView.findViewById(R.id.device_setting);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null device returns the row as inflated or as it was last drawn, with its text, images
        // and listeners left untouched.
        final VDevice device = SSUDPClientGroup.getInstance().getDevice(position);
        if(device == null) {
            return convertView;
        }
        client = device.sclient;
        holder.camera_name.setText(device.device.name);
        holder.camera_name.setTextColor(Color.WHITE);
        BitmapDrawable bd = null;
        BitmapDrawable drawable = null;

        // the first two characters of the cid give the device kind
        String filename = device.device.strcid;
        // substring(0, 2) throws StringIndexOutOfBoundsException for a cid shorter than two
        // characters. D1 and BH share the door background; D1 gets camera_door_icon and BH gets
        // ble_door_icon.
        if(filename.substring(0, 2).equals("D1") || (filename.substring(0, 2).equals("BH"))) {
            bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.door_default);
            if(filename.substring(0, 2).equals("D1")) {
                drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.camera_door_icon);
            } else {
                drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ble_door_icon);
            }
        } else if (filename.substring(0, 2).equals("IM")) {

            // IM is drawn like BH. Any other prefix, D2 and D7 included, gets the video background
            // and the camera icon.
            bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.door_default);
            drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ble_door_icon);
        } else {
            bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.default_videobk);
            drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.camera_icon);
        }

        Bitmap typebitmap = drawable.getBitmap();
        String name = device.device.name;

        // A stored cover photo for the cid wins; when getDeviceCover returns null, the default
        // chosen by prefix is shown.
        Bitmap bdbitmap = BitmapUtils.getDeviceCover(FilePathManager.getInstance().getFacePhotoName(device.device.strcid));
        Bitmap bitmap;
        if(bdbitmap == null) {
            bitmap = bd.getBitmap();
        } else {
            bitmap = bdbitmap;
        }
        holder.frame_face.setImageBitmap(bitmap);
        holder.camera_type.setImageBitmap(typebitmap);
        // Routing is checked in order: V clients go to vlinkAppRoot, then IOT clients open
        // IMINetDoor whatever their prefix, and only then does the prefix decide. Every branch
        // hands over the device with pushParam before startActivity.
        holder.frame_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (device.isVClient) {
                    vlinkAppRoot(device);
                }else {
                    // The prefix is taken again at tap time from the device captured when the tile
                    // was drawn.
                    String cidPrefix = device.device.strcid.substring(0, 2);

                    if (device.isIOTClient) {
                        Intent intent = new Intent(mContext, IMINetDoor.class);

                        VLinkParam.pushParam(intent, device);

                        mContext.startActivity(intent);
                    } else if (cidPrefix.equals("BH")) {

                        // ObveRa_2.type selects which door screen opens for this build.
                        if (ObveRa_2.type == ObveRa_2.OMKER) {
                            // OMKER builds open BleDoorOmker for BH devices; any other type opens
                            // BleDoor.
                            Intent intent = new Intent(mContext, BleDoorOmker.class);

                            VLinkParam.pushParam(intent, device);

                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, BleDoor.class);

                            VLinkParam.pushParam(intent, device);

                            mContext.startActivity(intent);
                        }
                    } else if (cidPrefix.equals("D2")) {
                        // D2 opens nothing while disconnected; otherwise ObveRa_2.type picks the
                        // TX433 screen, and any type not listed, ISEEALL included, gets
                        // RealViewSmartDoorTX433.
                        if (device.device.connected) {
                            Intent intent = null;
                            if (ObveRa_2.type == ObveRa_2.YINGLONG) {
                                intent = new Intent(mContext, RealViewYingLongTX433.class);
                            } else if (ObveRa_2.type == ObveRa_2.OMKER) {
                                intent = new Intent(mContext, RealViewOmkerTX433.class);
                            } else if (ObveRa_2.type == ObveRa_2.VSAFE) {
                                intent = new Intent(mContext, RealViewVsafeTX433.class);
                            } else if (ObveRa_2.type == ObveRa_2.JUGUANG) {
                                intent = new Intent(mContext, RealViewJuGuangTX433.class);
                            } else if (ObveRa_2.type == ObveRa_2.JINSHANG) {
                                intent = new Intent(mContext, RealViewJinShangTX433.class);
                            } else if (ObveRa_2.type == ObveRa_2.FUCHANG) {
                                intent = new Intent(mContext, RealViewFuChangTX433.class);
                            } else {
                                intent = new Intent(mContext, RealViewSmartDoorTX433.class);
                            }
                            VLinkParam.pushParam(intent, device);
                            mContext.startActivity(intent);
                        }
                    } else if (cidPrefix.equals("D1")) {
                        // A disconnected D1 still opens a screen: it falls back to BleDoor instead
                        // of the video view.
                        if (isConnect(device)) {
                            Intent intent = new Intent(mContext, RealViewSmartDoor.class);

                            VLinkParam.pushParam(intent, device);

                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, BleDoor.class);

                            VLinkParam.pushParam(intent, device);

                            mContext.startActivity(intent);
                        }
                    } else {

                        // Other prefixes open only when connected; a lensAngle of 180 or more
                        // picks RealView3D, so 180 opens the 3D view and 120 opens the flat
                        // RealView.
                        if (isConnect(device)) {
                            if (device.device.lensAngle >= 180) {
                                Intent intent = new Intent(mContext, RealView3D.class);
                                VLinkParam.pushParam(intent, device);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, RealView.class);
                                VLinkParam.pushParam(intent, device);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        holder.layout_device_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no handler set, the tap does nothing.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    // title bar of a device was tapped
                    msg.what = VDevice.MSG_DEVICE_TITLE_CLICK;
                    Bundle b;
                    // The payload is a JSON object holding the cid under "cid", bundled under the
                    // key msg; if building it throws JSONException, the trace is printed and no
                    // message is sent.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("cid", device.device.strcid);
                        b = VLinkParam.bundleJsonString("msg", json);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        });

        // The || short-circuits, so bleDevice is read only when the network link is down and must
        // then be non-null. Either link colors the title with ObveRa_2.listTitleColor, which
        // Color.parseColor must be able to parse; otherwise the title turns grey.
        if (device.device.connected || device.device.bleDevice.bleConnected) {
            holder.layout_device_name.setBackgroundColor(Color.parseColor(ObveRa_2.listTitleColor));
        } else {
            holder.layout_device_name.setBackgroundColor(Color.rgb(102, 102, 102));
        }
        // The status line comes from getShowMsg and is recomputed each time the tile is drawn.
        holder.camera_sts.setText(device.getShowMsg(mContext));
        return convertView;
    }

    /**
     * Returns device.device.connected as it is; unlike the title coloring, the BLE link is not
     * considered here.
     */
    private boolean isConnect(final VDevice device) {
        boolean bRet = false;

        if (device.device.connected) {
            bRet = true;
        }

        return bRet;
    }

    class ViewHolder {
        ImageView frame_face;
        ImageView camera_type;
        LinearLayout layout_device_name;
        ImageView monitor_info;
        LinearLayout voice_call;
        LinearLayout device_setting;
        LinearLayout cloud_disk;
        TextView camera_name;
        TextView camera_sts;
        ImageView image_play;
    }

    /**
     * Read at tap time, so the owner may assign it after the tiles are drawn.
     */
    public Handler handler;

    /**
     * Only a connected device opens anything; "D7" always gets VRealView, and other cids get the
     * screen chosen by ObveRa_2.type (VSAFE, JUGUANG, JINSHANG and FUCHANG, whose TX433 screens
     * are SSUDP ones, the default V screen).
     */
    private void vlinkAppRoot(VDevice device) {

        if (device.device.connected) {
            Intent intent = null;
            // D7 is checked before the type, so every connected D7 opens VRealView whatever the
            // build.
            if (device.device.strcid.substring(0, 2).equals("D7")) {
                intent = new Intent(mContext, VRealView.class);
            } else {
                if (ObveRa_2.type == ObveRa_2.YINGLONG) {
                    intent = new Intent(mContext, VRealViewYingLongTX433.class);
                } else if (ObveRa_2.type == ObveRa_2.OMKER) {
                    intent = new Intent(mContext, VRealViewOmkerTX433.class);
                } else if (ObveRa_2.type == ObveRa_2.VSAFE) {
                    intent = new Intent(mContext, VRealViewSmartDoorTX433.class);
                } else if (ObveRa_2.type == ObveRa_2.JUGUANG) {
                    intent = new Intent(mContext, VRealViewSmartDoorTX433.class);
                } else if (ObveRa_2.type == ObveRa_2.JINSHANG) {
                    intent = new Intent(mContext, VRealViewSmartDoorTX433.class);
                } else if (ObveRa_2.type == ObveRa_2.FUCHANG) {
                    intent = new Intent(mContext, VRealViewSmartDoorTX433.class);
                } else if (ObveRa_2.type == ObveRa_2.ISEEALL) {
                    intent = new Intent(mContext, VRealViewiSeeAllTX433.class);
                } else {
                    intent = new Intent(mContext, VRealViewSmartDoorTX433.class);
                }
            }
            // As in getView, the device reaches the new screen only through pushParam on the
            // intent.
            VLinkParam.pushParam(intent, device);
            mContext.startActivity(intent);
        }
    }

}
