/*
 * Covers both sources deviceInit fills SSUDPClientGroup from. With ObveRa_2.nouser false it takes
 * the owned and shared devices of the account set on UsrMgr; with it true it takes the locally
 * added list. Between passes, restart() empties the group the way a new process would find it.
 * Values changed through updateDevice (msgid, rotation) must come back on the next deviceInit.
 */
package www.glinkwin.com.glink.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ObveRa.ObveRa_2;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.google.protobuf.ByteString;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.VlinkApp.VDevice;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.Account;
import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.Device;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/**
 * Device rows outlive the process: after the group is emptied (a restart), deviceInit brings the
 * devices back with their saved msgid and rotation, from the account or from the local list.
 * "BH" ids: door devices whose clients start no network threads.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseRestartTest {

    /**
     * The Account and Device message fields used here take bytes, so plain strings go in as UTF-8
     * ByteStrings.
     */
    private static ByteString b(String s) { return ByteString.copyFromUtf8(s); }

    private static void restart(SSUDPClientGroup group) {
        // The loop walks a copy of the key set, so removeDevice can change vDeviceHashMap without
        // breaking the iteration.
        for (String cid : new ArrayList<>(group.vDeviceHashMap.keySet())) group.removeDevice(cid);
    }

    @Test
    public void devicesComeBackWithSavedMsgidAndRotation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        FilePathManager.initGlobalPath("SmartDoorBH");
        DataBase db = DataBase.getInstance();

        // nouser false makes deviceInit read the account, which therefore has to be set on UsrMgr
        // before the call.
        ObveRa_2.nouser = false;
        UsrMgr.getInstance(app).setAccount(Account.newBuilder()
                .addOwnDev(Device.newBuilder().setCid(b("BH00000000000001")).setDevName(b("Front")).setP2PPwd(b("pwd01")))
                .addShareDev(Device.newBuilder().setCid(b("BH00000000000002")).setDevName(b("Back")).setP2PPwd(b("pwd02"))
                        .setCustomer(b("alice@example.com")))
                .build().toByteArray(), "me@example.com", "secret");
        db.deviceInit(app);
        db.updateDevice("BH00000000000001", "msgid=7");
        // The column named routate here is what comes back as device.rotate after the restart.
        db.updateDevice("BH00000000000001", "routate=1");

        SSUDPClientGroup group = SSUDPClientGroup.getInstance();
        restart(group);
        db.deviceInit(app);
        assertEquals(2, group.size());
        VDevice front = group.getDevice("BH00000000000001");
        assertEquals(7, front.device.localMsgid);
        assertEquals(1, front.device.rotate);
        // The owned device comes back unshared; the shared one keeps its shared flag and customer.
        assertFalse(front.device.shared);
        VDevice back = group.getDevice("BH00000000000002");
        assertTrue(back.device.shared);
        assertEquals("alice@example.com", back.device.customer);
        // deviceInit also creates each device's photo folder.
        assertTrue(new File(FilePathManager.getCamPhotoPath("BH00000000000001")).isDirectory());

        // After switching to nouser true, the account's devices must not reappear. Only the device
        // added locally is expected, with the msgid 4 stored for it.
        ObveRa_2.nouser = true;
        db.addDevice(app, "BH00000000000003", "Gate", "pwd03");
        db.updateDevice("BH00000000000003", "msgid=4");
        restart(group);
        db.deviceInit(app);
        assertEquals(1, group.size());
        assertNull(group.getDevice("BH00000000000001"));
        assertEquals("Gate", group.getDevice("BH00000000000003").device.name);
        assertEquals(4, group.getDevice("BH00000000000003").device.localMsgid);
    }
}
