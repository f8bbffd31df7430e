/*
 * Adds two devices, saves a per-device value and a push message for one of them, and deletes that
 * one. It then runs deviceInit again to show the delete reached every store: the in-memory client
 * group, the stored device list, the message table and the saved values. The other device must
 * survive all of this.
 */
package www.glinkwin.com.glink.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ObveRa.ObveRa_2;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.FilePathManager;

/**
 * A deleted device is gone for good: the next deviceInit does not bring it back, and its messages
 * and saved values are gone with it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseDeleteTest {

    @Test
    public void deletedDeviceStaysOut() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        FilePathManager.initGlobalPath("SmartDoorBH");
        // With nouser true, deviceInit builds the group from the locally added list, not from an
        // account; DataBaseRestartTest exercises both paths.
        ObveRa_2.nouser = true;
        DataBase db = DataBase.getInstance();
        db.addDevice(app, "BH00000000000011", "Front", "pwd11");
        db.addDevice(app, "BH00000000000012", "Back", "pwd12");
        DataBase.saveDeviceValue(app, "BH00000000000011", "rotate", 180);
        db.pushMsgInsert("BH00000000000011", 1, 0, 0, 0, 1, 1700000000, 0, "ring", "a.jpg", "a.avi");

        db.deleteDevice(app, "BH00000000000011");
        SSUDPClientGroup group = SSUDPClientGroup.getInstance();
        assertNull(group.getDevice("BH00000000000011"));
        // Re-running deviceInit is what proves the stored row is gone: a device dropped only from
        // the group would be brought back here.
        db.deviceInit(app);
        assertNull(group.getDevice("BH00000000000011"));
        assertNotNull(group.getDevice("BH00000000000012"));
        assertTrue(db.getPushMsgList("BH00000000000011").isEmpty());
        // The 180 saved for this device before the delete must now read back as 0.
        assertEquals(0, DataBase.getDeviceValueInt(app, "BH00000000000011", "rotate"));
    }
}
