/*
 * Runs a refresh loop on a Handler of the thread that created the service. Each pass registers
 * every device of SSUDPClientGroup with SSUDPPushMessage, then reposts itself 10 seconds later.
 * onStartCommand enables pushing and restarts the loop; onDestroy stops it and disables pushing.
 */
package www.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import www.VlinkApp.VDevice;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ssudp.SSUDPPushMessage;

/**
 * The push service (started when ObveRa_2.PUSH_ENABLE is set): registers every SSUDP device of
 * SSUDPClientGroup with SSUDPPushMessage, whose threads wait for the pushes and raise the alarm,
 * and looks for newly added devices every REFRESH_MS while it runs.
 */
public class MyService extends Service {
	private static final int REFRESH_MS = 10000;
	private final Handler handler = new Handler();
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			registerDevices();
			handler.postDelayed(this, REFRESH_MS);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SSUDPPushMessage.getInstance().setEnable();
		// Removing the pending pass first keeps repeated starts from running several loops side by
		// side.
		handler.removeCallbacks(refresh);
		refresh.run();
		// START_STICKY asks the system to restart the service after it is killed; the intent is
		// never read, so a null one on restart does no harm.
		return START_STICKY;
	}

	/** SSUDPPushMessage.add refuses a device it already has. */
	private void registerDevices() {
		SSUDPClientGroup group = SSUDPClientGroup.getInstance();
		if (group == null) return;
		SSUDPPushMessage push = SSUDPPushMessage.getInstance();
		for (int i = 0; i < group.size(); i++) {
			VDevice dev = group.getDevice(i);
			// Devices without an sclient are skipped here and picked up on a later pass once they
			// have one.
			if (dev == null || dev.sclient == null) continue;
			SSUDPPushMessage.PushMessager msg = push.new PushMessager();
			msg.cid = dev.sclient.clientCfg.strcid;
			msg.uuid = dev.sclient.clientCfg.struuid;
			msg.pushEnable = 1;
			push.add(msg, getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {
		// Stopping the loop before disabling keeps a pending pass from registering devices
		// afterwards.
		handler.removeCallbacks(refresh);
		SSUDPPushMessage.getInstance().setDisable();
		super.onDestroy();
	}
}
