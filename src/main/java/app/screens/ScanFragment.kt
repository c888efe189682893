/*
 * Lists nearby Bluetooth LE devices, lets the user select one and connects to it to read three
 * version strings before opening a result screen. Scan results pass through onScanResult, which
 * keeps devices advertising manufacturer id 89, into ScanResultAdapter, which stores each MAC
 * address once with the time it was last recorded. A handler runs purgeOldResults about once a
 * second to drop entries older than 10 seconds. The connect button passes the selected result to
 * connectDevice, which listens for notifications, writes the info command and waits for all three
 * versions or a 10-second timeout. Scan and cleanup stop in onDestroy; the binding is cleared in
 * onDestroyView.
 */
package app.screens

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.BleScanner
import app.ui.binding.ScanBinding
import com.selmerel.compressor.R
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.disposables.Disposable
import java.util.Comparator

class ScanFragment : BaseFragment() {

  private var binding: ScanBinding? = null
  // Kotlin reads the nested class for BleScanner.Companion, so the static field is taken by type.
  private val bleScanner: BleScanner.Companion = BleScanner.Companion

  /**
   * Each entry pairs the time in milliseconds it was last recorded with its ScanResult, and the
   * list is kept in MAC order. Selection is held by MAC address rather than position, so it stays
   * on the right row across the re-sorting done on each update.
   */
  class ScanResultAdapter : RecyclerView.Adapter<ScanResultAdapter.ScanResultViewHolder>() {

    /**
     * Compares MAC strings alone, so a device keeps its place in the list no matter how recently
     * it was seen.
     */
    class MacComparator : Comparator<Pair<Long, ScanResult>> {
      override fun compare(o1: Pair<Long, ScanResult>, o2: Pair<Long, ScanResult>): Int {
        return compareValues(o1.second.bleDevice.macAddress, o2.second.bleDevice.macAddress)
      }
    }

    class ScanResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

      val container: View = itemView
      val nameView: TextView = itemView.findViewById(R.id.name)
      val separator: View = itemView.findViewById(R.id.separator)
    }

    val results: MutableList<Pair<Long, ScanResult>> = ArrayList()

    /**
     * Starts at construction time, so any result within the first 500 ms is ignored.
     */
    private var lastUpdate = System.currentTimeMillis()

    /**
     * An empty string means no selection; the click handler keeps it and selectedResult changing
     * together.
     */
    private var selectedMac = ""
    var selectedResult: ScanResult? = null
      private set

    override fun getItemCount(): Int {
      return results.size
    }

    override fun onBindViewHolder(vh: ScanResultViewHolder, position: Int) {
      val result = results[position]

      vh.container.tag = result
      // Clicking the selected row clears the selection; clicking another row moves it there. The
      // full rebind repaints the highlight on every row, since the previously highlighted row is
      // not tracked by position.
      vh.container.setOnClickListener {
        val sr = it.tag as Pair<Long, ScanResult>
        if (sr.second.bleDevice!!.macAddress == selectedMac) {
          selectedMac = ""
          selectedResult = null

        } else {
          selectedMac = sr.second.bleDevice!!.macAddress
          selectedResult = sr.second
        }

        notifyDataSetChanged()
      }

      // Rows are recycled, so the text is cleared first; a result with a null device keeps an
      // empty name.
      vh.nameView.text = ""

      val device = result.second.bleDevice
      if (device != null) {
        vh.nameView.text = device.name ?: device.macAddress

        if (device.macAddress == selectedMac) {
          vh.nameView.setBackgroundResource(R.color.orange)

        } else {
          vh.nameView.setBackgroundResource(R.color.buttonBg)

        }
      }

      vh.separator.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanResultViewHolder {
      val v = LayoutInflater
        .from(parent.context)
        .inflate(R.layout.list_item_scan_result, parent, false)
      return ScanResultViewHolder(v)
    }

    /**
     * Accepts at most one result per 500 ms across all devices: with results at 0, 300 and 600 ms
     * after the last accepted one, only the one at 600 ms is stored. A known device's entry is
     * replaced by one holding the same ScanResult and the current time, which resets its age for
     * purgeOldResults.
     */
    fun upsertResult(result: ScanResult) {
      val now = System.currentTimeMillis()
      if (now - lastUpdate < 500) {
        return
      }

      lastUpdate = now

      val old = results.firstOrNull {
        it.second.bleDevice!!.macAddress == result.bleDevice!!.macAddress
      }

      if (old == null) {
        results.add(Pair(System.currentTimeMillis(), result))

      } else {
        results.remove(old)
        results.add(Pair(System.currentTimeMillis(), old.second))
      }

      if (results.size > 1) {
        results.sortWith(MacComparator())
      }

      notifyDataSetChanged()
    }
  }

