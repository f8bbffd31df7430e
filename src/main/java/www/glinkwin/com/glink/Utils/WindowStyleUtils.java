/*
 * Sets an activity window's status bar colour, and optionally its navigation bar colour, from a
 * colour string.
 */
package www.glinkwin.com.glink.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * System bar colours of a screen. Touches only the Window's flags and colours, so it may run
 * before or after setContentView.
 */
public class WindowStyleUtils {

	/**
	 * Tints the status bar with colour ("#rrggbb" or "#aarrggbb"); withNavigationBar tints the
	 * navigation bar too.
	 */
	public static void setWindowStyle(Activity activity, boolean withNavigationBar, String colour) {
		// parseColor throws IllegalArgumentException for a string it cannot read, before the
		// window is changed.
		int color = Color.parseColor(colour);
		Window window = activity.getWindow();
		// The translucent flag must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, or the bar
		// colour set next is not drawn.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		if (withNavigationBar) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.setNavigationBarColor(color);
		}
	}
}
