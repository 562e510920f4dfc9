/*
 * Shows and edits a doorbell's people-visit detection settings: a master switch, a stranger alarm
 * switch with its push time plan, and a visit notify switch with its time plan and comment list.
 * Every row is drawn from the shared SettingManagerContext.peopleVisitDetectInfo rather than from
 * fields of the fragment. VisitNotifyViewModel loads and saves the settings, and the fragment
 * redraws when the view model's selected-mode live data emits 0 or 1. Switching a feature on saves
 * at once, while switching it off first asks for confirmation in a dialog. The time plan rows open
 * a modify page with request code 208, and a result code of 1 on return reloads everything.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.devicesetting.DeviceSettingManagerImpl
import app.binding5.FragmentSettingDoorBellPeopleVisitBinding
import com.melsaro.ipc.R.drawable as ResourceIdSet
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringIdSet
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.VisitNotifyViewModel

/**
 * Implements the item listener itself, so initView can pass this fragment as the click handler for
 * every row.
 */
class SettingDoorBellPeopleVisitFragment : BaseDeviceDetailSettingVMFragment<VisitNotifyViewModel, FragmentSettingDoorBellPeopleVisitBinding>(false), SettingItemView.OnItemViewClickListener {

    companion object {
        val TAG: String = SettingDoorBellPeopleVisitFragment::class.java.simpleName
    }

    override fun onPageShow() {
        super.onPageShow()
        refreshData()
    }

    /**
     * Falls back to the manager's current device setting when this fragment was given no
     * deviceForSetting.
     */
    fun getDeviceForSetting(): DeviceForSetting = deviceForSetting ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingDoorBellPeopleVisitBinding {
        return FragmentSettingDoorBellPeopleVisitBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): VisitNotifyViewModel {
        return ViewModelProvider(this).get(VisitNotifyViewModel::class.java)
    }

    /**
     * Fires the three view model requests without touching any view; the redraw comes from the
     * observer set up in startObserve. It is called on first load, on each page show and after a
     * sub page reports a change.
     */
    override fun refreshData() {
        viewModel.apply {
            requestVisitReport()
            requestPlanSettingOff()
            setVisitNotifyOn()
        }
    }

    /**
     * An unknown type gets the visit notify title, but saving only acts on the three exact type
     * strings. The type string also serves as the dialog's tag in the fragment manager.
     */
    fun showConfirmDialog(type: String) {
        settingActivity?.supportFragmentManager?.let { fragmentManager ->
            val title = when (type) {
                "ClosePeopleVisit" -> StringIdSet.closePeopleVisitTips
                "CloseStrangerAlarm" -> StringIdSet.closeStrangerAlarmTips
                else -> StringIdSet.closeVisitNotifyTips
            }
            // Button 2 confirms turning the feature off, button 1 only dismisses
            TipsDialog.newInstance(getString(title), "", false, false)
                .addButton(2, getString(StringIdSet.dialogConfirm))
                .addButton(1, getString(StringIdSet.dialogCancel))
                .setOnClickListener { which, dialog ->
                    if (which == 2) {
                        // Only the flag named by type is set to false, and null leaves the other
                        // two alone; for example "CloseStrangerAlarm" saves (null, false, null).
                        viewModel.saveVisitConfig(
                            if (type == "ClosePeopleVisit") false else null,
                            if (type == "CloseStrangerAlarm") false else null,
                            if (type == "CloseVisitNotify") false else null
                        )
                    }
                    // Runs for both buttons, so cancelling closes the dialog without saving.
                    dialog.dismiss()
                }
                .showByManager(settingActivity, fragmentManager, type, false)
        }
    }

    fun refreshViews(){
        binding?.peopleVisitSwitchView?.updateSwitchStatus(SettingManagerContext.peopleVisitDetectInfo.isEnabled)
        // When the master flag is off, the two sub switches and their section headers are hidden,
        // along with the time plan and comment rows the sub refreshes hide.
        TPViewUtils.setVisibility(if (SettingManagerContext.peopleVisitDetectInfo.isEnabled) View.VISIBLE else View.GONE, binding?.strangerAlarmSectionView, binding?.strangerAlarmSwitchView, binding?.visitorNotifySectionView,  binding?.visitorNotifySwitchView)
        refreshStrangerAlarmView()
        refreshVisitNotifyView()
    }

    fun refreshStrangerAlarmView(){
        // The stranger alarm counts as on only while the master feature is on too, so its switch
        // shows off under a disabled master even when its own flag is true.
        val currentEnable = SettingManagerContext.peopleVisitDetectInfo.isEnabled && SettingManagerContext.peopleVisitDetectInfo.isStrangeAlarmEnabled
        TPViewUtils.setVisibility(if (currentEnable) View.VISIBLE else View.GONE, binding?.strangerAlarmTimePlanSettingView)
        binding?.strangerAlarmSwitchView?.updateSwitchStatus(currentEnable)
        val timePlanCount = SettingManagerContext.peopleVisitDetectInfo.strangerAlarmPushPlanCount
        // A count of 0 shows the no-plan text; a count of 3 shows the plan count string formatted
        // with 3.
        binding?.strangerAlarmTimePlanSettingView?.updateRightTv(if (timePlanCount == 0) getString(StringIdSet.noPushPlan) else getString(StringIdSet.pushPlanCount, timePlanCount))
    }
    fun refreshVisitNotifyView(){
        // Follows the same rule as the stranger alarm: the notify flag takes effect only under the
        // master flag, and it also controls whether the comment row is shown.
        val currentEnable = SettingManagerContext.peopleVisitDetectInfo.isEnabled && SettingManagerContext.peopleVisitDetectInfo.isVisitNotifyEnabled
        TPViewUtils.setVisibility(if (currentEnable) View.VISIBLE else View.GONE, binding?.visitorNotifyTimePlanSettingView, binding?.whiteNoteSettingView)
        binding?.visitorNotifySwitchView?.updateSwitchStatus(currentEnable)
        val timePlanCount = SettingManagerContext.peopleVisitDetectInfo.visitNotifyPushPlanCount
        binding?.visitorNotifyTimePlanSettingView?.updateRightTv(if (timePlanCount == 0) getString(StringIdSet.noPushPlan) else getString(StringIdSet.pushPlanCount, timePlanCount))
        val whiteNotes = SettingManagerContext.peopleVisitDetectInfo.visitNotifyComments
        // No comments show the empty text, one comment shows that comment itself, and three
        // comments show the first one together with the total 3.
        binding?.whiteNoteSettingView?.updateRightTv(when (whiteNotes.size) {
            0 -> getString(StringIdSet.visitNotifyCommentsEmpty)
            1 -> whiteNotes[0]
            else -> getString(StringIdSet.visitNotifyCommentsSummary, whiteNotes[0], whiteNotes.size)
        })
    }

