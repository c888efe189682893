/*
 * Shows a single screen whose OK button hands the chosen Bluetooth scan result and the first
 * version string to FirmwareUpdateFragment2 through its companion launcher. The caller must set
 * the scan result and fill the version list before the button is pressed. The view binding is
 * valid only between onCreateView and onDestroyView.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmerel.compressor.MainActivity;

import app.ui.binding.FirmwareUpdateStarterBinding;

import java.util.ArrayList;

import com.polidea.rxandroidble2.scan.ScanResult;

public final class ConnectFragment extends BaseFragment {
    private FirmwareUpdateStarterBinding binding;
    public ScanResult scanResult;
    private final ArrayList<String> versions = new ArrayList<>();

    /**
     * Returns null outside the view lifecycle, so it is only read from view callbacks and clicks.
     */
    private final FirmwareUpdateStarterBinding getBinding() {
        return binding;
    }

    private static final void onPairClick(ConnectFragment fragment, View view) {
        FirmwareUpdateFragment2.Companion companion = FirmwareUpdateFragment2.Companion;
        ScanResult scanResult = fragment.getScanResult();
        MainActivity mainActivity = fragment.getMainActivity();
        // Only the first entry is passed on, so the list needs at least one element here, or
        // get(0) throws IndexOutOfBoundsException.
        String str = fragment.versions.get(0);
        companion.launch(scanResult, mainActivity, str);
    }

    public final ArrayList<String> getVersions() {
        return versions;
    }

    public final ScanResult getScanResult() {
        return scanResult;
    }

    public final void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already set the binding by the time this runs, so the button exists.
        getBinding().okButton.setOnClickListener(view2 -> onPairClick(this, view2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FirmwareUpdateStarterBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // itself lives on.
        this.binding = null;
        super.onDestroyView();
    }
}
