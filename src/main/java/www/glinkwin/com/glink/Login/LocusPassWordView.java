/*
 * Draws the pattern grid and records which points a drag passes over. onTouchEvent builds the
 * ordered selection and hands it to the listener on release. onDraw paints the selection, in red
 * once markError is called. clearRunnable wipes the selection after a short delay, and a new touch
 * cancels that pending wipe.
 */
package www.glinkwin.com.glink.Login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 lock pattern. The finger joins points; on release the pattern, the indexes 0..8 of the
 * points in order (row by row, e.g. "0125"), goes to the OnCompleteListener. The pattern stored by
 * SetLockPattern is the preferences file "USERINFO", key "password".
 */
public class LocusPassWordView extends View {

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	private OnCompleteListener listener;
	/**
	 * Point indexes in the order they were joined. Each point appears only once.
	 */
	private final ArrayList<Integer> selected = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX, touchY;
	private boolean touching = false;
	private boolean error = false;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			error = false;
			invalidate();
		}
	};

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener l) {
		listener = l;
	}

	/** True when password equals the stored pattern (none stored: false). */
	public boolean verifyPassword(String password) {
		String stored = getContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("password", "");
		return stored.length() > 0 && stored.equals(password);
	}

	/** Shows the last pattern in red for a second, then clears it. */
	public void markError() {
		error = true;
		invalidate();
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, 1000);
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cx(int i) {
		// The 3x3 grid is a centred square. For example, a 900x1200 view has cell 300 and offsets
		// 0 and 150, so point 4 is at (450, 600).
		return (getWidth() - 3 * cell()) / 2 + (i % 3 + 0.5f) * cell();
	}

	private float cy(int i) {
		return (getHeight() - 3 * cell()) / 2 + (i / 3 + 0.5f) * cell();
	}

	private int hit(float x, float y) {
		// The touch radius is cell / 3, which is 100 in that example, wider than the drawn ring of
		// cell / 6.
		float r = cell() / 3;
		for (int i = 0; i < 9; i++) {
			if (Math.hypot(x - cx(i), y - cy(i)) < r) return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(clearRunnable);
				selected.clear();
				error = false;
				touching = true;
				// fall through: the first point may be under the finger
			case MotionEvent.ACTION_MOVE:
				int p = hit(touchX, touchY);
				// Only a point under the finger is added. A point the line passes over without
				// touching stays unselected.
				if (p >= 0 && !selected.contains(p)) selected.add(p);
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				if (selected.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i : selected) sb.append(i);
					if (listener != null) listener.onComplete(sb.toString());
					// The listener runs first. If it called markError, that call's 1 s clear
					// stands, and the 300 ms one is not posted.
					if (!error) postDelayed(clearRunnable, 300);
				}
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int on = error ? Color.RED : Color.rgb(57, 157, 250);
		float r = cell() / 6;
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < 9; i++) {
			paint.setColor(selected.contains(i) ? on : Color.GRAY);
			canvas.drawCircle(cx(i), cy(i), r, paint);
		}
		paint.setColor(on);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(cx(selected.get(i - 1)), cy(selected.get(i - 1)), cx(selected.get(i)), cy(selected.get(i)), paint);
		}
		// While the finger is down, a line follows it from the last joined point.
		if (touching && selected.size() > 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i : selected) canvas.drawCircle(cx(i), cy(i), r / 3, paint);
	}
}
