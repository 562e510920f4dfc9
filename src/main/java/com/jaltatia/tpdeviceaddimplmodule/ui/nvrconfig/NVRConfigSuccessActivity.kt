/*
 * Shows the completion screen after an NVR is configured, using the shared lists in NvrDeviceState
 * to count cameras added or failed and disks to format or failed to format. onCreate reads the
 * device id, then builds the header and two optional rows; each row appears only when its
 * NvrDeviceState list has entries, and tapping it opens that row's result page. Counts are rebuilt
 * in onResume. The action button notifies success observers and loads the device status. On
 * channel 0 it also reports an init-finish statistics event, then opens channel selection with the
 * ids of successful add results.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig

import app.device.DeviceAddSuccessObservable
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.ConstraintHeaderBinding
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessBaseActivity
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.util.TPViewUtils
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceInfoCallback
import com.melsaro.ipc.R.id as IdRes
import app.deviceadd.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.fenrovia.NvrDeviceState
import app.utils.AppRecoveryUtils
import app.track.TrackProxy

/**
 * 完成页
 *
 */
class NVRConfigSuccessActivity :
    DeviceAddSuccessBaseActivity<ConstraintHeaderBinding>() {

    /**
     * Records whether AppRecoveryUtils took over creation, so onDestroy can hand the same flag
     * back and skip normal teardown when normal setup was skipped.
     */
    private var handled = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, return before super.onCreate, loadDeviceFromIntent
        // and setupViews run.
        handled = AppRecoveryUtils.tryRecoverActivity(this)
        if (handled) return
        super.onCreate(savedInstanceState)
        loadDeviceFromIntent()
        setupViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, handled)) {
            return
        }
        super.onDestroy()
        // Cancels repository jobs keyed by stringList once base teardown is done.
        DeviceAddRepository.cancelJobs(stringList)
    }

    override fun loadDeviceFromIntent() {
        super.loadDeviceFromIntent()
        // Read after the base extras are loaded; it falls back to -1 when the launcher put no
        // "extra_device_id".
        deviceId = intent.getLongExtra("extra_device_id", -1)
    }

    override fun setupViews() {
        super.setupViews()

        initHeader()

        initAddDeviceButton()

        initHdFormatButton()

        actionButton.setText(StringRes.nvr_config_success_action_text)

    }

    override fun createBinding(): ConstraintHeaderBinding {
        return ConstraintHeaderBinding.inflate(layoutInflater)
    }

    private fun initAddDeviceButton() {
        // The camera row is hidden when probeDevices is empty. Otherwise it opens the add-result
        // page for the same device and channel, and only then is the hint text filled in.
        if (NvrDeviceState.probeDevices.isEmpty()) {
            binding.infoLayout.visibility = View.GONE
        } else {
            binding.infoLayout.visibility = View.VISIBLE
            binding.infoLayout.setOnClickListener { NVRConfigAddResultActivity.start(this@NVRConfigSuccessActivity, deviceId, channelIndex) }
            updateHintText()
        }
    }

    private fun initHeader() {
        binding.run {
            headerBinding.run {
                TPViewUtils.setText(titleText, getString(StringRes.nvr_config_success_title))
                // Only the title is shown in the header; the subtitle is hidden.
                TPViewUtils.setVisibility(View.GONE, subtitleText)
            }
        }
    }

    private fun initHdFormatButton() {
        // The disk row follows the same rule as the camera row, keyed on deviceStorages, and opens
        // the HD format result page.
        if (NvrDeviceState.deviceStorages.isEmpty()) {
            binding.footerLayout.visibility = View.GONE
        } else {
            binding.footerLayout.visibility = View.VISIBLE
            binding.footerLayout.setOnClickListener {
                NVRConfigHDFormatResultActivity.start(this@NVRConfigSuccessActivity, deviceId, channelIndex)
            }

        }
    }

    /**
     * Recounted on every resume, not once in onCreate, so the text matches NvrDeviceState each
     * time the screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        updateAddedCountText()
        updateDiskCountText()
    }

    private fun updateAddedCountText() {
        // Example: 3 added and no failures gives the plain count string with 3; 3 added and 1
        // failed gives the with-fail string with 3 and 1.
        binding.detailText.text = if (NvrDeviceState.addFailCameras.isEmpty()) {
            getString(StringRes.nvr_config_result_count, NvrDeviceState.addedCameras.size)
        } else {
            getString(StringRes.nvr_config_result_count_with_fail, NvrDeviceState.addedCameras.size, NvrDeviceState.addFailCameras.size)
        }
    }

    private fun updateHintText() {
        // Fills the account name into the hint; the hint is visible only when NvrDeviceState
        // reports a special vendor.
        binding.nameText.text =
            String.format(
                getString(StringRes.nvr_adding_dev_result_hint),
                ServiceLocator.getAccountService().getAccountName()
            )

        binding.nameText.visibility = if (NvrDeviceState.hasSpecialVender()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateDiskCountText() {
        TPViewUtils.setText(
            binding.footerText,
            if (NvrDeviceState.formatFailHDs.isEmpty()) {
                // Same two-format choice as the camera count, using needFormatHDs and
                // formatFailHDs.
                getString(StringRes.nvr_config_result_count, NvrDeviceState.needFormatHDs.size)
            } else {
                getString(
                    StringRes.nvr_config_result_count_with_fail,
                    NvrDeviceState.needFormatHDs.size,
                    NvrDeviceState.formatFailHDs.size
                )
            }
        )
    }

    /**
     * Builds the init-finish event from the repository's channel and storage info plus the added
     * device names it is given. Each list is written as quoted items in List.toString form, e.g.
     * names a and b become ["a", "b"].
     */
    private fun reportInitFinish(addedDevChannelList: List<String>) {
        val eventInfo = HashMap<String, String>()
        val device = DeviceAddRepository.getSettings(deviceId, channelIndex)
        val deviceStorageList =
            DeviceAddRepository.getStorageInfoList(device.cloudDeviceID, channelIndex, device.channelID)
        // Disks flagged isStorageInvalid count toward diskTotalCount but not diskAddedCount.
        // Example: 2 disks with 1 invalid gives totals "2" and "1", and only the valid disk goes
        // into the vendor and size lists.
        val validStorageList = mutableListOf<DeviceStorageInfo>()
        deviceStorageList.forEach {
            if (!it.isStorageInvalid) {
                validStorageList.add(it)
            }
        }
        eventInfo["chnTotalCount"] = device.channelList.size.toString()
        eventInfo["chnAddedCount"] = NvrDeviceState.addedCameras.size.toString()
        eventInfo["diskTotalCount"] = deviceStorageList.size.toString()
        eventInfo["diskAddedCount"] = validStorageList.size.toString()
        eventInfo["chnDevList"] =
            addedDevChannelList.map { "\"$it\"" }.toString()
        eventInfo["diskVendorList"] =
            validStorageList.map { "\"${it.diskName}\"" }.toString()
        eventInfo["diskSizeList"] =
            validStorageList.map { "\"${it.totalSpace}\"" }.toString()
        DataRecordUtils.trackEntranceClick(getString(StringRes.operands_nvr_init_finish), this, eventInfo)
    }

    private fun submitChannelAdd() {
        val device = DeviceAddRepository.getSettings(deviceId, channelIndex)
        // The response body is not used; the callback only acts once the status load answers.
        DeviceAddRepository.loadDeviceStatus(scope, device.devID, channelIndex, object : DeviceInfoCallback {
            override fun onResult(response: DevResponse) {
                // Stops if the activity was destroyed while waiting, so no page is opened from a
                // dead activity.
                if (isDestroyed) return
                // Only channel index 0 triggers the name query and the statistics report.
                if (channelIndex == 0) queryChannelList()
                ServiceLocator.getDeviceListService().setCurrentDevice(device.devID, channelIndex)
                // Collects channel ids whose errorCode is 0, first from reAddResults and then from
                // pendingAddResults. Duplicates across the two lists are kept.
                val channelIds = ArrayList<Int>()
                NvrDeviceState.reAddResults.forEach { result ->
                    if (result.errorCode == 0) channelIds.add(result.channelID)
                }
                NvrDeviceState.pendingAddResults.forEach { result ->
                    if (result.errorCode == 0) channelIds.add(result.channelID)
                }
                ServiceLocator.getDeviceListService().openChannelSelectPage(
                    this@NVRConfigSuccessActivity, deviceId, channelIndex, channelIds
                )
            }

            // Loading progress is not shown.
            override fun onLoading() {
            }

        })
    }

    private fun queryChannelList() {
        val device = DeviceAddRepository.getSettings(deviceId, channelIndex)
        // code and error are ignored; reportInitFinish gets res whatever the outcome.
        DeviceAddRepository.getDeviceName(scope, device.devID, channelIndex, object : ResponseHandler<List<String>> {
            override fun onResponse(code: Int, res: List<String>, error: String) {
                reportInitFinish(res)
            }
        })
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.actionButton -> {
                // Observers are notified before the status request starts, not after it answers.
                DeviceAddSuccessObservable.notifyDeviceAddSuccess()
                submitChannelAdd()
            }
        }
    }

    companion object {
        val TAG: String = NVRConfigSuccessActivity::class.java.simpleName
        /**
         * Only "extra_device_id" is read back in this class, by loadDeviceFromIntent.
         */
        fun launch(activity: Activity, listType: Int, deviceID: Long) {
            val intent = Intent(activity, NVRConfigSuccessActivity::class.java)
            intent.putExtra("list_type", listType)
            intent.putExtra("extra_device_id", deviceID)
            activity.startActivity(intent)
        }
    }
}
