/*
 * Draws a horizontally scrollable time scale twice the screen width under a fixed cursor at the
 * view's centre, with a shaded strip past each end. Dragging shifts the scale by the finger's
 * travel, clamped so the cursor never leaves it. Ticks are one twenty-fifth of the view width
 * apart; every fifth is taller and labelled with a time, each tick stepping six minutes from 4:30.
 */
package www.glinkwin.com.glink.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.FileController;

public class Slideboard extends View {

	private FileController fileC = FileController.getInstance();
	private float x_l = 0;                        // position 坐标
	private float x_r = 0;
	private float y_l = 0;
	private float y_r = 0;
	private Paint mPaint;  //画笔
	private Paint curPaint;//画笔
	private Paint uPaint ;  //画笔
	private Paint textPaint;
	private Paint shadowPaint;
	private float temp_x;
	/**
	 * Scale length, twice the screen width reported by FileController; x_r is always x_l plus
	 * this.
	 */
	private float boardWidth;
	private float screenWidth;
	/**
	 * View width, set only in onDraw, so it is 0 for any move handled before the first draw.
	 */
	private float width;
	public Slideboard(Context context) {
		super(context);
	}

	public Slideboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = fileC.ScreenWidth(context.getApplicationContext());
		boardWidth  = screenWidth *2 ;
		Log.i("screenWidth ", "" + screenWidth);
		x_l  = 0;
		Log.i(" x_ l",""+x_l);
		y_l  = 0;
		x_r  = x_l + boardWidth ;
		Log.i(" x_r",""+x_r);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(getResources().getColor(R.color.slide_board));
		curPaint = new Paint();
		curPaint.setColor(getResources().getColor(R.color.color_cursor));
		uPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		uPaint.setColor(getResources().getColor(R.color.unit_line));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(50);
		textPaint.setColor(getResources().getColor(R.color.textColor));
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(getResources().getColor(R.color.shadow_board));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		y_r = getHeight();
		width =getWidth();
		canvas.drawRect(x_l,y_l ,x_r,y_r,mPaint);
		canvas.drawRect(x_l-width/2, 0,x_l,y_r,shadowPaint);
		canvas.drawRect(x_r,0 ,x_r+width/2,y_r,shadowPaint);
		canvas.drawRect(width/2.0f-10,0,width/2.0f+10,y_r,curPaint);

		// getWidth()/5 is integer division; e.g. a 1080-pixel view gives 216/5.0 = 43.2 pixels per
		// tick, and a 2160-pixel scale gets 50 ticks.
		float unit = getWidth()/5/5.0f;
		float num = boardWidth/unit;
		float timeAdd = 45.0f;
		for(int i = 0; i < num ; i++){

			float marginTop = y_r/3*2;
			// every fifth tick is a longer one with a time label
			if(i % 5 == 0){
				marginTop = y_r/3;
				// Each tick is 6 minutes from an offset of 45 ticks: i=0 gives 270 minutes,
				// labelled 4:30, and i=5 gives 300, labelled 5:00. Labels fall every 30 minutes,
				// so the minute part is 0 or 30, and the extra 0 is added only for 0.
				float time = i + timeAdd ;
				float min = (i+timeAdd)*6 ;
				float hour = time*6/60 % 24 ;
				canvas.drawText((int) hour +":"+(int)(min %60)+((int)(min %60 ) == 0?"0":""),x_l+i*unit, 50, textPaint);
			}
			canvas.drawRect(x_l+i*unit, marginTop, x_l+i*unit+5,y_r, uPaint);

		}


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float event_x = event.getX();
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				temp_x = event_x;
				break;
			case MotionEvent.ACTION_MOVE:
				boardMove(temp_x, event_x);
				temp_x = event_x;
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		return true;

	}

	private void boardMove(float temp_x, float event_x) {
		//check the boundary
		x_l += event_x - temp_x;
		// Keeps x_l between width/2 minus boardWidth and width/2, so the left end never passes
		// right of the centre cursor and the right end never passes left of it.
		if(x_l <-(boardWidth - width/2)){
			x_l = - (boardWidth-width/2);
		}
		if(x_l > width/2){
			x_l = width/2;
		}
		x_r = x_l+ boardWidth;

		invalidate();
	}

}
