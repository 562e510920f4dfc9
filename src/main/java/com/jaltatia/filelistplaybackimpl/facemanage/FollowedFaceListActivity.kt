/*
 * Shows the followed people of one device channel as a single-column list, or an empty state with
 * an add button, and opens the detail screen to view or add a person. initData2 hands the device
 * and mode to FaceAlbumViewModel, onResume asks it to load, and observeViewModel redraws when the
 * list status becomes 2. The album type decides which list is read (album or visitor) and whether
 * the cap is 10 or 20 people. Each row downloads its face picture through loadItemImage, which
 * keeps the pending request id on the row view's tag.
 */
package com.jaltatia.filelistplaybackimpl.facemanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import databinding.FollowedFaceListBinding
import app.follow.FollowedPersonAdapter
import app.download.DownloadBean2
import app.download.FaceAlbumViewModel
import app.face.FaceListAdapter
import app.face.FollowedVisitorAdapter
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import kotlin.properties.Delegates

open class FollowedFaceListActivity<T> : BaseSdcardSettingActivity<FaceAlbumViewModel, ViewBinding>() {
    private var titleBar: TitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var contentLayout: RelativeLayout? = null
    private var addTextView: TextView? = null
    private var adapter: FollowedVisitorAdapter? = null
    private var emptyLayout: RelativeLayout? = null
    /**
     * Set in onCreate from AppRecoveryUtils and passed back to it in onDestroy, so the recovery
     * decision is the same at both ends.
     */
    private var isRecovered = false

    /**
     * Delegates.notNull throws IllegalStateException if this is read before initData2 assigns it.
     * A value of 0 means visitor mode, any other value means album mode, and a missing extra gives
     * 1.
     */
    protected var mAlbumType: Int by Delegates.notNull<Int>()

    companion object {
        // Starts this screen for a result under request code 2005. The album type extra is read
        // back in initData2, and finishWithResult answers with result code 1.
        fun launch(
            activity: Activity,
            devID: String,
            channelId: Int,
            videoFileType: Int,
            albumType: Int
        ) {
            val intent = Intent(activity, FollowedFaceListActivity::class.java)
            intent.putExtra("extra_cloud_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", videoFileType)
            intent.putExtra("setting_face_album_type", albumType)
            activity.startActivityForResult(intent, 2005)
        }
    }

    override fun createViewModel(): FaceAlbumViewModel {
        return ViewModelProvider(this).get(
            FaceAlbumViewModel::class.java
        )
    }

    override fun createBinding(): ViewBinding {
        return FollowedFaceListBinding.inflate(layoutInflater)
    }

    /**
     * The album type and mNotDefaultAlbum are set before super.initData2 runs, so they already
     * hold their values while the base code executes. setDeviceInfo runs after it and passes the
     * base's device, channel and list-type fields.
     */
    override fun initData2(bundle: Bundle?) {
        this.mAlbumType = intent.getIntExtra("setting_face_album_type", 1)
        this.mNotDefaultAlbum = this.mAlbumType != 1
        super.initData2(bundle)
        viewModel.setDeviceInfo(this.mCloudDeviceID, this.mChannelID, this.mListType)
        // The album type picks which list loadFaceData loads: the cloud's visitors (0) or the device's faces.
        viewModel.setMode(this.mAlbumType, false)
    }

    override fun initView5(bundle: Bundle?) {
        initViews()
    }

    private fun initViews() {
        this.titleBar = findViewById(IdRes.followed_face_title_bar)
        val titleBar2: TitleBar? = this.titleBar
        if (titleBar2 != null) {
            titleBar2.updateLeftImage(DrawableRes.title_back_icon, this)
        }
        val titleBar3: TitleBar? = this.titleBar
        if (titleBar3 != null) {
            titleBar3.updateCenterText(getString(StringRes.followed_face_list_title))
        }
        this.recyclerView = findViewById(IdRes.followed_face_recycler_view)
        this.contentLayout = findViewById(IdRes.followed_face_content_layout)
        var textView2: TextView? = findViewById(IdRes.followed_face_max_count_tv)
        // The tip shows the cap from getMaxCount: 10 in album mode or 20 in visitor mode.
        TPViewUtils.setText(textView2, getString(StringRes.followed_face_max_count_tip, getMaxCount()))
        this.addTextView = findViewById(IdRes.followed_face_add_tv)
        val textView3: TextView? = this.addTextView
        if (textView3 != null) {
            textView3.setOnClickListener(this)
        }
        this.emptyLayout = findViewById(IdRes.followed_face_empty_layout)
    }