  private val scanAdapter = ScanResultAdapter()
  private var scanSubscription: Disposable? = null

  /**
   * Handler() binds to the looper of the thread that constructs the fragment, so purgeOldResults
   * and its adapter updates run there.
   */
  private val handler = Handler()
  /**
   * One Runnable instance is reused for every post so that removeCallbacks in onDestroy cancels
   * whichever run is pending.
   */
  private val scanRunnable = Runnable { purgeOldResults() }

  private fun onScanResult(result: ScanResult) {
    // Only devices advertising manufacturer data with id 89 are listed
    if (result.scanRecord.getManufacturerSpecificData(89) == null || result.bleDevice == null) {
      return
    }

    scanAdapter.upsertResult(result)
  }

  /**
   * Entries are collected first and removed afterwards, since removing inside forEach would break
   * the iteration. Example: at 25000 ms an entry stamped 14000 is dropped (below 15000), one
   * stamped 16000 stays. The closing scheduleCleanup keeps the cycle going.
   */
  private fun purgeOldResults() {
    val oldResults = ArrayList<Pair<Long, ScanResult>>()

    // Drop devices that were not seen during the last 10 seconds
    scanAdapter.results.forEach {
      if (it.first < System.currentTimeMillis() - 10000) {
        oldResults.add(it)
      }
    }

    scanAdapter.results.removeAll(oldResults)
    scanAdapter.notifyDataSetChanged()
    scheduleCleanup()
  }

  private fun onBackClicked(v: View) {
    mainActivity.onBackPressed()
  }

  /**
   * Does nothing when no row is selected.
   */
  private fun onConnectClicked(v: View) {
    if (scanAdapter.selectedResult != null) {
      connectDevice(scanAdapter.selectedResult!!)
    }
  }

  private fun startScanning() {
    bleScanner.requestPermissions(mainActivity) {
      startScan()
    }
  }

  private fun startScan() {
    // A scan that an earlier view of this screen started is stopped first.
    scanSubscription?.dispose()
    scanSubscription = bleScanner.startScan(mainActivity, ::onScanResult)
  }

  /**
   * The local vars below are captured by the lambdas and updated as notifications arrive; they are
   * new for each attempt, so every click starts with no versions and no pairing.
   */
  private fun connectDevice(result: ScanResult) {
    binding!!.connectButton.visibility = View.INVISIBLE
    binding!!.progress.visibility = View.VISIBLE

    var connection: RxBleConnection? = null
    var swVersion: String? = null
    var bleVersion: String? = null
    var ctrVersion: String? = null
    var pairingOk: Boolean = false
    var connectionClosed: Boolean = false

    // The timeout Runnable reads subscription when it runs, not when it is created, so it sees the
    // value assigned further down.
    var subscription: Disposable? = null
    // Gives up if the device doesn't report its versions within 10 seconds
    val connDelay = Handler()
    val onTimeout = Runnable { disconnectAndAlert(subscription) }
    // The countdown starts before the connection is requested, so it covers connecting as well as
    // reading the versions.
    connDelay.postDelayed(onTimeout, 10000)

    // The first flatMap keeps the connection for later writes and turns it into the notification
    // setup; the second flattens the notification Observable into a stream of byte arrays.
    subscription = result.bleDevice
      .establishConnection(false)
      .flatMap {
        connection = it
        it.setupNotification(bleScanner.txCharacteristicUuid)
      }
      .doOnNext {
      }
      .flatMap {
        it
      }
      .subscribe(
        {
          // Each notification is decoded as UTF-8 and checked against every marker, so one payload
          // can set several fields.
          val txt = String(it!!, Charsets.UTF_8)
          Log.e("LR", txt)

          // The info command is written each time BLE_Connected arrives until Pairing OK has been
          // seen.
          if (txt.contains("BLE_Connected") && !pairingOk) {
            connection?.let {
              Log.e("LR", "START WRITING...")
              // A write that fails with the link is reported by the connection's error handler.
              it.writeCharacteristic(bleScanner.rxCharacteristicUuid, bleScanner.infoCommand).subscribe({}, {})
            }
          }

          if (txt.contains("BLE_SW: ")) {
            // The marker and CRLF are stripped, so "BLE_SW: 1.2\r\n" gives "1.2".
            swVersion = txt.replace("BLE_SW: ", "").replace("\r\n", "")
          }

          if (txt.contains("BLE_FW: ")) {
            bleVersion = txt.replace("BLE_FW: ", "").replace("\r\n", "")
          }

          if (txt.contains("CTR_FW: ")) {
            ctrVersion = txt.replace("CTR_FW: ", "").replace("\r\n", "")
          }

          if (txt.contains("Pairing OK")) {
            pairingOk = true
          }

          // connectionClosed makes this block run at most once per attempt, and removing onTimeout
          // keeps the timeout alert from appearing after success.
          if (swVersion != null && bleVersion != null && ctrVersion != null && !connectionClosed) {
            subscription?.dispose()

            connDelay.removeCallbacks(onTimeout)
            connectionClosed = true

            Log.e("LR", "END CONNECTION...")

            // Copied into vals so the UI-thread lambda gets fixed values rather than the captured
            // vars.
            val sw = swVersion
            val ctr = ctrVersion
            val ble = bleVersion

            // No activity once the screen is closed: then nothing is shown.
            activity?.runOnUiThread {
              showConnectedResults(result, sw, ble, ctr)
            }
          }
        },
        {
          // An error ends the stream; cancelling the timeout keeps disconnectAndAlert from also
          // showing its dialog.
          connDelay.removeCallbacks(onTimeout)
          handleConnectError(it)
        }
      )
  }

