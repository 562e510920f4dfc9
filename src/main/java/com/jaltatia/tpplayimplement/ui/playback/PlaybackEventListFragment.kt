/*
 * Shows one day's playback events as a grid list backed by PlaybackEventViewModel, and reports
 * what the user sees and taps through a PlaybackEventListener. The create factory sets the
 * listener and calendar directly and puts the event list and start play time into arguments.
 * initData reads those arguments once, loads them into the view model and preselects the item
 * covering the play time. Later lists arrive through loadEvents, and each page of data from the
 * view model is diffed into the adapter. When scrolling settles, the first item with viewType 1 in
 * view is reported; scrollToPosition posts a synthetic idle event so programmatic jumps report the
 * same way.
 */
package com.jaltatia.tpplayimplement.ui.playback

import app.filelist.FileListAdapter
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.UpdateDataInfo
import com.jaltatia.tplibcomm.bean.FileListItemBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.fragment.base.BaseFileListFragment
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.ui.bean.PlaybackEventBean
import com.jaltatia.util.TPTimeUtils
import java.util.Calendar
import com.melsaro.ipc.R.id as ViewIds
import upgradeprogress.UpgradeProgressCallback
import app.playback2.PlaybackEventViewModel

/**
 * 回放事件列表 Fragment
 */
class PlaybackEventListFragment : BaseFileListFragment<PlaybackEventBean, PlaybackEventViewModel>() {
    // 当前显示的日历日期
    var calendar: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
    
    // 用户是否主动滑动过列表
    private var userScrolling: Boolean = false

    // 回调事件接口
    interface PlaybackEventListener : UpgradeProgressCallback {
        /**
         * 当可见事件改变时回调
         * @param visibleEventStartTime 可见的事件开始时间
         * @param visibleEventCount 可见范围内的事件个数
         */
        fun onVisibleEventChanged(visibleEventStartTime: Long, visibleEventCount: Int)
        
        /**
         * 当用户点击了事件项时回调
         * @param eventItem 被点击的事件项
         */
        fun onEventClicked(eventItem: FileListItemBean)
        
        /**
         * 获取事件文本
         * @param timestamp 事件的时间戳
         * @param supportedTypes 支持的检测类型列表
         * @return 事件文本
         */
        fun getEventText(timestamp: Long, supportedTypes: List<IPCAppBaseConstants.DetectionType>): String?
        
        /**
         * 获取图片缩放类型
         * @return 图片缩放类型
         */
        fun getImageScaleType(): ImageView.ScaleType?
    }
    /**
     * Set only by create; every use below goes through a safe call, so with no listener the
     * callbacks are skipped and getEventText yields an empty string.
     */
    private var listener: PlaybackEventListener? = null

    /**
     * The listener doubles as the UpgradeProgressCallback that the base class asks for, since
     * PlaybackEventListener extends it.
     */
    override fun getCallback(): UpgradeProgressCallback? = listener

