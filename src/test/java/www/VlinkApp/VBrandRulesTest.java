/*
 * Checks two brand rules outside the full live-view flow. CALIMET's single control button sends a
 * key chosen by the selected remote's position. LinkCraftSwitchTimer's saved job carries the
 * fields the relay settings store. The Calimet test builds its own Host and VScreens after
 * resetting peers and statics, the timer test only builds the timer activity, and tearDown resets
 * both.
 */
package www.VlinkApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ObveRa.ObveRa_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.TimePicker;

import host.Host;
import host.Start;
import peers.Device;
import peers.Devices;
import peers.Peers;
import peers.VLinkRemotes;
import www.glinkwin.com.glink.ui.LinkCraftSwitchTimer;
import www.vscomm.net.vlink.VLinkParam;

/** Rules the brand V screens rest on: Calimet's one button keyed by the remote's index, LinkCraft's timer job. */
@RunWith(RobolectricTestRunner.class)
public class VBrandRulesTest {

    @After
    public void tearDown() {
        // Runs after both tests, so the static brand and the door's remotes are reset even though
        // timerJobJson changes neither.
        ObveRa_2.type = ObveRa_2.SMARTDOOR;
        VLinkRemotes.reset(Devices.byCid(VScreens.DOOR));
    }

    /** Remotes 0..3 open, stop, close, lock; no fifth remote can be added. */
    @Test
    public void calimetKeyByRemoteIndex() throws Exception {
        Peers.start();
        Start.resetStatics();
        ObveRa_2.type = ObveRa_2.CALIMET;
        Host host = new Host();
        VScreens s = new VScreens(host);
        Device door = Devices.byCid(VScreens.DOOR);
        host.start();
        s.openDoor(VRealViewCalimetTX433.class);
        assertTrue(s.until(() -> host.find("Remote 106") != null, 4000));
        // Three more remotes bring the list to four.
        for (String n : new String[] {"B", "C", "D"}) {
            host.tap("imageButtonAdd");
            s.dialogEdit().setText(n);
            host.dialog(1);
        }
        assertTrue(s.until(() -> VLinkRemotes.remotes(door).size() == 4, 2000));
        host.tap("imageButtonAdd");
        // With four remotes, the add button opens no dialog, so a fifth cannot be added.
        assertEquals(null, host.dialog());
        String[] names = {"Remote 106", "B", "C", "D"};
        // The same button sends 4 for remote 0, 2 for remote 1, 1 for remote 2 and 8 for remote 3.
        int[] keys = {4, 2, 1, 8};
        int sent = VLinkRemotes.sent(door).size();
        for (int i = 0; i < 4; i++) {
            host.tap(names[i]);
            host.tap("doorpanel_ctrl");
            // The i-th press lands at sent + i in the sent list.
            int at = sent + i;
            assertTrue(s.until(() -> VLinkRemotes.sent(door).size() > at, 2000));
            assertEquals(names[i], VLinkRemotes.sent(door).get(at).remote.name);
            assertEquals(keys[i], VLinkRemotes.sent(door).get(at).key);
        }
    }

    /** The job LinkCraftSwitchTimer hands back: minutes of the day, a bit per weekday, On/Off, enabled; a date without weekdays. */
    @Test
    public void timerJobJson() throws Exception {
        JSONObject weekly = timer(true, 21, 30, www.doorway.com.doorway.R.id.week2, www.doorway.com.doorway.R.id.week7);
        assertEquals(21 * 60 + 30, weekly.getInt("TMS"));
        // week2 and week7 set bits 1 and 6: 2 | 64 = 66.
        assertEquals(2 | 64, weekly.getInt("WeekMask"));
        assertEquals("Off", weekly.getString("Status"));
        assertEquals(1, weekly.getInt("Enable"));
        assertFalse(weekly.has("Date"));

        // Taken before the one-shot job is saved, so its Date must fall within 2 s of this value.
        long now = System.currentTimeMillis() / 1000;
        // Clicking week4 twice leaves no day set, so the job is one-shot, with WeekMask 0 and a
        // Date instead.
        JSONObject once = timer(false, 6, 5, www.doorway.com.doorway.R.id.week4, www.doorway.com.doorway.R.id.week4);   // picked, unpicked
        assertEquals(0, once.getInt("WeekMask"));
        assertEquals("On", once.getString("Status"));
        assertEquals(now, once.getLong("Date"), 2);
    }

    /**
     * Builds a fresh timer activity, sets the time and clicks each given day. It taps the toggle
     * only when off is false, which turns Status to On. It then saves and pops the job from the
     * result intent.
     */
    private JSONObject timer(boolean off, int hour, int minute, int... days) {
        ActivityController<LinkCraftSwitchTimer> c = Robolectric.buildActivity(LinkCraftSwitchTimer.class).setup();
        LinkCraftSwitchTimer t = c.get();
        ((TimePicker) t.findViewById(www.doorway.com.doorway.R.id.timePicker)).setHour(hour);
        ((TimePicker) t.findViewById(www.doorway.com.doorway.R.id.timePicker)).setMinute(minute);
        for (int d : days) t.findViewById(d).performClick();
        if (!off) t.findViewById(www.doorway.com.doorway.R.id.toggleButton).performClick();
        t.findViewById(www.doorway.com.doorway.R.id.buttonSave).performClick();
        // The activity must finish with result code 0 and still attach the job.
        assertEquals(0, shadowOf(t).getResultCode());
        return (JSONObject) VLinkParam.popParam(shadowOf(t).getResultIntent());
    }
}
