/*
 * Loads an image from a path, returning null instead of failing when there is no such file.
 */
package www.glinkwin.com.glink.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

	/**
	 * The device's cover picture (its last snapshot), or null when the file is missing or is not an
	 * image.
	 */
	public static Bitmap getDeviceCover(String path) {
		// decodeFile also returns null when the file cannot be decoded.
		if (path == null || !new File(path).isFile()) return null;
		return BitmapFactory.decodeFile(path);
	}
}