    override fun initData() {
        refreshData()
    }

    override fun initView() {
        titleBar?.let { bar ->
            bar.updateCenterText(getString(StringIdSet.peopleVisitTitle))
            bar.updateLeftImage(ResourceIdSet.backIcon) {
                onBackPressed()
            }
        }
        binding?.peopleVisitSwitchView?.setTwoLineWithSwitchStyle()
        binding?.strangerAlarmSwitchView?.setTwoLineWithSwitchStyle()
        binding?.visitorNotifySwitchView?.setTwoLineWithSwitchStyle()

        // Registers six rows: onItemViewClicked acts on the two time plan rows and the comment
        // row, and onItemSwitchClicked acts on the three switches.
        setItemClickListeners(this, binding?.peopleVisitSwitchView, binding?.strangerAlarmSwitchView, binding?.strangerAlarmTimePlanSettingView, binding?.visitorNotifySwitchView, binding?.visitorNotifyTimePlanSettingView, binding?.whiteNoteSettingView)
        // Draws from whatever shared state is already held, before the requests from initData
        // return.
        refreshViews()
    }

    override fun startObserve() {
        super.startObserve()
        // Only modes 0 and 1 cause a redraw; any other emitted value is ignored.
        viewModel.getSelectedModeLive().observe(viewLifecycleOwner) { selectedMode ->
            if (selectedMode == 0 || selectedMode == 1) {
                refreshViews()
            }
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView?) {
        when (itemView?.id) {
            IdRes.strangerAlarmTimePlanItem -> { //stranger alarm time plan setting
                settingActivity?.let {
                    // Request code 208 is one of the codes onActivityResult reloads on. The page
                    // type in the bundle tells the stranger alarm plan (3) apart from the visit
                    // notify plan (4).
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(it,
                        this,
                        getDeviceForSetting().deviceID,
                        channelId,
                        listType,
                        208,
                        Bundle().apply {
                            putBoolean("setting_is_modify_mode", true)
                            putInt("setting_time_plan_page_type", 3)
                        })
                }
            }
            IdRes.visitNotifyTimePlanItem -> { // visit notify time plan setting
                settingActivity?.let {
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(it,
                        this,
                        getDeviceForSetting().deviceID,
                        channelId,
                        listType,
                        208,
                        Bundle().apply {
                            putBoolean("setting_is_modify_mode", true)
                            putInt("setting_time_plan_page_type", 4)
                        })
                }
            }
            IdRes.visitNotifyCommentsItem -> { //visit notify white notes
                // Opens the visitor management page with the cloud device ID, unlike the time plan
                // rows, which pass deviceID.
                ServiceLocator.getVisitorManageService().openVisitorManagePage(this, getDeviceForSetting().getCloudDeviceID(), channelId, listType, 0)
            }
        }
    }

    override fun onItemSwitchClicked(itemView: SettingItemView?) {
        when (itemView?.id) {
            IdRes.peopleVisitSwitchItem -> {   //People visit switch
                // The choice rests on the stored flag, not on the switch's drawn state. Turning
                // off goes through the confirm dialog, and turning on saves true for this flag
                // alone.
                if (SettingManagerContext.peopleVisitDetectInfo.isEnabled) {
                    showConfirmDialog("ClosePeopleVisit")
                } else {
                    viewModel.saveVisitConfig(true, null, null)
                }
            }
            IdRes.strangerAlarmSwitchItem -> { //Stranger alarm switch
                // Only the stranger alarm's own flag is checked here; the master flag is not
                // consulted.
                if (SettingManagerContext.peopleVisitDetectInfo.isStrangeAlarmEnabled) {
                    showConfirmDialog("CloseStrangerAlarm")
                } else {
                    viewModel.saveVisitConfig(null, true, null)
                }
            }
            IdRes.visitNotifySwitchItem -> { //Visit notify switch
                if (SettingManagerContext.peopleVisitDetectInfo.isVisitNotifyEnabled) {
                    showConfirmDialog("CloseVisitNotify")
                } else {
                    viewModel.saveVisitConfig(null, null, true)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the settings when a sub page reports a change
        if (resultCode == 1) {
            when (requestCode) {
                208,
                2004,
                2005,
                ->
                {
                    refreshData()
                }
            }
        }
    }

    override fun onBackPressed() : Boolean{
        // Marks that the caller must refresh before the host activity finishes, so the result is
        // in place when the activity closes.
        setNeedRefreshResult()
        settingActivity?.finish()
        return super.onBackPressed()
    }
}
