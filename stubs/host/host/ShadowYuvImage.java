/*
 * The host's part: YuvImage.compressToJpeg, a native of Android's graphics that Robolectric lacks
 * (its stand-in returns false and writes nothing). Here an NV21 image (the format the app's
 * snapshots use) is turned into RGB and written as JPEG with the JDK's ImageIO. Registered in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
        if (real.getYuvFormat() != ImageFormat.NV21) return false;
        byte[] d = real.getYuvData();
        int w = real.getWidth(), h = real.getHeight();
        BufferedImage img = new BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = w * h + (y / 2) * w + (x / 2) * 2;
                int yy = (d[y * w + x] & 255) - 16, v = (d[c] & 255) - 128, u = (d[c + 1] & 255) - 128;
                int red = clamp((298 * yy + 409 * v + 128) >> 8);
                int green = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                int blue = clamp((298 * yy + 516 * u + 128) >> 8);
                img.setRGB(x - r.left, y - r.top, red << 16 | green << 8 | blue);
            }
        }
        ImageWriter wr = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            ImageWriteParam p = wr.getDefaultWriteParam();
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionQuality(quality / 100f);
            wr.setOutput(out);
            wr.write(null, new IIOImage(img, null, null), p);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            wr.dispose();
        }
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }
}
