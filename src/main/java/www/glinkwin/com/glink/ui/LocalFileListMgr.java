/*
 * Lists every file under the device's user folder (from FilePathManager by the device's cid),
 * newest first, and lets the user open or delete them. onCreateView builds the list over the
 * shared files list. reload refills that list in place by walking the folder tree with collect,
 * sorting it and notifying the adapter. reload runs on creation, on resume, when the page comes
 * into view and after a delete. A tap opens a file in the AVI player or an image dialog, chosen by
 * extension; a long tap asks before deleting and refuses while the ftp channel is busy.
 */
package www.glinkwin.com.glink.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.AviFileVideo.AviFilePlayer;
import www.glinkwin.com.glink.ssudp.SSUDPFtp;

/**
 * The device's files kept on this phone, newest first: its recordings (camvideo, .avi), photos
 * (camphoto, .jpg) and the files downloaded from it (RemoteFileListMgr mirrors the device's folders
 * under the device's own folder). A tap plays a recording or shows a photo; a long tap deletes the
 * file. ftp, when given, is the device's file channel, whose downloads land in these folders.
 */
public class LocalFileListMgr extends Fragment {
	private VDevice device;
	private SSUDPFtp ftp;
	/**
	 * Owned by this fragment and handed to the adapter as its backing list, so reload must change
	 * it in place (clear and add) rather than replace it.
	 */
	private final ArrayList<File> files = new ArrayList<>();
	private ArrayAdapter<File> adapter;
	private View view;

	/**
	 * The framework uses this one when it re-creates the fragment; device is then null, so reload
	 * shows nothing.
	 */
	public LocalFileListMgr() {
	}

	public LocalFileListMgr(VDevice device, SSUDPFtp ftp) {
		this.device = device;
		this.ftp = ftp;
	}

	/**
	 * The files in dir whose names end with suffix, sorted by name; full paths when fullPath, bare
	 * names otherwise. Empty when dir is missing.
	 */
	public static ArrayList<String> getFileList(String dir, String suffix, boolean fullPath) {
		// Arrays.sort on File orders by path, so names sort as text, e.g. "a10.avi" before
		// "a9.avi"; a file matches only by its suffix, and directories never match.
		ArrayList<String> out = new ArrayList<>();
		File[] list = new File(dir).listFiles();
		if (list == null) return out;
		Arrays.sort(list);
		for (File f : list) {
			if (f.isFile() && f.getName().endsWith(suffix)) out.add(fullPath ? f.getPath() : f.getName());
		}
		return out;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.local_file_list, container, false);
		String name = getArguments() == null ? null : getArguments().getString("camera_name");
		((TextView) view.findViewById(R.id.local_file_title)).setText(name == null ? "" : name);
		// super.getView fills local_item_name with the File's toString (its path); the override
		// then replaces it with the bare name and adds the size.
		adapter = new ArrayAdapter<File>(getActivity(), R.layout.local_file_item, R.id.local_item_name, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				File f = getItem(position);
				((TextView) row.findViewById(R.id.local_item_name)).setText(f.getName());
				((TextView) row.findViewById(R.id.local_item_info)).setText(Formatter.formatFileSize(getContext(), f.length()));
				return row;
			}
		};
		ListView listView = (ListView) view.findViewById(R.id.local_file_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes files directly because the adapter shows that list in the same
				// order.
				open(files.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				delete(files.get(position));
				// Returning true consumes the long tap, so the ordinary click does not also open
				// the file.
				return true;
			}
		});
		reload();
		return view;
	}

	/** Reads the folders again: downloads may have added files since. */
	private void reload() {
		// setUserVisibleHint can arrive before onCreateView has made view, and device is null
		// after framework re-creation; both cases skip the reload.
		if (view == null || device == null) return;
		files.clear();
		String cid = device.device.strcid;
		collect(new File(FilePathManager.getInstance().getUsrPath(cid)));
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Arguments are swapped so the larger lastModified comes first: a file changed at
				// 2000 ms sorts before one changed at 1000 ms.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		adapter.notifyDataSetChanged();
		// The empty-state view shows only when the walk found no file at all.
		view.findViewById(R.id.local_file_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/* the files under dir and its folders, but for rtmsg (the app's copy of the alarm list) */
	private void collect(File dir) {
		// listFiles returns null for a missing or unreadable folder, which ends this branch of the
		// walk; the rtmsg skip applies at every depth.
		File[] list = dir.listFiles();
		if (list == null) return;
		for (File f : list) {
			if (f.isFile()) files.add(f);
			else if (!f.getName().equals("rtmsg")) collect(f);
		}
	}

	private void open(File f) {
		// Only the .avi extension goes to the player; every other file is decoded as a picture.
		if (f.getName().endsWith(".avi")) {
			Intent i = new Intent(getActivity(), AviFilePlayer.class);
			i.putExtra("fileName", f.getPath());
			startActivity(i);
		} else {
			ImageView image = new ImageView(getActivity());
			image.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
			new AlertDialog.Builder(getActivity()).setTitle(f.getName()).setView(image)
					.setPositiveButton("Close", null).show();
		}
	}

	private void delete(final File f) {
		new AlertDialog.Builder(getActivity()).setMessage("Delete " + f.getName() + "?")
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A download into this folder may be writing the file right now.
						if (ftp != null && ftp.isBusy()) {
							Toast.makeText(getActivity(), "A download is running, try again later", Toast.LENGTH_SHORT).show();
							return;
						}
						// reload rereads the whole tree rather than dropping one entry, so the
						// list also picks up files downloaded in the meantime.
						f.delete();
						reload();
					}
				})
				.setNegativeButton("Cancel", null).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A page kept alive beside others gets no onResume when it comes into view again; this
		// hint reloads it then.
		if (isVisibleToUser) reload();
	}
}
