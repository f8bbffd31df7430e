/*
 * Wraps one BluetoothGatt. initialize must succeed before connect, and connect either reuses the
 * open GATT for the same address or closes it and opens a new one. mGattCallback receives the
 * stack's events and forwards each to the matching listener if one is set. A new connection starts
 * service discovery itself, and its result goes to the service listener. disconnect keeps the GATT
 * for a later reconnect, while close releases it.
 */
package www.glinkwin.com.glink.SYWBle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * One GATT connection at a time to a BLE device, with its events handed to listeners: connected
 * (services are then discovered), disconnected, services discovered, and characteristic reads,
 * writes and notifications.
 */
public class BluetoothLeClass {
    private final static String TAG = "BluetoothLeClass";

    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);
    }

    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        /* a notification; the data is in characteristic.getValue() */
        void onCharacteristicRecved(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private OnConnectListener mOnConnectListener;
    private OnDisconnectListener mOnDisconnectListener;
    private OnServiceDiscoverListener mOnServiceDiscoverListener;
    private OnDataAvailableListener mOnDataAvailableListener;

    public BluetoothLeClass(Context c) {
        mContext = c;
    }

    public void setOnConnectListener(OnConnectListener l) {
        mOnConnectListener = l;
    }

    public void setOnDisconnectListener(OnDisconnectListener l) {
        mOnDisconnectListener = l;
    }

    public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
        mOnServiceDiscoverListener = l;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener l) {
        mOnDataAvailableListener = l;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connection status argument is not checked. Only the new state decides.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(gatt);
                }
                // Discovery starts right after the connect listener returns, and its result comes
                // to onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The GATT stays open after a disconnect until close() is called.
                if (mOnDisconnectListener != null) {
                    mOnDisconnectListener.onDisconnect(gatt);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscoverListener != null) {
                mOnServiceDiscoverListener.onServiceDiscover(gatt);
            } else {
                // This also logs when discovery succeeded but no listener is set.
                Log.w(TAG, "onServicesDiscovered: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mOnDataAvailableListener != null) {
                // Notifications carry no status, so GATT_SUCCESS is always passed.
                mOnDataAvailableListener.onCharacteristicRecved(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            }
        }
    };

    /* false when the phone has no Bluetooth */
    public boolean initialize() {
        // Also false when the device has no adapter. Until this returns true, connect always
        // returns false.
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        mBluetoothAdapter = manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /* starts connecting; the outcome comes to the connect / disconnect listeners */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // For the same address, the existing GATT reconnects instead of creating a new one.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        // A different address first closes the old GATT, so only one connection is held.
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect false makes a direct connection attempt.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        // The GATT is kept, so connect to the same address can reuse it.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            // Setting the GATT to null makes the next connect build a new one, even for the same
            // address.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /* the services found by the last discovery; none when not connected */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return Collections.emptyList();
        }
        return mBluetoothGatt.getServices();
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // This only asks the local stack to deliver changes. False when there is no GATT.
        return mBluetoothGatt != null && mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Sends the characteristic's current value, and the outcome comes to
        // onCharacteristicWrite. False when there is no GATT or the stack refuses the request.
        return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
