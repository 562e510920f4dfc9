/*
 * Drives a Bluetooth device-adding screen on top of the SmartConfigAddingActivity flow.
 * loadStatusConfig reads the list type and Wi-Fi credentials from the Intent, gets the Bluetooth
 * adapter and builds a BluetoothAddingPresenter as connectController. The overridden callbacks
 * onReset, onLoading2, onSkip and onRetry switch the status layout between loading, ready and
 * failed views, while a ValueAnimator feeds an easing progress value. canExit gates the back
 * button: until onSkip sets it, a back press asks for confirmation. A failure offers two retry
 * paths, through smart config or through an audio-config screen.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.bluetooth

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import device.add2.DeviceAddUtils.RotateAnimHelper
import app.binding.BluetoothAddingBinding
import app.deviceadd.R
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import bluetooth.adding.BluetoothAddingPresenter
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddVoiceConfigActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.SmartConfigAddingActivity
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import device.add.DeviceAddController
import devadd.state.DevAddStateHelper
import kotlin.math.pow
import kotlin.math.roundToInt

class BluetoothAddingActivity : SmartConfigAddingActivity() {
    private var loadingImage: ImageView? = null
    private var statusImage: ImageView? = null
    private var statusText: TextView? = null
    /**
     * Holds the easing animator created in onReset. onSkip and onRetry end it, and while it is
     * running onSkip first tops the bar up to 100 before starting the presenter.
     */
    private var progressAnimator: ValueAnimator? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var wifiSsid: String = ""
    private var wifiPassword: String = ""
    /**
     * Becomes true only in onSkip; loadStatusConfig and onActivityResult set it back to false.
     * While it is false, onBackPressed shows the cancel dialog instead of leaving.
     */
    private var canExit: Boolean = false
    /**
     * Holds the result of tryRecoverActivity from onCreate, so onDestroy can hand the same value
     * to restoreActivityState.
     */
    private var delegateHandled: Boolean = false

    /**
     * With no adapter nothing happens. With Bluetooth off, the open-Bluetooth dialog is shown
     * instead of calling the presenter's onBack.
     */
    override fun checkAutoConnect() {
        val adapter = this.bluetoothAdapter
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                showOpenBluetoothDialog()
                return
            }
            val presenter = this.connectController
            presenter?.onBack()
        }
    }

    override fun loadStatusConfig() {
        statusStrings = DevAddStateHelper.getInstance().layoutConfig
        // Both timeouts are in seconds. reconnectTimeoutSec also sets the range and length of the
        // progress animation in onReset, so 90 s gives 90000 ms.
        reconnectTimeoutSec = 90
        connectTimeoutSec = 10
        val deviceState = DevAddStateHelper.getInstance().state
        deviceKey = deviceState.model
        // This is -1 when the caller put no extra_list_type. The same value goes to the presenter
        // and to jumpToAudioConfig.
        channelIndex = getIntent().getIntExtra("extra_list_type", -1)
        addConfig = DevAddStateHelper.getInstance().state
        // Missing Wi-Fi extras become empty strings, so neither the presenter nor the voice-config
        // screen receives null.
        wifiSsid = getIntent().getStringExtra("wifi_ssid") ?: ""
        wifiPassword = getIntent().getStringExtra("wifi_password") ?: ""
        // The safe cast yields null when the service is absent or is not a BluetoothManager. In
        // that case no presenter is built here, and the null-checked calls on connectController
        // skip it.
        val bluetoothOrNull =
            getSystemService("bluetooth") as? BluetoothManager
        val adapter = bluetoothOrNull?.getAdapter()
        this.bluetoothAdapter = adapter
        if (adapter != null) {
            connectController =
                BluetoothAddingPresenter(
                    scope,
                    channelIndex,
                    this,
                    wifiSsid,
                    wifiPassword,
                    adapter
                )
        }
        canExit = false
    }

    override fun initViews() {
        super.initViews()
        bindViews()
        // Registers this activity as the click listener of both retry views, so their ids reach
        // onClick.
        TPViewUtils.setOnClickListenerTo(
            this,
            (binding as BluetoothAddingBinding).bluetoothRetryAddTips,
            (binding as BluetoothAddingBinding).bluetoothRetryAdd
        )
    }

    fun bindViews() {
        // The spinner starts rotating as soon as the views are bound. statusImage and statusText
        // are cached for the state methods below.
        loadingImage = (binding as BluetoothAddingBinding).addingLayout.statusLayout.loadingIv
        val imageView: ImageView? = loadingImage
        if (imageView != null) {
            RotateAnimHelper.startRotateAnimation(imageView)
        }
        RealImgHelper.loadImage(deviceImage, R.drawable.device_add_bluetooth_adding_img, true)
        statusImage = (binding as BluetoothAddingBinding).addingLayout.statusLayout.statusIv
        statusText = (binding as BluetoothAddingBinding).addingLayout.statusLayout.statusTv
    }

    /**
     * Returns early once the activity is destroyed, so no animator or view update runs on it.
     */
    override fun onReset() {
        if (isDestroyed) {
            return
        }
        // Animates from 0 to reconnectTimeoutSec over that many seconds, so the animated value
        // equals elapsed seconds.
        val animator =
            ValueAnimator.ofFloat(0F, reconnectTimeoutSec.toFloat())
        progressAnimator = animator
        if (animator != null) {
            animator.setDuration(reconnectTimeoutSec.toLong() * 1000)
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animatedValue: ValueAnimator) {
                    val progressValue: Any? = animatedValue.getAnimatedValue()
                    val floatProgress: Float? = progressValue as? Float
                    if (floatProgress == null) {
                        return
                    }
                    // (e^x - 1) / (e^x + 1) rises quickly at first and then approaches 100.
                    val y: Float =
                        Math.E.pow((floatProgress / 10).toDouble()).toFloat()
                    // Worked values: at 0 s the result is 0. At 10 s, y = e ≈ 2.718 gives 46. At
                    // 30 s, y ≈ 20.09 gives 91. At 90 s, y ≈ 8103 rounds to 100.
                    updateProgress(
                        ((y - 1) / (y + 1) * 100).roundToInt()
                    )
                }
            })
            animator.start()
        }
        RealImgHelper.loadImage(deviceImage, R.drawable.device_add_bluetooth_adding_img, true)
        progressBar.setProgressDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.device_add_progress_drawable
            )
        )
        // 8 and 0 are View.GONE and View.VISIBLE. The result layout, the fail layout and the
        // status icon are hidden, while the spinner and status text show textRes1.
        TPViewUtils.setVisibility(
            8,
            resultLayout,
            failLayout,
            statusImage
        )
        TPViewUtils.setVisibility(
            0,
            (binding as BluetoothAddingBinding).addingLayout.statusLayout.root,
            loadingImage,
            statusText
        )
        TPViewUtils.setText(statusText, statusStrings.textRes1)
    }

    override fun onSkip() {
        if (isDestroyed) {
            return
        }
        // canExit is set before anything else, so back presses stop asking for confirmation.
        canExit = true
        val animator = this.progressAnimator
        if (animator != null) {
            if (animator.isRunning()) {
                // end() jumps the easing animator to its last value. The bar is then animated from
                // its current progress to 100 over one second, and the presenter starts only when
                // that finishes. The local progressAnimator is an ObjectAnimator and leaves the
                // field untouched.
                animator.end()
                val progressBar = progressBar
                val progressAnimator = ObjectAnimator.ofInt(
                    progressBar, "progress",
                    *intArrayOf(progressBar.getProgress(), 100)
                )
                progressAnimator.setDuration(1000)
                progressAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        val presenter: DeviceAddController? =
                            connectController
                        presenter?.start()
                    }
                })
                progressAnimator.start()
            } else {
                // If the easing animation has already finished, the presenter starts at once. If
                // onReset never created the animator, start is not called here at all.
                val presenter: DeviceAddController? =
                    this.connectController
                presenter?.start()
            }
        }
    }

    fun showBluetoothReadyState() {
        TPViewUtils.setVisibility(8, loadingImage)
        TPViewUtils.setVisibility(
            0,
            (binding as BluetoothAddingBinding).addingLayout.statusLayout.root,
            statusText,
            statusImage
        )
        TPViewUtils.setImageDrawable(
            statusImage,
            ContextCompat.getDrawable(this, R.drawable.device_add_status_ready)
        )
        TPViewUtils.setText(statusText, statusStrings.textRes2)
    }

    /**
     * Keeps the superclass's loading handling, then swaps the spinner for the ready icon and
     * textRes2.
     */
    override fun onLoading2() {
        super.onLoading2()
        showBluetoothReadyState()
    }

    /**
     * Shows the connecting title together with its layout in place of the superclass's title.
     */
    override fun setTitleText() {
        TPViewUtils.setText((binding as BluetoothAddingBinding).addingLayout.titleTv, R.string.common_connecting)
        TPViewUtils.setVisibility(
            0,
            (binding as BluetoothAddingBinding).addingLayout.titleTv,
            (binding as BluetoothAddingBinding).addingLayout.titleLayout
        )
    }

    override fun onRetry() {
        if (isDestroyed) {
            return
        }
        val animator: ValueAnimator? = this.progressAnimator
        if (animator != null) {
            // Ending the animator stops further progress updates. The bar then takes the failed
            // drawable, the adding content is hidden, and both retry views appear with textRes5.
            animator.end()
        }
        progressBar.setProgressDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.device_add_progress_failed_drawable
            )
        )
        RealImgHelper.loadImage(
            deviceImage,
            R.drawable.device_add_bluetooth_failed_img,
            false
        )
        TPViewUtils.setVisibility(
            8,
            resultLayout,
            failLayout,
            loadingImage,
            contentLayout,
            smartConfigEntry,
            retryView,
            contentLayout,
            smartConfigEntry
        )
        TPViewUtils.setVisibility(
            0,
            (binding as BluetoothAddingBinding).addingLayout.statusLayout.root,
            statusImage,
            statusText,
            (binding as BluetoothAddingBinding).bluetoothRetryAdd,
            (binding as BluetoothAddingBinding).bluetoothRetryAddTips
        )
        TPViewUtils.setImageDrawable(
            statusImage,
            ContextCompat.getDrawable(this, R.drawable.device_add_status_failed)
        )
        TPViewUtils.setText(statusText, statusStrings.textRes5)
        TPViewUtils.setText(
            (binding as BluetoothAddingBinding).bluetoothRetryAdd,
            getString(R.string.device_add_btn_bluetooth_retry)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 509 with result code 1 resets the screen. The retry views are hidden,
        // canExit is cleared and the same Bluetooth check as checkAutoConnect runs again.
        if (requestCode == 509 && resultCode == 1) {
            TPViewUtils.setVisibility(
                8,
                (binding as BluetoothAddingBinding).bluetoothRetryAdd,
                (binding as BluetoothAddingBinding).bluetoothRetryAddTips
            )
            canExit = false
            val adapter = this.bluetoothAdapter
            if (adapter != null) {
                if (!adapter.isEnabled()) {
                    showOpenBluetoothDialog()
                    return
                }
                val presenter: DeviceAddController? =
                    this.connectController
                presenter?.onBack()
            }
        }
    }

    override fun onBackPressed() {
        if (canExit) {
            super.onBackPressed()
        } else {
            showCancelConfirmDialog()
        }
    }

    fun showCancelConfirmDialog() {
        TipsDialog.newInstance(
            this.getString(R.string.app_add_stop_config_title),
            "",
            false,
            false
        )
            .addButton(
                2,
                this.getString(R.string.device_add_btn_leave),
                R.color.common_red
            )
            .addButton(1, this.getString(R.string.common_cancel))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                // Only button 2, the red leave button, routes away through routeByDeviceType;
                // cancel just dismisses the dialog.
                if (which == 2) {
                    routeByDeviceType(null)
                }
            }
            .show(supportFragmentManager, "show_cancel_tip_dialog_tag")
    }

    /**
     * Tracking runs before the superclass handles the click. The two retry ids are then handled
     * here.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.getId()) {
            R.id.bluetooth_retry_add_tips -> {
                AddDeviceBySmartConfigActivity.startForResultReset(this, true)
            }

            R.id.bluetooth_retry_add -> {
                showAudioConfigHint()
            }
        }
    }

    fun showOpenBluetoothDialog() {
        TipsDialog.newInstance(
            this.getString(R.string.device_add_option_open_bluetooth_title),
            this.getString(R.string.device_add_option_open_bluetooth_desc),
            false,
            false
        )
            .addButton(2, this.getString(R.string.app_open))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                // The dialog only dismisses itself, and Bluetooth state is read again on click. If
                // it is now enabled, the presenter's onBack runs; otherwise the screen drops to
                // the failed state through onRetry.
                val adapter: BluetoothAdapter? =
                    bluetoothAdapter
                if (adapter != null && adapter.isEnabled()) {
                    val presenter: DeviceAddController? =
                        connectController
                    presenter?.onBack()
                } else {
                    onRetry()
                }
            }
            .show(supportFragmentManager, "show_suggestion_open_bluetooth_dialog_tag")
    }

    fun jumpToAudioConfig() {
        // The device id defaults to -1 when the starting Intent lacks it. Model and device type
        // come from addConfig, set in loadStatusConfig.
        val addDeviceId: Long =
            intent.getLongExtra("device_add_device_id", -1L)
        DeviceAddVoiceConfigActivity.launch(
            this,
            wifiSsid,
            wifiPassword,
            0,
            channelIndex,
            addDeviceId,
            addConfig.deviceType,
            addConfig.model
        )
    }

    fun showAudioConfigHint() {
        // Once the flag is stored, the hint dialog is skipped and the audio-config screen opens
        // directly.
        if (SPUtils.getBoolean(this, "enter_audio_config_hint", false)) {
            jumpToAudioConfig()
            return
        }
        val dialog: TipsDialog =
            TipsDialog.newInstance(
                this.getString(R.string.add_audio_config_ready),
                "",
                this.getString(R.string.common_dialog_no_show_in_seven_days),
                false,
                false
            )
                .addButton(
                    2,
                    this.getString(R.string.common_continue)
                )
                .addButton(1, this.getString(R.string.common_cancel))
        dialog.setOnClickListener { which, clickedDialog ->
            clickedDialog.dismiss()
            if (which == 2) {
                jumpToAudioConfig()
            }
            // The checkbox is saved whichever button closed the dialog, so ticking it and then
            // cancelling also suppresses future hints.
            if (dialog.getCheckBoxStatus()) {
                SPUtils.putBoolean(
                    this,
                    "enter_audio_config_hint",
                    true
                )
            }
        }
        dialog.setCheckBoxResId(R.drawable.device_add_checkbox_selector)
        // Each checkbox tap updates the dialog's own status, which the click listener reads when a
        // button is pressed.
        dialog.setUpdateCheckBoxStatusListener {
            dialog.updateCheckBoxStatus()
        }.show(this.supportFragmentManager, "show_audio_config_hint_dialog_tag")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // When tryRecoverActivity returns true, super.onCreate is skipped entirely and the flag is
        // kept for onDestroy.
        val recoveredActivityState: Boolean = AppRecoveryUtils.tryRecoverActivity(this)
        this.delegateHandled = recoveredActivityState
        if (recoveredActivityState) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, this.delegateHandled)) {
            return
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(
            activity: Activity,
            listType: Int,
            deviceId: Long,
            wifiSsid: String,
            wifiPassword: String
        ) {
            // Puts the extras that loadStatusConfig and jumpToAudioConfig read back, so the keys
            // must match those reads.
            val intent: Intent =
                Intent(activity, BluetoothAddingActivity::class.java)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra(
                "device_add_device_id",
                deviceId
            )
            intent.putExtra("wifi_ssid", wifiSsid)
            intent.putExtra("wifi_password", wifiPassword)
            activity.startActivity(intent)
        }
    }
}
