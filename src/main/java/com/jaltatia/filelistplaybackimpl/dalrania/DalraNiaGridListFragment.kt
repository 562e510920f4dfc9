/*
 * Shows cloud collection events from DalraNiaManager as a sectioned grid with a sticky section
 * title. The user can select items by tap, long press or drag, then delete, download or tag them.
 * initData copies the arguments into DalraNiaViewModel, startObserve wires the observers, and the
 * first usageStatusLive value of 0 builds the RecyclerView, so mAdapter stays unset until then.
 * Selections are Points, x the section index and y the item index in it, kept in one list shared
 * with CloudTimelineAdapter. A PlaybackListener host hears of selection changes, and a bus event
 * plus a main-thread Handler drive the download bar and its 5 second auto-hide.
 */
package com.jaltatia.filelistplaybackimpl.dalrania

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.busevent.BusEvent
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaTypeBean
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean
import com.jaltatia.log.TPLog
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.TPRecycleViewLoadMore
import com.jaltatia.uifoundation.list.listener.RecyclerViewDragSelectTouchListener
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import app.playback.callback.FragmentCallback
import app.playback.callback.PlaybackListener
import app.track.TrackProxy
import app.download.DownloadBean2
import app.databinding.LoadMoreListBinding
import app.obrazo.DalraNiaManager
import dalrania.DalraNiaViewModel
import dalrania.CloudTimelineAdapter
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlin.Pair
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * 云空间按时间顺序展示Fragment
 */
