package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import www.glinkwin.com.glink.Login.PasswdLogin;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    @Test
    public void freshInstallShowsTheSplashThenTheLoginScreen() throws Exception {
        Host host = new Host();
        host.start();
        assertTrue(host.top() instanceof Load);

        host.waitMs(3500);

        assertTrue(host.top() instanceof PasswdLogin);
    }
}
