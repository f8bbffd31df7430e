/*
 * Checks that Load is the app's launcher activity, that it shows its layout, and that the login
 * screen follows. A lifecycle callback records each activity as it resumes, marked "+logo" when
 * load_logo is on screen. The Host starts the app and polls until the login screen is on top. The
 * recorded list must be exactly the splash and then the login screen, however long the start
 * takes.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    /** However long the start takes: Load is the launcher, shows its layout, then the login screen. */
    @Test
    public void freshInstallShowsTheSplashThenTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent resolved from the package manager must name Load.
        assertEquals(Load.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        List<String> shown = new ArrayList<>();   // each screen as it comes up, and whether Load shows its layout
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) {
                // The logo check runs at resume, so it shows the layout Load has set by then.
                shown.add(a.getClass().getSimpleName() + (a.findViewById(R.id.load_logo) != null ? "+logo" : ""));
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        Host host = new Host();
        host.start();
        // Up to 80 × 100 ms = 8 s for the login screen.
        for (int i = 0; i < 80 && !(host.top() instanceof PasswdLogin); i++) host.waitMs(100);
        assertTrue(host.top() instanceof PasswdLogin);
        // Exactly these two entries: Load resumes once and no other screen is resumed before the
        // login.
        assertEquals(List.of("Load+logo", "PasswdLogin"), shown);
    }
}
