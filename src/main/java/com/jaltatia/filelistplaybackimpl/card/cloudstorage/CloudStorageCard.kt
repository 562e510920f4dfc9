/*
 * Shows a device's cloud storage service status and a horizontal list of its recent cloud events
 * as a card inside a fragment. bindFragment must come first. In portrait it looks up the card's
 * views, gets both view models from ViewModelProvider(fragment), registers LiveData observers on
 * the fragment's viewLifecycleOwner and sets up the RecyclerView with a CloudEventAdapter. In
 * landscape it returns before any of that. onDeviceChanged then points the view models at a
 * device. From there, serviceInfoLiveData drives bindServiceInfo, event fetching and the choice of
 * empty-list producer (ServiceStateProducer or EmptyStateProducer), while download events update
 * list thumbnails and the miniature cover. Taps on the card, the list and the buttons inside
 * holders all reach onClick, which opens playback, opens service pages or calls view model
 * actions.
 */
package com.jaltatia.filelistplaybackimpl.card.cloudstorage

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.jaltatia.filelistplaybackimpl.card.PreviewInfoCardFragment
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.BaseEvent
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfo
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

import com.melsaro.ipc.R.color as ColorRes
import app.res.CloudThumbDownloadViewModel
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.integer as IntegerRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes

import app.cloudevent.CloudStorageCardViewModel
import app.cloudevent.CloudEventAdapter
import app.base.viewmodel.BaseViewModel2
import app.utils.CommonHelper
import app.track.TrackProxy
import callbacks.ResponseHandler
import device2.DeviceCapabilities
import androidx.core.content.ContextCompat

/**
 * The card is its own View.OnClickListener for every clickable view it registers, including
 * buttons inside empty-view holders. It is also the adapter's OnEventClickListener, so the adapter
 * reports event taps to it and reads device capabilities through getAbility.
 */