  private fun handleConnectError(throwable: Throwable) {
    Log.e("LRE", "BLE CONNECT ERROR", throwable)
    activity?.runOnUiThread {
      showConnectError()
    }
  }

  private fun showConnectError() {
    // After onDestroyView binding is null and the buttons are left alone.
    binding?.let {
      it.connectButton.visibility = View.VISIBLE
      it.progress.visibility = View.INVISIBLE
    }
  }

  private fun showConnectedResults(
    result: ScanResult,
    sw: String?,
    ble: String?,
    ctr: String?
  ) {
    // The screen may have closed since the versions arrived.
    if (binding == null) return
    binding?.let {
      it.connectButton.visibility = View.VISIBLE
      it.progress.visibility = View.GONE
    }

    val resultFragment = ScanResultFragment()
    resultFragment.scanResult = result

    // The list is cleared, then the versions are added in the order software, BLE firmware,
    // controller firmware.
    resultFragment.versions.clear()
    resultFragment.versions.add(sw!!)
    resultFragment.versions.add(ble!!)
    resultFragment.versions.add(ctr!!)

    mainActivity.showModal(resultFragment)
  }

  /**
   * Runs on connDelay's looper 10 seconds after the attempt starts; disposing the connection
   * subscription makes RxAndroidBle drop the link. Exceptions from dispose are ignored, so the
   * alert still follows.
   */
  private fun disconnectAndAlert(subscription: Disposable?) {
    if (subscription != null) {
      try {
        if (!subscription.isDisposed) {
          subscription.dispose()
        }

      } catch (e: Exception) {
      }
    }

    // The screen may be gone by the time the timeout fires; then there is nothing to show.
    if (binding == null) return
    binding!!.connectButton.visibility = View.VISIBLE
    binding!!.progress.visibility = View.GONE

    AlertDialog.Builder(mainActivity)
      .setTitle(R.string.title_error)
      .setMessage(R.string.off_message)
      .setPositiveButton(R.string.button_ok, null)
      .show()
  }

  /**
   * Posts a single delayed run; purgeOldResults posts the next one.
   */
  private fun scheduleCleanup() {
    handler.postDelayed(scanRunnable, 1000)
  }

  /**
   * The adapter is a field of the fragment, so its entries and selection carry over when the view
   * is recreated.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding!!.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    binding!!.recyclerView.adapter = scanAdapter

    binding!!.backButton.setOnClickListener { onBackClicked(it) }
    binding!!.connectButton.setOnClickListener { onConnectClicked(it) }

    scheduleCleanup()
    startScanning()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = ScanBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  /**
   * Scan and cleanup are stopped here rather than in onDestroyView, so they last for the
   * fragment's whole life across view recreation.
   */
  override fun onDestroy() {
    handler.removeCallbacks(scanRunnable)
    scanSubscription?.dispose()
    super.onDestroy()
  }

  override fun onDestroyView() {
    binding = null
    super.onDestroyView()
  }
}
