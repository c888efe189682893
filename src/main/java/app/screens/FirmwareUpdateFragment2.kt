/*
 * Runs a firmware update for one scanned device. It fetches the latest firmware info and stops if
 * the device's software name already contains that version; otherwise it downloads the zip on a
 * background thread and hands it to the DFU service. The progress listener shows DFU progress,
 * then counts ten one-second ticks, reconnects over BLE, reads the device's versions and either
 * finishes or starts a controller update. A scan started at view creation watches for the device
 * advertising again after that controller update and counts it as success. backBlocked keeps the
 * back action refused until one of these outcomes is reached.
 */
package app.screens

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.selmerel.compressor.MainActivity
import com.selmerel.compressor.R
import com.selmerel.compressor.firmware.DfuService
import app.ui.binding.FirmwareUpdateBinding
import app.http.ResultListener
import app.firmware.LatestFirmwareFetcher
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import app.bluetooth.BleScanner
import com.polidea.rxandroidble2.RxBleConnection

class FirmwareUpdateFragment2 : BaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView; the callbacks that use ?.let skip their
     * view updates outside that span.
     */
    private var binding: FirmwareUpdateBinding? = null
    // Kotlin reads the nested class for BleScanner.Companion, so the static field is taken by type.
    private val bleScanner: BleScanner.Companion = BleScanner.Companion
    /**
     * Set only by launch, before the screen is shown. Its MAC address is both the DFU target and
     * the address that onScanResult matches.
     */
    lateinit var scanResult: ScanResult
    /**
     * Assigned only once permissions are granted, so it may stay uninitialized; every use checks
     * isInitialized first.
     */
    private lateinit var scanSubscription: Disposable
    lateinit var file: File
    /**
     * Becomes true only after the controller update command has been written. Until then
     * onScanResult ignores the device's advertising.
     */
    private var updateRequested = false
    /**
     * Starts true and is cleared on every success, error and early-exit path.
     */
    private var backBlocked = true
    /**
     * The device's current software name passed to launch; it is matched by substring against the
     * server version.
     */
    lateinit var swName: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FirmwareUpdateBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // If permission was never granted, no scan was started and there is nothing to dispose.
        if (::scanSubscription.isInitialized) {
            scanSubscription.dispose()
        }
        super.onDestroy()
    }

    override fun isBackBlocked(): Boolean = backBlocked

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startScanning()
        // Set before the fetch because both the download thread and onUpdateSucceeded read it.
        file = File(mainActivity.filesDir.absolutePath + "/fw.zip")
        fetchLatestFirmware()
    }

    private fun fetchLatestFirmware() {

        LatestFirmwareFetcher.fetchLatest().setCallback(object : ResultListener {
            override fun onResult(statusCode: Int, result: Any?) {
                // The cast relies on the parser in LatestFirmwareFetcher, which always returns a
                // Pair of strings.
                val pair = result as Pair<String, String>
                // An empty URL covers an unsuccessful reply, an unreadable body and a missing
                // DownloadUrl alike, so the screen simply closes.
                if (TextUtils.isEmpty(pair.first)) {
                    mainActivity.popBackStackQuietly()
                    return
                }

                // Example: DisplayName "2.1.0.zip" becomes "2.1.0", and a swName of "SW 2.1.0"
                // contains it, so the device counts as current. Only the exact ".zip" and ".ZIP"
                // suffixes are stripped.
                val swVersion = pair.second.replace(".zip", "").replace(".ZIP", "")
                if (swName.contains(swVersion)) {
                    backBlocked = false
                    AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.title_success)
                        .setMessage(getString(R.string.current_version_message) + " " + swName)
                        .setPositiveButton(R.string.button_ok, null)
                        .show()
                    mainActivity.popBackStackQuietly()
                    return
                }

                // The download runs on a plain thread because Android refuses network I/O on the
                // main thread.
                Thread {
                    try {
                        if (file.exists()) {
                            file.delete()
                        }

                        val url = URL(pair.first)
                        val inputStream = url.openConnection().getInputStream()

                        inputStream.use { input ->
                            val outputStream = FileOutputStream(file)
                            outputStream.use { output ->
                                input.copyTo(output)
                                // startDfu runs once the copy has finished, inside the output
                                // stream's use block; it only posts its work to the UI thread.
                                startDfu(file)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("FW", "Download", e)
                        mainActivity.runOnUiThread {
                            backBlocked = false
                            mainActivity.popBackStackQuietly()
                        }
                    }
                }.start()
            }
        }).attach().execute()
    }

    private fun startScanning() {
        // Scanning starts only from the permission callback, so a denied permission means no scan
        // at all.
        bleScanner.requestPermissions(mainActivity) { subscribeToScans() }
    }

    private fun subscribeToScans() {
        // A scan that an earlier view of this screen started is stopped first.
        if (::scanSubscription.isInitialized) scanSubscription.dispose()
        // Each result arrives through the function reference, possibly off the main thread, which
        // is why onScanResult hops to the UI thread itself.
        scanSubscription = bleScanner.startScan(mainActivity, ::onScanResult)
    }

    private fun onScanResult(result: ScanResult) {
        // Only advertisements carrying manufacturer data under this ID go on to the address check;
        // all others are dropped before the thread hop.
        val manuf = result.scanRecord.getManufacturerSpecificData(89)
        if (manuf != null) {
            mainActivity.runOnUiThread {
                val device = result.bleDevice
                // Success needs the launched device's MAC and updateRequested. Example: a matching
                // advertisement seen before the controller command was written is ignored.
                if (device != null && device.macAddress != null && device.macAddress == scanResult.bleDevice.macAddress && updateRequested) {
                    onUpdateSucceeded()
                }
            }
        }
    }

    private fun startDfu(file: File) {
        mainActivity.runOnUiThread {
            val starter = DfuServiceInitiator(scanResult.bleDevice.macAddress)
                .setDeviceName(scanResult.bleDevice.name)
                .setKeepBond(true)

            starter.setZip(file.absolutePath)
            // The listener is registered before the service starts so no event is missed;
            // onDfuCompleted and onError unregister it.
            DfuServiceListenerHelper.registerProgressListener(mainActivity, progressListener)

            // Notification channels exist only from API 26 (O), so the channel is created only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(mainActivity)
            }

            starter.start(mainActivity, DfuService::class.java)
        }
    }

    /**
     * Holds the reconnect countdown state. The DFU callbacks drive the UI and, after completion,
     * the reconnect step.
     */
    private val progressListener = object : DfuProgressListenerAdapter() {
        private var reconnectProgress = 0

        // Advances the reconnect progress once a second; when full, reconnects and reads the versions
        private val reconnectTick = Runnable {
            // onDfuCompleted schedules the first tick. Ticks at 10 to 90 reschedule themselves,
            // and the tick that reaches 100 reconnects, about ten seconds after DFU completion.
            reconnectProgress += 10
            binding!!.progressBar.progress = reconnectProgress
            if (reconnectProgress < 100) {
                scheduleReconnectTick()
                return@Runnable
            }

            // These locals are captured by the lambdas below and hold state for this one
            // connection. compared makes the version check run only once.
            var sc: RxBleConnection? = null
            var localSw: String? = null
            var localFw: String? = null
            var localCtr: String? = null
            var paired = false
            var compared = false
            var subscription: Disposable? = null

            // autoConnect is false, so this is a direct connection attempt, and a failure lands in
            // the error handler below.
            val connection = scanResult.bleDevice.establishConnection(false)
            subscription = connection
                .flatMap { rxBleConnection ->
                    sc = rxBleConnection
                    // Notifications on this characteristic carry the device's text lines. Each
                    // byte array is decoded with the default charset.
                    rxBleConnection.setupNotification(bleScanner.txCharacteristicUuid)
                }
                .doOnNext {}
                .flatMap { notificationObservable -> notificationObservable }
                .subscribe({ bs ->
                    val str = String(bs)
                    // The info command is sent on "BLE_Connected" until "Pairing OK" has been
                    // seen. After that, a repeated connect message writes nothing.
                    if (str.contains("BLE_Connected") && !paired) {
                        sc?.let {
                            Log.e("LR", "START WRITING...")
                            // A write that fails with the link is reported by the connection's error handler.
                            it.writeCharacteristic(bleScanner.rxCharacteristicUuid, bleScanner.infoCommand)
                                .subscribe({}, {})
                        }
                    }

                    if (str.contains("BLE_SW: ")) {
                        // Example: "BLE_SW: 1.4\r\n" becomes "1.4". Each marker is checked on its
                        // own, so one notification holding several markers fills several values.
                        localSw = str.replace("BLE_SW: ", "").replace("\r\n", "")
                    }

                    if (str.contains("BLE_FW: ")) {
                        localFw = str.replace("BLE_FW: ", "").replace("\r\n", "")
                    }

                    if (str.contains("CTR_FW: ")) {
                        localCtr = str.replace("CTR_FW: ", "").replace("\r\n", "")
                    }

                    if (str.contains("Pairing OK")) {
                        paired = true
                    }

                    // The check waits until all three versions are known.
                    if (localSw != null && localFw != null && localCtr != null && !compared) {
                        compared = true
                        // Once the command write succeeds, the connection is dropped and the bar
                        // turns indeterminate. updateRequested is set so that the device's next
                        // matching advertisement completes the update.
                        if (localFw != localCtr) {
                            // Controller firmware differs from the BLE firmware: start the controller update
                            sc?.let { bleConnection ->
                                bleConnection.writeCharacteristic(bleScanner.rxCharacteristicUuid, bleScanner.ctrFdlCommand)
                                    .doOnSuccess {
                                        // Disposing the connection subscription closes the BLE
                                        // link, leaving the scan to notice the device afterwards.
                                        subscription?.dispose()
                                        mainActivity.runOnUiThread {
                                            binding?.let {
                                                it.progressBarTitle.setText(R.string.updating_controller)
                                                updateRequested = true
                                                it.progressBar.visibility = View.INVISIBLE
                                                it.progressBarIndeterminate.visibility = View.VISIBLE
                                            }
                                        }
                                    }
                                    .subscribe({}, {})
                            }
                        } else {
                            // Matching versions need no controller update, so the link is closed
                            // and success is reported at once.
                            subscription?.dispose()
                            onUpdateSucceeded()
                        }
                    }
                }, {
                    // The device did not come back: say so, and let the user leave.
                    backBlocked = false
                    // Off-the-main-thread errors are moved to the UI thread for the dialog. The
                    // screen itself stays open.
                    mainActivity.runOnUiThread { mainActivity.showResourceDialog(R.string.title_error, R.string.off_message) }
                })
        }

        fun scheduleReconnectTick() {
            // Handler() uses the looper of the calling thread. Both callers run on the main
            // thread, so every tick does too.
            Handler().postDelayed(reconnectTick, 1000L)
        }

        override fun onDeviceConnecting(deviceAddress: String) {
            super.onDeviceConnecting(deviceAddress)
        }

        override fun onDeviceDisconnecting(deviceAddress: String?) {
            super.onDeviceDisconnecting(deviceAddress)
        }

        // The progress bar is reused for the reconnect countdown, starting from zero.
        override fun onDfuCompleted(deviceAddress: String) {
            super.onDfuCompleted(deviceAddress)
            mainActivity.runOnUiThread {
                DfuServiceListenerHelper.unregisterProgressListener(mainActivity, this)
                binding?.let {
                    it.progressBarTitle.setText(R.string.progress_reconnecting)
                    it.progressBar.progress = 0
                }

                scheduleReconnectTick()
            }
        }

        override fun onDfuProcessStarted(deviceAddress: String) {
            super.onDfuProcessStarted(deviceAddress)

        }

        // Ends the update: unregisters, unblocks back, shows the library's message and closes the
        // screen.
        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
            super.onError(deviceAddress, error, errorType, message)
            DfuServiceListenerHelper.unregisterProgressListener(mainActivity, this)
            backBlocked = false

            AlertDialog.Builder(mainActivity)
                .setTitle(R.string.title_error)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .show()

            mainActivity.popBackStackQuietly()
        }

        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal)
            // The DFU percentage, 0 to 100, goes straight to the bar.
            binding!!.progressBar.progress = percent
        }
    }

    /**
     * Reached from either the version comparison or the scan match. backBlocked is cleared at
     * once; the dialog, the zip removal and the navigation home run on the UI thread.
     */
    private fun onUpdateSucceeded() {
        backBlocked = false
        mainActivity.runOnUiThread {
            AlertDialog.Builder(mainActivity)
                .setTitle(R.string.title_success)
                .setMessage(getString(R.string.success_update_done))
                .setPositiveButton(R.string.button_ok, null)
                .show()

            if (file.exists()) {
                file.delete()
            }

            mainActivity.navigateToHome()
        }
    }

    companion object {

        /**
         * Sets the lateinit fields scanResult and swName before the screen is shown. Nothing else
         * sets them, so the screen must be opened this way.
         */
        fun launch(scanResult: ScanResult, mainActivity: MainActivity, name: String) {
            var frag = FirmwareUpdateFragment2()
            frag.scanResult = scanResult
            frag.swName = name
            mainActivity.showModal(frag)
        }
    }
}
