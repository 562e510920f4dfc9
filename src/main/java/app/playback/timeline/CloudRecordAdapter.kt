/*
 * Shows cloud-storage recording events in a RecyclerView, grouped under header rows, with one row
 * per event that has a time label, a cover image and select, mark, edit and collect icons. The
 * groups come from one of three lists on the playback view model, chosen by listType. Flat adapter
 * positions are converted to group and child indexes, and each row is bound through a Point whose
 * x is the group and y is the child. Taps toggle selection while selection mode is active, and
 * otherwise play or seek the event through the view model. The nested delegate reads thumbnail
 * download results and either loads a decoded GIF cover or requests decoding. Partial updates
 * arrive as payloads and refresh only selection, mark, cover or collect state.
 */
package app.playback.timeline

import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.BaseThumbDownloadViewModel
import app.res.R
import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.filelist.GroupedListAdapter
import sytato.SytaToPresenter as SecurityBulletinPlaybackViewModel
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import pridetor.CloudStoragePlaybackViewModel

/**
 * listType chooses both the group list and the view type, and playMode is passed unchanged to
 * every playRecord call made from this adapter.
 */
class CloudRecordAdapter(
    val listType: Int,
    val playMode: Int,
    selectable: Boolean,
    eventHandler: CloudStoragePlaybackViewModel,
    viewCallback: BaseThumbDownloadViewModel
) : GroupedListAdapter<CloudStorageRecordGroupInfo>(selectable, eventHandler, viewCallback) {
    /**
     * ThumbnailBinder is an inner class, so it reads this adapter's listType, editMode and view
     * model directly rather than through parameters.
     */
    override fun createDelegate(): ItemEventDelegate = ThumbnailBinder()
    /**
     * Scans every group linearly and matches on startTimeStamp rather than object identity, so the
     * first event sharing a start time wins. For example, with group sizes [3, 2] and a match at
     * group 1, index 0, it returns getItemOffset(1, 0). A null event or no match returns -1.
     */
    override fun getEventIndex(event: CloudStorageEvent?): Int {
        if (event == null) return -1
        val groups = getGroups()
        for (date in groups.indices) {
            for (index in groups[date].itemInfos.indices) {
                if ((groups[date].itemInfos[index] as CloudStorageEvent).startTimeStamp == event.startTimeStamp) {
                    return getFlatPosition(date, index)
                }
            }
        }
        return -1
    }

    override fun getCount(): Int {
        return totalItemCount
    }


    /**
     * The view type depends only on listType and never on position, so every row in one adapter
     * shares a type: 2 gives 3, 6 gives 7, 7 gives 6, and any other value gives Int.MAX_VALUE.
     */
    override fun getViewType(position: Int) = when (listType) {
        2 -> 3

        6 -> 7

        7 -> 6

        else -> Int.MAX_VALUE
    }

    override fun getFlatPosition(groupPosition: Int, childPosition: Int): Int {
        return getItemOffset(groupPosition, childPosition)
    }

    /**
     * An unknown listType yields a new empty list, so every lookup and scan in this adapter then
     * finds no groups.
     */
    override fun getGroups(): ArrayList<CloudStorageRecordGroupInfo> {
        return when (listType) {
            2 -> eventHandler.uploadGroups
            6 -> eventHandler.recordListForDisplay
            7 -> eventHandler.secondaryRecordGroups
            else -> ArrayList()
        }
    }

    // Maps an adapter position, counting one header row per group, to a group and child index.
    override fun getGroupAndChild(position: Int): IntArray {
        var position = position
        var group = 0
        var child = 0
        // Without a list header view the position is raised by one, so in both cases a group's own
        // header row falls at 1 within that group's span of size + 1.
        if (!hasHeaderView()) {
            position++
        }
        val groups = getGroups()
        var found = false
        // Each group takes size + 1 positions. Inside a span, 1 maps to child -1 (the group
        // header) and size + 1 maps to the last child. For example, with sizes [2, 3] and no
        // header view, adapter position 2 gives P = 3, so group 0, child 1. Position 3 gives P =
        // 4, which passes group 0 with P = 1 and then lands on group 1, child -1.
        for (date in groups.indices) {
            val remaining = position - (groups[date].itemInfos.size + 1)
            if (remaining >= 0) {
                position -= groups[date].itemInfos.size + 1
                if (position != 0) continue
                position = groups[date].itemInfos.size
            } else {
                position -= 1
            }
            group = date
            child = position - 1
            found = true
            break
        }
        // Positions past the last group fall back to group 0, child 0 instead of failing.
        if (!found) {
            group = 0
            child = 0
        }
        return intArrayOf(group, child)
    }

    // Maps a position over the items only, without header rows, to a group and child index.
    override fun getGroupAndChildRaw(position: Int): IntArray {
        var group = 0
        var count = 0
        var child = 0
        val groups = getGroups()
        // Keeps a running total of items and stops at the first group whose total exceeds the
        // position. For example, with sizes [2, 3] and position 3, the totals are 2 and then 5, so
        // the result is group 1, child 3 - (5 - 3) = 1. Past the end, the group ends as the last
        // index and the child stays 0.
        for (date in groups.indices) {
            count += groups[date].itemInfos.size
            if (count > position) {
                group = date
                child = groups[date].itemInfos.size - (count - position)
                break
            }
            group = date
        }
        return intArrayOf(group, child)
    }


    /**
     * Selection state is asked for only while selection mode is active; otherwise the row is drawn
     * unselected.
     */
    override fun onBindCustomizeViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val groups = getGroups()
        val cloudPoint = getPointForPosition(position)
        if (selectionActive) {
            (viewHolder as? RecordViewHolder)?.bind(cloudPoint, eventHandler.isPositionSelected(cloudPoint))
        } else {
            (viewHolder as? RecordViewHolder)?.bind(cloudPoint, false)
        }
        val view = viewHolder.itemView
        // Every entry in itemInfos must be a CloudStorageEvent; any other type throws
        // ClassCastException here and in the payload path below.
        val event = groups[cloudPoint.x].itemInfos[cloudPoint.y] as CloudStorageEvent
        bindItemClick(view, viewHolder, event)
    }

    /**
     * The row's tag is cleared and dispatchItemClick runs once when the row is bound. The
     * thumbnail listener dispatches again on each tap.
     */
    fun bindItemClick(view: View, viewHolder: RecyclerView.ViewHolder, event: CloudStorageEvent?) {
        view.setTag(67108863, null)
        dispatchItemClick(view, viewHolder, event)
        (viewHolder as? RecordViewHolder)?.getThumbnailView()?.setOnClickListener { clickedView ->
            dispatchItemClick(view, viewHolder, event)
            // The event's position is looked up again at tap time by start time, so the tap acts
            // on wherever the event sits now. If it is no longer listed, nothing happens after the
            // dispatch.
            if (getEventIndex(event) >= 0) {
                val point = getPointForPosition(getEventIndex(event))
                clickedView.setTag(83886079, point)
                if (selectionActive) {
                    val flag = eventHandler.isPositionSelected(point)
                    eventHandler.setSelected(point, !flag)
                } else if (event != null) {
                    eventHandler.playRecord(event, true, playMode)
                }
            }
        }
    }

    /**
     * The cover is made INVISIBLE so it keeps its layout space, while the play icon and thumbnail
     * are removed with GONE. Holders of other types are ignored.
     */
    fun resetIcons(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? RecordViewHolder)?.let { holder ->
            holder.getCoverView()?.visibility = View.INVISIBLE
            holder.getPlayIcon()?.visibility = View.GONE
            holder.getThumbnailView()?.visibility = View.GONE
        }
    }

    /**
     * Every view type inflates the same row layout.
     */
    override fun onCreateCustomizeViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecordViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.part_cloud_record_item_ex, viewGroup, false))
    }

    // Shows the placeholder cover matching the load state code stateCode.
    override fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, stateCode: Int) {

        (viewHolder as? RecordViewHolder)?.let { holder ->
            resetIcons(holder)
            (holder.getThumbnailView())?.apply {
                visibility = View.VISIBLE
                // The state code is stored on the thumbnail under a fixed tag key before the
                // drawable is chosen.
                setTag(50331647, stateCode)
                // Only -19, -24 and -25 pick a special drawable; any other code, including 0,
                // shows the default cover.
                val drawable = when (stateCode) {
                    -19 -> R.drawable.video_cover_error_day
                    -24 -> R.drawable.video_cover_invalid_day
                    -25 -> R.drawable.video_cover_loading_day
                    else -> R.drawable.video_cover_day
                }
                setImageResource(drawable)
            }
        }
    }

    override fun refreshItem(position: Int) {
    }

    /**
     * Each payload in the list is handled on its own, so one call can refresh several aspects. A
     * non-empty list skips the full rebind, while null or empty lists fall through to super.
     */
    override fun onBindCustomizeViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>?) {
        if (payloads != null && payloads.isNotEmpty()) {
            for (next in payloads) {
                val groups = getGroups()
                if (next == payloadSelection && viewHolder is RecordViewHolder) {
                    val point = getPointForPosition(position)
                    // When selection mode is off, this payload leaves the select icon unchanged.
                    if (selectionActive) {
                        viewHolder.setSelectVisible(eventHandler.isPositionSelected(point))
                    }
                }
                if (next == payloadEvent && viewHolder is RecordViewHolder) {
                    val point = getPointForPosition(position)
                    val event = groups[point.x].itemInfos[point.y] as CloudStorageEvent
                    val selectedEvent = this.selectedEvent
                    // The mark is shown only when the adapter's selectedEvent has the same start
                    // time as this row's event.
                    viewHolder.setMarkVisible(selectedEvent != null && selectedEvent.startTimeStamp == event.startTimeStamp)
                }
                if (next == payloadCheck && viewHolder is RecordViewHolder) {
                    val point = getPointForPosition(position)
                    val event = groups[point.x].itemInfos[point.y] as CloudStorageEvent
                    // Type 1 reruns the cover loading in onItemCheckChanged for this row.
                    delegate.onItemCheckChanged(viewHolder, event, 1)
                }
                if (next == payloadToggle && viewHolder is RecordViewHolder) {
                    val point = getPointForPosition(position)
                    val event = groups[point.x].itemInfos[point.y] as CloudStorageEvent
                    // Redraws the collect icon from the event's current collect state.
                    viewHolder.setCollected(event.eventCollectState)
                }
            }
            return
        }
        super.onBindCustomizeViewHolder(viewHolder, position, payloads)
    }

    inner class ThumbnailBinder : ItemEventDelegate() {


        /**
         * Clears the icons and then shows the play icon. Outside edit mode, it stores the cover
         * path on the row, and if the thumbnail is already cached it points aesThumbPath at the
         * cache file and loads the cover.
         */
        override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder, event: CloudStorageEvent) {
            resetIcons(viewHolder)
            (viewHolder as? RecordViewHolder)?.getPlayIcon()?.visibility = View.VISIBLE
            if (!editMode) {
                view.setTag(67108863, event.coverImgpath)
                getDownloadBean(event).apply {
                    if (isExistInCache) {
                        event.aesThumbPath = cachePath
                        onItemCheckChanged(viewHolder, event, 1)
                    }
                }
            }
        }

        /**
         * Same cache path as onItemClick, but with no edit-mode check and no change to the icons.
         */
        override fun onItemLongClick(view: View, viewHolder: RecyclerView.ViewHolder, event: CloudStorageEvent) {
            view.setTag(67108863, event.coverImgpath)
            getDownloadBean(event).apply {
                if (isExistInCache) {
                    event.aesThumbPath = cachePath
                    onItemCheckChanged(viewHolder, event, 1)
                }
            }
        }

        /**
         * Only type 1 does anything. Devices reporting corridor support use FIT_CENTER,
         * fish-eye-only devices use CENTER_CROP, and both get a rectangular background built from
         * 2 dp and the theme color. All other devices use FIT_XY over the default cover drawable.
         */
        override fun onItemCheckChanged(view: RecyclerView.ViewHolder, event: CloudStorageEvent, type: Int) {
            (view as? RecordViewHolder)?.let { holder ->
                if (type == 1) {
                    val supportCorridor = this@CloudRecordAdapter.eventHandler.deviceInfo.isSupportCorridor()
                    val fishEyeOrCorridor = this@CloudRecordAdapter.eventHandler.deviceInfo.isSupportFishEye() || supportCorridor
                    if (fishEyeOrCorridor) {
                        holder.getCoverView()
                            ?.setScaleType(if (supportCorridor) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP)
                        holder.getCoverView()?.background =
                            TPViewUtils.getRectangularShape(
                                TPScreenUtils.dp2px(
                                    2,
                                    BaseApplication.getInstance()
                                ), ContextCompat.getColor(BaseApplication.getInstance(), R.color.theme_color)
                            )
                    } else {
                        holder.getCoverView()?.setScaleType(ImageView.ScaleType.FIT_XY)
                        holder.getCoverView()?.background = ContextCompat.getDrawable(
                            BaseApplication.getInstance().baseContext,
                            R.drawable.video_cover_default_day
                        )
                    }
                    // The GIF lookup is keyed by the MD5 of aesThumbPath. If no GIF exists yet,
                    // decoding is requested with the holder's adapter position and type 1. If one
                    // exists, it is loaded with both caches off, the icons are cleared, and then
                    // the cover is made visible; that order ensures resetIcons does not hide it
                    // again.
                    CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(event.aesThumbPath)).apply {
                        if (isNullOrEmpty()) {
                            viewCallback.handleGifDecode(
                                GifDecodeBean(
                                    event.aesThumbPath,
                                    "",
                                    view.getAdapterPosition(),
                                    1
                                )
                            )
                        } else {
                            TPImageLoaderUtil.getInstance()
                                .loadImg(
                                    BaseApplication.getInstance(), this, holder.getCoverView(), TPImageLoaderOptions().setMemoryCache(
                                        false
                                    ).setDiskCache(false).setGif(true)
                                )
                            resetIcons(view)
                            holder.getCoverView()?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        fun getDownloadBean(event: CloudStorageEvent): DownloadResponseBean {
            // List types 2, 6 and 7 call stopThumbnailDownload, and every other type calls
            // requestThumbnailDownload. Callers read only isExistInCache and cachePath from the
            // returned bean.
            return when (this@CloudRecordAdapter.listType) {
                2, 7, 6 -> viewCallback.stopThumbnailDownload(
                    event
                )
                else -> viewCallback.requestThumbnailDownload(
                    event
                )
            }
        }
    }

    /**
     * Child views are looked up once per holder. Every later use goes through ?., so a layout
     * missing one of these ids simply skips that view.
     */
    inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var collectIcon: ImageView? = null
        private var coverView: ImageView? = null
        private var editIcon: ImageView? = null
        private var markIcon: ImageView? = null
        private var playIcon: ImageView? = null
        private var selectIcon: ImageView? = null
        private var thumbnailView: ImageView? = null
        private var titleView: TextView? = null

        init {
            titleView = itemView.findViewById<TextView>(R.id.collection_item_time)
            coverView = itemView.findViewById<ImageView>(R.id.collection_item_cover_iv)
            playIcon = itemView.findViewById<ImageView>(R.id.collection_item_play_iv)
            thumbnailView = itemView.findViewById<ImageView>(R.id.collection_item_thumnail_iv)
            selectIcon = itemView.findViewById<ImageView>(R.id.collection_item_select_iv)
            editIcon = itemView.findViewById<ImageView>(R.id.collection_item_edit_iv)
            markIcon = itemView.findViewById<ImageView>(R.id.iv_collection_more)
            collectIcon = itemView.findViewById<ImageView>(R.id.collection_item_collect_iv)
        }

        fun bind(param: Point, selected: Boolean) {
            val item: CloudStorageEvent = getGroups()[param.x].itemInfos[param.y] as CloudStorageEvent
            // The start time is formatted with the time format string from resources, in the time
            // zone handled by TPTimeUtils.
            titleView?.text = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                BaseApplication.getInstance().getString(R.string.cloud_time_format_hms)).format(
                    item.startTimeStamp)
            // The title color follows the current orientation, so a rebind after rotation switches
            // it.
            if (TPScreenUtils.isLandscape(itemView.context)) {
                titleView?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.home_bar_title_selected))
            } else {
                titleView?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.common_head_text_color))
            }
            // Cover and play icon share one listener. It toggles selection in selection mode;
            // otherwise it seeks to the start time when isPlaybackTypeSix() holds and the view
            // model is a SecurityBulletinPlaybackViewModel; otherwise it plays the record.
            itemView.setTag(83886079, param)
            TPViewUtils.setOnClickListenerTo(View.OnClickListener { v ->
                val playbackViewModel = this@CloudRecordAdapter.eventHandler
                if (selectionActive) {
                    val flag = playbackViewModel.isPositionSelected(param)
                    playbackViewModel.setSelected(param, !flag)
                } else if (playbackViewModel.isPlaybackTypeSix() && playbackViewModel is SecurityBulletinPlaybackViewModel) {
                    playbackViewModel.setPlayTime(item.startTimeStamp)
                } else {
                    playbackViewModel.playRecord(item, true, playMode)
                }
            }, coverView, playIcon)
            (coverView)?.setOnLongClickListener(View.OnLongClickListener { true })
            // The listener captures this bind's item. Because a recycled holder is rebound through
            // this method, the listener is replaced along with the item. The current collect state
            // and listType are sent with the start time.
            collectIcon?.setOnClickListener(View.OnClickListener {
                eventHandler.collectEvent(
                    item.startTimeStamp,
                    listType,
                    item.eventCollectState,
                    object : ResponseHandler<String> {
                        override fun onRequest() {}

                        // The local collect state is flipped once a successful response arrives,
                        // and the icon is then redrawn from it.
                        override fun onResponse(code: Int, param: String, error: String) {
                            if (code != 0 || error.isNotEmpty()) return
                            item.changeEventCollectState()
                            setCollected(item.eventCollectState)
                        }
                    })
            })
            // Until coverLoaded is set, only the default background is applied; afterwards
            // coverImgpath is loaded with memory and disk caching off.
            if (!item.coverLoaded) {
                coverView?.background = ContextCompat.getDrawable(
                    BaseApplication.getInstance().baseContext,
                    R.drawable.video_cover_default_day,
                )
            } else {
                TPImageLoaderUtil.getInstance()
                    .loadImg(
                        BaseApplication.getInstance(), item.coverImgpath, coverView, TPImageLoaderOptions()
                            .setMemoryCache(false).setDiskCache(false)
                    )
            }
            setSelectVisible(selected)
            setEditVisible(selectable)
            val selectedEvent = this@CloudRecordAdapter.selectedEvent
            setMarkVisible(selectedEvent != null && selectedEvent.startTimeStamp == item.startTimeStamp)
            // The divider is hidden while selection mode is active, when the list is not
            // selectable, or when this row is selected.
            itemView.findViewById<View>(R.id.divider_line)?.visibility =
                if (selectionActive || !selectable || selected
                ) View.GONE else View.VISIBLE
            setCollected(item.eventCollectState)
        }

        fun getCoverView(): ImageView? {
            return coverView
        }

        fun getPlayIcon(): ImageView? {
            return playIcon
        }

        fun getThumbnailView(): ImageView? {
            return thumbnailView
        }

        fun setCollected(selected: Boolean) {
            // Devices reporting isOthers() have the collect icon removed (8 is View.GONE). All
            // others get the selected or unselected collection image.
            if (eventHandler.deviceInfo.isOthers()) {
                TPViewUtils.setVisibility(8, collectIcon)
            } else {
                TPViewUtils.setImageSource(
                    collectIcon,
                    if (selected) R.drawable.cloud_event_icon_collection_selected else R.drawable.cloud_event_icon_collection_unselect
                )
            }
        }

        fun setEditVisible(visible: Boolean) {
            editIcon?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setMarkVisible(visible: Boolean) {
            markIcon?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setSelectVisible(visible: Boolean) {
            selectIcon?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
