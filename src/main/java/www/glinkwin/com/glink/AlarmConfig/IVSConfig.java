/*
 * Keeps the watched area's four corners as Points and as their 32-byte image in buffer.
 * member2byte writes the points into buffer, and byte2member reads them back into the same Point
 * objects.
 */
package www.glinkwin.com.glink.AlarmConfig;

import android.graphics.Point;

import java.util.ArrayList;

import www.glinkwin.com.glink.common.JCType;

/**
 * The header of the device's rtmsg.cfg: the four corners of the watched area (ivs_region), in
 * 1280-wide video coordinates, as int32 x, y pairs, little-endian. AlarmRule records follow it.
 */
public class IVSConfig {
	public static final int POINTS = 4;
	public static final int SIZE = POINTS * 8;

	public ArrayList<Point> ivs_region = new ArrayList<>();
	public byte[] buffer = new byte[SIZE];

	/** The whole 1280x720 picture. */
	public IVSConfig() {
		ivs_region.add(new Point(0, 0));
		ivs_region.add(new Point(1280, 0));
		ivs_region.add(new Point(1280, 720));
		ivs_region.add(new Point(0, 720));
		member2byte();
	}

	public void member2byte() {
		for (int i = 0; i < POINTS; i++) {
			// Point i takes 8 bytes. For example, point 2 has x at offset 16 and y at offset 20.
			JCType.int2byte(ivs_region.get(i).x, buffer, i * 8);
			JCType.int2byte(ivs_region.get(i).y, buffer, i * 8 + 4);
		}
	}

	/** Sets the points in place: MonitorAreaRealView holds on to this same list. */
	public void byte2member() {
		for (int i = 0; i < POINTS; i++) {
			// Needs four Points already in the list, which the constructor always provides.
			ivs_region.get(i).set(JCType.byte2int(buffer, i * 8), JCType.byte2int(buffer, i * 8 + 4));
		}
	}
}
