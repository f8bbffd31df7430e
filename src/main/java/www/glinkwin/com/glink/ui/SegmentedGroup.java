/*
 * Restyles the RadioGroup's children as joined segments. updateBackground gives each child a
 * StateListDrawable of two GradientDrawables, both outlined in the tint: filled with it when
 * checked and white otherwise. Only the group's outer corners are rounded. Radius and stroke are
 * fixed in pixels at construction from the screen density.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as one segmented control: the buttons touch, the first and last have
 * rounded outer corners, and the checked one is filled with the title colour.
 */
public class SegmentedGroup extends RadioGroup {
	private final float radius;
	private final int stroke;

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		radius = 5 * dp;
		// With density 0.75 the cast gives 0, so the stroke is held to at least 1 px; at density 3
		// the radius is 15 px and the stroke 3 px.
		stroke = Math.max(1, (int) dp);
	}

	private GradientDrawable segment(int fill, int tint, float[] radii) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(fill);
		d.setStroke(stroke, tint);
		d.setCornerRadii(radii);
		return d;
	}

	/** Redraws every button for its place in the row; call after adding or removing one. */
	public void updateBackground() {
		// OR-ing in 0xff000000 makes the colour opaque whatever alpha bits nTitleColor holds.
		int tint = 0xff000000 | ObveRa_2.nTitleColor;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			float l = i == 0 ? radius : 0;
			float r = i == count - 1 ? radius : 0;
			// setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and
			// bottom-left. Across, the first child rounds its left corners and the last its right;
			// down, the first rounds the top and the last the bottom. A lone child rounds all
			// four.
			float[] radii = getOrientation() == HORIZONTAL
					? new float[]{l, l, r, r, r, r, l, l}
					: new float[]{l, l, l, l, r, r, r, r};
			StateListDrawable bg = new StateListDrawable();
			// The checked state is added first because StateListDrawable takes the first match and
			// the empty set matches every state.
			bg.addState(new int[]{android.R.attr.state_checked}, segment(tint, tint, radii));
			bg.addState(new int[]{}, segment(Color.WHITE, tint, radii));
			child.setBackground(bg);
			if (child instanceof RadioButton) {
				RadioButton rb = (RadioButton) child;
				// Removing the radio circle leaves the background and text colour as the only
				// signs of selection.
				rb.setButtonDrawable(null);
				rb.setTextColor(new ColorStateList(
						new int[][]{{android.R.attr.state_checked}, {}},
						new int[]{Color.WHITE, tint}));
			}
		}
	}
}
