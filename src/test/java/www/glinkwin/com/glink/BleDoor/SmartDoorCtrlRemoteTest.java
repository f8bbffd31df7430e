/*
 * RemoteMakeCommand writes AA 00 index cmd crc into the buffer, returns 5 and moves the static
 * gdoor_index on by one per call. The test sets gdoor_index directly, checks one whole frame, and
 * checks that the index runs past 0x7F to 0x80 without wrapping.
 */
package www.glinkwin.com.glink.BleDoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The door command frame the live door screens send on tag 0x80: AA 00 idx cmd crc8(bytes 1..3). */
public class SmartDoorCtrlRemoteTest {

    @Test
    public void frameCarriesIndexCommandAndCrcAndTheIndexMovesOn() {
        byte[] b = new byte[16];
        SmartDoorCtrl.gdoor_index = 5;
        // Index 5 and DOOR_CMD_OPEN give the frame checked on the next line.
        assertEquals(5, SmartDoorCtrl.RemoteMakeCommand(SmartDoorCtrl.DOOR_CMD_OPEN, b));
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 5, 4, 0x03}, java.util.Arrays.copyOf(b, 5));
        SmartDoorCtrl.RemoteMakeCommand((byte) 0x82, b);   // the status read, next index
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 6, (byte) 0x82}, java.util.Arrays.copyOf(b, 4));
        SmartDoorCtrl.gdoor_index = 0x7F;
        SmartDoorCtrl.RemoteMakeCommand(SmartDoorCtrl.DOOR_CMD_LOCK, b);
        // The CRC of the lock command sent at index 0x7F.
        assertEquals((byte) 0xBD, b[4]);
        SmartDoorCtrl.RemoteMakeCommand((byte) 0x82, b);   // past 0x7F the index goes on through 0x80
        assertEquals((byte) 0x80, b[2]);
    }
}
