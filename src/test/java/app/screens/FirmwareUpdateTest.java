/*
 * Runs the firmware update through MainActivity against a Backend HTTP server that serves the zips
 * in a temporary folder, with SimulatedDevice answering over Bluetooth. start points ApiConfig at
 * that server, signs in and grants both Bluetooth permissions before launch, so the scan opens
 * without a Dexter request. Robolectric only records the DFU service's start intent. Each test
 * waits for that intent and then calls DfuTransfer.run with the device and a version, after which
 * the app reconnects and checks the controller. Which zip is offered, if any, is set by the files
 * a test creates in the folder.
 */
package app.screens;

import static app.Screens.advertise;
import static app.Screens.dialog;
import static app.Screens.idle;
import static app.Screens.onTop;
import static app.Screens.screen;
import static app.Screens.string;
import static app.Screens.takeDialog;
import static app.Screens.unhandledRxErrors;
import static app.Screens.waitFor;
import static app.Screens.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmerel.compressor.MainActivity;
import com.selmerel.compressor.R;
import com.selmerel.compressor.firmware.DfuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.http.ApiConfig;
import app.start.AppScreen;
import backend.Backend;
import device.SimulatedDevice;
import device.SimulatedDevice.Behaviour;
import dfu.DfuTransfer;
import io.reactivex.plugins.RxJavaPlugins;
import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.error.GattError;

