/*
 * Reports the screen width and height in pixels from a Context's display metrics, through a lazily
 * made instance that holds no state.
 */
package www.glinkwin.com.glink.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for sizing grid cells and sliders.
 */
public class FileController {
	private static FileController singleton = null;

	public static FileController getInstance() {
		// Not synchronized; since the instance has no fields, a second instance would return the
		// same values.
		if (singleton == null) singleton = new FileController();
		return singleton;
	}

	public int ScreenWidth(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int ScreenHeight(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
