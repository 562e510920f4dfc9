/*
 * Shows a list of doorbell ring schedule entries and lets the user edit it; the list and a maximum
 * entry count come in through the fragment arguments. Adding an entry, deleting one, or confirming
 * a new start or end time changes ringScheduleList in place and then passes the whole list to
 * updateRingSchedule and setRingSchedule on the view model. The adapter is given the list again
 * only when the view model's audition-volume value emits 1. Leaving through the title bar or
 * system back puts the current list into the activity result before finishing.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding5.FragmentBatteryDoorbellRingScheduleBinding
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.toast.TimeSelectDialog
import app.track.TrackProxy
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import devicesetting.viewmodel.RingSettingViewModel

class BatteryDoorbellSettingRingScheduleFragment :
    BaseDeviceDetailSettingVMFragment<RingSettingViewModel, FragmentBatteryDoorbellRingScheduleBinding>(false),
    View.OnClickListener {
    companion object {
        /**
         * START_TAG and END_TAG tell showTimePickerDialog which pair of fields on the selected
         * entry it reads and writes.
         */
        private const val START_TAG = 0
        private const val END_TAG = 1
        /**
         * Marks that no row has been chosen yet for the time picker.
         */
        private const val INVALID_VALUE = -1
    }

    private var adapter: RingScheduleAdapter? = null

    /**
     * Working list that every add, delete and time edit changes, and that is returned in the
     * activity result.
     */
    private var ringScheduleList: ArrayList<DoorbellRingScheduleBean> = ArrayList()

    /**
     * Set by a row's start or end click just before the picker opens; both confirm handlers index
     * the list with it, so it must point at a valid row.
     */
    private var selectedPosition = INVALID_VALUE

    /**
     * Stays 0 when the argument is absent, so an empty list already equals the limit and the add
     * button only shows the tip.
     */
    private var maxNum = 0

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBatteryDoorbellRingScheduleBinding {
        return FragmentBatteryDoorbellRingScheduleBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RingSettingViewModel {
        return ViewModelProvider(this).get(RingSettingViewModel::class.java)
    }

    override fun initData() {
        // A missing argument gives an empty list instead of null.
        ringScheduleList =
            arguments?.getParcelableArrayList<DoorbellRingScheduleBean>("ring_schedule_list")
                ?: arrayListOf()
        maxNum = arguments?.getInt("ring_schedule_max_num", 0) ?: 0
        adapter =
            RingScheduleAdapter(
                context ?: BaseApplication.INSTANCE.applicationContext,
                LayoutRes.ring_schedule_item
            )
        adapter?.setData(ringScheduleList)
    }

    override fun needsTitleBar() = false

    override fun initView() {
        initTitleBar()
        initRecyclerView()
        binding?.ringScheduleAddView?.setOnClickListener(this)
    }

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.ring_schedule_page_title))
        titleBar.updateDividerVisibility(View.VISIBLE)
        titleBar.updateLeftImage {
            // The result is set before finishing so the caller receives the edited list.
            setNeedRefreshResult()
            settingActivity.finish()
        }
    }

    private fun initRecyclerView() {
        binding?.ringScheduleRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BatteryDoorbellSettingRingScheduleFragment.adapter
        }
    }

    override fun onBackPressed(): Boolean {
        setNeedRefreshResult()
        settingActivity.finish()
        // Returning true reports the back press as handled here.
        return true
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v) {
            binding?.ringScheduleAddView -> {
                // The limit is checked by equality, so with maxNum 3 and three entries the tip is
                // shown instead of adding.
                if (ringScheduleList.size == maxNum) {
                    showToast(getString(StringRes.ring_schedule_max_num_tip, maxNum))
                } else {
                    // A new entry is created with the bean's default times and appended at the
                    // end.
                    val bean = DoorbellRingScheduleBean()
                    ringScheduleList.add(bean)
                    viewModel.updateRingSchedule(ringScheduleList)
                    viewModel.setRingSchedule(ringScheduleList)
                }
            }

        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getAuditionVolume().observe(viewLifecycleOwner) {
            // Other emitted values leave the rows as they are currently drawn.
            if (it == 1) {
                adapter?.setData(ringScheduleList)
            }
        }
    }

    override fun setNeedRefreshResult() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelableArrayList("ring_schedule_list", ringScheduleList)
        intent.putExtra("ring_schedule_list_bundle", bundle)
        // Uses result code 1 and nests the list in a bundle stored under
        // "ring_schedule_list_bundle".
        settingActivity.setResult(1, intent)
    }

    /**
     * Inner class so that rows can reach the fragment's list, view model, selectedPosition and
     * picker.
     */
    inner class RingScheduleAdapter(context: Context, layoutId: Int) :
        BaseRecyclerAdapter<DoorbellRingScheduleBean>(context, layoutId) {
        /**
         * Raw screen coordinates of the most recent ACTION_DOWN on any row; the delete popup is
         * placed there.
         */
        private var touchRawX = 0f
        private var touchRawY = 0f

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            holder.run {
                val itemBean = items[position]
                val scheduleTitle = getView<TextView>(IdRes.ring_schedule_item_title)
                val startText = getView<TextView>(IdRes.ring_schedule_start_time_tv)
                val endText = getView<TextView>(IdRes.ring_schedule_end_time_tv)
                val startLayout = getView<RelativeLayout>(IdRes.ring_schedule_start_time_layout)
                val endLayout = getView<RelativeLayout>(IdRes.ring_schedule_end_time_layout)
                val scheduleLayout = getView<LinearLayout>(IdRes.ring_schedule_layout)
                // Row titles count from 1, so position 0 is shown as entry 1.
                scheduleTitle.text = getString(StringRes.ring_schedule_index_title, position + 1)
                startText.text = viewModel.formatScheduleStart(itemBean)
                endText.text = viewModel.formatScheduleEnd(itemBean)
                startLayout.setOnClickListener {
                    selectedPosition = position
                    showTimePickerDialog(START_TAG)
                }
                endLayout.setOnClickListener {
                    selectedPosition = position
                    showTimePickerDialog(END_TAG)
                }
                // The whole row and both time areas get the touch-tracking and long-press
                // listeners.
                bindClickListeners(position, scheduleLayout, startLayout, endLayout)
            }
        }

        private fun showPopupWindow(v: View, position: Int) {
            val contentView =
                LayoutInflater.from(context)
                    .inflate(LayoutRes.delete_popup_window, if (v is ViewGroup) v else null, false)
            val popupWindow =
                FingertipPopupWindow(settingActivity, contentView, v, touchRawX.toInt(), touchRawY.toInt())
            contentView.setOnClickListener {
                popupWindow.dismiss()
                // Removes by the row's current position in the list, found on long-press, then
                // sends the shortened list the same way as an add.
                ringScheduleList.removeAt(position)
                viewModel.updateRingSchedule(ringScheduleList)
                viewModel.setRingSchedule(ringScheduleList)
            }
        }

        private fun bindClickListeners(position: Int, vararg views: View) {
            // The bean bound to this row is kept so a later long press can find the entry by
            // identity.
            val boundBean = items[position]
            views.forEach {
                it.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        touchRawX = event.rawX
                        touchRawY = event.rawY
                    }
                    // Returning false leaves the touch unconsumed, so click and long-click
                    // handling still run.
                    false
                }
                it.setOnLongClickListener { v ->
                    val currentIndex = ringScheduleList.indexOfFirst { bean -> bean === boundBean }
                    // No popup appears when only one row is shown, so the last entry can't be
                    // deleted this way.
                    if (itemCount != 1 && currentIndex >= 0) {
                        showPopupWindow(v, currentIndex)
                    }
                    // Consumes the long press so the view's normal click does not fire after it.
                    true
                }
            }
        }
    }

    /**
     * Opens a bottom dialog with hour and minute wheels preset to the selected entry's start or
     * end time, plus a seconds wheel set to 0. Confirming writes the chosen values back to the
     * entry and sends the list.
     */
    private fun showTimePickerDialog(tag: Int) {
        val builder = TimeSelectDialog.TimeSelectBuilder(context)
        when (tag) {
            START_TAG -> {
                builder.add(
                    TPMultiWheelDialog.HOUR_LABELS_24,
                    ringScheduleList[selectedPosition].startHour,
                    true,
                    true
                )
                    .add(
                        TPMultiWheelDialog.MINUTE_LABELS,
                        ringScheduleList[selectedPosition].startMin,
                        true,
                        true
                    ).add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
                    .setDialogTitleText(getString(StringRes.ring_schedule_start_time_title))
                    .setOnConfirmClickListener(object : TPMultiWheelDialog.OnTitleClickListener {
                        // Cancelling leaves the entry unchanged.
                        override fun onCancelClicked() {

                        }

                        override fun onConfirmClicked(vararg labels: String) {
                            // labels[0] is the hour and labels[1] the minute; for example, labels
                            // "07" and "30" become 7 and 30.
                            ringScheduleList[selectedPosition].startHour = labels[0].toInt()
                            ringScheduleList[selectedPosition].startMin = labels[1].toInt()
                            viewModel.updateRingSchedule(ringScheduleList)
                            viewModel.setRingSchedule(ringScheduleList)
                        }

                    })
            }
            END_TAG -> {
                builder.add(
                    TPMultiWheelDialog.HOUR_LABELS_24,
                    ringScheduleList[selectedPosition].endHour,
                    true,
                    true
                )
                    .add(
                        TPMultiWheelDialog.MINUTE_LABELS,
                        ringScheduleList[selectedPosition].endMin,
                        true,
                        true
                    ).add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
                    .setDialogTitleText(getString(StringRes.ring_schedule_end_time_title))
                    .setOnConfirmClickListener(object : TPMultiWheelDialog.OnTitleClickListener {
                        // Cancelling leaves the entry unchanged.
                        override fun onCancelClicked() {

                        }

                        override fun onConfirmClicked(vararg labels: String) {
                            // Same parsing as for the start time, applied to endHour and endMin.
                            ringScheduleList[selectedPosition].endHour = labels[0].toInt()
                            ringScheduleList[selectedPosition].endMin = labels[1].toInt()
                            viewModel.updateRingSchedule(ringScheduleList)
                            viewModel.setRingSchedule(ringScheduleList)
                        }

                    })
            }
        }
        // Both branches only configure the builder; the dialog is built and shown here for either
        // tag.
        val dialog = builder.build()
        dialog.showFromBottom()
    }
}
