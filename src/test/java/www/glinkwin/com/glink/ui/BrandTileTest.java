/*
 * For each brand and device pair, binds one device to a new account, saves the login and starts
 * the app. It then waits until the device's tile reports video as ready and taps the tile's image.
 * The test checks the class of the screen that opens and that the VDevice in its intent has the
 * bound cid. tearDown backs out of that screen if it is still on top, then resets statics for the
 * next row.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Devices;
import peers.Peers;
import www.VlinkApp.VDevice;
import www.VlinkApp.VRealViewSmartDoorTX433;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.IMINetDoor;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import www.vscomm.net.vlink.VLinkParam;

/**
 * Tiles whose brand sent their device to a screen that needs an SSUDP client it lacks: the V door
 * under VSAFE, JUGUANG, JINSHANG and FUCHANG opens the default V screen, the IM gateway in the
 * Calimet and LinkCraft grids opens IMINetDoor, as the default grid has it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BrandTileTest {
    /**
     * Cids of peer devices; Devices.byCid supplies the password each one needs for BindDevice.
     */
    private static final String D5 = "D5A0000000000106", IM = "IMA0000000000108";

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> brands() {
        // Rows: brand field name, bound cid, and the exact screen class the tap must open.
        return Arrays.asList(new Object[][] {
                {"VSAFE", D5, VRealViewSmartDoorTX433.class}, {"JUGUANG", D5, VRealViewSmartDoorTX433.class},
                {"JINSHANG", D5, VRealViewSmartDoorTX433.class}, {"FUCHANG", D5, VRealViewSmartDoorTX433.class},
                {"CALIMET", IM, IMINetDoor.class}, {"LINKCRAFT", IM, IMINetDoor.class},
        });
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final String brand, cid;
    private final Class<?> screen;
    private Host host;

    public BrandTileTest(String brand, String cid, Class<?> screen) {
        this.brand = brand;
        this.cid = cid;
        this.screen = screen;
    }

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        ObveRa_2.type = ObveRa_2.class.getField(brand).getInt(null);   // as host.Start's --type
        host = new Host();
    }

    @After
    public void tearDown() {
        // Goes back only when the expected screen is on top, so a run that never reached it does
        // not close some other screen.
        if (screen.isInstance(host.top())) host.back();
        Start.resetStatics();
    }

    @Test
    public void theTileOpensAScreenThatTakesItsDevice() throws Exception {
        // A number prefix of its own plus the two-digit type keeps these accounts from clashing
        // with the other brand tests.
        String account = "+1-55501650" + String.format("%02d", ObveRa_2.type);
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient(account, "owner1");
        m.RegisterReq();
        m.RegisterNow(AccountServer.code(account).getBytes());
        m.Login();
        m.BindDevice(cid, Devices.byCid(cid).password, "Gate");
        m.Close();
        UsrMgr.Exit();
        GlobalValue.Write(app, "Account", account);   // as a login leaves them: the start logs in by itself
        GlobalValue.Write(app, "UsrPwd", "owner1");
        host.start();

        // A tile counts as ready once its camera_sts text contains this string.
        String ready = app.getString(R.string.str_videoenable);
        View tile = null;
        // Up to 60 polls of 100 ms; the tile is looked up again each pass because it stays null
        // until the main screen is on top. If the loop ends with no tile, the next line throws
        // NullPointerException.
        for (int i = 0; i < 60 && (tile == null || !((TextView) tile.findViewById(R.id.camera_sts)).getText().toString().contains(ready)); i++) {
            host.waitMs(100);
            if (host.top() instanceof SmartDoorMainActivity) tile = ((ViewGroup) host.find("camGridView")).getChildAt(0);
        }
        tile.findViewById(R.id.image_backgroud).performClick();   // a V tile opens only once linked
        // Gives the new screen a full second to open before its class is checked.
        host.waitMs(1000);
        assertEquals(screen, host.top().getClass());
        // popParam yields the VDevice handed to the screen; its cid must be the one bound above.
        assertEquals(cid, ((VDevice) VLinkParam.popParam(host.top().getIntent())).device.strcid);
    }
}
