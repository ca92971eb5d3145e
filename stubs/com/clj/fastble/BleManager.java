/*
 * Stand-in for FastBle's BleManager (no registry serves FastBle). It works through android.bluetooth:
 * the LE scanner finds devices, connectGatt and discoverServices connect one, the client
 * configuration descriptor turns on indications, and writes and reads go to the characteristic.
 * Every result reaches the caller's callback on the main thread.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = this::cancelScan;
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback scanCallback;
    private ScanCallback leScanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Map<String, Connection> connections = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        connections.clear();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public boolean isSupportBle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void scan(final BleScanCallback callback) {
        cancelScan();
        BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        scanResults.clear();
        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final BleDevice device = new BleDevice(result.getDevice());
                handler.post(() -> {
                    if (scanCallback != callback) {
                        return;
                    }
                    boolean known = false;
                    for (BleDevice found : scanResults) {
                        known |= found.getMac().equals(device.getMac());
                    }
                    if (!known) {
                        scanResults.add(device);
                    }
                    // This stub passes every result to onScanning, repeats included, unlike
                    // FastBle, which passes only a device it has not yet found.
                    callback.onScanning(device);
                });
            }
        };
        callback.onScanStarted(true);
        scanner.startScan(leScanCallback);
        // This stub uses only the rule's scan time-out, unlike FastBle, which also filters scanned
        // devices by the rule's service uuids, names and mac.
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    /**
     * Stops the scan in progress, if any, and reports what it found.
     */
    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(leScanCallback);
        }
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getKey(), connection);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection);
        if (connection.gatt == null) {
            connections.remove(bleDevice.getKey());
            callback.onConnectFail(bleDevice, new BleException("connectGatt failed"));
        }
    }

    /**
     * The gatt of a connected device, or null.
     */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getKey());
        return connection != null && connection.connected ? connection.gatt : null;
    }

    private BluetoothGattCharacteristic characteristic(BleDevice bleDevice, String service, String characteristic) {
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(UUID.fromString(service));
        return gattService == null ? null : gattService.getCharacteristic(UUID.fromString(characteristic));
    }

    public void indicate(BleDevice bleDevice, String service, String characteristic, BleIndicateCallback callback) {
        BluetoothGattCharacteristic gattCharacteristic = characteristic(bleDevice, service, characteristic);
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        BluetoothGattDescriptor descriptor = gattCharacteristic == null ? null : gattCharacteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !gatt.setCharacteristicNotification(gattCharacteristic, true)) {
            callback.onIndicateFailure(new BleException("indication not supported by " + characteristic));
            return;
        }
        Map<UUID, BleIndicateCallback> indications = connections.get(bleDevice.getKey()).indications;
        indications.put(gattCharacteristic.getUuid(), callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            indications.remove(gattCharacteristic.getUuid());
            callback.onIndicateFailure(new BleException("descriptor write refused"));
        }
    }

    public void write(BleDevice bleDevice, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        BluetoothGattCharacteristic gattCharacteristic = characteristic(bleDevice, service, characteristic);
        if (gattCharacteristic == null) {
            callback.onWriteFailure(new BleException("no characteristic " + characteristic));
            return;
        }
        Map<UUID, BleWriteCallback> writes = connections.get(bleDevice.getKey()).writes;
        writes.put(gattCharacteristic.getUuid(), callback);
        gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        gattCharacteristic.setValue(data);
        if (!getBluetoothGatt(bleDevice).writeCharacteristic(gattCharacteristic)) {
            writes.remove(gattCharacteristic.getUuid());
            callback.onWriteFailure(new BleException("write refused"));
        }
    }

    public void read(BleDevice bleDevice, String service, String characteristic, BleReadCallback callback) {
        BluetoothGattCharacteristic gattCharacteristic = characteristic(bleDevice, service, characteristic);
        if (gattCharacteristic == null) {
            callback.onReadFailure(new BleException("no characteristic " + characteristic));
            return;
        }
        Map<UUID, BleReadCallback> reads = connections.get(bleDevice.getKey()).reads;
        reads.put(gattCharacteristic.getUuid(), callback);
        if (!getBluetoothGatt(bleDevice).readCharacteristic(gattCharacteristic)) {
            reads.remove(gattCharacteristic.getUuid());
            callback.onReadFailure(new BleException("read refused"));
        }
    }

    /**
     * One device's link: the platform's gatt callbacks are turned into the caller's callbacks.
     */
    private class Connection extends BluetoothGattCallback {
        private final BleDevice bleDevice;
        private final BleGattCallback callback;
        private final Map<UUID, BleIndicateCallback> indications = new HashMap<>();
        private final Map<UUID, BleWriteCallback> writes = new HashMap<>();
        private final Map<UUID, BleReadCallback> reads = new HashMap<>();
        private BluetoothGatt gatt;
        private boolean connected;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                boolean wasConnected = connected;
                connected = false;
                if (connections.get(bleDevice.getKey()) == this) {
                    connections.remove(bleDevice.getKey());
                }
                gatt.close();
                handler.post(() -> {
                    if (wasConnected) {
                        callback.onDisConnected(false, bleDevice, gatt, status);
                    } else {
                        callback.onConnectFail(bleDevice, new BleException("connection failed, status " + status));
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            connected = true;
            handler.post(() -> callback.onConnectSuccess(bleDevice, gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleIndicateCallback indication = indications.get(descriptor.getCharacteristic().getUuid());
            if (indication != null && CLIENT_CONFIG.equals(descriptor.getUuid())) {
                handler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        indication.onIndicateSuccess();
                    } else {
                        indication.onIndicateFailure(new BleException("descriptor write status " + status));
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleIndicateCallback indication = indications.get(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (indication != null) {
                handler.post(() -> indication.onCharacteristicChanged(value));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteCallback write = writes.remove(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (write != null) {
                handler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // This stub writes the whole array at once and reports it as packet 1 of
                        // 1, unlike FastBle, which by default splits data longer than 20 bytes
                        // into packets and reports each one.
                        write.onWriteSuccess(1, 1, value);
                    } else {
                        write.onWriteFailure(new BleException("write status " + status));
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleReadCallback read = reads.remove(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (read != null) {
                handler.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        read.onReadSuccess(value);
                    } else {
                        read.onReadFailure(new BleException("read status " + status));
                    }
                });
            }
        }
    }
}
