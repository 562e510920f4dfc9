/*
 * Shows a device channel's visitors as a non-scrolling grid of face thumbnails and opens playback
 * for a tapped face. initData2 copies the launch extras into the view model and starts the cloud
 * face load. initView5 builds the grid and adapter from the view model's current lists.
 * observeViewModel then swaps panels by integer status, and status 0 rebuilds the counts and rows
 * through refreshView. The bind and click callbacks both read viewModel.allPersonList by adapter
 * position, and each row's thumbnail comes from the view model's download call.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.jaltatia.filelistplaybackimpl.filelist.face.SingleFaceAlbumPlaybackActivity
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import app.databinding.AllVisitorFaceListBinding
import app.download.DownloadBean2
import app.face.VisitHistoryFaceListViewModel
import app.follow.FollowedPersonAdapter
import com.melsaro.ipc.R
import app.track.TrackProxy
import app.utils.AppRecoveryUtils

/**
 * All visitor face list activity
 */
class AllVisitorFaceListActivity : BaseVMActivity<VisitHistoryFaceListViewModel, AllVisitorFaceListBinding>(false) {
    /**
     * Created in initView5; refreshView and onClick reach it through ?., so before then their
     * adapter calls do nothing.
     */
    private var adapter: FollowedPersonSelectAdapter? = null
    /**
     * Read from the launch intent and passed to the playback screen on every face click.
     */
    private var albumType: Int = 0

    /**
     * The !! throws on first access if the layout lacks content_layout; the three panels below are
     * looked up inside this view.
     */
    private val rootLayout by lazy {
        findViewById<RelativeLayout>(R.id.content_layout)!!
    }

    private val progressBar by lazy {
        rootLayout.findViewById<RoundProgressBar>(R.id.process_bar)
    }

    private val emptyLayout by lazy {
        rootLayout.findViewById<LinearLayout>(R.id.bg_empty)
    }

    private val actionLayout by lazy {
        rootLayout.findViewById<LinearLayout>(R.id.bg_action)
    }

    private val addButton by lazy {
        rootLayout.findViewById<ImageView>(R.id.btn_add)
    }

    override fun createBinding(): AllVisitorFaceListBinding = AllVisitorFaceListBinding.inflate(layoutInflater)

