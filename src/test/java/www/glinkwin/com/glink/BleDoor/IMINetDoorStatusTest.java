/*
 * Builds IMINetDoor with a VDevice passed through VLinkParam, calling only create(). It then feeds
 * codes to updateDoorStatus, updateAlarmStatus and updateErrorStatus and reads the three labels.
 * The edges of each mapped range are checked; codes just outside the ranges are then sent after
 * code 57, and the label must still show 57's text. Alarm and error codes follow the same rule: a
 * later unmapped code leaves the earlier text.
 */
package www.glinkwin.com.glink.BleDoor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.vscomm.net.vlink.VLinkParam;

/** The gateway's status codes as IMINetDoor shows them: 11-24, 31-40 and 51-57 have texts, others leave the label. */
@RunWith(RobolectricTestRunner.class)
public class IMINetDoorStatusTest {

    @Test
    public void statusCodesMapToTheirTextsAndOthersLeaveTheLabel() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, IMINetDoor.class);
        VLinkParam.pushParam(i, new VDevice(app, "IMA0000000000108", "gate0108", "Gateway", "0123456789abcdef", 0, ""));
        IMINetDoor door = Robolectric.buildActivity(IMINetDoor.class, i).create().get();
        TextView sts = door.findViewById(R.id.textViewDoorSts);
        TextView alarm = door.findViewById(R.id.textViewBattSts);
        TextView error = door.findViewById(R.id.textViewACPower);

        // Pairs of a code and its string: the first and last code of each mapped range.
        int[][] mapped = {{11, R.string.str_door_sts_code_11}, {24, R.string.str_door_sts_code_24},
                {31, R.string.str_door_sts_code_31}, {40, R.string.str_door_sts_code_40},
                {51, R.string.str_door_sts_code_51}, {57, R.string.str_door_sts_code_57}};
        for (int[] m : mapped) {
            door.updateDoorStatus(m[0]);
            assertEquals(app.getString(m[1]), sts.getText().toString());
        }
        // Each code sits one step outside a range edge, e.g. 10 and 25 around 11-24; none may
        // change the label.
        for (int code : new int[] {0, 10, 25, 30, 41, 50, 58}) door.updateDoorStatus(code);
        assertEquals(app.getString(R.string.str_door_sts_code_57), sts.getText().toString());

        door.updateAlarmStatus(33);
        // 0 is unmapped, so the alarm label keeps code 33's text.
        door.updateAlarmStatus(0);
        assertEquals(app.getString(R.string.str_door_sts_code_33), alarm.getText().toString());
        door.updateErrorStatus(52);
        // 60 is unmapped, so the error label keeps code 52's text.
        door.updateErrorStatus(60);
        assertEquals(app.getString(R.string.str_door_sts_code_52), error.getText().toString());
    }
}
