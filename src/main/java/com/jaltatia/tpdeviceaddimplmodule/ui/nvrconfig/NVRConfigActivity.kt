/*
 * Runs the NVR configuration step that adds cameras to an NVR, using a CameraAddController and the
 * shared NvrDeviceState. After super.onCreate, onCreate calls loadStatusConfig, initViews and
 * start in that order. loadStatusConfig reads the device id and list type, seeds DevAddStateHelper
 * from the device's QR code and overrides the status texts. Progress callbacks swap the device
 * image and hide the result or failure layout when NvrDeviceState holds no probe devices or no
 * storages. onDeviceAdded finishes by opening NVRConfigSuccessActivity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.NVRConfigBinding
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.fenrovia.CameraAddController
import app.fenrovia.NvrDeviceState
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceAddingActivity
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper
import devadd.state.DevAddStateHelper
import com.jaltatia.deviceinfoliststorage.DeviceBean

class NVRConfigActivity : AddDeviceAddingActivity<NVRConfigBinding>() {

    private var isRedirected = false

    /**
     * This is lazy so that it is first read after loadStatusConfig has set deviceId and
     * channelIndex. An earlier access would look the device up with their unset values and keep
     * that result.
     */
    val deviceProvider: DeviceBean by lazy {
        DeviceAddRepository.getSettings(deviceId, channelIndex)
    }

    override fun onDeviceAdded(newDeviceId: Long) {
        super.onDeviceAdded(newDeviceId)
        RealImgHelper.loadImage(deviceImage, DrawableRes.nvr_config_device, false)

        // Only empty lists match <= 0; otherwise the layout is left as the base class set it.
        if (NvrDeviceState.probeDevices.size <= 0) {
            resultLayout.visibility = View.GONE
        }
        if (NvrDeviceState.deviceStorages.size <= 0) {
            failLayout.visibility = View.GONE
        }

        // Runs before addedChannelIds is read, so the report below sees the state after these
        // results are applied.
        NvrDeviceState.applyAddResults(NvrDeviceState.pendingAddResults)

        // Channel ids and the keyword set on the password screen are reported only when the device
        // is not shared from others and at least one channel was added.
        if (!deviceProvider.isShareFromOthers && !NvrDeviceState.addedChannelIds.isEmpty()) {
            connectController.onResult(
                NvrDeviceState.addedChannelIds.toIntArray(),
                NvrDeviceState.currentKeyword
            )
        }

        NvrDeviceState.updateHDFormatState()
        NVRConfigSuccessActivity.launch(this, channelIndex, deviceId)
    }

    override fun loadStatusConfig() {
        channelIndex = intent.getIntExtra("list_type", -1)
        deviceId = intent.getLongExtra("extra_device_id", -1L)

        // Must come after the two reads above, because deviceProvider's lazy lookup uses them.
        DevAddStateHelper.getInstance().setState(deviceProvider.qrCode, false, channelIndex)

        // The overrides below run after the base config is loaded, so they replace its values.
        super.loadStatusConfig()
        statusStrings.run {
            iconRes = DrawableRes.nvr_config_status_icon
            secondaryIconRes = 0
            hintRes = StringRes.nvr_config_adding_title
            textRes1 = StringRes.nvr_config_adding_hint
            textRes2 = StringRes.nvr_config_adding_hint
            textRes3 = StringRes.nvr_config_adding_extra_text
            buttonRes1 = StringRes.nvr_config_adding_button
            buttonRes2 = StringRes.nvr_config_adding_button
            buttonRes3 = StringRes.nvr_config_adding_tertiary_text
            variant = 0
            extraTextRes1 = 0
            extraTextRes2 = 0
            extraTextRes3 = 0
        }
        connectController = CameraAddController(this, channelIndex, deviceId)
    }

    override fun onDeviceOnline() {
        super.onDeviceOnline()
        RealImgHelper.loadImage(deviceImage, DrawableRes.nvr_config_device, false)

        if (NvrDeviceState.probeDevices.size <= 0) {
            resultLayout.visibility = View.GONE
        }
    }

    override fun initImageViews() {
        super.initImageViews()
        ivTopImage.visibility = View.GONE
        ivBottomLeft.visibility = View.GONE
        ivBottomRight.visibility = View.GONE
    }

    override fun onConnecting() {
        super.onConnecting()
        RealImgHelper.loadImage(deviceImage, DrawableRes.nvr_config_device, false)

        if (NvrDeviceState.probeDevices.size <= 0) {
            resultLayout.visibility = View.GONE
        }
        if (NvrDeviceState.deviceStorages.size <= 0) {
            failLayout.visibility = View.GONE
        }
    }

    override fun onLoading2() {
        super.onLoading2()
        RealImgHelper.loadImage(deviceImage, DrawableRes.nvr_config_device, false)

        if (NvrDeviceState.probeDevices.size <= 0) {
            resultLayout.visibility = View.GONE
        }
    }

    /**
     * Registers the batch-format request tag so that onDestroy cancels jobs carrying that tag.
     */
    override fun initView() {
        stringList.add(requestBatchFormatHDTag)
    }

    override fun createBinding(): NVRConfigBinding =
        NVRConfigBinding.inflate(layoutInflater)

    /**
     * Back presses do nothing on this screen.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
        loadStatusConfig()
        initViews()
        connectController.start()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
        DeviceAddRepository.cancelJobs(stringList)
    }

    companion object {
        private val TAG = NVRConfigActivity::class.java.simpleName
        val requestBatchFormatHDTag = "${TAG}_reqBatchFormatHD"

        /**
         * The list type goes under list_type here, not under extra_list_type as in the other NVR
         * screens; loadStatusConfig reads the same key.
         */
        fun start(activity: Activity, deviceId: Long, listType: Int) {
            activity.startActivity(
                Intent(activity, NVRConfigActivity::class.java).apply {
                    putExtra("extra_device_id", deviceId)
                    putExtra("list_type", listType)
                }
            )
        }
    }
}
