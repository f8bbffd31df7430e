/*
 * Plays the AVI file named by the intent extra "fileName" in a full-screen activity with a
 * play/pause button, a seek bar and labels for elapsed and total time. onCreate builds the video
 * view, gives it a Handler created on the main thread, and starts playback. From then on the
 * view's decode thread reports state and frame progress only through that Handler, which swaps the
 * button icon, moves the seek bar and resizes the video container. A full wake lock keeps the
 * screen on from onCreate until onPause, when the view is shut down.
 */
package www.glinkwin.com.glink.AviFileVideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import www.doorway.com.doorway.R;

public class AviFilePlayer extends Activity implements View.OnClickListener{
	private SeekBar playerSeekBar;
	private ImageButton playBtn;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	SYWAviFileVideoView mView;
	RelativeLayout toobar;
	/**
	 * Volatile because onDestroy writes it on the main thread and the polling thread started in
	 * onCreate reads it.
	 */
	private volatile boolean isExit=false;
	/**
	 * True while the user drags the seek bar, so that MSG_NEW_FRAME does not move the thumb away
	 * from where the user is dragging it.
	 */
	private boolean isSeekBarDrag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Context player = this;
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestWindowFeature is rejected once content
		// has been set.
		hideStatusBar();
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String aviFileName=getIntent().getStringExtra("fileName");
		mView=new SYWAviFileVideoView(this,aviFileName,dm);
		setContentView(R.layout.activity_avi_file_player);
		RelativeLayout layoutVideoView= (RelativeLayout) findViewById(R.id.videoview);
		layoutVideoView.addView(mView,0);
		toobar=(RelativeLayout) findViewById(R.id.toolbar);
		
		// Converts milliseconds to minutes and seconds; e.g. 75000 ms gives 75000/1000/60 = 1 and
		// 75 % 60 = 15, shown as "  01:15  ".
		String strmmss = String.format("  %02d:%02d  ",mView.getPlayTimeMs()/1000/60,mView.getPlayTimeMs()/1000%60);
		((TextView)findViewById(R.id.currentPlayerSeconds)).setText(strmmss);
		strmmss = String.format("  %02d:%02d  ",mView.getTotalTimeMs()/1000/60,mView.getTotalTimeMs()/1000%60);
		((TextView)findViewById(R.id.totalPlayerSeconds)).setText(strmmss);
		
		playerSeekBar=(SeekBar)findViewById(R.id.playerSeekBar);
		// Seek bar units are video frames, so a progress value is the same frame index that
		// seekToFrame takes.
		playerSeekBar.setMax(mView.getTotalFrame());
		playBtn=(ImageButton)findViewById(R.id.imageButtonPlayPause);
		playBtn.setOnClickListener(this);
		
		final RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		mView.setLayoutParams(lp);
		Log.i("realview","onCreate");	
		Log.i("connect","connect");	
		CloseSleep();
		// Created on the main thread, so messages sent from the view's decode thread are handled
		// here on the UI thread, where views may be changed.
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
	        	  switch (msg.what) {
	        	  case SYWAviFileVideoView.MSG_PLAYING:
	        		  playBtn.setImageBitmap(((BitmapDrawable)(player.getResources().getDrawable(R.drawable.pausevideo))).getBitmap());
	        		  break;
	        	  case SYWAviFileVideoView.MSG_PAUSE:
	        	  case SYWAviFileVideoView.MSG_STOP:
	        	  case SYWAviFileVideoView.MSG_ERR:
	        		  playBtn.setImageBitmap(((BitmapDrawable)(player.getResources().getDrawable(R.drawable.playvideo))).getBitmap());
	        		  break;
	        	  case SYWAviFileVideoView.MSG_NEW_FRAME:
	        		  if(!isSeekBarDrag)
	        		  {	  
		        		  playerSeekBar.setProgress(mView.getCurrentFramePos());
		        		  String strmmss = String.format("  %02d:%02d  ",mView.getPlayTimeMs()/1000/60,mView.getPlayTimeMs()/1000%60);
		        		  ((TextView)findViewById(R.id.currentPlayerSeconds)).setText(strmmss);
	        		  }
	        		  break;
	        	  // arg1 and arg2 hold the aspect-kept size computed by viewAdjust; the container
	        	  // is resized to match it.
	        	  case SYWAviFileVideoView.MSG_VIDEO_SIZE_CHANGE:
	        		  ViewGroup.LayoutParams l=layoutVideoView.getLayoutParams();  
	        		  l.width=msg.arg1;
	        		  l.height=msg.arg2;
	        		  layoutVideoView.setLayoutParams(l);
	        		  break;
	        	  }
	             super.handleMessage(msg);
	          }

		};
		mView.setHandler(handler);
		mView.play();
		
		playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        @Override
	        //停止拖动 
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        	// pause blocks until the decode thread has left its loop, so seekToFrame does not
	        	// move the file position under it; play then starts a new decode thread from the
	        	// new position.
	        	mView.pause();
	        	mView.seekToFrame(seekBar.getProgress());
	        	mView.play();
	        	isSeekBarDrag=false;
	        }
					    
	        @Override
	        //开始拖动 
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        	isSeekBarDrag=true;
	        }
					    
	        @Override
	        //进度改变 
	        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
	        }
	    });
		(new Thread() {
			// Polls the view every 300 ms until onDestroy sets isExit.
			public void run() {
				isExit=false;
				while(!isExit)
				{
					delayms(300);
					mView.isPlaying();
				}
			}
		}).start();
		
		// viewAdjust runs again here because the Handler is now set; the call in the view's
		// constructor had no Handler, so no size message reached the layout then.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mView.viewAdjust(dm.widthPixels,dm.heightPixels);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.imageButtonPlayPause)
		{
			// Reads the view's own flag, which the decode thread sets when it starts and pause
			// clears.
			if(mView.isPlaying())
			{
				mView.pause();
			}
			else {
				mView.play();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);		
		// Each touch-down shows or hides the button and toolbar together; returning true keeps the
		// rest of the gesture coming to this activity.
		int action = event.getAction();
	    if(action == MotionEvent.ACTION_DOWN) 
	    {
			if(playBtn.getVisibility()==View.VISIBLE)
			{
				playBtn.setVisibility(View.INVISIBLE);
				toobar.setVisibility(View.INVISIBLE);
			}
			else {
				playBtn.setVisibility(View.VISIBLE);
				toobar.setVisibility(View.VISIBLE);
			}
	    }  
		return true;	   
	}
	
	private void releaseSleep() {		
		// Releases only while the lock is held, because releasing a wake lock that is not held
		// throws.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	private void CloseSleep() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on and bright during playback; releaseSleep drops it in
		// onPause.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}
	private void hideStatusBar() {  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window curWindow = getWindow();
		curWindow.setFlags(flag,flag);
	} 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refits the video to the new screen size, e.g. after rotation.
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mView.viewAdjust(dm.widthPixels,dm.heightPixels);
	}

	@Override
	protected void onPause() {
		// destroy stops decoding and waits briefly before the wake lock is released.
		mView.destroy();
		super.onPause();
		releaseSleep();
	}

	@Override
	protected void onDestroy() {
		// Ends the polling thread's loop.
		isExit=true;
		super.onDestroy();
	}
	private void delayms(int ms)
	{
        try {  
            Thread.sleep(ms);  
        } catch (InterruptedException e) {  
            e.printStackTrace();  
        }  
	}
}
