/*
 * A RelativeLayout card that lists log records in a RecyclerView and opens playback or message
 * detail from them. After bindFragment runs in portrait, the card holds its child views and two
 * ViewModels scoped to the fragment, and it wires an adapter to both. LiveData observers tied to
 * the fragment's view lifecycle then drive the card. The loading status picks one of four
 * visibility states, thumbnail events update matching visible rows, GIF decode events refresh one
 * position, and cloud and message events launch other screens. bindDevice only has an effect once
 * bindFragment has set viewModel.
 */
package com.jaltatia.filelistplaybackimpl.card.log

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.CloudThumbDownloadViewModel
import com.melsaro.ipc.R
import app.track.TrackProxy
import com.jaltatia.filelistplaybackimpl.card.cloudstorage.CloudStorageCard
import com.jaltatia.filelistplaybackimpl.filelist.doorbell.WeldaLorPlaybackActivity
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.BaseEvent
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import weldalor.WeldaLorAdapter
import weldalor.WeldaLorViewModel

/**
 * The card is its own click listener, and onClick tells the back view and the status_0_btn apart
 * by view id.
 */
class WeldaLorCard : RelativeLayout, View.OnClickListener {

    companion object {
        val TAG: String? = WeldaLorCard::class.simpleName
    }

    private var topView: View? = null
    private var bottomView: View? = null
    private var bottomLeftView: View? = null
    private var bottomCenterView: View? = null
    private var bottomRightView: View? = null
    private var backView: View? = null
    private var countText: TextView? = null
    private var emptyText: TextView? = null
    private var recordList: RecyclerView? = null
    /**
     * Kept so that openPlayback and the message observer can reach the hosting activity.
     */
    private var fragment: CommonBaseFragment<*>? = null

    private var viewModel: WeldaLorViewModel? = null
    private var thumbViewModel: CloudThumbDownloadViewModel? = null
    private var adapter: WeldaLorAdapter? = null

    /**
     * Delegates with defStyleAttr 0, and only the three-argument constructor inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // attachToRoot is true, so the layout's views become children of this card and
        // findViewById in bindFragment can find them.
        LayoutInflater.from(context).inflate(R.layout.doorbell_log_layout, this, true)
    }

    /**
     * In landscape this returns before setting fragment or the ViewModels, so on a first call they
     * stay null and observeData, bindDevice, onImageLoadComplete and openPlayback all do nothing.
     */
    fun bindFragment(fragment: CommonBaseFragment<*>) {
        if (isLandscape()) {
            topView = null
            recordList = null
            bottomView = null
            return
        }

        this.fragment = fragment
        // Both providers use the fragment as owner, so repeated calls with the same fragment get
        // the same ViewModel instances.
        viewModel = ViewModelProvider(fragment).get(WeldaLorViewModel::class.java)
        thumbViewModel =
            ViewModelProvider(fragment).get(CloudThumbDownloadViewModel::class.java)

        topView = findViewById(R.id.cloud_title)
        bottomView = findViewById(R.id.cloud_bottom)
        // The three status views are looked up inside bottomView, and each showState0, showState1
        // or showState3 call makes just one of them visible.
        bottomLeftView = bottomView?.findViewById(R.id.cloud_status_0)
        bottomCenterView = bottomView?.findViewById(R.id.cloud_status_1)
        bottomRightView = bottomView?.findViewById(R.id.cloud_status_3)
        backView = findViewById(R.id.view_podcast)
        recordList = findViewById(R.id.cloud_list)
        emptyText = findViewById(R.id.cloud_empty_text)
        countText = findViewById(R.id.device_name)

        // observeData reads this.fragment, so it must run after the assignment above.
        observeData()
        viewModel?.let { vm ->
            thumbViewModel?.let { thumbVm ->
                setupAdapter(vm, thumbVm)
            }
        }
        TPViewUtils.setOnClickListenerTo(this, backView, bottomView?.findViewById(R.id.status_0_btn))
    }

    private fun isLandscape(): Boolean {
        return TPScreenUtils.isLandscape(context)
    }

