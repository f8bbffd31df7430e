/*
 * Drives LINKCRAFT's relay switch screens for the door against the devices from peers. It covers
 * recording from the live view, the settings and timer screens, saving them to the device, and
 * pressing the switch. Each test resets peers and statics and sets the brand before a Host and
 * VScreens are built. tearDown puts the brand back and clears the door's saved remotes, so the
 * tests can run in any order. The helpers wrap the tap, wait and look-up steps that the settings
 * flow repeats.
 */
package www.VlinkApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ObveRa.ObveRa_2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.Start;
import peers.Device;
import peers.Devices;
import peers.Peers;
import peers.VLinkRemotes;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.LinkCraftSwitchSeting;
import www.glinkwin.com.glink.ui.LinkCraftSwitchTimer;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

/** LINKCRAFT's relay switch on the V door: settings and timers saved to the device, the switch, its status, recording. */
@RunWith(RobolectricTestRunner.class)
public class LinkCraftSwitchTest {
    private Host host;
    private VScreens s;
    /**
     * The door device for the cid VScreens opens; its remotes, sent keys and switch state are what
     * the assertions read.
     */
    private final Device door = Devices.byCid(VScreens.DOOR);

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        // The brand is a static global read by the screens, so it must be set before Host and
        // VScreens build anything.
        ObveRa_2.type = ObveRa_2.LINKCRAFT;
        host = new Host();
        s = new VScreens(host);
    }

    @After
    public void tearDown() {
        // Restores the default brand, since the static field would otherwise carry into later
        // tests.
        ObveRa_2.type = ObveRa_2.SMARTDOOR;
        VLinkRemotes.reset(door);
    }

    /**
     * Reads the checked state of a radio button or toggle found by its id name.
     */
    private boolean checked(String id) {
        return ((Checkable) host.find(id)).isChecked();
    }

    /**
     * Finds view id inside the k-th row of the timer table, so row 0 is the first job listed.
     */
    private View row(int k, int id) {
        return ((ViewGroup) host.find("tableNew")).getChildAt(k).findViewById(id);
    }

    /**
     * Adds one timer job: opens the timer screen, sets the time, taps any weekday or toggle
     * buttons given, saves, and waits until the settings screen is back on top.
     */
    private void addTimer(int hour, int minute, String... tap) {
        host.tap("add");
        s.waitFor(LinkCraftSwitchTimer.class);
        TimePicker p = (TimePicker) host.find("timePicker");
        p.setHour(hour);
        p.setMinute(minute);
        for (String t : tap) host.tap(t);
        host.tap("buttonSave");
        s.waitFor(LinkCraftSwitchSeting.class);
    }

    private void openSettings() {
        // The click button only turns visible once the screen has reached relay mode, which can
        // take up to 6 s.
        assertTrue(s.until(() -> host.find("imageButtonClick").getVisibility() == View.VISIBLE, 6000));   // relay mode
        host.tap("imageButtonClick");
        s.waitFor(LinkCraftSwitchSeting.class);
        // The title shows the selected remote's name; waiting for it makes sure the settings were
        // read from the device before anything is asserted.
        assertTrue(s.until(() -> "Remote 106".equals(((TextView) host.find("titleName")).getText().toString()), 4000));
    }

    @Test
    public void theSwitchOfAFreshDoorWorks() throws Exception {
        host.start();
        s.openDoor(VRealViewLinkCraftTX433.class);
        assertTrue(s.until(() -> host.find("imageButtonClick").getVisibility() == View.VISIBLE, 6000));   // relay mode
        host.tap("doorpanel_ctrl");                     // no remote saved yet: on/off mode
        // The switch state held by the door, not the button, shows that the press reached the
        // device.
        assertTrue(s.until(() -> VLinkRemotes.switchOn(door), 2000));
    }

    @Test
    public void relaySwitchSettingsTimersAndStatus() throws Exception {
        host.start();
        s.openDoor(VRealViewLinkCraftTX433.class);
        assertTrue(s.showsClip());

        File dir = new File(FilePathManager.getCamVideoPath(VScreens.DOOR));
        host.tap("imageButtonRecord");
        host.waitMs(1500);
        host.tap("imageButtonRecord");
        // Only .avi files are counted, so one start and stop must leave exactly one recording.
        File[] avi = dir.listFiles((f, n) -> n.endsWith(".avi"));
        assertEquals(1, avi.length);
        assertTrue(avi[0].length() > 512 + 10000);   // the header, then the frames

        openSettings();
        // With no settings saved yet, the form opens in on/off mode.
        assertTrue(checked("radioButtonSwitchOnOFF"));   // nothing saved yet
        // Job 0 runs at 10:15 on weekdays 1 and 3, with the toggle tapped so its status is On; job
        // 1 runs at 7:00 with the defaults.
        addTimer(10, 15, "week1", "week3", "toggleButton");
        addTimer(7, 0);
        host.tap("add");
        s.waitFor(LinkCraftSwitchTimer.class);
        host.back();                                   // Back adds no job
        s.waitFor(LinkCraftSwitchSeting.class);
        assertEquals(2, ((ViewGroup) host.find("tableNew")).getChildCount());
        assertEquals("10:15", ((TextView) row(0, www.doorway.com.doorway.R.id.textDate)).getText().toString());
        assertEquals(" On ", ((TextView) row(0, www.doorway.com.doorway.R.id.textOnOff)).getText().toString());
        row(0, 8952166).performClick();                 // job 0 disabled
        host.tap("edit");
        row(1, 8952201).performClick();                 // job 1 deleted
        host.type("editTextms", "");
        host.tap("radioButtonSwitchClick");              // an empty delay is taken as 10 ms
        // A 5 ms delay is below the click-mode minimum, so the saved value asserted below is 10.
        host.type("editTextms", "5");
        host.tap("buttonSaves");
        // Saving is only complete when the device's answer closes the settings, so the remotes are
        // read after this wait.
        s.waitFor(VRealViewLinkCraftTX433.class);       // the device's RFAdd answer closes the settings

        VLinkRemotes.Remote r = VLinkRemotes.remotes(door).get(0);
        assertEquals(10, (int) r.switchDelay);          // click mode: at least 10 ms
        assertEquals(1, r.jobs.length());
        JSONObject job = r.jobs.getJSONObject(0);
        // TMS is minutes of the day: 10 * 60 + 15 = 615.
        assertEquals(615, job.getInt("TMS"));
        // One bit per weekday starting at bit 0, so week1 | week3 = 1 | 4 = 5.
        assertEquals(5, job.getInt("WeekMask"));
        assertEquals("On", job.getString("Status"));
        // The job's row switch was turned off before saving, so Enable is 0.
        assertEquals(0, job.getInt("Enable"));

        openSettings();                                 // the next read shows what was saved
        assertTrue(checked("radioButtonSwitchClick"));
        // The field shows the raised 10, not the 5 that was typed.
        assertEquals("10", ((TextView) host.find("editTextms")).getText().toString());
        assertEquals(1, ((ViewGroup) host.find("tableNew")).getChildCount());
        assertFalse(((Checkable) row(0, 8952166)).isChecked());
        host.tap("radioButtonSwitchOnOFF");
        host.tap("buttonSaves");
        s.waitFor(VRealViewLinkCraftTX433.class);
        // Back in on/off mode, the saved delay becomes 0.
        assertEquals(0, (int) VLinkRemotes.remotes(door).get(0).switchDelay);

        assertTrue(s.until(() -> host.find("imageButtonClick").getVisibility() == View.VISIBLE, 6000));
        // The count of sent keys before the taps marks where this test's first press lands in the
        // list.
        int sent = VLinkRemotes.sent(door).size();
        host.tap("doorpanel_ctrl");                     // on/off mode: on, then off, then on
        assertTrue(s.until(() -> VLinkRemotes.switchOn(door), 2000));
        host.tap("doorpanel_ctrl");
        assertTrue(s.until(() -> !VLinkRemotes.switchOn(door), 2000));
        host.tap("doorpanel_ctrl");
        assertTrue(s.until(() -> VLinkRemotes.switchOn(door), 2000));
        // Of the three presses, only the first, at index sent, is checked for its key.
        assertEquals(4, VLinkRemotes.sent(door).get(sent).key);   // remote 0: UP

        host.tap("imageButtonExit");
        // Reopening through the grid tile starts a new screen, so the switch state it shows must
        // come from polling the device.
        s.waitFor(SmartDoorMainActivity.class);
        ((ViewGroup) host.find("camGridView")).getChildAt(0).findViewById(www.doorway.com.doorway.R.id.image_backgroud).performClick();
        s.waitFor(VRealViewLinkCraftTX433.class);
        assertTrue(s.until(() -> host.find("doorpanel_ctrl").isSelected(), 4000));   // the switch status polled: on
    }
}
