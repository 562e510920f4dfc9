/*
 * Lists recorded messages for one center-control device and lets the user play, delete or clear
 * them. `initData2` picks the device from the extras, preferring the MAC, and then loads records.
 * The message `LiveData` drives the adapter, the empty view, and the colour and action of the
 * clear-all button. Two more streams swap the recording indicator and reset the adapter's
 * timestamp. The adapter calls back through `MessageActionListener`: touches record coordinates, a
 * long click opens a popup at that point, and a tap on the popup deletes the remembered position.
 * Type-8 pushes for this device go to the view model, and playback stops on pause.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import ui.devicelist.VideoMessageAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import databinding.ActivityCenterControlMessageRecordBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import app.track.TrackProxy
import devicesetting.viewmodel.MessageRecordViewModel

@Route(path = "/Setting/CenterControlMessageRecordActivity")
class CenterControlMessageRecordActivity :
    BaseVMActivity<MessageRecordViewModel, ActivityCenterControlMessageRecordBinding>(),
    VideoMessageAdapter.MessageActionListener {

    /**
     * Holds the latest popup; `onClick` compares the clicked view with its `popupView` to
     * recognise menu taps.
     */
    private var popupWindow: FingertipPopupWindow? = null
    /**
     * Written by `onItemTouch` and read when a long click arrives, so the popup lands at the last
     * reported touch point.
     */
    private var touchX: Float = 0f
    private var touchY: Float = 0f
    /**
     * Remembered so the later delete tap in `onClick` removes the item that was long-pressed.
     */
    private var popupPosition: Int = 0

    private val adapter: VideoMessageAdapter by lazy {
        VideoMessageAdapter(this, LayoutRes.item_voice_message)
    }

    private var deviceMac: String? = null
    private var deviceId: String? = null
    /**
     * Kept so `showClearAllDialog` can refuse to stack a second dialog while one is visible.
     */
    private var clearDialog: TipsDialog? = null
    private var isRedirected = false

    override fun createBinding() = ActivityCenterControlMessageRecordBinding.inflate(layoutInflater)

    override fun createViewModel() = MessageRecordViewModel()

    override fun initData2(savedInstanceState: Bundle?) {
        deviceMac = intent.getStringExtra("extra_device_mac")
        deviceId = intent.getStringExtra("extra_device_id")
        // The MAC address takes precedence over the device ID
        val mac = deviceMac
        val id = deviceId
        // If both extras are present, only the MAC is used. If neither is present, no device is
        // selected, but records are still loaded.
        if (mac != null) {
            viewModel.selectDeviceByMac(mac)
        } else if (id != null) {
            viewModel.selectDeviceById(id)
        }
        viewModel.loadMessageRecords()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.apply {
            updateCenterText(getString(StringRes.messageRecordTitle), true, 0, null)
            updateLeftImage { finish() }
            updateRightText(
                getString(StringRes.clearAllText),
                ContextCompat.getColor(this@CenterControlMessageRecordActivity, ColorRes.colorTextDisabled)
            )
        }

        adapter.apply {
            setListener(this@CenterControlMessageRecordActivity)
            // The alias is set only when the view model returns a non-null one.
            viewModel.getDeviceAlias()?.let { setAlias(it) }
        }

        binding.messageListRv.apply {
            layoutManager = LinearLayoutManager(this@CenterControlMessageRecordActivity)
            adapter = this@CenterControlMessageRecordActivity.adapter
        }

        // Initial visibility comes from the view model's current list; the observer overwrites it
        // on each emission.
        binding.emptyLayout.visibility = if (viewModel.isMessageListEmpty()) View.VISIBLE else View.GONE
        binding.messageListRv.visibility = if (viewModel.isMessageListEmpty()) View.GONE else View.VISIBLE
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getMessageLiveData().observe(this) {
            adapter.setData(it)

            binding.emptyLayout.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            binding.messageListRv.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE

            val rightTextColor = ContextCompat.getColor(
                this@CenterControlMessageRecordActivity,
                if (it.isEmpty()) ColorRes.colorTextDisabled else ColorRes.colorTextEnabled
            )
            // The handler captures this emission's list, so after the list becomes empty, taps do
            // nothing until a non-empty list arrives.
            binding.titleBar.updateRightText(getString(StringRes.clearAllText), rightTextColor) { view ->
                if (it.isNotEmpty()) {
                    showClearAllDialog()
                }
            }
        }

        viewModel.getVideoStoppedLiveData().observe(this) {
            if (it) {
                // Only a true value resets the timestamp; false is ignored.
                adapter.resetLastTimestamp()
            }
        }

        viewModel.getLoadingLiveData().observe(this) {
            if (it) {
                binding.recordStateIv.setImageResource(ResourceIds.recording_on_icon)
                binding.recordStateTv.text = getString(StringRes.recordingOnText)
            } else {
                binding.recordStateIv.setImageResource(ResourceIds.recording_off_icon)
                binding.recordStateTv.text = getString(StringRes.recordingOffText)
            }
        }
    }

    override fun handlePushMessage(pushInfoBean: PushMsgBean): Boolean {
        // Handled here only if all of these hold: push type 8, the app is not upgrading, and the
        // device id matches. For example, a type-8 push for another device goes to `super`.
        if (pushInfoBean.mPushType == 8 && !BaseApplication.getInstance().isUpgrading() && pushInfoBean.mDeviceID == viewModel.getDeviceId()) {
            viewModel.onPushReceived(pushInfoBean)
            // The push is forwarded either way, but reports handled only while this screen is both
            // started and attached.
            return this.isStarted && this.isAttached
        }
        return super.handlePushMessage(pushInfoBean)
    }

    override fun onItemTouch(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    override fun onItemLongClick(view: View, position: Int) {
        showPopupMenu(view, position)
    }

    override fun onSelectionChanged(position: Int, isSelected: Boolean) {
        viewModel.downloadAndPlay(position, isSelected)
    }

    // The popup is anchored at the last recorded touch position
    private fun showPopupMenu(view: View, position: Int) {
        popupPosition = position
        val popupView = LayoutInflater.from(this).inflate(LayoutRes.popup_voice_message_menu, null)
        // The activity's own `onClick` receives taps on the popup view.
        popupView.setOnClickListener(this)
        // The float touch point is truncated to whole pixels, for example 12.7 becomes 12.
        popupWindow = FingertipPopupWindow(
            this@CenterControlMessageRecordActivity,
            popupView,
            view,
            touchX.toInt(),
            touchY.toInt()
        )
    }

    private fun showClearAllDialog() {
        if (clearDialog?.isVisible == true) return

        // Button 1 cancels and button 2 clears, drawn in the danger colour. Only id 2 deletes, and
        // either button dismisses the dialog.
        clearDialog = TipsDialog.newInstance(
            getString(StringRes.clearAllMessage),
            "",
            true,
            true
        ).addButton(
            1,
            getString(StringRes.cancelText)
        ).addButton(
            2,
            getString(StringRes.clearAllText),
            ColorRes.colorDanger
        ).setOnClickListener { id, dialog ->
            if (id == 2) {
                viewModel.deleteAll()
            }
            dialog.dismiss()
        }

        clearDialog?.show(supportFragmentManager)
    }

    override fun onClick(view: View) {
        // Every click is tracked before it is dispatched, including clicks that are not popup
        // taps.
        TrackProxy.trackClick(view)
        if (view == popupWindow?.popupView) {
            viewModel.deleteMessage(popupPosition)
            popupWindow?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the screen leaves the foreground.
        viewModel.stopPlayer()
    }

    companion object {
        fun launch(activity: Activity, mac: String) {
            val intent = Intent(activity, CenterControlMessageRecordActivity::class.java)
            intent.putExtra("extra_device_mac", mac)
            // Only the MAC extra is set, so the id branch in `initData2` runs only for intents
            // that carry `extra_device_id` without a MAC.
            activity.startActivityForResult(intent, 829)
        }
    }
}
