/*
 * Shows a battery doorbell's quick-reply audio as two lists: preset replies, and recorded replies
 * that the user can add, rename, delete and play. initData asks the view model to refresh and
 * seeds both adapters with whatever the LiveData holds at that moment. startObserve then replaces
 * adapter data on every change, adding a blank placeholder row to the recorded list unless it
 * already holds ten. The add row opens a type dialog: one choice starts
 * DeviceSettingModifyActivity for a result, the other goes through the RECORD_AUDIO permission
 * steps to a record dialog. Both paths end by asking the view model to fetch the list again.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingCustomRingtoneRecordDialog
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingCustomRingtoneTypeDialog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import databinding.BatteryDoorbellSettingQuickReplyBinding
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.ringtone.BatteryDoorbellQuickReplyViewModel

class BatteryDoorbellSettingQuickReplyFragment :
    BaseDeviceDetailSettingVMFragment<BatteryDoorbellQuickReplyViewModel, BatteryDoorbellSettingQuickReplyBinding>(false) {

    /**
     * Both adapters are created in initData and stay null until then, so every later use goes
     * through a safe call.
     */
    private var systemAdapter: SystemRingtoneAdapter? = null
    private var customAdapter: CustomRingtoneAdapter? = null

    /**
     * Reads systemAdapter when called, so initData must already have created it or the list gets
     * no adapter.
     */
    fun initSystemRecyclerView() {
        binding?.systemRecyclerView?.apply {
            // The list sits inside the page's own scroll container
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = systemAdapter
            // Each call adds another decoration instance, so calling this twice would draw each
            // divider twice.
            addItemDecoration(createItemDecoration())
        }
    }

    fun initCustomRecyclerView() {
        binding?.customRecyclerView?.apply {
            // The list sits inside the page's own scroll container
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = customAdapter
            addItemDecoration(createItemDecoration())
        }
    }

    /**
     * Returns a fresh decoration each time, so the two lists never share one.
     */
    fun createItemDecoration() = ItemSpacingDecoration()

    fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.quickReplyTitle))
        titleBar.updateDividerVisibility(0)
        // Back closes the whole hosting settings activity, not just this fragment.
        titleBar.updateLeftImage { settingActivity.finish() }
    }

    override fun initData() {
        // The refresh may still be running, so the seeding below uses the current values, which
        // can be null; the observers in startObserve fill the lists in later.
        viewModel.refreshAudioList()
        systemAdapter = SystemRingtoneAdapter(context ?: BaseApplication.BASEINSTANCE, LayoutRes.systemRingtoneItemLayout).apply {
            setData(viewModel.getSystemAudioList().value?.toMutableList())
        }
        customAdapter = CustomRingtoneAdapter(context ?: BaseApplication.BASEINSTANCE, LayoutRes.customRingtoneItemLayout).apply {
            // Trailing empty item is shown as the "add" entry
            setData(viewModel.getUserAudioList().value?.toMutableList()?.apply {
                // If the user list value is still null, the chained apply is skipped and the
                // adapter gets null with no placeholder row.
                add(AudioRingtoneAdjustBean(0, "", ""))
            })
        }
    }

    override fun initView() {
        initTitleBar()
        initSystemRecyclerView()
        // The custom list is set up inside updateCustomSectionVisibility, and only when that
        // section is shown.
        updateCustomSectionVisibility()
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): BatteryDoorbellSettingQuickReplyBinding {
        // attachToRoot is false because the fragment framework adds the view to the container
        // itself.
        return BatteryDoorbellSettingQuickReplyBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): BatteryDoorbellQuickReplyViewModel {
        // Scoped to this fragment, so the view model survives configuration changes but is not
        // shared with other screens.
        return ViewModelProvider(this)[BatteryDoorbellQuickReplyViewModel::class.java]
    }

    /**
     * The edit field starts with the reply's current name. On confirm the dialog closes first, and
     * then the typed text goes to renameAudio for that same bean.
     */
    fun showCustomEditDialog(bean: AudioRingtoneAdjustBean) {
        CommonWithPicEditTextDialog.newWithEditContent(
            getString(StringRes.editAudioNameTitle),
            true,
            false,
            3,
            bean.audioName
        ).apply {
            setOnConfirmClickListener { view ->
                view.dismiss()
                viewModel.renameAudio(bean, view.editText.text)
            }
        }.also { dialog ->
            activity?.supportFragmentManager?.let { manager -> dialog.show(manager, tag) }
        }
    }

    /**
     * Preset replies can only be played; tapping a row plays it.
     */
    inner class SystemRingtoneAdapter(
        context: Context,
        layoutId: Int,
    ) : BaseRecyclerAdapter<AudioRingtoneAdjustBean>(context, layoutId) {

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val bean = items[position]
            holder.getView<TextView>(IdRes.systemRingtoneNameView).text = bean.audioName
            holder.itemView.setOnClickListener {
                viewModel.playAudio(bean)
            }
        }
    }

    inner class CustomRingtoneAdapter(
        context: Context,
        layoutId: Int,
    ) : BaseRecyclerAdapter<AudioRingtoneAdjustBean>(context, layoutId) {

        /**
         * Raw screen coordinates of the last finger-down, kept so the delete popup opens where the
         * user pressed.
         */
        private var lastTouchX = 0f
        private var lastTouchY = 0f
        /**
         * When false, the last row is a real reply rather than the add entry.
         */
        private var addEnabled = true

        // Type 0 is the trailing "add" entry, type 1 a recorded reply
        override fun getItemViewType(position: Int): Int =
            if (position == items.size - 1 && addEnabled) 0 else 1

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            val bean = items[position]
            val nameView = holder.getView<TextView>(IdRes.customRingtoneNameView)
            // Both branches below overwrite this text; it only matters if a view type other than 0
            // or 1 ever appeared.
            nameView.text = bean.audioName
            val iconView = holder.getView<ImageView>(IdRes.customRingtoneEditIcon)

            when (getItemViewType(position)) {
                0 -> {
                    nameView.text = getString(StringRes.addRingtoneLabel)
                    iconView.setImageResource(ResourceIds.addReplyIcon)
                    holder.itemView.setOnClickListener { showRingtoneTypeDialog() }
                }

                1 -> {
                    nameView.text = bean.audioName
                    iconView.setImageResource(ResourceIds.editReplyIcon)
                    holder.itemView.setOnClickListener { viewModel.playAudio(bean) }
                    // Returning false leaves the event unconsumed, so the click and long-click
                    // listeners below still fire.
                    holder.itemView.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            lastTouchX = event.rawX
                            lastTouchY = event.rawY
                        }
                        false
                    }
                    holder.itemView.setOnLongClickListener {
                        // Passes the position captured at bind time; the popup deletes
                        // items[position].
                        showItemPopup(it, position)
                        true
                    }
                    iconView.setOnClickListener { showCustomEditDialog(bean) }
                }
            }
        }

        /**
         * The popup view is inflated without being attached, and the whole view acts as the delete
         * button: tapping it closes the popup and then deletes the reply.
         */
        fun showItemPopup(anchor: View, position: Int) {
            LayoutInflater.from(context)
                .inflate(LayoutRes.ringtoneItemPopupLayout, anchor as? ViewGroup, false).also { view ->
                    FingertipPopupWindow(
                        settingActivity,
                        view,
                        anchor,
                        lastTouchX.toInt(),
                        lastTouchY.toInt()
                    ).also {
                        view.setOnClickListener { _ ->
                            it.dismiss()
                            viewModel.deleteAudio(items[position])
                        }
                    }
                }
        }

        /**
         * Changes only the flag. A setData call must follow so the rows are rebound with the new
         * view types, as the observer in startObserve does.
         */
        fun setAddEnabled(enabled: Boolean) {
            addEnabled = enabled
        }
    }

    fun showRecordDialog() {
        // Records for the current device, channel and stream. The numeric arguments are passed
        // through as given.
        SettingCustomRingtoneRecordDialog.newInstance(
            viewModel.deviceForSetting.getDevID(),
            viewModel.channelIndex,
            viewModel.streamIndex,
            2,
            -1,
            4,
            getString(StringRes.recordDialogTitle),
            15000
        ).also {
            // After a recording is saved, the dialog closes and the list is fetched again so the
            // new reply appears.
            it.setRingtoneSavedListener { _, _, _ ->
                it.dismiss()
                viewModel.fetchSystemAudioList()
            }
            activity?.supportFragmentManager?.let { manager -> it.show(manager, tag) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1 for the request started in launchRingtoneSettings triggers a
        // reload; any other result is ignored.
        if (resultCode == 1 && requestCode == REQUEST_ON_CAMERA) {
            viewModel.fetchSystemAudioList()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any reply that is playing once the screen leaves the foreground.
        viewModel.stopAudition()
    }

    override fun onPermissionDenied(
        permissions: List<String>,
        isPermissionPermanent: Boolean,
    ) {
        activity?.apply {
            // return@apply leaves only this block, so a destroyed activity just skips the dialog.
            if (isDestroyed) return@apply
            showSettingPermissionDialog(getString(StringRes.settingPermissionMessage))
        }
    }

    override fun onPermissionGranted(permissions: List<String>) {
        activity?.apply {
            if (isDestroyed) return@apply
            // Checks again before recording, because the granted list may not include
            // RECORD_AUDIO.
            if (hasPermissions(this@BatteryDoorbellSettingQuickReplyFragment, Manifest.permission.RECORD_AUDIO)) {
                showRecordDialog()
            }
        }
    }

    override fun onRequestPermissionTipsRead() {
        requestPermissionTipsRead(
            "permission_tips_known_alarm_microphone",
            Manifest.permission.RECORD_AUDIO
        )
    }

    override fun startObserve() {
        super.startObserve()
        // Tied to the view lifecycle so the observers are removed when the view is destroyed and
        // added again on recreation.
        viewModel.getSystemAudioList().observe(viewLifecycleOwner) { audioList ->
            systemAdapter?.setData(audioList)
        }
        viewModel.getUserAudioList().observe(viewLifecycleOwner) { audioList ->
            val replyList = audioList.toMutableList()
            // At 10 replies the "add" entry is hidden
            if (replyList.size == 10) {
                customAdapter?.setAddEnabled(false)
            } else {
                customAdapter?.setAddEnabled(true)
                replyList.add(AudioRingtoneAdjustBean(0, "", ""))
            }
            customAdapter?.setData(replyList)
        }
    }

    fun showRingtoneTypeDialog() {
        // The same tag is used to show this dialog and, in the callbacks, to dismiss it. The local
        // and record options have empty handlers and do nothing.
        SettingCustomRingtoneTypeDialog.newInstance().apply {
            setCustomTitle(this@BatteryDoorbellSettingQuickReplyFragment.getString(StringRes.customRingtoneTypeTitle))
            setRingtoneTypeListener(object :
                SettingCustomRingtoneTypeDialog.RingtoneTypeListener {
                override fun onLocalRingtoneClicked(dialog: DialogFragment) {
                }

                override fun onCloudRingtoneClicked(dialog: DialogFragment, ringtoneType: Int) {
                    dismissDialog(settingActivity, settingActivity.supportFragmentManager, "custom_reply_dialog_tag")
                    // This option opens the device modify screen for a result that lands in
                    // onActivityResult.
                    launchRingtoneSettings()
                }

                override fun onSdCardRingtoneClicked(dialog: DialogFragment, ringtoneType: Int) {
                    dismissDialog(settingActivity, settingActivity.supportFragmentManager, "custom_reply_dialog_tag")
                    // This option goes to microphone recording, gated by the permission check.
                    checkRecordPermission()
                }

                override fun onRecordRingtoneClicked(dialog: DialogFragment) {
                }
            })
        }.showByManager(settingActivity, settingActivity.supportFragmentManager, "custom_reply_dialog_tag", false)
    }

    /**
     * Three cases: with permission, record at once; if the tips have not been acknowledged, show
     * the explanation first; otherwise request the permission, and the result returns through
     * onPermissionGranted or onPermissionDenied.
     */
    fun checkRecordPermission() {
        activity?.apply {
            if (isDestroyed) return@apply

            if (hasPermissions(this@BatteryDoorbellSettingQuickReplyFragment, Manifest.permission.RECORD_AUDIO))
                showRecordDialog()
            else if (!isRequestPermissionTipsKnown(activity, "permission_tips_known_alarm_microphone"))
                showRequestPermissionTipsDialog(getString(StringRes.microphonePermissionTipsMessage))
            else requestPermission(
                this@BatteryDoorbellSettingQuickReplyFragment,
                this@BatteryDoorbellSettingQuickReplyFragment,
                Manifest.permission.RECORD_AUDIO
            )
        }
    }

    fun launchRingtoneSettings() {
        // Started with REQUEST_ON_CAMERA and an empty bundle, so onActivityResult can match the
        // returned request code.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            settingActivity,
            this@BatteryDoorbellSettingQuickReplyFragment,
            viewModel.selectedDeviceId,
            viewModel.channelIndex,
            viewModel.streamIndex,
            REQUEST_ON_CAMERA,
            Bundle()
        )
    }

    fun updateCustomSectionVisibility() {
        // Example: a device that supports user-defined replies but is on stream 1 still hides the
        // section.
        val canCustomizeRemote = viewModel.deviceForSetting.isSupportQuickAudioPlayRemoteUserDefine &&
            viewModel.streamIndex == 0
        val sectionVisibility = if (canCustomizeRemote) View.VISIBLE else View.GONE
        binding?.apply {
            customSectionView?.visibility = sectionVisibility
            customRecyclerView?.visibility = sectionVisibility
        }
        if (canCustomizeRemote) initCustomRecyclerView()
    }

    companion object {
        /**
         * Request code shared by launchRingtoneSettings and onActivityResult.
         */
        private const val REQUEST_ON_CAMERA = 43
    }

}