    // 用户滑动检测
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                // Once set, loadEvents stops jumping back to the top; only updateCalendar clears
                // it.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    // 用户开始拖动
                    userScrolling = true
                }
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // 滑动停止，检测可见项变化
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager
                    layoutManager?.let {
                        val firstVisibleItem = it.findFirstVisibleItemPosition()
                        val lastVisibleItem = it.findLastVisibleItemPosition()

                        // NO_POSITION comes back when nothing is laid out, for example on an empty
                        // list, and then nothing is reported.
                        if (firstVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION) {
                            // Both ends are inclusive: first 4 and last 9 give 6 visible items.
                            val visibleItemCount = lastVisibleItem - firstVisibleItem + 1

                            if (visibleItemCount <= 0) {
                                // Because let is inline, this return leaves onScrollStateChanged
                                // itself.
                                return
                            }

                            // One is added because findFirstHeaderInRange treats its end as
                            // exclusive, so positions 4 through 9 are searched in the example
                            // above.
                            findFirstHeaderInRange(firstVisibleItem, lastVisibleItem + 1)?.let { item ->
                                if (item.viewType == 1 && item.startTime > 0) {
                                    // Only a header with a positive startTime is reported,
                                    // together with the count of all visible positions, headers
                                    // included.
                                    listener?.onVisibleEventChanged(item.startTime, visibleItemCount)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载事件列表
     * 
     * @param eventList 回放事件信息列表
     * @param isForceUpdate 是否强制更新
     */
    fun loadEvents(eventList: List<PlaybackSearchVideoItemInfo>, isForceUpdate: Boolean) {
        // The list is loaded against the current calendar. If the user has not dragged since the
        // last updateCalendar, the list returns to the top, which also triggers a visibility
        // report.
        viewModel.loadEvents(eventList, calendar, isForceUpdate)
        if (!userScrolling) {
            scrollToPosition(0)
        }
    }

    /**
     * 渲染 VM 层提供的数据。
     */
    override fun onPagedDataChanged(info: UpdateDataInfo<PlaybackEventBean>) {
        // EventDiffCallback decides which rows changed and whether a partial payload is enough;
        // updateSectionIndex runs only after the new list is in the adapter.
        adapter?.updateWithDiff(info.dataList, EventDiffCallback())
        updateSectionIndex()
    }

    /**
     * 滚动后补发一次 idle 状态，同步当前可见的事件。
     */
    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        // Without the view, no report is sent. The idle call is posted so that it runs after the
        // scroll has been laid out; a direct call would read the old visible positions.
        val targetView = rootView?.findViewById<RecyclerView>(ViewIds.fileListRecyclerView) ?: return
        targetView.post {
            scrollListener.onScrollStateChanged(targetView, RecyclerView.SCROLL_STATE_IDLE)
        }
    }

    override fun getImageScaleType(): ImageView.ScaleType? {
        return listener?.getImageScaleType()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val recyclerView = rootView?.findViewById<RecyclerView>(ViewIds.fileListRecyclerView)
        recyclerView?.let {
            // 禁用 RecyclerView 的默认动画
            it.itemAnimator = null

            it.addOnScrollListener(scrollListener)
        }
    }

    override fun initVM(): PlaybackEventViewModel {
        return ViewModelProvider(this).get(PlaybackEventViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        TPTimeUtils.setStartTimeInDay(calendar)

        // The formatter uses getEventText with its default list of every detection type.
        val timeFormatter: (Long) -> String = { time ->
            getEventText(time)
        }
        viewModel.timeFormatter = timeFormatter
        
        // 从 arguments 中获取数据
        arguments?.let {
            // The list is read once and then removed by putting null under the same key. A second
            // initData therefore finds null and falls back to an empty list.
            @Suppress("UNCHECKED_CAST")
            val playbackList = it.getParcelableArrayList<PlaybackSearchVideoItemInfo>("ARGUMENTS_DATA_LIST")
                ?: ArrayList()
            // 清空 arguments 中的数据
            it.putParcelableArrayList("ARGUMENTS_DATA_LIST", null)

            viewModel.loadEvents(playbackList, calendar, false)
            
            // 读取 CurrentPlayTime 参数
            val currentPlayTimeSec = it.getLong("ARGUMENTS_CURRENT_PLAY_TIME", -1L)
            // -1 is the default when the key is absent, so any negative value means there is no
            // start time to select.
            if (currentPlayTimeSec >= 0L) {
                // The play time is a second offset from dayStart: 3600 gives dayStart.timeInMillis
                // + 3,600,000 ms.
                val dayStart = TPTimeUtils.ignoreTimeInADay(calendar.timeInMillis)

                // 将秒级起播时间戳转换为毫秒级时间戳
                val targetTime = dayStart.timeInMillis + currentPlayTimeSec * 1000

                // 查找包含该时间戳的事件并选中
                val index = findIndexForTime(targetTime)
                // A negative index means that no event covers the target; then nothing is selected
                // and the view model is left untouched.
                if (index >= 0) {
                    val item = items.getOrNull(index)
                    item?.let { selectedItem ->
                        selectedItem.isSelected = true
                    }
                    
                    // 保存当前选中的 item
                    viewModel.currentItem = item

                    // Recording targetTime here ties the view model's last update to the
                    // preselected start point.
                    viewModel.lastUpdateTime = targetTime
                }
            }
        }
    }

    /**
     * Diff 比较器：比较起止时间、选中状态、封面和支持类型，封面未变化时返回局部刷新的 payload
     */
    class EventDiffCallback : FileListAdapter.DiffCallback<PlaybackEventBean>() {
        /**
         * Rows count as the same only when all five fields match, so a change in selection or
         * cover alone makes a row differ.
         */
        override fun isSameItem(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A position outside either list never matches.
            val oldItem = oldItems.getOrNull(oldItemPosition) ?: return false
            val newItem = newItems.getOrNull(newItemPosition) ?: return false
            return oldItem.startTime == newItem.startTime &&
                    oldItem.endTime == newItem.endTime &&
                    oldItem.isSelected == newItem.isSelected &&
                    oldItem.coverImagePath == newItem.coverImagePath &&
                    oldItem.supportTypes == newItem.supportTypes
        }

        override fun buildPayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldCoverImagePath = oldItems.getOrNull(oldItemPosition)?.coverImagePath
            val newCoverImagePath = newItems.getOrNull(newItemPosition)?.coverImagePath
            // A row whose cover path is unchanged gets rebindPayload for a partial refresh; a
            // changed cover returns null, so no partial payload is used.
            if (oldCoverImagePath == newCoverImagePath) {
                return FileListAdapter.rebindPayload
            }
            return null
        }
    }

    /**
     * The returned lambda forwards the item it is given to onEventClicked.
     */
    override fun getGridSizeProvider(): ((PlaybackEventBean) -> Unit)? = { item ->
        listener?.onEventClicked(item)
    }

    /**
     * 获取事件文本，回调未设置或返回 null 时返回空字符串
     */
    fun getEventText(
        time: Long,
        supportedTypes: List<IPCAppBaseConstants.DetectionType> = IPCAppBaseConstants.DetectionType.values().toList()
    ): String {
        // By default, supportedTypes holds every DetectionType value.
        return listener?.getEventText(time, supportedTypes) ?: ""
    }

    /**
     * 更新日历并重置滚动状态
     */
    fun updateCalendar(date: Calendar) {
        calendar = date
        // Clearing the flag lets the next loadEvents scroll the new day's list back to the top.
        userScrolling = false
    }

    /**
     * 根据时间戳查找事件
     * @param timestampMil 时间戳
     * @return 找到的事件，如果没找到则返回 null
     */
    fun findEventByTime(timestampMil: Long): FileListItemBean? {
        return viewModel.findTimingEventAt(timestampMil)
    }

    /**
     * 获取当前事件
     * @return 当前选中的事件，如果未初始化则返回 null
     */
    fun getCurrentEvent(): PlaybackEventBean? {
        // This guard keeps callers that arrive before initVM from touching an uninitialised
        // viewModel.
        return if (isViewModelInitialized()) {
            viewModel.currentItem
        } else {
            null
        }
    }

    /**
     * 在指定范围内查找第一个 TYPE_ITEM (header)
     * @param start 起始位置
     * @param end 结束位置（不包含）
     * @return 找到的第一个 TYPE_ITEM，如果没找到则返回 null
     */
    private fun findFirstHeaderInRange(start: Int, end: Int): PlaybackEventBean? {
        // start is inclusive and end is exclusive. Returns null for a negative or empty range, or
        // when start is not below items.size or end is above it.
        if (start >= items.size || end > items.size || start < 0 || start >= end) {
            // Example: with 10 items, start 8 and end 11 give null even though positions 8 and 9
            // exist, because end exceeds the size.
            return null
        }

        for (i in start until end) {
            val item = items[i]
            if (item.viewType == 1) {
                return item
            }
        }

        return null
    }

    /**
     * 获取指定时间的事件段
     * @param curTime 当前时间戳
     * @return 事件段数组
     */
    fun getEventSegments(curTime: Long): ArrayList<FloatArray>? {
        return viewModel.getHighlightRatios(curTime)
    }

    companion object {
        /**
         * 创建 PlaybackEventListFragment 实例
         */
        @JvmStatic
        fun create(
            listener: PlaybackEventListener,
            calendar: Calendar,
            eventList: List<PlaybackSearchVideoItemInfo>,
            currentPlayTimeSec: Long
        ): PlaybackEventListFragment {
            // The fields are assigned before the fragment is attached. setStartTimeInDay is called
            // on the caller's Calendar, and that same instance is kept as this.calendar.
            return PlaybackEventListFragment().apply {
                this.listener = listener
                TPTimeUtils.setStartTimeInDay(calendar)
                this.calendar = calendar

                val args = Bundle().apply {
                    // 转换为 ArrayList，因为 putParcelableArrayList 需要 ArrayList
                    val dataList = ArrayList<PlaybackSearchVideoItemInfo>(eventList)
                    putParcelableArrayList("ARGUMENTS_DATA_LIST", dataList)

                    // 传递 CurrentPlayTime（秒级时间戳，可能无效）
                    putLong("ARGUMENTS_CURRENT_PLAY_TIME", currentPlayTimeSec)
                }
                arguments = args
            }
        }
    }

    /**
     * 刷新封面显示
     */
    fun refreshCoverImages() {
        // With no items there are no covers to set or rows to notify.
        if (items.isEmpty()) return
        // 更新所有事件项的封面图片（coverImagePath 字段）
        items.forEach { item ->
            item.coverImagePath = getEventText(item.startTime)
        }
        // 通知 Adapter 更新所有封面显示
        adapter?.let {
            // Every position from 0 to getCount() is notified with coverPayload, after each item's
            // coverImagePath has been set to the event text for its startTime.
            it.notifyItemRangeChanged(0, it.getCount(), FileListAdapter.coverPayload)
        }
    }

    /**
     * 用指定时间的事件文本更新封面显示。
     * @param timeMs 时间戳
     */
    fun showTimeTip(timeMs: Long) {
        // This is skipped when there is no adapter.
        adapter?.notifyCoverChanged(getEventText(timeMs))
    }
}
