/*
 * Edits one push time plan, either all day or a custom start time, end time and set of repeat
 * days, and saves it through CloudPushPlanViewModel. initData2 passes the incoming
 * CloudAccountDimensionPushBean to the view model and calls syncPlanDraft. Each edit then changes
 * getSelectedPlan() in place, and isPlanChanged compares that plan with getPlanDraft() to decide
 * whether to show the save button. Repeat days return from the repeat date screen through
 * onActivityResult, and times come from a wheel dialog. Saving completes through the save result
 * LiveData, whose observer returns the push info with result code 1.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.binding3.TimePlanBinding
import app.track.TrackProxy
import app.toast.TimeSelectDialog
import app.utils.AppRecoveryUtils

import ralrorex.CloudPushPlanViewModel

import com.jaltatia.tpserviceimplmodule.R
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPViewUtils

class CloudReminderSettingTimePlanActivity : BaseVMActivity<CloudPushPlanViewModel, TimePlanBinding>(false) {


    /**
     * Set by tryRecoverActivity in onCreate and reread in onDestroy.
     */
    private var creationGuard: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // 返回 true 时不执行后续的创建流程
        creationGuard = AppRecoveryUtils.tryRecoverActivity(this)
        // On recovery the base class creation is skipped entirely.
        if (creationGuard) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, creationGuard)) return
        super.onDestroy()
    }


    override fun createBinding(): TimePlanBinding {
         return TimePlanBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): CloudPushPlanViewModel {
        return ViewModelProvider(this).get(CloudPushPlanViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        val pushInfo = intent.getParcelableExtra<CloudAccountDimensionPushBean>("cloud_account_dimension_push_info")
        // A missing extra falls back to a new bean, so the view model always receives a non-null
        // value.
        viewModel.setPushInfo(pushInfo ?: CloudAccountDimensionPushBean())
        viewModel.syncPlanDraft()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        refreshPlanViews()
        // Each of these layouts sends its clicks to onClick, which branches on the view id.
        TPViewUtils.setOnClickListenerTo(this, binding.allDayPlanLayout, binding.customPlanLayout, binding.startTimeLayout, binding.endTimeLayout, binding.repeatLayout)
    }

    override fun observeViewModel() {
        // Any non-null value, true or false, returns the current push info with result code 1 and
        // closes the screen. A null value is ignored.
        viewModel.getSaveResultLiveData().observe(this, Observer { aBoolean ->
            if (aBoolean != null) {
                val data = Intent()
                data.putExtra("cloud_account_dimension_push_info", viewModel.getPushInfo())
                setResult(1, data)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only answers from the repeat date screen are read. A missing extra keeps the current
        // weekdays. Cancelling there finishes without setting a result, so nothing changes.
        if (resultCode == 1 && requestCode == 1617 && data != null) {
            viewModel.getSelectedPlan().weekdays =  data.getIntExtra("setting_device_setting_repeat_mode", viewModel.getSelectedPlan().weekdays)
            updateWeekdaysText()
            // This call is not forced, so the save button appears only if the new weekdays make
            // the plan differ from the draft.
            updateRightButton()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        val id = v.id
        when {
            id == R.id.cloud_time_plan_mode_allday -> {
                setPlanModeVisibility(true)
                // Resets the edited plan with setDefaultPlan and redraws its times and days before
                // forcing the save button.
                viewModel.getSelectedPlan().setDefaultPlan()
                TPViewUtils.setText(binding.startTimeTv, viewModel.getSelectedPlan().getStartTimeString(this))
                TPViewUtils.setText(binding.endTimeTv, viewModel.getSelectedPlan().getEndTimeString(this))
                updateWeekdaysText()
                updateRightButton(true)
            }

            id == R.id.cloud_time_plan_mode_custom -> {
                setPlanModeVisibility(false)
                // Only reveals the time and repeat rows; the plan itself is left unchanged.
                updateRightButton(true)
            }

            id == R.id.cloud_time_plan_start_time_rl -> {
                showTimePicker(true)
            }

            id == R.id.cloud_time_plan_end_time_rl -> {
                showTimePicker(false)
            }

            id == R.id.cloud_time_plan_repeat_mode_rl -> {
                CloudReminderSettingRepeatDateActivity.Launcher.start(
                    this, viewModel.getSelectedPlan()
                        .weekdays
                )
            }

            id == R.id.title_bar_right_tv -> {
                // The screen stays open until the save result LiveData fires.
                viewModel.savePushPlan(viewModel.getSelectedPlan())
            }
        }
    }

    private fun initTitleBar() {
        binding.titleBar.let {
            it.updateLeftImage { finish() }
            it.updateCenterText(getString(R.string.cloud_time_plan_title))
        }
    }

    /**
     * Exactly one of the two selection marks is visible. The start, end and repeat rows show only
     * in custom mode.
     */
    private fun setPlanModeVisibility(isDefaultSelect: Boolean) {
        TPViewUtils.setVisibility(if (isDefaultSelect) View.VISIBLE else View.GONE, binding.allDayPlanSelectedView)
        TPViewUtils.setVisibility(
            if (isDefaultSelect) View.GONE else View.VISIBLE, binding.customPlanSelectedView,
            binding.startTimeLayout, binding.endTimeLayout, binding.repeatLayout
        )
    }

    private fun updateWeekdaysText() {
        TPViewUtils.setText(binding.repeatTv, viewModel.getSelectedPlan().getWeekdaysString(this))
    }

    private fun refreshPlanMode() {
        setPlanModeVisibility(viewModel.getSelectedPlan().isDefault)
    }

    /**
     * This only ever shows the save text. Nothing in this class hides it again, so it stays
     * visible even after edits are undone.
     */
    private fun updateRightButton(forceShow: Boolean = false) {
        if (isPlanChanged() || forceShow) {
            binding.titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(this, R.color.common_text_color_3_5), this)
        }
    }

    private fun refreshPlanViews() {
        TPViewUtils.setText(binding.startTimeTv, viewModel.getSelectedPlan().getStartTimeString(this))
        TPViewUtils.setText(binding.endTimeTv, viewModel.getSelectedPlan().getEndTimeString(this))
        updateWeekdaysText()
        refreshPlanMode()
        updateRightButton()
    }

    private fun isPlanChanged(): Boolean {
        // != calls equals on the plan objects.
        return viewModel.getSelectedPlan() != viewModel.getPlanDraft()
    }

    private fun showTimePicker(isStartTime: Boolean) {
        // Three wheels: AM/PM labels starting at index 0, 24-hour labels preset to the edited
        // end's hour, and minutes preset to its minute. The unit list gives them no unit, hour and
        // minute.
        TimeSelectDialog.TimeSelectBuilder(this).add(TPMultiWheelDialog.AM_PM_LABELS, 0, false, false)
            .add(TPMultiWheelDialog.HOUR_LABELS_24, if (isStartTime) viewModel.getSelectedPlan().getStartHour() else viewModel.getSelectedPlan().getEndHour(), true, true)
            .add(TPMultiWheelDialog.MINUTE_LABELS, if (isStartTime) viewModel.getSelectedPlan().getStartMin() else viewModel.getSelectedPlan().getEndMin(), true, true)
            .setUnit(
                true, arrayListOf("", getString(R.string.common_hour), getString(
                    R.string.common_minute
                ))
            )
            .setCanceledOnTouchOutside(true).setOnConfirmClickListener(
                TimePlanConfirmListener(
                    isStartTime,
                    this
                )
            )
            .build().showFromBottom()
    }

    class TimePlanConfirmListener(
        private val startTime: Boolean,
        private val activity: CloudReminderSettingTimePlanActivity
    ) :
        TPMultiWheelDialog.OnTitleClickListener {
        override fun onConfirmClicked(vararg result: String) {
            // Expects one string per wheel. Index 1 is the hour and index 2 the minute, each
            // parsed with toInt; index 0 from the AM/PM wheel is not read.
            if (result.size < 3) return
            if (startTime) {
                activity.viewModel.getSelectedPlan().setStartHour(result[1].toInt())
                activity.viewModel.getSelectedPlan().setStartMin(result[2].toInt())
            } else {
                activity.viewModel.getSelectedPlan().setEndHour(result[1].toInt())
                activity.viewModel.getSelectedPlan().setEndMin(result[2].toInt())
            }
            // Redraws times, days and mode, and shows the save button if the plan now differs from
            // the draft.
            activity.refreshPlanViews()
        }

        override fun onCancelClicked() {}
    }

    companion object Launcher {
        fun start(activity: Activity, accountDimensionPushBean: CloudAccountDimensionPushBean) {
            val intent = Intent(activity, CloudReminderSettingTimePlanActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("cloud_account_dimension_push_info", accountDimensionPushBean)
            // Request code 1619 identifies this screen's answer. On save, the updated bean comes
            // back under the same extra key with result code 1.
            activity.startActivityForResult(intent, 1619)
        }
    }
}
