/*
 * Serves at most one pending DfuServiceInitiator start per call, posting the nine steps 500 ms
 * apart (500 to 4500 ms) and the completion at 5000 ms.
 */
package dfu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import device.SimulatedDevice;
import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Stand-in for the device's side of a DFU transfer (the DFU library's service talks to the
 * device, which is not rebuilt here). It takes the service start that DfuServiceInitiator made,
 * checks that the zip it names exists, and sends DfuBaseService's progress broadcasts, half a
 * second apart on the main thread's clock, then the completion, after which the device reports
 * the new version as its SW and FW; a missing zip gets the error broadcast instead.
 */
public final class DfuTransfer {
    private static final int[] STEPS = {DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING,
            0, 20, 40, 60, 80, 100, DfuBaseService.PROGRESS_DISCONNECTING};

    private DfuTransfer() {
    }

    /** Serves the DFU service start that is pending; false when none is. */
    public static boolean run(SimulatedDevice device, String version) {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start == null) {
            return false;
        }
        String address = start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS);
        String zip = start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH);
        Handler main = new Handler(Looper.getMainLooper());
        // Only the file's existence is checked, and the zip is never opened, unlike the real
        // DfuBaseService, which reads the package.
        if (zip == null || !new File(zip).isFile()) {
            main.post(() -> send(new Intent(DfuBaseService.BROADCAST_ERROR)
                    .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER),
                    address, DfuBaseService.ERROR_FILE_NOT_FOUND));
            return true;
        }
        long at = 0;
        for (int step : STEPS) {
            main.postDelayed(() -> send(new Intent(DfuBaseService.BROADCAST_PROGRESS), address, step), at += 500);
        }
        main.postDelayed(() -> {
            device.installFirmware(version);
            send(new Intent(DfuBaseService.BROADCAST_PROGRESS), address, DfuBaseService.PROGRESS_COMPLETED);
        }, at + 500);
        return true;
    }

    private static void send(Intent broadcast, String address, int data) {
        broadcast.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address).putExtra(DfuBaseService.EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(broadcast);
    }
}
