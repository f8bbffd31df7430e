/*
 * Binds each push-message map to a row and turns button taps into handler messages carrying the
 * row index; the handler's owner carries out the actions. Each bind reads the thumbnail from the
 * camera photo folder for cid and looks in the camera video folder for the downloaded alarm video.
 * The rows therefore reflect the disk whenever they are redrawn.
 */
package www.glinkwin.com.glink.ui_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.PushMessageList;

/**
 * Rows of a device's push messages (maps of DataBase.getPushMsgList): the alarm photo, the date
 * (bold while unread), the text, and buttons that send PushMessageList's MSG_PLAYVIDEO (the video
 * is here), MSG_DOWNLOAD (it is not) or MSG_DELETE to the handler, with arg1 = the row.
 */
public class PushMsgListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Map<String, Object>> list;
	private final String cid;
	private final Handler handler;

	public PushMsgListAdapter(Context context, List<Map<String, Object>> list, String cid, Handler handler) {
		this.mContext = context;
		this.list = list;
		this.cid = cid;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void send(int what, int position) {
		// obtainMessage reuses a pooled Message already targeted at this handler.
		Message msg = handler.obtainMessage(what);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.push_msg_item, parent, false);
		}
		Map<String, Object> map = list.get(position);
		// date holds seconds as text; multiplying by 1000L in long arithmetic keeps large values
		// from overflowing int.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(Integer.parseInt(map.get("date").toString()) * 1000L));

		ImageView photo = (ImageView) convertView.findViewById(R.id.push_item_photo);
		File image = new File(FilePathManager.getCamPhotoPath(cid) + "/" + map.get("imageName"));
		Bitmap bitmap = null;
		if (image.isFile()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, a sixteenth of the pixels, which is
			// enough for a thumbnail.
			opt.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(image.getPath(), opt);
		}
		// bitmap stays null when the photo is absent, which also clears the image a recycled row
		// showed before.
		photo.setImageBitmap(bitmap);

		TextView tvDate = (TextView) convertView.findViewById(R.id.push_item_date);
		tvDate.setText(date);
		// Any read value other than "1" counts as unread and is drawn bold.
		tvDate.setTypeface(null, "1".equals(map.get("read").toString()) ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) convertView.findViewById(R.id.push_item_text)).setText(map.get("msgtext").toString());

		// The name PushMessageList downloads the alarm video to.
		final boolean here = new File(FilePathManager.getCamVideoPath(cid) + "/" + "报警" + "-" + date + ".avi").exists();
		// Only a Boolean TRUE counts; a missing value or any other type leaves the button enabled.
		boolean downloading = Boolean.TRUE.equals(map.get("isdownload"));
		Button video = (Button) convertView.findViewById(R.id.push_item_video);
		// Rows with an empty videoName get no video button at all.
		video.setVisibility(map.get("videoName").toString().length() > 0 ? View.VISIBLE : View.GONE);
		video.setEnabled(!downloading);
		video.setText(downloading ? "Downloading" : here ? "Play" : "Download");
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// here is fixed when the row is bound, so a tap sends the action the button's text
				// showed.
				send(here ? PushMessageList.MSG_PLAYVIDEO : PushMessageList.MSG_DOWNLOAD, position);
			}
		});
		convertView.findViewById(R.id.push_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(PushMessageList.MSG_DELETE, position);
			}
		});
		return convertView;
	}
}
