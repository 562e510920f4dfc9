/*
 * Edits one robot cleaning appointment, either a new one or an existing entry picked by position
 * from the view model's list. initData loads the maps and appointments and fills appointmentBean;
 * initView then builds the title bar, the hour and minute wheels and three setting rows. Those
 * rows open a repeat screen, a map screen or a clean-settings popup, and their results are written
 * back into appointmentBean. Saving checks for time clashes with other appointments and with the
 * do-not-disturb window, then hands a full new list to the view model. startObserve turns the
 * reported status into a toast and, on success, closes the activity.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding.device.RobotSettingAppointmentEditBinding
import app.map.manage.RobotMapCleanPopupWindow
import app.robot.RobotAppointmentViewModel
import app.robot.Weekday
import androidx.core.content.ContextCompat
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotAppointmentBean
import com.jaltatia.tprobotimplmodule.bean.RobotGlobalCleaningConfigBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView

/**
 * 预约编辑页
 * 同时用于添加预约和编辑已有预约
 */
class RobotSettingAppointmentEditFragment : RobotSettingBaseVMFragment<RobotAppointmentViewModel, RobotSettingAppointmentEditBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * Request codes passed to startFromFragment and matched again in onActivityResult to tell
     * which child screen returned.
     */
    companion object {
        /** 预约重复设置 */
        private const val ROBOT_APPOINTMENT_REPEAT_SETTING = 202

        /** 清扫模式设置 */
        private const val ROBOT_APPOINTMENT_CLEAN_MODE_SETTING = 203
    }

    /**
     * A new popup is created on each tap of the clean-settings row, and its listeners read this
     * field back to update the popup's own selection state.
     */
    private var cleanSettingPopup: RobotMapCleanPopupWindow? = null

    /**
     * 当前预约在预约列表中的位置
     *
     * 初始值为-1，代表新建预约
     */
    private var appointmentBeanPosition = -1

    /**
     * 待编辑预约的列表
     */
    private var appointmentBeanList = ArrayList<RobotAppointmentBean>()

    /**
     * 待编辑的预约对象
     */
    private var appointmentBean = RobotAppointmentBean()

    /**
     * 地图列表
     */
    private var mapList = ArrayList<RobotMapManageBean>()

    /**
     * Fragment标题
     */
    private var editTitle: String = ""

    /**
     * 预约计划执行的小时数
     */
    private var planHour = 9

    /**
     * 预约计划执行的分钟数
     */
    private var planMinute = 30

    override fun onBackPressed(): Boolean {
        return false
    }

    fun refreshData() {
    }

    override fun initData() {
        mapList = viewModel.loadMapManageList()
        // A missing arguments bundle or a missing key both yield -1, so the page falls back to
        // adding a new appointment.
        appointmentBeanPosition = arguments?.getInt(
            "extra_appointment_bean_position",
            -1
        ) ?: -1
        // The list must be loaded before initDefaultBean runs, because the free ID is computed
        // from it.
        appointmentBeanList = viewModel.getAppointmentList()
        if (appointmentBeanPosition > -1) {
            // Edits are made on appointmentBean; the list entry at this position is only replaced
            // in the new list built when saving.
            appointmentBean = appointmentBeanList[appointmentBeanPosition].copy()
        } else {
            initDefaultBean()
        }
        // For a new bean these read back the defaults 9 and 30 that initDefaultBean just wrote;
        // for an existing one they seed the wheels with its saved time.
        planHour = appointmentBean.planHour
        planMinute = appointmentBean.planMinute

        // The title also acts as the mode flag: startObserve compares it with the edit string to
        // choose between the edit and add toast texts.
        editTitle = arguments?.getString("extra_appointment_bean_edit_text") ?: getString(R.string.robot_setting_appointment_edit)
    }

    override fun initView() {
        initTitleBar()
        initWheelPicker()
        initSettingItems()
    }

    /**
     * mapID 127 is the value updateMapText shows as all maps, and cleanMode 1 matches what
     * onActivityResult sets when no area is selected.
     */
    private fun initDefaultBean() {
        appointmentBean.apply {
            appointmentID = findFreeAppointmentId(appointmentBeanList)
            isEnabled = true
            planHour = this@RobotSettingAppointmentEditFragment.planHour
            planMinute = this@RobotSettingAppointmentEditFragment.planMinute
            planRule = 127
            cleanMode = 1
            mapID = 127
            cleanParam = 0
            suction = 2
            waterYield = 2
            cleanTimes = 1
            cleanMethod = 2
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 counts as a confirmed choice; any other result leaves the bean
        // unchanged.
        if(resultCode == 1){
            when(requestCode){
                ROBOT_APPOINTMENT_REPEAT_SETTING -> {
                    data?.apply {
                        // When the extra is absent, the rule becomes 0.
                        val repeatRule = getIntExtra("extra_appointment_bean_edit_repeat_plan_rule", 0)
                        appointmentBean.planRule = repeatRule
                        updateRepeatText()
                    }
                }
                ROBOT_APPOINTMENT_CLEAN_MODE_SETTING -> {
                    data?.apply {
                        // When the extra is absent, the ID becomes 127, which updateMapText shows
                        // as all maps.
                        val mapId = getIntExtra("extra_appointment_bean_edit_map_id", 127)
                        appointmentBean.mapID = mapId
                        // If the area list extra is missing, cleanAreaList and cleanMode keep
                        // their old values; an empty list sets cleanMode 1 and any selected area
                        // sets 2.
                        getIntegerArrayListExtra("extra_appointment_bean_edit_map_selected_area_id")?.let {
                            appointmentBean.cleanAreaList = it
                            appointmentBean.cleanMode = if(it.isEmpty())
                                1
                            else
                                2
                        }
                        updateMapText()
                    }
                }
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingAppointmentEditBinding {
        return RobotSettingAppointmentEditBinding.inflate(inflater, container, false)
    }

    override fun startObserve() {
        super.startObserve()
        // Status 0 shows a success toast, sets result 1 for the calling activity and closes it.
        // Status 1 shows a failure toast and keeps the page open. Other values are ignored.
        viewModel.operationStatus.observe(viewLifecycleOwner){ result ->
            when(result){
                0 -> {
                    settingActivity?.setResult(1)
                    if(editTitle == getString(R.string.robot_setting_appointment_edit)){
                        showToast(getString(R.string.robot_setting_appointment_edit_success))
                        settingActivity?.finish()
                    }else{
                        showToast(getString(R.string.robot_setting_appointment_add_success))
                        settingActivity?.finish()
                    }
                }
                1 -> {
                    if(editTitle == getString(R.string.robot_setting_appointment_edit)){
                        showToast(getString(R.string.robot_setting_appointment_edit_failed))
                    }else{
                        showToast(getString(R.string.robot_setting_appointment_add_failed))
                    }
                }
            }
        }
    }

    override fun createViewModel(): RobotAppointmentViewModel {
        return ViewModelProvider(this).get(RobotAppointmentViewModel::class.java)
    }

    override fun onItemSwitchClicked(view: SettingItemView) {

    }

    override fun onItemViewClicked(view: SettingItemView) {
        when(view){
            // Passes the current rule so the repeat screen opens with it selected; the reply
            // arrives in onActivityResult under the same request code.
            binding?.repeatSetting -> {
                val bundle = Bundle().apply {
                    putInt("extra_appointment_bean_edit_repeat_plan_rule", appointmentBean.planRule)
                }
                settingActivity?.let {
                    RobotSettingBaseActivity.startFromFragment(it, this, it.deviceId, it.channelId, it.listType, ROBOT_APPOINTMENT_REPEAT_SETTING, bundle)
                }
            }
            binding?.mapSetting -> {
                val bundle = Bundle().apply {
                    // findMapIndex gives -1 when mapID matches no entry in mapList, for example
                    // the all-maps value 127 unless some map has that ID.
                    putInt("extra_appointment_bean_edit_map_position", findMapIndex(appointmentBean.mapID))
                    putIntegerArrayList("extra_appointment_bean_edit_map_selected_area_id", appointmentBean.cleanAreaList)
                }
                settingActivity?.let {
                    RobotSettingBaseActivity.startFromFragment(it, this, it.deviceId, it.channelId, it.listType, ROBOT_APPOINTMENT_CLEAN_MODE_SETTING, bundle)
                }
            }
            binding?.cleanSetting -> {
                showCleanSettingPopup()
            }
        }
    }

    /**
     * 初始化页面标题栏
     */
    private fun initTitleBar() {
        titleBar?.apply {
            // Leaves without saving; nothing is written to the view model on this path.
            updateLeftText(getString(R.string.robot_previous_level)){
                settingActivity?.finish()
            }
            updateLeftImage(0, null)
            updateDividerVisibility(View.GONE)
            updateRightText(getString(R.string.robot_save), ContextCompat.getColor(context, R.color.tplink_60)){
                // The wheel values are copied into the bean only here, so picker changes are not
                // part of appointmentBean until save.
                appointmentBean.isEnabled = true
                appointmentBean.planHour = planHour
                appointmentBean.planMinute = planMinute
                // A clash needs at least one shared planRule bit, the same hour and minute, and a
                // different ID, so the appointment never clashes with its own stored entry.
                // Example: rules 0b0011 and 0b0110 share bit 0b0010, so two appointments at 09:30
                // with these rules clash.
                val conflictBean = appointmentBeanList.find { it.planRule.and(appointmentBean.planRule) > 0
                        && it.planHour == appointmentBean.planHour
                        && it.planMinute == appointmentBean.planMinute
                        && it.appointmentID != appointmentBean.appointmentID }
                if(conflictBean != null){
                    showToast(getString(R.string.robot_appointment_time_conflict_tip))
                    return@updateRightText
                }
                // Checked only after the appointment clash test, so the appointment clash toast is
                // shown when both apply.
                if (isConflictWithDnd()) {
                    showToast(getString(R.string.robot_appointment_dnd_conflict_tip))
                    return@updateRightText
                }
                // Builds a new list so appointmentBeanList stays as loaded while the save is
                // pending.
                val saveBeanList = ArrayList(appointmentBeanList)
                if(appointmentBeanPosition == -1){
                    // New appointments go to the front of the list.
                    saveBeanList.add(0, appointmentBean)
                }else{
                    saveBeanList[appointmentBeanPosition] = appointmentBean
                }
                // The outcome is reported through operationStatus, which startObserve observes.
                viewModel.saveAppointments(saveBeanList)
            }
            updateCenterText(editTitle, ContextCompat.getColor(context, R.color.tplink_252))
        }
    }

    private fun initWheelPicker(){
        binding?.wheelPicker?.apply{
            // The hour and minute wheels start at the current plan values; the seconds wheel is
            // fixed at 0 and its changes are ignored below.
            add(TPWheelPickerView.HOUR_LABELS_24, planHour, true, true)
            add(TPWheelPickerView.MINUTE_LABELS, planMinute, true, true)
            add(TPWheelPickerView.SECOND_LABELS, 0, false, false)
            updateView()
            // Reads the label of the changed wheel from currentTime. A missing index gives an
            // empty string, which toIntOrNull turns into null, so nothing changes.
            setOnWheelChangeListener { wheelIndex, _ -> val value = currentTime.getOrElse(wheelIndex) { "" }
                when(wheelIndex){
                    0 -> {
                        value.toIntOrNull()?.let {
                            planHour = it
                        }
                    }
                    1 -> {
                        value.toIntOrNull()?.let {
                            planMinute = it
                        }
                    }
                }
            }
        }
    }

    /**
     * 找到空余的，可用于标记新添预约的ID
     */
    private fun findFreeAppointmentId(appointments: ArrayList<RobotAppointmentBean>): Int{
        // Returns the smallest positive ID missing from the sorted IDs, or size + 1 when IDs 1 to
        // size are all taken. Example: IDs 4, 1, 2 sort to 1, 2, 4; index 2 holds 4 instead of 3,
        // so 3 is returned. An empty list returns 1.
        val appointmentIds = appointments.map { it.appointmentID }
        appointmentIds.sorted().forEachIndexed { index, value ->
            if(index + 1 != value) return index + 1
        }
        return appointments.size + 1
    }

    private fun findMapIndex(mapId: Int): Int {
        // Returns -1 when no map has this ID.
        return mapList.indexOfFirst { it.mapID == mapId }
    }

    private fun isConflictWithDnd(): Boolean {
        val dndModeBean = viewModel.getDndModeBean()
        // Missing do-not-disturb data, or a disabled setting, never blocks saving.
        if (dndModeBean == null || !dndModeBean.isEnabled) {
            return false
        }
        // Times become minutes since midnight, so 09:30 becomes 570.
        val startMinutes = appointmentBean.planHour * 60 + appointmentBean.planMinute
        val dndStartMinutes = dndModeBean.planStartHour * 60 + dndModeBean.planStartMinute
        // Example for the case where isInOneDay is false: a 22:00 to 07:00 window gives 1320 and
        // 420, so 23:30 (1410) and 06:00 (360) clash while 12:00 (720) does not.
        val dndEndMinutes = dndModeBean.planEndHour * 60 + dndModeBean.planEndMinute

        // In the one-day case the window is half-open: with 13:00 to 14:00 (780 to 840), 13:00
        // clashes but 14:00 does not.
        return if (dndModeBean.isInOneDay()) {
            dndStartMinutes <= startMinutes && startMinutes < dndEndMinutes
        } else {
            // 免打扰时段跨越零点，预约时间落在零点前或零点后的任一段内即视为冲突
            startMinutes in 0 until dndEndMinutes || dndStartMinutes <= startMinutes && startMinutes <= 1440
        }
    }

    private fun initSettingItems(){
        binding?.apply {
            repeatSetting.setOnItemViewClickListener(this@RobotSettingAppointmentEditFragment)
            mapSetting.setOnItemViewClickListener(this@RobotSettingAppointmentEditFragment)
            cleanSetting.setOnItemViewClickListener(this@RobotSettingAppointmentEditFragment)
        }
        // Fills the right-hand texts of the three rows from the bean once the listeners are set.
        updateRepeatText()
        updateMapText()
        updateCleanSettingText()
    }

    private fun updateRepeatText(){
        settingActivity?.let {
            // Skipped while settingActivity is null, since the color lookup needs its context.
            binding?.repeatSetting?.updateRightTv(Weekday.getRepeatText(appointmentBean.planRule), ContextCompat.getColor(it, R.color.tplink_85))
        }
    }

    private fun updateMapText(){
        val mapIndex = findMapIndex(appointmentBean.mapID)
        settingActivity?.let {
            binding?.mapSetting?.updateRightTv(
                if (appointmentBean.mapID == 127)
                    getString(R.string.robot_cleaning_setting_chosen_all)
                else if (mapIndex < 0) {
                    // An ID that is neither 127 nor found in mapList is reset to 127 here.
                    // Refreshing the text therefore changes the bean, and it will be saved as all
                    // maps.
                    appointmentBean.mapID = 127
                    getString(R.string.robot_cleaning_setting_chosen_all)
                } else {
                    // A found map shows its name plus full or area mode, depending on whether
                    // cleanMode is 1 or any other value.
                    mapList[mapIndex].mapName + if (appointmentBean.cleanMode == 1)
                        "，" + getString(R.string.robot_clean_mode_full)
                    else "，" + getString(R.string.robot_clean_mode_area)
                }, ContextCompat.getColor(it, R.color.tplink_85))
        }
    }

    /**
     * 显示清扫设置的Popup窗口
     */
    private fun showCleanSettingPopup() {
        val controlCapability = viewModel.capability
        // If settingActivity is null, cleanSettingPopup becomes null and the calls below do
        // nothing.
        cleanSettingPopup = settingActivity?.let {
            RobotMapCleanPopupWindow(
                it,
                object : RobotMapCleanPopupWindow.CleanConfigListener{
                    override fun onWaterYieldChanged(waterYield: Int) {
                        // Each callback first updates the popup's own selection, then the bean;
                        // water yield, clean method and suction also refresh the row text.
                        cleanSettingPopup?.updateWaterYieldState(waterYield)
                        appointmentBean.waterYield = waterYield
                        updateCleanSettingText()
                    }

                    override fun onCleanMethodChanged(method: Int) {
                        cleanSettingPopup?.updateCleanMethodState(method)
                        appointmentBean.cleanMethod = method
                        updateCleanSettingText()
                    }

                    override fun onSuctionChanged(suction: Int) {
                        cleanSettingPopup?.updateSuctionState(suction)
                        appointmentBean.suction = suction
                        updateCleanSettingText()
                    }

                    override fun onMoppingModeChanged(mode: Int) {
                        cleanSettingPopup?.updateMoppingModeState(mode)
                        // Mopping mode and clean times change only the bean and the popup here,
                        // with no refresh of the row text.
                        appointmentBean.moppingMode = mode
                    }

                    override fun onCleanTimesChanged(times: Int) {
                        cleanSettingPopup?.updateCleanTimesState(times)
                        appointmentBean.cleanTimes = times
                    }
                },
                null,
                RobotGlobalCleaningConfigBean(
                    suction = appointmentBean.suction,
                    waterYield = appointmentBean.waterYield,
                    cleanTimes = appointmentBean.cleanTimes,
                    moppingMode = appointmentBean.moppingMode,
                    cleanMethod = appointmentBean.cleanMethod
                ),
                capability = controlCapability,
                isHostNormalTab = false,
                defaultToNormalTab = appointmentBean.cleanParam != 1
            )
        }
        // The custom tab sets cleanParam 1 and the normal tab sets 0; the popup opens on the
        // normal tab unless cleanParam is already 1.
        cleanSettingPopup?.setCustomOrNormalListener(object : RobotMapCleanPopupWindow.CleanModeTabListener {
            override fun onCloseClick() {
            }

            override fun onCustomTabClick() {
                appointmentBean.cleanParam = 1
                updateCleanSettingText()
            }

            override fun onNormalTabClick() {
                appointmentBean.cleanParam = 0
                updateCleanSettingText()
            }
        })
        // Anchored to the title bar's left text view and placed at the bottom of the window.
        cleanSettingPopup?.showAtLocation(
            titleBar?.leftTv,
            Gravity.BOTTOM,
            0,
            0
        )
    }

    /**
     * 更新清扫设置文本
     */
    private fun updateCleanSettingText() {
        settingActivity?.let {
            // The text is built by viewModel.getCleanMethodStr from the whole bean, so any change
            // to a bean field needs this call before it shows.
            binding?.cleanSetting?.updateRightTv(
                viewModel.getCleanMethodStr(appointmentBean),
                ContextCompat.getColor(it, R.color.tplink_85)
            )
        }
    }
}