/** The firmware update, against the backend, device and DFU stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private static final String MAC = "00:00:00:00:00:01";
    @Rule
    public TemporaryFolder firmware = new TemporaryFolder();
    private Backend backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free local port; baseUrl reads back the one chosen.
        backend = new Backend(0, firmware.getRoot());
        ApiConfig.instance.setBaseUrl(backend.baseUrl());
        AppScreen.signIn();
        SimulatedDevice.enableBluetooth();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        activity = AppScreen.launch();
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
        // Stops the server listening, so the next test's backend starts on its own.
        backend.stop();
    }

    /** From the menu: scan, connect, ScanResult's update button, then ConnectFragment's OK. */
    private void startUpdate(SimulatedDevice device) throws Exception {
        // The path is: menu update button, scan (already permitted), first advertised row,
        // connect, then the result screen's update and the next screen's OK. Each idle(0) lets the
        // fragment change happen before the next lookup.
        onTop(activity, R.id.button_update).performClick();
        idle(0);
        waitFor(SimulatedDevice::scanning);
        advertise(device);
        ((RecyclerView) onTop(activity, R.id.recyclerview)).getChildAt(0).performClick();
        onTop(activity, R.id.button_connect).performClick();
        waitFor(() -> screen(activity).equals("ScanResultFragment"));
        onTop(activity, R.id.button_update).performClick();
        idle(0);
        onTop(activity, R.id.button_ok).performClick();
        idle(0);
    }

    private File zip(String name) throws Exception {
        // The content differs per name, so the downloaded copy can be compared byte for byte.
        // latestFirmware picks the .zip with the latest modification time, with ties broken by
        // name, so a zip made later is the one offered.
        File zip = firmware.newFile(name);
        Files.write(zip.toPath(), ("firmware " + name).getBytes());
        return zip;
    }

    private String progressTitle() {
        return ((TextView) onTop(activity, R.id.progressBarTitle)).getText().toString();
    }

    @Test
    public void updateDownloadsSendsTheFirmwareReconnectsAndUpdatesTheController() throws Exception {
        File served = zip("2.0.zip");
        SimulatedDevice device = new SimulatedDevice("Compressor", MAC, 89, Behaviour.ANSWERS, "1.0", "1.0", "1.0");
        startUpdate(device);
        // Waits for the recorded start of the DFU service; its intent must carry the device's MAC
        // and name and the path of the downloaded file.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent dfu = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("FirmwareUpdateFragment2", screen(activity));
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("Compressor", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_NAME));
        // The zip is saved as fw.zip in the app's files folder and must hold exactly the served
        // bytes.
        File downloaded = new File(activity.getFilesDir(), "fw.zip");
        assertEquals(downloaded.getAbsolutePath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded.toPath()));
        // The DFU notification channel must already exist once the service has been started.
        assertNotNull(activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(DfuBaseService.NOTIFICATION_CHANNEL_DFU));

        // After the transfer runs, 2500 ms brings the progress bar to 40. A back press during the
        // update leaves the screen in place, and the title turns to reconnecting.
        assertTrue(DfuTransfer.run(device, "2.0"));
        idle(2500);
        assertEquals(40, ((ProgressBar) onTop(activity, R.id.progressBar)).getProgress());
        activity.onBackPressed();
        idle(3000);
        assertEquals("FirmwareUpdateFragment2", screen(activity));
        assertEquals(string(R.string.progress_reconnecting), progressTitle());
        // After reconnecting, the controller is updated. The flow ends on the scan screen with
        // success, a one-entry back stack, fw.zip deleted and all three device versions at 2.0.
        idle(10000);
        waitFor(() -> progressTitle().equals(string(R.string.updating_controller)));
        waitFor(() -> screen(activity).equals("ScanFragment"));
        assertEquals(dialog(R.string.title_success, R.string.success_update_done), takeDialog());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(downloaded.exists());
        assertArrayEquals(new String[]{"2.0", "2.0", "2.0"}, device.versions());
    }

    @Test
    public void updateStopsWhenTheDeviceIsCurrentOrTheFirmwareCannotBeHad() throws Exception {
        // With no zip, the backend's error message reaches the dialog after "Error: ". With
        // 1.0.zip matching the device's 1.0, a success dialog names the current version and
        // nothing is sent.
        SimulatedDevice device = new SimulatedDevice("Compressor", MAC, 89, Behaviour.ANSWERS, "1.0", "1.0", "1.0");
        startUpdate(device);
        waitFor(() -> screen(activity).equals("MenuFragment"));
        assertEquals("Error: No firmware is available.", takeDialog());

        zip("1.0.zip");
        startUpdate(device);
        waitFor(() -> screen(activity).equals("MenuFragment"));
        assertEquals(string(R.string.title_success) + ": " + string(R.string.current_version_message) + " 1.0",
                takeDialog());

        // A folder named 3.0.zip passes the backend's name filter and, as the newest, is the one
        // named. Its download gets 404 because it is not a file, so the update returns to the menu
        // without starting the DFU service.
        firmware.newFolder("3.0.zip");
        startUpdate(device);
        waitFor(() -> screen(activity).equals("MenuFragment"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void updateEndsOnADfuOrReconnectErrorAndAtOnceWhenTheControllerMatches() throws Exception {
        // The device's controller is already at 2.0, so once the BLE firmware is sent, the update
        // ends without a controller step.
        zip("2.0.zip");
        SimulatedDevice device = new SimulatedDevice("Compressor", MAC, 89, Behaviour.ANSWERS, "1.0", "1.0", "2.0");
        startUpdate(device);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Deleting fw.zip after the service has started makes the transfer end in the DFU
        // library's file-not-found error, shown after "Error: ", and the screen returns to the
        // menu.
        assertTrue(new File(activity.getFilesDir(), "fw.zip").delete());
        DfuTransfer.run(device, "2.0");
        idle(0);
        assertEquals("Error: " + GattError.parse(DfuBaseService.ERROR_FILE_NOT_FOUND), takeDialog());
        assertEquals("MenuFragment", screen(activity));
        // The closed screen hears no more of the DFU service.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC).putExtra(DfuBaseService.EXTRA_DATA, 20));

        // A second run, with the file in place, ends straight on the scan screen with success.
        startUpdate(device);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        DfuTransfer.run(device, "2.0");
        idle(5000);
        idle(10000);
        waitFor(() -> screen(activity).equals("ScanFragment"));
        assertEquals(dialog(R.string.title_success, R.string.success_update_done), takeDialog());

        List<Throwable> unhandled = unhandledRxErrors();
        // 3.0.zip, made later, becomes the newest. Back leaves the scan, so the next startUpdate
        // begins a fresh one.
        zip("3.0.zip");
        activity.onBackPressed();
        idle(1000);
        waitFor(() -> !SimulatedDevice.scanning());
        startUpdate(device);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        DfuTransfer.run(device, "3.0");
        idle(5000);
        // A dropping device built on the same MAC after the transfer makes the reconnect fail with
        // the off_message error, and back then shows ConnectFragment, with no unhandled Rx error
        // throughout.
        new SimulatedDevice("Compressor", MAC, 89, Behaviour.DROPS, "3.0", "3.0", "2.0");
        idle(10000);
        assertEquals(dialog(R.string.title_error, R.string.off_message), waitForDialog());
        activity.onBackPressed();
        idle(1000);
        assertEquals("ConnectFragment", screen(activity));
        assertEquals(Arrays.asList(), unhandled);
    }
}
