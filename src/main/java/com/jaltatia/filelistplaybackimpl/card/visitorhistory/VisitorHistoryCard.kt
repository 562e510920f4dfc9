/*
 * A portrait-only card that shows up to ten recent visitors in a five-column grid, with a status
 * line and panels for empty, loading and error states. bindFragment must run first: it gets a
 * VisitorHistoryCardViewModel scoped to the fragment, finds the child views and subscribes to two
 * LiveData streams. The list state value picks a panel (0 loading, 1 empty, 2 list, 3 error), and
 * state 2 rebuilds the grid and requests the count that fills the status text. Taps reload data or
 * start a face album playback activity for the view model's device.
 */
package com.jaltatia.filelistplaybackimpl.card.visitorhistory

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadBean2
import app.follow.FollowedPersonAdapter
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import com.jaltatia.filelistplaybackimpl.filelist.face.AllFaceAlbumPlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.face.SingleFaceAlbumPlaybackActivity
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import filelist.visitorhistory.VisitorHistoryCardViewModel

class VisitorHistoryCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Null until bindFragment; it is the owner for the view model and observers, and the launcher
     * for the playback activities.
     */
    private var fragment: CommonBaseFragment<*>? = null
    private var timeView: View? = null
    private var emptyLayout: View? = null
    private var statusText: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: FollowedPersonAdapter? = null
    private var viewModel: VisitorHistoryCardViewModel? = null
    /**
     * The capped copy that is handed to the adapter and read by bindItem; refreshList clears and
     * refills it each time.
     */
    private val visitors = ArrayList<FollowedPersonBean>()
    /**
     * Cleared when a forced reload starts; while true, onDeviceChanged shows a placeholder panel
     * instead of the grid.
     */
    private var refreshPending = false

    init {
        // attachToRoot is true, so the inflated children belong to this layout and the
        // findViewById calls in bindFragment can reach them.
        LayoutInflater.from(context).inflate(LayoutRes.layout_visitor_history_card, this, true)
    }

    /**
     * Returns null when the context is not a CommonBaseActivity, and the callers then skip
     * reporting.
     */
    private fun findActivity(view: View): CommonBaseActivity<*>? {
        return view.context as? CommonBaseActivity<*>
    }

    fun bindFragment(fragment: CommonBaseFragment<*>) {
        this.fragment = fragment
        // In landscape no view model or observers are created and the view references stay null,
        // so later ?. calls do nothing and the show methods return early.
        if (isLandscape()) {
            timeView = null
            statusText = null
            recyclerView = null
            emptyLayout = null
            return
        }
        // Scoping to the fragment means repeated binds to the same fragment share one view model
        // and its cached state.
        viewModel = ViewModelProvider(fragment).get(VisitorHistoryCardViewModel::class.java)
        timeView = findViewById<View?>(IdRes.visitor_history_title_layout)
        emptyLayout = findViewById<View?>(IdRes.visitor_history_empty_layout)
        statusText = findViewById<TextView?>(IdRes.visitor_history_status_tv)
        recyclerView = findViewById<RecyclerView?>(IdRes.visitor_history_recycler_view)
        // Must come after the view model and views are set, because the observers use both.
        observeLiveData()
        TPViewUtils.setOnClickListenerTo(
            this,
            findViewById(IdRes.visitor_history_title_layout),
            emptyLayout?.findViewById(IdRes.empty_refresh_btn)
        )
    }

    private fun refreshList() {
        visitors.clear()
        val persons: ArrayList<FollowedPersonBean>? = viewModel?.getFollowedPersons()
        // For example, 13 persons copy indexes 0 to 9, 4 persons copy all four, and a null or
        // empty result leaves the grid hidden.
        if (persons != null && persons.isNotEmpty()) {
            // The card shows at most 10 visitors
            if (persons.size <= 10) {
                visitors.addAll(persons)
            } else {
                for (index in 0 until 10) {
                    visitors.add(persons[index])
                }
            }
        }
        TPViewUtils.setVisibility(if (visitors.isEmpty()) GONE else VISIBLE, recyclerView)
        // Five columns, so ten visitors fill two rows, which matches setPageSize(5, 2).
        recyclerView?.setLayoutManager(GridLayoutManager(context, 5))

        // A new adapter is built on every refresh, and it binds each cell through bindItem.
        adapter = FollowedPersonAdapter(
            context,
            LayoutRes.listitem_visitor_history,
            { holder, index -> bindItem(holder, index) },
            true
        )
        adapter?.setClickListener { onItemClick(it) }
        adapter?.setPageSize(5, 2)
        adapter?.setData(visitors)
        recyclerView?.setAdapter(adapter)
        // This second call decides the list's final visibility: it is hidden when there are no
        // visitors to show.
        TPViewUtils.setVisibility(if (visitors.isEmpty()) GONE else VISIBLE, recyclerView)
    }

    private fun isLandscape() = TPScreenUtils.isLandscape(context)

    private fun onItemClick(index: Int) {
        // When supported, the tapped person's album opens; otherwise the all-faces album opens at
        // the current time.
        if (viewModel?.isPeopleVisitFollowSupported() == true) {
            openSingleFaceAlbum(index)
        } else {
            openAllFaceAlbum(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis())
        }
    }

    /**
     * Reports the visit and cancels pending requests before leaving the card; a missing device
     * passes storage type -1.
     */
    private fun openAllFaceAlbum(startTimeInMillis: Long) {
        findActivity(this@VisitorHistoryCard)?.let {
            viewModel?.reportVisitorHistory(it)
        }
        val device = viewModel?.getDevice()
        viewModel?.cancelRequests()
        AllFaceAlbumPlaybackActivity.startFromFragment(
            fragment,
            device?.getProductType(),
            device?.getStorageType() ?: -1,
            TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis(),
            startTimeInMillis,
            0,
            0,
            false,
            true,
            0
        )
    }

    private fun openSingleFaceAlbum(index: Int) {
        findActivity(this@VisitorHistoryCard)?.let {
            viewModel?.reportVisitorHistory(it)
        }
        val device = viewModel?.getDevice()
        viewModel?.cancelRequests()

        val person: FollowedPersonBean? = adapter?.items?.get(index) as FollowedPersonBean?
        val isSingleSupported = device != null && device.isSupportPeopleVisitFollow() &&
                !person?.getVisitTime().isNullOrEmpty()
        val startSingleTime = if (isSingleSupported) person?.getVisitTime() else null
        // A visit time of "12345" gives 12345; a non-numeric string gives null, so the current
        // time is used even though isSingleSupported stays true.
        val startTimeInMillis = startSingleTime?.let { intString ->
            intString.toLongOrNull()
        }

        SingleFaceAlbumPlaybackActivity.startFromList(
            fragment?.activity,
            device?.getProductType(),
            device?.getStorageType() ?: -1,
            startTimeInMillis
                ?: TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis(),
            0,
            0,
            isSingleSupported,
            true,
            0, person
        )
    }

    /**
     * The grid is rebuilt only while the empty panel is gone, which showListState guarantees in
     * the state-2 handler.
     */
    private fun refreshListIfHidden() {
        if (emptyLayout?.visibility == GONE) {
            refreshList()
        }
    }

    private fun showEmptyState() {
        if (isLandscape()) return
        // The empty panel shows its hint while the loading spinner and grid are hidden, and the
        // status reads as an unknown count.
        TPViewUtils.setVisibility(View.VISIBLE, emptyLayout, emptyLayout?.findViewById(IdRes.empty_hint_layout))
        TPViewUtils.setVisibility(GONE, recyclerView, emptyLayout?.findViewById(IdRes.empty_loading_layout))
        TPViewUtils.setText(statusText, context.getString(StringRes.visitor_history_count_unknown))
    }

    override fun onClick(view: View?) {
        // Every click is tracked first; the refresh button only asks for a reload, whose result
        // comes back through the list state observer.
        TrackProxy.trackClick(view)
        when (view?.id) {
            IdRes.visitor_history_title_layout -> openAllFaceAlbum(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis())
            IdRes.empty_refresh_btn -> viewModel?.loadVisitorList()
        }
    }

    private fun showListState() {
        if (isLandscape()) return
        TPViewUtils.setVisibility(GONE, emptyLayout)
        TPViewUtils.setVisibility(View.VISIBLE, recyclerView)
    }

    private fun showLoadingState() {
        if (isLandscape()) return
        // The status text is blanked while loading.
        TPViewUtils.setText(statusText, "")
        TPViewUtils.setVisibility(View.VISIBLE, emptyLayout, emptyLayout?.findViewById(IdRes.empty_loading_layout))
        TPViewUtils.setVisibility(GONE, recyclerView, emptyLayout?.findViewById(IdRes.empty_hint_layout))
    }

    private fun showErrorState() {
        if (isLandscape()) return
        TPViewUtils.setText(statusText, context.getString(StringRes.visitor_history_error))
        // On error both the empty panel and the grid are hidden, so only the status text remains.
        TPViewUtils.setVisibility(GONE, emptyLayout)
        TPViewUtils.setVisibility(GONE, recyclerView)
    }

    private fun observeLiveData() {
        // Observers follow the fragment's view lifecycle, so they stop when its view is destroyed.
        fragment?.let { owner ->
            viewModel?.getVisitorListState()?.observe(
                owner.viewLifecycleOwner
            ) { state ->
                when (state) {
                    0 -> showLoadingState()
                    1 -> showEmptyState()
                    // showListState hides the empty panel first, so refreshListIfHidden always
                    // rebuilds here before the count is requested.
                    2 -> {
                        showListState()
                        refreshListIfHidden()
                        viewModel?.loadVisitorCount()
                    }

                    3 -> showErrorState()
                }
            }
        }
        fragment?.let { owner ->
            viewModel?.getVisitorCountState()?.observe(
                owner.viewLifecycleOwner
            ) { count -> updateCountText(count) }
        }
    }

    private fun bindItem(holder: BaseRecyclerViewHolder, index: Int) {
        // No thumbnail is bound while there is no visitor data.
        if (visitors.isEmpty()) {
            return
        }

        viewModel?.bindThumbnail(
            holder,
            adapter,
            index,
            visitors,
            object : DownloadCallbackWithID {
                // Forwards each download update to the adapter together with the cell's holder, id
                // and path.
                override fun onCallback(status: Int, progress: Int, size: Long, currentPath: String, id: Long) {
                    adapter?.handleStatsEvent(holder, DownloadBean2(id, status, currentPath))
                }
            })
    }

    fun onDeviceChanged(deviceId: String, channelId: Int, force: Boolean) {
        // The title row is shown for every device change, even when no reload is started.
        TPViewUtils.setVisibility(View.VISIBLE, timeView)
        viewModel?.setDevice(deviceId, channelId)
        // A forced change clears the pending flag and reloads; the loading and result panels then
        // come from the state observer.
        if (force) {
            refreshPending = false
            viewModel?.loadVisitorList()
            return
        }

        // A null value, meaning nothing posted yet, is not 0, so it does not count as missing
        // cache.
        val hasNoCache = viewModel?.getVisitorListState()?.value == 0
        if (hasNoCache || refreshPending) {
            TPViewUtils.setVisibility(GONE, recyclerView)
            TPViewUtils.setVisibility(View.VISIBLE, emptyLayout)
            // The state is read again here: 0 shows loading, any other value (reached only with
            // refreshPending) shows the empty panel.
            if (viewModel?.getVisitorListState()?.value == 0) {
                showLoadingState()
            } else {
                showEmptyState()
            }
        }
    }

    private fun updateCountText(count: Int) {
        // For example, 3 shows the count text, 0 with no followed persons shows the no-visitor
        // text, 0 with two persons still shows a count of 0, and -1 shows the unknown text.
        if (count >= 0) {
            viewModel?.let { model ->
                if ((model.getFollowedPersons()?.size ?: 0) > 0 || count != 0) {
                    TPViewUtils.setText(statusText, context.getString(StringRes.visitor_history_visitor_count, count))
                } else {
                    TPViewUtils.setText(statusText, context.getString(StringRes.visitor_history_no_visitor))
                }
            }
        } else {
            TPViewUtils.setText(statusText, context.getString(StringRes.visitor_history_count_unknown))
        }
    }

    companion object {
        private val TAG = VisitorHistoryCard::class.simpleName
    }
}
