/*
 * Keeps one shared Bluetooth LE link to door controllers. It scans for devices whose names are 16
 * or 17 characters long, tracks how recently each was seen, connects to one by name and writes
 * command packets to a characteristic found during service discovery. Scan callbacks and GATT
 * listeners post MSG_ and ON_MSG_ codes to the internal handler myHandle, whose messageProcess
 * updates the device lists on that handler's thread, and results go to the app handler from
 * setHandler as BLE_MSG_ codes. A thread started in the constructor counts down each device's
 * activeTicks once a second while scanning is on. Commands built by SmartDoorCtrl are cut into
 * 19-byte chunks, wrapped by bleMakePacket and written in order by sendData; setHandler must be
 * called before services are discovered, because without an app handler the discovered connections
 * are dropped and no write characteristic is recorded.
 */
package www.glinkwin.com.glink.SYWBle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import www.glinkwin.com.glink.BleDoor.SmartDoorCtrl;

public class SYWBle implements Runnable {
	final String TAG = "SYWBLE";
	/**
	 * Set to true to end the once-a-second countdown loop started in the constructor; the
	 * constructor sets it back to false.
	 */
	public static boolean isExit = false;

	/**
	 * Codes from here to ON_MSG_REMOVE are posted to myHandle and handled in messageProcess.
	 */
	public static final int MSG_SCAN_ENABLE = 0;
	public static final int MSG_SCAN_DISABLE = 1;
	public static final int MSG_CONNECT = 2;
	public static final int MSG_DISCONNECT = 3;
	public static final int MSG_SCAN_RESULT = 4;
	public static final int MSG_SCAN_RESULT_NEW = 5;
	public static final int MSG_RESCAN = 6;

	public static final int ON_MSG_CONNECT = 25;
	public static final int ON_MSG_DISCONNECT = 26;
	public static final int ON_MSG_DISCOVER_SERVICE = 27;
	public static final int ON_MSG_REMOVE = 28;

	/**
	 * Codes from here on are sent to the app handler given to setHandler.
	 */
	public static final int BLE_MSG_CONNECTED = 102;
	public static final int BLE_MSG_DISCONNECT = 103;
	public static final int BLE_MSG_FIND_SERVICE = 104;
	public static final int BLE_MSG_DATA_RECVED = 105;
	public static final int BLE_MSG_SETPWDOK = 106;
	public static final int BLE_MSG_GETPWDOK = 107;
	public static final int BLE_MSG_SMARTDOOR_DATA = 108;
	public static final int BLE_MSG_PWDERR = 109;
	public static final int BLE_MSG_RELOAD = 112;
	public static final int BLE_MSG_NEED_SETPWD = 136;
	public static final int BLE_MSG_FIND_DEVICE = 96;
	public static final int BLE_MSG_FIND_CTRLPOINT = 97;
	public static final int BLE_MSG_FIND_READPOINT = 98;
	public static final int BLE_MSG_DEVICE_DELETE = 95;

	/**
	 * Counts consecutive failed write statuses reported to onCharacteristicWrite, capped at 5; a
	 * successful status or a new sendData call sets it back to 0.
	 */
	private int resendCnt = 0;


	private static Context mCtx;
	public Handler myHandle;
	private Handler mHandler;