    /**
     * Each call builds a new adapter and layout manager, and showState2 calls it again every time
     * records are shown, replacing the previous ones.
     */
    private fun setupAdapter(
        viewModel: WeldaLorViewModel,
        thumbViewModel: CloudThumbDownloadViewModel
    ) {
        adapter = WeldaLorAdapter(viewModel, thumbViewModel)
        recordList?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * preTimestamp is the start of the first log, or the current time when there are no logs. With
     * isPlay true and an event starting at 5000, playback opens at 5000 and is passed preTimestamp
     * too. With isPlay false the given timestamp is ignored and playback starts at preTimestamp.
     */
    private fun openPlayback(currentPlaybackTimestamp: Long, isPlay: Boolean) {
        viewModel?.let { vm ->
            val cloudInfo = vm.cloudInfo
            val activity = fragment?.activity
            val preTimestamp: Long
            if (vm.logs.isNotEmpty()) {
                preTimestamp = vm.logs[0].toCloudStorageEvent().startTimeStamp
            } else {
                preTimestamp = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
            }
            val startTimestamp: Long = if (isPlay) {
                currentPlaybackTimestamp
            } else {
                preTimestamp
            }
            if (activity != null && fragment != null) {
                WeldaLorPlaybackActivity.startFromFragment(
                    activity,
                    fragment!!,
                    cloudInfo.getProductType(),
                    cloudInfo.getStorageType(),
                    preTimestamp,
                    startTimestamp,
                    0,
                    isPlay
                )
            }
        }
    }

    /**
     * Finds visible rows whose tagged url equals the event buffer read as a String. When param0 is
     * 5 the row gets the cached thumbnail, when it is 6 it gets a status icon from param1, and
     * other values are ignored.
     */
    fun onImageLoadComplete(event: BaseEvent) {
        val recyclerList = recordList ?: return
        val listAdapter = adapter
        val layoutManager = recyclerList.layoutManager as? LinearLayoutManager ?: return
        if (layoutManager.findLastVisibleItemPosition() < 0 || layoutManager.findFirstVisibleItemPosition() < 0) {
            return
        }
        // If positions 3 to 7 are visible, count is 5 and the loop visits RecyclerView children 0
        // to 4.
        val count = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1
        var url: String
        for (i in 0 until count) {
            val view = recyclerList.getChildAt(i)
            // Reset on every child so a url from the previous child is not carried over.
            url = ""
            // Each item view carries its thumbnail request url as a tag
            if (view.getTag(67108863) != null) {
                url = view.getTag(67108863) as? String ?: ""
            }
            if (String(event.buffer) == url) {
                TPLog.v(
                    CloudStorageCard.getTag(),
                    "onImageLoadComplete: requestUrl = $url; event.param0 = ${event.param0}"
                )
                val holder = recyclerList.getChildViewHolder(view)
                // A matching child whose holder is not a WeldaLorViewHolder ends the whole
                // scan, not just this child.
                if (holder !is WeldaLorAdapter.WeldaLorViewHolder) {
                    return
                }
                when (event.param0) {
                    5 -> {
                        viewModel?.let { vm ->
                            val index = layoutManager.getPosition(view)
                            val cloudInfo = vm.cloudInfo
                            if (index >= 0 && index < vm.logs.size) {
                                val cloudStorageEvent = vm.logs[index].toCloudStorageEvent()
                                // The cached thumbnail is looked up by product type, channel id
                                // and the event's start time.
                                val cachedCloudThumb = TPDownloadManager.getCachedCloudThumb(
                                    cloudInfo.getProductType(), cloudInfo.getChannelId(),
                                    cloudStorageEvent.startTimeStamp
                                )
                                listAdapter?.loadThumbnail(
                                    holder, cachedCloudThumb, cloudStorageEvent,
                                    event.param1
                                )
                            }
                        }
                    }
                    6 -> listAdapter?.setStatusIcon(holder, event.param1)
                }
            }
        }
    }

    /**
     * Ignores the request when there is no adapter or the position is outside 0 until getCount().
     */
    private fun refreshItem(position: Int) {
        if (adapter == null || position < 0 || position >= adapter!!.getCount()) {
            return
        }
        adapter!!.notifyItemChanged(position)
    }

    /**
     * showState0, showState1 and showState3 follow one pattern: they show the bottom bar with one
     * status view and hide the list. In landscape they return at once because the views were never
     * bound.
     */
    private fun showState3() {
        if (isLandscape()) {
            return
        }
        TPViewUtils.setVisibility(View.VISIBLE, bottomView, bottomRightView)
        TPViewUtils.setVisibility(View.GONE, recordList, bottomLeftView, bottomCenterView)
    }

    /**
     * Hides the bottom bar and shows either the empty text or the list.
     */
    private fun showState2() {
        if (isLandscape()) {
            return
        }
        TPViewUtils.setVisibility(View.GONE, bottomView)
        // With a null viewModel the else branch runs, showing the list without rebuilding the
        // adapter.
        if (viewModel != null && viewModel!!.logs.isEmpty()) {
            updateEmptyText()
            TPViewUtils.setVisibility(View.VISIBLE, emptyText)
            TPViewUtils.setVisibility(View.GONE, recordList)
        } else {
            TPViewUtils.setVisibility(View.GONE, emptyText)
            TPViewUtils.setVisibility(View.VISIBLE, recordList)
            if (viewModel != null && thumbViewModel != null) {
                setupAdapter(viewModel!!, thumbViewModel!!)
            }
        }
    }

    private fun showState1() {
        if (isLandscape()) {
            return
        }
        TPViewUtils.setVisibility(View.VISIBLE, bottomView, bottomCenterView)
        TPViewUtils.setVisibility(View.GONE, recordList, bottomLeftView, bottomRightView)
    }

    private fun showState0() {
        if (isLandscape()) {
            return
        }
        TPViewUtils.setVisibility(View.VISIBLE, bottomView, bottomLeftView)
        TPViewUtils.setVisibility(View.GONE, recordList, bottomCenterView, bottomRightView)
    }

    /**
     * Every click is tracked first. The status_0_btn fetches logs again, and the back view opens
     * playback with isPlay false, so the -1 is not used.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.id == R.id.status_0_btn) {
            viewModel?.fetchDoorbellLogs()
        }
        if (v.id == R.id.view_podcast) {
            openPlayback(-1, false)
        }
    }

    private fun observeData() {
        // Without a fragment no observers are registered at all.
        val fragment = fragment ?: return
        // Loading status 0..3 selects which state view is shown
        viewModel?.loadingLiveData?.observe(fragment.viewLifecycleOwner, Observer { loadingStatus ->
            when (loadingStatus) {
                // Status values outside 0 to 3 leave the current views as they are.
                0 -> showState0()
                1 -> showState1()
                2 -> showState2()
                3 -> showState3()
            }
        })

        thumbViewModel?.baseEvents?.observe(fragment.viewLifecycleOwner, Observer { baseEvent ->
            onImageLoadComplete(baseEvent)
        })

        // Each cloud event opens playback starting at that event's start time.
        viewModel?.getCloudEvents()?.observe(fragment.viewLifecycleOwner, Observer { event ->
            openPlayback(event.startTimeStamp, true)
        })

        thumbViewModel?.gifDecodes?.observe(fragment.viewLifecycleOwner, Observer { gifDecodeBean ->
            refreshItem(gifDecodeBean.currentPosition)
        })

        // pair.first must be a Number and pair.second a MessageBean, otherwise the casts throw
        // ClassCastException.
        viewModel?.getMessageEvents()?.observe(fragment.viewLifecycleOwner, Observer { pair ->
            val activity = fragment.activity ?: return@Observer
            val vm = viewModel ?: return@Observer
            val devInfo = vm.devInfoMsg.queryMessagesByDevice(vm.cloudInfo.getProductType(), vm.cloudInfo.getStorageType(), 0)
            val bean = DeviceBeanForMessageSelect(devInfo, vm.cloudInfo.getStorageType())
            vm.messageService.openMessageDetail(activity, bean, pair.second as MessageBean, (pair.first as Number).toInt(), true)
        })
    }

    /**
     * Chooses remote_no_records when cloud is enabled, and remote_status2_desc2 otherwise,
     * including when viewModel is null.
     */
    private fun updateEmptyText() {
        findViewById<TextView>(R.id.cloud_empty_text)?.setText(
            if (viewModel?.isCloudEnabled() == true) {
                R.string.remote_no_records
            } else {
                R.string.remote_status2_desc2
            }
        )
    }

    /**
     * cloudId and selectedIndex are set before fetchDoorbellLogs so the fetch uses the new device
     * and channel. The thumbnail loader is initialised with the privacy cover flag, and nothing
     * happens while viewModel is null.
     */
    fun bindDevice(deviceId: String, channelId: Int) {
        viewModel?.let {
            it.cloudId = deviceId
            it.selectedIndex = channelId
            updateCountText()
            it.fetchDoorbellLogs()
            thumbViewModel?.initLoader(it.cloudInfo.isSupportPrivacyCover())
        }
    }

    /**
     * Uses doorbell_log_count when cloud is enabled, and whole_count otherwise.
     */
    private fun updateCountText() {
        findViewById<TextView>(R.id.device_name)?.setText(
            if (viewModel?.isCloudEnabled() == true) {
                R.string.doorbell_log_count
            } else {
                R.string.whole_count
            }
        )
    }
}
