/*
 * Shows the device's three version strings and, when the second and third differ, offers an update
 * button that sends an info command to the device over BLE. The caller fills the version list and
 * sets the scan result before the view is created. A click connects through RxAndroidBle and
 * writes the command to the receive characteristic. On success it closes the connection by
 * disposing its own subscription, then shows a success dialog on the UI thread and returns home.
 */
package app.screens;


import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.bluetooth.BleScanner;
import app.ui.binding.SwVersionBinding;

import com.selmerel.compressor.R;

import java.util.ArrayList;
import java.util.Objects;

import com.polidea.rxandroidble2.RxBleConnection;

import com.polidea.rxandroidble2.scan.ScanResult;

import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

public final class FirmwareUpdateFragment extends BaseFragment {
    private SwVersionBinding binding;
    public ScanResult scanResult;
    /**
     * Filled by the opening screen; onViewCreated reads indices 0, 1 and 2, so it needs at least
     * three entries.
     */
    private final ArrayList<String> versions = new ArrayList<>();

    public final ArrayList<String> getVersions() {
        return versions;
    }

    public final ScanResult getScanResult() {
        return scanResult;
    }

    public final void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    private final SwVersionBinding getBinding() {
        return binding;
    }

    private static final void onBackClick(FirmwareUpdateFragment fragment, View view) {
        fragment.getMainActivity().onBackPressed();
    }

    private static final void onUpdateClick(FirmwareUpdateFragment fragment, View view) {
        // Disabled before connecting so repeated taps cannot start a second connection while one
        // is pending.
        fragment.getBinding().updateButton.setClickable(false);
        // keeps the connection subscription so it can be disposed once the command is answered
        final Object[] subscriptionHolder = new Object[1];
        // Element 0 is filled only after the chain is built and started. The callbacks therefore
        // read the holder when they run rather than capturing a value up front. A connection or
        // write that fails leaves the screen as it is.
        subscriptionHolder[0] = fragment.getScanResult().getBleDevice().establishConnection(false).flatMapSingle(connection -> sendInfoCommand(subscriptionHolder, fragment, connection)).subscribe(bytes -> { }, throwable -> { });
    }

    private static final SingleSource sendInfoCommand(Object[] subscriptionHolder, FirmwareUpdateFragment fragment, RxBleConnection rxBleConnection) {
        BleScanner.Companion companion = BleScanner.Companion;
        // The write emits once the characteristic write is acknowledged; doOnSuccess then runs the
        // cleanup and UI steps with the returned bytes.
        return rxBleConnection.writeCharacteristic(companion.getRxCharacteristicUuid(), companion.getInfoCommand()).doOnSuccess(bytes -> onInfoSent(subscriptionHolder, fragment, bytes));
    }

    private static final void onInfoSent(Object[] subscriptionHolder, FirmwareUpdateFragment fragment, byte[] bytes) {
        // Disposing the establishConnection subscription is what ends the BLE connection in
        // RxAndroidBle, since the connection lives only while subscribed.
        Object subscription = subscriptionHolder[0];
        ((Disposable) subscription).dispose();

        // The success callback may run off the main thread, and dialogs and navigation must run on
        // it.
        fragment.getMainActivity().runOnUiThread(() -> showSuccessDialog(fragment));
    }

    private static final void showSuccessDialog(FirmwareUpdateFragment fragment) {
        // the view may already be gone when the answer arrives
        if (fragment.binding != null) {
            new AlertDialog.Builder(fragment.getMainActivity()).setTitle(R.string.title_success)
                    .setMessage(R.string.success_update)
                    .setPositiveButton(R.string.button_ok, null)
                    .show();
            // Runs right after show(), so the dialog appears over the home screen that navigation
            // brings up.
            fragment.getMainActivity().navigateToHome();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StringBuilder sb = new StringBuilder();
        // Each label is followed by its value and a newline, giving one line per version.
        sb.append(getString(R.string.sw_version_sw));
        sb.append(versions.get(0));
        sb.append("\n");
        sb.append(getString(R.string.sw_version_fw));
        sb.append(versions.get(1));
        sb.append("\n");
        sb.append(getString(R.string.sw_version_ct));
        sb.append(versions.get(2));
        sb.append("\n");
        // Objects.equals also treats two nulls as equal. For example, with versions "1.2", "3.0"
        // and "2.9", the second and third differ, so a blank line and the mismatch message are
        // added and the update button is shown. With "1.2", "3.0" and "3.0" the button is hidden
        // instead.
        if (!Objects.equals(versions.get(1), versions.get(2))) {
            sb.append("\n");
            sb.append(getString(R.string.sw_version_ct_error));
            getBinding().updateButton.setVisibility(View.VISIBLE);
        } else {
            getBinding().updateButton.setVisibility(View.GONE);
        }
        getBinding().versions.setText(sb.toString());
        getBinding().okButton.setOnClickListener(view2 -> onBackClick(this, view2));
        getBinding().updateButton.setOnClickListener(view2 -> onUpdateClick(this, view2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = SwVersionBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }
}
