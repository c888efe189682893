/*
 * Plays the remote device under Robolectric: the constructor hooks the shadow device's GATT
 * connection, so an app connect runs connect(), which publishes the service, wraps the app's
 * callback in a Link and reports the connection 50 ms later. Replies, drops and the connection
 * report all run in order on the one radio thread, while versions() and installFirmware() read and
 * write the volatile version fields from the test's thread.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.bluetooth.BleScanner;

/**
 * Stand-in for the compressor's BLE module, a device that is not rebuilt here: it runs under
 * Robolectric's Bluetooth shadows. It advertises its name, its MAC and manufacturer data of its
 * company to the app's scans, and serves a service with RX (write) and TX (notify) at BleScanner's
 * UUIDs. Once notifications are on it says BLE_Connected; BleScanner's info command gets its
 * BLE_SW, BLE_FW and CTR_FW lines and Pairing OK; the ctr_fdl command makes it take its FW version
 * as its CTR version, drop the connection and advertise again. It tells the commands apart by
 * comparing bytes with BleScanner's arrays. A silent one connects and never answers; a dropping
 * one drops the link when the app writes to it, before the write is done.
 */
public final class SimulatedDevice {
    public enum Behaviour { ANSWERS, SILENT, DROPS }

    private static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final String name;
    private final int company;
    private final Behaviour behaviour;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private volatile String sw;
    private volatile String fw;
    private volatile String ctr;

    public SimulatedDevice(String name, String address, int company, Behaviour behaviour,
            String sw, String fw, String ctr) {
        this.name = name;
        this.company = company;
        this.behaviour = behaviour;
        this.sw = sw;
        this.fw = fw;
        this.ctr = ctr;
        device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
    }

    public static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /** Turns the phone's Bluetooth on. */
    public static void enableBluetooth() {
        shadowOf(adapter()).setEnabled(true);
    }

    public static boolean scanning() {
        return !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** [BLE_SW, BLE_FW, CTR_FW] as the device would report them now. */
    public String[] versions() {
        return new String[]{sw, fw, ctr};
    }

    /** What a finished DFU transfer leaves: the new firmware as SW and FW, the old CTR. */
    public void installFirmware(String version) {
        sw = version;
        fw = version;
    }

    /** One advertisement to each scan running, delivered on the main thread as Android does. */
    public void advertise() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        data.writeBytes(new byte[]{2, 0x01, 0x06, (byte) (label.length + 1), 0x09});
        data.writeBytes(label);
        data.writeBytes(new byte[]{4, (byte) 0xFF, (byte) company, (byte) (company >> 8), 1});
        // The signal strength is always -60 and the record is the same on every call, unlike a
        // real radio.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(data.toByteArray()), -60,
                SystemClock.elapsedRealtimeNanos());
        // Every registered scan callback gets the result, whatever ScanFilter its scan was started
        // with, whereas Android delivers only results that match the scan's filters.
        for (ScanCallback scan : new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())) {
            new Handler(Looper.getMainLooper()).post(
                    () -> scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
    }

    private void connect(BluetoothGatt gatt) {
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BleScanner.Companion.getRxCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BleScanner.Companion.getTxCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(tx);
        link.setGattCallback(new Link(gatt, link.getGattCallback(), tx));
        radio.schedule(() -> link.notifyConnection(device.getAddress()), 50, TimeUnit.MILLISECONDS);
    }

    /** The device's end of one connection: it hears what the app writes and passes all on. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic tx;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic tx) {
            this.gatt = gatt;
            this.app = app;
            this.tx = tx;
        }

        private void say(String... lines) {
            if (behaviour == Behaviour.SILENT) {
                return;
            }
            long delay = 100;
            for (String line : lines) {
                radio.schedule(() -> {
                    tx.setValue((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                    app.onCharacteristicChanged(gatt, tx);
                }, delay += 20, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
            if (descriptor.getCharacteristic() == tx
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                say("BLE_Connected");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            if (behaviour == Behaviour.DROPS) {
                radio.schedule(() -> shadowOf(gatt).notifyDisconnection(device.getAddress()), 20, TimeUnit.MILLISECONDS);
                return;
            }
            app.onCharacteristicWrite(gatt, written, status);
            byte[] command = written.getValue();
            if (Arrays.equals(command, BleScanner.Companion.getInfoCommand())) {
                say("BLE_SW: " + sw, "BLE_FW: " + fw, "CTR_FW: " + ctr, "Pairing OK");
            } else if (Arrays.equals(command, BleScanner.Companion.getCtrFdlCommand())) {
                ctr = fw;
                radio.schedule(() -> {
                    shadowOf(gatt).notifyDisconnection(device.getAddress());
                    advertise();
                }, 200, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }
    }
}
