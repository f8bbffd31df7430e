/*
 * Packs and unpacks 16-, 32- and 64-bit integers in byte arrays at a given offset, mostly lowest
 * byte first, though byte2shortLittle takes the first byte as the high one. Each byte is masked to
 * its unsigned value before being shifted in, so sign bits never spread. No method checks bounds,
 * so start plus the width must fit the array.
 */
package www.glinkwin.com.glink.common;

public class JCType {

    /**
     * Example: bytes 0x34,0x12 give 0x1234; a second byte above 0x7F makes the short negative.
     */
    public static short byte2short(byte[] b, int start)
    {
        short n = 0;
        n |= (short)(b[1+start] & 0xff);
        n <<= 8;
        n |= (short)(b[0+start] & 0xff);
        return n;
    }

    /**
     * Drops the top bit of the second byte, so the result always lies in 0..32767.
     */
    public static short byte15bit2short(byte[] b, int start)
    {
        short n = 0;
        n |= (short)(b[1+start] & 0x7f);
        n <<= 8;
        n |= (short)(b[0+start] & 0xff);
        return n;
    }

    /**
     * Bytes 0x12,0x34 give 0x1234.
     */
    public static short byte2shortLittle(byte[] b, int start)
    {
        short n = 0;
        n |= (short)(b[0+start] & 0xff);
        n <<= 8;
        n |= (short)(b[1+start] & 0xff);
        return n;
    }

    public static void short2byte(short n, byte[] b, int start)
    {
        b[0+start] = (byte)(n & 0xff);
        b[1+start] = (byte)((n >> 8) & 0xff);
    }

    public static void int2byte(int n, byte[] b, int start)
    {
        b[0+start] = (byte)(n & 0xff);
        b[1+start] = (byte)((n >> 8) & 0xff);
        b[2+start] = (byte)((n >> 16) & 0xff);
        b[3+start] = (byte)((n >> 24) & 0xff);
    }

    /**
     * Widening to long keeps the value unsigned: four 0xFF bytes give 4294967295, not -1.
     */
    public static long byte2uint2long(byte[] b, int start)
    {
        long n = 0;
        n |= (long)(ubyteToInt((byte) b[3+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[2+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[1+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[0+start]));
        return n;
    }

    /**
     * The fourth byte fills the sign bit, so values with it above 0x7F come out negative.
     */
    public static int byte2int(byte[] b, int start)
    {
        int n = 0;
        n |= (int)(ubyteToInt((byte) b[3+start]));
        n <<= 8;
        n |= (int)(ubyteToInt((byte) b[2+start]));
        n <<= 8;
        n |= (int)(ubyteToInt((byte) b[1+start]));
        n <<= 8;
        n |= (int)(ubyteToInt((byte) b[0+start]));
        return n;
    }

    /**
     * Keeps the low 31 bits and adds 2^31 back when the sign bit was set, so -1 becomes
     * 4294967295.
     */
    public static long uint2ulong(int in)
    {
        long out = 0;
        out = in & 0x7fffffff;
        if(in<0) out= out+ 0x80000000L;
        return out;
    }

    /**
     * The eighth byte fills the sign bit of the long.
     */
    public static long byte2long(byte[] b, int start)
    {
        long n = 0;
        n |= (long)(ubyteToInt((byte) b[7+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[6+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[5+start]));
        n <<= 8;
        n |= (long)(ubyteToInt(b[4+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[3+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[2+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[1+start]));
        n <<= 8;
        n |= (long)(ubyteToInt((byte) b[0+start]));
        return n;
    }

    /**
     * Equal to b & 0xff; for example -1 gives 127 + 128 = 255.
     */
    public static int ubyteToInt(byte b) {
        int i = b & 0x7f;
        i = (b < 0) ? i+128 : i;
        return i;
    }
}
