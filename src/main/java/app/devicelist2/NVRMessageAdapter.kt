/*
 * Shows a RecyclerView list of NVR channel messages, with optional rows above them: a tips header
 * and a row showing the current weekday. Positions are split by headerCount: the first headerCount
 * positions are those extra rows, and every later position maps to messages[position -
 * headerCount]. Binding a message row fills in its text, selection state, date grouping and
 * dividers, then either shows a status icon or starts a resource download through
 * TPDownloadManager. Download results come back through a callback, are posted to the main thread,
 * and are applied only if the row's view tag still holds the same download id. Undecoded GIFs go
 * onto the shared decodeQueue.
 */
package app.devicelist2

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.gif.enqueueDecode
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as ResourceIds
import app.utils.CommonHelper
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.tpdownloader.MsgResourceDownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.uifoundation.imageview.RoundImageView
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import com.jaltatia.util.queue.TPLIFOBlockingDeque
import devicelist.ServiceLocator
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class NVRMessageAdapter(
    private val activity: AppCompatActivity?,
    messageList: List<NVRChannelMessageBean>?,
    actionListener: ActionListener?,
    decodeQueue: TPLIFOBlockingDeque<GifDecodeEvent>,
    private val viewModel: NVROverviewViewModel
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    companion object {
        val TAG = NVRMessageAdapter::class.java.simpleName
        /**
         * Pixel sizes used as the overlay image's padding: 19dp on the left and right, 10dp on the
         * top and bottom.
         */
        val iconSize = TPScreenUtils.dp2px(19)
        val spacing = TPScreenUtils.dp2px(10)
    }

    /**
     * Callbacks to the host. Positions passed to them are indexes into the message list, not
     * adapter positions. onHeaderClick has an empty default, so hosts without a tips header can
     * skip it.
     */
    interface ActionListener {
        fun onItemLongPress(position: Int, anchorView: View?, x: Int, y: Int)
        fun onItemClick(position: Int)
        fun onHeaderClick() {}
    }

    private var actionListener: ActionListener? = actionListener
    private val decodeQueue = decodeQueue
    /**
     * Download callbacks are posted through this handler, so view changes happen on the main
     * thread whatever thread the callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter until
     * updateMessages is called.
     */
    private var messages: MutableList<NVRChannelMessageBean> = messageList?.toMutableList() ?: mutableListOf()

    private var cloudDeviceId: String = ""
    private var deviceId: Long = 0L

    // Header state
    var showHeader = false
        private set
    private var headerText: String? = null
    private var headerImageRes: Int = 0
    // Named apart from the base adapter's getHeaderCount (its own header row, unused here).
    @get:JvmName("getRowHeaderCount")
    var headerCount = 0
        private set

    // State of the day title row shown after the tips header
    var showFooter = false
        set(value) {
            // The weekday row always sits at the last header slot. With the tips header shown it
            // is inserted at position 1; without it, at position 0.
            if (field != value) {
                field = value
                if (value) {
                    headerCount++
                    notifyItemInserted(headerCount - 1)
                } else {
                    headerCount--
                    notifyItemRemoved(headerCount)
                }
            }
        }

    // Date headers
    var showDateHeaders = false

    // Select mode
    var selectMode = false

    // Download tracking
    private val pendingDownloads = HashMap<Long, Int>()

    /**
     * Device ids come from the first message only. An empty list leaves them as "" and 0 until
     * updateMessages supplies messages.
     */
    init {
        if (messages.isNotEmpty()) {
            cloudDeviceId = messages[0].cloudDeviceId
            deviceId = messages[0].deviceId
        }
    }

    /**
     * Replaces the whole list and redraws everything. An empty list keeps the device ids from the
     * previous non-empty list, because they are only read from element 0.
     */
    fun updateMessages(messageList: List<NVRChannelMessageBean>) {
        messages = messageList.toMutableList()
        if (messages.isNotEmpty()) {
            cloudDeviceId = messages[0].cloudDeviceId
            deviceId = messages[0].deviceId
        }
        notifyDataSetChanged()
    }

    // ==================== ViewHolder ====================

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateLayout: View = itemView.findViewById(IdRes.message_device_item_date_layout)
        val monthText: TextView = itemView.findViewById(IdRes.message_device_item_month_tv)
        val dayText: TextView = itemView.findViewById(IdRes.message_device_item_day_tv)
        val weekText: TextView = itemView.findViewById(IdRes.message_device_item_week_tv)
        val selectIcon: ImageView = itemView.findViewById(IdRes.message_device_item_select)
        /**
         * The thumbnail and overlay are built in code rather than inflated, and added to
         * imageLayout in the init block below.
         */
        val thumbnail: RoundImageView = RoundImageView(itemView.context)
        val channelName: TextView = itemView.findViewById(IdRes.message_device_channel_name_tv)
        val timeText: TextView = itemView.findViewById(IdRes.message_device_item_abstime_tv)
        val typeText: TextView = itemView.findViewById(IdRes.message_device_item_type_tv)
        val typeIcon: ImageView = itemView.findViewById(IdRes.message_device_item_type_iv)
        val unreadDot: ImageView = itemView.findViewById(IdRes.message_device_item_unread_dot_iv)
        private val imageLayout: ViewGroup = itemView.findViewById(IdRes.message_device_item_img_layout)
        val overlayImage: RoundImageView = RoundImageView(itemView.context)
        val topDivider: ImageView = itemView.findViewById(IdRes.message_device_item_top_diotline_iv)
        val bottomDivider: ImageView = itemView.findViewById(IdRes.message_device_item_bottom_diotline_iv)

        /**
         * The overlay is added after the thumbnail, so in the default drawing order it draws on
         * top of it. It starts GONE and only appears when a placeholder, type icon or error icon
         * is bound.
         */
        init {
            thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
            thumbnail.setImageResource(DrawableIds.thumbnailPlaceholder)
            imageLayout.addView(thumbnail)

            overlayImage.setPadding(iconSize, spacing, iconSize, spacing)
            overlayImage.scaleType = ImageView.ScaleType.FIT_CENTER
            overlayImage.background = ContextCompat.getDrawable(itemView.context, DrawableIds.thumbnailBackground)
            overlayImage.setImageResource(DrawableIds.downloadRetry)
            imageLayout.addView(overlayImage)
            overlayImage.visibility = View.GONE
        }
    }

    /**
     * Both extra row types (1 and 2) use this holder. Binding shows either titleLayout or
     * tipsLayout and hides the other.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleLayout: ConstraintLayout = itemView.findViewById(IdRes.message_device_item_nomsg_title_tv_layout)
        val weekText: TextView = itemView.findViewById(IdRes.message_device_item_nomsg_week_tv)
        val tipsLayout: View = itemView.findViewById(IdRes.message_device_tips_layout)
        val tipsIcon: ImageView = itemView.findViewById(IdRes.message_device_tips_iv)
        val tipsText: TextView = itemView.findViewById(IdRes.message_device_tips_tv)
    }

    // ==================== RecyclerView overrides ====================

    override fun getCount(): Int = messages.size + headerCount

    /**
     * Worked example: with showHeader and showFooter both true, headerCount is 2, so position 0 is
     * type 2 (tips), position 1 is type 1 (weekday) and position 2 is the first message (type 0).
     */
    override fun getViewType(position: Int): Int {
        return when {
            showHeader && position == 0 -> 2
            showFooter && position == headerCount - 1 -> 1
            else -> 0
        }
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1, 2 -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutRes.listitem_nvr_tips_header, parent, false)
            )
            else -> MessageViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutRes.listitem_nvr_message, parent, false)
            )
        }
    }

    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Extra rows are handled first and return early, so the data-index code below only ever
        // sees message holders.
        val headerHolder = holder as? HeaderViewHolder
        if (headerHolder != null) {
            when (getViewType(position)) {
                1 -> {
                    TPViewUtils.setVisibility(0, headerHolder.titleLayout)
                    TPViewUtils.setVisibility(8, headerHolder.tipsLayout)
                    // The weekday comes from the current time, not from any message, so this row
                    // shows today's weekday.
                    val week = TPTimeUtils.getTimeStamp2DayOfWeek(
                        TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                    )
                    // Visibility values 0 and 8 here are View.VISIBLE and View.GONE.
                    TPViewUtils.setText(headerHolder.weekText, activity?.getString(ResourceIds.weekDayFormat, week))
                    return
                }
                2 -> {
                    TPViewUtils.setVisibility(8, headerHolder.titleLayout)
                    TPViewUtils.setVisibility(0, headerHolder.tipsLayout)
                    TPViewUtils.setImageSource(headerHolder.tipsIcon, headerImageRes)
                    TPViewUtils.setText(headerHolder.tipsText, headerText)
                    headerHolder.itemView.setOnClickListener {
                        actionListener?.onHeaderClick()
                    }
                    return
                }
            }
        }

        val dataIndex = position - headerCount
        // Guards against a header position reaching the data path, which would otherwise index the
        // list at a negative value.
        if (dataIndex < 0) return

        val message = messages[dataIndex]
        val vh = holder as? MessageViewHolder
        bindMessageText(vh, message)
        bindSelection(vh, message, selectMode)
        bindItem(vh, message)
    }

    /**
     * Without payloads this runs the full bind first and then the steps below. With payloads only
     * the steps below run: date header, read dot and listeners.
     */
    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>?) {
        if (payloads == null || payloads.isEmpty()) {
            onBindCustomizeViewHolder(holder, position)
        }

        val dataIndex = position - headerCount
        if (dataIndex < 0) return

        val message = messages[dataIndex]
        val vh = holder as? MessageViewHolder ?: return

        // Passes the data index, because isDateChanged and isLastOfGroup index the message list
        // directly.
        bindDateHeader(vh, message, position - headerCount)
        bindReadState(vh, message)
        vh.itemView.setOnClickListener {
            actionListener?.onItemClick(dataIndex)
        }

        var lastTouchX = 0f
        var lastTouchY = 0f
        // Stores the raw screen coordinates of the last touch-down so the long-press callback can
        // anchor a popup there. Returning false leaves click and long-click handling to the view.
        vh.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            false
        }
        vh.itemView.setOnLongClickListener { v ->
            actionListener?.onItemLongPress(dataIndex, v, lastTouchX.toInt(), lastTouchY.toInt())
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    fun getMessage(index: Int): NVRChannelMessageBean? {
        return if (index in messages.indices) messages[index] else null
    }

    // ==================== Download ====================

    fun releaseDownloads() {
        // Cancels every download still tracked and forgets all of them. Results that arrive later
        // find no entry, and are still dropped if the row's tag no longer matches.
        TPDownloadManager.cancelMsgDownloads(pendingDownloads)
        pendingDownloads.clear()
    }

    private fun startDownload(itemView: View, holder: MessageViewHolder, message: NVRChannelMessageBean) {
        // Shows the placeholder thumbnail while the download runs, and hides any icon left on a
        // recycled row.
        resetViews(holder)
        holder.thumbnail.visibility = View.VISIBLE
        holder.thumbnail.background = ContextCompat.getDrawable(holder.thumbnail.context, DrawableIds.thumbnailBackground)
        holder.thumbnail.setImageResource(DrawableIds.thumbnailPlaceholder)

        val storageDir = ServiceLocator.accessShareService().getShareLink(cloudDeviceId, message.channelID, false)
        // Looks up the device for this channel to learn whether it supports message picture cloud
        // storage. That flag is passed to the download along with the message's own flags.
        val hasPictureResource = viewModel.deviceManager.getDeviceByChannel(cloudDeviceId, message.channelID, 0).isSupportMsgPicCloudStorage

        val callback = object : MsgResourceDownloadCallback {
            override fun onDownload(result: Int, detail: String, type: Int, extra: Int, responseId: Long) {
                val id = responseId
                postDownloadResult(holder, id, result, itemView, type, detail, true, message)
            }
        }

        val downloadId = TPDownloadManager.downloadMsgResource(
            cloudDeviceId, message.channelID,
            findTsResource(message), findPictureResource(message),
            message.isSupportCloudStorage, message.isAIAssistantMsg,
            message.getCloudResource() != null, hasPictureResource,
            message.isPetMessage(), message.isTimeMiniatureMessage(),
            message.isHighLightMessage(), message.devTime,
            message.messageIndex, message.messageSubType,
            storageDir, callback
        )
        // The returned id is stored on the item view under this tag key. applyDownloadResult
        // compares it with the id in the result, so results for a row that has since been rebound
        // or recycled are ignored.
        itemView.setTag(67108863, downloadId)
        pendingDownloads[downloadId] = 0
    }

    private fun postDownloadResult(
        holder: MessageViewHolder,
        responseId: Long,
        result: Int,
        itemView: View,
        type: Int,
        path: String,
        isHighLight: Boolean,
        message: NVRChannelMessageBean
    ) {
        // The download callback always passes true for isHighLight, so every tracked result also
        // calls deInitMsgDownload.
        mainHandler.post { applyDownloadResult(responseId, isHighLight, holder, itemView, result, message, path, type) }
    }

    private fun applyDownloadResult(
        responseId: Long,
        isHighLight: Boolean,
        holder: MessageViewHolder,
        itemView: View,
        result: Int,
        message: NVRChannelMessageBean,
        path: String,
        type: Int
    ) {
        // The pending entry is cleaned up before the early returns below, so it is removed even
        // when the activity is gone or the row is no longer shown.
        if (pendingDownloads.containsKey(responseId)) {
            pendingDownloads.remove(responseId)
            if (isHighLight) {
                TPDownloadManager.deInitMsgDownload(responseId)
            }
        }
        if (activity?.isDestroyed == true) return
        // -1 is RecyclerView.NO_POSITION: the holder is no longer bound to any adapter position.
        if (holder.getAdapterPosition() == -1) return
        val tagValue = itemView.getTag(67108863)
        // A missing tag becomes 0 and a non-Long tag becomes null. Either way it will not match a
        // non-zero response id, so the result is dropped.
        val tagId = if (tagValue != null) tagValue as? Long else 0L
        if (tagId == null || tagId != responseId) return

        // A negative result shows an icon chosen by setStatusIcon. Any other result loads the
        // returned path as the thumbnail.
        if (result < 0) {
            setStatusIcon(holder, result)
        } else {
            bindThumbnail(holder, message, path, type, null)
        }
    }

    // ==================== Binding ====================

    fun bindItem(holder: MessageViewHolder?, message: NVRChannelMessageBean?) {
        if (holder == null || message == null) return
        // Clearing the download tag first means a result from a download started for this view's
        // previous message no longer matches and is discarded.
        holder.itemView.setTag(67108863, null)

        val isSupportPlay = (message.messageType == 2 ||
            ServiceLocator.accessMessageService().isPlayableMessage(message.messageType, message.messageSubType))
        val isImageMessage = (message.messageType == 12 ||
            ServiceLocator.accessMessageService().isPictureMessage(message.messageType, message.messageSubType))

        // The first matching branch wins: an unavailable channel shows the placeholder even for
        // picture messages, and a picture message downloads even if it is also playable.
        when {
            ServiceLocator.accessDeviceSettingService().isChannelUnavailable(cloudDeviceId, message.channelID) ->
                bindPlaceholder(holder)
            isImageMessage ->
                startDownload(holder.itemView, holder, message)
            isSupportPlay ->
                bindTypeIcon(holder, message)
        }

        // setStatusIcon stores the download result under this tag key. When it is -15, the overlay
        // showing the downloadRetry drawable, tapping restarts the download. In every other case
        // the tap is forwarded to the row's click listener.
        holder.overlayImage.setOnClickListener { v ->
            val tag = holder.overlayImage.getTag(100663295)
            when {
                tag != null && tag == -15 ->
                    startDownload(holder.itemView, holder, message)
                else ->
                    holder.itemView.callOnClick()
            }
        }
    }

    fun bindMessageText(holder: MessageViewHolder?, message: NVRChannelMessageBean?) {
        // The time is formatted as hours, minutes and seconds using the calendar zone from
        // TPTimeUtils.
        val timeFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm:ss")
        holder?.timeText?.text = timeFormat.format(message?.time)

        message?.let { msg ->
            holder?.typeText?.text = ServiceLocator.accessMessageService().getMessageDescription(msg)
            holder?.typeIcon?.setImageResource(
                CommonHelper.getDeviceStatusIconRes(msg.messageType, msg.messageSubType, 3)
            )
            holder?.channelName?.text = msg.alias
        }
    }

    fun bindReadState(holder: MessageViewHolder, message: NVRChannelMessageBean) {
        // Both branches set visibility because recycled holders keep whatever the previous message
        // set.
        if (message.isRead) {
            holder.unreadDot.visibility = View.GONE
        } else {
            holder.unreadDot.visibility = View.VISIBLE
        }
    }

    private fun bindDateHeader(holder: MessageViewHolder, message: NVRChannelMessageBean, position: Int) {
        val timestamp = message.time
        val isDateChanged = isDateChanged(position)

        when {
            isDateChanged && showDateHeaders -> {
                holder.dateLayout.setVisibility(0)
                holder.monthText.setVisibility(0)
                val dateText = TPTimeUtils.getTimeStamp2TodayOrYesterday(timestamp)
                val weekDay = TPTimeUtils.getTimeStamp2DayOfWeek(timestamp)
                // The display date is split on commas. Text without a comma hides the month and
                // puts the whole text in dayText. Text like "A,B" puts A in monthText and B in
                // dayText.
                val parts = Regex(",").split(dateText, 0).toTypedArray()
                if (parts.size == 1) {
                    holder.monthText.visibility = View.GONE
                    holder.dayText.text = dateText
                } else {
                    holder.monthText.text = parts[0]
                    holder.dayText.text = parts[1]
                }
                // Falls back to an empty string when the activity is null.
                holder.weekText.text = activity?.getString(ResourceIds.weekDayFormat, weekDay) ?: ""
            }
            else -> holder.dateLayout.setVisibility(8)
        }

        when {
            // Dividers mark day groups. The first row of a day hides its top divider, the last row
            // hides its bottom divider, and a row that is both hides both.
            isDateChanged -> {
                if (isLastOfGroup(position)) {
                    holder.topDivider.setVisibility(8)
                    holder.bottomDivider.setVisibility(8)
                } else {
                    holder.topDivider.setVisibility(8)
                    holder.bottomDivider.setVisibility(0)
                }
            }
            else -> {
                holder.dateLayout.setVisibility(8)
                if (isLastOfGroup(position)) {
                    holder.topDivider.setVisibility(0)
                    holder.bottomDivider.setVisibility(8)
                } else {
                    holder.topDivider.setVisibility(0)
                    holder.bottomDivider.setVisibility(0)
                }
            }
        }
    }

    /**
     * The checkbox appears only in select mode and reflects the message's isSelect flag. A null
     * message shows the unselected box.
     */
    fun bindSelection(holder: MessageViewHolder?, message: NVRChannelMessageBean?, showSelection: Boolean) {
        when {
            showSelection -> {
                holder?.selectIcon?.visibility = View.VISIBLE
                holder?.selectIcon?.setImageResource(
                    if (message?.isSelect == true) DrawableIds.checkboxSelected else DrawableIds.checkboxUnselected
                )
            }
            else -> holder?.selectIcon?.visibility = View.GONE
        }
    }

    fun bindThumbnail(
        holder: MessageViewHolder,
        message: NVRChannelMessageBean,
        path: String,
        type: Int,
        extra: ArrayList<String>?
    ) {
        resetViews(holder)
        holder.thumbnail.visibility = View.VISIBLE
        holder.thumbnail.setImageResource(DrawableIds.thumbnailPlaceholder)
        applyImageStyle(holder, message)

        val locator = TPImageLoaderUtil.getInstance()
        val appContext = BaseApplication.getInstance()

        // Types 1, 3 and 4 first look for an already decoded GIF named by the MD5 of the path. If
        // one exists, it is loaded as a GIF with memory and disk caching off. Every other type
        // loads the path as a plain image.
        when (type) {
            1, 3, 4 -> {
                val hash = TPEncryptUtils.getMD5Str(path)
                val gifFile = CommonHelper.getGifPath(hash)
                if (gifFile != null && gifFile.isNotEmpty()) {
                    applyImageStyle(holder, message)
                    locator.loadImg(appContext, gifFile, holder.thumbnail,
                        TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false).setGif(true))
                } else if (type == 1) {
                    holder.thumbnail.setImageResource(DrawableIds.thumbnailPlaceholder)
                    // Type 1 with no cached GIF enqueues the path for decoding, passing the
                    // current adapter position and 1.
                    decodeQueue.enqueueDecode(GifDecodeBean(path, "", holder.getAdapterPosition(), 1))
                } else {
                    // Type 3 decodes five numbered frames of the same resource
                    val thumbnails = if (type == 3) {
                        arrayListOf(path + "_1", path + "_2", path + "_3", path + "_4", path + "_5")
                    } else {
                        extra
                    }
                    // Type 4 passes the caller's extra list as the frames. It can be null, as it
                    // always is when called from applyDownloadResult.
                    decodeQueue.enqueueDecode(GifDecodeBean(path, "", holder.getAdapterPosition(), 2, thumbnails))
                }
            }
            else -> {
                applyImageStyle(holder, message)
                locator.loadImg(appContext, path, holder.thumbnail,
                    TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false))
            }
        }
    }

    private fun applyImageStyle(holder: MessageViewHolder, message: NVRChannelMessageBean) {
        when {
            // Fisheye, dual-stitch and corridor images use the wide background. Only fisheye
            // crops; the other two fit inside it. All other images stretch to fill with FIT_XY.
            message.isSupportFishEye || message.isDualStitch || message.isSupportCorridor -> {
                holder.thumbnail.scaleType = if (message.isSupportFishEye) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                holder.thumbnail.background = ContextCompat.getDrawable(holder.thumbnail.context, DrawableIds.thumbnailBackgroundWide)
            }
            else -> {
                holder.thumbnail.scaleType = ImageView.ScaleType.FIT_XY
                holder.thumbnail.background = ContextCompat.getDrawable(holder.thumbnail.context, DrawableIds.thumbnailBackground)
            }
        }
    }

    private fun bindPlaceholder(holder: MessageViewHolder) {
        resetViews(holder)
        holder.overlayImage.visibility = View.VISIBLE
        // Clearing the tag means a tap on this overlay goes to the row's click listener instead of
        // retrying a download.
        holder.overlayImage.setTag(100663295, null)
        holder.overlayImage.background = ContextCompat.getDrawable(holder.itemView.context, DrawableIds.thumbnailBackground)
        holder.overlayImage.setImageResource(DrawableIds.channelPlaceholder)
    }

    private fun bindTypeIcon(holder: MessageViewHolder, message: NVRChannelMessageBean) {
        resetViews(holder)
        holder.overlayImage.visibility = View.VISIBLE
        holder.overlayImage.setTag(100663295, null)
        holder.overlayImage.background = ContextCompat.getDrawable(holder.itemView.context, DrawableIds.thumbnailBackground)
        holder.overlayImage.setImageResource(
            CommonHelper.getDeviceStatusIconRes(
                message.messageType, message.messageSubType, 3
            )
        )
    }

    /**
     * The result is kept as the overlay's tag, which the overlay click handler in bindItem reads.
     * Codes without their own drawable fall through to downloadFailed.
     */
    fun setStatusIcon(holder: MessageViewHolder, result: Int) {
        resetViews(holder)
        holder.overlayImage.visibility = View.VISIBLE
        holder.overlayImage.setTag(100663295, result)
        when (result) {
            -15 -> holder.overlayImage.setImageResource(DrawableIds.downloadRetry)
            -19 -> holder.overlayImage.setImageResource(DrawableIds.downloadErrorCode19)
            -24 -> holder.overlayImage.setImageResource(DrawableIds.downloadErrorCode24)
            -25 -> holder.overlayImage.setImageResource(DrawableIds.downloadFailed)
            else -> holder.overlayImage.setImageResource(DrawableIds.downloadFailed)
        }
    }

    /**
     * Hides both image views, so each bind method above turns on only the view it needs.
     */
    fun resetViews(holder: MessageViewHolder?) {
        holder?.overlayImage?.visibility = View.GONE
        holder?.thumbnail?.visibility = View.GONE
    }

    // ==================== Select / Header ====================

    @SuppressLint("NewApi")
    fun selectAll(selectAll: Boolean) {
        // Marks every message and redraws the whole list, including the extra rows.
        messages.forEach { it.isSelect = selectAll }
        notifyDataSetChanged()
    }

    /**
     * Flips one message and returns its new state, or false for an out-of-range index. It does not
     * notify, so the caller must refresh the row.
     */
    fun toggleSelect(position: Int): Boolean {
        if (position in messages.indices) {
            val current = messages[position].isSelect
            messages[position].isSelect = !current
            return !current
        }
        return false
    }

    /**
     * Changing visibility inserts or removes position 0 and adjusts headerCount. Showing again
     * when already shown only updates the text and icon and rebinds position 0. Hiding when
     * already hidden does nothing. The old text and icon are kept while hidden.
     */
    fun setHeader(show: Boolean, text: String?, iconRes: Int) {
        if (showHeader != show) {
            showHeader = show
            when {
                show -> {
                    headerText = text
                    headerImageRes = iconRes
                    headerCount++
                    notifyItemInserted(0)
                }
                else -> {
                    headerCount--
                    notifyItemRemoved(0)
                }
            }
        } else if (show) {
            headerText = text
            headerImageRes = iconRes
            notifyItemChanged(0)
        }
    }

    // ==================== Positioning helpers ====================

    fun isDateChanged(position: Int): Boolean {
        // Index 0 always starts a group. Any index outside the list, including one past the end as
        // asked by isLastOfGroup, counts as no change.
        when (position) {
            0 -> return true
            !in messages.indices -> return false
        }
        val current = messages[position]
        val previous = messages[position - 1]
        val currentTime = Date(current.time)
        val prevTime = Date(previous.time)
        val cal1 = TPTimeUtils.getCalendarInGMTByTimeZone()
        cal1.time = currentTime
        val cal2 = TPTimeUtils.getCalendarInGMTByTimeZone()
        cal2.time = prevTime
        // Compares calendar year, month and day in the zone from TPTimeUtils. Example: 23:59 on
        // one day followed by 00:01 on the next gives different DAY_OF_MONTH values, so it returns
        // true.
        return cal1[Calendar.YEAR] != cal2[Calendar.YEAR] ||
            cal1[Calendar.MONTH] != cal2[Calendar.MONTH] ||
            cal1[Calendar.DAY_OF_MONTH] != cal2[Calendar.DAY_OF_MONTH]
    }

    fun isLastOfGroup(position: Int): Boolean {
        // A row ends its group when the next row starts a new day or when it is the last message.
        // For the last index, isDateChanged(position + 1) is out of range and false, so the size
        // check decides.
        return isDateChanged(position + 1) || position == messages.size - 1
    }

    // ==================== Find resources ====================

    fun findTsResource(message: NVRChannelMessageBean): String {
        // Returns the first resource whose lowercased name ends in ".ts", or "" when there is
        // none.
        for (res in message.resources) {
            val lower = res.lowercase(java.util.Locale.getDefault())
            if (lower.endsWith(".ts")) return res
        }
        return ""
    }

    fun findPictureResource(message: NVRChannelMessageBean): String {
        // Returns the first non-empty resource that does not end in ".ts", ignoring case, or ""
        // when every resource is empty or a ".ts" file.
        for (res in message.resources) {
            if (res.length > 0) {
                val lower = res.lowercase(java.util.Locale.getDefault())
                if (!lower.endsWith(".ts")) return res
            }
        }
        return ""
    }
}
