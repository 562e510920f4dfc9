/*
 * Shows a preview card that lists either a device's face album (followed persons) or its people
 * album (people gallery or captures), and opens the matching playback or list activity when
 * tapped. The host calls bindFragment first, which finds the views, gets an
 * IntelligentInfoCardViewModel scoped to the fragment and subscribes to its LiveData; setDevice
 * then stores the channel, passes the device to the ViewModel and picks an album. Mode state is
 * shared across isPeopleMode, isAlbumTypeB and the ViewModel's isCaptureMode;
 * refreshFaceAlbumState chooses between setCurrentFaceAlbumType and enterPeopleMode from device
 * capabilities, repository switches and a type saved through SPUtils. ViewModel list-state events
 * swap the header between loading, failure and the grid, and download events reload images in
 * visible grid cells.
 */
package com.jaltatia.filelistplaybackimpl.card.intelligent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.jaltatia.filelistplaybackimpl.card.PreviewInfoCardFragment
import com.jaltatia.filelistplaybackimpl.filelist.face.AllFaceAlbumPlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.people.PeopleListActivity
import com.jaltatia.filelistplaybackimpl.filelist.people.SinglePeopleAlbumPlaybackActivity
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import app.download.DownloadBean2
import app.follow.FollowedPersonAdapter
import app.follow.IntelligentInfoCardViewModel
import app.playback.PeopleGalleryAdapter
import app.obrazo.FaceVisitorRepository
import app.obrazo.PeopleRepository
import app.track.TrackProxy

/**
 * The layout is inflated in init, but every view field stays null until bindFragment runs in
 * portrait, so all view access goes through ?. calls or TPViewUtils.
 */
class IntelligentInfoCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Null until bindFragment runs in portrait; every capability getter below then falls back to
     * false and every list getter to empty.
     */
    private var viewModel: IntelligentInfoCardViewModel? = null
    /**
     * Assigned at the start of bindFragment; lastSelectedFaceType, the LiveData observers and the
     * activity launches read it, so calling them before bindFragment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: CommonBaseFragment<*>
    /**
     * Set by setDevice; only channel 0 allows the cloud face gallery and capture mode.
     */
    private var channelIndex = 0
    private var contentContainer: LinearLayout? = null
    private var headerView: View? = null
    private var overlayLayout: RelativeLayout? = null
    private var titleText: TextView? = null
    private var statusText: TextView? = null
    private var arrowIcon: ImageView? = null
    private var countText: TextView? = null
    private var footerView: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * True after enterPeopleMode and false after resetFaceAlbumState; it picks the adapter, the
     * list, the count text and the click route used.
     */
    private var isPeopleMode = false
    /**
     * Set only through setCurrentFaceAlbumType and copied into viewModel.isCaptureMode; when true
     * the face album opens on tab 2 instead of 1 and its start time is the current time.
     */
    private var isAlbumTypeB = false
    private var isPendingRefresh = false
    private var faceAdapter: FollowedPersonAdapter? = null
    private var peopleAdapter: PeopleGalleryAdapter? = null
    /**
     * Index of the last tapped grid item, -1 for none; onPageRefresh resets it, and
     * openSelectedAlbum opens a capture only when it is 0 or more.
     */
    private var selectedIndex = -1

    init {
        // attachToRoot is true, so the layout's children become children of this view and
        // bindFragment can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_intelligent_info_card, this, true)
    }

    // 获取宿主 PreviewInfoCardFragment，类型不符时为 null
    private val cardFragment: PreviewInfoCardFragment?
        get() = fragment as? PreviewInfoCardFragment

    private val isAiDevice: Boolean
        // 从 ViewModel 中获取设备能力判定是否为AI设备
        get() = viewModel?.deviceInfo?.isAIDevice() ?: false

    // 设备支持人像抓拍、在线且不是分享设备
    val isPeopleCaptureSupported: Boolean
        get() {
            // Requires device info; a device that is offline or flagged by isOthers counts as
            // unsupported even if it can capture people.
            val deviceInfo = viewModel?.deviceInfo
            return deviceInfo != null && deviceInfo.isSupportPeopleCapture() && deviceInfo.isOnline() && !deviceInfo.isOthers()
        }

    // 人脸相册的最新时间戳，无有效数据时取当前时间
    private fun getFaceAlbumLatestTimestamp(): Long {
        // With isAlbumTypeB the list is ignored; otherwise the first followed person's
        // startTimeStamp is used. Example: an empty list or a first stamp of 0 both give the
        // current GMT-zone time.
        val type = isAlbumTypeB
        return if (type) {
            TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        } else {
            val faceList = viewModel?.getFollowedPersons() ?: ArrayList()
            val time = if (faceList.isNotEmpty()) faceList[0].startTimeStamp
            else TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
            if (time <= 0) TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis else time
        }
    }

    // 卡片上展示的关注人列表，最多 10 项
    private val faceList: ArrayList<FollowedPersonBean>
        get() {
            // A new list is built on every read, so callers such as showFaceGrid hold a snapshot.
            // Example: 14 followed persons give items 0 to 9; a null or empty source gives an
            // empty list.
            val filteredList = ArrayList<FollowedPersonBean>()
            val followedPersons = viewModel?.getFollowedPersons()
            if (followedPersons != null && !followedPersons.isEmpty()) {
                val count = followedPersons.size
                if (count <= 10) {
                    filteredList.addAll(followedPersons)
                } else {
                    var count2 = 0
                    while (count2 < 10) {
                        filteredList.add(followedPersons[count2])
                        count2++
                    }
                }
            }
            return filteredList
        }

    /**
     * The grid is rebuilt only after hideHeaderShowList has hidden the header; a null header, as
     * in landscape, does nothing.
     */
    fun refreshListIfHidden() {
        if (headerView != null && headerView!!.visibility == GONE) {
            if (isPeopleMode) {
                showPeopleGrid()
            } else {
                showFaceGrid()
            }
        }
    }

    // 遍历可见条目，刷新下载完成的图片
    fun updateDownloadedItems(bean: DownloadBean2) {
        // Does nothing without a list or when its layout manager is not a GridLayoutManager.
        if (recyclerView != null) {
            val layoutManager = recyclerView!!.layoutManager as? GridLayoutManager
            if (layoutManager != null) {
                val firstFlag = layoutManager.findFirstVisibleItemPosition()
                val lastFlag = layoutManager.findLastVisibleItemPosition()
                if (firstFlag != -1 && lastFlag != -1) {
                    // Example: visible positions 3 to 7 give 5, and children 0 to 4 are read,
                    // since getChildAt indexes attached child views rather than adapter positions.
                    val bindCount = lastFlag - firstFlag + 1
                    var i = 0
                    while (i < bindCount) {
                        // A missing child, a holder of another type or a row without the tag ends
                        // the whole scan, not just that row.
                        val childView = recyclerView!!.getChildAt(i) ?: return
                        val viewHolder =
                            recyclerView!!.getChildViewHolder(childView) as? BaseRecyclerViewHolder ?: return
                        // 读取条目上记录的请求 ID，用于确定是否刷新该行
                        val tag = viewHolder.itemView.getTag(0x03FFFFFF) ?: return
                        // A tag that is not a Long is read as 0L, which then matches only a bean
                        // whose reqId is 0.
                        val uniqueKey = (tag as? Long) ?: 0L
                        // A row is reloaded only when the bean's reqId equals its tag and the
                        // bean's status is 5; the image goes through the adapter of the current
                        // mode.
                        if (bean.reqId == uniqueKey && bean.status == 5) {
                            if (!isPeopleMode) faceAdapter?.loadImage(
                                viewHolder,
                                bean.path
                            ) else peopleAdapter?.loadCachedImage(viewHolder, bean.path)
                        }
                        i++
                    }
                }
            }
        }
    }

    // 在人像相册与人脸相册之间切换
    fun restoreAlbumType() {
        // From people mode this switches to the face album. It uses the cloud type only on channel
        // 0 with a cloud face gallery, and only when cloud face is enabled or the visitor card is
        // not. From face mode it always enters people mode.
        if (isPeopleMode) setCurrentFaceAlbumType(channelIndex == 0 && isCloudFaceGalleryAvailable && (isCloudFaceAvailable || !isVisitorCardAvailable)) else enterPeopleMode()
    }

    // 点击事件统一分发
    override fun onClick(view: View?) {
        // Every click is tracked before dispatch, including ids that match no branch.
        TrackProxy.trackClick(view)
        when (view?.id) {
            // Title and arrow toggle the album type; the entrance and the list itself open the
            // current album.
            R.id.intelligent_info_title_tv, R.id.intelligent_info_arrow_iv -> onPeopleRefresh()
            R.id.intelligent_info_entrance_layout, R.id.intelligent_info_recycler_view -> onPageRefresh()
            // The reload button sits inside the header, so it is reachable only while the header
            // shows after a load failure or during loading.
            R.id.intelligent_info_reload_btn -> {
                if (isPeopleMode) {
                    // People mode drops pending downloads before asking for today's data again.
                    viewModel?.releaseDownloads()
                    // 按是否支持人像抓拍选择重新加载的数据
                    if (isPeopleCaptureSupported) viewModel?.reloadPeopleCapture(
                        TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                    ) else viewModel?.requestGalleryByDay(
                        TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                    )
                } else {
                    // Face mode reloads the visitor list for the current type without releasing
                    // downloads.
                    viewModel?.refreshVisitorList(isAlbumTypeB)
                }
            }
        }
    }

    // 同时支持人像与人脸相册时切换相册类型
    fun onPeopleRefresh() {
        // Downloads are released even when no toggle happens. A toggle needs both a people album
        // and a face album: a device with a people gallery and a local face gallery toggles, one
        // with only a face gallery does not.
        viewModel?.releaseDownloads()
        if ((isPeopleGallerySupported || isPeopleCaptureSupported) && (isCloudFaceGalleryAvailable || isFaceGallerySupported)) restoreAlbumType()
    }

    private fun activityOf(view: View): CommonBaseActivity<*>? {
        // Null when the view's context is not a CommonBaseActivity; callers then skip tracking and
        // loading dialogs but still navigate.
        return view.context as? CommonBaseActivity<*>
    }

    // 跳转到人脸相册回放页
    fun showFaceAlbum(latest: Long, isCloud: Boolean, defaultTab: Int) {
        // Tracking needs the activity, but the launch below runs either way.
        val activity = activityOf(this)
        if (activity != null) viewModel?.trackVisitorClick(
            activity,
            context.getString(R.string.operands_face_gallery)
        )
        val device = viewModel?.deviceInfo
        viewModel?.releaseDownloads()
        // Storage type falls back to -1 without device info. Every caller in this class passes
        // getFaceAlbumLatestTimestamp() as latest, so both timestamp arguments carry the same
        // value.
        AllFaceAlbumPlaybackActivity.startFromFragment(
            fragment,
            device?.getProductType(),
            device?.getStorageType() ?: -1,
            getFaceAlbumLatestTimestamp(),
            latest,
            0,
            channelIndex,
            isCloud,
            true,
            defaultTab
        )
    }

    // 打开所选人像对应的抓拍回放页
    fun openPeopleCaptureAlbum(index: Int) {
        viewModel?.releaseDownloads()
        val device = viewModel?.deviceInfo
        // The tapped gallery bean is matched to a capture by comparing its latestTime with
        // captureTimestamp; the first match wins, and a null bean matches nothing.
        val peekData = peopleAdapter?.getBean(index)
        var findMatch: PeopleCaptureBean? = null
        val captures = viewModel?.getPeopleCaptures()
        if (captures != null) {
            for (item in captures) {
                if (peekData != null && item.captureTimestamp == peekData.latestTime) {
                    findMatch = item
                    break
                }
            }
        }
        // Playback is locked to a single page with window switching, settings and sharing turned
        // off.
        val config = VideoConfigureBean()
        config.setSupportSwitchWindowNum(false)
        config.setSupportSetting(false)
        config.setSupportShare(false)
        config.setLockInSinglePage(true)
        // Without a matching capture, playback starts at the current GMT-zone time.
        val ts =
            if (findMatch != null) findMatch.videoStartTimestamp else TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        // The last argument is 1 in capture mode and 2 otherwise, including when the ViewModel is
        // null.
        SinglePeopleAlbumPlaybackActivity.startWithCapture(
            fragment.activity,
            device?.getProductType(),
            device?.getStorageType() ?: -1,
            ts,
            0,
            channelIndex,
            true,
            true,
            findMatch,
            config,
            if (viewModel?.isCaptureMode == true) 1 else 2
        )
    }

    fun openCaptureCalendar() {
        // No activity is started here; PeopleListActivity is launched from the getCaptureCountLive
        // observer when that LiveData posts a non-zero value.
        viewModel?.requestCaptureCalendar()
    }

    // 人像模式下有选中项时打开对应抓拍，否则打开相册
    fun openSelectedAlbum() {
        // Face mode ignores selectedIndex and always opens the album at its latest time.
        if (isPeopleMode) {
            if (isPeopleCaptureSupported && selectedIndex >= 0) {
                openPeopleCaptureAlbum(selectedIndex)
                return
            }
            openCaptureCalendar()
        } else {
            showFaceAlbum(getFaceAlbumLatestTimestamp(), false, if (isAlbumTypeB) 2 else 1)
        }
    }

    // 切换到人脸相册模式并请求数据
    fun resetFaceAlbumState() {
        // The mode flag is cleared before updateCountText(-1) so the default text chosen is the
        // face one.
        isPeopleMode = false
        isPendingRefresh = false
        updateCountText(-1)
        // Non-AI devices refresh face status here; AI devices get their statuses from
        // refreshStatuses in setDevice.
        if (!isAiDevice) viewModel?.refreshFaceStatus(false)
        // The cloud type with cloud face on reloads the list and the day's visitor count;
        // otherwise the list reloads only when the visitor card is available, and with neither no
        // request is made.
        if (isAlbumTypeB && isCloudFaceAvailable) {
            viewModel?.refreshVisitorList(isAlbumTypeB)
            viewModel?.loadVisitorCountAtDate()
        } else if (isVisitorCardAvailable) {
            viewModel?.refreshVisitorList(isAlbumTypeB)
        }
        titleText?.setText(R.string.intelligent_info_face_album_title)
    }

    // 智能信息卡片可见时刷新卡片布局
    private fun refreshCardLayout() {
        val fragment = cardFragment
        // Skipped when the host is not a PreviewInfoCardFragment or the card is still hidden.
        if (fragment != null && fragment.isIntelligentInfoVisible) cardFragment?.updateCardLayout()
    }

    fun setArrowVisible(visible: Boolean) {
        arrowIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // 相册可用且卡片未展开时展开卡片，隐藏计数并重新选择相册类型
    fun updateIntelligentInfoVisibility(enabled: Boolean) {
        // A false value never hides the card, and an already visible card returns early, so the
        // album is picked once per hidden-to-visible change.
        if (!enabled) return
        val fragment = cardFragment
        if (fragment != null && fragment.isIntelligentInfoVisible) return
        cardFragment?.isIntelligentInfoVisible = true
        // Count and divider stay hidden until updateFaceListStatus finds data.
        TPViewUtils.setVisibility(GONE, countText, footerView)
        refreshFaceAlbumState()
    }

    // 更新计数文本，count 小于 0 时显示不带数量的文案
    fun updateCountText(count: Int) {
        // Example: count 3 in people mode on a capture-capable device formats
        // intelligent_info_people_capture_count with 3; count -1 uses the matching default string.
        if (count < 0) TPViewUtils.setText(
            countText,
            if (!isPeopleMode) context.getString(R.string.intelligent_info_face_count_default) else if (isPeopleCaptureSupported) context.getString(
                R.string.intelligent_info_people_capture_count_default
            ) else context.getString(R.string.intelligent_info_people_gallery_count_default)
        ) else TPViewUtils.setText(
            countText,
            if (!isPeopleMode) context.getString(R.string.intelligent_info_face_count, count) else if (isPeopleCaptureSupported) context.getString(
                R.string.intelligent_info_people_capture_count,
                count
            ) else context.getString(R.string.intelligent_info_people_gallery_count, count)
        )
    }

    val isCloudFaceGalleryAvailable: Boolean
        // 设备支持云端人脸相册且通道为 0
        get() {
            val deviceInfo = viewModel?.deviceInfo
            val supportCloud = deviceInfo != null && deviceInfo.isSupportCloudFaceGallery()
            // Example: a device supporting the cloud gallery on channel 1 still returns false.
            return if (supportCloud) channelIndex == 0 else false
        }

    val isFaceGallerySupported: Boolean
        get() {
            val deviceInfo = viewModel?.deviceInfo
            // Unlike the people checks, devices flagged by isOthers can still support the local
            // face gallery.
            return deviceInfo != null && deviceInfo.isSupportFaceGallery() && deviceInfo.isOnline()
        }

    /**
     * Device support is combined with a switch held in FaceVisitorRepository; the same pattern
     * applies to the three getters below.
     */
    val isCloudFaceAvailable: Boolean
        get() = (isCloudFaceGalleryAvailable && FaceVisitorRepository.getFaceModeEnabled())

    val isVisitorCardAvailable: Boolean
        get() = (isFaceGallerySupported && FaceVisitorRepository.getVisitorModeEnabled())

    val isPeopleGalleryAvailable: Boolean
        get() = (isPeopleGallerySupported && PeopleRepository.isFlag())

    val isPeopleCaptureAvailable: Boolean
        get() = (isPeopleCaptureSupported && PeopleRepository.isFlag())

    val isPeopleGallerySupported: Boolean
        get() {
            val deviceInfo = viewModel?.deviceInfo
            return deviceInfo != null && deviceInfo.isSupportPeopleGallery() && deviceInfo.isOnline() && !deviceInfo.isOthers()
        }

    val isLandscapeMode: Boolean
        get() = TPScreenUtils.isLandscape(context)

    // 按相册是否开启设置状态文本及列表、计数的可见性
    private fun setAlbumEnableStatus(enabled: Boolean) {
        // Text color is left unchanged here; updateFaceListStatus and the warning branches set it.
        TPViewUtils.setText(
            statusText,
            context.getString(if (enabled) R.string.intelligent_info_status_enabled else R.string.intelligent_info_status_disabled)
        )
        // A disabled album hides list, count and divider together; an enabled one shows all three
        // even before data arrives.
        TPViewUtils.setVisibility(
            if (enabled) VISIBLE else GONE,
            recyclerView,
            countText,
            footerView
        )
    }

    // 记录当前人脸相册类型（true 为云端人脸相册）并切换到人脸相册模式
    private fun setCurrentFaceAlbumType(isB: Boolean) {
        // The flag is stored before resetFaceAlbumState because that method reads isAlbumTypeB to
        // choose its requests.
        isAlbumTypeB = isB
        viewModel?.isCaptureMode = isB
        resetFaceAlbumState()
    }

    fun updateFaceListStatus() {
        // Emptiness is judged on the same capped lists the grids show.
        val isEmpty = if (isPeopleMode) peopleGalleryList.isEmpty() else faceList.isEmpty()
        // Count and divider are only shown here, never hidden, so an empty result keeps whatever
        // visibility they had.
        if (!isEmpty) TPViewUtils.setVisibility(VISIBLE, countText, footerView)
        TPViewUtils.setText(
            statusText,
            context.getString(if (isEmpty) R.string.intelligent_info_status_empty else R.string.intelligent_info_status_enabled)
        )
        TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, R.color.intelligent_info_normal_text))
    }

    // 按设备能力和上次选择的类型确定展示的相册
    fun refreshFaceAlbumState(shouldReleaseDownloads: Boolean = true) {
        // setDevice passes false so the first album pick keeps downloads.
        if (shouldReleaseDownloads) viewModel?.releaseDownloads()
        val faceType = lastSelectedFaceType
        // AI devices show a face album only with the visitor card; saved -1 picks cloud when cloud
        // face is on, 0 prefers local, 1 prefers cloud, and any other saved value selects nothing.
        // Without the visitor card, people mode needs capture to be available.
        if (isAiDevice) {
            if (isVisitorCardAvailable) {
                when (faceType) {
                    -1 -> if (isCloudFaceAvailable) setCurrentFaceAlbumType(true) else setCurrentFaceAlbumType(
                        false
                    )
                    0 -> if (isFaceGallerySupported) setCurrentFaceAlbumType(false) else if (isCloudFaceGalleryAvailable) setCurrentFaceAlbumType(
                        true
                    )
                    1 -> if (isCloudFaceGalleryAvailable) setCurrentFaceAlbumType(true) else if (isFaceGallerySupported) setCurrentFaceAlbumType(
                        false
                    )
                }
            } else if (isPeopleCaptureAvailable) {
                enterPeopleMode()
            }
        } else {
            // Non-AI devices with nothing saved try albums whose switches are on first, then
            // albums that are merely supported. Example: cloud face off, visitor card off, people
            // gallery switched on gives people mode.
            when (faceType) {
                -1 -> if (isCloudFaceAvailable) {
                    setCurrentFaceAlbumType(true)
                } else if (isVisitorCardAvailable) {
                    setCurrentFaceAlbumType(false)
                } else if (isPeopleGalleryAvailable || isPeopleCaptureAvailable) {
                    enterPeopleMode()
                } else if (isCloudFaceGalleryAvailable) {
                    setCurrentFaceAlbumType(true)
                } else if (isFaceGallerySupported) {
                    setCurrentFaceAlbumType(false)
                } else if (isPeopleGallerySupported || isPeopleCaptureSupported) {
                    enterPeopleMode()
                }
                0 -> if (isFaceGallerySupported) setCurrentFaceAlbumType(false) else if (isCloudFaceGalleryAvailable) setCurrentFaceAlbumType(true)
                1 -> if (isCloudFaceGalleryAvailable) setCurrentFaceAlbumType(true) else if (isFaceGallerySupported) setCurrentFaceAlbumType(false)
                else -> if (isPeopleGallerySupported || isPeopleCaptureSupported) {
                    enterPeopleMode()
                } else if (isCloudFaceGalleryAvailable) {
                    setCurrentFaceAlbumType(true)
                } else if (isFaceGallerySupported) {
                    setCurrentFaceAlbumType(false)
                }
            }
        }
        // The layout is refreshed whichever branch ran, even when none selected an album.
        refreshCardLayout()
    }

    // 读取上次选择的人脸相册类型
    private val lastSelectedFaceType: Int
        get() {
            val device = viewModel?.deviceInfo
            // The key combines the prefix with product and storage type, so each device model
            // keeps its own choice; the default -1 means nothing saved.
            val spKey = if (device != null) StringUtils.generateSpecificDevConfigKeyWithPrefix(
                "preview_saved_face_album_type",
                device.getProductType(),
                device.getStorageType()
            ) else null
            return SPUtils.getInt(fragment.context, spKey, -1)
        }

    private val lastSelectedPeopleType: Int
        get() {
            val device = viewModel?.deviceInfo
            val spKey = if (device != null) StringUtils.generateSpecificDevConfigKeyWithPrefix(
                "preview_saved_people_capture_type",
                device.getProductType(),
                device.getStorageType()
            ) else null
            return SPUtils.getInt(fragment.context, spKey, -1)
        }

    private val peopleGalleryList: ArrayList<PeopleGalleryBean>
        // 卡片上展示的人像列表，最多 5 项
        get() {
            val arrayList = ArrayList<PeopleGalleryBean>()
            val vm = viewModel ?: return arrayList
            // Capture-capable devices use captures converted to gallery beans, others the gallery
            // list. Example: 8 captures give the first five.
            val baseData =
                if (isPeopleCaptureSupported) PeopleRepository.toGalleryBeans(vm.getPeopleCaptures()) else vm.getPeopleGalleries()
            if (!baseData.isEmpty()) {
                if (baseData.size <= 5) arrayList.addAll(baseData) else {
                    var index = 0
                    while (index < 5) {
                        arrayList.add(baseData[index])
                        index++
                    }
                }
            }
            return arrayList
        }

    // 绑定宿主 Fragment 并初始化视图，横屏时不初始化
    fun bindFragment(fragment: CommonBaseFragment<*>) {
        // The fragment is stored before the orientation check, so it is set in landscape too.
        this.fragment = fragment
        val isLandscape = TPScreenUtils.isLandscape(context)
        // Landscape returns before the ViewModel is fetched, so viewModel stays null and most
        // later calls do nothing.
        if (isLandscape) {
            contentContainer = null
            headerView = null
            overlayLayout = null
            countText = null
            recyclerView = null
            return
        }
        contentContainer = findViewById(R.id.intelligent_info_content_layout)
        titleText = findViewById(R.id.intelligent_info_title_tv)
        statusText = findViewById(R.id.intelligent_info_status_tv)
        arrowIcon = findViewById(R.id.intelligent_info_arrow_iv)
        headerView = findViewById(R.id.intelligent_info_header_layout)
        overlayLayout = findViewById(R.id.intelligent_info_entrance_layout)
        countText = findViewById(R.id.intelligent_info_count_tv)
        footerView = findViewById(R.id.intelligent_info_count_divider)
        recyclerView = findViewById(R.id.intelligent_info_recycler_view)
        // Title, arrow, list and entrance all route to onClick.
        TPViewUtils.setOnClickListenerTo(
            this,
            titleText,
            arrowIcon,
            recyclerView,
            overlayLayout
        )
        // Scoped to the fragment, so it survives configuration changes and is shared with anything
        // else asking the same fragment for this class.
        viewModel = ViewModelProvider(fragment).get<IntelligentInfoCardViewModel>(
            IntelligentInfoCardViewModel::class.java
        )
        // Must follow the ViewModel assignment; with a null viewModel the ?. calls would subscribe
        // nothing.
        observeViewModel()
        TPViewUtils.setOnClickListenerTo(this, headerView?.findViewById<View>(R.id.intelligent_info_reload_btn))
    }

    // 订阅 ViewModel 中的各项数据
    fun observeViewModel() {
        // Face-enabled changes only affect the status while the cloud type is shown in face mode.
        viewModel?.getFaceEnabledLive()?.observe(fragment.viewLifecycleOwner) {
            if (!isPeopleMode && isAlbumTypeB) setAlbumEnableStatus(
                it
            )
            refreshCardLayout()
        }
        viewModel?.getSearchEnabledLive()?.observe(fragment.viewLifecycleOwner) {
            // AI devices use this to reveal the card; other devices use it as the local face
            // album's status.
            if (isAiDevice) updateIntelligentInfoVisibility(it) else if (!isPeopleMode && !isAlbumTypeB) setAlbumEnableStatus(
                it
            )
            refreshCardLayout()
        }
        viewModel?.getCountEnabledLive()?.observe(fragment.viewLifecycleOwner) {
            // In people mode an enabled album also requests today's gallery.
            if (isAiDevice) updateIntelligentInfoVisibility(it) else if (isPeopleMode) {
                setAlbumEnableStatus(
                    it
                )
                if (it) viewModel?.requestGalleryByDay(
                    TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                )
            }
            refreshCardLayout()
        }
        viewModel?.visitorCountLiveData?.observe(fragment.viewLifecycleOwner) {
            updateCountText(
                it
            )
        }
        viewModel?.getListStateLive()?.observe(fragment.viewLifecycleOwner) { result ->
            if (result == 0) showPeopleHeader() else if (result == 1) {
                showFaceHeader()
            } else if (result == 2) {
                hideHeaderShowList()
                refreshListIfHidden()
                // AI devices then overlay the status with the cloud storage state.
                if (isAiDevice) updateCloudStatusText()
            }
        }
        viewModel?.getCaptureCountLive()?.observe(fragment.viewLifecycleOwner) { result ->
            val deviceInfo = viewModel?.deviceInfo
            // 0 shows a loading dialog; any other value dismisses it and opens the people list.
            if (result == 0) {
                val activity = activityOf(this)
                activity?.showLoadingText("")
            } else {
                val activity = activityOf(this)
                if (activity != null) {
                    activity.dismissLoading()
                    val access =
                        if (isPeopleCaptureSupported) R.string.operands_people_gallery else R.string.operands_people_album
                    viewModel?.trackVisitorClick(
                        activity,
                        context.getString(access)
                    )
                }
                val vm = viewModel
                if (vm != null) {
                    vm.releaseDownloads()
                    // The timestamp is latestTimestamp unless it is 0. The last argument is 1 for
                    // capture mode on channel 0, 2 for other capture cases and 0 for gallery
                    // devices.
                    PeopleListActivity.startActivity2(
                        fragment,
                        deviceInfo?.getProductType(),
                        deviceInfo?.getStorageType() ?: -1,
                        channelIndex,
                        if (vm.latestTimestamp != 0L) vm.latestTimestamp else TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis,
                        if (isPeopleCaptureSupported) (if (vm.isCaptureMode && channelIndex == 0) 1 else 2) else 0
                    )
                }
            }
        }
        viewModel?.downloadBeanLiveData?.observe(fragment.viewLifecycleOwner) { bean: DownloadBean2 ->
            updateDownloadedItems(bean)
        }
        viewModel?.getCaptureEnabledLive()?.observe(fragment.viewLifecycleOwner) { enabled ->
            if (!enabled) {
                TPViewUtils.setText(
                    statusText,
                    context.getString(R.string.intelligent_info_status_unavailable)
                )
                TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, R.color.intelligent_info_warning_text))
            } else updateFaceListStatus()
        }
        viewModel?.getVisitEnabledLive()?.observe(fragment.viewLifecycleOwner) { result ->
            if (result) {
                val info = viewModel?.getStorageInfoForFileList()
                if (info != null) {
                    if (info.isSDCardAbnormal) {
                        TPViewUtils.setText(
                            statusText,
                            context.getString(R.string.intelligent_info_status_sd_abnormal)
                        )
                        TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, R.color.intelligent_info_warning_text))
                    } else if (info.status == 1) {
                        TPViewUtils.setText(
                            statusText,
                            context.getString(R.string.intelligent_info_status_sd_unavailable)
                        )
                        TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, R.color.intelligent_info_warning_text))
                    }
                }
            }
        }
    }

    // 展示人脸列表
    fun showFaceGrid() {
        // The bind lambda below captures this snapshot, so later list changes need another
        // showFaceGrid call.
        val faceList = faceList
        // Five columns per row.
        recyclerView?.layoutManager = GridLayoutManager(context, 5)
        val adapter =
            FollowedPersonAdapter(context, R.layout.item_intelligent_info_face, { viewHolder: BaseRecyclerViewHolder, i: Int ->
                bindAllFaceItem(faceList, viewHolder, i)
            }, false)
        adapter.setClickListener { index ->
            onFaceItemClick(index)
        }
        faceAdapter = adapter
        faceAdapter?.setPageSize(5, 2)
        faceAdapter?.setData(faceList)
        recyclerView?.adapter = faceAdapter
        // An empty list hides the grid.
        TPViewUtils.setVisibility(if (faceList.isEmpty()) GONE else VISIBLE, recyclerView)
    }

    /** Whether the card lists faces or people (its list shown). */
    fun hasData() = recyclerView?.visibility == VISIBLE

    /** Whether the card shows its load failure. */
    fun hasError() = headerView?.visibility == VISIBLE &&
        headerView?.findViewById<View>(R.id.intelligent_info_load_fail_layout)?.visibility == VISIBLE

    /** Whether the card shows its loading. */
    fun isLoading() = headerView?.visibility == VISIBLE &&
        headerView?.findViewById<View>(R.id.intelligent_info_loading_layout)?.visibility == VISIBLE

    /** Loads the card's album again, as a return from the albums does. */
    fun reloadInfo() = refreshFaceAlbumState()

    fun showFaceHeader() {
        // Landscape leaves every view null, so the header switches below return early there.
        if (isLandscapeMode) return
        // Failure layout and header are shown while the grid and loading layout are hidden.
        TPViewUtils.setVisibility(
            VISIBLE,
            headerView,
            headerView?.findViewById<View>(R.id.intelligent_info_load_fail_layout)
        )
        TPViewUtils.setVisibility(
            GONE,
            recyclerView,
            headerView?.findViewById<View>(R.id.intelligent_info_loading_layout)
        )
    }

    fun hideHeaderShowList() {
        if (isLandscapeMode) return
        // Hiding the header is what lets refreshListIfHidden rebuild the grid next.
        TPViewUtils.setVisibility(GONE, headerView)
        TPViewUtils.setVisibility(VISIBLE, recyclerView)
    }

    fun showPeopleHeader() {
        if (isLandscapeMode) return
        // Loading layout and header are shown while the grid and failure layout are hidden.
        TPViewUtils.setVisibility(
            VISIBLE,
            headerView,
            headerView?.findViewById<View>(R.id.intelligent_info_loading_layout)
        )
        TPViewUtils.setVisibility(
            GONE,
            recyclerView,
            headerView?.findViewById<View>(R.id.intelligent_info_load_fail_layout)
        )
    }

    fun setDevice(deviceId: String, listType: Int, channel: Int) {
        // Must run after bindFragment; otherwise viewModel is null and every capability check is
        // false.
        channelIndex = channel
        viewModel?.setDevice(deviceId, listType, channel)
        // AI devices only request statuses here; their album is chosen later when the search or
        // count LiveData reports true.
        if (isAiDevice) {
            viewModel?.refreshStatuses(
                isPeopleCaptureSupported,
                isCloudFaceGalleryAvailable || isFaceGallerySupported
            )
        } else {
            // The arrow shows only with a people gallery and a face album, while onPeopleRefresh
            // also accepts people capture.
            setArrowVisible(isPeopleGallerySupported && (isCloudFaceGalleryAvailable || isFaceGallerySupported))
            refreshFaceAlbumState(false)
        }
    }

    fun updateCloudStatusText() {
        val vm = viewModel
        // Outside capture mode only a storage check is requested; with no ViewModel nothing
        // happens.
        if (vm == null || !vm.isCaptureMode) {
            vm?.requestStorageCheck()
            return
        }
        val status = vm.getCloudStorageInfo()
        // Without cloud storage info the status text is left as is.
        if (status == null) {
            return
        }
        // States 0 and 5 use the normal color, 2 and 3 the warning color, and any other state
        // falls back to updateFaceListStatus.
        when (status.state) {
            0, 5 -> {
                TPViewUtils.setText(
                    statusText,
                    context.getString(R.string.intelligent_info_status_cloud_inactive)
                )
                TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, R.color.intelligent_info_normal_text))
            }
            2 -> {
                TPViewUtils.setText(
                    statusText,
                    getContext().getString(R.string.intelligent_info_status_cloud_paused)
                )
                TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, R.color.intelligent_info_warning_text))
            }
            3 -> {
                TPViewUtils.setText(
                    statusText,
                    getContext().getString(R.string.intelligent_info_status_cloud_expired)
                )
                TPViewUtils.setTextColor(statusText, ContextCompat.getColor(context, R.color.intelligent_info_warning_text))
            }
            else -> updateFaceListStatus()
        }
    }

    fun enterPeopleMode() {
        // The mode is set before updateCountText(-1) and the title so both pick people strings.
        isPeopleMode = true
        isPendingRefresh = false
        updateCountText(-1)
        titleText?.setText(if (isPeopleCaptureSupported) R.string.intelligent_info_people_capture_title else R.string.intelligent_info_people_gallery_title)
        val peopleType = lastSelectedPeopleType
        // Example: channel 0 with saved type 1 or nothing saved gives capture mode; saved 2 or
        // channel 1 gives false.
        viewModel?.isCaptureMode = channelIndex == 0 && (peopleType == 1 || peopleType == -1)
        // Non-AI devices refresh face status for people mode; AI devices reload captures from now.
        if (!isAiDevice) {
            viewModel?.refreshFaceStatus(true)
        } else {
            viewModel?.reloadPeopleCapture(TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis)
        }
    }

    // 展示人像列表
    fun showPeopleGrid() {
        // A new adapter is built on every call, replacing the previous one.
        recyclerView?.layoutManager = GridLayoutManager(context, 5)
        val adapter =
            PeopleGalleryAdapter(context, { viewHolder: RecyclerView.ViewHolder, i: Int ->
                bindPeopleItem(viewHolder, i)
            })
        adapter.setItemClickListener { index ->
            onPeopleItemClick(index)
        }
        peopleAdapter = adapter
        // The list is read after the adapter exists, and bindPeopleItem reads peopleGalleryList
        // again on each bind rather than using this copy.
        val galleryList = peopleGalleryList
        peopleAdapter?.setData(galleryList)
        recyclerView?.adapter = peopleAdapter
        TPViewUtils.setVisibility(if (galleryList.isEmpty()) GONE else VISIBLE, recyclerView)
    }

    fun onPageRefresh() {
        // Clearing the selection makes a later openSelectedAlbum go to the calendar.
        selectedIndex = -1
        if (isPeopleMode) {
            viewModel?.releaseDownloads()
            if (isPeopleCaptureSupported) {
                val fragment = cardFragment
                // Capture devices stop when the host is not a PreviewInfoCardFragment or it shows
                // the video auth dialog.
                if (fragment == null || fragment.shouldShowVideoAuthDialog()) return
            }
            openCaptureCalendar()
        } else {
            showFaceAlbum(getFaceAlbumLatestTimestamp(), false, if (isAlbumTypeB) 2 else 1)
        }
    }

    private fun bindAllFaceItem(
        allFaceList: ArrayList<FollowedPersonBean>,
        viewHolder: BaseRecyclerViewHolder,
        index: Int
    ) {
        // An empty list binds nothing; the ViewModel fills the row using faceAdapter.
        if (!allFaceList.isEmpty()) {
            val vm = viewModel
            if (vm != null) {
                vm.bindFaceItem(
                    viewHolder,
                    faceAdapter,
                    index,
                    allFaceList
                )
            }
        }
    }

    private fun onFaceItemClick(index: Int) {
        // The index is recorded, but the face album opens at its latest time whatever item was
        // tapped.
        selectedIndex = index
        showFaceAlbum(
            getFaceAlbumLatestTimestamp(),
            false,
            if (isAlbumTypeB) 2 else 1
        )
    }

    private fun bindPeopleItem(viewHolder: RecyclerView.ViewHolder, index: Int) {
        // The capped list is rebuilt on every bind, so rows reflect current ViewModel data.
        val peopleList = peopleGalleryList
        if (!peopleList.isEmpty()) {
            val vm = viewModel
            if (vm != null) {
                vm.bindPeopleGalleryItem(
                    viewHolder,
                    peopleAdapter,
                    index,
                    peopleList
                )
            }
        }
    }

    private fun onPeopleItemClick(index: Int) {
        selectedIndex = index
        // Capture devices check video authorisation first, the same gate onPageRefresh uses.
        if (isPeopleCaptureSupported) {
            val fragment = cardFragment
            if (fragment == null || fragment.shouldShowVideoAuthDialog()) return
        }
        if (isPeopleCaptureSupported) {
            val activity = activityOf(this)
            if (activity != null) viewModel?.trackVisitorClick(
                activity,
                context.getString(R.string.operands_people_gallery)
            )
            openPeopleCaptureAlbum(index)
        } else {
            // Devices without people capture open the capture calendar instead of a single
            // capture.
            openCaptureCalendar()
        }
    }

    companion object {
        private val TAG = IntelligentInfoCard::class.simpleName
    }
}
