/*
 * The host's part: Robolectric stands in for Android. Host runs inside a Robolectric test (PAUSED
 * looper mode) as a small activity manager: start() sets the phone's state (Wi-Fi connected, its scan list holding the home network, with
 * DHCP info, the manifest's permissions granted) and launches the manifest's launcher activity;
 * every step pumps the main looper against real time and then, as the system would, starts the
 * activities and services the app asked for, keeps the back stack, destroys finished activities
 * and hands results back. The public methods are what a person does on the phone; host.Start reads
 * them from a terminal, screen tests call them directly. start() also places the BLE locks
 * (BleLock) within the phone's range.
 *
 * System.exit: app code that calls it (e.g. logout) would end the JVM. start() installs a
 * SecurityManager whose checkExit throws Exited when the call comes from code inside the
 * Robolectric sandbox, and records the status in the system property "host.exit"; exits from
 * outside the sandbox (surefire, host.Start) pass. Java 17 allows this only with
 * -Djava.security.manager=allow (surefire's argLine and ./start set it). Host catches Exited,
 * stops pumping, and exited() returns the status.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.SandboxClassLoader;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Host {
    /** Thrown in place of System.exit called by the app. */
    public static class Exited extends SecurityException {
        public final int status;
        Exited(int status) { super("System.exit(" + status + ")"); this.status = status; }
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private static class Entry {
        ActivityController<? extends Activity> c;
        Intent intent;
        Entry caller;
        int requestCode;
    }

    public final PrintStream out = System.out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication sapp = shadowOf(app);
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private long clock = System.nanoTime();
    private int toastsSeen, dialogsSeen, startId;
    private Activity shownActivity;

    /** Sets the phone's state, launches the launcher activity and reports. */
    public void start() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        ShadowWifiInfo swi = shadowOf(wi);
        swi.setSSID("HomeWiFi");
        swi.setBSSID(bssid("HomeWiFi"));
        System.setProperty("host.wifi", "HomeWiFi");
        swi.setMacAddress("02:00:00:00:01:64");
        swi.setInetAddress(InetAddress.getByName("192.168.1.100"));
        swi.setSupplicantState(SupplicantState.COMPLETED);
        swi.setNetworkId(1);
        swi.setRssi(-50);
        swi.setLinkSpeed(72);
        swi.setFrequency(2437);
        shadowOf(wm).setConnectionInfo(wi);
        shadowOf(wm).setScanResults(found("HomeWiFi"));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ip("192.168.1.100");
        dhcp.gateway = dhcp.dns1 = dhcp.serverAddress = ip("192.168.1.1");
        dhcp.netmask = ip("255.255.255.0");
        dhcp.leaseDuration = 86400;
        shadowOf(wm).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,   // the phone's notification sound, 1 s
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        String[] perms = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (perms != null) sapp.grantPermissions(perms);
        BleLock.placeAll();
        launchApp();
    }

    private void launchApp() {
        trapExit();
        run(() -> launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1));
    }

    /** Android's int form of an IPv4 address (first byte lowest). */
    private static int ip(String a) throws IOException {
        byte[] b = InetAddress.getByName(a).getAddress();
        return (b[0] & 255) | (b[1] & 255) << 8 | (b[2] & 255) << 16 | (b[3] & 255) << 24;
    }

    private static void trapExit() {
        System.clearProperty("host.exit");
        if (System.getSecurityManager() != null) return;
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override public void checkPermission(Permission p) { }
                @Override public void checkPermission(Permission p, Object context) { }
                @Override public void checkExit(int status) {
                    for (Class<?> c : getClassContext()) {
                        if (c != getClass() && c.getClassLoader() instanceof SandboxClassLoader) {
                            System.setProperty("host.exit", String.valueOf(status));
                            throw new Exited(status);
                        }
                    }
                }
            });
        } catch (UnsupportedOperationException e) {
            System.err.println("host: no -Djava.security.manager=allow, System.exit ends the JVM");
        }
    }

    /** The app's System.exit status, or null while it runs. */
    public Integer exited() { return Integer.getInteger("host.exit"); }

    public Activity top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get(); }

    /** The showing dialog of the top activity, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top())) return d;
        }
        return null;
    }

    /** Runs one command, lets the app react for a moment (a frame or two), then reports. */
    private void run(Runnable r) {
        if (exited() == null) {
            try { r.run(); } catch (Exited e) { /* recorded in host.exit */ }
            pump(20);
        }
        report(true);
    }

    private void pump(long ms) {
        for (long end = System.currentTimeMillis() + ms; exited() == null; ) {
            long left = end - System.currentTimeMillis();
            step();   // the last one after the end, so the looper has reached it however long a step took
            if (left <= 0) return;
            try { Thread.sleep(Math.min(10, left)); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
    }

    /** Advances the main looper by the real time elapsed and does what the system would. */
    public void step() {
        try {
            long ms = (System.nanoTime() - clock) / 1_000_000;
            clock += ms * 1_000_000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            settle();
        } catch (Exited e) { /* recorded in host.exit */ }
    }

    private void settle() {
        for (boolean again = true; again && exited() == null; ) {
            again = false;
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult s; (s = sapp.getNextStartedActivityForResult()) != null; ) started.add(0, s);
            sapp.clearNextStartedActivities();
            for (IntentForResult s : started) { launch(s.intent, s.requestCode); again = true; }
            for (Intent s; (s = sapp.getNextStartedService()) != null; ) { startService(s); again = true; }
            for (Intent s; (s = sapp.getNextStoppedService()) != null; ) {
                ServiceController<?> c = s.getComponent() == null ? null : services.remove(s.getComponent().getClassName());
                if (c != null) c.destroy();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).c.get().isFinishing()) { remove(i); again = true; }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = null;
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : ri != null && ri.activityInfo.packageName.equals(app.getPackageName()) ? ri.activityInfo.name : null;
            if (name != null) cls = (Class<? extends Activity>) Class.forName(name, false, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) { /* not the app's */ }
        if (cls == null) {
            Intent data = null;
            if (REQUEST_PERMISSIONS.equals(intent.getAction())) {   // the system's permission dialog, answered
                String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                int[] granted = new int[names.length];
                for (int i = 0; i < names.length; i++) granted[i] = app.checkSelfPermission(names[i]);
                data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
            } else {
                out.println("outside the app: " + intent);
            }
            if (requestCode >= 0 && caller != null) {
                shadowOf(caller.c.get()).receiveResult(intent, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).c.get().getClass() == cls) {
                    for (int j = i; j < stack.size(); j++) stack.get(j).c.get().finish();
                    break;
                }
            }
        }
        if (caller != null) caller.c.pause();
        Entry e = new Entry();
        e.intent = intent;
        e.caller = caller;
        e.requestCode = requestCode;
        e.c = Robolectric.buildActivity(cls, intent);
        stack.add(e);
        e.c.setup();
        if (caller != null) caller.c.stop();
    }

    /** Destroys stack entry i; if it was on top, resumes the one below and gives it the result. */
    private void remove(int i) {
        Entry e = stack.remove(i);
        boolean wasTop = i == stack.size();
        if (wasTop) e.c.pause();
        if (wasTop && !stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            below.c.restart();
            if (e.requestCode >= 0 && e.caller == below) {
                Activity a = e.c.get();
                shadowOf(below.c.get()).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            below.c.resume().topActivityResumed(true);
        }
        if (wasTop) e.c.stop();
        surfacesGone(e.c.get());
        e.c.destroy();
    }

    /** The window of a (finishing) activity goes: its SurfaceViews' callbacks hear surfaceDestroyed. */
    private void surfacesGone(Activity a) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all, false);
        for (View v : all) {
            if (!(v instanceof SurfaceView)) continue;
            ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceDestroyed(h);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null) { out.println("outside the app: " + intent); return; }
            cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        ServiceController<? extends Service> c = services.get(cn.getClassName());
        if (c == null) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName(), false, Host.class.getClassLoader()), intent).create();
            } catch (ClassNotFoundException e) { out.println("outside the app: " + intent); return; }
            services.put(cn.getClassName(), c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    /** Prints the current activity (always, or only when it changed) and new toasts and dialogs. */
    public void report(boolean always) {
        Activity a = top();
        if (always || a != shownActivity) out.println("activity: " + (a == null ? "(none)" : a.getClass().getName()));
        shownActivity = a;
        List<Toast> toasts = sapp.getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            out.println("toast: \"" + (text != null ? text : ShadowView.innerText(t.getView())) + "\"");
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog d = dialogs.get(dialogsSeen);
            StringBuilder s = new StringBuilder("dialog: ").append(d.getClass().getSimpleName())
                    .append(" title \"").append(shadowOf(d).getTitle()).append('"');
            if (d instanceof AlertDialog) {
                AlertDialog ad = (AlertDialog) d;
                ShadowAlertDialog sd = shadowOf(ad);
                if (sd.getMessage() != null && sd.getMessage().length() > 0) s.append(" message \"").append(sd.getMessage()).append('"');
                for (int n = 1; n <= 3; n++) {
                    View b = ad.getButton(-n);
                    if (b != null && b.getVisibility() == View.VISIBLE) s.append(" [").append(n).append(' ').append(((TextView) b).getText()).append(']');
                }
                CharSequence[] items = ad.getListView() != null ? sd.getItems() : null;
                for (int n = 0; items != null && n < items.length; n++) s.append(" (").append(n).append(' ').append(items[n]).append(')');
            } else {
                s.append(" text \"").append(ShadowView.innerText(d.getWindow().getDecorView())).append('"');
            }
            out.println(s.toString().replace("\n", "\\n"));
        }
    }

    private View root() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return "-";
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return "-"; }
    }

    /** The view and those inside it; with rows, also the views of list and grid rows shown. */
    private void collect(View v, List<View> all, boolean rows) {
        all.add(v);
        if (v instanceof ViewGroup && (rows || !(v instanceof AdapterView))) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all, rows);
        }
    }

    /**
     * The shown view with this id entry name, else the shown TextView with this text; rows of lists
     * and grids on screen last. ID@POS: the view with this id in row POS.
     */
    public View find(String id) {
        int at = id.indexOf('@');
        if (at > 0) {
            List<View> all = new ArrayList<>();
            if (root() != null) collect(root(), all, false);
            for (View v : all) {
                if (!(v instanceof AdapterView) || !v.isShown()) continue;
                AdapterView<?> a = (AdapterView<?>) v;
                View row = a.getChildAt(Integer.parseInt(id.substring(at + 1)) - a.getFirstVisiblePosition());
                if (row == null) continue;
                List<View> in = new ArrayList<>();
                collect(row, in, true);
                for (View r : in) if (idName(r).equals(id.substring(0, at))) return r;
            }
            throw new IllegalArgumentException("no view " + id);
        }
        for (boolean rows : new boolean[]{false, true}) {
            List<View> all = new ArrayList<>();
            if (root() != null) collect(root(), all, rows);
            View byText = null;
            for (View v : all) {
                if (v.isShown() && idName(v).equals(id)) return v;
                if (byText == null && v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().trim().equals(id)) byText = v;
            }
            for (View v : all) if (idName(v).equals(id)) return v;
            if (byText != null) return byText;
        }
        throw new IllegalArgumentException("no view " + id);
    }

    /** The current screen: the showing dialog's window, else the top activity's, with the texts of list rows. */
    public void views() {
        List<View> all = new ArrayList<>();
        if (root() != null) collect(root(), all, false);
        for (View v : all) {
            boolean container = v instanceof ViewGroup && !(v instanceof AdapterView);
            if (container && v.getId() == View.NO_ID) continue;
            StringBuilder s = new StringBuilder(idName(v)).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
            if (v instanceof EditText && ((EditText) v).getHint() != null) s.append(" hint \"").append(((EditText) v).getHint()).append('"');
            if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) s.append(" items ").append(((AdapterView<?>) v).getAdapter().getCount());
            s.append(v.isShown() ? " visible" : " hidden");
            s = new StringBuilder(s.toString().replace("\n", "\\n"));
            if (v instanceof AdapterView) {   // the rows on screen, by position: their texts
                AdapterView<?> a = (AdapterView<?>) v;
                for (int i = 0; i < a.getChildCount(); i++) {
                    List<View> row = new ArrayList<>();
                    collect(a.getChildAt(i), row, true);
                    s.append("\n  row ").append(a.getFirstVisiblePosition() + i).append(':');
                    for (View r : row) if (r instanceof TextView && r.isShown()) s.append(" \"").append(((TextView) r).getText().toString().replace("\n", "\\n")).append('"');
                }
            }
            out.println(s.toString());
        }
        report(true);
    }

    /** Clicks the view, or its nearest clickable ancestor as a finger on it would. */
    public void tap(String id) {
        View v = find(id);
        run(() -> {
            View t = v;
            while (!t.isClickable() && t.getParent() instanceof View && !(t.getParent() instanceof AdapterView)) t = (View) t.getParent();
            (t.isClickable() ? t : v).performClick();
        });
    }

    /** A finger put on the middle of the view and moved by dx, dy before it lifts (0 0: a touch). */
    public void swipe(String id, int dx, int dy) {
        View v = find(id);
        run(() -> {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            float[] f = dx == 0 && dy == 0 ? new float[]{0, 0} : new float[]{0, 0.5f, 1, 1};
            for (int i = 0; i < f.length; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == f.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent e = MotionEvent.obtain(t, t + 50L * i, action, x + f[i] * dx, y + f[i] * dy, 0);
                top().dispatchTouchEvent(e);
                e.recycle();
            }
        });
    }

    /** Sets the text of the EditText id (-: the screen's first shown EditText without id, e.g. a dialog's). */
    public void type(String id, String text) {
        List<View> all = new ArrayList<>();
        if (id.equals("-") && root() != null) collect(root(), all, false);
        all.removeIf(x -> !(x instanceof EditText) || !x.isShown() || x.getId() != View.NO_ID);
        EditText v = (EditText) (all.isEmpty() ? find(id) : all.get(0));
        run(() -> { v.requestFocus(); v.setText(text); });
    }

    public void item(String id, int pos) {
        AdapterView<?> v = (AdapterView<?>) find(id);
        run(() -> {
            if (v instanceof Spinner) { v.setSelection(pos); return; }
            Adapter a = v.getAdapter();
            View row = v.getChildAt(pos - v.getFirstVisiblePosition());
            v.performItemClick(row != null ? row : a.getView(pos, null, v), pos, a.getItemId(pos));
        });
    }

    /** Presses button n of the showing dialog (1 positive, 2 negative, 3 neutral), else list item n. */
    public void dialog(int n) {
        Dialog d = dialog();
        if (d == null) throw new IllegalStateException("no dialog");
        run(() -> {
            View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(-n) : null;
            if (b != null && b.getVisibility() == View.VISIBLE) b.performClick();
            else if (d instanceof AlertDialog) shadowOf((AlertDialog) d).clickOnItem(n);
            else throw new IllegalArgumentException("no button " + n);
        });
    }

    /**
     * Back as the phone's key: its down and up events go to a showing dialog, else to the top
     * activity, whose onKeyDown and onKeyUp run (by default onBackPressed on the key's up).
     */
    public void back() {
        Dialog d = dialog();
        Activity a = top();
        run(() -> {
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent e = new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0);
                if (d != null) d.dispatchKeyEvent(e);
                else if (a != null) a.dispatchKeyEvent(e);
            }
        });
    }

    /** The phone turned: the top screen is made anew from its saved state, as Android does. */
    public void rotate() {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1).c;
        run(() -> c.recreate());
    }

    /** The Home key, and back to the app ms later: the top screen stops, then starts again. */
    public void home(long ms) {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1).c;
        run(() -> c.pause().stop());
        waitMs(ms);
        run(() -> c.restart().resume().topActivityResumed(true));
    }

    /**
     * The app's process ends and a person starts the app again from the launcher; files and
     * preferences stay, and so does the phone's state. The activities and services are destroyed,
     * reset clears the static state the caller names (a new process would hold none), then the
     * launcher activity starts.
     */
    public void restart(Runnable reset) {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1).c;
            if (top && exited() == null) c.pause().stop();
            surfacesGone(c.get());
            c.destroy();
        }
        for (ServiceController<?> c : services.values()) c.destroy();
        services.clear();
        sapp.clearNextStartedActivities();
        reset.run();
        launchApp();
    }

    /**
     * The phone joins the Wi-Fi network ssid (a device's access point, or home). The system
     * property "host.wifi" tells stubs/peers which device's access point the phone is on.
     */
    public void wifi(String ssid) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        System.setProperty("host.wifi", ssid);
        run(() -> { shadowOf(wm.getConnectionInfo()).setSSID(ssid); shadowOf(wm.getConnectionInfo()).setBSSID(bssid(ssid)); });
    }

    /** The networks the phone's Wi-Fi scan finds from now on. */
    public void scan(String... ssids) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        run(() -> shadowOf(wm).setScanResults(found(ssids)));
    }

    private static List<ScanResult> found(String... ssids) {
        List<ScanResult> found = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            r.BSSID = bssid(ssid);
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            r.level = -60;
            r.frequency = 2437;
            found.add(r);
        }
        return found;
    }

    /** A network's BSSID, made from its SSID ("02:00:xx:xx:xx:xx", lower case as Android gives it). */
    private static String bssid(String ssid) {
        int h = ssid.hashCode();
        return String.format("02:00:%02x:%02x:%02x:%02x", h >>> 24, h >> 16 & 255, h >> 8 & 255, h & 255);
    }

    /** Lets ms of real time pass while the app runs. */
    public void waitMs(long ms) { run(() -> pump(ms)); }

    /** Draws the top activity's window, with a showing dialog centred on top, into a PNG file. */
    public void shot(String file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bm.getWidth() - dv.getWidth()) / 2f, (bm.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (FileOutputStream f = new FileOutputStream(file)) { bm.compress(Bitmap.CompressFormat.PNG, 100, f); }
        out.println("shot: " + file + " " + bm.getWidth() + "x" + bm.getHeight());
        report(true);
    }
}
