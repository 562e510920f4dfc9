/*
 * Shows the device's audio alarm clocks in a list, with an empty-state panel and add controls
 * capped at four entries. The view model owns the list: initData sorts and loads it, and the load,
 * delete and revert LiveData streams observed in startObserve drive the UI refreshes. Adding or
 * tapping an item opens DeviceSettingModifyActivity with request code 44 and a bundle holding the
 * whole list and a position, and a result code of 1 on return re-sorts and redraws. Switch toggles
 * go to the view model by position, and extraItem remembers the requested state so a reverted item
 * can be flipped back.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import databinding.SettingVoiceAlarmBinding
import weather.city.VoiceAlarmAdapter
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R
import app.track.TrackProxy
import devicesetting.viewmodel.AudioAlarmClockViewModel

/**
 * 设置/语音提醒闹钟
 */
class SettingVoiceAlarmFragment : BaseDeviceDetailSettingVMFragment<AudioAlarmClockViewModel, SettingVoiceAlarmBinding>(false),
    View.OnClickListener, VoiceAlarmAdapter.OnItemListener {

    /**
     * Created in setupRecyclerView; stays null if the fragment had no activity at that point, so
     * every use goes through a null-safe call.
     */
    private var adapter: VoiceAlarmAdapter? = null
    /**
     * Last switch state the user asked for in onItemSwitchChanged; onRevertPositionChanged sets
     * the item to its opposite.
     */
    private var extraItem: Boolean = false

    private fun onTitleLeftClick(view: View) {
        settingActivity?.finish()
    }

    /**
     * Example: the user turns item 2 on, so extraItem is true; if the view model then emits 2,
     * that switch is set back to off. Positions outside 0 until itemCount are ignored, which
     * covers stale positions after the list shrank.
     */
    private fun onRevertPositionChanged(position: Int) {
        adapter?.apply {
            if (position in 0 until itemCount) {
                setItemSwitch(position, !extraItem)
            }
        }
    }

    /**
     * A failed delete leaves the list and controls unchanged.
     */
    private fun onDeleteSuccess(success: Boolean) {
        if (success) {
            refreshAlarmList()
            updateAddButtonState()
        }
    }

    /**
     * On success the empty state and add limit are recomputed before the adapter gets the fresh
     * list; a failed load changes nothing.
     */
    private fun onLoadSuccess(success: Boolean) {
        if (success) {
            updateEmptyState()
            updateAddButtonState()
            adapter?.apply {
                setData(viewModel.getAudioClockList())
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Passes false to loadPlans, unlike the true used for the first load in initData.
     */
    override fun refreshData() {
        viewModel.loadPlans(false)
    }

    private fun setupRecyclerView() {
        val context = activity ?: return

        adapter = VoiceAlarmAdapter(
            context,
            LayoutRes.voice_alarm_list_item,
            this,
            viewModel.getAudioClockList()
        )

        binding?.alarmRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified with the fragment because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@SettingVoiceAlarmFragment.adapter

            addItemDecoration(TPDividerItemDecoration(context, 1,
                ContextCompat.getDrawable(this.context, R.drawable.list_divider)).apply {
                // Dividers go between rows only, not under the last one.
                setLastItemDividerVisible(false)
            })
        }
    }

    private fun initTitleBar() {
        titleBar?.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage { onTitleLeftClick(it) }
        }
    }
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingVoiceAlarmBinding {
        return SettingVoiceAlarmBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): AudioAlarmClockViewModel {
        return ViewModelProvider(this).get(AudioAlarmClockViewModel::class.java)
    }

    /**
     * Position -1 means a new alarm; otherwise it is the index of the alarm to edit. The bundle
     * keys match those SettingWeatherAlarmTimeFragment reads in initData, and 44 is the request
     * code onActivityResult checks.
     */
    private fun startAlarmTimeEdit(position: Int) {
        val bundle = Bundle().apply {
            putParcelableArrayList("setting_alarm_time_list", viewModel.getAudioClockList())
            putInt("setting_alarm_time_position", position)
            putInt("setting_alarm_type", 1)
        }
        settingActivity?.let {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                it, this, deviceForSetting.deviceID, channelId, listType,
                44, bundle
            )
            it.overridePendingTransition(AnimResources.open_enter, AnimResources.stay)
        }
    }

    /**
     * Example: an empty list gives the empty background, hides alarmListLayout and shows
     * emptyLayout; one or more alarms does the reverse.
     */
    private fun updateEmptyState() {
        val hasAlarms = viewModel.getAudioClockList().size > 0

        binding?.contentLayout?.let {
            it.background = ContextCompat.getDrawable(
                it.context,
                if (hasAlarms) R.color.alarm_list_background else ColorRes.empty_list_background
            )
        }

        TPViewUtils.setVisibility(if (hasAlarms) View.VISIBLE else View.GONE, binding?.alarmListLayout)
        TPViewUtils.setVisibility(if (hasAlarms) View.GONE else View.VISIBLE, binding?.emptyLayout)
    }

    /**
     * Sorting before setData keeps the adapter's order the same as the view model list that
     * positions from item clicks, switches and deletes are passed to.
     */
    private fun refreshAlarmList() {
        viewModel.sortPlans()
        adapter?.apply {
            setData(viewModel.getAudioClockList())
            notifyDataSetChanged()
        }
        updateEmptyState()
    }

    override fun onItemSwitchChanged(position: Int, isChecked: Boolean) {
        extraItem = isChecked
        viewModel.updatePlan(position)
    }

    /**
     * Example: with 3 alarms the hint is hidden and the add button enabled; at 4 or more the hint
     * shows and the add button is disabled.
     */
    private fun updateAddButtonState() {
        TPViewUtils.setVisibility(
            if (viewModel.getAudioClockList().size >= 4) View.VISIBLE else View.GONE,
            binding?.maxCountHint
        )
        TPViewUtils.setEnabled(viewModel.getAudioClockList().size < 4, binding?.addAlarmButton)
    }


    /**
     * settingActivity is set here because the title bar, editor launch and result handling all go
     * through it.
     */
    override fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        viewModel.apply {
            sortPlans()
            loadPlans(true)
        }
    }

    /**
     * updateEmptyState and updateAddButtonState run before the adapter exists; both read only the
     * view model list.
     */
    override fun initView() {
        initTitleBar()
        updateEmptyState()
        updateAddButtonState()
        TPViewUtils.setOnClickListenerTo(this, binding?.addAlarmButton, binding?.addAlarmEntry)
        setupRecyclerView()
    }

    /**
     * The time fragment sets result code 1 only after a successful save; cancel or back returns
     * without it, so nothing is refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // 44 is the request code used by startAlarmTimeEdit
            requestCode == 44
                    && resultCode == 1 -> {
                refreshAlarmList()
                updateAddButtonState()
            }
        }
    }

    override fun onClick(view: View?) {
        // The click is tracked before dispatch, also for views with no matching id.
        TrackProxy.trackClick(view)

        // Both add controls open the editor with position -1.
        view?.let {
            when (it.id) {
                IdRes.add_alarm_button -> {
                    startAlarmTimeEdit(-1)
                }

                IdRes.add_alarm_entry -> {
                    startAlarmTimeEdit(-1)
                }
            }
        }
    }

    override fun onItemClicked(position: Int) {
        startAlarmTimeEdit(position)
    }

    override fun onItemDeleted(position: Int) {
        viewModel.deletePlan(position)
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and no
     * update reaches a released binding.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.apply {
            getRevertPosition().observe(viewLifecycleOwner) { onRevertPositionChanged(it) }
            isDeleteSuccess().observe(viewLifecycleOwner) { onDeleteSuccess(it) }
            getLoadSuccess().observe(viewLifecycleOwner) { onLoadSuccess(it) }
        }
    }
}
