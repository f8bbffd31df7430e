/*
 * Feeds the device grid from the SSUDPClientGroup singleton, binding each cell to a device's name,
 * cover image and status text. Tapping a cover opens a live view. A connected VClient device goes
 * to VRealViewCalimetTX433. Every other device first has its alarm cleared when push is enabled,
 * then opens IMINetDoor or RealViewCalimetTX433. The playback, file and settings icons post
 * position-tagged messages to the public handler, which the owner must assign.
 */
package www.glinkwin.com.glink.ui_adapter;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.VlinkApp.VRealViewCalimetTX433;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.IMINetDoor;
import www.glinkwin.com.glink.Utils.BitmapUtils;
import www.glinkwin.com.glink.Utils.FileController;
import www.glinkwin.com.glink.realvideo.RealViewCalimetTX433;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ssudp.SSUDPPushMessage;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.vscomm.net.vlink.VLinkParam;

/**
 * 摄像机界面列表   adapter
 */
public class CameraGridViewAdapterCalimet extends BaseAdapter {

	/**
	 * Action codes the handler switches on; any receiver must use these same values.
	 */
	public final static  int  FILEMGR   = 3333333 ;
	public final static  int  SETTING   = 4444444 ;
	public final static  int  PLAYBACK  = 1111111 ;
	public final static  int  ACCOUNT   = 2222222 ;
	/**
	 * Assigned by the owner; while it is null, the three icon taps are dropped.
	 */
	public  Handler handler;
	private Context        mContext;
	private LayoutInflater mInflater;
	private FileController fileController;

