package www.glinkwin.com.glink.usrmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peers.AccountServer;
import peers.Peers;

/** UsrMgr against the account server of stubs/peers, called as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class UsrMgrServerTest {

    private UsrMgr mgr;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        mgr = UsrMgr.getInstance(RuntimeEnvironment.getApplication());
    }

    private void register(String account, String pwd) {
        mgr.newClient(account, pwd);
        assertEquals(0, mgr.RegisterReq());
        assertEquals(0, mgr.RegisterNow(AccountServer.code(account).getBytes()));
        mgr.Close();
    }

    @Test
    public void registerWithCodeThenLoginLoadsAccount() {
        mgr.newClient("ann@example.com", "pass1");
        assertEquals(0, mgr.RegisterReq());
        String code = AccountServer.code("ann@example.com");
        assertEquals(10019, mgr.RegisterNow((code.equals("000000") ? "111111" : "000000").getBytes()));
        assertEquals(0, mgr.RegisterNow(code.getBytes()));
        mgr.Close();

        mgr.newClient("ann@example.com", "pass1");
        assertEquals(0, mgr.Login());
        assertTrue(mgr.getUserData());
        mgr.Close();
        assertEquals("ann@example.com", mgr.m_account.getAccount().toStringUtf8());
    }

    @Test
    public void wrongPasswordIsAccountErrorAndNoServerIsNetworkError() {
        register("dan@example.com", "right");
        mgr.newClient("dan@example.com", "wrong");
        int ret = mgr.Login();
        assertTrue(ret > 1000);
        assertNotEquals(20018, ret);

        System.setProperty("usrmgr.server", "127.0.0.2");
        try {
            mgr.newClient("dan@example.com", "right");
            long t0 = System.currentTimeMillis();
            assertEquals(20018, mgr.Login());
            assertTrue(System.currentTimeMillis() - t0 < 3000);
        } finally {
            System.setProperty("usrmgr.server", "127.0.0.1");
        }
    }

    @Test
    public void addExistingFriendListsItAndRemoveDropsIt() {
        register("bob@example.com", "pass2");
        register("eve@example.com", "pass3");
        mgr.newClient("eve@example.com", "pass3");
        assertEquals(0, mgr.Login());
        assertEquals(0, mgr.addFriends("bob@example.com".getBytes()));
        int ret = mgr.addFriends("nobody@example.com".getBytes());
        assertTrue(ret == 10006 || ret == 10018);
        assertTrue(mgr.getUserData());
        assertEquals(1, mgr.m_account.getFriendsCount());
        assertEquals("bob@example.com", mgr.m_account.getFriends(0).getGuest().toStringUtf8());

        mgr.removeFriends(mgr.m_account.getFriends(0).getGuest().toByteArray());
        assertTrue(mgr.getUserData());
        mgr.Close();
        assertEquals(0, mgr.m_account.getFriendsCount());
    }
}
