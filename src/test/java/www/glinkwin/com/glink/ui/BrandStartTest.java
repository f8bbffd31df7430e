/*
 * Drives each brand's first start through the login screen: it registers a new account with a code
 * from the test AccountServer, then logs in with it. It then checks the main screen's status bar
 * colour and the class of its grid fragment. Each parameter row gives the brand field name, the
 * expected colour as a hex string and the grid class. setUp starts the peers, resets shared
 * statics and sets the brand type before building Host.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;

import ObveRa.ObveRa_2;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Peers;
import www.glinkwin.com.glink.Login.PasswdLogin;

/** Each brand's start as `./start --type BRAND`: Load, register and log in, its main screen and grid. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BrandStartTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> brands() {
        // Rows are brand field name, the status bar colour in the form Color.parseColor takes, and
        // the exact class the main screen's first fragment must have.
        return Arrays.asList(new Object[][] {
                {"SMARTDOOR", "#5a5c59", CameraGridViewList.class},
                {"YINGLONG", "#5a5c59", CameraGridViewList.class},
                {"OMKER", "#296ed1", CameraGridViewList.class},
                {"JETWAY", "#5a5c59", CameraGridViewList.class},
                {"VSAFE", "#27a661", CameraGridViewList.class},
                {"JUGUANG", "#5a5c59", CameraGridViewList.class},
                {"JINSHANG", "#97573b", CameraGridViewList.class},
                {"FUCHANG", "#45cb99", CameraGridViewList.class},
                {"ZHONGTIAN", "#156ccd", CameraGridViewList.class},
                {"CALIMET", "#5a5c59", CameraGridViewListCalimet.class},
                {"AIDOOR", "#1e1e1e", CameraGridViewList.class},
                {"LINKCRAFT", "#33302e", CameraGridViewListLinkCraft.class},
                {"ALCANO", "#1b3986", CameraGridViewListAlcano.class},
                {"ISEEALL", "#1e1e1e", CameraGridViewList.class},
        });
    }

    private final String brand, titleColor;
    private final Class<?> grid;
    private Host host;

    public BrandStartTest(String brand, String titleColor, Class<?> grid) {
        this.brand = brand;
        this.titleColor = titleColor;
        this.grid = grid;
    }

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        ObveRa_2.type = ObveRa_2.class.getField(brand).getInt(null);   // as host.Start's --type
        host = new Host();
    }

    private void waitFor(Class<?> screen) {
        // Polls up to 80 times at 100 ms, about 8 seconds, with isInstance, then asserts the exact
        // class, so a subclass on top ends the loop but fails the assert.
        for (int i = 0; i < 80 && !screen.isInstance(host.top()); i++) host.waitMs(100);
        assertEquals(screen, host.top().getClass());
    }

    @Test
    public void startsToItsMainScreenWithItsGrid() throws Exception {
        host.start();   // Load with the brand's layout (none under ISEEALL); a throw there fails the test
        waitFor(PasswdLogin.class);
        // The type's two digits make each brand's number different, so no brand registers an
        // account another has taken.
        String number = "55510000" + String.format("%02d", ObveRa_2.type);
        host.tap("register");
        host.type("accountedit", number);
        host.type("passwordedit", "secret1");
        // Requests a registration code; the dialog this raises is answered with host.dialog(1)
        // before the code is typed.
        host.tap("btn_regcode");
        host.dialog(1);
        // The code is fetched for the number with the +1- prefix, the form the account is held
        // under.
        host.type("regcode", AccountServer.code("+1-" + number));
        // This tap submits the registration; after the next dialog the login form is filled again
        // with the same number and password.
        host.tap("btn_login");
        host.dialog(1);
        host.type("accountedit", number);
        host.type("passwordedit", "secret1");
        host.tap("btn_login");
        waitFor(SmartDoorMainActivity.class);

        FragmentActivity main = (FragmentActivity) host.top();
        // Compares colour ints, so the window's status bar colour must equal the parsed hex value
        // exactly.
        assertEquals(Color.parseColor(titleColor), main.getWindow().getStatusBarColor());
        // Only the first fragment the support manager lists is checked.
        assertEquals(grid, main.getSupportFragmentManager().getFragments().get(0).getClass());
    }
}
