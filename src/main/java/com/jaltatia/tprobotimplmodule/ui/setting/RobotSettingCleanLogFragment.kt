/*
 * Shows a robot's cleaning history as a summary header with total area, time and count above a
 * list of log entries, all read from CleanLogViewModel. initData asks the view model to fetch, and
 * three LiveData streams drive the screen. The summary stream rewrites the header text. The detail
 * list refills the adapter and ends pull-to-refresh. A control state switches between the loading,
 * failed, empty and list layouts and decides whether the header may scroll away. Tapping an entry
 * opens a detail screen for a result, a long press opens a popup acting on that entry's log id,
 * and a result flagged for refresh re-fetches the details.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import app.binding.device.CleanLogFragmentBinding
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.color as RobotColors
import com.melsaro.ipc.R.drawable as RobotDrawables
import com.melsaro.ipc.R.id as ViewIds
import androidx.core.content.ContextCompat
import app.robot.CleanLogViewModel

internal class RobotSettingCleanLogFragment : RobotSettingBaseVMFragment<CleanLogViewModel,
        CleanLogFragmentBinding>() {

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    override fun initData() {
        // Also used as the retry action when the failed layout is tapped.
        viewModel.fetchCleanLog()
    }

    override fun initView() {
        titleBar?.also {
            it.updateCenterText(getString(ResourceIds.robot_setting_clean_log_title), true,
                ContextCompat.getColor(it.context, RobotColors.title_bar_text), null)
        }
        binding?.also {
            it.cleanLogRefreshLayout.apply {
                setRefreshHeader(CommonRefreshHeader(context))
                setOnRefreshListener {
                    // The refresh indicator started here is closed in the details observer once a
                    // new list arrives.
                    viewModel.fetchCleanLog(false)
                }
            }
            it.cleanLogLoadFailedLayout.setOnClickListener {
                initData()
            }
            it.cleanLogRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                // Inside apply, a bare adapter would resolve to the RecyclerView's own property,
                // so the label is needed to reach the fragment's field.
                adapter = this@RobotSettingCleanLogFragment.adapter
            }
        }
        // Fills the list from whatever details the view model already holds, e.g. when the view is
        // recreated while the fragment-scoped view model kept its data.
        updateAdapter()
    }

    override fun initVB(inflater: LayoutInflater,
                        container: ViewGroup?): CleanLogFragmentBinding {
        return CleanLogFragmentBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): CleanLogViewModel {
        // Scoped to the fragment rather than its view, so fetched data survives onDestroyView but
        // not the fragment itself.
        return ViewModelProvider(this).get(CleanLogViewModel::class.java)
    }

    private fun openLogDetail(logId: Int) {
        Bundle().also {
            it.putInt("extra_clean_log_id", logId)
            // Stores the color resource id, not a resolved color value.
            it.putInt("extra_status_bar_color", RobotColors.clean_log_detail_status_bar)
            // Started with request code 401 so the result comes back to onActivityResult; if
            // settingActivity is null nothing opens.
            settingActivity?.let { activity ->
                RobotSettingBaseActivity.startFromFragment(activity, this,
                    viewModel.devId, viewModel.channelId, viewModel.mapId,
                    REQUEST_REFRESH_CLEAN_LOG_INTERNAL, it)
            }
        }
    }

    private fun deleteLog(logId: Int) {
        viewModel.startCleanTask(logId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked: any result with code 1 and the refresh extra set to
        // true re-fetches the details.
        if (resultCode == 1 &&
                data?.getBooleanExtra("setting_need_refresh", false) == true) {
            viewModel.fetchCleanLogDetails(false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playViewAnimation(binding?.cleanLogLoadingView, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter field outlives the view, so clearing it lets the discarded RecyclerView
        // release its hold on the adapter.
        binding?.cleanLogRecyclerView?.adapter = null
    }

    override fun startObserve() {
        super.startObserve()

        // Observers tied to viewLifecycleOwner are removed with the view, so a recreated view
        // registers fresh ones without duplicates.
        viewModel.cleanLogLiveData.observe(viewLifecycleOwner) {
            updateSummary()
        }

        binding?.also { binding ->
            viewModel.cleanLogDetailsLiveData.observe(viewLifecycleOwner) {
                updateAdapter()
                // Only finishes when a refresh is running, so detail updates from initial loads or
                // detail-screen results leave the layout alone.
                if (binding.cleanLogRefreshLayout.isRefreshing) {
                    binding.cleanLogRefreshLayout.finishRefresh()
                }
            }

            // 0: fetching, 1: fetch finished, 2: fetch failed
            viewModel.controlStateLiveData.observe(viewLifecycleOwner) {
                // Values other than 0, 1 and 2 change nothing.
                when (it) {
                    0 -> {
                        binding.cleanLogLoadingView.visibility = View.VISIBLE
                        binding.cleanLogLoadFailedLayout.visibility = View.GONE
                        binding.cleanLogRefreshLayout.visibility = View.GONE
                        setScrollEnabled(false)

                        playViewAnimation(binding.cleanLogLoadingView, true)
                    }
                    1 -> {
                        binding.cleanLogLoadingView.visibility = View.GONE
                        binding.cleanLogLoadFailedLayout.visibility = View.GONE

                        // Reads the details value at the moment state 1 arrives, so the empty
                        // layout is correct only if the list was posted before the finished state.
                        if (viewModel.cleanLogDetailsLiveData.value.isNullOrEmpty()) {
                            binding.cleanLogEmptyLayout.visibility = View.VISIBLE
                            binding.cleanLogRefreshLayout.visibility = View.GONE
                            // With no list to scroll, the summary header is pinned so it cannot
                            // collapse over an empty screen.
                            setScrollEnabled(false)
                        } else {
                            binding.cleanLogEmptyLayout.visibility = View.GONE
                            binding.cleanLogRefreshLayout.visibility = View.VISIBLE
                            setScrollEnabled(true)
                        }

                        playViewAnimation(binding.cleanLogLoadingView, false)
                    }
                    2 -> {
                        binding.cleanLogLoadingView.visibility = View.GONE
                        binding.cleanLogLoadFailedLayout.visibility = View.VISIBLE
                        binding.cleanLogRefreshLayout.visibility = View.GONE
                        setScrollEnabled(false)

                        playViewAnimation(binding.cleanLogLoadingView, false)
                    }
                }
            }
        }

    }

    private fun updateAdapter() {
        // A null value becomes an empty list, which makes getItemCount return 0 and hides the
        // footer too; the full rebind replaces every row.
        adapter.cleanLogList = viewModel.cleanLogDetailsLiveData.value ?: arrayListOf()
        adapter.notifyDataSetChanged()
    }

    private fun formatValue(integer: Int?): String {
        // For example null gives the none text, 999999 gives "999999", and 1000000 or more gives
        // the exceed-limit text.
        return if (integer == null) getString(ResourceIds.robot_setting_clean_log_none_summary) else if (integer >= 1000000)
            getString(ResourceIds.robot_setting_clean_log_exceed_limit) else integer.toString()
    }

    private fun updateSummary() {
        binding?.also {
            it.cleanLogTotalAreaTv.text = formatValue(viewModel.cleanLogLiveData.value?.totalArea)
            it.cleanLogTotalTimeTv.text = formatValue(viewModel.cleanLogLiveData.value?.totalTime)
            it.cleanLogTotalCountTv.text = formatValue(viewModel.cleanLogLiveData.value?.totalCleanNum)
        }
    }

    private fun setScrollEnabled(scrollEnabled: Boolean) {
        binding?.let {
            // If the summary layout is not a direct child of an AppBarLayout, the flags cannot be
            // set and the method does nothing.
            val params = (it.cleanLogSummaryLayout.layoutParams as? AppBarLayout.LayoutParams) ?: return
            // SCROLL_FLAG_SCROLL lets the summary collapse as the list scrolls; NO_SCROLL keeps it
            // fixed.
            params.setScrollFlags(if (scrollEnabled)
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL else
                AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL)
            (it.cleanLogSummaryLayout.layoutParams as? AppBarLayout.LayoutParams)?.let { params ->
                it.cleanLogSummaryLayout.layoutParams = params
            }
        }
    }

    private val adapter = CleanLogAdapter()

    private inner class CleanLogAdapter : RecyclerView.Adapter<ViewHolder>() {

        // Replaced as a whole by updateAdapter rather than edited in place.
        var cleanLogList = arrayListOf<RobotCleanLogDetailBean>()

        // Screen position of the last ACTION_DOWN on any row; shared by all rows and read by the
        // long-press popup to anchor itself there.
        var touchRawX = 0f

        var touchRawY = 0f

        override fun getItemViewType(position: Int): Int {
            // The extra last position is the footer; with 3 logs itemCount is 4 and position 3
            // gets VIEW_TYPE_BOTTOM.
            return if (position == itemCount - 1) VIEW_TYPE_BOTTOM else VIEW_TYPE_NORMAL
        }

        override fun getItemCount(): Int {
            // An empty list shows no footer, leaving the empty layout chosen by the control state
            // on its own.
            return if (cleanLogList.isEmpty())
                0
            else cleanLogList.size + 1 //添加最后一项
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The footer position equals cleanLogList.size and has no log, so it is skipped here;
            // its text is set once in onCreateViewHolder.
            if (position < 0 || position >= cleanLogList.size) {
                return
            }
            val cleanLog = cleanLogList[position]
            if (holder is CleanLogViewHolder) {
                // A cleanResult other than 0 or 1 sets no icon, so a recycled holder keeps the
                // icon of the row it showed before.
                if (cleanLog.cleanResult == 1) {
                    holder.leftIcon().setImageResource(RobotDrawables.clean_log_result_finished)
                } else if (cleanLog.cleanResult == 0) {
                    holder.leftIcon().setImageResource(RobotDrawables.clean_log_result_unfinished)
                }
                holder.centerText().text = cleanLog.getCleanStartTimeString()
                holder.centerSubText().text = getString(ResourceIds.robot_setting_clean_log_item_summary,
                    cleanLog.getCleanModeString(), cleanLog.getCleanAreaString(), cleanLog.getCleanTimeString(),
                    cleanLog.getCleanStartModeString()
                )
                holder.itemView.setOnClickListener {
                    openLogDetail(cleanLog.logID)
                }
                // Returning false lets the click and long-click listeners still receive the
                // gesture.
                holder.itemView.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        touchRawX = event.rawX
                        touchRawY = event.rawY
                    }
                    false
                }
                holder.itemView.setOnLongClickListener {
                    // The popup opens at the touch point recorded on ACTION_DOWN, not at the row's
                    // edge.
                    val deletePopupWindow = FingertipPopupWindow(settingActivity,
                        LayoutIds.popup_delete, it, touchRawX.toInt(), touchRawY.toInt())
                    deletePopupWindow.setOnClickListener {
                        deletePopupWindow.dismiss()
                        deleteLog(cleanLog.logID)
                    }
                    true
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder: ViewHolder
            if (viewType == VIEW_TYPE_BOTTOM) {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_clean_log_bottom, parent,
                    false)
                holder = BottomViewHolder(view)
                // Filled once per holder, with maxLogDetailNum read at creation time.
                holder.bottomText().text = getString(ResourceIds.robot_setting_clean_log_bottom_tip,
                    viewModel.maxLogDetailNum)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_clean_log, parent,
                    false)
                holder = CleanLogViewHolder(view)
            }
            return holder
        }

        private inner class CleanLogViewHolder(itemView: View) : ViewHolder(itemView) {

            private val leftIv = itemView.findViewById<ImageView>(ViewIds.clean_log_left_iv)

            private val centerTv = itemView.findViewById<TextView>(ViewIds.clean_log_center_tv)

            private val centerSubTv = itemView.findViewById<TextView>(ViewIds.clean_log_center_sub_tv)

            private val rightIv = itemView.findViewById<ImageView>(ViewIds.clean_log_right_iv)

            fun leftIcon(): ImageView {
                return leftIv
            }

            fun centerText(): TextView {
                return centerTv
            }

            fun centerSubText(): TextView {
                return centerSubTv
            }

        }

        private inner class BottomViewHolder(itemView: View) : ViewHolder(itemView) {

            private val bottomTv = itemView.findViewById<TextView>(ViewIds.clean_log_bottom_tv)

            fun bottomText(): TextView {
                return bottomTv
            }

        }

    }

    companion object {
        /**
         * Passed to startFromFragment when opening a log detail.
         */
        private const val REQUEST_REFRESH_CLEAN_LOG_INTERNAL = 401

        private const val VIEW_TYPE_NORMAL = 0

        private const val VIEW_TYPE_BOTTOM = 1

    }

}
