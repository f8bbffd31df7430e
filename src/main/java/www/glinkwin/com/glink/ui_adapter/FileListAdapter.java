/*
 * Maps list positions to the directory maps, shifting by one when the adapter supplies its own
 * ".." row; parentRows decides the shift and getCount, getItem and getView all use it. getView
 * rebinds a recycled row each time, choosing the folder or file form. Folder rows report their
 * index and name to the item listener. Tapping a file row toggles its check box, whose listener
 * reports the new state.
 */
package www.glinkwin.com.glink.ui_adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import www.doorway.com.doorway.R;

/**
 * Rows of a device directory listing. Row 0 is ".." (the parent directory) unless the listing
 * has its own; the other rows are the list's maps: filename, isdir ("yes"/"no"), filesize (Long),
 * ctime (seconds), isChecked ("yes"/"no") and process (download percent). A tap on a directory or
 * on ".." goes to the OnItemClickListener; a file row has a check box, whose changes go to the
 * CheckboxListener with the file's index in the list.
 */
public class FileListAdapter extends BaseAdapter {

	public interface CheckboxListener {
		void sendStatu(boolean statu, int position);
	}

	public interface OnItemClickListener {
		void OnItemClick(int idx, String name);
	}

	private final Context mContext;
	private final List<HashMap<String, Object>> list;
	private CheckboxListener checkboxListener;
	private OnItemClickListener itemClickListener;

	public FileListAdapter(Context context, List<HashMap<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setCheckboxListener(CheckboxListener l) {
		checkboxListener = l;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}

	/** 1 when the adapter shows its own ".." row first. */
	private int parentRows() {
		// Scans the whole list on every call, so each getCount, getItem and getView costs time
		// linear in the list size.
		for (HashMap<String, Object> map : list) {
			if ("..".equals(map.get("filename"))) return 0;
		}
		return 1;
	}

	@Override
	public int getCount() {
		return list.size() + parentRows();
	}

	@Override
	public Object getItem(int position) {
		int idx = position - parentRows();
		// With 3 maps and no "..", getCount is 4; position 0 gives null and position 2 gives
		// list.get(1).
		return idx < 0 ? null : list.get(idx);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.file_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.file_item_name);
		TextView info = (TextView) convertView.findViewById(R.id.file_item_info);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.file_item_check);
		// Cleared before setChecked so that rebinding a recycled row does not fire the listener of
		// the row it showed before.
		check.setOnCheckedChangeListener(null);

		// idx is -1 for the adapter's own ".." row, and that -1 is what OnItemClick receives for
		// it.
		final int idx = position - parentRows();
		final HashMap<String, Object> map = idx < 0 ? null : list.get(idx);
		final String filename = map == null ? ".." : map.get("filename").toString();
		// A map named ".." counts as a folder even when its isdir is "no".
		boolean isdir = map == null || "yes".equals(map.get("isdir")) || "..".equals(filename);
		name.setText(isdir ? filename + "/" : filename);

		if (isdir) {
			check.setVisibility(View.INVISIBLE);
			info.setText(map == null || "..".equals(filename) ? "Parent folder" : "Folder");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) itemClickListener.OnItemClick(idx, filename);
				}
			});
		} else {
			check.setVisibility(View.VISIBLE);
			// File maps need filesize, ctime and process set as Numbers; a missing key makes the
			// casts below fail.
			check.setChecked("yes".equals(map.get("isChecked")));
			long size = ((Number) map.get("filesize")).longValue();
			long ctime = ((Number) map.get("ctime")).longValue();
			int process = ((Number) map.get("process")).intValue();
			String text = Formatter.formatFileSize(mContext, size) + "  "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ctime * 1000));
			// Progress shows only strictly between 0 and 100: 37 gives "downloading 37%", while 0
			// and 100 add nothing.
			if (process > 0 && process < 100) text += "  downloading " + process + "%";
			info.setText(text);
			final CheckBox box = check;
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton b, boolean isChecked) {
					if (checkboxListener != null) checkboxListener.sendStatu(isChecked, idx);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling the box fires its change listener, so a tap on the row and a tap on
					// the box report the same way.
					box.setChecked(!box.isChecked());
				}
			});
		}
		return convertView;
	}
}
