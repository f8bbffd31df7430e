/*
 * Plays the video whose path arrives in the "fileName" extra, with buttons to jump to the start or
 * end, step 50 ms back or forward, and pause or resume. Once the player is prepared, a polling
 * runnable copies the playback position into the seek bar, whose maximum is the duration. Dragging
 * the bar seeks the video and restarts the polling.
 */
package www.glinkwin.com.glink.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.VideoView;

import www.doorway.com.doorway.R;

public class VideoViewIntent extends Activity implements View.OnClickListener {
	private VideoView vid;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;
	private SeekBar seekbar;
	/**
	 * Copies the current position in milliseconds to the seek bar, then posts itself again with no
	 * delay, so it keeps running until its callbacks are removed.
	 */
	private Runnable onEverySecond = new Runnable() {
		public void run() {

			if (seekbar != null) {
				seekbar.setProgress(vid.getCurrentPosition());
			}
			seekbar.postDelayed(onEverySecond, 0);// 重复执行该任务
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.videoview);// 设置视频布局

		bt1 = (Button) findViewById(R.id.toHead);
		bt2 = (Button) findViewById(R.id.ffleft);
		bt3 = (Button) findViewById(R.id.on_off);

		bt4 = (Button) findViewById(R.id.ffright);
		bt5 = (Button) findViewById(R.id.toEnd);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);

		vid = (VideoView) findViewById(R.id.video);// 获得VideoView组件实例

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(seekbarChangeListener);
		Intent intent = getIntent();
		// The path from the launching intent's "fileName" extra is handed straight to the
		// VideoView.
		String fileName = intent.getStringExtra("fileName");
		vid.setVideoPath(fileName);// 设置要播放的视频的路径
		vid.requestFocus();
		vid.setOnClickListener(onClickListener);// 将onClickListener监听器注册给视频播放器
		vid.setOnPreparedListener(preparedListener);// 准备就绪监听
		vid.start();// 开始播放视频
		super.onCreate(savedInstanceState);
	}

	// 点击事件处理
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toHead:
			vid.seekTo(0);
			break;
		case R.id.ffleft:
			// Steps are 50 ms each way: at 10000 ms, ffleft seeks to 9950 and ffright to 10050.
			vid.seekTo(vid.getCurrentPosition() - 50);
			break;
		case R.id.on_off:
			if (vid.isPlaying()) {
				vid.pause();
			} else {
				vid.start();
			}
			break;
		case R.id.ffright:
			vid.seekTo(vid.getCurrentPosition() + 50);
			break;
		case R.id.toEnd:
			// Seeks to getDuration, the end of the video.
			vid.seekTo(vid.getDuration());
			break;
		}
	}

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// The duration is only known once the player is prepared, so the bar's range is set
			// here; polling starts 1000 ms later.
			seekbar.setMax(vid.getDuration());
			seekbar.postDelayed(onEverySecond, 1000);
		}
	};

	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek, because the polling runnable also changes the progress. A drag
			// seeks, resumes playback and restarts polling at once, removing the pending post
			// first so only one copy runs.
			if (fromUser) {
				vid.seekTo(progress);
				vid.start();
				seekbar.removeCallbacks(onEverySecond);
				seekbar.postDelayed(onEverySecond, 0);
			}
		}
	};

	/**
	 * Tapping the video itself toggles play and pause, like the on_off button.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (vid.isPlaying()) {
				vid.pause();
			} else {
				vid.start();
			}
		}
	};
}
