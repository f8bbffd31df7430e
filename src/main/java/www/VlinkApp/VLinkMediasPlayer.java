/*
 * Plays back one VLink device's recordings. The view and the file list both post their messages to
 * one handler, and messageProcess turns each message into screen state. MSG_LIST_OK fills the
 * list, MSG_MEDIA_READY unlocks taps, MSG_ONDRAW sets the clock, and MSG_MEDIA_EOF arms the end
 * timer. Every new position goes through seek(), which clears the end, pause and timer state
 * before moving the view. onDestroy sets isExit first, so messages that arrive while the view and
 * list are being closed are ignored.
 */
package www.VlinkApp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import www.doorway.com.doorway.R;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkMediasPlay2DView;
import www.vscomm.net.vlink.VLinkParam;
import www.vscomm.net.vlink.VLinkVFileList;

/**
 * Plays the recordings kept on a VLink device: lists them (VLinkVFileList) and plays a tapped one
 * from its date in a VLinkMediasPlay2DView; pause/play, and seeks 2 s back or on from the shown
 * picture. The end is shown once the device has reported it and no picture has come for END_MS.
 */
public class VLinkMediasPlayer extends Activity {
	private VLinkVFileList fileList;
	private VLinkMediasPlay2DView playView;
	private RelativeLayout layoutVideoView;
	private TextView tvStatus;
	private ArrayAdapter<String> listAdapter;
	/**
	 * Becomes true only on MSG_MEDIA_READY. Until then a tap on the list shows a hint and does not
	 * seek.
	 */
	private boolean ready = false;
	private boolean paused = false;
	private boolean eof = false;
	/**
	 * Time in ms of the last drawn picture. It stays 0 until the first MSG_ONDRAW, and while it is
	 * 0 the pause and seek buttons do nothing.
	 */
	private long shownMs = 0;
	private static final long END_MS = 500;
	private boolean isExit = false;
	private int screenWidth;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Runs END_MS after MSG_MEDIA_EOF, or after the last picture drawn since then. While the user
	 * has paused, the status line keeps the time instead.
	 */
	private final Runnable endShown = new Runnable() {
		@Override
		public void run() {
			if (!paused) tvStatus.setText("End of the recording");
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isExit) messageProcess(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vlink_medias_player);
		VDevice device = (VDevice) VLinkParam.popParam(getIntent());
		VLinkClient client = device.vLinkClient;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		layoutVideoView = (RelativeLayout) findViewById(R.id.videoview);
		tvStatus = (TextView) findViewById(R.id.playtime);
		// The view posts its messages to this handler, so they reach messageProcess. It is sized
		// to the full display and put under the other children at index 0.
		playView = new VLinkMediasPlay2DView(this, handler, client, dm.widthPixels, dm.heightPixels);
		layoutVideoView.addView(playView, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.filelist);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!ready) {
					tvStatus.setText("The player is not ready yet");
					return;
				}
				// a new session from the recording's date
				seek(fileList.get(position).date);
				tvStatus.setText("Opening " + listAdapter.getItem(position));
			}
		});
		findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shownMs == 0) return;
				paused = !paused;
				if (paused) playView.pause();
				else playView.play();
				((TextView) v).setText(paused ? "Play" : "Pause");
			}
		});
		View.OnClickListener seekBy = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves by whole seconds from the shown picture. For example, shownMs 10500 gives
				// 10 + 2 = 12 on forward and 10 - 2 = 8 on rewind, in the same seconds unit as a
				// recording's date.
				if (shownMs != 0) seek(shownMs / 1000 + (v.getId() == R.id.forward ? 2 : -2));
			}
		};
		findViewById(R.id.rewind).setOnClickListener(seekBy);
		findViewById(R.id.forward).setOnClickListener(seekBy);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fileList = new VLinkVFileList(client, handler);
		// An open() that returns false is reported at once. MSG_OPEN_FILE_FAIL shows the same text
		// when the failure is posted later.
		if (!playView.open()) tvStatus.setText("Cannot open the recordings");
	}

	private void seek(long date) {
		// Clears the previous session's end so its timer cannot mark the new one as ended. The
		// view is then playing, so the button is set back to "Pause".
		eof = false;
		handler.removeCallbacks(endShown);
		paused = false;
		((TextView) findViewById(R.id.pause)).setText("Pause");
		playView.seek(date);
	}

	private void messageProcess(Message msg) {
		switch (msg.what) {
		case VLinkVFileList.MSG_LIST_OK:
			listAdapter.clear();
			for (int i = 0; i < fileList.size(); i++) {
				VLinkVFileList.VFileList f = fileList.get(i);
				// date is in seconds and duration in seconds shown as mm:ss. For example, a
				// duration of 125 gives "  02:05".
				listAdapter.add(dateFormat.format(new Date(f.date * 1000))
						+ String.format("  %02d:%02d", f.duration / 60, f.duration % 60));
			}
			tvStatus.setText(fileList.size() + " recordings");
			break;
		case VLinkMediasPlay2DView.MSG_MEDIA_READY:
			ready = true;
			break;
		case VLinkMediasPlay2DView.MSG_OPEN_FILE_FAIL:
			tvStatus.setText("Cannot open the recordings");
			break;
		case VLinkMediasPlay2DView.MSG_MEDIA_EOF:
			// the frames read before it are still playing
			eof = true;
			// The end is not shown at once; the timer waits END_MS for pictures already read.
			handler.postDelayed(endShown, END_MS);
			break;
		case VLinkMediasPlay2DView.MSG_MEDIA_ERROR:
			tvStatus.setText("Cannot play this recording");
			break;
		case VLinkMediasPlay2DView.MSG_ONDRAW: {
			// the shown picture's time in ms: low 24 bits in arg1, the next 24 in arg2
			long ms = (msg.arg1 & 0xffffffL) | ((msg.arg2 & 0xffffffL) << 24);
			shownMs = ms;
			tvStatus.setText(dateFormat.format(new Date(ms)));
			if (eof) {
				// Each picture after the end report pushes the timer back, so "End" appears END_MS
				// after the last picture.
				handler.removeCallbacks(endShown);
				handler.postDelayed(endShown, END_MS);
			}
			break;
		}
		case VLinkMediasPlay2DView.MSG_VIEW_SIZE_CHANGE: {
			// the picture size: fit its width to the screen
			if (msg.arg1 < 1) break;
			ViewGroup.LayoutParams l = layoutVideoView.getLayoutParams();
			l.width = screenWidth;
			// For example, a 1080-pixel-wide screen and a 1280x720 picture give 1080 * 720 / 1280
			// = 607.
			l.height = screenWidth * msg.arg2 / msg.arg1;
			layoutVideoView.setLayoutParams(l);
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		// Set first so that messages posted during teardown skip messageProcess. The view is
		// paused before it is closed.
		isExit = true;
		handler.removeCallbacks(endShown);
		playView.pause();
		playView.close();
		fileList.destroy();
		super.onDestroy();
	}
}
