/*
 * Lets a down press reach normal FrameLayout touch handling only when the background bitmap's
 * pixel under the finger is nonzero; presses on pixels of value 0 are declined.
 */
package www.glinkwin.com.glink.BleDoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 门控制面板，只响应背景图非透明区域的按下
 */

public class SmartDoorPanel extends FrameLayout {

    public SmartDoorPanel(Context context) {
        super(context);
    }

	DisplayMetrics dm;
	/**
	 * Returns the value truncated to int; no display metrics are applied.
	 */
	public static int px2dip(Context context, float pxValue){
		return (int)pxValue;
	}


	private int width = -1;
	private int height = -1;
	private Bitmap bitmap = null;
	public SmartDoorPanel(Context context , AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartDoorPanel(Context context , AttributeSet attrs , int defStyle) {
		super(context, attrs , defStyle);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}
		//背景为StateListDrawable，通过getCurrent()取当前状态的BitmapDrawable
		//再按位图与控件宽度的比例换算触点坐标
		int x,y;
		x = (int)event.getX();
		y = (int)event.getY();
		int pix;
		try {
			// Any exception here rejects the press, for example a background that is not a
			// StateListDrawable over a bitmap, or a touch at negative coordinates.
			Drawable drawable = ((StateListDrawable) getBackground()).getCurrent();
			bitmap = ((BitmapDrawable)drawable).getBitmap();
			if (bitmap == null){
				return false;
			}

			width = bitmap.getWidth();
			height = bitmap.getHeight();
			int w = getWidth();
			// Both axes use the width ratio: a 300-px-wide bitmap in a 600-px view maps touch
			// (100, 50) to pixel (50, 25).
			float xx = (float)width / w;
			x = (int) ((float)x * xx);
			y = (int) ((float)y * xx);
			if (x >= width){
				x = width - 1;
			}
			if (y >= height){
				y = height - 1;
			}
			pix = bitmap.getPixel(x, y);
			// Returning false on the down event declines the whole gesture, so its later events
			// don't reach this view.
			if (pix == 0){
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return super.onTouchEvent(event);
	}
	
	
}
