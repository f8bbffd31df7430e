/*
 * The host's part: Robolectric stands in for Android. The start program (./start runs it): sets
 * the brand (ObveRa_2.type) as a brand build would, starts stubs/peers when it is on the class
 * path, then runs the app in Robolectric through Host and reads a person's commands from stdin.
 * Usage: host.Start [--type N|BRAND]   (BRAND: a field name of ObveRa_2, e.g. CALIMET)
 */
package host;

import ObveRa.ObveRa_2;
import www.VlinkApp.VDevice;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.glinkwin.com.glink.common.ActivityResultCode;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

public class Start {
    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--type") && i + 1 < args.length) {
                String t = args[++i];
                int type = t.matches("\\d+") ? Integer.parseInt(t) : ObveRa_2.class.getField(t.toUpperCase()).getInt(null);
                System.setProperty("host.type", String.valueOf(type));
            } else {
                System.err.println("usage: start [--type N|BRAND]");
                System.exit(2);
            }
        }
        Result r = JUnitCore.runClasses(Repl.class);
        for (Failure f : r.getFailures()) System.out.println("error: " + f.getTrace());
        System.exit(!r.wasSuccessful() ? 1 : Integer.getInteger("host.exit", 0));
    }

    /**
     * For Host.restart: the app's static state that outlives its screens and that a new process
     * would not hold (UsrMgr's instance with its account, the logout and reload flags, the
     * no-account flag, the device clients, whose links end, the BLE scanner SYWBle). Files and preferences stay.
     */
    public static void resetStatics() {
        SSUDPClientGroup group = SSUDPClientGroup.getInstance();
        if (group != null) {
            for (VDevice d : group.vDeviceHashMap.values()) {
                d.destroy();
                if (d.vLinkClient != null) d.vLinkClient.destroy();
                if (d.sclient != null) {
                    d.sclient.isExit = true;
                    d.sclient.disconnect();
                }
            }
            ReflectionHelpers.setStaticField(SSUDPClientGroup.class, "singleton", null);
        }
        UsrMgr.Exit();
        ActivityResultCode.logout = 0;
        ActivityResultCode.restart_camera_list = 0;
        ObveRa_2.nouser = false;
        SYWBle.isExit = true;   // its ticker thread ends
        ReflectionHelpers.setStaticField(SYWBle.class, "singleton", null);
    }

    /** The app's run: one Robolectric "test" that lasts until quit or EOF. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Repl {
        @Test
        public void run() throws Exception {
            // In the app's sandbox, as in the tests: the peers and the host's stand-ins (BleLock)
            // then share one set of devices.
            try {
                Class.forName("peers.Peers").getMethod("start").invoke(null);
            } catch (ClassNotFoundException e) {
                System.out.println("(no peers.Peers on the class path: running without stubs/peers)");
            }
            ObveRa_2.type = Integer.getInteger("host.type", ObveRa_2.type);
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                    for (String l; (l = in.readLine()) != null; ) lines.add(l);
                } catch (Exception e) { /* treated as EOF */ }
                lines.add("quit");
            });
            reader.setDaemon(true);
            reader.start();
            Host h = new Host();
            h.start();
            for (boolean told = false; ; ) {
                if (h.exited() != null && !told) h.out.println("app exited (System.exit(" + h.exited() + ")); restart starts it again");
                told = h.exited() != null;
                String line = lines.poll(10, TimeUnit.MILLISECONDS);
                if (line != null && line.trim().equals("quit")) break;
                try {
                    if (line == null) { if (!told) h.step(); }
                    else if (told && !line.trim().equals("restart")) h.out.println("> " + line + "\napp not running");
                    else command(h, line.trim());
                    h.report(false);
                } catch (Host.Exited e) {
                    // the app's System.exit, recorded
                } catch (Throwable e) {
                    h.out.println("error: " + e);
                }
            }
        }

        private static void command(Host h, String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            if (w[0].isEmpty()) return;
            h.out.println("> " + line);
            switch (w[0]) {
                case "views": h.views(); break;
                case "tap": h.tap(line.substring(3).trim()); break;
                case "swipe": { String[] a = line.split("\\s+"); h.swipe(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3])); break; }
                case "type": h.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "item": h.item(w[1], Integer.parseInt(w[2])); break;
                case "dialog": h.dialog(Integer.parseInt(w[1])); break;
                case "back": h.back(); break;
                case "home": h.home(Long.parseLong(w[1])); break;
                case "rotate": h.rotate(); break;
                case "wait": h.waitMs(Long.parseLong(w[1])); break;
                case "restart": h.restart(Start::resetStatics); break;
                case "wifi": h.wifi(w[1]); break;
                case "scan": h.scan(w.length > 1 ? line.substring(4).trim().split("\\s+") : new String[0]); break;
                case "set": System.setProperty(w[1], w.length > 2 ? w[2] : ""); h.report(true); break;
                case "shot": h.shot(w[1]); break;
                case "ble": BleLock.range(w[1], !"out".equals(w.length > 2 ? w[2] : "")); h.waitMs(0); break;
                default: h.out.println("commands: views, tap ID, swipe ID DX DY, type ID TEXT, item ID POS, dialog N, back, wait MS, shot FILE.png, restart, wifi SSID, scan SSID..., set NAME VALUE, ble CID out|in, quit");
            }
        }
    }
}
