/*
 * Shows and edits a device's battery and low-power settings screen. The view model is asked for
 * power-mode info from both onFirstShow and initData, and the LiveData observers in startObserve
 * push each value into a setting row. Whether a row is visible is decided from the current power
 * mode and the device's low-power capability. The power-mode and record-duration rows open
 * DeviceSettingModifyActivity for a result, and onActivityResult refreshes only when the result
 * code is 1. The resolution, record-time and detect-interval rows open a bottom list dialog whose
 * OptionAdapter sends the chosen value back through reqSetAovConfig.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.AovDetIntervalItem
import com.jaltatia.tplibcomm.bean.AovRecordTimeItem
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import databinding.SettingLowPowerModeBinding
import kotlin.math.ceil
import devicesetting.viewmodel.SettingLowPowerModeViewModel

/**
 * The fragment is also the click listener for every SettingItemView row, so onItemViewClicked and
 * onItemSwitchClicked tell the rows apart by comparing the clicked view with the binding's fields.
 */
class SettingLowPowerModeFragment : BaseDeviceDetailSettingVMFragment<SettingLowPowerModeViewModel, SettingLowPowerModeBinding>(false), SettingItemView.OnItemViewClickListener {

    /**
     * Request codes passed to startFromFragmentWithBundle and matched again in onActivityResult,
     * so the two must stay distinct.
     */
    companion object {
        const val REQ_CODE_FOR_LOW_POWER_MODE = 6101
        const val REQ_CODE_FOR_RECORD_DURATION = 6104
    }

