/*
 * Draws one line of text centred on an ImageButton after the image itself. The text size is
 * recomputed from the current height at each draw, so the label scales with the button. Each
 * setter stores its value and invalidates to force a redraw.
 */
package www.glinkwin.com.glink.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton with a label drawn centred over its image, in the colour of setColor and at a
 * text size that is a share of the button's height (setTextSizePercent).
 */
public class SYWImageButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	private float textSizePercent = 0.35f;

	public SYWImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setTextSizePercent(float percent) {
		textSizePercent = percent;
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A share of the height: 0.35 of a 100 px button gives 35 px text.
		paint.setTextSize(getHeight() * textSizePercent);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline that centres the glyph box: ascent is negative, so with height 100, ascent
		// -32 and descent 8, y = 50 - (-24)/2 = 62.
		float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, getWidth() / 2f, y, paint);
	}
}
