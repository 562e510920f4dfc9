/*
 * Shows people-capture records as a grouped RecyclerView list of date headers and thumbnail items,
 * with an optional header card for one current capture. Group data comes from one of two lists in
 * PlaybackDataCache, chosen by album mode. Item clicks, selection and playback go through the
 * shared eventHandler. The header card is bound lazily, and the view it binds is kept in
 * headerView. Later calls such as cover-download callbacks, selection toggles and play-state
 * refreshes then update that stored view, so they do nothing visible before the header has been
 * bound.
 */
package com.jaltatia.filelistplaybackimpl.filelist.people

import album.PeopleAlbumController
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import playback.cache.PlaybackDataCache
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo
import com.jaltatia.filelistplaybackimpl.filelist.GroupedListAdapter
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import app.res.BaseThumbDownloadViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.download.DownloadBean2
import app.filter.people.PeopleCaptureViewModel

class PeopleCaptureListAdapter internal constructor(selectable: Boolean, peopleCaptureViewModel: PeopleCaptureViewModel, thumbViewModel: BaseThumbDownloadViewModel,  private val isAlbumMode: Boolean,
    private val bindPlaceholderCallback: PeopleAlbumController.BindPlaceholderCallback?
) : GroupedListAdapter<PeopleCaptureGroupInfo>(selectable, peopleCaptureViewModel, thumbViewModel) {
    // 将它们 private 封装起来，对外不公开
    private var headerView: View? = null
    /**
     * Non-null only when eventHandler is a PeopleAlbumViewModel; when it is null, the header
     * neither binds nor creates a real view, and the cover, play and selection helpers return
     * early.
     */
    private val captureBean: PeopleCaptureBean? =
        (eventHandler as? PeopleAlbumViewModel)?.peopleCapture

    /**
     * Set at most once through setItemListener; it is used only for clicks outside selection mode
     * when the collect-state flag is off.
     */
    private var listener: PeopleCaptureItemClickListener? = null
    /**
     * Does a linear scan over every group and item, and returns the flat position of the first
     * item whose videoStartTimestamp equals the event's startTimeStamp. It returns -1 for a null
     * event or when nothing matches; for example, a match at group 1, item 0 returns
     * getFlatPosition(1, 0).
     */
    override fun getEventIndex(selectedEvent: CloudStorageEvent?): Int {
        if (selectedEvent == null) return -1

        val groups = getGroups()
        for (i in groups.indices) {
            val itemCount = groups[i].itemInfos.size
            for (j in 0 until itemCount) {
                val cap = groups[i].itemInfos[j]
                if (cap.videoStartTimestamp == selectedEvent.startTimeStamp) {
                    return getFlatPosition(i, j)
                }
            }
        }
        return -1
    }

    override fun createDelegate() = ItemEventDelegate()

    /**
     * Counts one row per item plus one header row per group; two groups with 3 and 2 items give 5
     * + 2 = 7.
     */
    override fun getCount(): Int {
        return getTotalItemCount() + getGroups().size
    }

    /**
     * Type 1 is a date header and type 4 is a capture item; onCreateCustomizeViewHolder accepts
     * only these two values.
     */
    override fun getViewType(position: Int): Int {
        return if (isGroupHeader(position)) 1 else {
            4
        }
    }

    /**
     * The returned list is shared cache state, so every lookup by point reads whatever the cache
     * holds at call time.
     */
    override fun getGroups(): ArrayList<PeopleCaptureGroupInfo> {
        return if (isAlbumMode) {
            PlaybackDataCache.peopleCaptureGroupsAlt
        } else {
            PlaybackDataCache.peopleCaptureGroups
        }

    }


    override fun onBindCustomizeViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is PeopleCaptureViewHolder) {
            // The point's x is the group index and y the item index within that group, as used in
            // bindItem.
            val pt = getPointForPosition(position)
            // Outside selection mode the checkmark is always bound hidden, whatever the handler's
            // selection holds.
            if (selectionActive) {
                val selected: Boolean = eventHandler.isPositionSelected(pt)
                holder.bindItem(pt, position, selected)
            } else {
                holder.bindItem(pt, position, false)
            }
            TPViewUtils.setVisibility(View.VISIBLE, holder.getDefaultImage())
            //set default avator image
            val c = BaseApplication.BASEINSTANCE.resources
            // Resets the avatar to the default drawable on every bind, so a recycled holder does
            // not keep the previous capture's image until bindCaptureImage loads the real one.
            val d = ResourcesCompat.getDrawable(c, DrawableRes.people_default_avatar, null)
            holder.getPeopleImage().setImageDrawable(d)

            // 把 Placeholder 交给外部处理
            bindPlaceholderCallback?.bindPlaceholder(holder, position)
        } else if (holder is GroupedListAdapter.GroupHeaderViewHolder) {
            // The group is looked up through the point of the row just after the header, which is
            // the first item of that group.
            val flatPosition = position + 1
            val pointPos = getPointForPosition(flatPosition)
            val tvDate = holder.titleText
            tvDate.text = getGroups()[pointPos.x].date
            holder.applyTheme()
            // 去掉日期标题的左边距
            val layoutParams = tvDate.layoutParams
            var titleRlParams: RelativeLayout.LayoutParams? = null
            if (layoutParams is RelativeLayout.LayoutParams) {
                titleRlParams = layoutParams
            }
            // When the title's params are not RelativeLayout params, titleRlParams stays null and
            // that null is assigned back on the next line.
            titleRlParams?.leftMargin = 0
            tvDate.layoutParams = titleRlParams
        }
    }

    override fun onCreateCustomizeViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val vholder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val view =
                    inflater.inflate(LayoutRes.cloud_storage_playback_grouped_list_group_item, parent, false)
                vholder = GroupedListAdapter.GroupHeaderViewHolder(view)
            }

            4 -> {
                val view = inflater.inflate(
                    LayoutRes.people_album_item,
                    parent,
                    false
                )
                vholder = PeopleCaptureViewHolder(view)
            }

            else -> {
                error("Unknown type")
            }
        }
        return vholder
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PeopleCaptureViewHolder) {
            // Hides the people image and the loading icon before showing the failed icon, so only
            // the failure state is visible.
            resetItemIcons(holder)
            TPViewUtils.setVisibility(View.VISIBLE, holder.getFailedImage())
            // The position is stored as a view tag, which lets later code read back which row this
            // failed icon belongs to.
            holder.getFailedImage().setTag(50331647, position)

            // The drawable is chosen by the value passed as position; -15 and any unlisted value
            // both get the default failure image.
            when (position) {
                -25 -> {
                    holder.getFailedImage().setImageResource(DrawableRes.item_failed_no_sdcard)
                }
                -24 -> {
                    holder.getFailedImage().setImageResource(DrawableRes.item_failed_sdcard_full)
                }
                -19 -> {
                    holder.getFailedImage().setImageResource(DrawableRes.item_failed_frequent_request)
                }
                -15 -> {
                    holder.getFailedImage().setImageResource(DrawableRes.item_failed_default)
                }
                else -> {
                    holder.getFailedImage().setImageResource(DrawableRes.item_failed_default)
                }
            }
        }
    }

    override fun onBindCustomizeViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // With no payloads, this falls back to a full bind; otherwise it updates only the parts
        // named by the payloads.
        if (payloads.isEmpty()) {
            super.onBindCustomizeViewHolder(holder, position, payloads)
            return
        }
        // Each payload is checked against all three markers independently, so one bind call can
        // refresh the image, the checkmark and the playing rectangle together.
        for (payload in payloads) {
            val groups: ArrayList<PeopleCaptureGroupInfo> = getGroups()
            if (payload == payloadCheck
                && holder is PeopleCaptureViewHolder
            ) {
                val pt = getPointForPosition(position)
                val captureBean =
                    groups[pt.x].itemInfos[pt.y]
                bindCaptureImage(holder, captureBean.path)
            }
            if (payload == payloadSelection
                && holder is PeopleCaptureViewHolder
            ) {
                val pt = getPointForPosition(position)
                // When selection is not active, a selection payload leaves the checkmark as it
                // was.
                if (selectionActive) {
                    val selected: Boolean = eventHandler.isPositionSelected(pt)
                    holder.setCheckedVisible(selected)
                }
            }
            if (payload == payloadEvent
                && holder is PeopleCaptureViewHolder
            ) {
                val pt = getPointForPosition(position)
                val itemVideo =
                    groups[pt.x].itemInfos[pt.y]
                holder.setSelectedRectVisible(
                    this.selectedEvent != null && this.selectedEvent!!.startTimeStamp == itemVideo.videoStartTimestamp
                )
                // Also refreshes the header's playing indicator, so the header stays in step with
                // the item that matches the selected event.
                refreshPlayState()
            }
        }
    }

    interface PeopleCaptureItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Inner class, so it reads the adapter's groups, selection state, eventHandler and listener
     * directly.
     */
    inner class PeopleCaptureViewHolder internal constructor(itemView: View) : BaseRecyclerViewHolder(itemView) {
        private var peopleImage: ImageView = itemView.findViewById(IdRes.album_item_people_iv)
        private var loadingImage: ImageView = itemView.findViewById(IdRes.item_cover_loading_iv)
        private var failedImage: ImageView = itemView.findViewById(IdRes.item_cover_failed_iv)
        private var defaultImage: ImageView = itemView.findViewById(IdRes.item_people_default_iv)
        private var checkedImage: ImageView = itemView.findViewById(IdRes.list_item_checked_iv)
        private var uncheckedImage: ImageView = itemView.findViewById(IdRes.list_item_unchecked_iv)
        private var selectedRectImage: ImageView = itemView.findViewById(IdRes.item_selected_rect_iv)
        private var durationText: TextView = itemView.findViewById(IdRes.list_item_duration_tv)

        fun bindItem(
            pt: Point,
            position: Int,
            selected: Boolean
        ) {
            val captureBean =
                getGroups()[pt.x].itemInfos[pt.y]
            // Tags the item view with its group/item point for code that later reads the view's
            // tag.
            itemView.setTag(83886079, pt)
            TPViewUtils.setVisibility(
                if (isAlbumModeEnabled()) View.VISIBLE else View.GONE,
                durationText
            )

            // Clicks toggle selection while selection is active. Otherwise, when the collect-state
            // flag is set, the record plays straight away from offset 0; when it is not, the click
            // is passed to the external listener.
            itemView.setOnClickListener {
                if (selectionActive) {
                    val inSelectedMode: Boolean = eventHandler.isPositionSelected(pt)
                    eventHandler.setSelected(pt, !inSelectedMode)
                } else {
                    // 根据是否采集模式选择不同的回调
                    if (eventHandler.isCollectStateChangedFlag()) {
                        eventHandler.playRecord(captureBean.toCloudStorageEvent(), true, 0)
                    } else {
                        listener?.onItemClick(position)
                    }
                }
            }
            setCheckedVisible(selected)
            setUncheckedVisible(selectable)
            setSelectedRectVisible(
                selectedEvent != null && selectedEvent!!.startTimeStamp == captureBean.videoStartTimestamp
            )
            // recordDuration is divided by 1000 with integer division, so 65500 becomes 65 before
            // formatting.
            setDuration(captureBean.recordDuration / 1000)

        }

        fun getPeopleImage(): ImageView {
            return peopleImage
        }

        fun getDefaultImage(): ImageView {
            return defaultImage
        }

        fun getFailedImage(): ImageView {
            return failedImage
        }

        fun getLoadingImage(): ImageView {
            return loadingImage
        }


        fun setCheckedVisible(visible: Boolean) {
            TPViewUtils.setVisibility(
                if (visible) View.VISIBLE else View.GONE,
                checkedImage
            )
        }

        fun setDuration(duration: Int) {
            durationText.text = TPTimeUtils.getDurationStringWithChineseUnit(duration)
        }


        fun setSelectedRectVisible(visible: Boolean) {
            TPViewUtils.setVisibility(
                if (visible) View.VISIBLE else View.GONE,
                selectedRectImage
            )
        }

        fun setUncheckedVisible(visible: Boolean) {
            TPViewUtils.setVisibility(
                if (visible) View.VISIBLE else View.GONE,
                uncheckedImage
            )
        }
    }


    companion object {
        private val TAG = PeopleCaptureListAdapter::class.java.simpleName

    }

    private var isHeaderShowing = false
    /**
     * Produces the single header card; it is installed or removed by updateHeader.
     */
    private val headerProducer: ViewProducer = object : ViewProducer {

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            // Skips binding when there is no capture or the header is not currently counted.
            if (captureBean == null || getHeaderCount() == 0) return
            // 绑定 view 并初始化 UI
            headerView = holder.itemView
            if (eventHandler is PeopleCaptureViewModel) {
                // This local flag is captured by the cover click listener below, so later taps
                // toggle this copy and push it to the view model through setSelectedState.
                var mHasCurrentCapture =
                    (eventHandler as? PeopleCaptureViewModel)?.hasCurrentCapture ?: false
                // 初始显示与选择状态
                val targetVisibility = if (selectionActive) View.VISIBLE else View.GONE
                TPViewUtils.setVisibility(targetVisibility, headerView?.findViewById<View>(IdRes.header_select_layout))
                if (selectionActive) {
                    setSelectedState(mHasCurrentCapture)
                }
                // Recomputes the playing indicator from the live event each time the header binds.
                refreshPlayState()
                val peopleImage = headerView?.findViewById<ImageView>(IdRes.header_cover_default_iv)
                val peopleImage2 = headerView?.findViewById<ImageView>(IdRes.header_cover_iv)
                val durationText = headerView?.findViewById<TextView>(IdRes.header_duration_tv)
                TPViewUtils.setVisibility(View.VISIBLE, durationText, peopleImage)
                TPViewUtils.setText(
                    durationText,
                    TPTimeUtils.getDurationStringWithChineseUnit((captureBean.duration / 1000).toInt())
                )

                // Text colours are applied only when updateHeader last passed true for header
                // showing.
                if (isHeaderShowing) {
                    applyTextColors()
                }
                if (peopleImage2 != null) {
                    peopleImage2.setOnClickListener {
                        if (selectionActive) {
                            mHasCurrentCapture = !mHasCurrentCapture
                            setSelectedState(mHasCurrentCapture)
                        } else {
                            triggerPlay()
                        }
                    }
                }
                // A valid cached cover is loaded directly with memory and disk caching off;
                // otherwise the default image stays visible while the cover is downloaded.
                val coverPath = captureBean.coverCachedPath
                if (coverPath.isNotEmpty() && TPFileUtils.verifyImgValid(coverPath, true)) {
                    TPViewUtils.setVisibility(View.GONE, peopleImage)
                    TPImageLoaderUtil.getInstance().loadImg(
                        BaseApplication.BASEINSTANCE, coverPath, peopleImage2,
                        TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false)
                    )
                } else {
                    TPViewUtils.setVisibility(View.VISIBLE, peopleImage)
                    val vmA = eventHandler as? PeopleCaptureViewModel
                    // In play-enabled mode the capture URL is requested; otherwise the local path
                    // is. The callback sends each result to onCoverDownloaded.
                    val resource: DownloadResponseBean? = vmA?.downloadPeopleVideo(
                        captureBean.getCacheKey(),
                        if (eventHandler.isPlayEnabled()) captureBean.captureUrl else captureBean.path,
                        object : DownloadCallbackWithID {
                            override fun onCallback(
                                status: Int,
                                error: Int,
                                total: Long,
                                currentPath: String,
                                reqId: Long
                            ) {
                                this@PeopleCaptureListAdapter.onCoverDownloaded(
                                    DownloadBean2(
                                        reqId, status, currentPath
                                    )
                                )
                            }
                        })
                    // A negative request id from the download call keeps the default cover
                    // visible.
                    if (resource != null && resource.reqId < 0) {
                        TPViewUtils.setVisibility(View.VISIBLE, peopleImage)
                    }
                }
                val timeText = headerView?.findViewById<TextView>(IdRes.header_time_tv)
                // Formats captureTimestamp with the pattern from the string resource, through the
                // GMT-by-time-zone helper.
                val builder =
                    TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.BASEINSTANCE
                        .getString(StringRes.people_capture_time_format))
                timeText?.text = builder.format(captureBean.captureTimestamp)
            }
        }

        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            // Without a capture, the holder wraps a null view, so nothing is inflated for the
            // header.
            if (captureBean == null) {
                // 防御性处理，防止没有数据时绑定失败
                return ViewProducer.DefaultHeaderViewHolder(null)
            }
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes.people_capture_header, parent, false)
            // Full width and content height, so the header spans the list regardless of the layout
            // manager's defaults.
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            )
            return ViewProducer.DefaultHeaderViewHolder(view)
        }
    }

    /**
     * True only for the row just past the last grouped row, and only when a footer is counted.
     */
    fun isFooterPosition(position: Int): Boolean {
        return getFooterCount() > 0 && position == getCount()
    }

    /**
     * Reports the capture as playing only when sync is disabled and the live event's start time
     * equals the capture's videoStartTimestamp; in every other case it returns false.
     */
    internal fun isCurrentCaptureActive(): Boolean {
        val captureBean = captureBean ?: return false
        if (eventHandler.isSyncDisabled()) {
            val event = eventHandler.getEventLive().value
            return (event != null && event.startTimeStamp == captureBean.videoStartTimestamp)
        }
        return false
    }

    fun isAlbumModeEnabled(): Boolean {
        return isAlbumMode
    }

    /**
     * 封面下载完成回调
     */
    private fun onCoverDownloaded(resource: DownloadBean2) {
        // Swaps in the downloaded cover only for status 5 with a valid image; any other status, or
        // an invalid file, shows the default cover again.
        if (captureBean == null) return
        when (resource.status) {
            // 5：下载完成
            5 -> {
                val path = resource.path
                if (TPFileUtils.verifyImgValid(path, true)) {
                    // Storing the path lets the next header bind load the cover directly instead
                    // of downloading it again.
                    captureBean.coverCachedPath = path // 记录缓存路径
                    TPViewUtils.setVisibility(View.GONE, headerView?.findViewById<View>(IdRes.header_cover_default_iv))
                    TPImageLoaderUtil.getInstance()
                        .loadImg(
                            BaseApplication.BASEINSTANCE, resource.path,
                            headerView?.findViewById<ImageView>(IdRes.header_cover_iv),
                            TPImageLoaderOptions().setDiskCache(false).setMemoryCache(false)
                        )
                } else {
                    TPViewUtils.setVisibility(View.VISIBLE, headerView?.findViewById<View>(IdRes.header_cover_default_iv))
                }
            }

            else -> TPViewUtils.setVisibility(View.VISIBLE, headerView?.findViewById<View>(IdRes.header_cover_default_iv))
        }
    }

    /**
     * Replaces the default avatar only when the path holds a valid image; otherwise the default
     * drawable set during binding stays.
     */
    fun bindCaptureImage(holder: BaseRecyclerViewHolder, path: String) {
        if (holder is PeopleCaptureViewHolder && TPFileUtils.verifyImgValid(path, true)) {
            // Disk caching is off here, while memory caching is left to the loader's default,
            // unlike the header cover, which turns both off.
            TPImageLoaderUtil.getInstance().loadImg(
                BaseApplication.BASEINSTANCE, path,
                holder.getPeopleImage(), TPImageLoaderOptions().setDiskCache(false)
            )
            TPViewUtils.setVisibility(View.GONE, holder.getDefaultImage())
        }
    }

    /**
     * Starts playback of the header capture from offset 0 and shows the playing view;
     * refreshPlayState then recomputes that visibility from the live event.
     */
    private fun triggerPlay() {
        if (captureBean != null) {
            eventHandler.playRecord(
                captureBean.toCloudStorageEvent(),
                true,
                0
            )

            TPViewUtils.setVisibility(View.VISIBLE, headerView?.findViewById<View>(IdRes.header_playing_view))
            refreshPlayState()
        }
    }

    /**
     * Takes a nullable holder; a null holder passes null views to setVisibility.
     */
    private fun resetItemIcons(holder: PeopleCaptureViewHolder?) {
        TPViewUtils.setVisibility(View.INVISIBLE, holder?.getPeopleImage())
        TPViewUtils.setVisibility(
            View.GONE,
            holder?.getLoadingImage(),
            holder?.getFailedImage()
        )
    }

    /**
     * Returns early until a header view has been bound, then gives the label, time and info texts
     * the same header text colour.
     */
    fun applyTextColors() {
        val view = headerView ?: return
        val timestamp = view.findViewById<TextView>(IdRes.header_label_tv)
        TPViewUtils.setTextColor(
            timestamp,
            ContextCompat.getColor(
                BaseApplication.BASEINSTANCE, ColorRes.header_text_color
            )
        )

        val timeText = view.findViewById<TextView>(IdRes.header_time_tv)
        TPViewUtils.setTextColor(
            timeText,
            ContextCompat.getColor(
                BaseApplication.BASEINSTANCE, ColorRes.header_text_color
            )
        )

        val hcChecked = view.findViewById<TextView>(IdRes.header_info_tv)
        TPViewUtils.setTextColor(
            hcChecked,
            ContextCompat.getColor(
                BaseApplication.BASEINSTANCE, ColorRes.header_text_color
            )
        )
    }

    /**
     * Keeps the first listener; later calls are ignored while one is set.
     */
    fun setItemListener(listener: PeopleCaptureItemClickListener) {
        if (this.listener == null) {
            this.listener = listener
        }
    }

    /**
     * 设置封面选中对象的状态
     */
    fun setSelectedState(hasSelectedObject: Boolean) {
        // Records the selection on the view model and shows or hides the header checkmark; this
        // does nothing when no header is counted.
        if (getHeaderCount() == 0) return

        (eventHandler as? PeopleCaptureViewModel)?.setHasCurrentCapture(hasSelectedObject)
        val selectedVisibility = if (hasSelectedObject) View.VISIBLE else View.GONE
        TPViewUtils.setVisibility(selectedVisibility, headerView?.findViewById<View>(IdRes.header_checked_view))
    }

    /**
     * 刷新播放状态
     */
    fun refreshPlayState() {
        if (getHeaderCount() == 0) return

        val vm = eventHandler
        if (vm is PeopleCaptureViewModel) {
            // The indicator stays on while the capture plays, or while selection is active and the
            // view model's extra-item flag is already set. The result is written back to that
            // flag, so once it turns false, only playback can turn it on again; for example, with
            // selection off and nothing playing, the flag is cleared.
            val hasPlaying = isCurrentCaptureActive()
            val shouldShow = hasPlaying || (selectionActive && vm.isHasExtraItem)

            vm.isHasExtraItem = shouldShow
            val playingVisibility = if (shouldShow) View.VISIBLE else View.GONE
            TPViewUtils.setVisibility(playingVisibility, headerView?.findViewById<View>(IdRes.header_playing_view))
        }
    }

    /**
     * Stores the colour flag used when the header binds, then installs the header producer or
     * removes it by passing null.
     */
    fun updateHeader(headerViewProducer1: Boolean, isHeaderShowing1: Boolean) {
        isHeaderShowing = isHeaderShowing1
        setHeaderViewProducer(if (headerViewProducer1) headerProducer else null)
    }

}