    override fun createViewModel(): SettingLowPowerModeViewModel {
        return ViewModelProvider(this).get(SettingLowPowerModeViewModel::class.java)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingLowPowerModeBinding {
        return SettingLowPowerModeBinding.inflate(inflater, container, false)
    }

    /**
     * Reads both flags from the view model rather than from an observer argument, so the enabled
     * observer and the working observer both end here and act on the latest pair. The layout is
     * shown only when both flags are true; otherwise it is hidden and the container gets a 16 dp
     * top margin instead of 0. The cast requires the container's parent to be a LinearLayout, or
     * it throws ClassCastException.
     */
    fun updateProtectionLayout() {
        val working = viewModel.protectionWorking
        if (working && viewModel.protectionEnabled) {
            binding?.protectionLayout?.visibility = View.VISIBLE
            binding?.protectionContainer?.let { container ->
                val lp = container.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = 0
                container.layoutParams = lp
            }
        } else {
            binding?.protectionLayout?.visibility = View.GONE
            binding?.protectionContainer?.let { container ->
                val lp = container.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = TPScreenUtils.dp2px(16)
                container.layoutParams = lp
            }
        }
    }

    /**
     * initData issues the same request, and the results come back through the observers registered
     * in startObserve.
     */
    override fun onFirstShow() {
        viewModel.reqGetPowerModeInfos()
    }

    private fun onBackClicked(view: View) {
        settingActivity.finish()
    }

    /**
     * The left title-bar image finishes the whole hosting settings activity through onBackClicked
     * instead of popping only this fragment.
     */
    fun initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_battery_set_title))
        titleBar.updateDividerVisibility(View.VISIBLE)
        titleBar.updateLeftImage {
            onBackClicked(it)
        }
    }

    /**
     * Both capability reads use !!, so this screen assumes the device has a low-power capability
     * and throws otherwise. The power-mode row starts from SettingManagerContext's current mode
     * and stays disabled while that mode is -1. The battery text shows a placeholder formatted
     * with 20 until the first battery setting arrives.
     */
    override fun initView() {
        initTitleBar()
        binding?.powerModeItem?.apply {
            setSingleLineWithRightTextStyle(
                deviceForSetting.lowPowerCapability!!.getPowerModeStr(
                    SettingManagerContext.getCurrentPowerMode()
                )
            )
            setOnItemViewClickListener(this@SettingLowPowerModeFragment)
            setEnable(SettingManagerContext.getCurrentPowerMode() != -1)
        }
        // The protection row is hidden unless the capability reports protectionSupport.
        binding?.protectionItem?.apply {
            setTwoLineWithSwitchStyle()
            setOnItemViewClickListener(this@SettingLowPowerModeFragment)
            setVisibility(if (deviceForSetting.lowPowerCapability!!.protectionSupport) View.VISIBLE else View.GONE)
        }
        binding?.batteryText?.text = getString(R.string.setting_battery_set_battery_text, 20)
        binding?.recordDurationItem?.setOnItemViewClickListener(this
            )?.setSubTitleTvSingleLine(false)
        binding?.resolutionItem?.setOnItemViewClickListener(this)?.setSubTitleTvSingleLine(false)
        binding?.recordTimeItem?.setOnItemViewClickListener(this)?.setSubTitleTvSingleLine(false)
        binding?.detIntervalItem?.setOnItemViewClickListener(this)?.setSubTitleTvSingleLine(false)
    }

    /**
     * The switch shows the state reported by protectionEnabledLive, not the tap itself, because
     * onItemSwitchClicked only sends a request.
     */
    private fun onProtectionSwitchChanged(enabled: Boolean) {
        binding?.protectionItem?.updateSwitchStatus(enabled)
        updateProtectionLayout()
    }

    private fun onProtectionStateChanged(working: Boolean) {
        updateProtectionLayout()
    }

    private fun onBatterySettingChanged(settingBean: BatterySettingBean) {
        updateBatteryText(settingBean)
    }

    /**
     * When the capability gives a nonzero powerPerCell, both percentages become cell counts
     * rounded up, so a partial cell counts as a whole one. For example, with powerPerCell 25,
     * normalPercent 60 gives 60/25 = 2.4 and shows 3 cells, and lowPercent 20 gives 0.8 and shows
     * 1 cell. A missing capability or a value of 0 uses the percent strings instead, which also
     * avoids dividing by zero.
     */
    fun updateBatteryText(settingBean: BatterySettingBean) {
        // 将电量转换为节数显示
        val powerCapability = SettingManagerContext.getBatteryCapability(deviceForSetting.getDevID(), listType, channelId)
        val powerPerCell = powerCapability?.powerPerCell ?: 0
        if (powerPerCell != 0) {
            val normalCell = ceil(settingBean.normalPercent.toFloat() / powerPerCell).toInt()
            val lowCell = ceil(settingBean.lowPercent.toFloat() / powerPerCell).toInt()
            binding?.batteryText?.text = getString(R.string.setting_battery_set_battery_text_cell, normalCell)
            binding?.protectionItem?.updateSubTitleTv(getString(R.string.setting_battery_set_protection_description_cell, lowCell))
        } else {
            // 不支持节数的设备仍然按电量显示
            binding?.batteryText?.text = getString(R.string.setting_battery_set_battery_text, settingBean.normalPercent)
            binding?.protectionItem?.updateSubTitleTv(getString(R.string.setting_battery_set_protection_description, settingBean.lowPercent))
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped with the view. Each value
     * handler re-reads the current power mode from the view model, so a row is correct whichever
     * LiveData fires first.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.getPowerModeLive().observe(viewLifecycleOwner) { powerMode ->
            onPowerModeChanged(powerMode)
        }
        viewModel.protectionEnabledLive.observe(viewLifecycleOwner) { enabled ->
            onProtectionSwitchChanged(enabled)
        }
        viewModel.protectionWorkingLive.observe(viewLifecycleOwner) { working ->
            onProtectionStateChanged(working)
        }
        // A null battery setting is skipped, which leaves the previous text in place.
        viewModel.getBatterySettingLive().observe(viewLifecycleOwner) { settingBean ->
            onBatterySettingChanged(settingBean ?: return@observe)
        }
        viewModel.getSleepIntervalLive().observe(viewLifecycleOwner) { recordDuration ->
            onRecordDurationChanged(recordDuration)
        }
        viewModel.modeNameLive.observe(viewLifecycleOwner) { modeName ->
            onResolutionChanged(modeName)
        }
        viewModel.getRecordTimeLive().observe(viewLifecycleOwner) { recordTime ->
            onRecordTimeChanged(recordTime)
        }
        viewModel.getDetectIntervalLive().observe(viewLifecycleOwner) { detInterval ->
            onDetIntervalChanged(detInterval)
        }
    }

    override fun onMyPause() {
        super.onMyPause()
        viewModel.setEnabled(false)
    }

    override fun initData() {
        viewModel.reqGetPowerModeInfos()
    }

    /**
     * Every AOV-related row depends on the mode, so a mode change refreshes all of them from the
     * view model's cached values. The mode row itself is disabled when the mode is -1 or when the
     * view model reports an empty power-mode list.
     */
    private fun onPowerModeChanged(powerMode: Int) {
        binding?.powerModeItem?.apply {
            updateRightTv(
                deviceForSetting.lowPowerCapability!!.getPowerModeStr(
                    powerMode
                )
            )
        }
        binding?.powerModeItem?.setEnable(powerMode != -1 && !viewModel.isPowerModeListEmpty())
        // 更新录制时长显示状态
        updateRecordDurationView(powerMode, viewModel.getSleepInterval())
        updateResolutionView(powerMode, viewModel.getModeName())
        updateRecordTimeView(powerMode, viewModel.getRecordTime())
        updateDetIntervalView(powerMode, viewModel.getDetectInterval())
        // 休眠间隔显示/隐藏
        val lowPowerCapability = viewModel.deviceCapability.getLowPowerCapability()!!
        // The sleep-interval label and hint appear only in a low-power mode, and only when the
        // capability has a non-empty sleep-interval range or supportAovConfig is set.
        val showSleepInterval = isLowPowerMode(powerMode) && (lowPowerCapability.aovSleepIntervalRange.isNotEmpty() || lowPowerCapability.supportAovConfig)
        val sleepIntervalVisibility = if (showSleepInterval) View.VISIBLE else View.GONE
        TPViewUtils.setVisibility(sleepIntervalVisibility, binding?.sleepIntervalLabel, binding?.sleepIntervalHint)
    }

    /**
     * Every AOV row's visibility check goes through this test, which accepts only modes 9 and 0.
     */
    fun isLowPowerMode(powerMode: Int) = powerMode == 9 || powerMode == 0

    /**
     * The text is updated even while the row is hidden, so it is already correct when the row
     * becomes visible. For example, mode 0 with a duration of 0 hides the row, and mode 0 with a
     * nonzero duration shows it.
     */
    fun updateRecordDurationView(powerMode: Int, recordDuration: Int) {
        binding?.recordDurationItem?.apply {
            // 只在低功耗模式且录制时长不为0时显示录制时长
            visibility = if (isLowPowerMode(powerMode) && recordDuration != 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            updateRightTv(viewModel.formatDuration(recordDuration))
        }
    }

    /**
     * The handlers below pair a new value with the view model's current power mode, because a
     * value can arrive before or after the mode it depends on.
     */
    private fun onRecordDurationChanged(recordDuration: Int) {
        // 录制时长变化时，更新录制时长项显示
        val powerMode = viewModel.getPowerMode()
        updateRecordDurationView(powerMode, recordDuration)
    }

    private fun onResolutionChanged(modeName: String) {
        val powerMode = viewModel.getPowerMode()
        updateResolutionView(powerMode, modeName)
    }

    private fun onRecordTimeChanged(recordTime: Int) {
        val powerMode = viewModel.getPowerMode()
        updateRecordTimeView(powerMode, recordTime)
    }

    private fun onDetIntervalChanged(detInterval: Int) {
        val powerMode = viewModel.getPowerMode()
        updateDetIntervalView(powerMode, detInterval)
    }

    /**
     * Only the protection row has switch handling. It requests the inverse of the view model's
     * current flag, and the switch updates later through protectionEnabledLive.
     */
    override fun onItemSwitchClicked(settingItemView: SettingItemView) {
        when (settingItemView) {
            binding?.protectionItem -> {
                viewModel.setProtection(!viewModel.protectionEnabled)
            }
        }
    }

    /**
     * If binding is null, each branch key is null and matches no clicked view, so nothing happens.
     */
    override fun onItemViewClicked(settingItemView: SettingItemView) {
        when (settingItemView) {
            binding?.powerModeItem -> {
                // 跳转到具体的低功耗模式选择页面
                DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    settingActivity, this, deviceForSetting.deviceID, channelId,
                    listType, REQ_CODE_FOR_LOW_POWER_MODE, null
                )
            }
            binding?.recordDurationItem -> {
                // 跳转到录制时长选择页面
                DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    settingActivity, this, deviceForSetting.deviceID, channelId,
                    listType, REQ_CODE_FOR_RECORD_DURATION, null
                )
            }
            // The row returns without opening a dialog when its LiveData has no value yet, so the
            // dialog always has a current value to mark. The same holds for the two rows below.
            binding?.resolutionItem -> {
                val currentResolution = viewModel.modeNameLive.value ?: return
                showOptionDialog(getString(R.string.low_power_record_resolution), viewModel.getResolutionList(), currentResolution)
            }
            binding?.recordTimeItem -> {
                val current = viewModel.getRecordTimeLive().value ?: return
                showOptionDialog(getString(R.string.low_power_max_record_duration), viewModel.getAovRecordTimeItems(), current)
            }
            binding?.detIntervalItem -> {
                val current = viewModel.getDetectIntervalLive().value ?: return
                showOptionDialog(getString(R.string.setting_battery_set_aov_det_interval), viewModel.getAovDetIntervalItems(), current)
            }
        }
    }

    /**
     * Holds a mixed list of String resolution names, AovRecordTimeItem and AovDetIntervalItem
     * entries. It is an inner class so that clicks can reach the fragment's viewModel and
     * settingActivity.
     */
    inner class OptionAdapter(
        context: Context,
        layoutId: Int,
        val currentValue: Any
    ) : BaseRecyclerAdapter<Any>(context, layoutId) {

        /**
         * The dialog is dismissed by the same tag that showOptionDialog used to show it. The
         * position is read when the click happens, and NO_POSITION (-1) or an index past the end
         * is ignored. Only the field that matches the item's type is sent, as a named argument to
         * reqSetAovConfig, and items of any other type are ignored.
         */
        private fun onOptionClick(holder: BaseRecyclerViewHolder, view: View) {
            dismissDialog(settingActivity, settingActivity.supportFragmentManager, "option_dialog_tag")
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION || pos >= itemCount) return
            val item = items[pos]
            when (item) {
                is String -> {
                    viewModel.reqSetAovConfig(aovModeName = item)
                }
                is AovRecordTimeItem -> {
                    viewModel.reqSetAovConfig(aovRecordTime = item.recordTime)
                }
                is AovDetIntervalItem -> {
                    viewModel.reqSetAovConfig(aovDetectInterval = item.detInterval)
                }
            }
        }

        /**
         * The check mark appears only when currentValue has the same kind as the item's key
         * (String for names, Int for time and interval) and is equal to it. For example, a
         * currentValue of 30 checks the AovRecordTimeItem whose recordTime is 30. The "1280*720"
         * option gets the tpflv_large string appended to its label.
         */
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            if (position >= itemCount) return
            val item = items[position]
            val tvOption = holder.getView(R.id.common_option_tv) as TextView
            val ivChecked = holder.getView(R.id.common_option_iv) as ImageView
            val itemView: View = holder.getView(R.id.common_option_layout)

            when (item) {
                is String -> {
                    TPViewUtils.setText(tvOption, item + if (item == "1280*720") getString(R.string.tpflv_large) else "")
                    TPViewUtils.setVisibility(if (currentValue is String && currentValue == item) View.VISIBLE else View.GONE, ivChecked)
                }
                is AovRecordTimeItem -> {
                    TPViewUtils.setText(tvOption, item.name)
                    TPViewUtils.setVisibility(if (currentValue is Int && currentValue == item.recordTime) View.VISIBLE else View.GONE, ivChecked)
                }
                is AovDetIntervalItem -> {
                    TPViewUtils.setText(tvOption, item.name)
                    TPViewUtils.setVisibility(if (currentValue is Int && currentValue == item.detInterval) View.VISIBLE else View.GONE, ivChecked)
                }
            }

            // The listener is set again on every bind, and it passes the holder rather than the
            // bound position, so clicks on recycled views resolve to the current item.
            itemView.setOnClickListener { onOptionClick(holder, it) }
        }

        /**
         * Inflates without attaching to the parent, because RecyclerView attaches the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            return BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
        }
    }

    /**
     * Builds a bottom dialog dimmed to 0.3, and its convert callback fills in the title, the close
     * button and the option list. The adapter is created only when the dialog has an activity. The
     * "option_dialog_tag" tag is shared with OptionAdapter so that picking an option closes this
     * dialog.
     */
    fun showOptionDialog(title: String, options: List<Any>, currentValue: Any) {
        val dialog = CustomLayoutDialog.init()
        val optionDialog: BaseCustomLayoutDialog = dialog.setLayoutId(R.layout.tpflv_dialog_bottom_list)
            .setConvertViewHolder { holder, _ ->
                TPViewUtils.setText(holder.getView(R.id.title_tv) as TextView, title)
                holder.setOnClickListener(R.id.close_tv) {
                    dialog.dismiss()
                }
                dialog.activity?.let { dialogActivity ->
                    val adapter = OptionAdapter(dialogActivity, R.layout.tpflv_dropdown_menu_item_view_inner_font_main_color_with_checked, currentValue)
                    adapter.setData(options)
                    val rv = holder.getView(R.id.rv) as RecyclerView
                    rv.setLayoutManager(LinearLayoutManager(dialogActivity))
                    rv.setAdapter(adapter)
                }
            }
            .setDimAmount(0.3f).setShowBottom(true)
        showByManager(optionDialog, settingActivity, settingActivity.supportFragmentManager, "option_dialog_tag", false)
    }

    /**
     * The resolution row is shown in a low-power mode only if the capability has
     * supportAovSwitchResolution set, and it shows the mode name unchanged.
     */
    fun updateResolutionView(powerMode: Int, modeName: String) {
        binding?.resolutionItem?.apply {
            val show = isLowPowerMode(powerMode) && viewModel.deviceCapability.getLowPowerCapability()!!.supportAovSwitchResolution
            visibility = if (show) View.VISIBLE else View.GONE
            updateRightTv(modeName)
        }
    }

    /**
     * Shown in a low-power mode only when the capability offers a non-empty record-time list. The
     * seconds value is turned into text by SettingUtil.
     */
    fun updateRecordTimeView(powerMode: Int, recordTime: Int) {
        binding?.recordTimeItem?.apply {
            val show = isLowPowerMode(powerMode) && viewModel.deviceCapability.getLowPowerCapability()!!.aovRecordTimeList.isNotEmpty()
            visibility = if (show) View.VISIBLE else View.GONE
            updateRightTv(SettingUtil.getDurationText(recordTime, false))
        }
    }

    /**
     * Shown in a low-power mode only when the capability offers a non-empty detect-interval list.
     */
    fun updateDetIntervalView(powerMode: Int, detInterval: Int) {
        binding?.detIntervalItem?.apply {
            val show = isLowPowerMode(powerMode) && viewModel.deviceCapability.getLowPowerCapability()!!.aovDetIntervalList.isNotEmpty()
            visibility = if (show) View.VISIBLE else View.GONE
            updateRightTv(SettingUtil.getIntervalText(detInterval, false))
        }
    }

    /**
     * A result code other than 1 leaves the screen unchanged. A power-mode result fetches all info
     * again. A record-duration result updates only that row, using SettingManagerContext's current
     * mode and sleep interval rather than the view model's values.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            when (requestCode) {
                REQ_CODE_FOR_LOW_POWER_MODE -> viewModel.reqGetPowerModeInfos()
                REQ_CODE_FOR_RECORD_DURATION -> updateRecordDurationView(
                    SettingManagerContext.getCurrentPowerMode(), SettingManagerContext.getSleepInterval())
            }
        }
    }
}