@PageRecord(name = "DalraNia")
@Route(path = "/CloudStorage/DalraNiaFragment")
class DalraNiaGridListFragment : BaseVMFragment<DalraNiaViewModel, LoadMoreListBinding>(), View.OnClickListener, TPRecycleViewLoadMore.RecyclerViewLoadMoreListener,
    FragmentCallback,
    DalraNiaTypePickerDialog.SelectionListener {

    companion object {
        /**
         * TAG is used as the log tag, the dialog tag and the RecyclerView tag; setupRecyclerView
         * sets the last one, and onResume and usageStatusLive treat a null RecyclerView tag as
         * meaning the list has not been built yet.
         */
        val TAG =
            DalraNiaGridListFragment::class.java.simpleName
    }

    /**
     * Assigned only in setupRecyclerView, so code reached from LiveData before the first
     * successful usage status must check ::mAdapter.isInitialized.
     */
    private lateinit var mAdapter: CloudTimelineAdapter
    private lateinit var mLayoutManager: CustomGridLayoutManager
    private lateinit var mRecyclerView: TPRecycleViewLoadMore
    private lateinit var mFileOperationBar: View
    private var isSelectMode = false
    /**
     * Created in initData and handed by reference to CloudTimelineAdapter, so every add, remove or
     * clear here changes what the adapter draws as selected; each Point holds the section index in
     * x and the item index within that section in y.
     */
    private lateinit var selectedList: ArrayList<Point>
    /**
     * Adapter positions of the items sent for deletion, filled by deleteSelected and emptied once
     * the delete result arrives on subTypesLive.
     */
    private val selectedPositions = ArrayList<Int>()
    private lateinit var mDragSelectListener: RecyclerViewDragSelectTouchListener
    private lateinit var mStickyTv: TextView
    private lateinit var mDownloadBar: View
    /**
     * Set when the bar shows a success result and cleared when the hide task runs; while true,
     * tapping the bar opens the album activity and onResume restarts the hide timer instead of
     * redrawing the bar.
     */
    private var hasDownloadedItems = false
    private lateinit var mLoadingLayout: RelativeLayout
    private lateinit var mLoadingProgressBar: RoundProgressBar
    private lateinit var mLoadingFailedLayout: LinearLayout
    /**
     * Mirrors whether the list is in a non-idle scroll state; passed to the adapter on every
     * scroll state change.
     */
    private var isScrolling: Boolean = false

    private val spaceManager = DalraNiaManager

    /**
     * Main-looper Handler for the bar's hide task and the detail-open poll; onDestroy removes
     * everything queued on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Skipped while the fragment is not resumed or the bar is already hidden; otherwise
     * updateDownloadBar(0, 0) either shows the remaining in-progress count or hides the bar, and
     * the success state is dropped.
     */
    private val mHideDownloadBarTask = Runnable {
        if (isResumed && mDownloadBar.isVisible) {
            updateDownloadBar(0, 0)
            hasDownloadedItems = false
        }
    }
    /**
     * True only when every grouped item is selected; recomputed in updateSelectionUi and reset on
     * entering or leaving select mode. usageStatusLive uses it to extend a select-all over
     * reloaded data.
     */
    private var isAllSelected = false

    // 使用 BusEvent 方式：监听下载结果，更新提示条
    private val downloadResultEvent = object : BusEvent<DownloadResultBean> {
        // 在 activity UI 线程中更新底部下载提示
        override fun onReceiveEvent(event: DownloadResultBean) {
            // Registered in onViewCreated and unregistered in onDestroy. When activity is null or
            // destroyed by the time the runnable runs, the check is not true and the bar is left
            // alone.
            activity?.runOnUiThread {
                if (activity?.isDestroyed == false) {
                    updateDownloadBar(event.successCount, event.failCount)
                }
            }
        }
    }

    private fun observeGifDecode() {
        // Frames that arrive while the fragment is not resumed are dropped rather than queued, so
        // thumbnails only redraw on a visible page.
        viewModel.observeGifDecode(viewLifecycleOwner) { data ->
            if (isResumed) {
                updateGifFrame(data)
            }
        }
    }

    /**
     * Steps run in order: empty the shared list, leave select mode without the fade, disable the
     * operation buttons, update the host, then reload by tag when loadTagIfValid allows it.
     */
    fun clearSelection() {
        selectedList.clear()
        exitSelectMode(false)
        updateOperationEnabled()
        updateSelectionBar()
        loadTagIfValid()
    }

    /**
     * Must run before anything calls showContentOrEmpty, which needs mLoadingLayout; initView
     * calls it first. The reload button inside the loading layout routes to onClick, which calls
     * refreshAll.
     */
    private fun initLoadingViews() {
        mLoadingLayout = requireView().findViewById(R.id.rl_loading_layout)
        mLoadingProgressBar = requireView().findViewById(R.id.loading_progress_bar)
        mLoadingFailedLayout = requireView().findViewById(R.id.ll_loading_failed_layout)
        showContentOrEmpty()
        val loadingFailedBtn = mLoadingLayout.findViewById<View>(R.id.tv_loading_failed_reload)
        TPViewUtils.setOnClickListenerTo(this, loadingFailedBtn)
    }

    private fun setupRecyclerView() {
        // The tag marks the list as built; onResume and the usageStatusLive observer read it to
        // choose between building and refreshing.
        mRecyclerView.setTag(TAG)
        val clickListener = GridItemClickListener()
        // The adapter shares selectedList with this fragment and calls back for each bound item,
        // so thumbnails are resolved through findChild.
        mAdapter = CloudTimelineAdapter(clickListener, selectedList, viewModel,
            object : CloudTimelineAdapter.ThumbLoadListener {
                override fun bindThumb(
                    holder: RecyclerView.ViewHolder,
                    event: DalraNiaEvent
                ) {
                    // Only EventViewHolder rows get a thumbnail; other holder types are left
                    // untouched.
                    if (holder is CloudTimelineAdapter.EventViewHolder) {
                        findChild(holder, event)
                    }
                }
            })
        mAdapter.setData(spaceManager.getCollectionGroups())
        mRecyclerView.adapter = mAdapter

        // Posted so the host update runs after the view has handled the adapter it was just given.
        mRecyclerView.post {
            updateSelectionBar()
        }

        // Load-more stays off until allSelectedLive reports false.
        mRecyclerView.setPullLoadEnable(false)
        mRecyclerView.setRecyclerListener(this)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging and settling both count as scrolling; only the idle state clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false
                } else {
                    if (!isScrolling) {
                        isScrolling = true
                    }
                }
                mAdapter.setScrolling(isScrolling)
            }
        })
        val spanCount = resources.getInteger(R.integer.cs_span_count)
        mLayoutManager = CustomGridLayoutManager(activity, spanCount)
        // GridSpanSizeLookup gives view type 2 one column and every other type the full row, so
        // with a span count of 4, four type-2 cells share a row while any other type fills a row
        // alone.
        mLayoutManager.spanSizeLookup = GridSpanSizeLookup(mLayoutManager)
        mRecyclerView.layoutManager = mLayoutManager

        val spacingPx = resources.getDimensionPixelOffset(R.dimen.cs_grid_item_spacing)
        mRecyclerView.addItemDecoration(ItemSpacingDecoration(spacingPx))

        // Each position the drag passes toggles its Point, so dragging back over an item deselects
        // it; title positions and positions without a Point are skipped.
        mDragSelectListener = RecyclerViewDragSelectTouchListener()
        mRecyclerView.addOnItemTouchListener(mDragSelectListener)
        mDragSelectListener.setOnSelectListener { position ->
            if (mAdapter.isTitlePosition(position)) {
                return@setOnSelectListener
            }
            val point = mAdapter.getPointForPosition(position) ?: return@setOnSelectListener
            if (selectedList.contains(point)) {
                selectedList.remove(point)
            } else {
                selectedList.add(point)
            }
            mAdapter.notifySelectionChanged(point)
            mAdapter.refreshItem(point.x)
            updateSelectionUi()
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The child under the header's left padding at y = 5 supplies the header text
                // through its content description.
                var view =
                    mRecyclerView.findChildViewUnder(mStickyTv.paddingLeft.toFloat(), 5f)
                if (view != null) {
                    mStickyTv.text = view.getContentDescription()
                }
                // A second probe just below the header's bottom edge finds the row the header may
                // have to yield to.
                view = mRecyclerView.findChildViewUnder(
                    mStickyTv.paddingLeft.toFloat(),
                    (mStickyTv.measuredHeight + 1).toFloat()
                )
                if (view == null) {
                    return
                }
                // Only a child without a plain view tag pushes the header; a tagged child leaves
                // it pinned and opaque.
                if (view.tag == null) {
                    if (view.top <= 0) {
                        mStickyTv.translationY = 0f
                        // mutate keeps the alpha change from reaching other views that share the
                        // same background drawable.
                        val background = mStickyTv.background.mutate()
                        background.alpha = 255
                    } else {
                        // Example: header height 40 px and child top 30 px give translationY -10
                        // and alpha 255 * 30 / 40 = 191, so the header slides up and fades as the
                        // next row arrives.
                        val sectionHeaderHeight: Int = mStickyTv.measuredHeight
                        val top: Int = view.top - sectionHeaderHeight
                        mStickyTv.translationY = top.toFloat()
                        val alpha: Int = (255f * view.top / sectionHeaderHeight).toInt()
                        val background = mStickyTv.background.mutate()
                        background.alpha = alpha
                    }
                } else {
                    mStickyTv.translationY = 0f
                    val background = mStickyTv.background.mutate()
                    background.alpha = 255
                }
            }
        })
    }

    private inner class GridSpanSizeLookup(private val layoutManager: GridLayoutManager) :
        GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val viewType = mAdapter.getViewType(position)
            if (viewType == 2) {
                return 1
            }
            return layoutManager.spanCount
        }
    }

    /**
     * Layout catches IndexOutOfBoundsException, which RecyclerView throws when the adapter's
     * notifications disagree with its data, and logs it instead of crashing; that layout pass is
     * then skipped.
     */
    private inner class CustomGridLayoutManager(context: Context?, spanCount: Int) :
        GridLayoutManager(context, spanCount) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                TPLog.e(TAG, "java.lang.IndexOutOfBoundsException: Inconsistency detected.")
                TPLog.e(TAG, e.toString())
            }
        }
    }

    private inner class GridItemClickListener : CloudTimelineAdapter.ItemClickListener() {
        override fun onClick(v: View) {
            TrackProxy.trackClick(v)
            // Item views carry their Point under this tag key; a view without one is ignored.
            val point = v.getTag(83886079) as? Point
            if (point != null) {
                // In select mode a tap toggles the item, then refreshes it and the selection UI.
                if (isSelectMode) {
                    if (selectedList.contains(point)) {
                        selectedList.remove(point)
                    } else {
                        selectedList.add(point)
                    }
                    mAdapter.notifySelectionChanged(point)
                    mAdapter.refreshItem(point.x)
                    updateSelectionUi()
                } else {
                    // Outside select mode, the item's screen bounds and the total item count go to
                    // the detail screen.
                    val bundle = buildLocationBundle(v)
                    val totalCount = spaceManager.getGroupedCollectionCount()
                    // If the view model is still loading, the detail screen waits behind a loading
                    // dialog until the state changes.
                    if (viewModel.displayState != DalraNiaViewModel.DisplayState.LOADING) {
                        DalraNiaScreens.startDetail(activity, this@DalraNiaGridListFragment, totalCount, point, bundle)
                    } else {
                        showLoading("")
                        // 等待列表加载完成后再进入详情页
                        // The state is checked again every 100 ms from the main looper's queue,
                        // so the UI thread stays free to finish the load.
                        mHandler.post(object : Runnable {
                            override fun run() {
                                if (viewModel.displayState == DalraNiaViewModel.DisplayState.LOADING) {
                                    mHandler.postDelayed(this, 100)
                                    return
                                }
                                DalraNiaScreens.startDetail(activity, this@DalraNiaGridListFragment, totalCount, point, bundle)
                                dismissLoading()
                            }
                        })
                    }
                }
            }
        }

        /**
         * A first long press selects the item, enters select mode and starts drag selection from
         * its adapter position; in select mode it only starts drag selection with -1. The event is
         * always consumed.
         */
        override fun onLongClick(v: View): Boolean {
            TrackProxy.trackLongClick(v)
            val point = v.getTag(83886079) as? Point
            if (point != null) {
                if (!isSelectMode) {
                    selectedList.add(point)
                    enterSelectMode()
                    mAdapter.notifySelectionChanged(point)
                    updateSelectionUi()
                    mDragSelectListener.startSelectFromPosition(mAdapter.toAdapterPosition(point.x, point.y))
                } else {
                    mDragSelectListener.startSelectFromPosition(-1)
                }
            }
            return true
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): LoadMoreListBinding {
        return LoadMoreListBinding.inflate(inflater, container, false)
    }

    override fun initVM(): DalraNiaViewModel {
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        return ViewModelProvider(this).get(DalraNiaViewModel::class.java)
    }

    fun stopLoadMore() {
        mRecyclerView.stopLoadMore()
    }

    /**
     * Returns true only for this fragment while in select mode, after leaving select mode with the
     * fade; any other fragment or state returns false and changes nothing.
     */
    override fun isFragmentAttached(fragment: Fragment): Boolean {
        if (fragment != this) {
            return false
        }
        var needConsume = false
        if (isSelectMode) {
            needConsume = true
            exitSelectMode(true)
        }
        return needConsume
    }

    private fun showDeleteConfirm() {
        // With nothing selected, a toast shows and no dialog opens.
        if (selectedList.size == 0) {
            showToast(getString(R.string.fileList_noSelectedFile))
            return
        }
        TipsDialog.newInstance(getString(R.string.dalrania_confirm_delete), "", false, false)
            .addButton(2, getString(R.string.fileList_delete), R.color.red)
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { buttonType, tipsDialog ->
                tipsDialog.dismiss()
                // Button 2 is the delete action; the cancel button (1) only closes the dialog.
                if (buttonType == 2) {
                    deleteSelected()
                }
            }
            .show(childFragmentManager, TAG)
    }

    /**
     * Records each selected item's adapter position in selectedPositions and hands the selection
     * to the view model; the outcome comes back through subTypesLive in observeFileList.
     */
    private fun deleteSelected() {
        val indexList = IntArray(selectedList.size)
        val dayIndexList = IntArray(selectedList.size)

        for (i in selectedList.indices) {
            val point = selectedList[i]
            indexList[i] = point.x
            dayIndexList[i] = point.y
            selectedPositions.add(mAdapter.toAdapterPosition(point.x, point.y))
        }

        viewModel.loadSelectedChannels(selectedList, getString(R.string.common_deleting))
    }

    private fun updateSelectionBar() {
        // The host gets onPlaybackMuted(false) only when there are no grouped items and
        // allSelectedLive is true; every other case sends true.
        if (spaceManager.getGroupedCollectionCount() <= 0 && viewModel.allSelectedLive.value == true) {
            getDalraNiaHost()?.onPlaybackMuted(false)
        } else {
            getDalraNiaHost()?.onPlaybackMuted(true)
        }
    }

    private fun onDownloadSelectedClick() {
        if (selectedList.size == 0) {
            showToast(getString(R.string.disk_no_file_selected))
            return
        }
        downloadItems(selectedList)
    }

    fun updateSelectTypes(selectTypeSet: Set<DalraNiaTypeBean>) {
        // A fresh mutable set is stored, so later changes to the caller's set do not reach the
        // view model.
        viewModel.selectedTypes = selectTypeSet.toMutableSet()
    }

    fun updateDayStart(timestamp: Long) {
        viewModel.dayStart = timestamp
    }

    /**
     * Also reached from the reset button with an empty set. The host's select-all icon reflects
     * whether any type is chosen, and refreshAll reloads with the new filter.
     */
    override fun onSelectionConfirmed(selectTypeSet: Set<DalraNiaTypeBean>) {
        viewModel.selectedTypes = selectTypeSet.toMutableSet()
        val activity = (activity as? DalraNiaCollectionActivity)
        activity?.run {
            updateSelectAllIcon(selectTypeSet.isNotEmpty())
            setSelectedTypes(selectTypeSet)
        }
        viewModel.refreshAll()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Created here, before setupRecyclerView hands it to the adapter.
        selectedList = ArrayList()
        getDalraNiaHost()?.registerFragmentCallback(this)
        viewModel.loadUnbindDeviceList(0)

        arguments?.run {
            viewModel.deviceId = getString("device_id")
            // channel_id is read only when a device_id is present, defaulting to -1; without a
            // device the channel is null.
            viewModel.channelId = if (viewModel.deviceId != null) getInt("channel_id", -1) else null
            // dayStart is -1 when the argument is absent.
            viewModel.dayStart = getLong("single_day_timestamp", -1)
            val l = getLong("tag_id", -1)
            // -1 marks tag_id as absent, leaving recordTimestamp as it was.
            if (l != -1L) {
                viewModel.recordTimestamp = l
            }
            val selectedList = getParcelableArrayList<DalraNiaTypeBean>("select_type_list") ?: ArrayList()
            // A missing select_type_list gives an empty filter set.
            viewModel.selectedTypes = selectedList.toHashSet()
            val isJumpFromCloudStorage = getBoolean("is_jump_from_cloud_storage")
            // Device usage is loaded up front only when coming from cloud storage or when a day
            // start was given.
            if (isJumpFromCloudStorage || viewModel.hasDayStart()) {
                viewModel.loadDeviceUsage(true)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs first because it ends by calling showContentOrEmpty, which uses the loading views.
        initLoadingViews()
        mRecyclerView = requireView().findViewById(R.id.rv_content)
        mStickyTv = requireView().findViewById(R.id.tv_sticky_title)
        mFileOperationBar = requireView().findViewById(R.id.ll_file_operation_bar)
        mDownloadBar = requireView().findViewById(R.id.ll_download_bar)

        val downloadContainer = requireView().findViewById<View>(R.id.download_status_container)
        // The download status container gets a rectangular shape background built from dp values
        // converted to pixels for this context.
        downloadContainer.background = TPViewUtils.getRectangularSelector(
            TPViewUtils.getRectangularShape(
                TPScreenUtils.dp2px(14, context),
                TPScreenUtils.dp2px(1, context),
                ContextCompat.getColor(BaseApplication.instance, R.color.cs_downloading_bg)
            ), null, null, null
        )

        getView()?.run {
            // Delete, download, tagging and the download container all route to onClick.
            TPViewUtils.setOnClickListenerTo(
                this@DalraNiaGridListFragment,
                findViewById(R.id.tv_delete),
                findViewById(R.id.tv_download),
                findViewById(R.id.tv_tagging),
                downloadContainer
            )
        }
    }

    fun clearSelectionIfAny() {
        // Clears only when something is selected; unlike exitSelectMode, it leaves select mode on.
        if (selectedList.isNotEmpty()) {
            clearSelectedItems()
            updateSelectionUi()
        }
    }

    private fun clearSelectedItems() {
        // The snapshot is taken because the adapter reads the shared list: once the list is
        // cleared, each former point is notified so its item redraws as unselected.
        val snapshot = ArrayList(selectedList)
        selectedList.clear()
        for (p in snapshot) {
            mAdapter.notifySelectionChanged(p)
        }
        updateOperationEnabled()
    }

    private fun showEmptyView() {
        val emptyView = requireView().findViewById<RelativeLayout>(R.id.rl_empty_view)
        val emptyIcon = emptyView.findViewById<ImageView>(R.id.iv_empty_icon)
        val emptyText = emptyView.findViewById<TextView>(R.id.empty_text)
        val resetBtn = emptyView.findViewById<Button>(R.id.tv_reset)
        // With a type filter active, the reset button is shown and the text says no event matches.
        if (viewModel.selectedTypes.isNotEmpty()) {
            TPViewUtils.setOnClickListenerTo(this, resetBtn)
            TPViewUtils.setVisibility(View.VISIBLE, resetBtn)
            TPViewUtils.setImageSource(emptyIcon, R.drawable.cs_no_event_recorded)
            TPViewUtils.setText(emptyText, R.string.dalrania_no_matching_event)
        } else {
            TPViewUtils.setVisibility(View.GONE, resetBtn)
            TPViewUtils.setImageSource(emptyIcon, R.drawable.cs_0_file)
            // Without filters, a set recordTimestamp means no file carries that tag; otherwise the
            // host's bottom bar is hidden, undoing what showContentOrEmpty just showed.
            if (viewModel.recordTimestamp != null) {
                TPViewUtils.setText(emptyText, R.string.dalrania_no_matching_tag)
            } else {
                val activity = activity as? DalraNiaCollectionActivity
                activity?.setBottomBarVisibility(View.GONE)
                TPViewUtils.setText(emptyText, R.string.fileList_no_cloud_file_for_selection)
            }
        }
    }

    override fun onFragmentSelected(bPlayback: Boolean, fragment: Fragment) {
        if (fragment != this) {
            return
        }
        // Selecting this fragment toggles select mode; other fragments are ignored.
        if (isSelectMode) {
            exitSelectMode(true)
        } else {
            enterSelectMode()
        }
    }

    private fun enterSelectMode() {
        // The host hears paused(false) and looped(true) before the state flips; leaving select
        // mode sends looped(false) instead.
        getDalraNiaHost()?.onPlaybackPaused(false)
        getDalraNiaHost()?.onPlaybackLooped(true)
        isSelectMode = true
        isAllSelected = false
        mFileOperationBar.startAnimation(
            AnimationUtils.loadAnimation(
                activity,
                R.anim.alpha_enter_animation
            )
        )
        mFileOperationBar.visibility = View.VISIBLE
        // Selection UI is updated before the adapter switches to edit mode.
        updateSelectionUi()
        mAdapter.editMode = isSelectMode
    }

    private fun exitSelectMode(animation: Boolean) {
        getDalraNiaHost()?.onPlaybackPaused(false)
        getDalraNiaHost()?.onPlaybackLooped(false)
        isSelectMode = false
        isAllSelected = false
        // Selection is cleared before the bar hides, so the adapter redraws each former item while
        // edit mode is still on.
        clearSelectedItems()

        if (animation) {
            mFileOperationBar.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    R.anim.alpha_exit_animation
                )
            )
        }
        // The bar is hidden whether or not the fade was started.
        mFileOperationBar.visibility = View.GONE
        mAdapter.editMode = isSelectMode
    }

    private fun getDalraNiaHost(): PlaybackListener? {
        // Null when the activity is absent or not a PlaybackListener, in which case every host
        // call is skipped.
        return activity as? PlaybackListener
    }

    /**
     * 在 [RecyclerView] 中根据指定的位置获取 [ViewHolder].itemView view
     *
     * @param pos 指定位置
     * @return [ViewHolder] itemView
     */
    private fun findChildViewAt(pos: Int): View? {
        // Only LinearLayoutManager subclasses are handled, which includes the grid manager used
        // here; the child index is the position minus the first visible one. Example: first
        // visible 12 and pos 15 give child 3. Positions above the first visible one log and return
        // null.
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstPos = layoutManager.findFirstVisibleItemPosition()
            if (pos >= firstPos) {
                return mRecyclerView.getChildAt(pos - firstPos)
            }
        }
        TPLog.e(TAG, "cannot find RecyclerView's child at " + pos)
        return null
    }

    private fun buildLocationBundle(clickView: View?): Bundle {
        // A null view gives an empty bundle; otherwise the bundle carries the view's on-screen x
        // and y plus its width and height.
        val bundle = Bundle()
        if (clickView == null) {
            return bundle
        }
        val location = IntArray(2)
        clickView.getLocationOnScreen(location)
        bundle.putIntArray("extra_album_rv_location_xy", location)
        bundle.putInt("extra_album_rv_location_width", clickView.width)
        bundle.putInt("extra_album_rv_location_height", clickView.height)
        return bundle
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // Clicks are told apart by view id, and each is tracked first.
        if (v.id == R.id.tv_download) {
            onDownloadSelectedClick()
        } else if (v.id == R.id.tv_delete) {
            showDeleteConfirm()
        } else if (v.id == R.id.tv_tagging) {
            (activity as? DalraNiaCollectionActivity)?.showSelectTagDialog(selectedList)
        } else if (v.id == R.id.download_status_container) {
            // After a successful download, the tap opens the album activity; otherwise it opens
            // the album fragment.
            if (hasDownloadedItems) {
                activity?.run { viewModel.getAlbumService().startAlbumActivity(this, 0) }
            } else {
                viewModel.getAlbumService().openAlbumFragment(this)
            }
        } else if (v.id == R.id.tv_loading_failed_reload) {
            viewModel.refreshAll()
        } else if (v.id == R.id.tv_reset) {
            // Reset clears the view model's filters, then confirms an empty type set, which
            // refreshes the list.
            viewModel.clearFilters()
            onSelectionConfirmed(LinkedHashSet())
        }
    }

    private fun observeDalraNiaEvents() {
        // Each loading change re-sets the adapter's groups; this is skipped while the adapter is
        // not built.
        spaceManager.loading.observe(
            viewLifecycleOwner
        ) {
            if (!::mAdapter.isInitialized) return@observe
            mAdapter.setData(spaceManager.getCollectionGroups())
        }
        // coord holds the same section and item indices as a selection Point; it is mapped to an
        // adapter position and the list scrolls there.
        spaceManager.progress.observe(this) { coord ->
            if (!::mAdapter.isInitialized) return@observe
            // 根据坐标计算 RecyclerView item 的位置
            val b = mAdapter.toAdapterPosition(coord[0], coord[1])
            mRecyclerView.scrollToPosition(b)
            // The runnable reposts itself every 5 ms until scrolling settles, then records the
            // item's screen bounds as the exit location for DalraNiaScreens; an item not found on
            // screen yields an empty bundle.
            mRecyclerView.post(object : Runnable {
                override fun run() {
                    if (mRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        mRecyclerView.postDelayed(this, 5)
                    } else {
                        val clickView: View? = findChildViewAt(b)
                        DalraNiaScreens.updateExitLocation(buildLocationBundle(clickView))
                    }
                }
            })
        }
    }

    override fun onLoadMore() {
        // Load-more asks the view model for further records.
        viewModel.loadRecords()
    }

    override fun onDestroy() {
        // The host callback and the bus listener are removed before the handler queue is emptied.
        getDalraNiaHost()?.unregisterFragmentCallback(this)
        BaseApplication.instance.busManager.unregister(DownloadResultBean::class.java, downloadResultEvent)
        // Pending auto-hide tasks and a waiting detail open are removed so none runs after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroy.
        BaseApplication.instance.busManager.register(DownloadResultBean::class.java, downloadResultEvent)
    }

    override fun startObserve() {
        // Observers are attached in this order; the usage status observed in observeViewModel is
        // what first builds the list.
        super.startObserve()
        observeViewModel()
        observeFileList()
        observeDalraNiaEvents()
        observeGifDecode()
    }

    override fun onResume() {
        super.onResume()
        // A null tag means the list was never built, so a full refresh is started.
        if (mRecyclerView.tag == null) {
            viewModel.refreshAll()
        }

        // 未显示下载结果时，刷新提示条的下载中状态
        if (!hasDownloadedItems) {
            updateDownloadBar(0, 0)
        } else {
            // 重置成功提示的 5 秒计时器
            mHandler.removeCallbacks(mHideDownloadBarTask)
            mHandler.postDelayed(mHideDownloadBarTask, 5000)
        }
    }

    private fun findChild(holder: CloudTimelineAdapter.EventViewHolder, event: DalraNiaEvent) {
        // A valid cached thumbnail entry loads straight away; otherwise a cover or normal download
        // starts with a callback bound to this holder.
        val info = viewModel.getThumbnailInfo(
            event.getDeviceID(),
            event.getChannelID(),
            event.startTimeStamp
        )
        if (true == info?.isValid) {
            mAdapter.loadThumbnail(holder, event)
        } else {
            // The position and start time at request time let the callback detect a recycled
            // holder.
            val pos = Pair(holder.adapterPosition, event.startTimeStamp)
            val callback =
                ThumbnailDownloadCallback(event, pos, holder, this@DalraNiaGridListFragment)
            val bean =
                if (event.isAesCover()) viewModel.startCoverDownload(event, callback) else viewModel.startDownload(
                    event,
                    callback
                )
            // A file already in the download cache loads at once; for an AES cover, its cache path
            // is stored on the event first.
            if (bean.isExistInCache) {
                if (event.isAesCover()) {
                    event.aesThumbPath = bean.cachePath
                }
                mAdapter.loadThumbnail(holder, event)
            }
        }
    }

    // 缩略图下载完成后的回调，holder 未被复用时刷新对应 item
    private class ThumbnailDownloadCallback(
        private val event: DalraNiaEvent,
        private val pair: Pair<Int, Long>,
        private val holder: CloudTimelineAdapter.EventViewHolder,
        private val fragment: DalraNiaGridListFragment,
    ) : DownloadCallbackWithID {

        /**
         * The AES thumbnail path is stored on the event even when the holder has moved on; the
         * adapter is only told when the holder still sits at the recorded position and the event
         * start time still matches.
         */
        override fun onCallback(
            error: Int,
            percent: Int,
            speed: Long,
            currentPath: String,
            taskID: Long,
        ) {
            if (event.isAesCover()) {
                event.aesThumbPath = currentPath
            }
            if (pair.first == holder.adapterPosition && pair.second == event.startTimeStamp) {
                fragment.onAdapterStatusChanged(holder, DownloadBean2(taskID, error, currentPath), event)
            }
        }
    }

    private fun onAdapterStatusChanged(
        holder: CloudTimelineAdapter.EventViewHolder,
        downloadBean: DownloadBean2,
        event: DalraNiaEvent,
    ) {
        // Status 5 loads the thumbnail and 6 puts a placeholder in; other statuses change nothing.
        when (downloadBean.status) {
            5 -> {
                mAdapter.loadThumbnail(holder, event)
            }

            6 -> {
                mAdapter.setThumbPlaceholder(holder, downloadBean.status)
            }
        }
    }

    private fun setOperationButtonsEnabled(bEnabled: Boolean) {
        // The delete, download, iv_tagging and select_all views are enabled or disabled together;
        // nothing happens when the fragment has no view.
        getView()?.run {
            val deleteBtn = findViewById<View>(R.id.tv_delete)
            val downloadBtn = findViewById<View>(R.id.tv_download)
            val taggingBtn = findViewById<View>(R.id.iv_tagging)
            val rightSelBtn = findViewById<View>(R.id.select_all)
            TPViewUtils.setEnabled(bEnabled, deleteBtn, downloadBtn, taggingBtn, rightSelBtn)
        }
    }

    private fun updateOperationEnabled() {
        // Buttons are enabled only while at least one item is selected.
        if (selectedList.size > 0) {
            setOperationButtonsEnabled(true)
        } else {
            setOperationButtonsEnabled(false)
        }
    }

    private fun observeViewModel() {
        // Error code 0 builds the list the first time; later it stops load-more, reloads the
        // groups, reapplies select-all and updates the host. Any other code shows its network
        // error message.
        viewModel.usageStatusLive.observe(viewLifecycleOwner) { errorCode ->
            if (errorCode == 0) {
                if (mRecyclerView.tag == null) {
                    setupRecyclerView()
                } else {
                    stopLoadMore()
                    mAdapter.setData(spaceManager.getCollectionGroups())
                    // onFragmentVisibilityChanged selects every missing point when the total
                    // differs from the selection size, and clears the selection when they match.
                    if (isAllSelected) {
                        onFragmentVisibilityChanged(true, this)
                    }
                    updateSelectionBar()
                }
            } else {
                showToast(TPNetworkContext.getErrorMessage(errorCode))
            }
        }

        viewModel.allSelectedLive.observe(viewLifecycleOwner) { allSelected ->
            if (!allSelected) {
                // Load-more is on while allSelectedLive is false and off once it is true.
                mRecyclerView.setPullLoadEnable(true)
            } else {
                mRecyclerView.setPullLoadEnable(false)
            }
        }

        viewModel.loadStateLive.observe(
            viewLifecycleOwner
        ) { loadState ->
            when (loadState) {
                // 0 shows the progress spinner, 1 the failure layout and 2 the content or empty
                // view; other values are ignored.
                0 -> {
                    showLoading3()
                }
                1 -> {
                    showLoadFailed()
                }
                2 -> {
                    showContentOrEmpty()
                }
            }
        }
    }

    private fun observeFileList() {
        viewModel.subTypesLive.observe(viewLifecycleOwner) { list ->
            selectedList.clear()
            // Every delete result empties the selection and ends select mode first.
            exitSelectMode(false)

            // A non-empty list of removed positions counts as success. An empty one reloads the
            // groups from DalraNiaManager and shows the failure toast.
            val deleteSuccess = list.size > 0
            if (deleteSuccess) {
                // 倒序删除adapter中对应的position
                list.sortWith { o1, o2 -> o2 - o1 }
                for (position in list) {
                    mAdapter.notifyItemRemoved(position)
                }

                // 删除后刷新剩余item的position
                mAdapter.notifyItemRangeChanged(0, mAdapter.getCount() + list.size)

                ((activity as? PlaybackListener)?.onFilesSelected(viewModel.getCloudDates()))
            } else {
                mAdapter.setData(
                    spaceManager.getCollectionGroups()
                )
                showToast(getString(R.string.fileList_delete_failed))
            }
            updateOperationEnabled()
            updateSelectionBar()
            selectedPositions.clear()

            // If no group is left, the whole list is refreshed; otherwise usage is reloaded and
            // the list or empty view is shown.
            if (spaceManager.getCollectionGroups().isEmpty()) {
                viewModel.refreshAll(deleteSuccess)
            } else {
                viewModel.loadSpaceUsage(deleteSuccess)
                showContentOrEmpty()
            }
        }

        // Each sync time is passed to the host activity's storage size display.
        viewModel.lastSyncTime.observe(this) {
            (activity as? DalraNiaCollectionActivity)?.updateStorageSize(it)
        }
    }

    // 更新底部下载状态提示条：下载中、下载失败数或下载成功数
    fun updateDownloadBar(successCount: Int = 0, failCount: Int = 0) {
        // A pending hide is cancelled first, so an older timer cannot hide the state drawn now.
        mHandler.removeCallbacks(mHideDownloadBarTask)

        val downloadingBarIcon = requireView().findViewById<ImageView>(R.id.iv_downloading)
        val downloadingText = requireView().findViewById<TextView>(R.id.tv_downloading)

        // Both counts at 0 means there is no result to report, so the bar shows the in-progress
        // count or hides.
        if (successCount == 0 && failCount == 0) {
            val countDownloading = spaceManager.countDownloading()
            if (countDownloading > 0) {
                // 正在下载
                mDownloadBar.isVisible = true
                downloadingBarIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.cs_ic_download_in_progress, null))
                downloadingText?.text = String.format(getString(R.string.downloading_process), countDownloading)
            } else {
                // 关闭
                TPViewUtils.setVisibility(View.GONE, mDownloadBar)
            }
        } else if (failCount != 0) {
            // 失败状态
            TPViewUtils.setVisibility(View.VISIBLE, mDownloadBar)
            // Any failure wins over successes. Example: 3 succeeded and 1 failed shows the failure
            // text with 1.
            downloadingBarIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.cs_ic_download_failed, null))
            downloadingText?.text = String.format(getString(R.string.download_some_failed), failCount)
        } else {
            // 完成成功状态
            TPViewUtils.setVisibility(View.VISIBLE, mDownloadBar)
            downloadingBarIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.grid_ic_play_record_list_downloaded, null))
            downloadingText?.text = String.format(getString(R.string.download_completed_with_num), successCount)
            // Only the success state sets hasDownloadedItems and schedules the 5 second hide.
            hasDownloadedItems = true
            mHandler.postDelayed(mHideDownloadBarTask, 5000)
        }

    }

    private fun showContentOrEmpty() {
        // The loading layout hides and the host's bottom bar shows before the check; showEmptyView
        // may hide the bar again.
        TPViewUtils.setVisibility(
            View.GONE,
            mLoadingLayout
        )
        (activity as? DalraNiaCollectionActivity)?.setBottomBarVisibility(View.VISIBLE)

        // With no groups, the empty view shows and the list is made invisible; otherwise it is the
        // reverse. INVISIBLE keeps the hidden view's layout space.
        if (spaceManager.getCollectionGroups().isEmpty()) {
            showEmptyView()
            TPViewUtils.setVisibility(
                View.VISIBLE,
                requireView().findViewById(R.id.rl_empty_view)
            )
            TPViewUtils.setVisibility(
                View.INVISIBLE,
                requireView().findViewById(R.id.rv_content)
            )
        } else {
            TPViewUtils.setVisibility(
                View.INVISIBLE,
                requireView().findViewById(R.id.rl_empty_view)
            )
            TPViewUtils.setVisibility(
                View.VISIBLE,
                requireView().findViewById(R.id.rv_content)
            )
        }
    }

    private fun showLoadFailed() {
        // The failure layout shows inside the loading layout with the spinner gone, and the list
        // and empty view are invisible.
        TPViewUtils.setVisibility(
            View.VISIBLE, mLoadingLayout, mLoadingFailedLayout
        )
        TPViewUtils.setVisibility(
            View.GONE, mLoadingProgressBar
        )
        TPViewUtils.setVisibility(
            View.INVISIBLE,
            requireView().findViewById(R.id.rv_content),
            requireView().findViewById(R.id.rl_empty_view)
        )
    }

    private fun showLoading3() {
        // The spinner shows inside the loading layout with the failure layout gone, and the list
        // and empty view are invisible.
        TPViewUtils.setVisibility(
            View.VISIBLE,
            mLoadingLayout,
            mLoadingProgressBar
        )
        TPViewUtils.setVisibility(
            View.GONE,
            mLoadingFailedLayout
        )
        TPViewUtils.setVisibility(
            View.INVISIBLE,
            requireView().findViewById(R.id.rv_content),
            requireView().findViewById(R.id.rl_empty_view)
        )
    }

    fun showTypeFilterDialog() {
        // The view model syncs its filter selection before the dialog is built from filterList;
        // the confirmed choice comes back through onSelectionConfirmed.
        viewModel.syncFilterSelection()
        (DalraNiaTypePickerDialog(viewModel.filterList)).apply {
            setSelectionListener(this@DalraNiaGridListFragment)
        }.show(childFragmentManager, "tag_type_filter_dialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 1 for request 902 with data is handled, and each extra below is checked
        // on its own.
        if (resultCode == 1) {
            if (requestCode == 902 && data != null) {

                // 详情页要求刷新时，刷新当前列表
                if (data.getBooleanExtra("extra_album_need_refresh", false)) {
                    // A refresh request reloads space usage, the adapter groups, device usage when
                    // a device is set, and the host's cloud dates.
                    viewModel.loadSpaceUsage(true)
                    mAdapter.setData(spaceManager.getCollectionGroups())
                    if (viewModel.deviceId != null) {
                        viewModel.loadDeviceUsage(true)
                    }
                    showContentOrEmpty()
                    ((activity as? PlaybackListener)?.onFilesSelected(viewModel.getCloudDates()))
                }

                // 详情页要求刷新标签时，重新加载标签数据
                if (data.getBooleanExtra("extra_cloud_space_tag_need_refresh", false)) {
                    (activity as? DalraNiaCollectionActivity)?.reloadData()
                }

                // A collection success reloads by tag when loadTagIfValid allows it.
                if (data.getBooleanExtra("extra_cloud_space_tag_collection_success", false)) {
                    loadTagIfValid()
                }

                // 下载详情页返回的当前文件
                val currentCoord: IntArray? =
                    data.getIntArrayExtra("extra_album_current_coord")
                // A two-element coordinate from the detail screen downloads that single item.
                if (currentCoord != null && currentCoord.size == 2) {
                    val point = Point(currentCoord[0], currentCoord[1])
                    downloadItems(arrayListOf(point))
                }
            }
        }
    }

    private fun loadTagIfValid() {
        val l = viewModel.recordTimestamp?.toLong()
        // The tag refresh runs only when a record timestamp is set and DalraNiaManager reports
        // it as new.
        if (l != null && DalraNiaManager.isNotBoundaryFileTime(l)) {
            onTagCollected(l)
        }
    }

    fun onTagCollected(timestamp: Long?) {
        // A null timestamp clears the tag filter; either way the list is refreshed.
        viewModel.recordTimestamp = timestamp
        viewModel.refreshAll()
    }

    private fun downloadItems(selectedList: ArrayList<Point>) {
        val downloadList: ArrayList<CloudStorageDownloadItem> = ArrayList<CloudStorageDownloadItem>()
        // Each Point is resolved to its grouped event and turned into a download item carrying the
        // event's device, channel, times, key, URL, image path, duration and size.
        val selectedDownloadItems = selectedList.map {
            val event: DalraNiaEvent = spaceManager.getGroupedCollectionEvent(it.x, it.y)
            CloudStorageDownloadItem(
                "",
                event.getDeviceID(),
                event.getChannelID(),
                event.startTimeStamp,
                event.endTimeStamp,
                0L,
                2,
                event.encryptKey,
                event.baseUrl,
                event.getImgPath(),
                event.duration,
                event.fileSize.toString(),
                1,
                0
            ).apply {
                fileID = event.getFileId()
                isAesCover = event.isAesCover()
                downloadWitchCover = event.needCover
                setAVSyncMode(event.getEventAVSyncMode())
                fileType = event.getCollectionType()
            }
        }

        downloadList.addAll(selectedDownloadItems)

        // Without any network, only an information dialog opens. On Wi-Fi the download starts at
        // once. On other networks it starts if mobile downloads were allowed before; otherwise a
        // prompt asks, and choosing continue stores the permission and starts.
        if (!TPNetworkUtils.hasNetworkConnection(context)) {
            val activity: FragmentActivity? = activity
            if (activity != null) {
                val fm: FragmentManager = activity.supportFragmentManager
                TipsDialog.newInstance(
                    getString(R.string.no_signal_thumbnail_download_tips),
                    getString(R.string.video_thumbnail_download_no_network_content),
                    false,
                    false
                )
                    .addButton(2, getString(R.string.common_ok))
                    .setOnClickListener { _, dialog -> dialog.dismiss() }
                    .show(fm, TAG)
            }
        } else if (TPNetworkUtils.hasWiFiConnection(context)) {
            startDownload(downloadList)
        } else {
            // WiFi未连接
            if (viewModel.isMobileDownloadAllowed()) {
                startDownload(downloadList)
            } else {
                val activity: FragmentActivity? = activity
                if (activity != null) {
                    val fm: FragmentManager = activity.supportFragmentManager
                    TipsDialog.newInstance(
                        getString(R.string.video_thumbnail_download_no_wifi_title),
                        getString(R.string.download_not_on_wifi_prompt_content),
                        false,
                        false
                    )
                        .addButton(1, getString(R.string.common_cancel))
                        .addButton(2, getString(R.string.download_not_on_wifi_prompt_continue))
                        .setOnClickListener { buttonType, dialog ->
                            if (buttonType == 2) {
                                viewModel.setMobileDownloadAllowed(true)
                                startDownload(downloadList)
                            }
                            dialog.dismiss()
                        }
                        .show(fm, TAG)
                }
            }
        }
    }

    private fun startDownload(downloadList: ArrayList<CloudStorageDownloadItem>) {
        // A negative return shows the storage prompt, whose button 2 opens the album fragment;
        // otherwise select mode ends with the fade and the bar shows the in-progress count.
        if (viewModel.downloadItems(downloadList) < 0) {
            val activity: FragmentActivity? = activity
            if (activity != null) {
                val fm: FragmentManager = activity.supportFragmentManager
                TipsDialog.newInstance(
                    getString(R.string.download_no_storage_prompt_title),
                    getString(R.string.download_no_storage_prompt_content),
                    false,
                    false
                )
                    .addButton(2, getString(R.string.download_manager_title))
                    .addButton(1, getString(R.string.common_ok))
                    .setOnClickListener { buttonType, dialog ->
                        dialog.dismiss()
                        if (buttonType == 2) {
                            viewModel.getAlbumService().openAlbumFragment(this)
                        }
                    }
                    .show(fm, TAG)
            }
        } else {
            getDalraNiaHost()?.onPlaybackLooped(false)
            exitSelectMode(true)
            updateDownloadBar()
        }
    }

    private fun updateGifFrame(decodeBean: GifDecodeBean?) {
        // A null bean, or a position at or past the adapter count, is ignored.
        if (decodeBean != null) {
            if (decodeBean.currentPosition < mAdapter.getCount()) {
                mAdapter.notifyThumbChanged(decodeBean.currentPosition)
            }
        }
    }

    private fun updateSelectionUi() {
        val selectedCount = selectedList.size
        // All-selected needs a non-empty selection equal to the grouped total. Example: total 5
        // with 5 selected gives true; total 0 with none selected gives false.
        isAllSelected = selectedCount == spaceManager.getGroupedCollectionCount() && selectedCount > 0
        // The host gets paused(isAllSelected) and looped(true) on each selection change.
        getDalraNiaHost()?.onPlaybackPaused(isAllSelected)
        getDalraNiaHost()?.onPlaybackLooped(true)
        updateOperationEnabled()
    }

    override fun onFragmentVisibilityChanged(bVisible: Boolean, fragment: Fragment) {
        // Works as a select-all toggle for this fragment. Example: sections of 3 and 2 items with
        // 1 selected add the other 4 points; with all 5 selected, the selection is cleared.
        if (fragment != this) return
        if (spaceManager.getGroupedCollectionCount() != selectedList.size) {
            for (i in 0 until spaceManager.getSectionCount()) {
                for (j in 0 until spaceManager.getSectionItemCount(i)) {
                    val point = Point(i, j)
                    if (!selectedList.contains(point)) {
                        selectedList.add(point)
                        mAdapter.notifySelectionChanged(point)
                    }
                }
            }
        } else {
            clearSelectedItems()
        }

        updateSelectionUi()
    }
}
