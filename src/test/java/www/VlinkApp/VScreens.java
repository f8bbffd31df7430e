/*
 * Shared steps for the tests on the V screens, all driven through a Host. openDoor starts from the
 * login screen without an account and adds DOOR by hand. It then waits until the first grid tile
 * on the main screen shows the video-enabled string, clicks that tile's image and waits for the
 * screen the caller names. showsClip and swipe then act on the video view, and dialogEdit finds
 * the first EditText in the open dialog. Every wait polls in short host.waitMs steps, never in one
 * long sleep.
 */
package www.VlinkApp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import host.Host;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

/** What the brand tests do on the V screens: add the door without an account, open its tile, wait, swipe. */
class VScreens {
    static final String DOOR = "D5A0000000000106";
    final Context app = RuntimeEnvironment.getApplication();
    final Host host;

    VScreens(Host host) {
        this.host = host;
    }

    void waitFor(Class<?> screen) {
        // Polls every 100 ms, at most 80 times (about 8 s), then asserts the exact class, so a
        // subclass of screen ends the loop but still fails the assert.
        for (int i = 0; i < 80 && !screen.isInstance(host.top()); i++) host.waitMs(100);
        assertEquals(screen, host.top().getClass());
    }

    boolean until(BooleanSupplier ok, long ms) {
        // Polls every 50 ms until ok holds or ms elapses by wall clock; ok is evaluated once more
        // for the result, so a condition that turned true during the last wait still counts.
        for (long end = System.currentTimeMillis() + ms; !ok.getAsBoolean() && System.currentTimeMillis() < end; ) host.waitMs(50);
        return ok.getAsBoolean();
    }

    /** Starts without an account, adds the V door "Gate" and taps its tile once it is online. */
    void openDoor(Class<?> screen) {
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        host.tap("device_add");
        host.type("add_manual_cid", DOOR);
        host.type("add_manual_pwd", "vlk00106");
        host.type("add_manual_name", "Gate");
        host.tap("add_manual_save");
        waitFor(SmartDoorMainActivity.class);
        String on = app.getString(R.string.str_videoenable);
        // The grid is looked up again on every poll because it may be absent or empty at first;
        // only child 0 is checked, so the added door has to be the first tile.
        assertEquals(true, until(() -> host.find("camGridView") != null && ((ViewGroup) host.find("camGridView")).getChildCount() > 0
                && on.equals(((TextView) ((ViewGroup) host.find("camGridView")).getChildAt(0).findViewById(R.id.camera_sts)).getText().toString().trim()), 8000));
        ((ViewGroup) host.find("camGridView")).getChildAt(0).findViewById(R.id.image_backgroud).performClick();
        host.waitMs(300);
        waitFor(screen);
    }

    /** The video area shows the clip's 4:3 picture once frames are decoded. */
    boolean showsClip() {
        return until(() -> {
            ViewGroup.LayoutParams p = host.find("videoviewsmartdoor").getLayoutParams();
            // A 4:3 shape with up to 4 pixels of slack on the cross-multiplied sides: width 640,
            // height 480 gives 1920 − 1920 = 0; a width of 0 means not laid out yet.
            return p.width > 0 && Math.abs(p.height * 4 - p.width * 3) <= 4;
        }, 6000);
    }

    void swipe(float dx, float dy) {
        View v = ((ViewGroup) host.find("videoviewsmartdoor")).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One gesture from (100,100): down at t, a move to half the offset at t+20, up at the full
        // offset at t+40, all sharing down time t and sent straight to the video view's first
        // child.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        host.waitMs(300);
    }

    EditText dialogEdit() {
        // Breadth-first walk from the dialog's decor view; the first EditText reached is returned,
        // and a tree without one ends in the AssertionError.
        List<View> todo = new ArrayList<>(List.of(host.dialog().getWindow().getDecorView()));
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no EditText in the dialog");
    }
}
