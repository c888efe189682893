package app.bluetooth;

import a3.c_2;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import j4.a_2;
import j4.l_2;

import java.util.List;
import java.util.UUID;

import k4.k_2;

import n2.h0_2;

import x2.d_2;
import x2.f_2;

import y3.m_2;

/**
 * All members are static and reached through Companion; the abstract class itself holds no
 * instance state.
 */
public abstract class BleScanner {
    private static final List<String> locationPermissions = m_2.h(new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    });
    private static final List<String> bluetoothPermissions = m_2.h(new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    });

    private static final UUID rxCharacteristicUuid;

    static {
        UUID rxUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
        k_2.d(rxUuid, "fromString(...)");
        rxCharacteristicUuid = rxUuid;
        UUID txUuid = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
        k_2.d(txUuid, "fromString(...)");
        txCharacteristicUuid = txUuid;
        // Both commands end with the same bytes 13, 10; keep that suffix when editing either
        // array.
        infoCommand = new byte[]{(byte)103,(byte)101,(byte)116,(byte)95,(byte)105,(byte)110,(byte)102,(byte)111,(byte)32,(byte)48,(byte)49,(byte)50,(byte)51,(byte)52,(byte)53,(byte)13,(byte)10};
        ctrFdlCommand = new byte[]{(byte)99,(byte)116,(byte)114,(byte)95,(byte)102,(byte)100,(byte)108,(byte)13,(byte)10};
    }
    private static final UUID txCharacteristicUuid;
    private static final byte[] infoCommand;
    private static final byte[] ctrFdlCommand;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        // Matches devices advertising manufacturer-specific data for company id 89.
        public final d_2 createScanRequest() {
            d_2 scanFilter = new d_2.b_2().d(89, null).a();
            k_2.d(scanFilter, "build(...)");
            return scanFilter;
        }

        public final c_2 startScan(Context context, l_2 onScanResult) {
            k_2.e(context, "context");
            k_2.e(onScanResult, "onScanResult");
            z2.k_2 devices = h0_2.a(context).b(new x2.g_2.b_2().b(2).a(), createScanRequest());

            // Each result is checked again here, so onScanResult only receives results that carry
            // company 89 data.
            c_2 subscription = devices.F(scanResult -> {
                return hasManufacturerData((f_2) scanResult);
            }).m0(scanResult -> {
                k_2.b(scanResult);
                onScanResult.f(scanResult);
            }, scanError -> {
                String message = ((Throwable) scanError).getMessage();
                if (message != null) {
                    Log.d("BTTESTE", message);
                }
            });
            k_2.b(subscription);
            // The caller keeps this subscription; nothing in this method ends the scan.
            return subscription;
        }

        /**
         * This returns the shared static array itself, so a caller writing into it changes the
         * command for every later caller.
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

        public final boolean hasManufacturerData(f_2 scanResult) {
            k_2.e(scanResult, "scanResult");
            // b() is checked for null first, so a result without it is rejected instead of being
            // dereferenced.
            return scanResult.b() != null && scanResult.b().e(89) != null;
        }

        /**
         * Only the low 8 bits of each int are kept; for example, toBytes(255, 256, 10) gives {-1,
         * 0, 10}.
         */
        public final byte[] toBytes(int... ints) {
            k_2.e(ints, "ints");
            byte[] bytes = new byte[ints.length];
            for (int i = 0; i < ints.length; i++) {
                bytes[i] = (byte) ints[i];
            }
            return bytes;
        }

        /**
         * ok runs only when every requested permission is granted. On denial, or when a rationale
         * is due, nothing is called back.
         */
        public final void requestPermissions(Context context, a_2 ok) {
            k_2.e(context, "context");
            k_2.e(ok, "ok");
            MultiplePermissionsListener permissionListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(java.util.List<com.karumi.dexter.listener.PermissionRequest> listOfPermissionRequests, PermissionToken permissionToken) {
                    k_2.e(listOfPermissionRequests, "listOfPermissionRequests");
                    k_2.e(permissionToken, "permissionToken");
                }

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    k_2.e(multiplePermissionsReport, "multiplePermissionsReport");
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        ok.a();
                    }
                }
            };

            // From API 31 (S), BLE scanning needs the scan and connect permissions; earlier
            // versions need location permission instead.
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
