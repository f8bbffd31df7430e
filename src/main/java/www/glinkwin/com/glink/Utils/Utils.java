/*
 * Computes a 16-bit CRC checksum over a range of a byte array.
 */
package www.glinkwin.com.glink.Utils;

public class Utils {

	/**
	 * CRC-16/MODBUS (polynomial 0xA001 reflected, initial value 0xFFFF) of len bytes from off.
	 */
	public static short crc16(byte[] buf, int off, int len) {
		int crc = 0xFFFF;
		for (int i = off; i < off + len; i++) {
			crc ^= buf[i] & 0xFF;
			for (int b = 0; b < 8; b++) {
				if ((crc & 1) != 0) crc = (crc >>> 1) ^ 0xA001;
				else crc >>>= 1;
			}
		}
		// The cast keeps the low 16 bits, so a value of 0x8000 or more comes back negative; use &
		// 0xFFFF to read it unsigned.
		return (short) crc;
	}
}
