/*
 * Drives MainActivity under Robolectric through the scan list, the connection and the versions
 * screen, with SimulatedDevice objects advertising and answering over the shadowed Bluetooth
 * adapter. Each test reaches the scan through openScan, which signs in, launches a new activity
 * into the shared activity field and answers Dexter's permission request. So listed, rowColour and
 * connect work only after it, and each connect call starts from a fresh activity. Virtual time
 * moves with idle and waitFor, but work done on RxAndroidBle's own threads needs a real sleep
 * before idling. RxJava's global hooks are reset after every test.
 */
package app.screens;

import static app.Screens.advertise;
import static app.Screens.dialog;
import static app.Screens.idle;
import static app.Screens.screen;
import static app.Screens.onTop;
import static app.Screens.takeDialog;
import static app.Screens.unhandledRxErrors;
import static app.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.selmerel.compressor.MainActivity;
import com.selmerel.compressor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bluetooth.BleScanner;
import app.start.AppScreen;
import device.SimulatedDevice;
import device.SimulatedDevice.Behaviour;
import io.reactivex.plugins.RxJavaPlugins;

/** Scan, connect and the versions screen, through MainActivity and the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleScreensTest {
    /**
     * Both permissions are answered together: answerPermissions sends one result per entry, in
     * this order, so a grant or a refusal always covers both.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private MainActivity activity;

    @After
    public void stop() {
        // RxJavaPlugins holds static hooks, such as an error handler, that would otherwise carry
        // into the next test run in the same JVM.
        RxJavaPlugins.reset();
    }

    /** From the menu to the scan screen, answering Dexter's permission request. */
    private void openScan(boolean grant) throws Exception {
        // signIn comes before launch so that the activity opens on the menu, where button_update
        // is, rather than on the login screen.
        AppScreen.signIn();
        SimulatedDevice.enableBluetooth();
        activity = AppScreen.launch();
        // No rationale is due on this request; the refusal test asks for one only on its retry.
        answerPermissions(grant, false);
    }

    /** Opens the scan from the menu; Dexter must ask the system even when a rationale is due. */
    private void answerPermissions(boolean grant, boolean rationale) {
        for (String permission : PERMISSIONS) {
            // The rationale flag is set on the package manager's shadow for each permission before
            // the click, so it is in place when Dexter's request is made.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        // The menu's update button opens the scan, which goes through Dexter; idle(0) runs the
        // posted work so that Dexter's activity start has been recorded.
        activity.findViewById(R.id.button_update).performClick();
        idle(0);
        // Robolectric only records started activities, so DexterActivity is built from the
        // recorded intent, and setup takes it through create, start and resume as the system
        // would.
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        if (rationale) {
            // With a rationale due, a recorded request shows that Dexter still asked the system
            // instead of stopping at the rationale.
            assertNotNull(shadowOf(dexter.get()).getLastRequestedPermission());
        }
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // The result array only tells Dexter; granting on the application shadow makes the
            // app's own later permission checks agree with it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // One answer per permission, in the order of PERMISSIONS; the request code is passed as it
        // stands.
        dexter.get().onRequestPermissionsResult(42, PERMISSIONS, new int[]{answer, answer});
        idle(0);
        // Dexter's activity must finish itself once answered; the controller then runs the rest of
        // its lifecycle so that it does not linger under the scan.
        assertTrue(dexter.get().isFinishing());
        dexter.pause().stop().destroy();
    }

    private static SimulatedDevice device(String name, String mac, Behaviour behaviour, String fw, String ctr) {
        // Every device built here takes 89 as the third argument and "1.0" before fw and ctr. In
        // connectCollectsTheVersionsAndOpensTheResult, fw "1.1" and ctr "0.9" are read back as the
        // versions 1.0, 1.1, 0.9.
        return new SimulatedDevice(name, mac, 89, behaviour, "1.0", fw, ctr);
    }

    /**
     * Robolectric lays nothing out by itself, so a measure and a layout at a fixed 1000 by 2000
     * make the RecyclerView bind its rows. Only attached child rows are read, in on-screen order,
     * which covers the few devices these tests advertise.
     */
    private List<String> listed() {
        RecyclerView list = onTop(activity, R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private int rowColour(int row) {
        RecyclerView list = onTop(activity, R.id.recyclerview);
        // Reads the row's current child, so callers first lay the list out again with listed()
        // after a click; the cast needs the name view's background to be a plain colour.
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.name).getBackground()).getColor();
    }

    /** Scans, taps the device and presses connect. */
    private void connect(SimulatedDevice device) throws Exception {
        // Each call signs in and launches a new activity, so a second call in one test starts over
        // from the menu.
        openScan(true);
        // Advertising waits until the device side reports a running scan, so that the
        // advertisement meets an active scan.
        waitFor(SimulatedDevice::scanning);
        advertise(device);
        ((RecyclerView) onTop(activity, R.id.recyclerview)).getChildAt(0).performClick();
        // With the first row selected, connect shows the progress view while the connection is
        // under way.
        onTop(activity, R.id.button_connect).performClick();
        assertEquals(View.VISIBLE, onTop(activity, R.id.progress).getVisibility());
    }

    @Test
    public void scanListsTheCompany89DevicesByMacAndATapSelects() throws Exception {
        openScan(true);
        waitFor(SimulatedDevice::scanning);
        advertise(device("Compressor C", "00:00:00:00:00:03", Behaviour.ANSWERS, "1.0", "1.0"),
                device("Compressor A", "00:00:00:00:00:01", Behaviour.ANSWERS, "1.0", "1.0"),
                new SimulatedDevice("Headphones", "00:00:00:00:00:00", 76, Behaviour.ANSWERS, "", "", ""),
                device("Compressor B", "00:00:00:00:00:02", Behaviour.ANSWERS, "1.0", "1.0"));
        // The devices were heard in the order C, A, headphones, B, yet the list shows A, B, C in
        // MAC order (here also name order). It leaves out the headphones, whose third argument is
        // 76 rather than 89.
        assertEquals(Arrays.asList("Compressor A", "Compressor B", "Compressor C"), listed());
        ((RecyclerView) onTop(activity, R.id.recyclerview)).getChildAt(1).performClick();
        // A click changes the selection, so the list is laid out again before the colours are
        // read: the tapped row 1 turns orange and row 0 keeps buttonBg.
        listed();
        assertEquals(activity.getColor(R.color.orange), rowColour(1));
        assertEquals(activity.getColor(R.color.buttonBg), rowColour(0));
        ((RecyclerView) onTop(activity, R.id.recyclerview)).getChildAt(1).performClick();
        // A second tap on the selected row clears it back to buttonBg.
        listed();
        assertEquals(activity.getColor(R.color.buttonBg), rowColour(1));
        // Back leaves the scan for the menu, and the device side must then see the scan stop.
        onTop(activity, R.id.button_back).performClick();
        idle(1000);
        assertEquals("MenuFragment", screen(activity));
        waitFor(() -> !SimulatedDevice.scanning());
    }

    @Test
    public void scanRulesRefusalThrottlePurgeAndCompanyFilter() throws Exception {
        // With the permissions refused, no scan starts; back returns to the menu, and the retry is
        // granted with a rationale due.
        openScan(false);
        assertFalse(SimulatedDevice.scanning());
        activity.onBackPressed();
        idle(1000);
        answerPermissions(true, true);
        waitFor(SimulatedDevice::scanning);
        SimulatedDevice first = device("Compressor A", "00:00:00:00:00:01", Behaviour.ANSWERS, "1.0", "1.0");
        advertise(first);
        idle(400);
        // B is heard 400 ms after A and is not yet listed, so list updates that close together are
        // throttled.
        device("Compressor B", "00:00:00:00:00:02", Behaviour.ANSWERS, "1.0", "1.0").advertise();
        idle(0);
        assertEquals(Arrays.asList("Compressor A"), listed());
        // A is heard at 0 ms and again at 9400 ms. At 18400 ms, 9 s after its last advertisement,
        // it is still listed; at 20400 ms, 11 s after, it has been purged.
        idle(9000);
        first.advertise();
        idle(9000);
        assertEquals(Arrays.asList("Compressor A"), listed());
        idle(2000);
        assertEquals(Arrays.asList(), listed());
        List<String> passed = new ArrayList<>();
        // A second scan started through BleScanner directly, with its own callback, shows that the
        // company filter sits in the scanner and not only in the list.
        BleScanner.Companion.startScan(activity, result -> passed.add(((ScanResult) result).getBleDevice().getName()));
        // Waits for two registered callbacks on the LE scanner's shadow, the screen's and this
        // one, before advertising.
        waitFor(() -> shadowOf(SimulatedDevice.adapter().getBluetoothLeScanner()).getScanCallbacks().size() == 2);
        advertise(new SimulatedDevice("Headphones", "00:00:00:00:00:00", 76, Behaviour.ANSWERS, "", "", ""), first);
        // Only Compressor A, built with 89, reaches the callback; the advertisement with 76 is
        // dropped.
        assertEquals(Arrays.asList("Compressor A"), passed);
        // toBytes keeps each argument's low byte: 255 becomes 0xFF, read as the signed byte -1;
        // 256 has the low byte 0; and 10 stays 10.
        assertArrayEquals(new byte[]{-1, 0, 10}, BleScanner.Companion.toBytes(255, 256, 10));
    }

    @Test
    public void connectCollectsTheVersionsAndOpensTheResult() throws Exception {
        connect(device("Compressor", "00:00:00:00:00:01", Behaviour.ANSWERS, "1.1", "0.9"));
        // The collected versions are the "1.0" that device() puts first, followed by fw and ctr as
        // given.
        waitFor(() -> screen(activity).equals("ScanResultFragment"));
        assertEquals(Arrays.asList("1.0", "1.1", "0.9"), ((ScanResultFragment) AppScreen.top(activity)).getVersions());
    }

    @Test
    public void connectGivesUpOnASilentDeviceRecoversFromAnErrorAndOutlivesItsScreen() throws Exception {
        SimulatedDevice quiet = device("Quiet", "00:00:00:00:00:01", Behaviour.SILENT, "1.0", "1.0");
        connect(quiet);
        // A silent device is given up on at 10 s: there is no dialog at 9900 ms and the
        // off_message error at 10000 ms, with the connect button back and the progress GONE.
        idle(9900);
        assertNull(takeDialog());
        idle(100);
        assertEquals(dialog(R.string.title_error, R.string.off_message), takeDialog());
        assertEquals(View.VISIBLE, onTop(activity, R.id.button_connect).getVisibility());
        assertEquals(View.GONE, onTop(activity, R.id.progress).getVisibility());
        // Backing out during a second silent connection lets the 10 s timeout run out after its
        // screen has closed.
        connect(quiet);
        activity.onBackPressed();
        idle(10000);
        // The errors collected here must still be none at the end, after the late versions and the
        // dropped connection below.
        List<Throwable> unhandled = unhandledRxErrors();
        // A device that answers after its screen was left must not open the result screen over the
        // menu.
        connect(device("Compressor", "00:00:00:00:00:03", Behaviour.ANSWERS, "1.0", "1.0"));
        activity.onBackPressed();
        idle(1000);
        Thread.sleep(1000); // for the versions, on RxAndroidBle's threads
        idle(1000);
        assertEquals("MenuFragment", screen(activity));
        // A dropped connection brings back the connect button with the progress INVISIBLE rather
        // than GONE. It shows no dialog even after the write's error arrives.
        connect(device("Dropping", "00:00:00:00:00:02", Behaviour.DROPS, "1.0", "1.0"));
        waitFor(() -> onTop(activity, R.id.button_connect).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, onTop(activity, R.id.progress).getVisibility());
        Thread.sleep(500); // for the write's error, on RxAndroidBle's threads
        idle(10000);
        assertNull(takeDialog());
        assertEquals(Arrays.asList(), unhandled);
    }

    /**
     * Connects to a device with the given fw and ctr, opens the versions screen from the result
     * screen's version button and returns its text.
     */
    private String openVersions(String fw, String ctr) throws Exception {
        connect(device("Compressor", "00:00:00:00:00:01", Behaviour.ANSWERS, fw, ctr));
        waitFor(() -> screen(activity).equals("ScanResultFragment"));
        onTop(activity, R.id.button_version).performClick();
        idle(0);
        assertEquals("FirmwareUpdateFragment", screen(activity));
        return ((TextView) onTop(activity, R.id.versions)).getText().toString();
    }

    @Test
    public void versionsOfferTheControllerUpdateWhenFirmwareAndControllerDiffer() throws Exception {
        // BLE firmware 1.1 and controller 0.9 differ, so the text lists the three versions, then a
        // blank line, then sw_version_ct_error.
        String versions = openVersions("1.1", "0.9");
        assertEquals("Software: 1.0\nBLE firmware: 1.1\nController firmware: 0.9\n\n"
                + activity.getString(R.string.sw_version_ct_error), versions);
        List<Throwable> unhandled = unhandledRxErrors();
        // A new device on the same MAC, built and not kept, is what the update's connection meets.
        // This one drops, and the failed update must stay on the versions screen with no unhandled
        // Rx error.
        device("Compressor", "00:00:00:00:00:01", Behaviour.DROPS, "1.1", "0.9");
        onTop(activity, R.id.button_update).performClick();
        Thread.sleep(1000); // for the connection and its error, on RxAndroidBle's threads
        idle(0);
        assertEquals(Arrays.asList(), unhandled);
        assertEquals("FirmwareUpdateFragment", screen(activity));
        onTop(activity, R.id.button_ok).performClick();
        idle(1000);
        // An answering device takes the MAC again. The update then succeeds, leaving the scan
        // screen on a one-entry back stack with the success dialog.
        device("Compressor", "00:00:00:00:00:01", Behaviour.ANSWERS, "1.1", "0.9");
        onTop(activity, R.id.button_version).performClick();
        idle(0);
        onTop(activity, R.id.button_update).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertEquals(dialog(R.string.title_success, R.string.success_update), takeDialog());
        assertEquals("ScanFragment", screen(activity));
    }

    @Test
    public void versionsThatMatchOfferNoUpdateAndBackClosesEachScreen() throws Exception {
        // Matching versions end the text after the controller line, with no blank line or error,
        // and the update button is GONE; OK and then back walk down to the scan screen.
        assertEquals("Software: 1.0\nBLE firmware: 1.1\nController firmware: 1.1\n", openVersions("1.1", "1.1"));
        assertEquals(View.GONE, onTop(activity, R.id.button_update).getVisibility());
        onTop(activity, R.id.button_ok).performClick();
        idle(1000);
        assertEquals("ScanResultFragment", screen(activity));
        onTop(activity, R.id.button_back).performClick();
        idle(1000);
        assertEquals("ScanFragment", screen(activity));
    }
}