	public BluetoothLeScanner bluetoothLeScanner;
	/**
	 * Queue of GATT connections whose services were discovered but not yet searched; the discovery
	 * listener appends to it and ON_MSG_DISCOVER_SERVICE drains it from the front.
	 */
	private ArrayList<BluetoothGatt> arrayListGatt;
	/**
	 * Every device accepted by addDevice, in order of first sighting; MSG_SCAN_RESULT_NEW carries
	 * an index into this list in arg1.
	 */
	private ArrayList<BluetoothDevice> arrayListDevice;
	private static final String Service_HeartRate_UUID = "0000180d";
	private static final String Characteristic_HeartRateControlPoint_UUID = "00002a39";
	private BluetoothLeClass.OnConnectListener mOnServiceConnect = new BluetoothLeClass.OnConnectListener() {

		@Override
		public void onConnect(BluetoothGatt gatt) {
			if (mMsgHandler != null) {
				mMsgHandler.sendEmptyMessage(BLE_MSG_CONNECTED);
			}
		}
	};
	private BluetoothLeClass.OnDisconnectListener mOnServiceDisconnect = new BluetoothLeClass.OnDisconnectListener() {

		@Override
		public void onDisconnect(BluetoothGatt gatt) {
			Log.e("BLE", "OnDisconnectListener");
			if (mMsgHandler != null) {
				mMsgHandler.sendEmptyMessage(BLE_MSG_DISCONNECT);
			}
			// Clearing the connected entry here makes a later disconnect() skip mBLE.disconnect
			// and makes sendData return -1 until connect runs again.
			connectBluetoothDevice = null;
			mBLE.close();

		}
	};
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			if (gatt != null) {
				synchronized (this) {
					arrayListGatt.add(gatt);
				}
				// The gatt is only queued here; the characteristic search runs later on myHandle's
				// thread.
				myHandle.sendEmptyMessage(ON_MSG_DISCOVER_SERVICE);
			}

		}
	};
	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Write results are counted only while an app handler is set.
			if (mMsgHandler != null) {
				if (status == 0) {
					resendCnt = 0;
				}

				if (status != 0) {
					if (resendCnt < 5)
					{
						resendCnt++;
					}
				}

			}
		}

		@Override
		public void onCharacteristicRecved(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			byte[] data = characteristic.getValue();

			if (mMsgHandler != null) {
				// Hands the notified raw value and its length to SmartDoorCtrl.bleRecvPacket
				// together with the app handler.
				SmartDoorCtrl.bleRecvPacket(data, data.length, mMsgHandler);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			byte[] data = characteristic.getValue();


			if (mMsgHandler != null) {
				SmartDoorCtrl.bleRecvPacket(data, data.length, mMsgHandler);
			}
		}
	};

	/**
	 * Devices known to the app, each with a countdown of seconds left before it is reported gone,
	 * and the write characteristic once discovery finds it.
	 */
	public ArrayList<BluetoothDeviceArray> mLeDevices;
	public BluetoothAdapter mBluetoothAdapter;
	public BluetoothManager mBluetoothManager;
	private BluetoothLeClass mBLE;

	private boolean process = false;
	private boolean callback_run = false;


	/**
	 * Ticks a device gets on each sighting; the watchdog removes one per second, so a device
	 * unseen for 5 seconds (9 down to 4) triggers MSG_RESCAN, and one unseen for 9 seconds (down
	 * to 0) is reported with BLE_MSG_DEVICE_DELETE.
	 */
	private static final int BLE_ACTIVES = 9;

	private static SYWBle singleton = null;
	/**
	 * The entry whose characteristic sendData writes to; set by connect before the connection
	 * attempt and cleared by disconnect or the disconnect listener.
	 */
	public BluetoothDeviceArray connectBluetoothDevice;

	private Handler mMsgHandler;

	public void setHandler(Handler handler) {
		mMsgHandler = handler;
	}

	/**
	 * Creates the shared instance on the first call. Later calls only replace the static mCtx,
	 * while the adapter and mBLE built in the constructor keep the first context.
	 */
	public static SYWBle getInstance(Context ctx) {
		synchronized (ctx) {

			if (singleton == null) {
				singleton = new SYWBle(ctx);
			}
			mCtx = ctx;
			return singleton;
		}
	}

	/**
	 * Runs for every scan hit; names of 15 characters or fewer are skipped here, and a device with
	 * no name throws inside the try and is dropped silently.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			try {

				if (device.getName().length() > 15) {
					addDevice(device);
				}

			} catch (Exception e) {
			}
		}
	};
	private boolean scanenable;
	private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

	/**
	 * Returns early when there is no adapter or mBLE fails to initialize; in that case myHandle
	 * stays null and the countdown thread never starts.
	 */
	public SYWBle(Context ctx) {

		isExit = false;

		mCtx = ctx;


		arrayListGatt = new ArrayList<BluetoothGatt>();
		arrayListDevice = new ArrayList<BluetoothDevice>();

		mHandler = new Handler();
		mLeDevices = new ArrayList<BluetoothDeviceArray>();

		mBluetoothManager = (BluetoothManager) mCtx
				.getSystemService(Context.BLUETOOTH_SERVICE);

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return;
		}
		mBluetoothAdapter.enable();

		mBLE = new BluetoothLeClass(mCtx);
		if (!mBLE.initialize()) {

			return;
		}
		mBluetoothAdapter.cancelDiscovery();


		mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
		mBLE.setOnDataAvailableListener(mOnDataAvailable);
		mBLE.setOnDisconnectListener(mOnServiceDisconnect);
		mBLE.setOnConnectListener(mOnServiceConnect);
		// Handler() with no arguments binds to the Looper of the thread running this constructor,
		// so all of messageProcess runs on that thread.
		myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messageProcess(msg);
				super.handleMessage(msg);
			}
		};

		new Thread() {

			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						if (scanenable) {
							// Ticks are only counted down while scanning, so devices keep their
							// remaining ticks while the scan is stopped.
							for (int i = 0; i < mLeDevices.size(); i++) {

								BluetoothDeviceArray devArr = mLeDevices.get(i);
								if (devArr.activeTicks > 0) {
									devArr.activeTicks--;
									if (devArr.activeTicks == 4) {
										myHandle.sendEmptyMessage(MSG_RESCAN);
									} else if (devArr.activeTicks == 0) {

										// The name is sent as its bytes in the platform default
										// charset, cut to the name's character count, matching the
										// BLE_NAME format used elsewhere.
										byte[] data = new byte[devArr.device
												.getName().length()];
										System.arraycopy(devArr.device
												.getName().getBytes(), 0, data,
												0, data.length);


										Message msg = Message.obtain();

										Bundle b = new Bundle();
										b.putByteArray("BLE_NAME", data);
										msg.setData(b);
										msg.what = BLE_MSG_DEVICE_DELETE;
										// If no app handler is set, this throws inside the
										// catch-all and the removal notice is lost.
										mMsgHandler.sendMessage(msg);

									}
								}

							}

						}

					} catch (Exception e) {
					}

				}

			}

		}.start();
	}

	@Override
	public void run() {

	}

	private void messageProcess(Message msg) {
		Bundle b = msg.getData();
		switch (msg.what) {
		case MSG_SCAN_ENABLE:
			__scanEnable(true);
			break;
		case MSG_SCAN_DISABLE:
			__scanEnable(false);
			break;
		// A stop followed by a start restarts an active scan; when scanning is off the request is
		// ignored.
		case MSG_RESCAN:
			if (scanenable) {
				__scanEnable(false);

				__scanEnable(true);
			}
			break;
		case ON_MSG_DISCONNECT: {
			Log.e("TAG", "ON_MSG_DISCONNECT ");

		}
			break;
		case MSG_SCAN_RESULT:
			if (b != null) {
				String strname = b.getString("BLE_NAME");
				if (strname != null) {
					for (int i = 0; i < mLeDevices.size(); i++) {


						// Matches the repeated sighting by exact name. When the app handler is set
						// and the entry's ticks had already reached 0, the device is announced
						// again with BLE_MSG_FIND_DEVICE. In every match the countdown is reset to
						// BLE_ACTIVES.
						if (mLeDevices.get(i).device != null
								&& mLeDevices.get(i).device.getName().equals(
										strname)) {
							if (mMsgHandler != null
									&& mLeDevices.get(i).activeTicks < 1) {
								byte[] data = new byte[strname.length()];
								System.arraycopy(strname.getBytes(), 0, data,
										0, data.length);

								Message msg2 = Message.obtain();

								Bundle b2 = new Bundle();
								b2.putByteArray("BLE_NAME", data);
								msg2.setData(b2);
								msg2.what = BLE_MSG_FIND_DEVICE;
								mMsgHandler.sendMessage(msg2);

							}
							mLeDevices.get(i).activeTicks = BLE_ACTIVES;
							break;
						}
					}
					for (int i = 0; i < mLeDevices.size(); i++) {
						if (mLeDevices
								.get(i)
								.device
								.getName()
								.substring(0, 16)
								.equals(
										strname.substring(0, 16))) {
							break;
						}
					}
				}
			}
			break;
		case MSG_SCAN_RESULT_NEW:
			try {
				// arg1 is the index addDevice assigned in arrayListDevice; an index out of range
				// is ignored.
				if (arrayListDevice.size() >= 1
						&& msg.arg1 < arrayListDevice.size()) {
					BluetoothDevice dev = arrayListDevice.get(msg.arg1);

					BluetoothDeviceArray devArr = new BluetoothDeviceArray();
					devArr.device = dev;
					devArr.characteristic = null;
					mLeDevices.add(devArr);

					devArr.activeTicks = BLE_ACTIVES;

					if (mMsgHandler != null) {
						byte[] data = new byte[dev.getName().length()];
						System.arraycopy(dev.getName().getBytes(), 0, data, 0,
								data.length);

						Message msg2 = Message.obtain();

						Bundle b2 = new Bundle();
						b2.putByteArray("BLE_NAME", data);
						msg2.setData(b2);
						msg2.what = BLE_MSG_FIND_DEVICE;
						mMsgHandler.sendMessage(msg2);
					}

				}
			} catch (Exception e) {
			}
			break;
		case ON_MSG_DISCOVER_SERVICE:

			// For each queued connection, BLE_MSG_FIND_SERVICE is sent first, then the loop waits
			// 200 ms on this handler's thread before the services are searched. Without an app
			// handler the entry is discarded unsearched.
			while (arrayListGatt.size() > 0) {

				if (mMsgHandler != null) {
					mMsgHandler.sendEmptyMessage(BLE_MSG_FIND_SERVICE);
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mMsgHandler != null) {
					synchronized (this) {
						if (arrayListGatt.size() > 0) {
							// The service list comes from mBLE, while the queued gatt supplies the
							// device and is used for the descriptor writes.
							displayGattServices(mBLE.getSupportedGattServices(),
									arrayListGatt.get(0));
							arrayListGatt.remove(0);
						}
					}
				} else {
					synchronized (this) {
						arrayListGatt.remove(0);
					}

				}

			}
			break;
		case ON_MSG_REMOVE: {
			Log.e("ON_MSG_REMOVE", "ON_MSG_REMOVE");
			try {
				arrayListGatt.clear();
			} catch (Exception e) {
			}

			try {
				arrayListDevice.clear();
			} catch (Exception e) {
			}

			try {
				mLeDevices.clear();
			} catch (Exception e) {
			}
			// Restarts scanning after all lists are emptied; if the scanenable flag is still true
			// the enable request changes nothing.
			scanEnable(true);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Records pnt as the write characteristic of the first entry whose device equals dev; the
	 * isread argument is not used here.
	 */
	public void setWritePoint(BluetoothDevice dev,
			BluetoothGattCharacteristic pnt, boolean isread) {

		for (int i = 0; i < mLeDevices.size(); i++) {
			if (mLeDevices.get(i).device.equals(dev)) {
				mLeDevices.get(i).characteristic = pnt;
				break;
			}
		}

	}

	/**
	 * Removes only the first entry with this exact name. Because the device is also removed from
	 * arrayListDevice, its next sighting counts as new and is announced again.
	 */
	public void removeDevice(String name) {
		for (int i = 0; i < mLeDevices.size(); i++) {
			if (mLeDevices.get(i).device.getName().equals(name)) {

				if(arrayListDevice.size()>0){
				if (arrayListDevice.contains(mLeDevices.get(i).device)) {
					arrayListDevice.remove(mLeDevices.get(i).device);
				}
				}
				mLeDevices.remove(i);
				break;
			}

		}
	}

	/**
	 * Admits only names of 16 or 17 characters. A first sighting is appended to arrayListDevice
	 * and announced by index; a repeated sighting is sent by name as MSG_SCAN_RESULT, so list
	 * changes happen on myHandle's thread.
	 */
	public void addDevice(BluetoothDevice dev) {

		if (dev == null)
			return;

		String name = dev.getName().toString();

		if (name == null)
			return;

		int lens = name.length();

		if (lens != 16 && lens != 17)
			return;

		if (!arrayListDevice.contains(dev)) {

			arrayListDevice.add(dev);

			Message msg = Message.obtain();
			msg.what = MSG_SCAN_RESULT_NEW;
			msg.arg1 = arrayListDevice.size() - 1;
			myHandle.sendMessage(msg);

		} else {

			Message msg = Message.obtain();
			Bundle b = new Bundle();
			b.putString("BLE_NAME", name);
			msg.setData(b);
			msg.what = MSG_SCAN_RESULT;

			myHandle.sendMessage(msg);
		}
	}

	/**
	 * Posts the request rather than acting directly, so scan changes run in order on myHandle's
	 * thread.
	 */
	public void scanEnable(boolean val) {
		if (val) {
			myHandle.sendEmptyMessage(MSG_SCAN_ENABLE);
		} else {
			myHandle.sendEmptyMessage(MSG_SCAN_DISABLE);
		}
	}

	/**
	 * Runs on the calling thread, so requests take effect in the order they are handled. The
	 * scanenable flag makes a repeated start or stop do nothing.
	 */
	private void __scanEnable(final boolean val) {

		new Thread() {

			@Override
			public void run() {

				synchronized (this) {
					if (val) {

						if (!scanenable) {
							mBluetoothAdapter.startLeScan(mLeScanCallback);
							scanenable = true;
						}
					} else {

						if (scanenable) {
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							scanenable = false;
						}

					}

				}
			}

		}.run();

	}

	/**
	 * Pairs a scanned device with its seconds-left countdown and the characteristic that sendData
	 * writes once discovery sets it.
	 */
	public class BluetoothDeviceArray {
		public BluetoothDevice device;
		public int activeTicks;
		public BluetoothGattCharacteristic characteristic;

	}

	/**
	 * Always returns true; the link is only closed when connect recorded a device.
	 */
	public boolean disconnect() {

		if (connectBluetoothDevice != null) {
			mBLE.disconnect();
			connectBluetoothDevice = null;
		}

		return true;
	}

	/**
	 * Returns the address of the first entry whose name matches exactly, or null when nothing
	 * matches.
	 */
	public String getAddress(String name) {
		if (name == null) {
			return null;
		}
		if (mLeDevices == null) {
			return null;
		}
		for (int i = 0; i < mLeDevices.size(); i++) {

			if (mLeDevices.get(i).device.getName() != null
					&& mLeDevices.get(i).device.getName().toString()
							.equals(name)) {
				return mLeDevices.get(i).device.getAddress().toString();
			}

		}

		return null;
	}

	/**
	 * Drops any current link first, then matches on the first 16 characters, so a 17-character
	 * device name matches a 16-character argument sharing that prefix. The entries hold names of
	 * 16 or 17 characters only, as addDevice admits no others, so substring(0, 16) stays in range.
	 * Returns the result of mBLE.connect for the first match, or false.
	 */
	public boolean connect(String name) {

		disconnect();

		if (name == null) {
			return false;
		}
		if (mLeDevices == null) {
			return false;
		}
		if (name.length() < 16) {
			return false;
		}
		String s = name.substring(0, 16);

		for (int i = 0; i < mLeDevices.size(); i++) {

			if (mLeDevices.get(i).device.getName() != null) {
				String subname = mLeDevices.get(i).device.getName().toString()
						.substring(0, 16);
				if (subname.equals(s)) {

					try {

						connectBluetoothDevice = mLeDevices.get(i);

						return mBLE.connect(mLeDevices.get(i).device
								.getAddress().toString());
					} catch (Exception e) {
					}
				}
			}
		}

		return false;
	}

	/**
	 * Searches only services whose UUID string begins with the Service_HeartRate_UUID prefix;
	 * UUID.toString yields lowercase hex, so the lowercase prefixes compare correctly.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices,
			BluetoothGatt gatt) {
		for (BluetoothGattService gattService : gattServices) {
			if (gattService.getUuid().toString().substring(0, 8)
					.equals(Service_HeartRate_UUID)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					int property = gattCharacteristic.getProperties();

					// For each notifying characteristic, notification is turned on through mBLE
					// and the enable value is written to every descriptor it has.
					if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
					{
						mBLE.setCharacteristicNotification(gattCharacteristic,
								true);

						List<BluetoothGattDescriptor> descriptorList = gattCharacteristic
								.getDescriptors();
						if (descriptorList != null && descriptorList.size() > 0) {
							for (BluetoothGattDescriptor descriptor : descriptorList) {
								descriptor
										.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								gatt.writeDescriptor(descriptor);
							}
						}
					}


					if ((property & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
						Log.e("SYWBLE",
								"PROPERTY_READ:"
										+ gattCharacteristic.getUuid()
												.toString());
					}

					// The characteristic whose UUID begins with the 00002a3a prefix becomes the
					// write point. Writes are set to no-response, and 50 ms later the app handler
					// is told BLE_MSG_FIND_CTRLPOINT.
					if (gattCharacteristic.getUuid().toString()
							.substring(0, 8).equals("00002a3a"))
					{
						Log.e("SYWBLE",
								"WRITE_TYPE_NO_RESPONSE:"
										+ gattCharacteristic.getUuid()
												.toString());
						gattCharacteristic
								.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

						setWritePoint(gatt.getDevice(), gattCharacteristic,
								false);

						if (mMsgHandler != null) {
							mMsgHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (mMsgHandler != null) {
										mMsgHandler
												.sendEmptyMessage(BLE_MSG_FIND_CTRLPOINT);
									}
								}
							}, 50);
						}
					}


				}

			}
		}
	}

	/**
	 * Turns notification on or off for characteristic and returns false if the gatt call fails or
	 * no descriptor shares the characteristic's own UUID; otherwise returns the result of
	 * writeDescriptor.
	 */
	private boolean enableNotification(boolean enable, BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		if (gatt == null || characteristic == null) {
			return false;
		}
		if (!gatt.setCharacteristicNotification(characteristic, enable)) {
			return false;
		}
		BluetoothGattDescriptor clientConfig = characteristic
				.getDescriptor(characteristic.getUuid());
		if (clientConfig == null) {
			return false;
		}

		if (enable) {
			clientConfig
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		} else {
			clientConfig
					.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}
		return gatt.writeDescriptor(clientConfig);
	}

	private int resendData(byte[] mBuffer) {
		return sendData(mBuffer);
	}

	/**
	 * Holds this instance's lock for the whole write, so callers on different threads send one
	 * packet at a time. Returns -1 when nothing is connected, no write characteristic was found,
	 * or all tries fail; otherwise 0.
	 */
	private int sendData(byte[] mBuffer) {

		synchronized (this) {
			resendCnt = 0;

			if (connectBluetoothDevice == null) {
				Log.e("TAG", "connectBluetoothDevice == null");
				return -1;
			}
			if (connectBluetoothDevice.characteristic == null) {
				Log.e("TAG", "connectBluetoothDevice.characteristic == null");
				return -1;
			}

			connectBluetoothDevice.characteristic.setValue(mBuffer);
			// Makes up to 10 tries with 100 ms pauses between failures. After the tenth failure (i
			// is 9) it gives up, about 1 second after the first try.
			for (int i = 0; i < 10; i++) {
				if (mBLE.writeCharacteristic(connectBluetoothDevice.characteristic)) {
					break;
				} else {
					try {

						Thread.sleep(100);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (i > 8) {
					return -1;
				}
			}

			try {

				// Pauses 40 ms after each accepted packet before the next chunk may be written.
				Thread.sleep(40);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return 0;
		}
	}

	public int doorwayCommandSetPwdSSIDPWD(byte[] PWD, byte[] sSID,
			byte[] sSIDPWD, byte[] sSIDBssid) {

		// 192-byte work buffer; bleMakeSetPwdCommandEx fills it and returns the command length.
		byte[] comandBuffer = new byte[768 / 4];
		int ilen = 0;

		int lens;
		int cplens;
		byte[] strbuf;
		int i;
		byte[] pkbuf;
		byte[] sendBuffer;
		// The payload is PWD, then a length byte and the SSID, a length byte and the SSID
		// password, and a length byte and the BSSID; each cast keeps only the low 8 bits of its
		// length.
		strbuf = new byte[PWD.length + sSID.length + sSIDPWD.length + sSIDBssid.length + 3];
		ilen = 0;
		System.arraycopy(PWD, 0, strbuf, ilen, PWD.length);
		ilen += PWD.length;
		strbuf[ilen++] = (byte) sSID.length;
		System.arraycopy(sSID, 0, strbuf, ilen, sSID.length);
		ilen += sSID.length;
		strbuf[ilen++] = (byte) sSIDPWD.length;
		System.arraycopy(sSIDPWD, 0, strbuf, ilen, sSIDPWD.length);
		ilen += sSIDPWD.length;

		strbuf[ilen++] = (byte) sSIDBssid.length;
		System.arraycopy(sSIDBssid, 0, strbuf, ilen, sSIDBssid.length);
		lens = SmartDoorCtrl.bleMakeSetPwdCommandEx(comandBuffer, strbuf);

		i = 0;
		// Sends the command in chunks of at most 19 bytes at offsets 0, 19, 38 and so on, with
		// only the first chunk flagged. For example, a 45-byte command goes out as 19, 19 and 7
		// bytes. The first failed chunk stops the send with -1.
		while (lens > 0) {
			cplens = lens;
			if (lens > 19)
				cplens = 19;

			lens -= cplens;
			pkbuf = new byte[cplens];

			System.arraycopy(comandBuffer, i, pkbuf, 0, cplens);

			sendBuffer = SmartDoorCtrl.bleMakePacket(i == 0, pkbuf, cplens);
			if (sendData(sendBuffer) != 0) {
				return -1;
			}
			i += 19;
		}
		return 0;
	}

	public int doorwayCommandSetPwdSSIDPWD(byte[] PWD, byte[] sSID,
			byte[] sSIDPWD) {

		byte[] comandBuffer = new byte[768 / 4];
		int ilen = 0;

		int lens;
		int cplens;
		byte[] strbuf;
		int i;
		byte[] pkbuf;
		byte[] sendBuffer;
		// Same layout as the four-argument form but without the BSSID field, so only two length
		// bytes are added.
		strbuf = new byte[PWD.length + sSID.length + sSIDPWD.length + 2];
		ilen = 0;
		System.arraycopy(PWD, 0, strbuf, ilen, PWD.length);
		ilen += PWD.length;
		strbuf[ilen++] = (byte) sSID.length;
		System.arraycopy(sSID, 0, strbuf, ilen, sSID.length);
		ilen += sSID.length;
		strbuf[ilen++] = (byte) sSIDPWD.length;
		System.arraycopy(sSIDPWD, 0, strbuf, ilen, sSIDPWD.length);

		lens = SmartDoorCtrl.bleMakeSetPwdCommandEx(comandBuffer, strbuf);

		i = 0;
		while (lens > 0) {
			cplens = lens;
			if (lens > 19)
				cplens = 19;

			lens -= cplens;
			pkbuf = new byte[cplens];

			System.arraycopy(comandBuffer, i, pkbuf, 0, cplens);

			sendBuffer = SmartDoorCtrl.bleMakePacket(i == 0, pkbuf, cplens);
			if (sendData(sendBuffer) != 0) {
				return -1;
			}
			i += 19;
		}
		return 0;
	}

	/**
	 * Builds the set-password command in a 64-byte buffer and sends it in 19-byte chunks, as the
	 * other doorway commands do.
	 */
	public int doorwayCommandSetPwd(byte[] PWD) {
		byte[] comandBuffer = new byte[512 / 8];


		int	lens = SmartDoorCtrl.bleMakeSetPwdCommand(comandBuffer, PWD);

		int i = 0;
		while (lens > 0) {
			int cplens = lens;
			if (lens > 19)
				cplens = 19;

			lens -= cplens;
			byte[] pkbuf = new byte[cplens];

			System.arraycopy(comandBuffer, i, pkbuf, 0, cplens);

			byte[] sendBuffer = SmartDoorCtrl.bleMakePacket(i == 0, pkbuf, cplens);
			if (sendData(sendBuffer) != 0) {
				return -1;
			}
			i += 19;
		}
		return 0;
	}

	public int doorwayCommandGetStatus() {
		byte[] comandBuffer = new byte[512 / 8];

		byte[] cmdbuf = SmartDoorCtrl.bleMakeReadDoorStatus();
		int lens = cmdbuf.length;
		// The prebuilt command is copied into a 64-byte buffer, so a command longer than 64 bytes
		// makes arraycopy throw.
		System.arraycopy(cmdbuf, 0, comandBuffer, 0, lens);


		int i = 0;
		while (lens > 0) {
			int cplens = lens;
			if (lens > 19)
				cplens = 19;

			lens -= cplens;
			byte[] pkbuf = new byte[cplens];

			System.arraycopy(comandBuffer, i, pkbuf, 0, cplens);

			byte[] sendBuffer = SmartDoorCtrl.bleMakePacket(i == 0, pkbuf, cplens);
			if (sendData(sendBuffer) != 0) {
				return -1;
			}
			i += 19;
		}
		return 0;
	}
	
	
	/**
	 * Sends the key-request command built by SmartDoorCtrl in 19-byte chunks; returns -1 on the
	 * first failed chunk.
	 */
	public int doorwayGetkeyCommand() {
		byte[] comandBuffer = new byte[512 / 8];
		int	lens = SmartDoorCtrl.bleMakeCommandRequestKey(comandBuffer);	
		int i = 0;
		while (lens > 0) {
			int cplens = lens;
			if (lens > 19)
				cplens = 19;

			lens -= cplens;
			byte[] pkbuf = new byte[cplens];

			System.arraycopy(comandBuffer, i, pkbuf, 0, cplens);

			byte[] sendBuffer = SmartDoorCtrl.bleMakePacket(i == 0, pkbuf, cplens);
			if (sendData(sendBuffer) != 0) {
				return -1;
			}
			i += 19;
		}
		return 0;
	}

	/**
	 * Wraps the single command byte with bleMakeSecureCommand and sends the result in 19-byte
	 * chunks, returning 0 only when every chunk was written.
	 */
	public int doorwayCommand(final byte command) {
		byte[] comandBuffer = new byte[512 / 8];

		
		int	lens = SmartDoorCtrl.bleMakeSecureCommand(comandBuffer, command);
		int i = 0;
		while (lens > 0) {
			int cplens = lens;
			if (lens > 19)
				cplens = 19;

			lens -= cplens;
			byte[] pkbuf = new byte[cplens];

			System.arraycopy(comandBuffer, i, pkbuf, 0, cplens);

			byte[] sendBuffer = SmartDoorCtrl.bleMakePacket(i == 0, pkbuf, cplens);
			if (sendData(sendBuffer) != 0) {
				return -1;
			}
			i += 19;
		}
		return 0;
	}
}
