/*
 * An indeterminate ProgressBar usable from XML layouts; the two-argument constructor is the one
 * layout inflation calls.
 */
package www.glinkwin.com.glink.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wait indicator of the video screens (an indeterminate ProgressBar). Only the type
 * is used (a field of MonitorAreaRealView that nothing sets).
 */
public class SYWWaitProgress extends ProgressBar {

	public SYWWaitProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
