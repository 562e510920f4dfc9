package com.jaltatia.tplibcomm.ui.fragment.base

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.FileListItemBean
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisBar
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import databinding.FragmentFileListBinding
import app.filelist.FileListAdapter
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenIds
import com.melsaro.ipc.R.integer as IntegerIds
import com.melsaro.ipc.R.layout as LayoutIds
import app.ids.ResourceIdTable
import com.melsaro.ipc.R.id as ViewIds
import upgradeprogress.UpgradeProgressCallback
import app.base.viewmodel.BaseFileListViewModel
import app.base.viewmodel.UpdateDataInfo

abstract class BaseFileListFragment<K : FileListItemBean, T : BaseFileListViewModel<K>> :
    BaseVMFragment<T, FragmentFileListBinding>() {

    companion object {
        val TAG: String = BaseFileListFragment::class.java.simpleName
    }

    var rootView: View? = null
        private set

    /**
     * Items of the viewModel, or an empty list while the viewModel is not initialized yet.
     */
    val items: ArrayList<K>
        get() = if (isViewModelInitialized()) viewModel.items else ArrayList()

    open fun getGridSizeProvider(): ((K) -> Unit)? = null
    open fun getImageScaleType(): ImageView.ScaleType? = null

    /**
     * Whether the content is ready to use
     */
    open fun isContentReady(): Boolean = isViewModelInitialized()

    /**
     * Callback notified of touches on the sectionAxisBar and of its section updates
     */
    open fun getCallback(): UpgradeProgressCallback? = null

    /**
     * Fraction of the day elapsed since the start-of-day time from ignoreTimeInADay; 18:00 gives
     * 64800000 / 86400000 = 0.75.
     */
    fun timeOfDayFraction(time: Long): Float {
        val startOfDayMillis = TPTimeUtils.ignoreTimeInADay(time).timeInMillis
        // milliseconds per day
        return (time - startOfDayMillis) / 86400000f
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentFileListBinding {
        return FragmentFileListBinding.inflate(inflater, container, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so the empty view can size its top padding against the root height.
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onMyResume() {
        super.onMyResume()
        // Posted to the list rather than run inline; an item no longer in items gives index -1 and
        // is skipped.
        viewModel.currentItem?.let { item ->
            val index = items.indexOf(item)
            if (index >= 0) {
                binding?.fileRecyclerView?.post {
                    scrollToPositionWithOffset(index)
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.dataState.observe(viewLifecycleOwner) { updateInfo ->
            onPagedDataChanged(updateInfo)
        }
    }

    abstract fun onPagedDataChanged(updateInfo: UpdateDataInfo<K>)

    override fun initView(bundle: Bundle?) {
        setupRecyclerView()
        setupSectionAxisBar()
    }

    fun scrollToPositionWithOffset(position: Int, offset: Int = 0) {
        // Item indices pass through getAdapterPosition before reaching the layout manager; with no
        // adapter or no mapped position, nothing scrolls.
        val adapterPos = adapter?.let { position + it.headerCount } ?: return
        (binding?.fileRecyclerView?.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(adapterPos, offset)
    }

    /**
     * Scrolls to the specified item position.
     */
    open fun scrollToPosition(position: Int) {
        adapter?.let { binding?.fileRecyclerView?.scrollToPosition(position + it.headerCount) }
    }

    var adapter: FileListAdapter<K>? = null
        private set

    fun setupRecyclerView() {
        val recyclerView = binding?.fileRecyclerView ?: return

        // Runs from initView, after viewModel is assigned, so items here is viewModel.items and
        // not the empty fallback.
        FileListAdapter(getGridSizeProvider(), getImageScaleType()).also { adapter ->
            adapter.setData(items)
            this.adapter = adapter

            adapter.setEmptyViewProducer(EmptyViewProducer(recyclerView, this))
            adapter.setOverrideSizeProvider(GridItemSizeProvider(recyclerView))

            recyclerView.adapter = adapter

            // GridItemSizeProvider reads the same resource, so span count and thumbnail width stay
            // consistent.
            val spanCount = recyclerView.resources.getInteger(IntegerIds.gc_file_num_per_row)

            recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
                spanSizeLookup = GridSpanSizeLookup(this)
            }

            // Add item decoration for spacing between grid items
            recyclerView.addItemDecoration(GridSpacingDecoration(recyclerView))
        }
    }

    /**
     * Items of view type 1 take one span, all other view types take a whole row.
     */
    inner class GridSpanSizeLookup(val layoutManager: GridLayoutManager) :
        GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (adapter?.getItemViewType(position) == 1) 1
            else layoutManager.spanCount
        }
    }

    /**
     * Sets the [FileListAdapter] emptyViewProducer to display an empty view if no items are available.
     */
    private class EmptyViewProducer(
        private val recyclerView: RecyclerView,
        private val fragment: BaseFileListFragment<*, *>
    ) : ViewProducer {

        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            // Create the empty view
            val emptyView =
                LayoutInflater.from(parent.context).inflate(LayoutIds.gc_setting_common_empty_view_blank, parent, false)
            emptyView.layoutParams = RecyclerView.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            // Position the empty view based on the root view height
            recyclerView.post {
                // Posted because emptyView.height is zero until it has been laid out.
                positionEmptyView(fragment, emptyView)
            }
            return ViewProducer.DefaultEmptyViewHolder(emptyView)
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder?) {
            val text: TextView? = holder?.itemView?.findViewById(ViewIds.tv_empty_view)
            text?.text = fragment.getString(com.melsaro.ipc.R.string.alert_message_list_no_alerts)
            text?.let { TPViewUtils.setTextColor(it, androidx.core.content.ContextCompat.getColor(fragment.requireContext(), ColorRes.app_theme_main_3_0)) }
        }

        companion object {
            private fun positionEmptyView(fragment: BaseFileListFragment<*, *>, emptyView: View) {
                // Top padding is 38% of root height minus half the empty view height: root 1000
                // px, view 200 px gives 280 px. No rootView, no padding.
                fragment.rootView?.let { root ->
                    // Adjust top padding based on the parent layout height
                    emptyView.setPadding(
                        0, (root.height * .38 - emptyView.height / 2).toInt(), 0, 0
                    )
                }
            }
        }
    }

    /**
     * File thumbnails will be loaded at a consistent aspect ratio
     */
    private class GridItemSizeProvider(
        private val recyclerView: RecyclerView
    ) : (Context) -> Pair<Int, Int>? {
        override fun invoke(context: Context): Pair<Int, Int>? {
            val screenSize = TPScreenUtils.getScreenSize(context)
            if (screenSize.isEmpty()) return null

            val itemPadding = TPScreenUtils.dp2px(
                55, context
            )
            val numColumns = recyclerView.resources.getInteger(IntegerIds.gc_file_num_per_row)

            // Height is the item width scaled to a 16:9 aspect ratio.
            val size = (screenSize[0] - itemPadding) / numColumns
            // E.g. 1080 px screen, 55 dp = 165 px at density 3, three columns: (1080 - 165) / 3 =
            // 305 wide, 305 * 0.5625 = 171 high.
            return size to (size * 0.5625f).toInt()
        }
    }

    /**
     * Applies uniform spacing to grid items in the RecyclerView.
     */
    private class GridSpacingDecoration(private val recyclerView: RecyclerView) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Half the divider on every side, so neighbours end up a full album_divide apart and
            // outer edges get half.
            val padding = recyclerView.resources.getDimensionPixelOffset(DimenIds.album_divide) / 2
            outRect.set(padding, padding, padding, padding)
        }
    }

    fun setSectionBarState(enable: Boolean) {
        binding?.sectionAxisBar?.apply {
            updateVisibility(enable)
            isClickable = enable
        }
    }

    fun setSectionBarShown(isShown: Boolean) {
        val visibility = if (isShown) View.VISIBLE else View.GONE
        binding?.sectionAxisBar?.apply {
            TPViewUtils.setVisibility(visibility, this)
            // A hidden bar gives 16 dp on both sides; a shown bar gives 8 dp start and 31 dp end.
            setListMargins(!isShown)
        }
    }

    fun setupSectionAxisBar() {
        binding?.sectionAxisBar?.let { sectionAxisBar ->
            sectionAxisBar.setOnTouchBarListener(object : SectionAxisBar.OnBarTouchListener {
                override fun onTouch(progress: Float) {
                    setSectionBarState(false)
                    getCallback()?.onProgress(progress)
                }

                override fun onLongPress() {
                    setSectionBarState(false)
                    getCallback()?.onFinished()
                }
            })

            // Update visibility based on the content
            updateSectionIndex()
        }
    }

    fun updateSectionIndex() {
        // Runs even when empty, so an empty section list still reaches the bar and the callback.
        setSectionBarShown(items.isNotEmpty()) //If list is empty don't show
        binding?.sectionAxisBar?.let { sectionAxisBar ->
            val sections = arrayListOf<Triple<Float, Float, Int>>()
            var last = 0f // end of the previous section

            // Only view type 1 items form sections, in list order. Ends never decrease: an
            // overlapping item starts at the previous end, and one ending at or before it is
            // dropped. E.g. 0.1-0.3, 0.2-0.5, 0.4-0.45 give (0.1, 0.3), (0.3, 0.5).
            items.filter { it.viewType == 1 }
                .forEach { item ->
                    val startFrac = timeOfDayFraction(item.startTime)
                    // An end fraction below the start, as when the end falls on a later day, is
                    // taken as the end of the day, 1f.
                    val endFrac = timeOfDayFraction(item.endTime).let { if (it < startFrac) 1f else it }

                    if (endFrac > last) {
                        // a section never starts before the end of the previous one
                        val segStart = if (startFrac <= last) last else startFrac
                        sections.add(Triple(segStart, endFrac, 1))
                        last = endFrac
                    }
                }

            sectionAxisBar.updateIndexList(sections)
            val cb = getCallback()
            cb?.onDevicesUpdated(sections)
        }
    }

    fun setListMargins(viewAsSingularObject: Boolean) {
        binding?.fileRecyclerView?.let { list ->
            (list.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams).apply {
                val start = if (viewAsSingularObject) TPScreenUtils.dp2px(16) else TPScreenUtils.dp2px(8)
                val end = if (viewAsSingularObject) TPScreenUtils.dp2px(16) else TPScreenUtils.dp2px(31)
                setMargins(start, 0, end, 0)
            }.also { lp ->
                list.layoutParams = lp
            }
        }
    }

    /**
     * Selects a given item and un-selects other items.
     */
    fun selectItemAt(position: Int) {
        // A position that is already selected returns here without updating currentItem or
        // notifying; selected items visited before it are already cleared. Duplicates match their
        // first index.
        items.filter { it.isSelected }.forEach {
            if (position == items.indexOf(it)) {
                //already selected
                return
            }
            it.isSelected = false // Deselect other items
        }

        // Select the given item if it exists
        items.getOrNull(position)?.apply { isSelected = true }.also { item ->
            viewModel.currentItem = item
        }

        // An out-of-range position, such as -1, leaves nothing selected and sets currentItem to
        // null. Every row is then refreshed with the selection payload.
        adapter?.let { it.notifyItemRangeChanged(0, it.count, FileListAdapter.selectedPayload) }
    }

    /**
     * Selects the item that corresponds to the given timestamp.
     */
    fun selectItemByTime(timestamp: Long) {
        if (items.isEmpty()) return

        // Select the item that corresponds to the given timestamp
        findIndexForTime(timestamp).also {
            selectItemAt(it)
        }
        // Set even when no item matches the timestamp and the selection is cleared.
        viewModel.lastUpdateTime = timestamp
    }

    fun scrollToTime(time: Long, selectItem: Boolean) {
        if (items.isEmpty()) return

        // Find the item that corresponds to the given timestamp
        val childPosition = findIndexForTime(time)
        if (childPosition >= 0) {
            if (selectItem) {
                selectItemAt(childPosition)
            }
            scrollToPosition(childPosition)
        } else if (selectItem) {
            selectItemAt(childPosition) // No matching item: clear the selection
        }
    }

    /**
     * Ranges include both ends and the last containing item wins. Otherwise the earliest item
     * starting at or after timestamp is used, first in list on ties; -1 when none qualifies. E.g.
     * [10-20], [15-30]: 18 gives 1, 5 gives 0, 40 gives -1.
     */
    fun findIndexForTime(timestamp: Long): Int {
        if (items.isEmpty()) return -1

        // Last item whose time range contains the timestamp, else the earliest item starting after it
        return items.indexOfLast {
            timestamp in it.startTime..it.endTime
        }.takeIf { it >= 0 } // Ensure the index is valid
            ?: (items.filter { timestamp <= it.startTime }.minByOrNull { it.startTime }?.let {
                items.indexOf(it) // Find the index of the item with the closest start time
            } ?: -1)
    }
}
