/*
 * Draws a translucent four-cornered region over the view and lets the user drag its corners. The
 * corners start inset by one eighth of the view on each side. A press picks the nearest corner,
 * and each move shifts that corner by the finger's travel since the last event. After a move the
 * corner is kept at least 10 pixels from the corners it must stay left, right, above or below of,
 * then clamped into the view and redrawn.
 */
package www.glinkwin.com.glink.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import www.doorway.com.doorway.R;

public class BodyDetection extends View {

	/**
	 * Corners in drawing order: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; they stay
	 * null until the first onDraw.
	 */
	private MyPoint[] points = new MyPoint[4];
	private Paint paint;
	/**
	 * Finger position at the previous touch event, used to turn each move into a delta.
	 */
	private float x ,y;
	private boolean T= true;
	/**
	 * True while a drag that began with ACTION_DOWN is in progress.
	 */
	private boolean t = false;
	public BodyDetection(Context context) {
		super(context);
	}
	public BodyDetection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	class MyPoint{
		float x,y;
		MyPoint(float x,float y){
			this.x = x;
			this.y = y;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i("ondraw  ...","on Draw.........");

		// set up the corners and paint once, on the first draw
		while(T)

		{
			// Example: on an 800x600 view the corners start at (100,75), (700,75), (700,525) and
			// (100,525).
			points[0] = new MyPoint(getWidth()/8,getHeight()/8);
			points[1] = new MyPoint((getWidth()*7)/8,getHeight()/8);
			points[2] = new MyPoint((getWidth()*7)/8 ,(getHeight()*7) /8);
			points[3] = new MyPoint(getWidth()/8,(getHeight()*7)/8);

			paint = new Paint();
			paint.setColor(getResources().getColor(R.color.colordraw));
			// Set after setColor, so it replaces the alpha of the colour resource.
			paint.setAlpha(155);
			T =false;
		}

		// The path is not closed explicitly; with the paint's default fill style the four corners
		// are drawn as one filled shape.
		Path path = new Path();
		path.moveTo(points[0].x, points[0].y);
		path.lineTo(points[1].x, points[1].y);
		path.lineTo(points[2].x, points[2].y);
		path.lineTo(points[3].x, points[3].y);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float mX = event.getX();
		float mY  = event.getY();

		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				n = getNearestPoint(mX,mY);
				t=true;
				x= mX;
				y =mY;
				break;
			case MotionEvent.ACTION_MOVE:
				if(t){
					drawPoint(n, mX, mY, x,y);
					x = mX;
					y=mY;
				}
				break;
			case MotionEvent.ACTION_UP:
				t=false;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
	/**
	 * Index of the dragged corner; -1 until the first press.
	 */
	int n = -1 ;
	private void drawPoint(int n, float x, float y, float x_l, float y_l) {
		if(n != -1){
			switch (n) {
				case 0:
					// Corner 0 must stay left of corners 1 and 2 and above 2 and 3; e.g. dragged
					// to x=720 with corner 1 at x=700, it is set back to 690.
					points[0].x +=  x - x_l;
					points[0].y +=  y-y_l;
					if(points[0].x >= points[1].x)
						points[0].x = points[1].x - 10;
					if(points[0].x >= points[2].x)
						points[0].x = points[2].x - 10;
					if(points[0].y >= points[2].y)
						points[0].y = points[2].y - 10;
					if(points[0].y >= points[3].y)
						points[0].y = points[3].y - 10;
					;
					// The view bounds are applied last, so at the edges they override the 10-pixel
					// gaps.
					boundrayHd(points[0]);
					invalidate();
					break;
				case 1:
					points[1].x +=  x - x_l;
					points[1].y  +=  y - y_l;
					if(points[1].x <= points[0].x)
						points[1].x = points[0].x + 10;
					if(points[1].x <= points[3].x)
						points[1].x = points[3].x + 10;
					if(points[1].y >= points[2].y)
						points[1].y = points[2].y- 10;
					if(points[1].y >= points[3].y)
						points[1].y = points[3].y- 10;
					;
					boundrayHd(points[1]);
					invalidate();
					break;
				case 2:
					points[2].x  +=  x - x_l;
					points[2].y  +=  y -y_l;
					if(points[2].x <= points[0].x)
						points[2].x = points[0].x +10 ;
					if(points[2].x <= points[3].x)
						points[2].x = points[3].x + 10;
					if(points[2].y <= points[0].y)
						points[2].y= points[0].y + 10;
					if(points[2].y <= points[1].y)
						points[2].y = points[1].y + 10;
					;
					boundrayHd(points[2]);
					invalidate();
					break;
				case 3:
					points[3].x +=   x - x_l;
					points[3].y +=  y - y_l;
					if(points[3].x >= points[1].x )
						points[3].x = points[1].x - 10;
					if(points[3].x >= points[2].x)
						points[3].x = points[2].x - 10;
					if(points[3].y <= points[0].y )
						points[3].y = points[0].y + 10;
					if(points[3].y <= points[1].y )
						points[3].y = points[1].y + 10;
					boundrayHd(points[3]);
					invalidate();
					break;
			}
		}
	}
	private int getNearestPoint(float mX, float mY) {
		double[] distance = new double[4];
		for (int i=0 ; i<points.length; i ++){
			distance[i]= getDistance(points[i], mX, mY);
		}
		// Strict comparisons: a tie for nearest matches no test and falls through to corner 3.
		if(distance[0]<distance[1]&&distance [0]<distance[2]&&distance[0]<distance[3])
			return 0;
		if(distance[1]<distance[0]&&distance [1]<distance[2]&&distance[1]<distance[3])
			return 1;
		if(distance[2]<distance[0]&&distance[2]<distance[1]&&distance [2]<distance[3])
			return 2;
		return 3;

	}
	/**
	 *
	 * @param myPoint
	 * @param x
	 * @param y
	 * @return the distance of the touch point to the corner .
	 */
	private double getDistance(MyPoint myPoint, float x, float y) {
		return Math.sqrt(Math.pow((myPoint.x - x), 2) + Math.pow((myPoint.y - y), 2));
	}
	/**
	 * Clamps a corner to 0..width and 0..height of the view.
	 */
	private void boundrayHd(MyPoint point){
		if(point.x > getWidth())
			point.x = getWidth();
		if(point.x <0)
			point.x = 0;
		if(point.y > getHeight())
			point.y = getHeight();
		if(point.y <0)
			point.y = 0;
	}
}
