/*
 * Lets the user pick one weekday for a scheduled reboot. The list adapter keeps the view model's
 * selectedDays array as its selection flags, so a tap writes straight into that array. Save reads
 * the first flagged day into rebootInfo.day and calls saveRebootSettings. When rebootNowLiveData
 * reports true, the activity gets result code 1 and finishes. Cancel finishes without a result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.binding5.RepeatDateBinding
import devicesetting.viewmodel.RebootViewModel

class SettingRebootDateFragment : BaseDeviceDetailSettingVMFragment<RebootViewModel, RepeatDateBinding>(false) {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RepeatDateBinding {
        return RepeatDateBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RebootViewModel {
        return ViewModelProvider(this)[RebootViewModel::class.java]
    }

    /**
     * Stays null until initView runs, and also stays null if no activity is attached; taps then do
     * nothing, and save skips setting the day.
     */
    var adapter: DayOfWeekAdapter? = null

    override fun initData() {
        viewModel.loadWeekdays()
    }

    override fun initView() {
        initTitleBar()
        activity?.let { activity ->
            adapter = DayOfWeekAdapter(activity, viewModel.weekdayNames, viewModel.selectedDays)
        }
        binding?.listView?.apply {
            setAdapter(this@SettingRebootDateFragment.adapter)
            setOnItemClickListener { parent, view, position, id ->
                onDaySelected(parent, view, position, id)
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.rebootNowLiveData.observe(viewLifecycleOwner) { isSucceed ->
            onRebootSucceed(isSucceed)
        }
    }

    fun onBackClicked(view: View) {
        settingActivity.finish()
    }

    fun onSaveClicked(view: View) {
        // Without an adapter the day keeps its earlier value, but the save still goes ahead.
        adapter?.let { viewModel.rebootInfo.day = viewModel.firstSelectedDay(it.selectedFlags) }
        viewModel.saveRebootSettings()
    }

    private fun onDaySelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        adapter?.let {
            val selectedFlags = it.selectedFlags
            // Clearing every flag before setting one keeps the choice to a single day: with seven
            // days, a tap on position 2 leaves 0,0,1,0,0,0,0.
            for (index in selectedFlags.indices) {
                selectedFlags[index] = 0
            }
            selectedFlags[position] = 1
            // Redraws the rows so only the tapped row shows its selected icon.
            it.notifyDataSetChanged()
        }
    }

    private fun onRebootSucceed(isSucceed: Boolean) {
        if (isSucceed) {
            // Result code 1 with an empty Intent tells the calling activity that the save
            // succeeded.
            settingActivity.setResult(1, Intent())
            settingActivity.finish()
        }
    }

    private fun initTitleBar(){
        titleBar.updateCenterText(getString(StringRes.reboot_date))
        titleBar.updateLeftText(
            getString(StringRes.common_cancel),
            ContextCompat.getColor(requireContext(), ColorRes.title_bar_left_text)
        ) {
            onBackClicked(it)
        }
        titleBar.updateRightText(
            getString(StringRes.common_save),
            ContextCompat.getColor(requireContext(), ColorRes.title_bar_right_text)
        ) {
            onSaveClicked(it)
        }
    }
    /**
     * List adapter for weekday rows. selectedFlags is the same array object passed in, not a copy,
     * so changes through either reference show up in both.
     */
    class DayOfWeekAdapter(context: Context, private val dates: List<String>, intDates: IntArray) : BaseAdapter() {
        val selectedFlags: IntArray
        private val inflater: LayoutInflater
        override fun getCount(): Int {
            return dates.size
        }

        /**
         * Rows are found by position only, so the item and its id carry nothing.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(id: Int): Long {
            return 0
        }

        override fun getView(position: Int, v: View?, parent: ViewGroup?): View? {
            var view = v
            // reuse the holder only when the recycled view carries one
            var viewHolder = view?.tag as? DayOfWeekViewHolder
            // With no holder on the recycled view, a new row is inflated and given a new holder.
            if (viewHolder == null) {
                view = inflater.inflate(LayoutRes.adapter_day_of_week_item, parent, false)
                viewHolder = view?.let { DayOfWeekViewHolder(it) }
            }
            view?.setTag(viewHolder)
            // The text is guarded against a short dates list, but selectedFlags[position] is not,
            // so the flags array must be at least as long as dates.
            if (dates.size > position) {
                viewHolder?.dayTextView?.text = dates[position]
            }
            viewHolder?.selectedIcon?.visibility = if (selectedFlags[position] == 1) View.VISIBLE else View.GONE
            // The last row hides its divider; all other rows show one.
            viewHolder?.dividerView?.visibility = if (position == count - 1) View.GONE else View.VISIBLE
            return view
        }

        init {
            selectedFlags = intDates
            inflater = LayoutInflater.from(context)
        }
    }

    /**
     * Holds the three row views so findViewById runs once per inflated row; it is kept only as the
     * view tag.
     */
    class DayOfWeekViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val dayTextView: TextView
        val selectedIcon: ImageView
        val dividerView: View

        init {
            dayTextView = v.findViewById(IdRes.day_of_week_tv)
            selectedIcon = v.findViewById(IdRes.day_of_week_selected_iv)
            dividerView = v.findViewById(IdRes.item_divider_view)
        }
    }
}
