/*
 * Stand-in for Espressif's BluFi library (blufi.espressif, not served). There is no radio here: the
 * devices in range are in-process stand-ins registered in PEERS by their Bluetooth address; connect()
 * opens the GATT link to one, configure() hands it the Wi-Fi, and what it sends back arrives as
 * custom data, all on the main thread as the library's callbacks would.
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlufiClient {
    /** A BluFi device in range: the name it advertises and what it does with the Wi-Fi it is sent. */
    public interface Peer {
        String name();

        void configure(BlufiClient client, BlufiConfigureParams params);
    }

    /** The devices in range, by Bluetooth address (AA:BB:CC:DD:EE:FF). */
    public static final Map<String, Peer> PEERS = new ConcurrentHashMap<>();

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    };
    private BlufiCallback blufiCallback = new BlufiCallback() {
    };
    private BluetoothGatt gatt;
    private Peer peer;
    private int packageLengthLimit = -1;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        blufiCallback = callback;
    }

    /**
     * The limit is stored but never used here; the library splits each post into packets no longer
     * than it.
     */
    public void setPostPackageLengthLimit(int limit) {
        packageLengthLimit = limit;
    }

    public void connect() {
        gatt = device.connectGatt(context, false, gattCallback);
        final Peer found = PEERS.get(device.getAddress());
        handler.post(() -> {
            if (found == null) {
                gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            peer = found;
            gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            BluetoothGattService service = new BluetoothGattService(BlufiParameter.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(BlufiParameter.UUID_WRITE_CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(writeChar);
            service.addCharacteristic(notifyChar);
            // This comes right after the connected state here, with no service discovery; the
            // library reports it once discovery finds the BluFi service.
            blufiCallback.onGattPrepared(this, gatt, service, writeChar, notifyChar);
        });
    }

    /** Sends the Wi-Fi the device is to join. */
    public void configure(final BlufiConfigureParams params) {
        final Peer to = peer;
        handler.post(() -> {
            if (to == null) {
                blufiCallback.onPostConfigureParams(this, -1);
                return;
            }
            blufiCallback.onPostConfigureParams(this, BlufiCallback.STATUS_SUCCESS);
            to.configure(this, params);
        });
    }

    /** The device side: custom data the device sends to the phone. */
    public void deviceSends(final byte[] data) {
        handler.post(() -> {
            if (peer != null) {
                blufiCallback.onReceiveCustomData(this, BlufiCallback.STATUS_SUCCESS, data);
            }
        });
    }

    /** Asks the device to drop the link; the GATT then reports the disconnection. */
    public void requestCloseConnection() {
        if (peer == null) {
            return;
        }
        peer = null;
        final BluetoothGatt link = gatt;
        handler.post(() -> {
            if (gatt == link) {
                gattCallback.onConnectionStateChange(link, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    public void close() {
        peer = null;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
