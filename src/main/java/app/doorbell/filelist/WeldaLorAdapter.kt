/*
 * Shows the visitor-log groups held in PlaybackDataCache as one flat list: each group takes one
 * header position, followed by its logs. The base class maps each flat position to a Point (x is
 * the group, y is the log) and back again. Headers use the shared GroupHeaderViewHolder and logs
 * use WeldaLorViewHolder. Each time a log row is bound, its fields are filled, the cover tag is
 * cleared and the row's event is dispatched. CoverLoader, the delegate this adapter supplies, then
 * asks for a thumbnail that is missing or draws the decoded cover. bindItemViewHolder replaces a
 * cover that failed with an icon for the reason.
 */
package app.doorbell.filelist

import android.graphics.Point
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.WeldaLorItemBinding
import app.res.BaseThumbDownloadViewModel
import app.utils.CommonHelper
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorBean
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorGroupInfo
import com.jaltatia.filelistplaybackimpl.filelist.GroupedListAdapter
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutRes
import playback.cache.PlaybackDataCache

/**
 * The doorbell visitor log in the file list: one header row per hour, then that hour's logs,
 * each with its cover, events, call status, duration, collected mark and voice message.
 */
class WeldaLorAdapter(
    selectable: Boolean,
    private val viewModel: WeldaLorViewModel,
    thumbViewModel: BaseThumbDownloadViewModel
) : GroupedListAdapter<WeldaLorGroupInfo>(selectable, viewModel, thumbViewModel) {

    /** Draws a log's cover once its thumbnail is known, and asks for the thumbnail otherwise. */
    inner class CoverLoader : GroupedListAdapter.ItemEventDelegate() {
        /**
         * Thumbnails are looked up by the event's start timestamp. When none is known, or the
         * known one is not valid, the cover path is kept on the view and a download is requested.
         */
        override fun onItemClick(itemView: View, holder: RecyclerView.ViewHolder, event: CloudStorageEvent) {
            val info = viewCallback.getCloudThumbnail(event.startTimeStamp)
            if (info == null || !info.isValid) {
                itemView.setTag(67108863, event.coverImgpath)
                viewCallback.requestThumbnailDownload(event)
            }
            // A thumbnail that is known but not valid still moves on to drawing.
            // onItemCheckChanged then stops if its path is empty.
            if (info != null) {
                onItemCheckChanged(holder, event, 1)
            }
        }

        /**
         * A long press is handled just like a click.
         */
        override fun onItemLongClick(itemView: View, holder: RecyclerView.ViewHolder, event: CloudStorageEvent) {
            onItemClick(itemView, holder, event)
        }

        override fun onItemCheckChanged(holder: RecyclerView.ViewHolder, event: CloudStorageEvent, type: Int) {
            val info = viewCallback.getCloudThumbnail(event.startTimeStamp)
            // Only log rows have a cover, so header holders are skipped.
            val cover = (holder as? WeldaLorViewHolder)?.coverView ?: return
            // Drawing goes on only for type 1, which is the type onItemClick passes.
            if (info == null || info.path.isEmpty() || type != 1) return
            // Decoded covers are kept by the MD5 of the thumbnail's path; without one yet, the
            // decode is asked for with the row's position so its result finds the row.
            val gifPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(info.path))
            // With no decoded file yet, the decode is requested with the row's adapter position so
            // the result can find the row.
            if (gifPath.isNullOrEmpty()) {
                viewCallback.handleGifDecode(GifDecodeBean(info.path, "", holder.adapterPosition, 1))
            } else {
                // FIT_XY stretches the cover to fill the view. Memory and disk caching are turned
                // off and the file is loaded as a GIF.
                cover.scaleType = ImageView.ScaleType.FIT_XY
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.instance, gifPath, cover,
                    TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false).setGif(true)
                )
            }
        }
    }

    inner class WeldaLorViewHolder(binding: WeldaLorItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val timeView: TextView = binding.weldaLorItemTimeTv
        val eventView: TextView = binding.weldaLorItemEventTv
        val coverView: ImageView = binding.weldaLorItemCoverIv
        val collectedView: ImageView = binding.doorbrllLogItemCollectedIv
        val durationView: TextView = binding.weldaLorDurationTv
        val callStatusView: TextView = binding.weldaLorCallStatusTv
        val voiceMessageView: TextView = binding.voiceMessageTv

        /**
         * position is the log's Point (group, log), not its flat adapter position.
         */
        fun bindLog(position: Point, log: WeldaLorBean) {
            itemView.setTag(83886079, position)
            // Recycled holders may still show an old cover, so the placeholder is set first and
            // the delegate draws the real cover later.
            coverView.setImageResource(DrawableRes.cover_placeholder)
            TPViewUtils.setText(timeView, log.getTime())
            TPViewUtils.setText(eventView, log.getEventListStr())
            TPViewUtils.setVisibility(if (log.collectionStatus) View.VISIBLE else View.GONE, collectedView)
            val duration = log.duration
            if (duration != null) {
                TPViewUtils.setVisibility(View.VISIBLE, durationView)
                // The duration is divided by 1000 before it is formatted. For example, 65000 is
                // formatted as 65.
                TPViewUtils.setText(durationView, TPTimeUtils.getDurationStringWithChineseUnit(duration / 1000))
            } else {
                TPViewUtils.setVisibility(View.GONE, durationView)
            }
            val callStatus = log.getCallStatusStr()
            // TextUtils.isEmpty also catches null, so a missing call status hides the view.
            TPViewUtils.setVisibility(if (TextUtils.isEmpty(callStatus)) View.GONE else View.VISIBLE, callStatusView)
            TPViewUtils.setText(callStatusView, callStatus)
            TPViewUtils.setVisibility(if (log.hasVoiceMessage()) View.VISIBLE else View.GONE, voiceMessageView)
            // The voice message opens the message it was left in.
            voiceMessageView.setOnClickListener {
                // When the log has no voice-message index, the tap does nothing.
                log.getVoiceMessageIndex()?.let { viewModel.reqEventMessage(it) }
            }
            itemView.setOnClickListener {
                // While selecting, a tap checks or unchecks the log; otherwise it plays it.
                if (selectionActive) {
                    // Flips the selection of this Point.
                    eventHandler.setSelected(position, !eventHandler.isPositionSelected(position))
                } else {
                    // The event the handler knows at this Point is played first. If there is none,
                    // an event built from the log is played instead.
                    eventHandler.playRecord(eventHandler.getEventAtPoint(position) ?: log.toCloudStorageEvent(), true, 0)
                }
            }
            itemView.setOnLongClickListener {
                // Drag selection starts from the flat adapter position. The press is consumed even
                // when no drag-select listener is set.
                dragSelectListener?.startSelectFromPosition(adapterPosition)
                true
            }
        }
    }

    /**
     * This is the shared cache itself, not a copy, so every call reads its current contents.
     */
    override fun getGroups(): ArrayList<WeldaLorGroupInfo> = PlaybackDataCache.weldaLorGroups

    /** One header row per hour on top of the log rows. */
    override fun getCount(): Int = getGroups().size + getTotalItemCount()

    /**
     * 1 and 2 match the two branches in onCreateCustomizeViewHolder.
     */
    override fun getViewType(position: Int): Int = if (isGroupHeader(position)) 1 else 2

    /** The flat position of the log that starts at the event's start, -1 when none does. */
    override fun getEventIndex(event: CloudStorageEvent?): Int {
        // A null event matches nothing.
        if (event == null) return -1
        val groups = getGroups()
        for (groupIndex in groups.indices) {
            for (logIndex in groups[groupIndex].itemInfos.indices) {
                // Groups and their logs are searched in order, so the first log whose timestamp
                // equals the event's start wins.
                if (groups[groupIndex].itemInfos[logIndex].timestamp == event.startTimeStamp) {
                    return getFlatPosition(groupIndex, logIndex)
                }
            }
        }
        return -1
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any viewType other than 1 gets a log holder.
        return if (viewType == 1) {
            GroupedListAdapter.GroupHeaderViewHolder(
                inflater.inflate(LayoutRes.cloud_storage_playback_grouped_list_group_item, parent, false)
            )
        } else {
            WeldaLorViewHolder(WeldaLorItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groups = getGroups()
        if (holder is WeldaLorViewHolder) {
            // For example, Point (0, 2) is the third log of the first group.
            val point = getPointForPosition(position)
            val log = groups[point.x].itemInfos[point.y]
            holder.bindLog(point, log)
            // The cover-path tag is cleared before dispatching, so a recycled view does not keep
            // another log's path. onItemClick sets it again when the thumbnail is still missing.
            holder.itemView.setTag(67108863, null)
            dispatchItemClick(holder.itemView, holder, log.toCloudStorageEvent())
        } else if (holder is GroupedListAdapter.GroupHeaderViewHolder) {
            // The header's title is the hour of the row after it.
            val point = getPointForPosition(position + 1)
            // This relies on each header sitting just before its group's first log.
            holder.titleText.text = groups[point.x].date
            holder.applyTheme()
        }
    }

    /** A cover that could not be loaded shows the reason's icon. */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, failReason: Int) {
        val cover = (holder as? WeldaLorViewHolder)?.coverView ?: return
        // The fail reason is kept on the cover view under its own tag key.
        cover.setTag(50331647, failReason)
        // Three reason codes have their own icons, and every other code gets the generic
        // load-failed icon.
        when (failReason) {
            -25 -> cover.setImageResource(DrawableRes.cover_error_25)
            -24 -> cover.setImageResource(DrawableRes.cover_error_24)
            -19 -> cover.setImageResource(DrawableRes.cover_error_19)
            else -> cover.setImageResource(DrawableRes.cover_load_failed)
        }
    }

    /**
     * The base adapter uses CoverLoader for the row events it dispatches.
     */
    override fun createDelegate(): GroupedListAdapter.ItemEventDelegate = CoverLoader()
}
