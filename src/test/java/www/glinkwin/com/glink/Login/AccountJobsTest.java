/*
 * Walks the account screens from a fresh launch through Host: register with a code, log in, log in
 * automatically on the next start, reset a password, use the app without an account, log in
 * quickly on a device access point, and let the code countdown run out. Codes come from
 * AccountServer.code, and other(code) gives six digits that surely differ from it. The server
 * address is switched through the usrmgr.server system property and always restored in finally, so
 * later tests reach the server again. waitFor polls up to 8 s for an exact screen class, and
 * nextToast up to 3 s for a new toast.
 */
package www.glinkwin.com.glink.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ObveRa.ObveRa_2;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/** The account jobs typed into the screens from the launcher, with the account server of stubs/peers. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();   // the JVM outlives each test, so its statics would carry over
        host = new Host();
    }

    /** An account on the server, made as UsrRegister makes it (its own job is tested below). */
    private static void register(String account, String pwd) {
        // Both steps must return 0, so a refused registration fails the test here rather than at
        // login.
        UsrMgr m = UsrMgr.getInstance(RuntimeEnvironment.getApplication());
        m.newClient(account, pwd);
        assertEquals(0, m.RegisterReq());
        // The code is looked up under usrAccount(), the account as UsrMgr holds it after
        // newClient.
        assertEquals(0, m.RegisterNow(AccountServer.code(m.usrAccount()).getBytes()));
        // Close and Exit drop this instance, so the launched app builds its own.
        m.Close();
        UsrMgr.Exit();
    }

    private void waitFor(Class<?> screen) {
        for (int i = 0; i < 80 && !screen.isInstance(host.top()); i++) host.waitMs(100);
        // Compares exact classes, so a subclass of the screen would fail.
        assertEquals(screen, host.top().getClass());
    }

    private String nextToast() {
        // Counts toasts instead of comparing text, so a repeat of the same toast still counts as
        // new; after 3 s the latest toast is returned anyway.
        int n = ShadowToast.shownToastCount();
        for (int i = 0; i < 30 && ShadowToast.shownToastCount() == n; i++) host.waitMs(100);
        return ShadowToast.getTextOfLatestToast();
    }

    private String dialogTitle() {
        return shadowOf((AlertDialog) host.dialog()).getTitle().toString();
    }

    /**
     * Any code other than 000000 gets 000000, so the result never matches.
     */
    private String other(String code) { return code.equals("000000") ? "111111" : "000000"; }

    private void startToLogin() throws Exception {
        host.start();
        waitFor(PasswdLogin.class);
    }

    private void logIn(String account, String pwd) {
        host.type("accountedit", account);
        host.type("passwordedit", pwd);
        host.tap("btn_login");
    }

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        startToLogin();
        host.tap("register");
        // Typed without a prefix; the code looked up under "+1-5550000001" shows that the screen
        // sent the account with that prefix.
        host.type("accountedit", "5550000001");
        host.type("passwordedit", "pass01");
        host.tap("btn_regcode");
        host.dialog(1);
        String code = AccountServer.code("+1-5550000001");
        host.type("regcode", other(code));
        host.tap("btn_login");
        // A wrong code only shows a toast and leaves the screen, so the right code can be typed
        // next.
        assertEquals(app.getString(R.string.str_regcode_error), ShadowToast.getTextOfLatestToast());
        host.type("regcode", code);
        host.tap("btn_login");
        assertEquals(app.getString(R.string.str_regok), dialogTitle());
        host.dialog(1);

        // The success dialog's button leads back to the login screen.
        logIn("5550000001", "pass01");
        waitFor(SmartDoorMainActivity.class);
    }

    @Test
    public void logInIsRememberedAndTheNextStartLogsInByItself() throws Exception {
        register("+1-5550000002", "pass02");
        startToLogin();
        String refused = app.getString(R.string.str_pwd_or_account_error);
        // An unknown account and a wrong password both give a toast that starts with the same
        // refusal text.
        logIn("5550000009", "pass02");
        assertTrue(nextToast().startsWith(refused));
        logIn("5550000002", "wrong2");
        assertTrue(nextToast().startsWith(refused));
        logIn("5550000002", "pass02");
        waitFor(SmartDoorMainActivity.class);

        // A new process: UsrMgr's instance and the flags Start.resetStatics names are gone.
        host.restart(Start::resetStatics);
        host.waitMs(2000);   // the login screen would come after 3 s
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
    }

    @Test
    public void resetPasswordWithCodeThenLogInWithTheNewOne() throws Exception {
        // An e-mail account is registered and looked up exactly as typed.
        register("ann@example.com", "oldpw3");
        startToLogin();
        host.tap("pwd_lost");
        host.type("accountedit", "ann@example.com");
        host.type("passwordedit", "newpw3");
        host.tap("btn_regcode");
        host.dialog(1);
        String code = AccountServer.code("ann@example.com");
        host.type("regcode", other(code));
        host.tap("btn_login");
        assertEquals(app.getString(R.string.str_regcode_error), ShadowToast.getTextOfLatestToast());
        host.type("regcode", code);
        host.tap("btn_login");
        assertEquals(app.getString(R.string.str_modify_pwd_ok), dialogTitle());
        host.dialog(1);

        // A successful password change returns to the login screen.
        waitFor(PasswdLogin.class);
        logIn("ann@example.com", "newpw3");
        waitFor(SmartDoorMainActivity.class);
    }

    @Test
    public void useWithoutAccountOpensTheMainScreenWithoutFriends() throws Exception {
        startToLogin();
        host.tap("noregister");
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        host.tap("image_setting");
        // Without an account, the settings screen hides the qz view.
        assertFalse(host.find("qz").isShown());
    }

    /** On the device's access point the server can't be reached; a Chinese number is saved without "+86-". */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void offlineQuickLoginOnTheDeviceAccessPoint() throws Exception {
        register("+86-13800138000", "pass04");
        startToLogin();
        logIn("13800138000", "pass04");
        waitFor(SmartDoorMainActivity.class);

        // Joins a device access point and points the server address at an address where it is not
        // reached, before the restart.
        host.wifi("SmartDoor-0001");
        System.setProperty("usrmgr.server", "127.0.0.2");
        try {
            host.restart(Start::resetStatics);   // as above
            // Waits past the login screen's 3 s delay, so only the offline login can explain the
            // main screen.
            host.waitMs(3200);
            waitFor(SmartDoorMainActivity.class);
        } finally {
            System.setProperty("usrmgr.server", "127.0.0.1");
        }
    }

    @Test
    public void endOfCodeCountdownKeepsThePasswordsAndFreesTheCodeButton() throws Exception {
        // Stored credentials that the code countdown must not overwrite.
        GlobalValue.Write(app, "Account", "+1-5550000005");
        GlobalValue.Write(app, "UsrPwd", "saved5");
        // Shortens the countdown from 60 to 1; finally restores 60 for other tests.
        ObveRa_2.code_times = 1;
        try {
            startToLogin();
            host.tap("register");
            host.type("accountedit", "5550000015");
            host.type("passwordedit", "typed5");
            host.tap("btn_regcode");
            host.dialog(1);
            // Waits past the shortened countdown.
            host.waitMs(2100);
            // The field keeps the typed password rather than the stored one.
            assertEquals("typed5", ((EditText) host.find("passwordedit")).getText().toString());
            assertTrue(host.find("btn_regcode").isEnabled());
            host.type("accountedit", "5550000025");
            host.tap("btn_regcode");   // a second code once the first countdown is over
            host.dialog(1);
            // A second code request starts a new countdown, so the button is disabled again.
            assertFalse(host.find("btn_regcode").isEnabled());
            host.back();
            host.tap("register");   // the screen again, its countdown over
        } finally {
            ObveRa_2.code_times = 60;
        }
        // The stored password is still the one written before the start.
        assertEquals("saved5", GlobalValue.Read(app, "UsrPwd"));
    }

    @Test
    public void registerWithoutTheServerShowsTheNetworkErrorNotSuccess() throws Exception {
        startToLogin();
        host.tap("register");
        host.type("accountedit", "5550000006");
        host.type("passwordedit", "pass06");
        host.tap("btn_regcode");
        host.dialog(1);
        host.type("regcode", AccountServer.code("+1-5550000006"));
        // The server is switched only after the code was obtained, so only the final register step
        // fails.
        System.setProperty("usrmgr.server", "127.0.0.2");
        try {
            host.tap("btn_login");
        } finally {
            System.setProperty("usrmgr.server", "127.0.0.1");
        }
        assertEquals(app.getString(R.string.login_net_error), ShadowToast.getTextOfLatestToast());
        // No success dialog may appear after the network error.
        assertNull(host.dialog());
    }
}
