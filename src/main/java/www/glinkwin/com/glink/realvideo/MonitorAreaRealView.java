/*
 * Lets the user drag the four corners of a detection area drawn over the live camera video, then
 * save them. The activity takes the device's client from the launching intent and stacks a video
 * view and an AreaView overlay in two layouts. When the video view reports a frame size through
 * the handler, both layouts are resized to match. AreaView keeps its corners in screen pixels and
 * converts them from and to the 1280-wide space of the list from
 * Device_safety_setting.getIVSPoint(); only Save writes back to that list. A full wake lock is
 * taken in onCreate, released on pause or destroy, and taken again on resume.
 */
package www.glinkwin.com.glink.realvideo;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.Device_safety_setting;
import www.glinkwin.com.glink.ui.SYWWaitProgress;
import www.vscomm.net.vlink.VLinkParam;

public class MonitorAreaRealView extends Activity implements View.OnClickListener{

	SYWWaitProgress waitProgress;
	FFmpeg decoder;
	SYWRealVideoViewSSUDP2DGL mView;
	SSUDPClient mClient;
	private LinearLayout videoLayout;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private boolean isExit = false;
	RelativeLayout layoutVideoView;
	RelativeLayout layoutAreaView;
	private AreaView areaView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The device object comes from the intent through VLinkParam, and its sclient is the
		// connection handed to the video view below.
		VDevice dev = (VDevice)VLinkParam.popParam(getIntent());
		
		mClient = dev.sclient;

		setContentView(R.layout.alarm_area_set_view);

		findViewById(R.id.layoutTitle).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
		((TextView)findViewById(R.id.textViewBack)).setOnClickListener(this);
		((TextView)findViewById(R.id.textViewSave)).setOnClickListener(this);

		videoLayout =(LinearLayout) findViewById(R.id.videoview_tool_layout);
		layoutVideoView = (RelativeLayout)findViewById(R.id.videoview);
		layoutAreaView = (RelativeLayout)findViewById(R.id.areaView);

		// Handler() with no arguments binds to the looper of the thread running onCreate, so
		// messages from the video view reach messageProcess on the UI thread.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};

		mView = new SYWRealVideoViewSSUDP2DGL(this,handler,mClient,dm.widthPixels,dm.heightPixels);
		layoutVideoView.addView(mView,0);

