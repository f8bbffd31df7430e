/*
 * Robolectric tests of how the app is left from its main screen, driven through Host, which starts
 * the app, taps views by id, waits and reports the exit code. A logout from settings must end the
 * process with code 0, and a fresh start must then open the password login with the account filled
 * in and the password empty. Pressing back on the main screen must first show a prompt and exit
 * only on the second press.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Peers;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void logOutEndsTheAppAndTheNextStartShowsTheLoginScreen() throws Exception {
        Peers.start();
        Context app = RuntimeEnvironment.getApplication();
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient("+1-5550000007", "pass07");
        m.RegisterReq();
        m.RegisterNow(AccountServer.code("+1-5550000007").getBytes());
        UsrMgr.Exit();
        GlobalValue.Write(app, "Account", "+1-5550000007");   // as a login leaves them
        GlobalValue.Write(app, "UsrPwd", "pass07");
        // With the credentials stored, the start logs in by itself and lands on the main screen;
        // the next assertion relies on 2000 ms being enough for that.
        Host host = new Host();
        host.start();
        host.waitMs(2000);
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());

        host.tap("image_setting");
        host.tap("exitlogin");
        // exited() gives the process's exit code, and null while the app still runs, as the second
        // test checks.
        assertEquals(Integer.valueOf(0), host.exited());

        // A new process: UsrMgr's instance and the flags Start.resetStatics names are gone.
        host.restart(Start::resetStatics);
        host.waitMs(4500);
        assertEquals(PasswdLogin.class, host.top().getClass());
        // The stored account comes back without its "+1-" country prefix.
        assertEquals("5550000007", ((EditText) host.find("accountedit")).getText().toString());
        assertEquals("", ((EditText) host.find("passwordedit")).getText().toString());
    }

    @Test
    public void backOnTheMainScreenAsksOnceThenExits() throws Exception {
        Peers.start();
        Start.resetStatics();
        Host host = new Host();
        host.start();
        // No account is stored in this test, so the start ends on the login screen; this waits for
        // it for at most 50 steps of 100 ms.
        for (int i = 0; i < 50 && !(host.top() instanceof PasswdLogin); i++) host.waitMs(100);
        host.tap("noregister");
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        assertNull(host.exited());
        host.back();
        assertEquals(Integer.valueOf(0), host.exited());
    }
}
