/*
 * Robolectric tests of UsrMgr's account handling. setAccount must parse a serialized protobuf
 * Account and keep every own device, shared device, device shared to others and friend entry, but
 * take the account and password from the login arguments. newClient must turn what the user typed
 * into the form the server keys accounts by, depending on the selected country code.
 */
package www.glinkwin.com.glink.usrmgr;

import static org.junit.Assert.assertEquals;

import ObveRa.ObveRa_2;

import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.Account;
import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.Device;
import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends;

@RunWith(RobolectricTestRunner.class)
public class UsrMgrAccountTest {

    private static ByteString b(String s) { return ByteString.copyFromUtf8(s); }

    @Test
    public void serializedAccountReadsBackWholeWithLoginCredentials() {
        // The account and password serialized here differ from the login pair passed to setAccount
        // below, so the assertions show which pair m_account ends up with.
        byte[] raw = Account.newBuilder()
                .setAccount(b("server-side")).setPwd(b("old"))
                .addOwnDev(Device.newBuilder().setCid(b("SSUDP-000001")).setDevName(b("Front")).setP2PPwd(b("p1")))
                .addOwnDev(Device.newBuilder().setCid(b("SSUDP-000002")).setDevName(b("Back")).setP2PPwd(b("p2")))
                .addShareDev(Device.newBuilder().setCid(b("SSUDP-000003")).setCustomer(b("alice@example.com")))
                .addShareDevTo(Device.newBuilder().setCid(b("SSUDP-000001")).setCustomer(b("bob@example.com")))
                .addFriends(MyFriends.newBuilder().setMaster(b("me@example.com")).setGuest(b("bob@example.com")))
                .build().toByteArray();

        UsrMgr mgr = UsrMgr.getInstance(RuntimeEnvironment.getApplication());
        mgr.setAccount(raw, "me@example.com", "secret");

        Account a = mgr.m_account;
        assertEquals("me@example.com", a.getAccount().toStringUtf8());
        assertEquals("secret", a.getPwd().toStringUtf8());
        assertEquals(2, a.getOwnDevCount());
        assertEquals("Back", a.getOwnDev(1).getDevName().toStringUtf8());
        assertEquals("p2", a.getOwnDev(1).getP2PPwd().toStringUtf8());
        assertEquals("alice@example.com", a.getShareDev(0).getCustomer().toStringUtf8());
        assertEquals("bob@example.com", a.getShareDevTo(0).getCustomer().toStringUtf8());
        assertEquals("bob@example.com", a.getFriends(0).getGuest().toStringUtf8());
    }

    /** newClient's account as the server keys it. */
    private static String normalised(UsrMgr mgr, int country, String typed) {
        // countryCode is static, so each call sets the country that newClient sees, and the value
        // stays for whatever runs after it.
        ObveRa_2.countryCode = country;
        mgr.newClient(typed, "pw");
        return mgr.usrAccount();
    }

    @Test
    public void newClientNormalisesAccounts() {
        UsrMgr mgr = UsrMgr.getInstance(RuntimeEnvironment.getApplication());
        // Traced from these assertions: a "+86-" number is stored bare whatever country is
        // selected, and a "+44-" number keeps its prefix. A bare number gains "+44-" under country
        // 44 but stays bare under 86, and an email address passes unchanged.
        assertEquals("13800138000", normalised(mgr, 44, "+86-13800138000"));
        assertEquals("+44-7700900123", normalised(mgr, 86, "+44-7700900123"));
        assertEquals("+44-7700900123", normalised(mgr, 44, "7700900123"));
        assertEquals("13800138000", normalised(mgr, 86, "13800138000"));
        assertEquals("me@example.com", normalised(mgr, 44, "me@example.com"));
    }
}
