/*
 * Shows a dialog that lists the seven weekdays with a check mark each, starting from a packed day
 * bitmask. initData converts that mask from device bit order to local order and unpacks it into
 * selectedFlags and dayNames. The adapter is built on the same array, so taps change selectedFlags
 * directly. getSelectedDays packs the flags and converts them back to device order. Cancel and
 * confirm are only forwarded to the listener, which is expected to read getSelectedDays.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.view.TitleBar
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

/**
 * selectedDays is the packed mask in device bit order, and in this class it is read only by
 * initData.
 */
class SettingDeviceLensMaskScheduleRepeatDaysDialog(private var selectedDays: Int) : CustomLayoutDialog(), View.OnClickListener {

    private var listener: RepeatDaysListener? = null
    private var dayRecyclerView: RecyclerView? = null
    private var repeatDaysAdapter: RepeatDaysAdapter? = null
    /**
     * Holds one 0/1 flag per day, with index 0 for the first entry of dayNameResIds and index 6
     * for the last. The adapter keeps this same array instance.
     */
    private var selectedFlags = IntArray(7)
    private val dayNames = ArrayList<String>()
    private val dayNameResIds = intArrayOf(StringRes.monday, StringRes.tuesday, StringRes.wednesday, StringRes.thursday, StringRes.friday, StringRes.saturday, StringRes.sunday)

    fun setListener(listener: RepeatDaysListener) {
        this.listener = listener
    }

    // Converts the local day bits back to the device layout: bit 6 moves to bit 0, bits 0..5 move up by one.
    fun roleLocalData(data: Int): Int {
        // Example: local 65 (indexes 0 and 6) gives ((65 and 63) shl 1) = 2 plus (65 shr 6) = 1,
        // which is 3.
        return ((data and 63) shl 1) + (data and 127 shr 6)
    }

    // Converts the device day bits to the local layout: bit 0 moves to bit 6, bits 1..6 move down by one.
    fun roleRemoteData(data: Int): Int {
        // Example: device 3 gives ((3 and 126) shr 1) = 1 plus ((3 and 1) shl 6) = 64, which is
        // 65, undoing roleLocalData.
        return ((data and 126) shr 1) + ((data and 1) shl 6)
    }

    fun packDays(days: IntArray): Int {
        var result = 0
        for (i in 0..6) {
            // Expects seven entries of 0 or 1. For example, [1,0,0,0,0,0,1] packs to 1 or 64 = 65,
            // and the final mask keeps only seven bits.
            result = result or (days[i] shl i)
        }
        return result and 127
    }

    fun setupDayFlags(days: Int) {
        (0..6).forEach { i ->
            selectedFlags[i] = days shr i and 1
            // Names are appended rather than set, so the list must be cleared first, which
            // initData does.
            dayNames.add(resources.getString(dayNameResIds[i]))
        }
    }

    fun initData() {
        // Clearing first keeps a re-created view from listing each day twice.
        dayNames.clear()
        setupDayFlags(roleRemoteData(selectedDays))
    }

    override fun intLayoutId(): Int {
        return LayoutRes.dialog_repeat_days_selector
    }

    override fun onClick(view: View?) {
        TrackProxy.trackClick(view)
        when (view?.id) {
            // Neither branch dismisses the dialog here, so closing it is left to the listener.
            IdRes.title_bar_left_tv -> listener?.onCancelClicked()
            IdRes.title_bar_right_tv -> listener?.onConfirmClicked()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Data must be set up before the views, because the adapter is built from dayNames and
        // selectedFlags.
        initData()
        initViews(view)
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    fun getSelectedDays(): Int {
        // Returns 0 if the view, and so the adapter, has not been created yet. Example: local
        // flags for indexes 0 and 6 pack to 65, which converts to 3.
        return repeatDaysAdapter?.getSelectedDates()?.let {
            roleLocalData(packDays(it))
        } ?: 0
    }

    fun initRecyclerView(view: View?) {
        val layoutManager = LinearLayoutManager(context)
        dayRecyclerView = view?.findViewById(IdRes.repeat_days_selector_recyclerview)
        repeatDaysAdapter = RepeatDaysAdapter(dayNames, selectedFlags)
        dayRecyclerView?.layoutManager = layoutManager
        dayRecyclerView?.adapter = repeatDaysAdapter
        dayRecyclerView?.itemAnimator?.changeDuration = 0L
    }

    fun initTitleBar(view: View?) {
        view?.findViewById<TitleBar>(IdRes.repeat_days_selector_titlebar)?.apply {
            updateLeftText(getString(StringRes.common_cancel), this@SettingDeviceLensMaskScheduleRepeatDaysDialog)
            updateLeftImage(0, null)
            updateCenterText(getString(StringRes.repeat_days))
            updateRightText(getString(StringRes.common_confirm), ContextCompat.getColor(requireContext(), ColorRes.confirm_text), this@SettingDeviceLensMaskScheduleRepeatDaysDialog)
        }
    }

    fun initViews(view: View?) {
        initTitleBar(view)
        initRecyclerView(view)
    }

    interface RepeatDaysListener {
        fun onConfirmClicked()
        fun onCancelClicked()
    }

    companion object {
        /**
         * Entry i equals 1 shl i, the same positions that packDays and setupDayFlags use.
         */
        val WEEK_DAY_BITS = intArrayOf(1, 2, 4, 8, 16, 32, 64)
    }

    inner class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayText: TextView = view.findViewById(IdRes.day_of_week_tv)
        val selectedIcon: ImageView = view.findViewById(IdRes.day_of_week_selected_iv)
        val dividerView: View = view.findViewById(IdRes.item_divider_view)
        val layoutView: View = view.findViewById(IdRes.day_of_week_layout)
    }

    inner class RepeatDaysAdapter(private val dayNames: List<String>, private var selectedDates: IntArray) : RecyclerView.Adapter<DayViewHolder>() {

        fun getSelectedDates(): IntArray {
            return selectedDates
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.listitem_day_of_week, parent, false)
            return DayViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return dayNames.size
        }

        override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
            holder.dayText.text = dayNames[position]
            if (selectedDates[position] == 1) {
                holder.selectedIcon.visibility = View.VISIBLE
            } else {
                holder.selectedIcon.visibility = View.GONE
            }
            // The divider is hidden under the last row only.
            holder.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            holder.layoutView.setOnClickListener {
                // The position is captured at bind time, and each toggle rebinds every row through
                // notifyDataSetChanged.
                toggleDay(position)
            }
        }

        // The last selected day cannot be deselected.
        private fun toggleDay(index: Int) {
            // With zero or one day selected, a tap always selects. For example, if only index 0 is
            // on, tapping it keeps it on, and tapping index 1 adds that day.
            if (countSelected(selectedDates) <= 1) {
                selectedDates[index] = 1
            } else if (selectedDates[index] == 1) {
                selectedDates[index] = 0
            } else if (selectedDates[index] == 0) {
                selectedDates[index] = 1
            }
            this.selectedDates = selectedDates
            notifyDataSetChanged()
        }

        /**
         * Assumes at least seven entries, because indexes 0..6 are read unchecked.
         */
        fun countSelected(intDates: IntArray): Int {
            var count = 0
            for (i in 0..6) {
                if (intDates[i] == 1) {
                    count++
                }
            }
            return count
        }
    }
}
