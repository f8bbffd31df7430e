/*
 * Drives the IM gateway screens end to end through Host. Each test starts the app, skips login,
 * adds the gateway by cid and password on the manual add screen, taps its tile and then works
 * IMINetDoor, IMIDeviceEdit and IMIDeviceAddModify. Every step is checked against both the labels
 * and the state recorded by the ImGateway peer. setUp resets Peers, statics and the gateway before
 * creating Host, so door lists, logs and names start over in every test. waitUntil polls because
 * gateway answers arrive asynchronously, and text returns "" for views not yet on screen, so polls
 * can begin before a screen exists.
 */
package www.glinkwin.com.glink.BleDoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import host.Start;
import peers.Devices;
import peers.ImGateway;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.ui.IMIDeviceAddModify;
import www.glinkwin.com.glink.ui.IMIDeviceEdit;

/** The IM gateway jobs typed into the screens, with the gateway of stubs/peers (peers.ImGateway). */
@RunWith(RobolectricTestRunner.class)
public class IMINetDoorScreenTest {

    private static final String CID = "IMA0000000000108";
    private final Context app = RuntimeEnvironment.getApplication();
    private ImGateway gateway;
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        gateway = ImGateway.get();
        // After reset the gateway holds the two doors that linkAndStatus expects, Front gate and
        // Garage, in that order.
        gateway.reset();
        host = new Host();
    }

    /**
     * The default timeout is 10 s.
     */
    private void waitUntil(BooleanSupplier done) { waitUntil(done, 10_000); }

    private void waitUntil(BooleanSupplier done, int ms) {
        // Makes ms / 100 polls of 100 ms each (10_000 gives 100), then asserts once more, so a
        // timeout fails here.
        for (int i = 0; i < ms / 100 && !done.getAsBoolean(); i++) host.waitMs(100);
        assertTrue(done.getAsBoolean());
    }

    private String text(String id) {
        try {
            return ((TextView) host.find(id)).getText().toString();
        } catch (IllegalArgumentException e) {
            return "";   // not shown yet
        }
    }

    /** The door buttons of IMINetDoor's strip. */
    private List<String> strip() {
        // One TextView child per door, in the order the gateway lists them; it is empty until
        // doors arrive.
        ViewGroup g = (ViewGroup) host.find("segmented5");
        String[] s = new String[g.getChildCount()];
        for (int i = 0; i < s.length; i++) s[i] = ((TextView) g.getChildAt(i)).getText().toString();
        return Arrays.asList(s);
    }

    /** Without an account: the gateway added by cid and password on AddManual, then its tile tapped. */
    private void addAndOpen(String pwd) throws Exception {
        // The first start reaches the login screen; noregister skips the account entirely.
        host.start();
        waitUntil(() -> host.top() instanceof PasswdLogin);
        host.tap("noregister");
        host.tap("device_add");
        host.type("add_manual_cid", CID);
        host.type("add_manual_pwd", pwd);
        host.type("add_manual_name", "Gateway");
        host.tap("add_manual_save");
        // The new tile is tapped only after its status reaches the str_videoenable text.
        waitUntil(() -> text("camera_sts").equals(app.getString(R.string.str_videoenable)));
        host.tap("image_backgroud");
    }

    private String sts(int code) { return app.getString(code); }

    @Test
    public void linkAndStatus() throws Exception {
        addAndOpen(Devices.byCid(CID).password);
        assertTrue(host.top() instanceof IMINetDoor);
        // The strip shows the gateway's two doors once the link is up.
        waitUntil(() -> strip().equals(List.of("Front gate", "Garage")));
        waitUntil(() -> text("textViewDoorSts").equals(sts(R.string.str_door_sts_code_11)));
        assertEquals("Progress:0%", text("textViewDoorStsProgress"));
        assertTrue(host.find("key_3").isShown());   // Front gate: 30003, open stop close
    }

    @Test
    public void keysMoveTheDoorAndTheLabelFollows() throws Exception {
        addAndOpen(Devices.byCid(CID).password);
        waitUntil(() -> strip().size() == 2);
        // Selects the door by its label in the strip.
        host.tap("Garage");
        // Garage shows the key_4 key set instead of Front gate's key_3.
        assertTrue(host.find("key_4").isShown());
        assertTrue(!host.find("key_3").isShown());
        host.tap("doorpanel_up");
        // The label changes to code 18 at once on the tap, before any gateway answer; then it
        // moves on to 12 and to 13.
        assertEquals(sts(R.string.str_door_sts_code_18), text("textViewDoorSts"));
        waitUntil(() -> text("textViewDoorSts").equals(sts(R.string.str_door_sts_code_12)));
        waitUntil(() -> text("textViewDoorSts").equals(sts(R.string.str_door_sts_code_13)));
        assertEquals("Progress:100%", text("textViewDoorStsProgress"));
        // The gateway's door state keeps the status code in element 0, matching the final label.
        assertEquals(13, gateway.state("Garage")[0]);
        assertEquals(1, gateway.log().size());   // sent twice with one SN, done once
        assertTrue(gateway.log().get(0).endsWith(" 1 0"));

        host.tap("doorpanel_dn");
        // Gives the downward move time to start before stop is pressed.
        host.waitMs(300);
        host.tap("doorpanel_stop");
        waitUntil(() -> text("textViewDoorSts").equals(sts(R.string.str_door_sts_code_15)));
        assertEquals(15, gateway.state("Garage")[0]);
        // Up, down and stop make three logged commands.
        assertEquals(3, gateway.log().size());
    }

    @Test
    public void aGatewayWithoutDoorsOpensTheAddScreen() throws Exception {
        // With every door removed, opening the gateway goes straight to the add screen.
        gateway.clear();
        addAndOpen(Devices.byCid(CID).password);
        waitUntil(() -> host.top() instanceof IMIDeviceAddModify);
    }

    @Test
    public void addRenameAndRemoveDoors() throws Exception {
        addAndOpen(Devices.byCid(CID).password);
        waitUntil(() -> strip().size() == 2);
        host.tap("mgr_edit");
        assertTrue(host.top() instanceof IMIDeviceEdit);

        host.tap("add");
        // An empty name must keep the add screen open without sending.
        host.type("editTextName", "");
        host.tap("save");
        assertTrue(host.top() instanceof IMIDeviceAddModify);   // nothing sent; the field shows its hint
        assertEquals("Name", ((TextView) host.find("editTextName")).getHint().toString());
        host.type("editTextName", "Porch");
        host.tap("save");
        waitUntil(() -> host.top() instanceof IMIDeviceEdit);
        assertEquals(List.of("Front gate", "Garage", "Porch"), gateway.names());

        // Tapped by text; the first row's Front gate entry opens in the edit screen.
        host.tap("Edit");   // the first row's
        assertEquals("Front gate", text("editTextName"));
        host.type("editTextName", "Gate A");
        host.tap("save");
        waitUntil(() -> host.top() instanceof IMIDeviceEdit);
        assertEquals("Gate A", text("deviceName"));

        host.tap("Delete");   // the first row's
        // Answers the delete confirmation with its button 1.
        host.dialog(1);
        // After the delete, Garage becomes the first row.
        waitUntil(() -> text("deviceName").equals("Garage"));
        assertEquals(List.of("Garage", "Porch"), gateway.names());

        host.tap("back");
        assertTrue(host.top() instanceof IMINetDoor);
        // Returning to IMINetDoor reloads the strip from the gateway.
        waitUntil(() -> strip().equals(List.of("Garage", "Porch")));
    }

    /** The key differs, so the gateway reads none of the requests: as a gateway that never answers. */
    @Test
    public void aWrongPasswordGivesNoDoors() throws Exception {
        addAndOpen("wrong99");
        // Waits 4 s, longer than a reply would take, to show that nothing arrives.
        host.waitMs(4000);
        assertTrue(host.top() instanceof IMINetDoor);
        assertEquals(List.of(), strip());
        // With no answer the label stays at its connecting text and the strip stays empty.
        assertTrue(text("textViewDoorSts").startsWith("Connecting"));
    }
}
