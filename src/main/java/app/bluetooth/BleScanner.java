/*
 * Scans for Bluetooth Low Energy devices that advertise manufacturer-specific data under id 89,
 * and holds fixed characteristic UUIDs and command byte arrays for use with them. Every member is
 * reached through the single Companion instance, while the abstract outer class only holds the
 * static state the Companion reads. requestPermissions asks for a platform-dependent permission
 * set and runs its callback once all are granted. startScan filters twice, once in the scan
 * request and again per result, before passing results on, and disposing its returned subscription
 * stops the scan.
 */
package app.bluetooth;

import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import com.polidea.rxandroidble2.RxBleClient;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Observable;
import kotlin.collections.CollectionsKt;

public abstract class BleScanner {
    /**
     * Requested below Android 12 (API 31), where BLE scanning is tied to location permission.
     */
    private static final List<String> locationPermissions = CollectionsKt.listOf(new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    });
    /**
     * Requested on Android 12 and later instead of the location pair.
     */
    private static final List<String> bluetoothPermissions = CollectionsKt.listOf(new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    });

    private static final UUID rxCharacteristicUuid;

    static {
        // fromString throws IllegalArgumentException on a malformed string, which would fail class
        // initialization. The fields declared further down are all assigned here before any
        // Companion method can read them.
        UUID rxUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
        Intrinsics.checkNotNullExpressionValue(rxUuid, "fromString(...)");
        rxCharacteristicUuid = rxUuid;
        UUID txUuid = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
        Intrinsics.checkNotNullExpressionValue(txUuid, "fromString(...)");
        txCharacteristicUuid = txUuid;
        infoCommand = new byte[]{(byte)103,(byte)101,(byte)116,(byte)95,(byte)105,(byte)110,(byte)102,(byte)111,(byte)32,(byte)48,(byte)49,(byte)50,(byte)51,(byte)52,(byte)53,(byte)13,(byte)10};
        ctrFdlCommand = new byte[]{(byte)99,(byte)116,(byte)114,(byte)95,(byte)102,(byte)100,(byte)108,(byte)13,(byte)10};
    }
    private static final UUID txCharacteristicUuid;
    private static final byte[] infoCommand;
    private static final byte[] ctrFdlCommand;

    /**
     * The single access point for every member. Its private constructor keeps it the only
     * instance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        // Matches devices advertising manufacturer-specific data for company id 89.
        public final ScanFilter createScanRequest() {
            ScanFilter scanFilter = new ScanFilter.Builder().setManufacturerData(89, null).build();
            Intrinsics.checkNotNullExpressionValue(scanFilter, "build(...)");
            return scanFilter;
        }

        public final Disposable startScan(Context context, Function1 onScanResult) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(onScanResult, "onScanResult");
            // A new RxBleClient is built on each call, and the scan only starts once the
            // observable is subscribed below. Low-latency mode favours fast discovery over battery
            // use.
            Observable<ScanResult> devices = RxBleClient.create(context).scanBleDevices(new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), createScanRequest());

            // Each result is rechecked for manufacturer data under id 89, so a result the scan
            // filter lets through without that data never reaches onScanResult.
            Disposable subscription = devices.filter(scanResult -> {
                return hasManufacturerData(scanResult);
            }).subscribe(scanResult -> {
                Intrinsics.checkNotNull(scanResult);
                onScanResult.invoke(scanResult);
            }, scanError -> {
                String message = scanError.getMessage();
                if (message != null) {
                    Log.d("BTTESTE", message);
                }
            });
            Intrinsics.checkNotNull(subscription);
            // The caller must keep this and dispose it to stop scanning; otherwise the scan keeps
            // running.
            return subscription;
        }

        /**
         * Returns the shared static array itself rather than a copy, so writing into it changes
         * the command for every later caller. getInfoCommand behaves the same way.
         */
        public final byte[] getCtrFdlCommand() {
            return BleScanner.ctrFdlCommand;
        }

        public final byte[] getInfoCommand() {
            return BleScanner.infoCommand;
        }

        public final UUID getRxCharacteristicUuid() {
            return BleScanner.rxCharacteristicUuid;
        }

        public final UUID getTxCharacteristicUuid() {
            return BleScanner.txCharacteristicUuid;
        }

        public final boolean hasManufacturerData(ScanResult scanResult) {
            Intrinsics.checkNotNullParameter(scanResult, "scanResult");
            // getScanRecord() is checked for null first, so a result without it is rejected instead
            // of being dereferenced.
            return scanResult.getScanRecord() != null && scanResult.getScanRecord().getManufacturerSpecificData(89) != null;
        }

        /**
         * Each int is narrowed to its low 8 bits, so 255 gives -1, 256 gives 0 and 200 gives -56.
         * An empty argument yields an empty array.
         */
        public final byte[] toBytes(int... ints) {
            Intrinsics.checkNotNullParameter(ints, "ints");
            byte[] bytes = new byte[ints.length];
            for (int i = 0; i < ints.length; i++) {
                bytes[i] = (byte) ints[i];
            }
            return bytes;
        }

        /**
         * ok runs only when every requested permission is granted; on denial nothing is called
         * back. When a rationale is due, none is shown and the request goes on to the system.
         */
        public final void requestPermissions(Context context, Function0 ok) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(ok, "ok");
            MultiplePermissionsListener permissionListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(java.util.List<com.karumi.dexter.listener.PermissionRequest> listOfPermissionRequests, PermissionToken permissionToken) {
                    Intrinsics.checkNotNullParameter(listOfPermissionRequests, "listOfPermissionRequests");
                    Intrinsics.checkNotNullParameter(permissionToken, "permissionToken");
                    permissionToken.continuePermissionRequest();
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    Intrinsics.checkNotNullParameter(multiplePermissionsReport, "multiplePermissionsReport");
                    // A partial grant is treated the same as a full denial, and ok is not run.
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        ok.invoke();
                    }
                }
            };

            Dexter.withContext(context)
                    .withPermissions(
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                    ? BleScanner.bluetoothPermissions
                                    : BleScanner.locationPermissions
                    )
                    .withListener(permissionListener)
                    .check();
        }

    private Companion() {
        }
    }
}