    /**
     * The extra keys here must match those read in initData2; the caller, not this activity,
     * receives the result for request code 2007.
     */
    companion object launcher {
        fun start(activity: Activity, devID: String, channelId: Int, listType: Int, albumType: Int) {
            val intent = Intent(activity, AllVisitorFaceListActivity::class.java)
            intent.putExtra("extra_cloud_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("setting_face_album_type", albumType)
            activity.startActivityForResult(intent, 2007)
        }
    }

    override fun createViewModel(): VisitHistoryFaceListViewModel {
        return ViewModelProvider(this).get(VisitHistoryFaceListViewModel::class.java)
    }

    /**
     * Classifies and recomputes the shown list before reading allPersonList. An empty list returns
     * early, so the empty checks below always see a non-empty list.
     */
    private fun refreshView() {
        viewModel.classifyPersons()
        viewModel.updateAllListShown()
        if (viewModel.allPersonList.isEmpty()) {
            showEmptyState()
            return
        }
        adapter?.setData(viewModel.getAllListLimited())
        TPViewUtils.setVisibility(if (viewModel.hasHiddenAllPersons()) View.VISIBLE else View.GONE, binding.value3)
        TPViewUtils.setVisibility(if (viewModel.allPersonList.isEmpty()) View.VISIBLE else View.GONE, binding.panel)
        TPViewUtils.setVisibility(if (viewModel.allPersonList.isEmpty()) View.GONE else View.VISIBLE, binding.recyclerView)
        val followedCount = viewModel.followedList.size
        binding.value1.text = getString(R.string.file_list_scrollable_face_unfollowed_person_count, viewModel.allPersonList.size - followedCount)
        binding.label1.text = getString(R.string.face_album_included_friendly_person_count, followedCount)
    }

    /**
     * Has three outcomes: a negative reqId reports status 6 with id -1 to the adapter, a cache hit
     * loads the cached file at once, and otherwise the row's tag records the reqId it waits on
     * while ImageDownloadCallback reports progress.
     */
    private fun bindFaceItem(adapter: FollowedPersonAdapter, holder: BaseRecyclerViewHolder, bean: FollowedPersonBean) {
        // tag key holding the id of the pending download request
        holder.itemView.setTag(67108863, null)
        val downloadRequest = viewModel.downloadFacePhoto(bean, ImageDownloadCallback(adapter, holder))
        if (downloadRequest.reqId < 0) {
            adapter.handleStatsEvent(holder, DownloadBean2(-1L, 6, ""))
        } else if (downloadRequest.isExistInCache) {
            adapter.loadImage(holder, downloadRequest.cachePath)
        } else {
            holder.itemView.setTag(67108863, downloadRequest.reqId)
        }
    }

    override fun initData2(bundle: Bundle?) {
        // A missing device id becomes an empty string, and missing channel or list type become -1.
        viewModel.deviceId = intent.getStringExtra("extra_cloud_device_id") ?: ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.channelIndex = intent.getIntExtra("extra_list_type", -1)
        albumType = intent.getIntExtra("setting_face_album_type", 0)

        // Classifying before initView5 runs lets the grid visibility and first rows come from the
        // view model's data already in hand.
        viewModel.classifyPersons()
        viewModel.updateAllListShown()

        viewModel.loadCloudFaceList()
    }

    override fun initView5(bundle: Bundle?) {
        binding.titleBar.updateCenterText(getString(R.string.file_list_scrollable_face_all_visitors))
        binding.titleBar.findViewById<ImageView>(R.id.title_bar_left_back_iv).setOnClickListener {
            finish()
        }
        with(binding.recyclerView) {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // Span count is batchSize and vertical scrolling is off, so the grid never scrolls on
            // its own and all bound rows are laid out.
            layoutManager = object:  GridLayoutManager(this@AllVisitorFaceListActivity, viewModel.batchSize) {
                override fun canScrollVertically(): Boolean = false
            }
            TPViewUtils.setVisibility(if (viewModel.allPersonList.isEmpty()) View.GONE else View.VISIBLE, this)
        }
        with(binding) {
            // Smart locks get a separate label for the unrelated-visitor heading.
            value2.text = if (viewModel.deviceInfoProvider.isSmartLock()) {
                getString(R.string.common_smart_lock_unknown)
            } else {
                getString(R.string.face_album_mode_unrelated_person_visitor)
            }

            // Rows are bound from allPersonList by position. Binding is skipped while it is empty.
            adapter = object: FollowedPersonSelectAdapter(this@AllVisitorFaceListActivity, R.layout.face_item_layout, { holder, position ->
                if (viewModel.allPersonList.isNotEmpty()) {
                    adapter?.let {
                        bindFaceItem(it, holder, viewModel.allPersonList[position])
                    }
                }
            }) {
            }
            // A visitTime that is null, empty or "0" counts as not visited and starts playback at
            // now; an unparsable value such as "abc" counts as visited but still falls back to
            // now.
            adapter?.setClickListener { position ->
                val followedPersonInfo = viewModel.allPersonList[position]
                val isVisited = !followedPersonInfo.visitTime.isNullOrEmpty() && !TextUtils.equals(followedPersonInfo.visitTime, "0")
                val startTimeMs = if (isVisited) followedPersonInfo.visitTime.toLongOrNull() ?: System.currentTimeMillis() else System.currentTimeMillis()
                SingleFaceAlbumPlaybackActivity.startFromList(this@AllVisitorFaceListActivity, viewModel.deviceId, viewModel.channelId, startTimeMs,
                    0L, viewModel.channelIndex, isVisited, true, albumType, followedPersonInfo)
            }
            // Page size matches the grid span so each page fills whole rows.
            adapter?.setPageSize(viewModel.batchSize, 0)
            adapter?.setData(viewModel.getAllListLimited())
            recyclerView.adapter = adapter
            // The show-all control appears only past four full rows, e.g. batchSize 4 needs 17 or
            // more persons; refreshView later decides by hasHiddenAllPersons instead.
            TPViewUtils.setVisibility(if (viewModel.allPersonList.size > viewModel.batchSize * 4) View.VISIBLE else View.GONE, value3)
            // Hidden when the device is flagged isOthers, so that case cannot open the familiar
            // face list.
            TPViewUtils.setVisibility(if (viewModel.deviceInfoProvider.isOthers()) View.GONE else View.VISIBLE, label2)
            // All three views route to onClick below.
            TPViewUtils.setOnClickListenerTo(this@AllVisitorFaceListActivity, label2, value3, addButton)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Status 0 shows the list area and rebuilds it; the other handled codes each show one
        // panel, and unlisted codes change nothing.
        viewModel.getStatusLiveData().observe(this) {
            // status codes posted by the view model
            when (it) {
                0 -> {
                    showNoNetwork()
                    refreshView()
                }
                4 -> {
                    showActionPage()
                }
                -2 -> {
                    showEmptyPage()
                }
                -1 -> {
                    showProgress()
                }
            }
        }
    }

    /**
     * Hides rootLayout with all three panels and shows the scroll view.
     */
    private fun showNoNetwork() {
        TPViewUtils.setVisibility(View.GONE, rootLayout)
        TPViewUtils.setVisibility(View.VISIBLE, binding.scrollView)
    }

    /**
     * Zero counts are set directly here, since refreshView returns before its own count lines on
     * an empty list.
     */
    private fun showEmptyState() {
        TPViewUtils.setVisibility(View.VISIBLE, binding.panel)
        TPViewUtils.setVisibility(View.GONE, binding.recyclerView)
        binding.value1.text = getString(R.string.file_list_scrollable_face_unfollowed_person_count, 0)
        binding.label1.text = getString(R.string.face_album_included_friendly_person_count, 0)
    }

    /**
     * Unlike the progress and action pages, this one leaves scrollView's visibility as it was.
     */
    private fun showEmptyPage() {
        TPViewUtils.setVisibility(View.VISIBLE, rootLayout, emptyLayout)
        TPViewUtils.setVisibility(View.GONE, progressBar, actionLayout)
    }

    /**
     * Each show* method makes rootLayout and exactly one of the three panels visible.
     */
    private fun showProgress() {
        TPViewUtils.setVisibility(View.VISIBLE, rootLayout, progressBar)
        TPViewUtils.setVisibility(View.GONE, emptyLayout, actionLayout, binding.scrollView)
    }

    private fun showActionPage() {
        TPViewUtils.setVisibility(View.VISIBLE, rootLayout, actionLayout)
        TPViewUtils.setVisibility(View.GONE, progressBar, emptyLayout, binding.scrollView)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either request code with RESULT_OK reloads both the cloud face list and the visitor
        // list.
        if ((requestCode == 1601 ||
                    requestCode == 2007)
            && resultCode == Activity.RESULT_OK
        ) {
            // refresh
            viewModel.loadCloudFaceList()
            viewModel.reloadVisitorList()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // Setting allListShown before rebinding lets getAllListLimited return rows past the limit;
        // the control then hides itself.
        if (v == binding.value3) {
            viewModel.allListShown = true
            binding.value3.visibility = View.GONE
            adapter?.setData(viewModel.getAllListLimited())
        } else if (v == addButton) {
            // Reloads the cloud face list; the result arrives through the status observer.
            viewModel.loadCloudFaceList()
        } else if (v == binding.label2) {
            // Opens the familiar face list for the same device, channel and list type, with 0 as
            // the final argument.
            FamiliarFaceListActivity.launch(this, viewModel.deviceId, viewModel.channelId, viewModel.channelIndex, 0)
        }
    }

    /**
     * Forwards every download callback to the adapter as a DownloadBean2 holding the reqId, status
     * and current path.
     */
    private class ImageDownloadCallback(private val adapter: FollowedPersonAdapter, private val holder: BaseRecyclerViewHolder) : DownloadCallbackWithID {
        override fun onCallback(status: Int, progress: Int, filesize: Long, currentPath: String, reqId: Long) {
            adapter.handleStatsEvent(holder, DownloadBean2(reqId, status, currentPath))
        }
    }

    /**
     * Set in onCreate and read in onDestroy, so both lifecycle steps follow the same recovery
     * decision.
     */
    var hookHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, super.onCreate is skipped entirely.
        hookHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (hookHandled) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true result skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, hookHandled)) {
            return
        }
        super.onDestroy()
    }
}