		// The overlay starts out 1280 wide, so until the first frame-size message its scale factor
		// is 1 and the stored points are drawn unchanged.
		areaView = new AreaView(this,1280,960);
		layoutAreaView.addView(areaView, 0);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0,0,0,0);
		mView.setLayoutParams(lp);

		CloseSleep();
	}

	/**
	 * Fits the video to the full screen width and scales the height by the same factor: a 1280x720
	 * frame on a 1080-wide screen gives scale 0.84375 and a 1080x607 area. The same LayoutParams
	 * object is then applied to the overlay layout so both layers match. The overlay rescales from
	 * the stored points, which drops any corner dragged but not saved. A width below 1 is skipped,
	 * which avoids dividing by zero.
	 */
	private void adjVideoViewFrame(int w,int h) {
		if(w < 1)
			return;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scale = (float)dm.widthPixels/(float)w;

		ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
		param.width = dm.widthPixels;
		param.height = (int)((float)h* scale);
		layoutVideoView.setLayoutParams(param);

		layoutAreaView.setLayoutParams(param);
		areaView.setAreaViewSize(param.width,param.height);
	}

	void messageProcess(Message msg)
	{
		Bundle bundle = msg.getData();
		
		// Only what 1 is handled, with the frame width in arg1 and the height in arg2; other codes
		// are ignored.
		switch(msg.what){
		case 1 :
			adjVideoViewFrame(msg.arg1,msg.arg2);
			break;
		}
	}

	/**
	 * Draws the detection area as a closed four-sided outline and moves its corners under the
	 * finger. movePoint keeps the corners in the order top-left, top-right, bottom-right,
	 * bottom-left.
	 */
	public class AreaView extends View{
		public int view_w;
		public int view_h;

		/**
		 * Holds exactly four points here; getSelectPoint, movePoint and onDraw index 0 to 3
		 * directly.
		 */
		ArrayList<Point> areaPoint = new ArrayList<Point>(Arrays.asList(new Point(0,0),new Point(0,0),new Point(0,0),new Point(0,0)));

		private int solder = 0;
		private boolean isMoveing = false;

		/**
		 * Corner chosen on touch-down; later move events keep dragging this same corner.
		 */
		int currentPoint = 0;

		public AreaView(Context context,int w,int h) {
			super(context);
			setAreaViewSize(w,h);
		}

		/**
		 * Each resize reloads the corners from the stored points at the new scale.
		 */
		public void setAreaViewSize(int w,int h){
			view_w = w;
			view_h = h;

			videoSizeToDrawSize(Device_safety_setting.getIVSPoint());
		}

		/**
		 * One factor, view width over 1280, is used for both axes, so the aspect ratio is kept. A
		 * 640-wide view gives 0.5 and maps (400,300) to (200,150); the int cast truncates.
		 */
		void videoSizeToDrawSize(ArrayList<Point> pt){
			float scale = (float)view_w/(float)1280.0;

			for(int i = 0;i < pt.size();i++){
				areaPoint.get(i).x = (int)((float)pt.get(i).x * scale);
				areaPoint.get(i).y = (int)((float)pt.get(i).y * scale);
			}
		}

		/**
		 * Reverses videoSizeToDrawSize and writes into the given list's points in place. With a
		 * 640-wide view the factor is 2, so (200,150) becomes (400,300).
		 */
		void drawSizeToVideoSize(ArrayList<Point> pt){
			float scale = (float)1280.0/(float)view_w;

			for(int i = 0;i < pt.size();i++){
				pt.get(i).x = (int)((float)areaPoint.get(i).x * scale);
				pt.get(i).y = (int)((float)areaPoint.get(i).y * scale);
			}
		}

		/**
		 * Picks the corner nearest to (x,y) by straight-line distance. The strict comparison keeps
		 * the lower index on a tie, so with every corner at (0,0) corner 0 is chosen.
		 */
		int getSelectPoint(int x,int y){
			int select = 0;
			double ds = 0.0;

			for(int i = 0;i < 4;i++){
				double tds = Math.sqrt((x - areaPoint.get(i).x)*(x-areaPoint.get(i).x) + (y-areaPoint.get(i).y)*(y-areaPoint.get(i).y));

				if(i == 0)
					ds = tds;

				if(ds > tds){
					ds = tds;
					select = i;
				}
			}

			return select;
		}

		/**
		 * A move that would cross a neighbour is dropped and the corner stays put. Corner 0 must
		 * stay left of 1 and 2 and above 2 and 3. Corner 1 must stay right of 0 and 3 and above 2
		 * and 3. Corner 2 must stay right of 0 and 3 and below 0 and 1. Corner 3 must stay left of
		 * 1 and 2 and below 0 and 1. The point must also lie within 0..view_w and 0..view_h
		 * inclusive.
		 */
		void movePoint(int x,int y){
			switch(currentPoint){
				case 0:
					if(x>=areaPoint.get(1).x)
						return;
					if(x>=areaPoint.get(2).x)
						return;
					if(y>=areaPoint.get(2).y)
						return;
					if(y>=areaPoint.get(3).y)
						return;
					break;
				case 1:
					if(x <= areaPoint.get(0).x)
						return;
					if(x <= areaPoint.get(3).x)
						return;

					if(y >= areaPoint.get(2).y)
						return;
					if(y >= areaPoint.get(3).y)
						return;

					break;
				case 2:
					if(x <= areaPoint.get(0).x)
						return;
					if(x <= areaPoint.get(3).x)
						return;

					if(y <= areaPoint.get(0).y)
						return;
					if(y <= areaPoint.get(1).y)
						return;

					break;
				case 3:
					if(x>=areaPoint.get(1).x)
						return;
					if(x>=areaPoint.get(2).x)
						return;
					if(y<=areaPoint.get(0).y)
						return;
					if(y<=areaPoint.get(1).y)
						return;
					break;
			}

			if(x < 0 || y < 0)
				return;

			if(x > view_w || y > view_h)
				return;

			areaPoint.get(currentPoint).x = x;
			areaPoint.get(currentPoint).y = y;


		}

		/**
		 * Touch-down selects the nearest corner and moves it straight to the finger, and each move
		 * keeps dragging it. Returning true claims the gesture, so the move events keep coming to
		 * this view.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					currentPoint = getSelectPoint((int)event.getX(), (int)event.getY());

					movePoint((int)event.getX(), (int)event.getY());

					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					movePoint((int)event.getX(), (int)event.getY());

					invalidate();
					break;
			}

			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);


			// The path runs 0, 1, 2, 3 and back to 0, which matches the corner order that
			// movePoint keeps.
			Path path = new Path();//创建路径类对象
			path.setFillType(Path.FillType.WINDING);
			path.moveTo(areaPoint.get(0).x, areaPoint.get(0).y);
			path.lineTo(areaPoint.get(1).x, areaPoint.get(1).y);
			path.lineTo(areaPoint.get(2).x, areaPoint.get(2).y);
			path.lineTo(areaPoint.get(3).x, areaPoint.get(3).y);
			path.lineTo(areaPoint.get(0).x, areaPoint.get(0).y);
			path.close();

			canvas.drawPath(path, paint);
		}
	}


	/**
	 * Back closes without touching the stored points. Save converts the overlay corners back to
	 * the 1280-wide space and writes them into the getIVSPoint() list before closing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.textViewBack:
				finish();
				break;
			case R.id.textViewSave:
				areaView.drawSizeToVideoSize(Device_safety_setting.getIVSPoint());
				finish();
				break;
		}
	}

	/**
	 * A reference-counted wake lock throws if it is released more often than acquired, and both
	 * onPause and onDestroy call this, hence the isHeld check.
	 */
	private void releaseSleep() {
		if (wakeLock.isHeld())
			wakeLock.release();
	}

	/**
	 * Keeps the screen fully awake while the video shows. It must stay paired with releaseSleep in
	 * onPause and onDestroy.
	 */
	private void CloseSleep() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
		wakeLock.acquire();
	}


	private void hideStatusBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(1==1)
		{
			final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			//请求全屏
			final Window curWindow = getWindow();
			curWindow.setFlags(flag, flag);
		}

	}

	/**
	 * After a configuration change, passes the current screen size to the video view's viewAdjust.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mView.viewAdjust(dm.widthPixels,dm.heightPixels);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Right after onCreate the lock is already held, so this check keeps a second acquire from
		// stacking on the count.
		if (!wakeLock.isHeld())
			wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseSleep();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseSleep();
	}
}
