/*
 * Drives a grouped RecyclerView grid of cloud-storage events, where each group is a header row
 * (view type 1) followed by one row per event (view type 2). Flat adapter positions are mapped to
 * (group, child) pairs, and group data is always read live from the playback view model rather
 * than stored here. When rows are bound, cover images, badges and click handling are set, and
 * thumbnail work is routed to one of two delegates chosen at creation by whether playback is
 * enabled. Payload binds refresh single badges without a full rebind. Load failures end in
 * bindItemViewHolder, which shows a reason-specific fail icon.
 */
package com.jaltatia.filelistplaybackimpl.filelist

import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.res.BaseThumbDownloadViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.integer as IntegerRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.CommonHelper
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import pridetor.CloudStoragePlaybackViewModel

/**
 * Adapter over CloudStorageRecordGroupInfo groups; the selection flag and both view models are
 * handed to the base adapter, which owns selection state, the delegate and the payload constants
 * used below.
 */
class CloudEventAdapter constructor(
    selectable: Boolean,
    eventHandler: CloudStoragePlaybackViewModel,
    viewCallback: BaseThumbDownloadViewModel
) : GroupedListAdapter<CloudStorageRecordGroupInfo>(selectable, eventHandler, viewCallback) {

    /**
     * Thumbnail delegate used when playback is enabled: covers come from the cloud thumbnail cache
     * keyed by event start time, and are drawn through a GIF path when one has been decoded.
     */
    inner class CloudThumbnailLoader : GroupedListAdapter.ItemEventDelegate() {
        override fun onItemClick(
            itemView: View,
            holder: RecyclerView.ViewHolder,
            event: CloudStorageEvent
        ) {
            // Starts from a cleared state and shows the thumbnail placeholder; the cover stays
            // invisible until onItemCheckChanged succeeds.
            resetBadges(holder)
            (holder as? EventViewHolder)?.getThumbnailView()?.visibility = View.VISIBLE
            val info = viewCallback.getCloudThumbnail(event.startTimeStamp)
            // A missing or invalid cached thumbnail triggers a download, but in edit mode only
            // when the select box is shown.
            if (info == null || !info.isValid) {
                if (!editMode || showSelectBox) {
                    // The view is tagged with the event's current cover path before the request is
                    // made.
                    itemView.setTag(67108863, event.coverImgpath)
                    requestThumbnail(event)
                }
            }
            // Any non-null info, even an invalid one, goes on to onItemCheckChanged, which itself
            // ignores entries with an empty path.
            if (info != null) {
                onItemCheckChanged(holder, event, 1)
            }
        }

        /**
         * Same lookup as onItemClick, but with no badge reset and no edit-mode gate, so a long
         * press always requests a missing thumbnail.
         */
        override fun onItemLongClick(
            itemView: View,
            holder: RecyclerView.ViewHolder,
            event: CloudStorageEvent
        ) {
            val info = viewCallback.getCloudThumbnail(event.startTimeStamp)
            if (info == null || !info.isValid) {
                itemView.setTag(67108863, event.coverImgpath)
                requestThumbnail(event)
            }
            if (info != null) {
                onItemCheckChanged(holder, event, 1)
            }
        }

        /**
         * Only type 1 with a cached thumbnail that has a non-empty path does anything; every other
         * call is a no-op.
         */
        override fun onItemCheckChanged(
            holder: RecyclerView.ViewHolder,
            event: CloudStorageEvent,
            type: Int
        ) {
            val info = viewCallback.getCloudThumbnail(event.startTimeStamp)
            if (info != null && info.path.isNotEmpty()) {
                if (type == 1) {
                    // Devices limited to 4:3 or supporting corridor mode get a 2dp stroked frame,
                    // center-cropped for fisheye and letterboxed otherwise; all other devices
                    // stretch the image over the time background.
                    if (eventHandler.deviceInfo.isOnlySupport4To3Ratio() || eventHandler.deviceInfo.isSupportCorridor()) {
                        (holder as? EventViewHolder)?.getCoverView()?.apply {
                            scaleType =
                                if (eventHandler.deviceInfo.isSupportFishEye()) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                            background = BaseApplication.instance.run {
                                TPViewUtils.getRectangularShape(
                                    TPScreenUtils.dp2px(
                                        2, this
                                    ), ContextCompat.getColor(this, ColorRes.thumb_stroke_color)
                                )
                            }
                        }

                    } else {
                        (holder as? EventViewHolder)?.getCoverView()?.apply {
                            scaleType = ImageView.ScaleType.FIT_XY
                            background = ContextCompat.getDrawable(
                                BaseApplication.instance.baseContext,
                                DrawableRes.file_list_time_background
                            )
                        }
                    }

                    // A decoded GIF is looked up by the MD5 of the thumbnail path, so the same
                    // path always maps to the same GIF file.
                    val gifPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(info.path))
                    // With no GIF yet, decoding is requested for this adapter position; the cover
                    // is left as it is until a later bind finds the GIF.
                    if (gifPath.isNullOrEmpty()) {
                        viewCallback.handleGifDecode(
                            GifDecodeBean(
                                info.path,
                                "",
                                holder.adapterPosition,
                                1
                            )
                        )

                    } else {
                        (holder as? EventViewHolder)?.run {
                            // The GIF is loaded with memory and disk caches off, so each bind
                            // reads the file again.
                            TPImageLoaderUtil.getInstance().loadImg(
                                BaseApplication.instance, gifPath, getCoverView(),
                                TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
                                    .setGif(true)
                            )
                            // Badges are reset before the cover is shown, so among cover,
                            // thumbnail and fail view only the cover stays visible.
                            resetBadges(this)
                            getCoverView()?.run { visibility = View.VISIBLE }
                        }
                    }
                }
            }
        }

        /**
         * Only forwards to the thumbnail-download request; the returned response is not used here.
         */
        fun requestThumbnail(event: CloudStorageEvent) {
            viewCallback.requestThumbnailDownload(event)
        }
    }

    /**
     * Delegate used when playback is disabled: covers are downloaded per event, and the event's
     * coverImgpath and coverLoaded fields record the result so later binds can draw the cover
     * directly.
     */
    inner class DownloadThumbnailLoader : GroupedListAdapter.ItemEventDelegate() {
        override fun onItemClick(
            itemView: View,
            holder: RecyclerView.ViewHolder,
            event: CloudStorageEvent
        ) {
            resetBadges(holder)
            (holder as? EventViewHolder)?.run {
                // Already-loaded covers are drawn straight from coverImgpath, with no download.
                if (event.coverLoaded) {
                    getCoverView()?.visibility = View.VISIBLE
                    TPImageLoaderUtil.getInstance().loadImg(
                        BaseApplication.instance, event.coverImgpath, getCoverView(),
                        TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
                    )

                } else {
                    getThumbnailView()?.visibility = View.VISIBLE
                    // Outside edit mode a download is requested; a cache hit points the event at
                    // the cached file and draws it at once, while a miss leaves the placeholder
                    // showing.
                    if (!editMode) {
                        val bean = requestDownload(itemView, event)
                        if (bean.isExistInCache) {
                            event.coverImgpath = bean.cachePath
                            onItemCheckChanged(this, event, 1)
                        }
                    }
                }
            }
        }

        override fun onItemLongClick(
            itemView: View,
            holder: RecyclerView.ViewHolder,
            event: CloudStorageEvent
        ) {
            // A long press on a row whose cover is already loaded does nothing.
            if (event.coverLoaded) return
            val bean = requestDownload(itemView, event)
            if (bean.isExistInCache) {
                event.coverImgpath = bean.cachePath
                // Unlike onItemClick, a cache hit here is routed through dispatchCheckChanged
                // rather than calling onItemCheckChanged directly.
                dispatchCheckChanged(holder, event, 1)
            }
        }

        /**
         * The type argument is ignored; the cover is always shown and loaded.
         */
        override fun onItemCheckChanged(
            holder: RecyclerView.ViewHolder,
            event: CloudStorageEvent,
            type: Int
        ) {
            (holder as? EventViewHolder)?.run {
                resetBadges(this)
                getCoverView()?.visibility = View.VISIBLE
                // On the first call a non-empty cloud thumbnail path replaces coverImgpath, and
                // coverLoaded is then set even when no thumbnail exists, so later calls and binds
                // keep whatever path the event already had.
                if (!event.coverLoaded) {
                    val info = viewCallback.getCloudThumbnail(event.startTimeStamp)
                    if (info != null && !info.path.isNullOrEmpty()) {
                        event.coverImgpath = info.path
                    }
                    event.coverLoaded = true
                }
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.instance, event.coverImgpath, getCoverView(),
                    TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
                )
            }
        }

        /**
         * Tags the view with the cover path held before the download, then returns the
         * downloader's response so callers can check isExistInCache and cachePath.
         */
        fun requestDownload(view: View, event: CloudStorageEvent): DownloadResponseBean {
            view.setTag(67108863, event.coverImgpath)
            return viewCallback.requestThumbnailDownload(event)
        }
    }

    /**
     * Holder for one event cell. Every view is looked up by id and may be null, so all access goes
     * through safe calls. Click listeners are attached again on each bind.
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coverImage = itemView.findViewById<ImageView>(IdRes.cloud_storage_item_cover_image)
        var thumbnailImage =
            itemView.findViewById<ImageView>(IdRes.cloud_storage_item_thumbnail_image)
        var failImage =
            itemView.findViewById<ImageView>(IdRes.cloud_storage_item_fail_image)
        var checkImage =
            itemView.findViewById<ImageView>(IdRes.cloud_storage_item_check_image)
        var selectedImage =
            itemView.findViewById<ImageView>(IdRes.cloud_storage_item_selected_image)
        var playingImage =
            itemView.findViewById<ImageView>(IdRes.cloud_storage_item_playing_image)
        var smartLockIcon =
            itemView.findViewById<ImageView>(IdRes.cloud_storage_item_smart_lock_icon)
        var eventIcon = itemView.findViewById<ImageView>(IdRes.cloud_storage_item_event_icon)
        var petIcon = itemView.findViewById<ImageView>(IdRes.cloud_storage_item_pet_icon)
        var collectIcon = itemView.findViewById<ImageView>(IdRes.cloud_storage_item_collect_icon)
        var durationText = itemView.findViewById<TextView>(IdRes.cloud_storage_item_duration_text)

        /**
         * Toggles the row's selection while selection is active; otherwise starts playback of the
         * event.
         */
        private fun onItemClick(
            adapter: CloudEventAdapter,
            position: Point,
            event: CloudStorageEvent,
            view: View
        ) {
            if (adapter.selectionActive) {
                val selected = adapter.eventHandler.isPositionSelected(position)
                adapter.eventHandler.setSelected(position, !selected)
            } else {
                adapter.eventHandler.playRecord(event, true, 0)
            }
        }

        /**
         * Returns true so the long press is consumed and no click follows; drag selection starts
         * at this holder's adapter position.
         */
        private fun onItemLongClick(adapter: CloudEventAdapter, view: View): Boolean {
            adapter.dragSelectListener?.startSelectFromPosition(adapterPosition)
            return true
        }

        /**
         * Position is a point with x as the group index and y as the child index within that
         * group.
         */
        fun bindEvent(position: Point, selected: Boolean) {
            val adapter = this@CloudEventAdapter
            val groups = adapter.getGroups()
            val event = groups[position.x].itemInfos[position.y] as CloudStorageEvent

            // The group/child point is stored under tag key 83886079 so other code can recover it
            // from the view.
            itemView.setTag(83886079, position)
            itemView.setOnClickListener {
                this@EventViewHolder.onItemClick(adapter, position, event, it)
            }
            itemView.setOnLongClickListener {
                this@EventViewHolder.onItemLongClick(adapter, it)
            }

            // Cell size is the screen width minus 32dp, split across the column count from
            // resources: on a 1080px screen at density 3 with 4 columns, (1080 - 96) / 4 = 246px.
            val maxWidth = BaseApplication.instance.let {  application->
                val size = TPScreenUtils.getScreenSize(application)
                ((size[0] - TPScreenUtils.dp2px(32, application)) / application.resources.getInteger(IntegerRes.file_list_playback_month_item_column_count))
            }
            coverImage?.setMaxWidth(maxWidth)
            coverImage?.setMaxHeight(maxWidth)
            // Rows without a loaded cover show the time background; loaded ones draw coverImgpath
            // with caching off.
            if (!event.coverLoaded) {
                coverImage?.setBackground(ContextCompat.getDrawable(BaseApplication.instance.baseContext,
                    DrawableRes.file_list_time_background))
            } else {
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.instance, event.coverImgpath, coverImage,
                    TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
                )
            }
            setCheckVisible(selected)
            setSelectedVisible(adapter.selectable)
            val selectedEvent = adapter.selectedEvent
            // The playing marker is matched by start timestamp, not by object identity.
            setPlayingVisible(
                selectedEvent != null && selectedEvent.startTimeStamp == event.startTimeStamp
            )
            // The shadow is shown only when selection is inactive, the list is selectable and the
            // row is unselected.
            itemView.findViewById<View>(IdRes.cloud_storage_item_shadow_view)
                .visibility = if (adapter.selectionActive || !adapter.selectable || selected) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(IdRes.cloud_storage_item_playing_text).apply {
                visibility = View.VISIBLE
                // The start time is formatted with the simple_time_format pattern through the
                // library's GMT-by-timezone formatter.
                text = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                    BaseApplication.instance.getString(StringRes.simple_time_format)
                ).format(event.startTimeStamp)
            }

            // The smart-lock badge needs event type 21 and a device that is not itself a smart
            // lock; the event badge needs only type 22.
            TPViewUtils.setVisibility(if (event.eventTypeList.contains(21) and !adapter.eventHandler.deviceInfo.isSmartLock()) View.VISIBLE else View.GONE, smartLockIcon)
            TPViewUtils.setVisibility(if (event.eventTypeList.contains(22)) View.VISIBLE else View.GONE, eventIcon)
            TPViewUtils.setVisibility(if (event.petDetected) View.VISIBLE else View.GONE, petIcon)
            setCollectStateVisible(event.eventCollectState)
            // The duration is divided by 1000 before formatting, so 65000 becomes 65.
            durationText?.text = event.duration.div(1000).run {
                TPTimeUtils.getDurationStringWithChineseUnit(this)
            }
        }

        fun getCoverView(): ImageView? = coverImage

        fun getFailView(): ImageView? = failImage

        fun getThumbnailView(): ImageView? = thumbnailImage

        fun setCheckVisible(visible: Boolean) {
            checkImage?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setCollectStateVisible(visible: Boolean) {
            TPViewUtils.setVisibility(this@CloudEventAdapter.run {
                // The collect badge is hidden for devices reported as others, whatever the collect
                // state.
                if (eventHandler.deviceInfo.isOthers() || !visible) View.GONE else View.VISIBLE
            }, collectIcon)
        }

        fun setPlayingVisible(visible: Boolean) {
            playingImage?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setSelectedVisible(visible: Boolean) {
            selectedImage?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Linear search across all groups, matching on start timestamp; the first match gives its flat
     * position, and a null or unmatched event gives -1.
     */
    override fun getEventIndex(event: CloudStorageEvent?): Int {
        if (event == null) return -1
        val groups = getGroups()
        for (groupIndex in groups.indices) {
            for (eventIndex in groups[groupIndex].itemInfos.indices) {
                if ((groups[groupIndex].itemInfos[eventIndex] as CloudStorageEvent).startTimeStamp == event.startTimeStamp) {
                    return getFlatPosition(groupIndex, eventIndex)
                }
            }
        }
        return -1
    }

    /**
     * One row per event plus one header row per group.
     */
    override fun getCount(): Int = eventHandler.countAllEvents() + eventHandler.getCurrentRecordGroups().size

    override fun getViewType(position: Int): Int {
        // position counts from the first row under the list's header view; isGroupHeader takes
        // the adapter position, header view included.
        return if (isGroupHeader(getAdapterPosition(position))) 1 else 2
    }

    /**
     * Groups are not copied, so every lookup in this adapter sees the view model's current list.
     */
    override fun getGroups(): ArrayList<CloudStorageRecordGroupInfo> = eventHandler.getCurrentRecordGroups()

    /**
     * Adds the sizes of all groups before groupIndex to the given offset and skips indices past
     * the list end; with sizes [3, 5, 2], getItemOffset(2, 1) = 1 + 3 + 5 = 9.
     */
    override fun getItemOffset(groupIndex: Int, offset: Int): Int {
        var initialOffset = offset
        val recordGroupList = eventHandler.getCurrentRecordGroups()
        for (i in 0 until groupIndex) {
            if (i < recordGroupList.size) {
                initialOffset += recordGroupList[i].itemInfos.size
            }
        }
        return initialOffset
    }

    /**
     * Walks groups, each taking size + 1 rows, where child -1 marks the header row. With sizes [3,
     * 5] and no header view: position 0 gives (0, -1), 3 gives (0, 2), 4 gives (1, -1) and 5 gives
     * (1, 0). Positions past the last row return the default (0, 0).
     */
    override fun getGroupAndChild(position: Int): IntArray {
        // the header view, if any, takes the first adapter position
        var offset = (if (hasHeaderView()) position - 1 else position) + 1
        var group = 0
        var child = 0

        eventHandler.getCurrentRecordGroups().apply forEachFlatPosition@{
            for (index in this@forEachFlatPosition.indices) {
                // If the remaining offset falls inside this group's span, child is offset - 2,
                // which puts the header at -1.
                if ((offset - (this@forEachFlatPosition[index].itemInfos.size + 1)) < 0) {
                    group = index
                    child = offset - 1
                    child--
                    break
                }
                offset -= this@forEachFlatPosition[index].itemInfos.size + 1
                // Landing exactly on a group's end means the last child of that group.
                if (offset == 0) {
                    group = index
                    child = this@forEachFlatPosition[index].itemInfos.size
                    child--
                    break
                }
            }
        }

        return intArrayOf(group, child)
    }

    /**
     * Same header-plus-children layout, but with no header-view adjustment: with sizes [3, 5],
     * position 4 gives offset 10 > 4, so child = 5 - 6 = -1, the header of group 1. Positions
     * beyond the end leave group at the last index and child at 0.
     */
    override fun getGroupAndChildRaw(position: Int): IntArray {
        var offset = 0
        var group = 0
        var child = 0
        eventHandler.getCurrentRecordGroups().apply forEachFlatPosition@{
            for (g in this@forEachFlatPosition.indices) {
                offset += this@forEachFlatPosition[g].itemInfos.size + 1
                if (offset > position) {
                    group = g
                    child = this@forEachFlatPosition[g].itemInfos.size - (offset - position)
                    break
                }
                group = g
            }
        }
        return intArrayOf(group, child)
    }

    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groups = getGroups()
        if (holder is EventViewHolder) {
            // Selection state is read from the view model only while selection is active;
            // otherwise rows bind as unselected.
            val metrics = getPointForPosition(position)
            if (selectionActive) {
                holder.bindEvent(metrics, eventHandler.isPositionSelected(metrics))
            } else {
                holder.bindEvent(metrics, false)
            }

            val view = holder.itemView

            view.apply {
                // Click wiring runs on every bind, after bindEvent has set the holder's own
                // listeners.
                bindItemClick(this, holder, groups[metrics.x].itemInfos[metrics.y] as CloudStorageEvent)
            }

        } else if (holder is GroupedListAdapter.GroupHeaderViewHolder) {
            // The header resolves its group through the following row's position; only x, the
            // group index, is used to pick the date text.
            val pair = getPointForPosition(position + 1)
            val textView = holder.titleText
            textView.text = groups[pair.x].date
            holder.applyTheme()

            val layoutParams: RelativeLayout.LayoutParams?
            layoutParams = if (textView.layoutParams is RelativeLayout.LayoutParams) {
                textView.layoutParams as RelativeLayout.LayoutParams
            } else {
                null
            }
            // For relative layout params the title's left margin is forced to 0.
            layoutParams?.leftMargin = 0
            textView.layoutParams = layoutParams
        }
    }

    override fun onCreateCustomizeViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types match getViewType: 1 inflates a group header, 2 an event cell, and any other
        // value throws.
        when (viewType) {
            1 -> {
                val view = inflater.inflate(
                    LayoutRes.cloud_storage_playback_grouped_list_group_item,
                    parent,
                    false
                )
                return GroupedListAdapter.GroupHeaderViewHolder(view)
            }

            2 -> {
                val view = inflater.inflate(LayoutRes.file_list_playback_cloud_file_item, parent, false)
                return EventViewHolder(view)
            }

            else -> throw IllegalStateException("Unknown type")
        }
    }

    override fun onBindCustomizeViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A bind with no payloads falls back to a full bind through the base class.
        if (payloads.isNullOrEmpty()) {
            super.onBindCustomizeViewHolder(holder, position, payloads)
            return
        }
        for (payload: Any in payloads) {
            val groups = getGroups()
            // Each payload updates one aspect: the check mark (only while selection is active),
            // the playing marker, the cover through the active delegate, or the collect badge.
            if (payload == payloadSelection && holder is EventViewHolder) {
                val metrics = getPointForPosition(position)
                if (selectionActive) {
                    holder.setCheckVisible(eventHandler.isPositionSelected(metrics))
                }
            }
            if (payload == payloadEvent && holder is EventViewHolder) {
                val metrics = getPointForPosition(position)
                val event = groups[metrics.x].itemInfos[metrics.y] as CloudStorageEvent
                holder.setPlayingVisible(
                    selectedEvent != null && selectedEvent?.startTimeStamp == event.startTimeStamp
                )
            }
            if (payload == payloadCheck && holder is EventViewHolder) {
                val metrics = getPointForPosition(position)
                val event = groups[metrics.x].itemInfos[metrics.y] as CloudStorageEvent
                // A check payload redraws the cover through whichever delegate createDelegate
                // chose, always with type 1.
                delegate.onItemCheckChanged(holder, event, 1)
            }
            if (payload == payloadToggle && holder is EventViewHolder) {
                val metrics = getPointForPosition(position)
                val event = groups[metrics.x].itemInfos[metrics.y] as CloudStorageEvent
                holder.setCollectStateVisible(event.eventCollectState)
            }
        }
    }

    /**
     * Fail-icon click handler: it first dispatches the item click, then, if the event is still in
     * the groups, tags the clicked view with its point and either toggles selection or plays it,
     * like a normal cell click.
     */
    private fun handleItemClick(
        itemView: View,
        holder: RecyclerView.ViewHolder,
        event: CloudStorageEvent,
        view: View
    ) {
        this@CloudEventAdapter.dispatchItemClick(itemView, holder, event)
        if (getEventIndex(event) >= 0) {
            val position = getPointForPosition(getEventIndex(event))
            view.setTag(83886079, position)
            if (selectionActive) {
                val selected = eventHandler.isPositionSelected(position)
                eventHandler.setSelected(position, !selected)
            } else {
                eventHandler.playRecord(event, true, 0)
            }
        }
    }

    /**
     * The tag at key 67108863 is cleared before dispatch, so a recycled view only carries a cover
     * path if the dispatch sets it again.
     */
    fun bindItemClick(
        itemView: View,
        holder: RecyclerView.ViewHolder,
        event: CloudStorageEvent
    ) {
        itemView.setTag(67108863, null)
        this@CloudEventAdapter.dispatchItemClick(itemView, holder, event)
        (holder as? EventViewHolder)?.run {
            // Only the fail view gets a listener here; the cell's own click and long-click come
            // from bindEvent.
            getFailView()?.setOnClickListener {
                handleItemClick(itemView, holder, event, it)
            }
        }
    }

    /**
     * Called with a load failure code; it hides the other badges, shows the fail view and keeps
     * the code under tag key 50331647.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, failReason: Int) {
        TPLog.v(GroupedListAdapter.TAG, "onLoadFail # failReason: $failReason")
        (holder as? EventViewHolder)?.run {
            resetBadges(this)
            getFailView()?.run {
                visibility = View.VISIBLE
                setTag(50331647, failReason)
                // Codes -25, -24 and -19 have their own icons; -15 and every other code use the
                // generic download-fail icon.
                when (failReason) {
                    -25 -> setImageResource(DrawableRes.file_fail_icon_code_25)
                    -24 -> setImageResource(DrawableRes.file_fail_icon_code_24)
                    -19 -> setImageResource(DrawableRes.file_fail_icon_code_19)
                    -15 -> setImageResource(DrawableRes.file_download_fail_icon)
                    else -> setImageResource(DrawableRes.file_download_fail_icon)
                }
            }
        }
    }

    /**
     * Treats the argument as a group index: it takes the flat position of child 0, steps back one
     * row, converts that to an adapter position and notifies that single row.
     */
    override fun refreshItem(position: Int) {
        getFlatPosition(position, 0).also { notifyItemChanged(getAdapterPosition(it - 1)) }
    }

    /**
     * The cover becomes INVISIBLE so it keeps its layout space, while the thumbnail and fail views
     * are removed with GONE; callers then show the one view they need.
     */
    fun resetBadges(holder: RecyclerView.ViewHolder) {
        (holder as? EventViewHolder)?.run {
            getCoverView()?.visibility = View.INVISIBLE
            getThumbnailView()?.visibility = View.GONE
            getFailView()?.visibility = View.GONE
        }
    }

    /**
     * The delegate is fixed when it is created, so later changes to isPlayEnabled do not switch
     * between the two loaders.
     */
    override fun createDelegate(): GroupedListAdapter.ItemEventDelegate =
        if (eventHandler.isPlayEnabled()) CloudThumbnailLoader() else DownloadThumbnailLoader()
}