    /**
     * Only status 2 triggers a redraw, and null or any other value is ignored. Each status-2
     * update builds a new adapter rather than updating the old one.
     */
    override fun observeViewModel() {
        viewModel.getFaceListStatusLive().observe(
            this,
            Observer { num: Int? ->
                if (num != null && num == 2) {
                    if (getFollowedList().isEmpty()) {
                        showEmptyState()
                    } else {
                        showListState()
                        setupRecyclerView()
                    }
                }
            })
    }

    private fun showEmptyState() {
        TPViewUtils.setVisibility(8, findViewById(IdRes.followed_face_list_layout))
        TPViewUtils.setVisibility(0, this.emptyLayout)
        // The listener is set each time the empty state appears, and setting it again replaces the
        // earlier one.
        findViewById<TextView>(IdRes.followed_face_empty_add_tv).setOnClickListener(this)
    }

    private fun showListState() {
        TPViewUtils.setVisibility(0, findViewById(IdRes.followed_face_list_layout))
        TPViewUtils.setVisibility(8, this.emptyLayout)
    }

    /**
     * A GridLayoutManager with span 1 gives a single column. The bind lambda reads the adapter
     * field when a row is bound, which happens after the assignment below, not while the adapter
     * is being constructed.
     */
    private fun setupRecyclerView() {
        val recyclerView2: RecyclerView? = this.recyclerView
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(GridLayoutManager(this, 1))
        }
        this.adapter = FollowedVisitorAdapter(this, LayoutRes.item_followed_face) { holder: BaseRecyclerViewHolder, i: Int ->
            val followedPersonAdapter: FollowedVisitorAdapter? = this.adapter
            if (followedPersonAdapter != null) {
                bindHolder(holder, i, followedPersonAdapter)
            }
        }
        val followedPersonAdapter: FollowedVisitorAdapter? = this.adapter
        if (followedPersonAdapter != null) {
            followedPersonAdapter.setClickListener { i: Int -> openFollowedPerson(i) }
        }
        val followedPersonAdapter2: FollowedVisitorAdapter? = this.adapter
        if (followedPersonAdapter2 != null) {
            // The page size uses the same cap that onClick enforces when adding a person.
            followedPersonAdapter2.setPageSize(getMaxCount(), 1)
        }
        val followedPersonAdapter3: FollowedVisitorAdapter? = this.adapter
        if (followedPersonAdapter3 != null) {
            followedPersonAdapter3.setData2(getFollowedList())
        }
        val recyclerView3: RecyclerView? = this.recyclerView
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.adapter)
        }
    }

    /**
     * Returns the album list unless mAlbumType is 0, and the visitor list otherwise. It is read
     * fresh on every call, so a position refers to whatever the view model holds at that moment.
     */
    protected fun getFollowedList(): ArrayList<FollowedPersonBean> {
        return if (isAlbumMode()) viewModel.getAlbumFollowedList() else viewModel.getVisitorFollowedList()
    }

    private fun getMaxCount(): Int {
        return if (isAlbumMode()) 10 else 20
    }

    private fun isAlbumMode(): Boolean {
        return this.mAlbumType != 0
    }

    /**
     * Connects loadItemImage to FollowedPersonAdapter: status updates go to handleStatsEvent and a
     * cached picture path goes to loadImage.
     */
    private fun bindHolder(
        holder: BaseRecyclerViewHolder,
        position: Int,
        adapter: FollowedPersonAdapter
    ) = loadItemImage(holder, position, { adapter.handleStatsEvent(holder, it) }, { adapter.loadImage(holder, it) })

    /** A face tile of a grid on [FaceListAdapter] (the familiar list): its picture's download. */
    protected fun bindItemView(holder: BaseRecyclerViewHolder, position: Int, adapter: FaceListAdapter) =
        loadItemImage(holder, position, { adapter.onFeatureStatus(holder, it) }, { adapter.onFeatureImage(holder, it) })

    /**
     * There are three outcomes. A negative reqId is reported at once as status 6 with id -1 and an
     * empty path. A cached picture goes straight to onCached. Otherwise the request id is stored
     * on the tag while the download runs, and later updates arrive through onCallback, which wraps
     * reqId, status and path into a DownloadBean2.
     */
    private fun loadItemImage(
        holder: BaseRecyclerViewHolder,
        position: Int,
        onStatus: (DownloadBean2) -> Unit,
        onCached: (String?) -> Unit
    ) {
        // The item view's tag keeps the id of its pending download request
        holder.itemView.setTag(67108863, null)
        val followedPersonImage = viewModel.downloadFaceImage(
            getFollowedList()[position],
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int, progress: Int, downloadedSize: Long, currentPath: String,
                    reqId: Long
                ) {
                    onStatus(DownloadBean2(reqId, status, currentPath))
                }
            })
        if (followedPersonImage.reqId < 0L) {
            onStatus(DownloadBean2(-1L, 6, ""))
        } else if (followedPersonImage.isExistInCache) {
            onCached(followedPersonImage.cachePath)
        } else {
            holder.itemView.setTag(67108863, followedPersonImage.reqId.toLong())
        }
    }

    /**
     * Opens the detail screen for an existing person with the watched flag set to true. The album
     * type falls back to mAlbumType only when the launching intent lacks the extra.
     */
    private fun openFollowedPerson(position: Int) {
        val bundle = Bundle()
        bundle.putBoolean("setting_face_has_watched", true)
        bundle.putInt(
            "extra_face_album_type",
            intent.getIntExtra("setting_face_album_type", this.mAlbumType)
        )
        bundle.putParcelable("setting_current_face", getFollowedList()[position])
        FollowedPersonDetailActivity.open(
            this,
            viewModel.deviceId,
            viewModel.channelId,
            mListType,
            bundle
        )
    }

    /**
     * Both add buttons, the one in the empty state and the one above the list, share this path.
     * Once the cap is reached, for example 20 people in visitor mode, a toast is shown instead.
     */
    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        val id = view.id
        if (id == IdRes.followed_face_empty_add_tv || id == IdRes.followed_face_add_tv) {
            val followedList = getFollowedList()
            if (followedList.size < getMaxCount()) {
                val bundle = Bundle()
                bundle.putBoolean("setting_face_has_watched", false)
                // The default comment numbers the new person from the current count, padded to two
                // digits: with 3 people followed the number is "04".
                val format = String.format("%02d", followedList.size + 1)
                bundle.putString(
                    "setting_face_info_comment",
                    getString(StringRes.followed_face_comment_default, format)
                )
                bundle.putInt(
                    "extra_face_album_type",
                    intent.getIntExtra("setting_face_album_type", this.mAlbumType)
                )
                FollowedPersonDetailActivity.open(
                    this,
                    viewModel.deviceId,
                    viewModel.channelId,
                    mListType,
                    bundle
                )
            } else {
                showToast2(getString(StringRes.followed_face_count_reached))
            }
        } else if (id == IdRes.title_bar_left_back_iv) {
            finishWithResult()
        }
    }

    /**
     * Does not call super, so the back key and the back icon both leave only through
     * finishWithResult.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    private fun finishWithResult() {
        // Result code 1 is RESULT_FIRST_USER, so the caller receives neither RESULT_OK nor
        // RESULT_CANCELED.
        setResult(1)
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        this.isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (!this.isRecovered) {
            super.onCreate(bundle)
        }
    }

    override fun onDestroy() {
        // Skips super.onDestroy when restoreActivityState returns true. isRecovered tells it
        // whether onCreate took the recovery path.
        if (AppRecoveryUtils.restoreActivityState(this, this.isRecovered)) {
            return
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so after returning from the detail screen the list is redrawn
        // through observeViewModel.
        viewModel.loadFaceData()
    }

}
