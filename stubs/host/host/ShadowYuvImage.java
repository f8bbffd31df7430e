/*
 * The host's part: Robolectric has no YuvImage natives (compressToJpeg wrote nothing), so this
 * shadow does what the phone does: the NV21 picture (the only format the app hands it) to RGB, by
 * the BT.601 limited-range formulas, and JPEG through Bitmap.compress. Registered for every run
 * and test in src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import java.io.OutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
        // A rectangle not inside the image gives false in this stub, unlike Android, which throws
        // IllegalArgumentException; Android also compresses YUY2 images, which get false here.
        if (real.getYuvFormat() != ImageFormat.NV21 || r.isEmpty() || r.left < 0 || r.top < 0
                || r.right > real.getWidth() || r.bottom > real.getHeight()) return false;
        byte[] d = real.getYuvData();
        int w = real.getWidth(), h = real.getHeight(), ys = real.getStrides()[0], cs = real.getStrides()[1];
        int[] argb = new int[r.width() * r.height()];
        for (int y = r.top, i = 0; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++, i++) {
                int c = ys * h + (y / 2) * cs + (x & ~1);
                int l = 1192 * Math.max(0, (d[y * ys + x] & 255) - 16), v = (d[c] & 255) - 128, u = (d[c + 1] & 255) - 128;
                int red = clamp(l + 1634 * v), green = clamp(l - 833 * v - 400 * u), blue = clamp(l + 2066 * u);
                argb[i] = 0xFF000000 | red << 16 | green << 8 | blue;
            }
        }
        return Bitmap.createBitmap(argb, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v >> 10));
    }
}
