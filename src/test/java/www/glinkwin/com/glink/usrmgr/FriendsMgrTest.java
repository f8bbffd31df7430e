/*
 * Robolectric test of the friends screen, reached after an auto-login. It adds a friend by
 * account, expects an error dialog for an account that was never registered, and then removes the
 * friend again. The row count is read from the ListView's adapter, so each step waits until the
 * screen shows the expected count before asserting.
 */
package www.glinkwin.com.glink.usrmgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import peers.AccountServer;
import peers.Peers;

@RunWith(RobolectricTestRunner.class)
public class FriendsMgrTest {

    private Host host;

    private static void register(UsrMgr m, String account, String pwd) {
        m.newClient(account, pwd);
        m.RegisterReq();
        m.RegisterNow(AccountServer.code(account).getBytes());
    }

    private int rows() { return ((ListView) host.find("list")).getAdapter().getCount(); }

    /**
     * Polls up to 50 times for 100 ms each until FriendsMgr is on top with n rows, then asserts,
     * so a timeout fails with the count actually shown.
     */
    private void waitRows(int n) {
        for (int i = 0; i < 50 && (!(host.top() instanceof FriendsMgr) || rows() != n); i++) host.waitMs(100);
        assertEquals(n, rows());
    }

    @Test
    public void addAFriendWithAnAccountNotOneWithoutThenRemoveIt() throws Exception {
        Peers.start();
        Context app = RuntimeEnvironment.getApplication();
        UsrMgr m = UsrMgr.getInstance(app);
        register(m, "+1-5550000018", "pass18");
        register(m, "+1-5550000008", "pass08");
        UsrMgr.Exit();
        GlobalValue.Write(app, "Account", "+1-5550000008");   // logged in before: auto-login
        GlobalValue.Write(app, "UsrPwd", "pass08");
        host = new Host();
        host.start();
        host.waitMs(2000);
        host.tap("image_setting");
        host.tap("qz");
        waitRows(0);

        host.tap("device_add");
        host.type("edit_account", "nobody@example.com");
        host.tap("ok");
        // The server's answer arrives asynchronously, so this waits up to 3 s for the dialog
        // before reading its message.
        for (int i = 0; i < 30 && host.dialog() == null; i++) host.waitMs(100);
        assertEquals("没有这个用户", shadowOf((AlertDialog) host.dialog()).getMessage().toString());
        host.dialog(1);
        host.type("edit_account", "5550000018");   // the country spinner gives "+1-"
        host.tap("ok");
        waitRows(1);
        assertEquals("+1-5550000018", ((ListView) host.find("list")).getAdapter().getItem(0));

        // Selecting row 0 makes device_remove act on that friend; the removal asks for
        // confirmation, which host.dialog(1) answers, and the list is then expected to be empty.
        host.item("list", 0);
        host.tap("device_remove");
        host.dialog(1);
        waitRows(0);
    }
}