	/**
	 * Rows are served from SSUDPClientGroup, not from the datas list.
	 */
	public CameraGridViewAdapterCalimet(Context mContext, List<Map<String, Object>> datas) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		fileController = FileController.getInstance();
	}

	//根据屏幕设置大小
	public int dip2px(Context context, float dipValue) {
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 4 dp at density 3.0 is
		// 12.5, giving 12.
		float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}

	@Override
	public int getCount() {
		// getView looks up each position below this count in the same group.
		return SSUDPClientGroup.getInstance().clientCounts();
	}

	@Override
	public Object getItem(int position) {
		return SSUDPClientGroup.getInstance().getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as id, so ids are not stable if devices move.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// The ViewHolder pattern: the first inflation stores looked-up children in the tag, and
		// later binds read them back.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.calimet_camera_gridviewitem, parent, false);
			holder.layout_device_name = (RelativeLayout)convertView.findViewById(R.id.layout_device_name);
			holder.frame_face = (ImageView)convertView.findViewById(R.id.image_backgroud);
			holder.camera_name = (TextView)convertView.findViewById(R.id.device_name);
			holder.camera_sts = (TextView)convertView.findViewById(R.id.camera_sts);
			holder.image_play = (ImageView) convertView.findViewById(R.id.image_play);


			holder.voice_call = (LinearLayout)convertView.findViewById(R.id.voice_call);
			holder.cloud_disk = (LinearLayout)convertView.findViewById(R.id.cloud_disk);
			holder.device_setting = (LinearLayout) convertView.findViewById(R.id.device_setting);
			convertView.setTag(holder);
			holder.playback = (ImageView) convertView.findViewById(R.id.imageViewPlayBack);
			holder.filem    = (ImageView) convertView.findViewById(R.id.imageViewFileMgr);
			holder.setm     = (ImageView) convertView.findViewById(R.id.imageViewSet);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Captured by the listeners, so a tap acts on the device bound here.
		final VDevice device = SSUDPClientGroup.getInstance().getDevice(position);
		if(device == null)
			return convertView;

		// A local variable, so each bind uses its own device's client.
		SSUDPClient client  = device.sclient;

		String name = device.device.name;
		if( name != null )
			holder.camera_name.setText(name);

		String  strcid = device.device.strcid;
		BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.calimet_door_default);

		//cid目录 下获取需要显示的缩略图展示设备
		String path = FilePathManager.getCamPhotoPath(device.device.strcid) + "/" + "face.jpg";

		// Loads face.jpg from the device's photo folder; when that yields null, the default door
		// bitmap is shown instead.
		Bitmap bdbitmap = BitmapUtils.getDeviceCover(path);
		Bitmap bitmap = (bdbitmap==null)?bd.getBitmap():bdbitmap;
		holder.frame_face.setImageBitmap(bitmap);


		{
			// Listeners are reattached on every bind so recycled rows follow their new device.
			holder.frame_face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//打开播放

					if( device.isVClient ){
						// VClient devices always return here, even when vlinkAppRoot opens
						// nothing.
						vlinkAppRoot( device );
						return;
					}

					// The result is not used, but an id shorter than two characters makes this
					// throw before the alarm or screen step.
					device.device.strcid.substring(0, 2);

					// When push is enabled, opening a device clears its alarm title and stops the
					// alarm before the screen starts.
					if(ObveRa_2.PUSH_ENABLE == 1){
						device.device.strAlarmTitle = "";
						SSUDPPushMessage.stopAlarm();
					}

					// An IOT device opens IMINetDoor, as in CameraGridViewAdapter; every other device
					// that is not a VClient opens RealViewCalimetTX433, whatever its id prefix.
					Intent intent = new Intent(mContext, device.isIOTClient ? IMINetDoor.class : RealViewCalimetTX433.class);
					//通过intent传不同的参数,启动不同界面,实现resuse
					VLinkParam.pushParam(intent, device);

					// Starts the chosen screen with the device attached by VLinkParam.
					mContext.startActivity(intent);
				}
			});

			holder.playback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						// The message carries the device id as JSON under bundle key "msg", with
						// the row position in arg1.
						Message msg = handler.obtainMessage();
						msg.what = PLAYBACK;
						JSONObject json = new JSONObject();
						try {
							Bundle b = new Bundle();
							json.put("cid", device.device.strcid);
							b.putString("msg", json.toString());
							msg.setData(b);
							msg.arg1 = position;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});


			holder.filem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( handler != null ){
						// Pooled message carrying only the action code and position.
						Message msg = Message.obtain();
						msg.what = FILEMGR;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			});

			holder.setm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( handler != null ){
						Message msg = Message.obtain();
						msg.what = SETTING;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			});




			//设备 状态
			if (client != null) {
				boolean isBle = client.bleDevice.isBle;
				// The client's text is shown when a client exists.
				holder.camera_sts.setText(client.getShowMsg( mContext ));
			}
			//获取当前设备在线状态
			if (client != null) {
				if (client.bleDevice.bleConnected) {
				}
				else {
					if (client.isConnected) {
					} else {
					}
				}
			}
			else {
				boolean isConnected = device.device.connected;
				if (!isConnected) {
					boolean bleConnected = device.device.bleDevice.bleConnected;
				}

			}
			if (!device.device.connected) {
				boolean bleConnected = device.device.bleDevice.bleConnected;
			}
		}
		// Replaces the client text above for every bound device, so the row ends up showing the
		// device's own message.
		holder.camera_sts.setText(device.getShowMsg( mContext ));

		return convertView;
	}

	private void vlinkAppRoot(VDevice device){
		// Only a connected device opens VRealViewCalimetTX433; otherwise the tap is silently
		// ignored.
		if( device.device.connected ) {
			Intent intent = new Intent(mContext, VRealViewCalimetTX433.class);
			VLinkParam.pushParam(intent, device);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Holds a row's child views in its tag so reuse avoids repeated lookups.
	 */
	class ViewHolder {

		RelativeLayout layout_device_name;
		ImageView frame_face;
		ImageView image_play;
		TextView  camera_name;
		TextView  camera_sts;
		ImageView monitor_info;
		ImageView shared;

		LinearLayout voice_call;
		LinearLayout cloud_disk;
		LinearLayout device_setting;
		ImageView playback;
		ImageView filem;
		ImageView setm;
	}
}
