/*
 * Re-exposes the inherited little-endian byte helpers in this package and adds one alias that
 * reads four bytes as an unsigned value held in a long.
 */
package www.vscomm.net.common;

/**
 * The little-endian helpers of www.glinkwin.com.glink.common.JCType, which the glink code keeps
 * using under its own name, plus the one the vscomm code also reads.
 */
public class JCType extends www.glinkwin.com.glink.common.JCType {

    /* four little-endian bytes as an unsigned value */
    public static long byte2ulong(byte[] b, int start) {
        return byte2uint2long(b, start);
    }
}
