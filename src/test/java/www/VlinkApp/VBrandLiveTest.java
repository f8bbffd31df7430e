/*
 * Runs one live-view scenario per door brand with the parameterized Robolectric runner. Each row
 * names the brand constant, the screen the grid tile opens and what that brand's panel should
 * send. The test checks the decoded picture, pan, full screen, photo and rotate. When the row has
 * a panel, it then presses each button and adds and deletes a remote. On exit it checks the saved
 * rotation, the cover photo and that the stream stopped, while setUp and tearDown set and restore
 * the static brand and the door's remotes.
 */
package www.VlinkApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ObveRa.ObveRa_2;

import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import host.Host;
import host.Start;
import peers.Device;
import peers.Devices;
import peers.Peers;
import peers.VLinkMedia;
import peers.VLinkRemotes;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

/**
 * Each brand's VRealView…TX433 for the V door, opened from its grid's tile: the picture decoded and
 * shown, pan, full screen, photo, rotate, and the brand's own door panel on the door's remotes
 * (list, add, press, delete). LINKCRAFT's panel (relay switch) is LinkCraftSwitchTest's.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class VBrandLiveTest {

    /** brand, screen, door buttons with the key each sends for the first remote, the key the
     *  first button sends for the second remote, the view and drawable a press flashes, whether exit saves the cover. */
    @Parameters(name = "{0}")
    public static Collection<Object[]> brands() {
        // Up, down, stop and lock sending 4, 1, 2 and 8, shared by the brands that show all four
        // buttons.
        String four = "doorpanel_up:4 doorpanel_dn:1 doorpanel_stop:2 doorpanel_lock:8";
        // Rows hold name, screen, panel, second key, flash and cover; LINKCRAFT has no panel here,
        // so doorPanel is skipped for it.
        return Arrays.asList(new Object[][] {
                {"YINGLONG", VRealViewYingLongTX433.class, "doorpanel_up:4 doorpanel_dn:1 doorpanel_stop:2", 4, null, false},
                {"OMKER", VRealViewOmkerTX433.class, four, 4, "ctrlpanel:omker_open_sel", true},
                {"CALIMET", VRealViewCalimetTX433.class, "doorpanel_ctrl:4", 2, null, true},
                {"ALCANO", VRealViewAlcanoTX433.class, four, 4, null, true},
                {"ISEEALL", VRealViewiSeeAllTX433.class, "imageButton433:4", 2, "imageButton433:iseeall_press", false},
                {"LINKCRAFT", VRealViewLinkCraftTX433.class, null, 0, null, true},
        });
    }

    /**
     * panel is space-separated id:key pairs and flash is view:drawable; either may be null.
     */
    private final String brand, panel, flash;
    private final Class<?> screen;
    private final int secondKey;
    private final boolean cover;
    private Host host;
    private VScreens s;

    public VBrandLiveTest(String brand, Class<?> screen, String panel, int secondKey, String flash, boolean cover) {
        this.brand = brand;
        this.screen = screen;
        this.panel = panel;
        this.secondKey = secondKey;
        this.flash = flash;
        this.cover = cover;
    }

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        // The brand string must match a public static int field of ObveRa_2, or getField throws
        // and setup fails.
        ObveRa_2.type = ObveRa_2.class.getField(brand).getInt(null);
        host = new Host();
        s = new VScreens(host);
    }

    @After
    public void tearDown() {
        ObveRa_2.type = ObveRa_2.SMARTDOOR;
        VLinkRemotes.reset(Devices.byCid(VScreens.DOOR));
    }

    @Test
    public void liveViewWithItsDoorPanel() throws Exception {
        Device door = Devices.byCid(VScreens.DOOR);
        host.start();
        // The door has only one remote, so this selected index points past the list, and the panel
        // presses below must still go out as the first remote.
        DataBase.saveDeviceValue(s.app, VScreens.DOOR, "tx433-selected", 1);   // left by a remote deleted before
        s.openDoor(screen);
        assertTrue(s.showsClip());
        // The stream runs on channel 2 in the normal view; full screen moves it to 0 below.
        assertTrue(s.until(() -> VLinkMedia.videoChannel(door) == 2, 3000));

        int width = host.find("videoviewsmartdoor").getLayoutParams().width;
        double pan = VLinkMedia.pan(door);
        s.swipe(200, 10);
        assertTrue(s.until(() -> VLinkMedia.pan(door) != pan, 2000));
        // Pan moves in proportion to the drag: with a view 716 px wide, 200 / 716 * 43 / 358 is
        // about 0.0336.
        assertEquals(200.0 / width * 43 / 358, VLinkMedia.pan(door) - pan, 1e-4);

        s.swipe(0, 0);                          // a tap shows the full screen button
        host.tap("imageButtonFullScreen");
        assertEquals(View.GONE, host.find("toolbarTop").getVisibility());
        assertTrue(s.until(() -> VLinkMedia.videoChannel(door) == 0, 2000));
        host.tap("imageButtonFullScreen");
        assertTrue(s.until(() -> VLinkMedia.videoChannel(door) == 2, 2000));

        File dir = new File(FilePathManager.getCamPhotoPath(VScreens.DOOR));
        host.tap("imageButtonPhoto");
        // face.jpg is the cover written on exit, so it is left out of the count of photos taken
        // here.
        assertEquals(1, dir.listFiles((f, n) -> n.endsWith(".jpg") && !n.equals("face.jpg")).length);
        host.tap("imageButtonRotate");

        // The first remote appearing in the list shows the remotes were read before the panel is
        // pressed.
        assertTrue(s.until(() -> host.find("Remote 106") != null, 4000));
        if (panel != null) doorPanel(door);

        host.tap("imageButtonExit");
        s.waitFor(SmartDoorMainActivity.class);
        // One rotate tap is stored as 180 degrees when the screen closes.
        assertEquals(180, DataBase.getDeviceValueInt(s.app, VScreens.DOOR, "rotate"));
        // Only brands whose cover flag is true must leave a non-empty face.jpg after exit.
        assertEquals(cover, new File(dir, "face.jpg").length() > 0);
        assertTrue(s.until(() -> VLinkMedia.videoChannel(door) < 0, 2000));   // leaving stops the stream
    }

    /**
     * Presses each panel button in order and checks the code sent. It then adds a second remote,
     * presses the first button with that remote selected, and deletes it again.
     */
    private void doorPanel(Device door) {
        // sent is the index the first press will land at; code is the first remote's base txcode.
        int sent = VLinkRemotes.sent(door).size(), code = VLinkRemotes.remotes(door).get(0).txcode, n = 0;
        for (String b : panel.split(" ")) {
            String[] kv = b.split(":");
            host.tap(kv[0]);
            int key = Integer.parseInt(kv[1]);
            // Only the first press is checked for its flash, by comparing the resource the view's
            // background was created from.
            if (flash != null && n == 0) {
                String[] f = flash.split(":");
                assertEquals(s.app.getResources().getIdentifier(f[1], "drawable", s.app.getPackageName()),
                        shadowOf(host.find(f[0]).getBackground()).getCreatedFromResId());
            }
            int at = sent + n++;
            assertTrue(s.until(() -> VLinkRemotes.sent(door).size() > at, 2000));
            VLinkRemotes.Sent x = VLinkRemotes.sent(door).get(at);
            assertEquals("Remote 106", x.remote.name);
            // The low 12 bits of the remote's code are cleared and the key shifted in at bit 8:
            // code 0x12345678 with key 4 gives 0x12345000 | 0x400 = 0x12345400.
            assertEquals((code & 0xfffff000) | key << 8, x.txcode);
        }
        // After the loop, n presses have been logged, so the next one lands at sent + n.
        int after = sent + n;

        host.tap("imageButtonAdd");
        s.dialogEdit().setText("Garage");
        host.dialog(1);
        assertTrue(s.until(() -> VLinkRemotes.remotes(door).size() == 2, 2000));
        host.tap("Garage");
        // The text before the first colon is the panel's first button.
        host.tap(panel.split(":")[0]);
        assertTrue(s.until(() -> VLinkRemotes.sent(door).size() > after, 2000));
        VLinkRemotes.Sent x = VLinkRemotes.sent(door).get(after);
        assertEquals("Garage", x.remote.name);
        // For CALIMET and ISEEALL the first button sends 2 for the second remote; the other brands
        // repeat 4.
        assertEquals(secondKey, x.key);
        host.tap("imageButtonDel");
        host.dialog(1);
        assertTrue(s.until(() -> VLinkRemotes.remotes(door).size() == 1, 2000));
        // Deleting the selected remote leaves the original first remote in place.
        assertEquals("Remote 106", VLinkRemotes.remotes(door).get(0).name);
    }
}
