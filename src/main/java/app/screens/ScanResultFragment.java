/*
 * Screen for one scanned device that passes its scan result and version strings on to one of two
 * follow-up screens. The version button opens FirmwareUpdateFragment and the update button opens
 * ConnectFragment. Each gets its own copy of the version list before being shown as a modal. The
 * caller must set the scan result and fill the versions before the buttons are used, and both
 * buttons are debounced for two seconds.
 */
package app.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.FirmwareUpdateReadyBinding;

import java.util.ArrayList;

import com.polidea.rxandroidble2.scan.ScanResult;

public final class ScanResultFragment extends BaseFragment {
    private FirmwareUpdateReadyBinding binding;
    public ScanResult scanResult;
    /**
     * Source list that each follow-up screen copies from. The follow-up screens index into it, so
     * it is expected to be filled before any button press.
     */
    private final ArrayList<String> versions = new ArrayList<>();

    private final FirmwareUpdateReadyBinding getBinding() {
        return binding;
    }

    private static final void onFirmwareClick(ScanResultFragment fragment, final View v) {
        v.setClickable(false);
        final FirmwareUpdateFragment firmwareUpdateFragment = new FirmwareUpdateFragment();
        firmwareUpdateFragment.setScanResult(fragment.getScanResult());
        // addAll copies the entries into the new fragment's own list, so later changes to this
        // list do not reach it. The strings themselves are shared, which is harmless since String
        // is immutable.
        firmwareUpdateFragment.getVersions().addAll(fragment.versions);
        fragment.getMainActivity().showModal(firmwareUpdateFragment);
        // Restores the tapped button after two seconds on the main thread, blocking a second modal
        // from a rapid double tap.
        new Handler().postDelayed(() -> enableClick(v), 2000L);
    }

    private static final void enableClick(View v) {
        v.setClickable(true);
    }

    private static final void onConnectClick(ScanResultFragment fragment, final View v) {
        v.setClickable(false);
        final ConnectFragment connectFragment = new ConnectFragment();
        connectFragment.setScanResult(fragment.getScanResult());
        // ConnectFragment reads only the first entry, but it gets the full list in the same order.
        connectFragment.getVersions().addAll(fragment.versions);
        fragment.getMainActivity().showModal(connectFragment);
        new Handler().postDelayed(() -> enableConnectClick(v), 2000L);
    }

    private static final void enableConnectClick(View v) {
        v.setClickable(true);
    }

    private static final void onBackClick(ScanResultFragment fragment, View view) {
        fragment.getMainActivity().onBackPressed();
    }

    public final ArrayList<String> getVersions() {
        return versions;
    }

    public final ScanResult getScanResult() {
        return scanResult;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().versionButton.setOnClickListener(view2 -> onFirmwareClick(this, view2));
        getBinding().updateButton.setOnClickListener(view2 -> onConnectClick(this, view2));
        getBinding().backButton.setOnClickListener(view2 -> onBackClick(this, view2));
    }

    public final void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FirmwareUpdateReadyBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }
}