class CloudStorageCard @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener,
    CloudEventAdapter.OnEventClickListener {

    companion object {
        private val TAG: String = CloudStorageCard::class.java.simpleName

        /**
         * Exposes the simple class name, which this class uses both as its log tag and as the
         * fragment tag for the upgrade dialog.
         */
        fun getTag() = TAG
    }

    // Miniature cover image. loadThumbnail fills it with a decoded GIF, or with the default cover
    // drawable when there is no url.
    private var coverImage: ImageView? = null

    // Set only by a portrait bindFragment. It supplies the lifecycle owner for every observer, the
    // activity for navigation and the toast and loading UI.
    private var fragment: CommonBaseFragment<*>? = null
    // Both view models come from ViewModelProvider(fragment), so any other caller that asks that
    // fragment's provider for the same class gets the same instance.
    private var viewModel: CloudStorageCardViewModel? = null
    private var downloadViewModel: CloudThumbDownloadViewModel? = null

    private var hasPendingRefresh = false
    private var hasPendingUpdate = false
    private var messageShown = false
    // Set to true by onDownloadEvent and reset to false when loadThumbnail starts a real load.
    // While it is true, onImageLoadComplete first checks whether a finished download is the latest
    // event's cover.
    private var coverLoaded = false

    // The header, list and text views from here on are looked up in bindFragment and stay null in
    // landscape. For that reason every access goes through ?. or hands the possibly null view to
    // TPViewUtils.
    private var statusLayout: LinearLayout? = null

    private var recordContainer: ViewGroup? = null
    private var bottomContainer: ViewGroup? = null
    private var recordList: PreviewCloudHorizontalRecyclerView? = null

    private var headerView: View? = null

    private var adapter: CloudEventAdapter? = null
    private var tipText: TextView? = null

    private var statusText: TextView? = null

    private var badgeText: TextView? = null

    private var expireText: TextView? = null

    private var primaryButton: TextView? = null

    private var titleText: TextView? = null
    private var actionButton: TextView? = null

    private var infoText: TextView? = null

    private var iconImage: ImageView? = null
    private var remainLayout: View? = null
    private var remainDaysText: TextView? = null

    private var remainDescText: TextView? = null

    // These three views are not looked up from the card layout. ServiceStateProducer takes them
    // from the state-3 empty holder, so until that holder binds they are null and setPendingInfo
    // has nothing to show or hide.
    private var pendingView: View? = null
    private var pendingCountText: TextView? = null
    private var pendingDescText: TextView? = null

    private var miniatureLayout: ConstraintLayout? = null
    // Label on the miniature entry. updateToggleText switches it between the checked text and the
    // new text with an unread indicator.
    private var toggleText: TextView? = null

    // Appends each errorLiveData message to the no-more-upload sentence in expireText.
    // bindServiceInfo registers it only for service state 3.
    private val expireNoticeObserver = Observer<String> { onExpireNotice(it) }
    // Holder whose state_error_tv receives errorLiveData messages through stateErrorObserver. It
    // is null until a state-3 ServiceStateProducer holder is bound.
    private var stateErrorHolder: ViewHolder? = null
    private val stateErrorObserver = Observer<String> { msg ->
        stateErrorHolder?.let { setHolderTextOf(it, msg) }
    }

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this card and
        // findViewById on the card can reach them.
        LayoutInflater.from(context).inflate(LayoutRes.layout_cloud_storage_card, this, true)
    }

    // The list can refresh once the service info has been fetched and the state is neither 0 nor
    // 5, however many events are held. A missing view model or service info gives false.
    val canRefresh: Boolean
        get() {
            viewModel?.let { vm ->
                val info = vm.serviceInfoLiveData.value
                if (info != null) {
                    return info.hasGetInfo()
                            && info.state != 0
                            && info.state != 5
                }
            }
            return false
        }

    // The override of onLayoutChildren catches IndexOutOfBoundsException from the superclass call and only logs
    // it, so that exception never leaves the list.
    private fun getGridLayoutManager(): GridLayoutManager {
        // The span count is read from an integer resource, so it can differ by configuration.
        return object : GridLayoutManager(context, resources.getInteger(IntegerRes.cloud_storage_card_span_count)) {
            /**
             * Returning false keeps RecyclerView from running predictive (pre-layout) item
             * animations on this list.
             */
            override fun supportsPredictiveItemAnimations(): Boolean = false
            override fun onLayoutChildren(
                recycler: Recycler?,
                state: State?
            ) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (ex: IndexOutOfBoundsException) {
                    TPLog.e(TAG, ex.toString())
                }
            }
        }
    }

    // Uses the non-trailing mode of SpaceItemDecoration, with the spacing taken from a dimension
    // resource.
    private fun getItemDecoration(): ItemDecoration {
        val defSpace = resources.getDimensionPixelOffset(DimenRes.cloud_storage_card_item_spacing)
        return SpaceItemDecoration(false, defSpace)
    }

    // Has two modes. In trailing mode only the right edge gets the full spacing. Otherwise each
    // item gets half the spacing on the left and right and the full spacing below. Example:
    // spacing 16 gives left 8, right 8 and bottom 16, so neighbours sit 16 apart. An odd spacing
    // such as 15 gives 7 on each side because of integer division, so the gap is 14.
    class SpaceItemDecoration(
        private val trailingOnly: Boolean,
        private val spacing: Int
    ) : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            if (trailingOnly) {
                outRect.set(0, 0, spacing, 0)
            } else {
                outRect.set(spacing / 2, 0, spacing / 2, spacing)
            }
        }
    }

    fun bindFragment(fragment: CommonBaseFragment<*>) {
        // In landscape the header, list and text view references are cleared and the method
        // returns before the fragment, the view models, the observers and the adapter are set.
        // After that, view switches and list refreshes find nothing to act on.
        if (isLandscape()) {
            statusLayout = null
            recordContainer = null
            bottomContainer = null
            recordList = null
            headerView = null
            tipText = null
            statusText = null
            badgeText = null
            expireText = null
            primaryButton = null
            actionButton = null
            titleText = null
            infoText = null
            iconImage = null
            return
        }
        statusLayout = findViewById(IdRes.card_status_layout)
        recordContainer = findViewById(IdRes.card_record_container)
        bottomContainer = findViewById(IdRes.card_bottom_container)
        recordList = findViewById(IdRes.card_record_list)
        headerView = findViewById(IdRes.card_header_layout)
        tipText = findViewById(IdRes.card_tip_tv)
        statusText = findViewById(IdRes.card_status_tv)
        badgeText = findViewById(IdRes.card_badge_tv)
        expireText = findViewById(IdRes.card_expire_tv)
        primaryButton = findViewById(IdRes.card_primary_btn)
        actionButton = findViewById(IdRes.card_action_btn)
        titleText = findViewById(IdRes.card_title_tv)
        infoText = findViewById(IdRes.card_info_tv)
        iconImage = findViewById(IdRes.card_renew_iv)
        remainLayout = findViewById(IdRes.card_remain_layout)
        remainDaysText = findViewById(IdRes.card_remain_count_tv)
        remainDescText = findViewById(IdRes.card_remain_desc_tv)
        // For non-default brands the info text gets a 3dp right margin and the renew icon a 3dp
        // left margin. The casts require infoText to sit in a RelativeLayout and iconImage in a
        // LinearLayout in the inflated layout.
        if (!CommonHelper.isDefaultBrand()) {
            infoText?.let { view ->
                val params = view.layoutParams as RelativeLayout.LayoutParams
                params.rightMargin = TPScreenUtils.dp2px(3, context)
                view.layoutParams = params
            }
            iconImage?.let { view ->
                val params = view.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = TPScreenUtils.dp2px(3, context)
                view.layoutParams = params
            }
        }
        // Must run before the listener registration below, so that miniatureLayout is already
        // looked up when it is passed in.
        initMiniatureViews()
        this.fragment = fragment
        // The card becomes the click listener of each of these views, and onClick tells them apart
        // by id. The retry button is looked up inside headerView, so it is null when the header is
        // missing.
        TPViewUtils.setOnClickListenerTo(
            this,
            recordContainer,
            bottomContainer,
            recordList,
            headerView?.findViewById<View>(IdRes.header_retry_btn),
            miniatureLayout,
            badgeText
        )
        hasPendingRefresh = false
        hasPendingUpdate = false
        // The order matters. The fragment is stored first, then both view models are fetched, and
        // only then does initObservers read all three. The adapter is created last.
        viewModel = ViewModelProvider(fragment).get(CloudStorageCardViewModel::class.java)
        downloadViewModel = ViewModelProvider(fragment).get(CloudThumbDownloadViewModel::class.java)
        initObservers()
        // ViewModelProvider.get never returns null, so after the lines above both view models are
        // set and the record list is always set up here.
        downloadViewModel?.let { dl ->
            viewModel?.let { vm ->
                setupRecordList(vm, dl)
            }
        }
    }

    private fun initMiniatureViews() {
        miniatureLayout = findViewById(IdRes.miniature_layout)
        toggleText = findViewById(IdRes.miniature_toggle_tv)
        coverImage = findViewById(IdRes.miniature_cover_iv)
    }

    // Each view switch checks this first and does nothing in landscape, because the views it would
    // touch were never looked up.
    private fun isLandscape(): Boolean {
        return TPScreenUtils.isLandscape(context)
    }

    // Every observer is bound to fragment.viewLifecycleOwner, so deliveries stop when the
    // fragment's view is destroyed. LiveData also hands each observer the current value as soon as
    // the owner is started, which can trigger these handlers right after binding.
    private fun initObservers() {
        fragment?.let { fragment ->
            viewModel?.uiState?.observe(fragment.viewLifecycleOwner) {
                handleLoadingState(fragment, it)
            }
            viewModel?.countAndTimeLiveData?.observe(fragment.viewLifecycleOwner) {
                onRecordPositionChanged(it)
            }
            viewModel?.serviceInfoLiveData?.observe(fragment.viewLifecycleOwner) {
                onServiceInfoChanged(it)
            }
            viewModel?.eventCountLiveData?.observe(fragment.viewLifecycleOwner) {
                onCountChanged(it)
            }
            viewModel?.eventLoadStateLiveData?.observe(fragment.viewLifecycleOwner) {
                onViewModeChanged(it)
            }
            viewModel?.eventLiveData?.observe(fragment.viewLifecycleOwner) {
                onPlayEventChanged(it)
            }
            viewModel?.petHighlightEventLiveData?.observe(fragment.viewLifecycleOwner) {
                onEventRead(it)
            }
            viewModel?.timeMiniatureEventLiveData?.observe(fragment.viewLifecycleOwner) {
                onEventReadAndRefresh(it)
            }
            viewModel?.messageLiveData?.observe(fragment.viewLifecycleOwner) {
                showToastMessage(fragment, it)
            }
            downloadViewModel?.baseEvents?.observe(fragment.viewLifecycleOwner) {
                onImageEvent(it)
            }
            downloadViewModel?.gifDecodes?.observe(fragment.viewLifecycleOwner) {
                onGifPositionChanged(it)
            }
            viewModel?.latestEventLiveData?.observe(fragment.viewLifecycleOwner) {
                onDownloadEvent(it)
            }
            viewModel?.upgradeLiveData?.observe(fragment.viewLifecycleOwner) {
                onUpgradePackageResult(fragment, it)
            }
            viewModel?.posterLiveData?.observe(fragment.viewLifecycleOwner) {
                loadCoverImage(it)
            }
        }
    }

    // Button callback for the upgrade dialog. It closes the dialog whatever result value the
    // button reports.
    private fun dismissTipsDialog(result: Int, tipsDialog: TipsDialog) {
        tipsDialog.dismiss()
    }

    // Any count from eventCountLiveData makes the tip text visible. setCountText decides the
    // wording, using a default text for negative counts.
    private fun onCountChanged(count: Int) {
        setCountText(true, count)
    }

    // Maps the event load state to a view. 0 shows the header's thumbnail view, 1 shows the
    // header's list view and 2 shows the record list. Null and any other value change nothing.
    private fun onViewModeChanged(state: Int?) {
        when (state) {
            0 -> showThumbnailView()
            1 -> showListView()
            2 -> refreshRecordList(viewModel?.isPermissionDenied == true)
        }
    }

    // Passing true makes openPlayback start at this event's own start time rather than at the
    // newest highlight or miniature event.
    private fun onPlayEventChanged(it: CloudStorageEvent) {
        openPlayback(it.startTimeStamp, true)
    }

    private fun onEventRead(it: CloudStorageEvent) {
        markEventChecked(it)
    }

    // Same as onEventRead, but afterwards it redraws the miniature toggle label, which can change
    // once the event has been marked as checked.
    private fun onEventReadAndRefresh(it: CloudStorageEvent) {
        markEventChecked(it)
        updateToggleText()
    }

    private fun showToastMessage(fragment: CommonBaseFragment<*>, msg: String) {
        fragment.showToast(msg, Toast.LENGTH_SHORT)
    }

    private fun onImageEvent(it: BaseEvent) {
        onImageLoadComplete(it)
    }

    private fun onGifPositionChanged(it: GifDecodeBean) {
        refreshGifPosition(it.currentPosition)
    }

    // Marks the cover as awaiting this latest event, so later download completions in
    // onImageLoadComplete can be matched to it. If stopping the download reports that the
    // thumbnail is already cached, the cached file is shown at once. loadThumbnail then resets
    // coverLoaded to false.
    private fun onDownloadEvent(event: CloudStorageEvent) {
        updateToggleText()
        coverLoaded = true
        downloadViewModel?.let { dl ->
            val response: DownloadResponseBean? = dl.stopThumbnailDownload(event)
            if (response != null && response.isExistInCache) {
                loadThumbnail(response.cachePath)
            }
        }
    }

    // Acts only when the first value is true. With package info it shows a one-button dialog that
    // merely closes, and with null info it shows a failure toast. In both cases the service info
    // is reloaded afterwards.
    private fun onUpgradePackageResult(
        fragment: CommonBaseFragment<*>,
        result: Pair<Boolean, UpgradePackageInfo?>
    ) {
        if (result.first) {
            result.second?.let {
                TipsDialog.newInstance(
                    context.getString(
                        StringRes.upgrade_package_dialog_msg,
                        it.productName,
                        it.getFormatDurationStr(),
                        it.fileDuration
                    ),
                    null,
                    false,
                    false
                ).addButton(2, context.getString(StringRes.upgrade_package_dialog_btn))
                    .setOnClickListener { result, tipsDialog ->
                        dismissTipsDialog(
                            result,
                            tipsDialog
                        )
                    }
                    .show(fragment.childFragmentManager, TAG)
            } ?: run {
                fragment.showToast(context.getString(StringRes.upgrade_package_failed))
            }
            viewModel?.reloadServiceInfo()
        }
    }

    // Hides the holder's empty cover and its mask, then loads the url into the holder's poster
    // view with default loader options.
    private fun loadCoverImage(result: Pair<ViewHolder, String>) {
        TPViewUtils.setVisibility(
            View.GONE,
            result.first.itemView.findViewById(IdRes.record_cover_iv),
            result.first.itemView.findViewById(IdRes.record_cover_mask)
        )
        TPImageLoaderUtil.getInstance().loadImg(
            context,
            result.second,
            result.first.itemView.findViewById<ImageView>(IdRes.record_poster_iv),
            TPImageLoaderOptions()
        )
    }

    // The three parts are checked independently, so one UI model can show a loading message,
    // dismiss loading and show a toast all at once, in that order.
    private fun handleLoadingState(
        fragment: CommonBaseFragment<*>,
        it: BaseViewModel2.BaseUIModel
    ) {
        it.getShowLoadingMsg()?.let { msg ->
            fragment.showLoading(msg)
        }
        if (it.isDismissLoading()) {
            fragment.dismissLoading()
        }
        it.getShowToastMsg()?.let { msg ->
            fragment.showToast(msg)
        }
    }

    // The pair holds the remaining count and the remaining days. With fromUpdate false,
    // refreshRemainTime updates both the remain layout and the pending views. Nothing happens
    // until service info has arrived.
    private fun onRecordPositionChanged(it: Pair<Int, Long>) {
        viewModel?.let { viewModel ->
            viewModel.serviceInfoLiveData?.value?.let { info ->
                refreshRemainTime(it.first, it.second, info, false)
            }
        }
    }

    // Null service info hides the whole card and clears the visitor history. Non-null info shows
    // the card, binds the header texts and tells a PreviewInfoCardFragment parent about the device
    // and whether to offer an upgrade.
    private fun onServiceInfoChanged(it: CloudStorageServiceInfo?) {
        it?.let { serviceInfo ->
            visibility = View.VISIBLE
            bindServiceInfo(serviceInfo)
            (fragment as? PreviewInfoCardFragment)?.let { fragment ->
                fragment.updateVisitorHistory(
                    viewModel?.device?.getProductType() ?: "",
                    viewModel?.device?.getChannelId() ?: 0,
                    shouldShowUpgradeButton(serviceInfo)
                )
                (fragment as? PreviewInfoCardFragment)?.updateCardLayout()
            }
            // Events are fetched when the device is shared or the state is neither 0 nor 5.
            // Otherwise the count text is hidden, the held events are cleared and the list is
            // rebuilt to show its empty producer. Example: an own device in state 3 fetches, while
            // an own device in state 5 clears.
            if (serviceInfo.isOthers || (serviceInfo.state != 0 && serviceInfo.state != 5)) {
                viewModel?.loadDataStatus()
                viewModel?.fetchEventList()
            } else {
                setCountText(false, 0)
                viewModel?.eventList?.clear()
                refreshRecordList(viewModel?.isPermissionDenied == true)
            }
            // The miniature entry shows only when the state is 1 or the device is shared, the
            // device supports time miniatures and the service has them enabled. In every other
            // case it is GONE.
            TPViewUtils.setVisibility(
                if (serviceInfo.state == 1 || serviceInfo.isOthers) {
                    if (viewModel?.device?.isSupportTimeMiniature() == true
                        && serviceInfo.isTimeMiniatureEnable
                    ) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }, miniatureLayout
            )
        } ?: run {
            (fragment as? PreviewInfoCardFragment)?.updateVisitorHistory("", 0, false)
            visibility = View.GONE
        }
    }

    // The message from errorLiveData follows the fixed no-more-upload sentence, so the state-3
    // text set by bindServiceInfo is extended rather than replaced.
    private fun onExpireNotice(msg: String) {
        setExpireText(context.getString(StringRes.cloud_storage_will_not_upload_any_more) + msg, ColorRes.text_secondary)
        messageShown = true
    }

    // onClick compares this with the open-service title to choose its branch. When titleText is
    // null, as in landscape, the result is the string "null".
    fun getTitleText(): String {
        return titleText?.text.toString()
    }

    // Does nothing unless the view model, a device, the fragment and an attached activity are all
    // present. The latest time is the start of the first event flagged as newest pet highlight or
    // newest time miniature, or else the current time. Example: onClick passes (-1, false), so
    // playback begins at that latest time. onPlayEventChanged passes (start, true), so it begins
    // at the event's start.
    private fun openPlayback(time: Long, isOpenPlayback: Boolean) {
        viewModel?.let { vm ->
            val device = vm.device
            if (device != null) {
                fragment?.let { fragment ->
                    fragment.activity?.let { activity ->
                        val eventList = vm.eventList
                        val item = eventList.find {
                            it.isNewestPetHighlightEvent || it.isNewestTimeMiniatureEvent
                        }
                        val eventTimeStamp =
                            item?.startTimeStamp
                                ?: TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                        val beginTime = if (isOpenPlayback) time else eventTimeStamp
                        val trackMsg = context.getString(StringRes.cloud_video)
                        vm.trackEvent(activity, trackMsg)
                        CloudStoragePlaybackActivity.startWithLatestTimeFromFragment(
                            activity,
                            fragment,
                            device.getProductType(),
                            device.getStorageType(),
                            eventTimeStamp,
                            beginTime,
                            0,
                            isOpenPlayback
                        )
                    }
                }
            }
        }
    }

    // Unlike openPlayback, this starts at the given time directly and forwards the event type (3
    // or 5 in this class) and whether a real event stands behind it. A track event is sent before
    // the activity starts.
    private fun openPlaybackAt(time: Long, event: Int, hasEvent: Boolean) {
        viewModel?.let { vm ->
            val device = vm.device
            if (device != null) {
                fragment?.let { fragment ->
                    fragment.activity?.let { activity ->
                        val trackMsg = context.getString(StringRes.cloud_video)
                        vm.trackEvent(activity, trackMsg)
                        CloudStoragePlaybackActivity.startFromFragment(
                            activity,
                            fragment,
                            device.getProductType(),
                            device.getStorageType(),
                            time,
                            0,
                            false,
                            event,
                            hasEvent
                        )
                    }
                }
            }
        }
    }

    // Only the newest pet highlight (type 3) or the newest time miniature (type 5) is handled, and
    // any other event returns at once. The event's start time is stored through SPUtils under
    // product type plus account id plus the key. Playback then opens at that time, and the event
    // is removed from the list before the adapter is refilled.
    private fun markEventChecked(it: CloudStorageEvent) {
        var type = 0
        var key = ""
        if (it.isNewestPetHighlightEvent) {
            type = 3
            key = "cloud_storage_card_pet_highlight_check_timestamp"
        } else if (it.isNewestTimeMiniatureEvent) {
            type = 5
            key = "cloud_storage_card_time_miniature_check_timestamp"
        } else {
            return
        }
        viewModel?.let { viewModel ->
            val account = viewModel.accountService.getAccountId()
            SPUtils.putLong(
                context,
                viewModel.device?.getProductType() + account + key,
                it.startTimeStamp
            )
            openPlaybackAt(it.startTimeStamp, type, true)
            viewModel.eventList.remove(it)
            adapter?.setEvents(viewModel.eventList, viewModel.isSharedFromOthers())
        }
    }

    // With no drawable the plain primary button carries the text. With a drawable the action
    // button carries it and gets the drawable as background. Exactly one of the two is visible
    // afterwards.
    private fun setButtonStyle(content: String, color: Int, drawable: GradientDrawable?) {
        if (drawable == null) {
            TPViewUtils.setText(primaryButton, content)
            TPViewUtils.setTextColor(primaryButton, ContextCompat.getColor(context, color))
            primaryButton?.visibility = VISIBLE
            actionButton?.visibility = GONE
        } else {
            TPViewUtils.setText(actionButton, content)
            TPViewUtils.setTextColor(actionButton, ContextCompat.getColor(context, color))
            actionButton?.background = drawable
            primaryButton?.visibility = GONE
            actionButton?.visibility = VISIBLE
        }
    }

    // The subtitle view is looked up on each call. A null or empty value hides it, which is how
    // bindServiceInfo resets it before each state.
    private fun setSubtitleText(format: String?) {
        val subText = findViewById<View>(IdRes.card_subtitle_tv) as? TextView
        if (!format.isNullOrEmpty()) {
            TPViewUtils.setVisibility(View.VISIBLE, subText)
            TPViewUtils.setText(subText, format)
        } else {
            TPViewUtils.setVisibility(View.GONE, subText)
        }
    }

    // Shared devices never reach the service page. Dual-sensor doorbells pass storage type 0
    // instead of the device's own storage type.
    private fun openCloudService() {
        viewModel?.let { viewModel ->
            viewModel.device?.let { device ->
                if (device.isOthers()) {
                    return
                }
                fragment?.let { fragment ->
                    fragment.activity?.let { activity ->
                        this.fragment?.let {
                            val isDoubleSensor = device.isDoorbellDualDevice()
                            val serviceService = viewModel.serviceService
                            serviceService?.startCloudDeviceFragment(
                                activity,
                                it,
                                device.getProductType(),
                                if (isDoubleSensor) 0 else device.getStorageType(),
                                0,
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    // Sets both text and colour, where the colour is a resource id resolved through ContextCompat.
    private fun setStatusText(format: String, color: Int) {
        TPViewUtils.setText(statusText, format)
        TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, color))
    }

    // Returns at once for shared devices, and does nothing without a device and an attached
    // activity. When isAuto is set, a track event is sent first with status paid or unpaid if
    // service info is known, otherwise with a null map. forceShow is passed on to the service
    // activity.
    private fun showServiceDialog(forceShow: Boolean, isAuto: Boolean) {
        if (viewModel?.device?.isOthers() == true) {
            return
        }

        val activity = fragment?.activity
        val device = viewModel?.device
        if (device != null && activity != null) {
            this.fragment?.let { fragment ->
                if (isAuto) {
                    val trackMap = HashMap<String, String>()
                    val info = viewModel?.serviceInfoLiveData?.value
                    info?.let { info ->
                        trackMap["status"] = if (info.hasService()) "paid" else "unpaid"
                    }
                    viewModel?.trackEvent(
                        activity,
                        context.getString(StringRes.operands_cloud_status),
                        if (trackMap.isEmpty()) null else trackMap
                    )
                }
                val isDoubleSensor = device.isDoorbellDualDevice()
                viewModel?.serviceService?.startCloudServiceActivity(
                    activity, fragment, device.getProductType(),
                    if (isDoubleSensor) 0 else device.getStorageType(),
                    false, forceShow
                )
            }
        }
    }

    // initDevice must run first, because the following lines read the device it sets. Pending
    // thumbnail downloads are cancelled, then the download view model gets the product type and
    // channel, falling back to "" and 0 when there is no device.
    fun onDeviceChanged(deviceId: String, channelId: Int) {
        viewModel?.initDevice(deviceId, channelId)
        downloadViewModel?.cancelDownloads()
        downloadViewModel?.filterText = viewModel?.device?.getProductType() ?: ""
        downloadViewModel?.pageIndex = viewModel?.device?.getChannelId() ?: 0
        downloadViewModel?.initLoader(viewModel?.device?.isSupportPrivacyCover() == true)
    }

    // A null or empty url shows the default cover and leaves coverLoaded unchanged. Otherwise the
    // GIF path is looked up by the MD5 of the url. When none exists yet, a decode is requested
    // with position -2, and refreshGifPosition answers that by calling this method again with the
    // latest event's path. An existing GIF is loaded with disk and memory caching off.
    fun loadThumbnail(thumbUrl: String?) {
        if (TextUtils.isEmpty(thumbUrl)) {
            coverImage?.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.miniature_default_cover))
            return
        }
        coverLoaded = false
        val gifPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(thumbUrl))
        if (TextUtils.isEmpty(gifPath)) {
            downloadViewModel?.handleGifDecode(GifDecodeBean(thumbUrl, "", -2, 1))
        } else {
            TPImageLoaderUtil.getInstance().loadImg(
                BaseApplication.getInstance(), gifPath, coverImage,
                TPImageLoaderOptions()
                    .setGif(true).setDiskCache(false).setMemoryCache(false)
            )
        }
    }

    // Pads the list by 12dp on the left, right and bottom. Any decoration already at index 0 is
    // removed before the new one is added, so binding again does not stack the spacing.
    private fun setupRecordList(
        vm: CloudStorageCardViewModel,
        dl: CloudThumbDownloadViewModel
    ) {
        recordList?.let { list ->
            val hor8Pads = TPScreenUtils.dp2px(12, context)
            list.setPadding(
                hor8Pads,
                0,
                hor8Pads,
                hor8Pads
            )
            adapter = CloudEventAdapter(dl, this@CloudStorageCard)
            list.layoutManager = getGridLayoutManager()
            if (list.itemDecorationCount > 0) {
                list.removeItemDecorationAt(0)
            }
            list.addItemDecoration(getItemDecoration())
            list.adapter = adapter
        }
    }

    // Without a view model the flag is not true, so the unread label and its indicator drawable at
    // the start are shown.
    private fun updateToggleText() {
        toggleText?.let { text ->
            if (viewModel?.isTimeMiniatureChecked == true) {
                text.text = text.context.getString(StringRes.miniature_checked)
                text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                text.text = text.context.getString(StringRes.miniature_new)
                text.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(text.context, DrawableRes.miniature_unread_indicator),
                    null,
                    null,
                    null
                )
            }
        }
    }

    // Lets the adapter read the current device's capabilities. The result is null before a device
    // is set.
    override fun getAbility(): DeviceCapabilities? = viewModel?.device

    // The view model decides how the tapped event is handled.
    override fun onEventClick(it: CloudStorageEvent) {
        viewModel?.dispatchEvent(it)
    }

    // Opens the service page (not forced, tracked) when there is no view model or cloud storage is
    // supported. In all other cases it does nothing. With no view model, showServiceDialog finds
    // no device and returns.
    private fun loadMoreRecords() {
        if (viewModel == null || viewModel?.isCloudStorageSupported() == true) {
            showServiceDialog(false, true)
            return
        }
    }

    // Works in two phases. First, while a cover is awaited, a download whose buffer text equals
    // the latest event's cover path loads that event's thumbnail into the miniature and stops
    // here. Otherwise the visible list children are scanned for the one whose tag matches the
    // downloaded url.
    fun onImageLoadComplete(event: BaseEvent) {
        if (coverLoaded) {
            viewModel?.let { viewModel ->
                viewModel.latestEventLiveData?.value?.let { it ->
                    if (TextUtils.equals(String(event.buffer), it.coverImgpath)
                        && !TextUtils.isEmpty(it.aesThumbPath)
                    ) {
                        loadThumbnail(it.aesThumbPath)
                        return
                    }
                }
            }
        }
        val list = recordList ?: return
        val adapter = adapter ?: return

        (list.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            if (layoutManager.findLastVisibleItemPosition() < 0 || layoutManager.findFirstVisibleItemPosition() < 0) {
                // findFirst and findLastVisibleItemPosition return a negative value when nothing
                // is laid out, and then there is nothing to update.
                return
            }
            // Covers each visible child by its child index. Example: first visible 2 and last
            // visible 5 give i = 0..3, four children.
            for (i in 0..layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) {
                val child = list.getChildAt(i)
                // Each visible item is tagged with the url of its requested image
                val s =
                    if (child.getTag(67108863) == null) ""
                    else child.getTag(67108863) as? String ?: ""
                // A child whose tag is not the downloaded url is skipped. A missing or non-String
                // tag counts as "".
                if (String(event.buffer) != s) {
                    continue
                }
                TPLog.v(TAG, "onImageLoadComplete: requestUrl = $s; event.param0 = ${event.param0}")
                // The scan stops at the first matching child that is not an event holder, for
                // example an empty-view holder.
                if (list.getChildViewHolder(child) !is CloudEventAdapter.EventViewHolder) {
                    break
                }
                val holder = list.getChildViewHolder(child) as CloudEventAdapter.EventViewHolder
                // param0 6 binds the event icon with param1. param0 5 loads the cached cloud
                // thumbnail for the event at the child's adapter position. Other values do
                // nothing.
                when (event.param0) {
                    6 -> adapter.bindEventIcon(holder, event.param1)
                    5 -> viewModel?.let { vm ->
                        val pos = layoutManager.getPosition(child)
                        val device = vm.device
                        // The position is checked against the held events, which may be shorter
                        // than the adapter's items. A missing device skips the thumbnail.
                        if (pos in 0 until vm.eventList.size && device != null) {
                            val cloudEvent = vm.eventList[pos]
                            adapter.loadThumbnail(
                                holder,
                                TPDownloadManager.getCachedCloudThumb(
                                    device.getProductType(),
                                    device.getChannelId(),
                                    cloudEvent.startTimeStamp
                                ),
                                cloudEvent, event.param1
                            )
                        }
                    }
                }
            }
        }
    }

    // -2 is the position loadThumbnail sends when no GIF exists yet, and it retries the cover with
    // the latest event's path. Other positions inside the adapter's range refresh that single
    // item, and out-of-range values are ignored.
    private fun refreshGifPosition(position: Int) {
        if (position == -2) {
            var aesPath = viewModel?.latestEventLiveData?.value?.aesThumbPath
            loadThumbnail(aesPath)
            return
        }
        val adapter = adapter ?: return
        if (position in 0 until adapter.count) {
            adapter.notifyItemChanged(position)
        }
    }

    // Fetches through the view model and reports to the caller's handler. Without a view model the
    // handler is never called.
    fun fetchEventList(callback: ResponseHandler<String>) {
        viewModel?.fetchEventList(callback)
    }

    // Shows the empty cover and asks the view model for a poster for this holder. It also shows
    // the holder's detail and extra views plus the card's tip. fromError picks the highlighted
    // error tip, whose text argument setTipText ignores, and otherwise the instruction text.
    private fun bindEmptyHolder(holder: ViewHolder, fromError: Boolean) {
        holder.itemView.findViewById<ImageView>(IdRes.record_cover_iv)?.setImageResource(DrawableRes.record_empty_cover)
        viewModel?.loadPoster(holder)
        TPViewUtils.setVisibility(
            View.VISIBLE,
            holder.itemView.findViewById(IdRes.record_detail_view),
            holder.itemView.findViewById(IdRes.record_extra_view),
            tipText,
            findViewById(IdRes.card_tip_icon)
        )
        if (fromError) {
            setTipText(true, "")
        } else {
            setTipText(false, context.getString(StringRes.cloud_storage_instruction))
        }
        TPViewUtils.setText(infoText, StringRes.cloud_storage_info)
    }

    // Shows the header with its list view and hides the record list and the header's thumbnail
    // view.
    private fun showListView() {
        if (isLandscape()) {
            return
        }
        TPViewUtils.setVisibility(
            View.VISIBLE,
            headerView, headerView?.findViewById(IdRes.header_list_view)
        )
        TPViewUtils.setVisibility(
            View.GONE,
            recordList, headerView?.findViewById(IdRes.header_thumbnail_view)
        )
    }

    // Needs both service info and an adapter, and returns otherwise. It hides the header and shows
    // the list. With no events, an own device in state 0, 3 or 5 gets the service-state producer
    // and a visible status layout, while everything else gets the plain empty producer. Setting
    // the same adapter again makes RecyclerView drop its views and bind anew with the new
    // producer.
    private fun refreshRecordList(fromError: Boolean) {
        if (isLandscape()) {
            return
        }
        val vm = viewModel
        val info = vm?.serviceInfoLiveData?.value
        val adapter = adapter
        if (info == null || adapter == null) {
            return
        }
        TPViewUtils.setVisibility(View.GONE, headerView)
        TPViewUtils.setVisibility(View.VISIBLE, recordList)
        val isEmpty = vm?.eventList?.isEmpty() == true
        val isFailure = info.state == 3
        if (isEmpty) {
            if (!info.isOthers && (info.state == 0 || info.state == 3 || info.state == 5)) {
                adapter.setEmptyViewProducer(ServiceStateProducer(info))
                recordList?.adapter = adapter
                TPViewUtils.setVisibility(View.VISIBLE, statusLayout)
            } else {
                // fromError fills the producer's showUpgrade slot, so for a shared device an error
                // shows the upgrade tip.
                adapter.setEmptyViewProducer(EmptyStateProducer(info.isOthers, fromError))
                recordList?.adapter = adapter
            }
            // State 3 with no events switches to the open-service title, and that title makes taps
            // on the record container go to loadMoreRecords. The bottom container is hidden too.
            if (isFailure) {
                titleText?.setText(StringRes.cloud_storage_open_service_title)
                TPViewUtils.setVisibility(View.GONE, bottomContainer)
            }
        }
        // Events are handed to the adapter whether or not the list is empty, together with whether
        // the device is shared.
        vm?.let {
            adapter.setEvents(it.eventList, it.isSharedFromOthers())
        }
    }

    // Shows the header with its thumbnail view and hides the record list and the header's list
    // view.
    fun showThumbnailView() {
        if (isLandscape()) {
            return
        }
        TPViewUtils.setVisibility(
            View.VISIBLE,
            headerView, headerView?.findViewById(IdRes.header_thumbnail_view)
        )
        TPViewUtils.setVisibility(
            View.GONE,
            recordList, headerView?.findViewById(IdRes.header_list_view)
        )
    }

    // Every click is tracked before it is dispatched by view id. Ids not listed here are only
    // tracked.
    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            // With the open-service title, which bindServiceInfo sets for states 0 and 5 and
            // refreshRecordList for an empty state 3, the tap leads to the service page. Otherwise
            // playback opens at the newest highlight or miniature event, or at the current time.
            IdRes.card_record_container -> if (TextUtils.equals(
                    getTitleText(),
                    resources.getString(StringRes.cloud_storage_open_service_title)
                )
            ) {
                loadMoreRecords()
            } else {
                openPlayback(-1, false)
            }
            IdRes.card_record_list -> openPlayback(-1, false)
            // These ids belong to the ServiceStateProducer holder, which registers the card as
            // their listener.
            IdRes.record_poster_iv, IdRes.record_cover_iv -> loadMoreRecords()
            IdRes.header_retry_btn -> {
                if (viewModel?.device != null) {
                    viewModel?.fetchEventList()
                }
            }
            // If a latest event exists and the miniature is not yet checked, markEventChecked
            // handles the tap. It opens playback only when the event carries a newest flag, and
            // then the method returns. Otherwise playback opens at the latest event's start, or at
            // the current time, with type 5 and hasEvent telling whether an event existed.
            IdRes.miniature_layout -> {
                val latestEvent = viewModel?.latestEventLiveData?.value

                if (latestEvent != null && viewModel?.isTimeMiniatureChecked == false) {
                    markEventChecked(latestEvent)
                    return
                }
                openPlaybackAt(
                    latestEvent?.startTimeStamp
                        ?: TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis,
                    5,
                    latestEvent != null
                )
            }
            IdRes.record_state_btn -> showServiceDialog(false, false)
            IdRes.card_action_btn -> {
                viewModel?.let { vm ->
                    val device = vm.device
                    val activity = fragment?.activity
                    if (device != null && activity != null) {
                        // A true result from checkCloudPermission ends the tap here. The
                        // permission check is skipped without a device or an attached activity.
                        if (vm.serviceService.checkCloudPermission(
                                context,
                                device.getProductType(), activity.supportFragmentManager
                            )
                        ) {
                            return
                        }
                    }
                    val info = vm.serviceInfoLiveData.value
                    // Example: state 2 with no expiry warning re-enables the service directly.
                    // State 2 with a warning, or any other state, opens the forced service page.
                    if (info != null && info.state == 2 && !info.isNeedExpiredWarning) {
                        vm.enableService()
                    } else {
                        showServiceDialog(true, true)
                    }
                }
            }
            IdRes.card_bottom_container -> {
                showServiceDialog(false, true)
            }
            // Free upgrade support opens the probation flow and returns. Otherwise battery
            // doorbells record an entrance click with empty params before the cloud service page
            // opens.
            IdRes.card_badge_tv -> {
                viewModel?.let { vm ->
                    vm.serviceInfoLiveData.value?.let { info ->
                        if (info.isSupportFreeUpgrade) {
                            viewModel?.openProbation()
                            return
                        }
                    }
                    vm.device?.let { device ->
                        if (device.isBatteryDoorbell()) {
                            fragment?.activity?.let { activity ->
                                val entrance = activity.getString(StringRes.cloud_service_upgrade_enid)
                                val params = HashMap<String, String>()
                                DataRecordUtils.trackEntranceClick(entrance, activity, params)
                            }
                        }
                    }
                    openCloudService()
                }
            }
        }
    }

    // A null or empty badge hides the badge view. Otherwise it shows the text with the given
    // background.
    private fun setBadge(badge: String?, background: Drawable?) {
        if (badge.isNullOrEmpty()) {
            TPViewUtils.setVisibility(View.GONE, badgeText)
        } else {
            TPViewUtils.setText(badgeText, badge)
            TPViewUtils.setBackground(badgeText, background)
            TPViewUtils.setVisibility(View.VISIBLE, badgeText)
        }
    }

    // Shared devices get only the plain title and a hidden bottom container. For own devices the
    // common parts are reset first and then set per state. States 1, 2 and 3 have branches, and 0,
    // 5 and other values keep only the common setup.
    private fun bindServiceInfo(info: CloudStorageServiceInfo) {
        // The status layout is hidden for battery doorbells before any state is looked at.
        val isBatteryDoorbell = viewModel?.device?.isBatteryDoorbell() == true
        TPViewUtils.setVisibility(
            if (isBatteryDoorbell) View.GONE else View.VISIBLE,
            statusLayout
        )
        if (info.isOthers) {
            TPViewUtils.setText(titleText, context.getString(StringRes.cloud_storage_title))
            TPViewUtils.setVisibility(View.GONE, bottomContainer)
            return
        }
        // States 5 and 0 mean no active service, so the title becomes the open-service title,
        // which onClick checks, and the bottom container is hidden.
        val showRecord = info.state == 5 || info.state == 0
        titleText?.setText(if (showRecord) StringRes.cloud_storage_open_service_title else StringRes.cloud_storage_title)
        TPViewUtils.setVisibility(
            if (showRecord) View.GONE else View.VISIBLE,
            bottomContainer
        )
        // Resets what earlier states may have changed: the record container and expire text are
        // shown again, and the remain layout, subtitle and badge are hidden.
        TPViewUtils.setVisibility(View.VISIBLE, recordContainer, expireText)
        TPViewUtils.setVisibility(View.GONE, remainLayout)
        setSubtitleText("")
        setBadge(null, null)
        TPViewUtils.setText(
            statusText,
            context.getString(
                if (info.isSmartCloudStorageService) {
                    StringRes.smart_cloud_storage_duration
                } else {
                    StringRes.cloud_storage_duration
                }, info.fileDuration
            )
        )
        // An end timestamp of -1 hides the expire text. Otherwise the end date is formatted with
        // the end-date pattern in the device's GMT time zone.
        if (info.serviceEndTimeStamp == -1L) {
            TPViewUtils.setVisibility(View.GONE, expireText)
        } else {
            val utc = TPTimeUtils.getTimeStringFromUTCLong(
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                    context.getString(
                        StringRes.cloud_storage_end_date_format
                    )
                ), info.serviceEndTimeStamp
            )
            setExpireText(context.getString(StringRes.cloud_storage_end_date_info_suffix, utc), ColorRes.text_secondary)
        }
        // The bottom container is 44dp high without an end date and 60dp with one.
        bottomContainer?.layoutParams?.let {
            it.height =
                TPScreenUtils.dp2px(
                    if (info.serviceEndTimeStamp == -1L) 44 else 60,
                    context
                )
        }
        // State 1 shows the renew icon only when there is no expiry warning. With a warning it
        // shows the expired status, a remaining-days subtitle and a rounded 14dp renew button.
        // Without one it shows the duration and a plain manage button, whose string depends on
        // whether origin is 0.
        if (info.state == 1) {
            setRenewVisibility(!info.isNeedExpiredWarning)
            if (info.isNeedExpiredWarning) {
                TPViewUtils.setText(statusText, context.getString(StringRes.cloud_storage_expired_status))
                setSubtitleText(
                    String.format(
                        context.getString(StringRes.cloud_storage_remind_n_days),
                        info.remainDay
                    )
                )
                setButtonStyle(
                    context.getString(StringRes.cloud_storage_goto_renew),
                    ColorRes.button_text,
                    TPViewUtils.getRectangularShape(
                        TPScreenUtils.dp2px(14, context),
                        ContextCompat.getColor(context, ColorRes.button_background)
                    )
                )

                TPViewUtils.setOnClickListenerTo(this, actionButton)
            } else {
                setStatusText(
                    context.getString(
                        if (info.isSmartCloudStorageService) {
                            StringRes.smart_cloud_storage_duration
                        } else {
                            StringRes.cloud_storage_duration
                        }, info.fileDuration
                    ), ColorRes.text_primary
                )
                setButtonStyle(
                    context.getString(if (info.origin == 0) StringRes.cloud_storage_manage_own else StringRes.cloud_storage_manage_other),
                    ColorRes.text_secondary,
                    null
                )
                // Only a battery doorbell with no end date gets a badge, the free-upgrade text and
                // background when free upgrade is supported, the upgrade ones otherwise.
                if (isBatteryDoorbell) {
                    if (info.serviceEndTimeStamp == -1L) {
                        setBadge(
                            context.getString(if (info.isSupportFreeUpgrade) StringRes.cloud_storage_free_upgrade else StringRes.cloud_storage_upgrade),
                            ContextCompat.getDrawable(
                                context,
                                if (info.isSupportFreeUpgrade) {
                                    DrawableRes.badge_free_upgrade_bg
                                } else {
                                    DrawableRes.badge_upgrade_bg
                                }
                            )
                        )
                    }
                }
            }
        } else if (info.state == 2) {
            TPViewUtils.setText(statusText, context.getString(StringRes.cloud_storage_expired_status))
            setSubtitleText(
                if (info.isNeedExpiredWarning) {
                    String.format(
                        context.getString(StringRes.cloud_storage_remind_n_days),
                        info.remainDay
                    )
                } else {
                    if (info.isSmartCloudStorageService) context.getString(StringRes.smart_cloud_storage_expired_tip) else context.getString(
                        StringRes.cloud_storage_expired_tip
                    )
                }
            )
            setButtonStyle(
                context.getString(
                    if (info.isNeedExpiredWarning) StringRes.cloud_storage_goto_renew else StringRes.cloud_storage_reopen
                ),
                ColorRes.button_text, TPViewUtils.getRectangularShape(
                    TPScreenUtils.dp2px(14, context),
                    ContextCompat.getColor(context, ColorRes.button_background)
                )
            )
            setRenewVisibility(false)
            TPViewUtils.setOnClickListenerTo(this, actionButton)

            viewModel?.device?.let { device ->
                if (device.isSupportPtzControl()) {
                    TPViewUtils.setVisibility(View.GONE, expireText)

                }
            }
        } else if (info.state == 3) {
            viewModel?.checkServiceState(StringRes.cloud_storage_state_error_card)
            fragment?.let { fragment ->
                viewModel?.errorLiveData?.removeObserver(expireNoticeObserver)
                viewModel?.errorLiveData?.observe(fragment.viewLifecycleOwner, expireNoticeObserver)
            }
            setRenewVisibility(false)
            TPViewUtils.setText(statusText, context.getString(StringRes.cloud_storage_expired_status))
            setSubtitleText(context.getString(StringRes.cloud_storage_stopped_subtitle))
            setButtonStyle(
                context.getString(StringRes.cloud_storage_goto_renew),
                ColorRes.button_text, TPViewUtils.getRectangularShape(
                    TPScreenUtils.dp2px(14, context),
                    ContextCompat.getColor(context, ColorRes.button_background)
                )
            )
            setExpireText(context.getString(StringRes.cloud_storage_will_not_upload_any_more), ColorRes.text_secondary)
            TPViewUtils.setOnClickListenerTo(this, actionButton)
        }
    }

    // Error mode uses bold 14sp primary text with a highlighted span and ignores the text
    // argument. Normal mode uses regular 11sp secondary text showing the argument.
    // setTextSize(float) is in sp units.
    private fun setTipText(fromError: Boolean, text: String) {
        tipText?.let { targetTipText ->
            if (fromError) {
                targetTipText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                targetTipText.setTextSize(14.toFloat())
                targetTipText.setTextColor(ContextCompat.getColor(targetTipText.context, ColorRes.text_primary))
                targetTipText.text = StringUtils.setColorString(
                    StringRes.cloud_storage_error_tip,
                    StringRes.cloud_storage_error_tip_highlight,
                    targetTipText.context,
                    ColorRes.highlight_text,
                    null
                )
            } else {
                targetTipText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                targetTipText.setTextSize(11.toFloat())
                targetTipText.setTextColor(ContextCompat.getColor(targetTipText.context, ColorRes.text_secondary))
                targetTipText.text = text
            }
        }
    }

    // Asks the view model to load the service info again.
    fun reloadRecords() {
        viewModel?.reloadServiceInfo()
    }

    // Shows the count and description in the pending views of the state-3 holder, or hides them.
    private fun setPendingInfo(count: Int, description: String, show: Boolean) {
        if (show) {
            TPViewUtils.setVisibility(View.VISIBLE, pendingView)
            TPViewUtils.setText(pendingCountText, count.toString())
            TPViewUtils.setText(pendingDescText, description)
        } else {
            TPViewUtils.setVisibility(View.GONE, pendingView)
        }
    }

    // Showing it hides the expire text and shows the remain layout. Hiding it does not bring the
    // expire text back.
    private fun setRemainInfo(count: Int, description: String, show: Boolean) {
        if (show) {
            TPViewUtils.setVisibility(View.GONE, expireText)
            TPViewUtils.setVisibility(View.VISIBLE, remainLayout)
            TPViewUtils.setText(remainDaysText, count.toString())
            TPViewUtils.setText(remainDescText, description)
        } else {
            TPViewUtils.setVisibility(View.GONE, remainLayout)
        }
    }

    // hasEvent controls the tip and its icon. The text is left alone when the state is 3 and no
    // events are held, so the error tip set by bindEmptyHolder stays. Example: count 4 gives the
    // count text with 4, and -1 gives the default text.
    private fun setCountText(hasEvent: Boolean, count: Int) {
        TPViewUtils.setVisibility(
            if (hasEvent) View.VISIBLE else View.GONE,
            tipText,
            findViewById(IdRes.card_tip_icon)
        )
        val info = viewModel?.serviceInfoLiveData?.value
        val isEmpty = viewModel?.eventList?.isEmpty() == true
        val isFailure = info?.state == 3 && isEmpty
        if (!isFailure) {
            val text =
                if (count >= 0) {
                    context.getString(StringRes.cloud_storage_event_count, count)
                } else {
                    context.getString(StringRes.cloud_storage_event_count_default)
                }
            setTipText(false, text)
        }
    }

    private fun setExpireText(remainText: String, color: Int) {
        TPViewUtils.setText(expireText, remainText)
        TPViewUtils.setTextColor(expireText, ContextCompat.getColor(context, color))
    }

    private fun setRenewVisibility(visible: Boolean) {
        TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, iconImage)
    }

    // Shows only for state 3, or state 1 with an expiry warning, when the count is above 0 and the
    // days are not negative. Example: state 3, count 2 and days 0 show the today text. State 1
    // without a warning hides everything. fromUpdate true skips the remain layout and updates only
    // the pending views.
    private fun refreshRemainTime(
        remainCount: Int,
        remainDays: Long,
        info: CloudStorageServiceInfo,
        fromUpdate: Boolean
    ) {
        val showRemain = (info.state == 3 || (info.state == 1 && info.isNeedExpiredWarning))
                && remainCount > 0 && remainDays >= 0
        var text: String
        if (remainDays == 0L) {
            text = context.getString(StringRes.cloud_storage_remain_today)
        } else {
            text = context.getString(StringRes.cloud_storage_remain_days, remainDays.toString())
        }

        if (!fromUpdate) {
            setRemainInfo(remainCount, text, showRemain)
        }
        setPendingInfo(remainCount, text, showRemain)
    }

    // Empty list content for a shared device, or for an own device that is not in state 0, 3 or 5.
    // The cover is always visible, and the message depends on isOthers and showUpgrade.
    inner class EmptyStateProducer(
        private val isOthers: Boolean,
        private val showUpgrade: Boolean
    ) :
        ViewProducer {
        override fun onBindMyViewHolder(holder: ViewHolder) {
            val params = holder.itemView.layoutParams as? RecyclerView.LayoutParams
            val space = TPScreenUtils.dp2px(12, context)
            // Width is the screen width minus four 12dp gaps. Example: a 1080px screen where 12dp
            // is 36px gives 936px. Height is fixed at 129dp.
            params?.width =
                TPScreenUtils.getScreenSize(context)[0] - space * 4
            params?.height = TPScreenUtils.dp2px(129, context)
            holder.itemView.layoutParams = params
            val cover =
                holder.itemView.findViewById<ImageView>(IdRes.empty_view_iv)
            val msg =
                holder.itemView.findViewById<TextView>(IdRes.empty_view_tv)
            if (cover != null && msg != null) {
                if (isOthers) {
                    // The upgrade variant also hides the card's tip and tip icon, so only the
                    // holder's message speaks.
                    if (showUpgrade) {
                        cover.visibility = View.VISIBLE
                        TPViewUtils.setVisibility(
                            View.GONE,
                            tipText, findViewById(IdRes.card_tip_icon)
                        )
                        TPViewUtils.setText(msg, context.getString(StringRes.cloud_storage_others_upgrade_tip))
                    } else {
                        cover.visibility = View.VISIBLE
                        TPViewUtils.setText(msg, context.getString(StringRes.cloud_storage_others_empty))
                    }
                } else {
                    cover.visibility = View.VISIBLE
                    TPViewUtils.setText(msg, context.getString(StringRes.cloud_storage_no_record))
                }
            }
        }

        /**
         * The MATCH_PARENT params set here are replaced with the computed size in
         * onBindMyViewHolder.
         */
        override fun onCreateMyViewHolder(parent: ViewGroup): ViewHolder {
            val layout =
                LayoutInflater.from(parent.context).inflate(LayoutRes.layout_cloud_storage_empty_view, parent, false)
            layout.layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
            return ViewProducer.DefaultEmptyViewHolder(layout)
        }
    }

    // Also shows the state error layout when the holder has no error text view.
    private fun setHolderTextOf(holder: ViewHolder, format: String) {
        val msg = holder.itemView.findViewById<TextView>(IdRes.state_error_tv)
        msg?.let {
            it.text = format
            it.visibility = View.VISIBLE
        }
        TPViewUtils.setVisibility(View.VISIBLE, holder.itemView.findViewById(IdRes.state_error_layout))
    }

    // Empty list content for an own device in state 0, 3 or 5. It hides the card's tip, sizes the
    // holder like EmptyStateProducer but with wrap-content height, and styles the state button by
    // state. The card is registered as listener for the cover, the button and the poster, whose
    // ids onClick maps to loadMoreRecords and showServiceDialog.
    inner class ServiceStateProducer(val serviceInfo: CloudStorageServiceInfo) :
        ViewProducer {
        override fun onBindMyViewHolder(holder: ViewHolder
        ) {
            TPViewUtils.setVisibility(View.GONE, tipText, findViewById(IdRes.card_tip_icon))

            val params = holder.itemView.layoutParams as? RecyclerView.LayoutParams
            val space = TPScreenUtils.dp2px(12, context)
            params?.width =
                TPScreenUtils.getScreenSize(context)[0] - space * 4
            params?.height = RecyclerView.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = params
            val cover =
                holder.itemView.findViewById<ImageView>(IdRes.record_cover_iv)
            val button =
                holder.itemView.findViewById<TextView>(IdRes.record_state_btn)
            val actionBtn =
                holder.itemView.findViewById<ImageView>(IdRes.record_poster_iv)
            if (cover != null && button != null && actionBtn != null) {
                button.background = ContextCompat.getDrawable(button.context, DrawableRes.state_button_bg)
                button.setTextColor(ContextCompat.getColor(button.context, ColorRes.button_text))
                when (serviceInfo.state) {
                    // State 0 offers to open the product by name, and the highlighted button style
                    // is used when smart cloud storage is supported.
                    0 -> {
                        button.text = button.context.getString(StringRes.cloud_storage_open_product, serviceInfo.productName)
                        viewModel?.let { viewModel ->
                            if (viewModel.isSmartCloudStorageSupported()) {
                                button.background =
                                    ContextCompat.getDrawable(button.context, DrawableRes.state_button_highlight_bg)
                                button.setTextColor(
                                    ContextCompat.getColor(
                                        button.context,
                                        ColorRes.button_text_highlight
                                    )
                                )
                            }
                        }
                        bindEmptyHolder(holder, false)
                    }

                    // The pending views are taken from this holder so refreshRemainTime can update
                    // them. The error text observer is tied to the fragment's view lifecycle
                    // and updates the most recently bound holder.
                    3 -> {
                        viewModel?.checkServiceState(StringRes.cloud_storage_state_error_list)
                        fragment?.let { fragment ->
                            viewModel?.let { viewModel ->
                                stateErrorHolder = holder
                                viewModel.errorLiveData?.removeObserver(stateErrorObserver)
                                viewModel.errorLiveData?.observe(
                                    fragment.viewLifecycleOwner,
                                    stateErrorObserver
                                )
                            }
                        }
                        button.text = context.getString(StringRes.cloud_storage_goto_renew)
                        bindEmptyHolder(holder, true)
                        pendingView = holder.itemView.findViewById(IdRes.pending_layout)
                        pendingCountText = holder.itemView.findViewById(IdRes.pending_count_tv)
                        pendingDescText = holder.itemView.findViewById(IdRes.pending_desc_tv)
                        viewModel?.let { viewModel ->
                            refreshRemainTime(
                                viewModel.eventCount,
                                viewModel.latestTimestamp,
                                serviceInfo,
                                true
                            )
                        }
                    }

                    // State 5 offers activation with the normal empty holder. Other states keep
                    // the default button style with no text set.
                    5 -> {
                        button.text = context.getString(StringRes.cloud_storage_activate)
                        bindEmptyHolder(holder, false)
                    }
                }
                TPViewUtils.setOnClickListenerTo(this@CloudStorageCard, cover, button, actionBtn)
            }
        }

        override fun onCreateMyViewHolder(parent: ViewGroup): ViewHolder {
            val layout =
                LayoutInflater.from(parent.context).inflate(LayoutRes.layout_cloud_storage_empty_view_with_state, parent, false)
            layout.layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
            return ViewProducer.DefaultEmptyViewHolder(layout)
        }
    }

    // Returns false for devices deposited from others and for devices that are neither doorbell
    // type. A shared doorbell qualifies when it is shared, and a shared battery doorbell when
    // device settings are enabled. An own doorbell in state 0, 3 or 5 never qualifies, and in
    // other states it follows the device setting flag.
    private fun shouldShowUpgradeButton(info: CloudStorageServiceInfo): Boolean {
        viewModel?.let { vm ->
            vm.device?.let { device ->
                if (!device.isDepositFromOthers()) {
                    if (device.isDoorbell() || device.isBatteryDoorbell()) {
                        return if (device.isOthers()) {
                            (device.isDoorbell() && vm.isShared())
                                    || (device.isBatteryDoorbell() && vm.isDeviceSettingEnabled)
                        } else if (info.state == 0 || info.state == 3 || info.state == 5) {
                            false
                        } else {
                            vm.isDeviceSettingEnabled
                        }
                    }
                }
            }
        }
        return false
    }

}
