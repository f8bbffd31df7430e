/*
 * Wires SYWNetMedia and SYWVideoView to one Handler, and messageProcess turns every message they
 * post into a list row, a status text or the next request. Each MSG_READ_FILE_LIST_DATA adds to
 * files and listAdapter together, so a list position is also an index into files. A tap starts
 * playback with readVideoFrames, and each MSG_READ_FRAMES_COMPLETE asks for the next batch.
 * Meanwhile frameListener holds its caller until the view's buffer takes the frame. onDestroy sets
 * isExit first, so late messages are dropped and the wait loop ends before the network and view
 * objects are destroyed.
 */
package www.glinkwin.com.glink.SYWMedia;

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
import java.util.ArrayList;
import java.util.Date;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.vscomm.net.vlink.VLinkParam;

/**
 * Plays the recordings kept on an ssudp device: lists them (SYWNetMedia.readFileList) and plays a
 * tapped one from its start, its video frames read in batches into an SYWVideoView. The end is
 * shown once the device has reported it and no frame has been shown for END_MS.
 */
public class SYWMediaPlayer extends Activity {
	/**
	 * Passed as the batch size to readVideoFrames; each finished batch leads to
	 * readVideoFramesContinue, not a new readVideoFrames.
	 */
	private static final int READ_FRAMES = 25;
	private SYWNetMedia netMedia;
	private SYWVideoView videoView;
	private RelativeLayout layoutVideoView;
	private TextView tvStatus;
	private ArrayAdapter<String> listAdapter;
	/* fileid, first and last date of each listed recording */
	private ArrayList<long[]> files = new ArrayList<long[]>();
	/**
	 * volatile because frameListener's wait loop reads it as well as the Handler; once true it is
	 * never reset.
	 */
	private volatile boolean isExit = false;
	/**
	 * Set by MSG_READ_FRAMES_EOF and cleared by a new tap, so only frames shown after the end
	 * report restart the endShown timer.
	 */
	private boolean eof = false;
	private static final long END_MS = 500;
	/**
	 * Used only through date(), which only messageProcess calls, so one shared instance is enough.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final Runnable endShown = new Runnable() {
		@Override
		public void run() {
			tvStatus.setText("End of the recording");
		}
	};

	/**
	 * Made without a Looper argument, so it runs on the thread that built the activity; messages
	 * arriving after onDestroy are ignored through isExit.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isExit) messageProcess(msg);
		}
	};

	/**
	 * Reposts itself every 1000 ms while readFileList returns -1; onDestroy removes the pending
	 * repost.
	 */
	private Runnable readFileList = new Runnable() {
		@Override
		public void run() {
			// not linked yet: ask again a second later
			if (!isExit && netMedia.readFileList() == -1) handler.postDelayed(this, 1000);
		}
	};

	private SYWNetMedia.streamFrameRecvedListener frameListener = new SYWNetMedia.streamFrameRecvedListener() {
		@Override
		public void streamFrameRecved(byte[] frame, int pos, int len, long date, int type) {
			// video frames only (3 key, 4 other); waits while the view's buffer is full
			if (type != 3 && type != 4) return;
			// Retries every 20 ms until the view accepts the frame; on exit or interrupt the frame
			// is dropped.
			while (!isExit && !videoView.inFrameBUffer(frame, pos, len, date, type)) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sywmedia_player);
		VDevice device = (VDevice) VLinkParam.popParam(getIntent());
		SSUDPClient client = device.sclient;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		layoutVideoView = (RelativeLayout) findViewById(R.id.videoview);
		tvStatus = (TextView) findViewById(R.id.playtime);
		videoView = new SYWVideoView(this, dm);
		videoView.setHandler(handler);
		// Index 0 puts the video view beneath the layout's other children.
		layoutVideoView.addView(videoView, 0, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.filelist);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because rows are added to files and listAdapter in the same step.
				long[] f = files.get(position);
				eof = false;
				// Drops the previous recording's end state and any pending end notice, so it
				// cannot appear over the new recording.
				handler.removeCallbacks(endShown);
				// The fileid and first date are narrowed to int; -1 means the request was not
				// made, and only the status text changes.
				if (netMedia.readVideoFrames((int) f[0], (int) f[1], READ_FRAMES) == -1) {
					tvStatus.setText("Cannot play this recording");
				} else {
					tvStatus.setText("Opening " + listAdapter.getItem(position));
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		netMedia = new SYWNetMedia(client);
		// Set before readFileList runs, so the list results reach messageProcess.
		netMedia.handler = handler;
		netMedia.setStreamFrameRecvedListener(frameListener);
		// The first attempt runs at once on this thread; later ones come through
		// handler.postDelayed.
		readFileList.run();
	}

	private void messageProcess(Message msg) {
		switch (msg.what) {
		case SYWNetMedia.MSG_READ_FILE_LIST_DATA: {
			Bundle b = msg.getData();
			// Same order as the files comment: index 0 fileid, 1 first date, 2 last date.
			long[] f = {b.getLong("fileid"), b.getLong("mindate"), b.getLong("maxdate")};
			files.add(f);
			listAdapter.add(date(f[1]) + " - " + date(f[2]));
			break;
		}
		case SYWNetMedia.MSG_READ_FILE_LIST_COMPLETE:
			tvStatus.setText(files.size() + " recordings");
			break;
		case SYWNetMedia.MSG_READ_FILE_LIST_ERR:
			tvStatus.setText("Cannot read the recordings");
			break;
		case SYWNetMedia.MSG_READ_FRAMES_ERR:
			tvStatus.setText("Cannot play this recording");
			break;
		case SYWNetMedia.MSG_READ_FRAMES_COMPLETE:
			// the batch is in: ask for the next one
			netMedia.readVideoFramesContinue();
			break;
		case SYWNetMedia.MSG_READ_FRAMES_EOF:
			// the frames queued in the view before it are still to be shown
			eof = true;
			// If frames are still shown, MSG_SHOW_FRAME moves this back, so the notice appears
			// only END_MS after the last one.
			handler.postDelayed(endShown, END_MS);
			break;
		case SYWVideoView.MSG_SHOW_FRAME:
			// arg1 holds the frame's date in seconds as an int; the mask reads it unsigned, so
			// arg1 = -1 gives 4294967295 and not -1.
			tvStatus.setText(date(msg.arg1 & 0xffffffffL));
			if (eof) {
				// Removing before reposting keeps at most one endShown pending.
				handler.removeCallbacks(endShown);
				handler.postDelayed(endShown, END_MS);
			}
			break;
		case SYWVideoView.MSG_VIDEO_SIZE_CHANGE: {
			// Resizes the container to the size the view reports, width in arg1 and height in
			// arg2.
			ViewGroup.LayoutParams l = layoutVideoView.getLayoutParams();
			l.width = msg.arg1;
			l.height = msg.arg2;
			layoutVideoView.setLayoutParams(l);
			break;
		}
		}
	}

	/* a device date, in seconds */
	private String date(long seconds) {
		// Seconds to milliseconds, e.g. 60 becomes 60000, formatted in the phone's default time
		// zone.
		return dateFormat.format(new Date(seconds * 1000));
	}

	@Override
	protected void onDestroy() {
		// Must come first: the Handler and the frame wait loop check it and stop using netMedia
		// and videoView.
		isExit = true;
		handler.removeCallbacks(readFileList);
		handler.removeCallbacks(endShown);
		netMedia.destroy();
		videoView.destroy();
		super.onDestroy();
	}
}
