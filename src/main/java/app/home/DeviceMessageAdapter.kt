/*
 * Shows one device's message list in a RecyclerView, with up to three extra rows before the
 * messages: a "no message" row, a tips row and a cloud-service row, all counted in headerCount. A
 * message row's index is its position minus headerCount, and the message is read from
 * messageListModel. Binding a message sets the date grouping, type text, icon, checkbox and
 * thumbnail, and may start a resource download through messageManager. Download callbacks run on
 * the main looper and are matched to the view by a download-id tag, so a recycled row drops stale
 * results; animated results go to decodeQueue. Payload binds refresh only the selection or the
 * checkbox, and release() stops outstanding downloads and the pending type query.
 */
package app.home

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.gif.enqueueDecode
import app.message.text.MessageTextHelper
import app.message2.MessageListViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.res2.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.CommonHelper
import app.utils.getScaleTypeForRatio
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdownloader.MsgResourceDownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp
import com.jaltatia.tpmsgimplmodule.ui.MessageScaleImageView
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import com.jaltatia.util.queue.TPLIFOBlockingDeque
import androidx.core.content.ContextCompat
import device.DeviceBean2
import java.util.Locale

/**
 * activity scopes the ViewModel and is checked for isDestroyed before async results touch views.
 * selectedPositions is shared with the caller, and updateSelectCheck adds and removes adapter
 * positions in it. decodeQueue receives the GIF decode requests made in onLoadSuccess.
 */
class DeviceMessageAdapter(
    private val activity: CommonBaseActivity<*>,
    private val deviceInfo: DeviceBeanForMessageSelect,
    private var itemClickListener: DeviceMessageAdapter.OnItemClickListener,
    private val decodeQueue: TPLIFOBlockingDeque<GifDecodeEvent>,
    private val selectedPositions: MutableList<Int>,
    private val messageListModel: MessageListViewModel
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Set once in init by computeDeviceKind and never changed afterwards; it picks the icons in
     * onLoadFail, showMessagePlaceholder and bindMessageText.
     */
    private var deviceKind = 0

    /**
     * Keyed by the download id that msgDownloadResource returns, and every value stored here is 0.
     * postDownloadCallback removes an entry when its result arrives, and release passes whatever
     * is left to stopMsgDownloads.
     */
    private val pendingPositions: MutableMap<Long, Int> = HashMap()

    /**
     * 消息高亮
     */
    private val highlightMessageIds: MutableSet<Long> = HashSet()

    /**
     * Download and query callbacks are posted through this handler, so view updates and the two
     * tracking collections are only touched on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val messageManager = MessageManagerProxyImp.getInstance()

    private val messageViewModel = ViewModelProvider(activity).get(DownloadIdsViewModel::class.java)

    /**
     * Both values are set by setPelreRexState. The flag picks the security bulletin text, and the
     * count decides whether the bulletin row shows next to the "checking" and "expired" labels.
     */
    private var pelreRexEnabled = false
    private var securityBulletinCount = 0

    /**
     * With an empty payload list the full bind runs first, and the date, check and unread updates
     * below still run after it. A selected-id payload is tested before a check-mode payload, so a
     * change that carries both only repaints the selection background.
     */
    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, pos: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindCustomizeViewHolder(holder, pos)
        }
        // The adapter position becomes a message index by subtracting the header rows: with
        // headerCount 2, position 5 reads message 3. A null result skips every partial update.
        val message = messageListModel.updateDateVisibility(pos - headerCount)
        if (message != null && holder is MessageViewHolder) {
            if (payloads.contains(PAYLOAD_SELECTED_ID)) {
                // 仅仅更新选中状态
                holder.updateSelectColor(TextUtils.equals(selectedMessageId, message.messageId))
                return
            }
            if (payloads.contains(PAYLOAD_CHECK_MODE)) {
                // 仅仅更新勾选状态
                updateSelectCheck(holder, message, selectable)
                return
            }
            updateDateVisibility(holder, message, pos - headerCount)
            updateSelectCheck(holder, message, selectable)
            updateUnreadState(holder, message)
        }
    }

    /**
     * The positions passed to onMessageClick and onMessageLongClick are message indexes worked out
     * in the listeners of the full bind. onSelectItemClick receives the tips row's bind position
     * instead.
     */
    interface OnItemClickListener {
        fun onMessageLongClick(pos: Int, view: View, x: Int, y: Int)
        fun onMessageClick(pos: Int)
        fun onSelectItemClick(pos: Int)
        fun onCloudServiceClick(serviceInfo: CloudStorageServiceInfo?)
        fun onSecurityBulletinClick()
    }

    /**
     * Updated on ACTION_DOWN by the row touch listener, so the long-click callback gets the raw
     * screen point where the press began.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Decides whether updateSelectCheck shows the checkbox; a setter changes it without notifying,
     * so the caller must refresh the rows.
     */
    private var selectable = false

    /**
     * When true, bindMessageThumbnail leaves the loading image in place and starts no download.
     */
    private var downloadDisabled = false


    /**
     * A device-level entry (channelID -1) is classified by the first matching flag, checked in the
     * order camera display (4), solar controller (5), NVR (3) and charging station (26). Every
     * other case keeps 2, so a channel 3 entry is 2 whatever its flags are. Reading deviceBean
     * here resolves cameraDeviceLazy.
     */
    private fun computeDeviceKind() {

        deviceKind = 2
        if (deviceInfo.channelID == -1) {
            if (deviceBean.isCameraDisplay) {
                deviceKind = 4
            } else if (deviceBean.isSolarController) {
                deviceKind = 5
            } else if (deviceBean.isNVR) {
                deviceKind = 3
            } else if (deviceBean.isChargingStation) {
                deviceKind = 26
            }
        }
    }

    /**
     * Types 1, 2 and 3 share one tips layout, and the full bind switches between its sub-layouts;
     * every other type gets the message item layout.
     */
    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType:Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == 1
            || viewType == 2
            || viewType == 3) {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.messageDeviceTipsHeader, parent, false)
            holder = TipsViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(LayoutIds.messageDeviceItem, parent, false)
            holder = MessageViewHolder(view)
        }
        return holder
    }

    /**
     * headerCount counts the rows placed before the first message: the footer (type 1), the tips
     * header (type 2) and the service header (type 3) each add one when shown. getCount and every
     * message-position conversion depend on it.
     */
    private var hasFooter = false
    private var headerCount = 0
    fun getRowHeaderCount() = headerCount

    /** The list position of a row of this adapter (its rows follow the base adapter's header). */
    private fun getAdapterPosition(pos: Int) = pos + getHeaderCount()

    /**
     * Multi-sensor devices are looked up with channel -1 and others with their own channel, the
     * same rule isDeviceUnavailable uses for its permission check; the lookup runs on first
     * access.
     */
    private val cloudDeviceLazy = lazy {
        ServiceLocator.deviceListService
            .getDeviceByChannel(deviceInfo.cloudDeviceID, if (deviceBean.isSupportMultiSensor) -1 else deviceInfo.channelID, 0)
    }

    private var hasHeader = false
    /**
     * Content of the tips row (type 2), stored by setHeaderInfo and drawn in the full bind.
     */
    private var headerText: String? = null
    private var headerIconRes = 0

    private var hasServiceHeader = false
    /**
     * Drives the cloud-service row; while it is null updateServiceHeader returns before touching
     * the row.
     */
    private var serviceInfo: CloudStorageServiceInfo? = null

    /**
     * An empty string means no message is selected; it is compared with TextUtils.equals against
     * each message's id.
     */
    private var selectedMessageId = ""

    /**
     * Changes the layout rules in getViewType, and outside select mode the click listeners
     * subtract one more position from the message index.
     */
    private var selectMode = false

    /**
     * Refreshed on every getCount call and not read anywhere else in this adapter.
     */
    private var messageCount = 0



    /**
     * Holds the DeviceBean2 whose capability flags (merge message, smart lock, cloud storage,
     * multi-sensor and others) are read through deviceBean. It is first resolved by
     * computeDeviceKind during construction.
     */
    private val cameraDeviceLazy = lazy {
        ServiceLocator.devInfoServiceForMsg
            .queryMessageCount(deviceInfo.deviceIDLong, deviceInfo.channelID, 0)
    }

    private val deviceBean: DeviceBean2
        get() = cameraDeviceLazy.value

    private val cloudDevice: DeviceForList
        get() = cloudDeviceLazy.value

    /**
     * This init has to stay below the declaration of cameraDeviceLazy. Kotlin runs initializers in
     * declaration order, so placing it earlier would read that property before it exists.
     */
    init {
        computeDeviceKind()
    }

    /**
     * Only stores the flag; the caller has to refresh the list for the positions and layouts to
     * follow.
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    /**
     * The argument is a message index, not an adapter position, so callers must not add
     * headerCount.
     */
    fun getMessage(pos: Int): MessageBean? = messageListModel.updateDateVisibility(pos)

    /**
     * Turns a message index into an adapter position: headerCount is added, plus one outside
     * select mode. With headerCount 1 outside select mode, index 4 notifies position 6, and the
     * check-mode payload repaints only the checkbox.
     */
    fun notifySelectChanged(pos: Int) =
        notifyItemChanged(pos + headerCount + (if (selectMode) 0 else 1), PAYLOAD_CHECK_MODE)

    /**
     * Showing or hiding the header changes headerCount and inserts or removes row 1. If the header
     * stays visible, new text and icon refresh row 1. If it stays hidden, the arguments are
     * ignored.
     */
    fun setHeaderInfo(newHasHeader: Boolean, newText: String?, newIconRes: Int) {
        if (hasHeader != newHasHeader) {
            hasHeader = newHasHeader
            if (hasHeader) {
                headerText = newText
                headerIconRes = newIconRes
                headerCount++
                notifyItemInserted(1)
            } else {
                headerCount--
                notifyItemRemoved(1)
            }
        } else if (hasHeader) {
            // no change, but update is needed.
            headerText = newText
            headerIconRes = newIconRes
            notifyItemChanged(1)
        }
    }

    /**
     * The checkbox tag marks that the checked state was already applied, so repeated binds do not
     * add the same position twice. For example, a selected bean with a null tag gets the checked
     * image, the tag and its position added to selectedPositions; a second bind of that view
     * changes nothing. Hiding the checkbox leaves both the tag and the list untouched.
     */
    fun updateSelectCheck(holder: MessageViewHolder, bean: MessageBean, visible: Boolean) {
        if (visible) {
            holder.selectIcon.visibility = View.VISIBLE
            if (bean.isSelect) {
                if (holder.selectIcon.tag == null) {
                    TPViewUtils.setImageSource(holder.selectIcon, DrawableRes.checkboxChecked)
                    TPViewUtils.setTag(TAG, holder.selectIcon)
                    selectedPositions.add(holder.adapterPosition)
                }
            } else {
                if (holder.selectIcon.tag != null) {
                    TPViewUtils.setImageSource(holder.selectIcon, DrawableRes.checkboxUnchecked)
                    TPViewUtils.setTag(null, holder.selectIcon)
                    selectedPositions.remove(holder.adapterPosition)
                }
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.selectIcon)
        }
    }

    /**
     * The dot is visible only while the message is unread.
     */
    fun updateUnreadState(holder: MessageViewHolder, bean: MessageBean) {
        TPViewUtils.setVisibility(
            if (bean.isRead) View.GONE else View.VISIBLE,
            holder.unreadDot
        )
    }

    /**
     * The fail-reason tag is cleared here, so a click on this placeholder goes to the item click
     * instead of retrying a download. The icon comes from the message type, the subtypes and
     * deviceKind.
     */
    private fun showMessagePlaceholder(holder: MessageViewHolder, bean: MessageBean) {
        hideImageViews(holder)
        TPViewUtils.setVisibility(View.VISIBLE, holder.placeholderImage)
        TPViewUtils.setTag(100663295, null as Int?, holder.placeholderImage)
        TPViewUtils.setBackground(
            holder.placeholderImage,
            ContextCompat.getDrawable(holder.itemView.context, DrawableRes.thumbnailBackground)
        )
        TPViewUtils.setImageSource(
            holder.placeholderImage,
            MessageTextHelper.getIconResId(bean.messageType, bean.messageSubType, 0, deviceKind)
        )
    }

    /**
     * Only affects rows bound after the call; downloads already started continue.
     */
    fun setDownloadDisabled(newDisable: Boolean) {
        downloadDisabled = newDisable
    }

    fun isFooterShown() = hasFooter

    /**
     * The footer is counted in headerCount and sits at position headerCount, which matches
     * getViewType's type 1. Showing it when headerCount is 1 raises the count to 2 and inserts at
     * 2; hiding it lowers 2 to 1 and removes position 2.
     */
    fun setFooterShown(show: Boolean) {
        if (hasFooter != show) {
            hasFooter = show
            if (show) {
                notifyItemInserted(++headerCount)
            } else {
                notifyItemRemoved(--headerCount + 1)
            }
        }
    }

    /**
     * A null id or the current id changes nothing. Otherwise the previously selected row and the
     * new one are both notified with the selected-id payload, so only their backgrounds repaint;
     * an id the model cannot find (index below 0) notifies no row.
     */
    fun setSelectedMessageId(messageId: String?) {
        if (TextUtils.equals(messageId, selectedMessageId)) {
            return
        }
        if (messageId != null) {
            val oldId = if (!TextUtils.isEmpty(selectedMessageId))
                selectedMessageId else ""
            selectedMessageId = messageId
            if (!TextUtils.isEmpty(oldId)) {
                val index = messageListModel.findMessageIndexById(oldId)
                if (index >= 0) {
                    notifyItemChanged(index + headerCount, PAYLOAD_SELECTED_ID)
                }
            }
            if (!TextUtils.isEmpty(selectedMessageId)) {
                val index = messageListModel.findMessageIndexById(selectedMessageId)
                if (index >= 0) {
                    notifyItemChanged(index + headerCount, PAYLOAD_SELECTED_ID)
                }

            }
        }
    }

    /**
     * Each status helper sets the same three views (next icon, learn-more button, status text) and
     * then decides the bulletin row. This one shows "checking" in warning color and shows the
     * bulletin row only when the bulletin count is above zero.
     */
    private fun showStatusCheckingLabel(holder: TipsViewHolder) {
        TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexNextIcon)
        TPViewUtils.setVisibility(View.INVISIBLE, holder.pelreRexLearnMore)
        TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexStatus)
        TPViewUtils.setText(
            holder.tipsPelreRexStatus,
            BaseApplication.BASEINSTANCE.getString(StringRes.cloudServiceChecking)
        )
        TPViewUtils.setTextColor(
            holder.tipsPelreRexStatus,
            ContextCompat.getColor(
                BaseApplication.BASEINSTANCE,
                ColorRes.warningText
            )
        )
        TPViewUtils.setAlpha(1.0f, holder.tipsPelreRexStatus)
        updateSecurityBulletinStatus(holder, securityBulletinCount > 0)
    }

    /**
     * Replaces the status text with the learn-more button carrying the expired text; the bulletin
     * row follows the bulletin count, as in the checking label.
     */
    private fun showStatusExpiredLabel(holder: TipsViewHolder) {
        TPViewUtils.setVisibility(View.INVISIBLE, holder.tipsPelreRexNextIcon)
        TPViewUtils.setVisibility(View.VISIBLE, holder.pelreRexLearnMore)
        TPViewUtils.setVisibility(View.INVISIBLE, holder.tipsPelreRexStatus)
        TPViewUtils.setText(
            holder.pelreRexLearnMore,
            BaseApplication.BASEINSTANCE.getString(StringRes.cloudServiceExpired)
        )
        updateSecurityBulletinStatus(holder, securityBulletinCount > 0)
    }

    /**
     * Shows the renew text in warning color, and shows the bulletin row whatever the bulletin
     * count is.
     */
    private fun showStatusRenewLabel(holder: TipsViewHolder) {
        TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexNextIcon)
        TPViewUtils.setVisibility(View.INVISIBLE, holder.pelreRexLearnMore)
        TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexStatus)
        TPViewUtils.setText(
            holder.tipsPelreRexStatus,
            BaseApplication.BASEINSTANCE.getString(StringRes.cloudServiceRenew)
        )
        TPViewUtils.setTextColor(
            holder.tipsPelreRexStatus,
            ContextCompat.getColor(
                BaseApplication.BASEINSTANCE,
                ColorRes.warningText
            )
        )
        TPViewUtils.setAlpha(1.0f, holder.tipsPelreRexStatus)
        updateSecurityBulletinStatus(holder, true)
    }

    /**
     * Shows the learn-more button with the unavailable text and always hides the bulletin row.
     */
    private fun showStatusUnavailableLabel(holder: TipsViewHolder) {
        TPViewUtils.setVisibility(View.INVISIBLE, holder.tipsPelreRexNextIcon)
        TPViewUtils.setVisibility(View.VISIBLE, holder.pelreRexLearnMore)
        TPViewUtils.setVisibility(View.INVISIBLE, holder.tipsPelreRexStatus)
        TPViewUtils.setText(
            holder.pelreRexLearnMore,
            BaseApplication.BASEINSTANCE.getString(StringRes.cloudServiceUnavailable)
        )
        updateSecurityBulletinStatus(holder, false)
    }

    /**
     * Seven days or fewer show a warning-colored countdown, so remainDay 5 formats the N-days
     * string with 5. remainDay 30 instead shows the service origin at 0.6 alpha: origin 0 gives
     * the own-origin text and any other value the other-origin text.
     */
    private fun showRemainingDaysLabel(holder: TipsViewHolder, info: CloudStorageServiceInfo) {
        TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexNextIcon)
        TPViewUtils.setVisibility(View.INVISIBLE, holder.pelreRexLearnMore)
        TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexStatus)
        if (info.remainDay <= 7L) {
            TPViewUtils.setTextColor(
                holder.tipsPelreRexStatus,
                ContextCompat.getColor(BaseApplication.BASEINSTANCE, ColorRes.warningText)
            )
            TPViewUtils.setAlpha(1.0f, holder.tipsPelreRexStatus)
            TPViewUtils.setText(
                holder.tipsPelreRexStatus,
                String.format(
                    BaseApplication.BASEINSTANCE.getString(StringRes.cloudStorageRemindNDays),
                    info.remainDay
                )
            )
        } else {
            updatePelreRexVisibility(holder, false)
            TPViewUtils.setTextColor(
                holder.tipsPelreRexStatus,
                ContextCompat.getColor(BaseApplication.BASEINSTANCE, ColorRes.normalText)
            )
            TPViewUtils.setAlpha(0.6f, holder.tipsPelreRexStatus)
            TPViewUtils.setText(
                holder.tipsPelreRexStatus,
                if (info.origin == 0) BaseApplication.BASEINSTANCE.getString(StringRes.cloudServiceOwnOrigin)
                else BaseApplication.BASEINSTANCE.getString(StringRes.cloudServiceOtherOrigin)
            )
        }
        updateSecurityBulletinStatus(holder, true)
    }

    /**
     * The branches are tested in order. State 0 wins first, then state 5 or a non-smart service
     * gives "expired". Anything later is already a smart service, so only hasService and the AI
     * flag remain, and state 3 is reached only when hasService is false. For example, state 3 with
     * a service and AI enabled shows the remaining days. When no branch matches, the labels keep
     * what an earlier bind left on the holder.
     */
    private fun updateSmartServiceHeader(holder: TipsViewHolder, info: CloudStorageServiceInfo) {
        if (info.state == 0) {
            showStatusUnavailableLabel(holder)
        } else if (info.state == 5 || !info.isSmartCloudStorageService) {
            showStatusExpiredLabel(holder)
        } else if (info.isSmartCloudStorageService && info.hasService() && !info.isAIAnalyseServiceEnable) {
            showStatusRenewLabel(holder)
        } else if (info.isSmartCloudStorageService && info.hasService() && info.isAIAnalyseServiceEnable) {
            showRemainingDaysLabel(holder, info)
        } else if (info.state == 3) {
            showStatusCheckingLabel(holder)
        }
    }


    /**
     * Service type 5 gets the plus icon, a bold plain title, the plus button colors and
     * state-based labels. Any other type gets a title with colored and bold spans and the
     * smart-service rules.
     */
    private fun updateServiceHeader(holder: TipsViewHolder) {
        serviceInfo ?: return
        // The explicit cast is needed because serviceInfo is a mutable property, so Kotlin cannot
        // smart-cast it after the null check.
        val info = serviceInfo as CloudStorageServiceInfo
        updatePelreRexVisibility(holder, false)
        holder.tipsPelreRexIcon.setImageDrawable(
            ContextCompat.getDrawable(
                BaseApplication.BASEINSTANCE,
                if (info.serviceType == 5) DrawableRes.pelreRexPlusIcon else DrawableRes.pelreRexIcon
            )
        )
        holder.tipsPelreRexTitle.typeface =
            if (info.serviceType == 5) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.tipsPelreRexTitle.text = if (info.serviceType == 5) BaseApplication.BASEINSTANCE.getString(
            StringRes.pelreRexPlusTitle
        ) else StringUtils
            .setColorString(
                StringRes.pelreRexTitle,
                StringRes.pelreRexTitleColored,
                BaseApplication.BASEINSTANCE,
                ColorRes.highlightText,
                StringUtils.setBoldString(
                    StringRes.pelreRexTitle,
                    StringRes.pelreRexTitleBold,
                    BaseApplication.BASEINSTANCE
                )
            )

        holder.pelreRexLearnMore.background = ContextCompat.getDrawable(
            holder.pelreRexLearnMore.context,
            if (info.serviceType == 5) DrawableRes.pelreRexPlusButtonBackground else DrawableRes.pelreRexButtonBackground
        )
        holder.pelreRexLearnMore.setTextColor(
            ContextCompat.getColor(
                holder.pelreRexLearnMore.context,
                if (info.serviceType == 5) ColorRes.learnMorePlusText else ColorRes.learnMoreText
            )
        )
        if (info.serviceType == 5) {
            updateServiceHeaderByState(holder, info)
        } else {
            updateSmartServiceHeader(holder, info)
        }
    }

    /**
     * The item total is messages plus header rows: 20 messages with a footer and a service header
     * give 22.
     */
    override fun getCount(): Int {
        messageCount = messageListModel.getMessageCount()
        return messageCount + headerCount
    }

    /**
     * Both image views are hidden first, so the caller can then show exactly one of them.
     */
    private fun hideImageViews(holder: MessageViewHolder) {
        TPViewUtils.setVisibility(
            View.GONE,
            holder.placeholderImage,
            holder.thumbnailImage
        )
    }

    /**
     * Like the message placeholder, this clears the fail-reason tag, so a click goes to the item
     * click rather than retrying.
     */
    private fun showDeviceUnavailablePlaceholder(holder: MessageViewHolder) {
        hideImageViews(holder)
        TPViewUtils.setVisibility(View.VISIBLE, holder.placeholderImage)
        TPViewUtils.setTag(100663295, null as Int?, holder.placeholderImage)
        TPViewUtils.setBackground(
            holder.placeholderImage,
            ContextCompat.getDrawable(
                holder.itemView.context,
                DrawableRes.thumbnailBackground
            )
        )
        TPViewUtils.setImageSource(
            holder.placeholderImage,
            DrawableRes.deviceUnavailableImage
        )
    }

    /**
     * The image depends on the reason. -19, and -15 while the device is offline, use the
     * device-kind image. -24 uses an IPC image for deviceType 1 or kind 4. -25 uses the no-cloud
     * image when only local storage is supported. -15 while online uses the retry image, and
     * everything else uses the default. For example, -15 with the device online shows the retry
     * image, and because the tag holds -15 a placeholder click downloads again.
     */
    fun onLoadFail(holder: MessageViewHolder, reason: Int) {
        TPLog.v(TAG, "onLoadFail # failReason: $reason, holder: $holder")
        hideImageViews(holder)
        TPViewUtils.setVisibility(View.VISIBLE, holder.placeholderImage)
        // the fail reason is kept on the placeholder so that a click on it can retry
        TPViewUtils.setTag(100663295, reason, holder.placeholderImage)
        if (reason == -19) {
            if (deviceKind == 3) {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.loadFailNvr
                )
            } else if (deviceKind == 4) {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.loadFailCameraDisplay
                )
            } else if (deviceKind == 5) {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.loadFailSolarController
                )
            } else {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.loadFailCamera
                )
            }
        } else if (reason == -24) {
            // Checks the device type from the selection bean together with the computed kind.
            if (deviceInfo.deviceType == 1 || deviceKind == 4) {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.outOfCacheImageIpc
                )
            } else {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.outOfCacheImage
                )
            }
        } else if (reason == -25) {
            // Only devices with local storage but no cloud storage get the dedicated image; all
            // others fall back to the default.
            if (!deviceBean.isSupportCloudStorage && deviceBean.isSupportLocalStorage) {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.noCloudStorageImage
                )
            } else {
                TPViewUtils.setImageSource(
                    holder.placeholderImage,
                    DrawableRes.loadFailDefault
                )
            }
        } else if (reason == -15) {
            if (deviceInfo.isOnline) {
                TPViewUtils.setImageSource(holder.placeholderImage, DrawableRes.loadFailRetry)
            } else {
                if (deviceKind == 4) {
                    TPViewUtils.setImageSource(
                        holder.placeholderImage,
                        DrawableRes.loadFailCameraDisplay
                    )
                } else if (deviceKind == 3) {
                    TPViewUtils.setImageSource(
                        holder.placeholderImage,
                        DrawableRes.loadFailNvr
                    )
                } else if (deviceKind == 5) {
                    TPViewUtils.setImageSource(
                        holder.placeholderImage,
                        DrawableRes.loadFailSolarController
                    )
                } else {
                    TPViewUtils.setImageSource(
                        holder.placeholderImage,
                        DrawableRes.loadFailCamera
                    )
                }
            }
        } else {
            TPViewUtils.setImageSource(
                holder.placeholderImage,
                DrawableRes.loadFailDefault
            )
        }
    }

    /**
     * Returns the first resource whose lower-cased name ends in ".ts", or an empty string. For
     * ["a.jpg", "b.TS"] it returns "b.TS".
     */
    fun findTsResource(event: MessageBean): String {
        event.resources.forEach {
            if (it.lowercase(Locale.getDefault()).endsWith(".ts"))  return it
        }
        return ""
    }
    /**
     * Returns the first non-empty resource that does not end in ".ts", or an empty string. For
     * ["", "b.ts", "a.jpg"] it returns "a.jpg".
     */
    fun findNonTsResource(event: MessageBean): String {
        event.resources.forEach {
            if (it.isNotEmpty() && it.lowercase(Locale.getDefault()).endsWith(".ts").not())  return it
        }
        return ""
    }
    /**
     * Same rule as findTsResource, applied to a bare list; hasDisplayableResource uses it.
     */
    fun findTsResourceInList(resources: List<String>): String {
        resources.forEach {
            if (it.lowercase(Locale.getDefault()).endsWith(".ts")) return it
        }
        return ""
    }

    /**
     * Same rule as findNonTsResource, applied to a bare list; it is only used for logging here.
     */
    fun findNonTsResourceInList(resources: List<String>): String {
        resources.forEach {
            if (it.isNotEmpty() && it.lowercase(Locale.getDefault()).endsWith(".ts").not()) return it
        }
        return ""
    }

    /**
     * Looks at the next message: true when that message starts a new date group, or when there is
     * no next message (null). Callers hide the bottom divider in that case, so the line ends at
     * the group boundary.
     */
    private fun shouldShowDate(pos: Int): Boolean {
        return messageListModel.updateDateVisibility(pos + 1)?.isShowDate ?: true
    }

    /**
     * Returns 3 for AI assistant messages, 1 when a displayable resource exists and 2 otherwise;
     * here it only feeds a log line.
     */
    fun getResourceType(event: MessageBean): Int {
        return if (event.isAIAssistantMsg) (3) else if (hasDisplayableResource(
                event
            )
        ) (1) else (2)
    }

    /**
     * isNeedGif values 1, 3 and 4 are handled as animated, and any other value loads filePath as a
     * still image with memory and disk caching off. An animated result that was decoded before is
     * loaded from its stored GIF. Otherwise a decode request is queued: 1 sends a type-1 request,
     * 4 sends type 2 with imagePathList (null when it comes from postDownloadCallback), and 3
     * sends type 2 with five frame paths.
     */
    fun onLoadSuccess(
        holder: MessageViewHolder,
        filePath: String,
        isNeedGif: Int,
        imagePathList: ArrayList<String>? = null
    ) { // 提交动图给解码库
        TPLog.v(TAG, "onLoadSuccess; filePath = $filePath, isNeedGif: $isNeedGif, holder:$holder")
        hideImageViews(holder)
        holder.thumbnailImage.visibility = View.VISIBLE
        // The loading image stays visible until the loader or the decoder replaces it.
        holder.thumbnailImage.setImageResource(DrawableRes.thumbnailLoading)
        applyThumbnailScale(holder)
        if (isNeedGif != 1 && isNeedGif != 3 && isNeedGif != 4) {
            applyThumbnailScale(holder)
            TPImageLoaderUtil.getInstance().loadImg(
                BaseApplication.BASEINSTANCE,
                filePath,
                holder.thumbnailImage,
                TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
            )
        } else {
            // The stored GIF is looked up by the MD5 of the source path, and an empty result means
            // no decoded GIF exists yet.
            val encryptPath = CommonHelper.getGifPath(
                TPEncryptUtils.getMD5Str(filePath)
            )
            if (!TextUtils.isEmpty(encryptPath)) {
                // resourcePath gif存在,直接加载本地图片
                applyThumbnailScale(holder)
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.BASEINSTANCE,
                    encryptPath, // 本地存储的Gif图片路径
                    holder.thumbnailImage,
                    TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false).setGif(true)
                )
            } else {
                if (isNeedGif == 1) {
                    holder.thumbnailImage.setImageResource(DrawableRes.thumbnailLoading)
                    // The request carries the holder's adapter position at the moment it is
                    // queued.
                    decodeQueue.enqueueDecode(
                        GifDecodeBean(
                            filePath, "",
                            holder.adapterPosition, 1
                        )
                    )
                } else if (isNeedGif != 3) {
                    decodeQueue.enqueueDecode(
                        GifDecodeBean(
                            filePath, "",
                            holder.adapterPosition, 2, imagePathList
                        )
                    )
                } else {
                    // Frame paths are the source path plus the suffixes _1 to _5, so "x" gives
                    // "x_1" through "x_5".
                    val impacketList = ArrayList<String>()
                    impacketList.add("${filePath}_1")
                    impacketList.add("${filePath}_2")
                    impacketList.add("${filePath}_3")
                    impacketList.add("${filePath}_4")
                    impacketList.add("${filePath}_5")
                    decodeQueue.enqueueDecode(
                        GifDecodeBean(
                            filePath, "",
                            holder.adapterPosition, 2, impacketList
                        )
                    )
                }
            }
        }
    }

    /**
     * Corridor-capable devices use FIT_CENTER; other devices get a scale type from their
     * height/width ratio. FIT_XY gets the plain thumbnail background and any other scale type the
     * centered one.
     */
    private fun applyThumbnailScale(holder: MessageViewHolder) {
        val scaleType = if (deviceInfo.isSupportCorridor) {
            ImageView.ScaleType.FIT_CENTER
        } else
            getScaleTypeForRatio(
                deviceInfo.heightWidthRatio
            )
        val bg = if (scaleType == ImageView.ScaleType.FIT_XY) {
            DrawableRes.thumbnailBackground
        } else {
            DrawableRes.thumbnailBackgroundCentered
        }
        TPViewUtils.setScaleType(holder.thumbnailImage, scaleType)
        TPViewUtils.setBackground(
            holder.thumbnailImage,
            ContextCompat.getDrawable(holder.thumbnailImage.context, bg)
        )
    }

    /**
     * Runs on the main looper. The download id is first removed from both tracking collections,
     * and its download is de-initialized when asked. The result is then dropped if the activity is
     * gone, the holder is detached or the view now carries a different download id. Failures -24
     * and -19 show the fail image. Other failures retry after two seconds when the message is
     * under a minute old, and otherwise show the fail image. Success passes the result path and
     * the low-res flag to onLoadSuccess.
     */
    private fun postDownloadCallback(
        holder: MessageViewHolder, bizId: Long, downloadResult: Int, convertView: View,
        hasLowResImage: Int, resourceDir: String, deInit: Boolean, bean: MessageBean
    ) {
        mainHandler.post {
            // The bookkeeping runs before the staleness checks, so a callback for a recycled view
            // still clears its entries.
            if (pendingPositions.containsKey(bizId) || highlightMessageIds.contains(bizId)) {
                pendingPositions.remove(bizId)
                highlightMessageIds.remove(bizId)
                if (deInit) TPDownloadManager.deInitMsgDownload(bizId)
            }

            if (activity.isDestroyed || holder.adapterPosition == -1) {
                return@post
            }
            // A missing tag reads as 0 and is compared like any other id.
            val currentBizId = convertView.getTag(67108863) as? Long ?: 0L
            if (currentBizId != bizId) {
                return@post
            }
            if (downloadResult < 0) {
                if (downloadResult == -24 ||
                    downloadResult == -19) {
                    onLoadFail(holder, downloadResult)
                }else {
                    // devTime is compared with the current epoch milliseconds: a message from 30
                    // seconds ago retries in 2 seconds, one from 90 seconds ago shows the fail
                    // image.
                    if (System.currentTimeMillis() - bean.devTime < DateUtils.MINUTE_IN_MILLIS) {
                        mainHandler.postDelayed({
                            // The checks are repeated because the view may be recycled during the
                            // delay. A retry starts a new download with a new id, which replaces
                            // the view tag.
                            if (!activity.isDestroyed && holder.adapterPosition != -1 &&
                                convertView.getTag(67108863) as? Long == bizId
                            ) {
                                downloadMessageResource(
                                    convertView,
                                    holder,
                                    bean
                                )
                            }
                        }, DateUtils.SECOND_IN_MILLIS * 2)
                    } else {
                        onLoadFail(holder, downloadResult)
                    }
                }
            } else {
                onLoadSuccess(holder, resourceDir, hasLowResImage)
            }
        }
    }

    /**
     * Tips rows are told apart by getViewType at the base-adapter-adjusted position. Type 1 is the
     * no-message row with today's weekday, type 2 the tips row and type 3 the cloud-service row.
     * Any other row is a message, read at pos minus headerCount.
     */
    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        if (holder is TipsViewHolder) {
            if (getViewType(getAdapterPosition(pos)) == 1) {
                TPViewUtils.setVisibility(View.VISIBLE, holder.noMsgLayout)
                TPViewUtils.setVisibility(
                    View.GONE,
                    holder.tipsLayout,
                    holder.tipsPelreRexLayout,
                    holder.securityBulletinLayout,
                    holder.tipsContentLayout
                )
                // The weekday is worked out from the current time through TPTimeUtils'
                // GMT-by-time-zone calendar.
                val weekStr = TPTimeUtils.getTimeStamp2DayOfWeek(
                    TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
                )
                TPViewUtils.setText(
                    holder.noMsgWeek,
                    BaseApplication.BASEINSTANCE.getString(StringRes.dayOfWeekFormat, weekStr)
                )
                return
            }
            if (getViewType(getAdapterPosition(pos)) == 2) {
                TPViewUtils.setVisibility(
                    View.GONE,
                    holder.tipsPelreRexLayout,
                    holder.noMsgLayout,
                    holder.securityBulletinLayout,
                    holder.tipsContentLayout
                )
                TPViewUtils.setVisibility(View.VISIBLE, holder.tipsLayout)
                TPViewUtils.setImageSource(holder.tipsIcon, headerIconRes)
                TPViewUtils.setText(holder.tipsText, headerText)
                // The listener passes the bind-time position, not a message index.
                holder.itemView.setOnClickListener { itemClickListener.onSelectItemClick(pos) }
                return
            }
            if (getViewType(getAdapterPosition(pos)) == 3) {
                TPViewUtils.setVisibility(View.GONE, holder.noMsgLayout, holder.tipsLayout)
                TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexLayout, holder.tipsContentLayout)
                holder.tipsPelreRexLayout.setOnClickListener { itemClickListener.onCloudServiceClick(serviceInfo) }
                holder.securityBulletinLayout.setOnClickListener { itemClickListener.onSecurityBulletinClick() }
                updateServiceHeader(holder)
                // This must come after updateServiceHeader, because the status helpers may make
                // the bulletin row visible again.
                if (!deviceBean.isSupportSecurityBulletin) {
                    updateSecurityBulletinStatus(holder, false)
                }
                return
            }
        }
        // For example, with headerCount 2, bind position 4 reads message 2.
        val recyclerPos = pos - headerCount
        val bean = messageListModel.updateDateVisibility(recyclerPos)
        if (bean != null && holder is MessageViewHolder) {
            bindMessageText(holder, bean, recyclerPos)
            bindMessageAction(holder, bean)
        }
        // The position is read when the click happens, so it follows later moves. Outside select
        // mode one more row is subtracted: adapter position 5 with headerCount 2 gives message 2.
        holder.itemView.setOnClickListener {
            val realPos = holder.adapterPosition - headerCount - if (selectMode) 0 else 1
            itemClickListener.onMessageClick(realPos)
        }
        // Returning false leaves the event to the click and long-click listeners; only the press
        // point is recorded.
        holder.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            false
        }
        holder.itemView.setOnLongClickListener { v ->
            val realPos = holder.adapterPosition - headerCount - if (selectMode) 0 else 1
            itemClickListener.onMessageLongClick(realPos, v, lastTouchX.toInt(), lastTouchY.toInt())
            return@setOnLongClickListener true
        }
    }

    /**
     * In select mode the text describes the single subtype passed in; otherwise it is the type
     * string for the whole message. When messageManager reports an undefined extension, the text
     * comes from an asynchronous query that writes typeText itself. The returned string holds only
     * what was appended before returning. Face, visitor or crying details are then added, and
     * crying replaces the whole text with the message content.
     */
    private fun buildMessageText(
        holder: MessageViewHolder,
        bean: MessageBean,
        type: Int
    ): String {
        var builder = StringBuilder()
        val messageType = bean.messageType
        if (selectMode) {
            builder.append(MessageTextHelper.getSubTypeText(bean.messageType, type, BaseApplication.BASEINSTANCE,false, bean.messageExtend))
        } else {
            val messageSubType = bean.messageSubType
            val messageExtend = bean.messageExtend
            val defaultText = MessageTextHelper.getMessageTypeString(
                messageType, messageSubType,
                BaseApplication.BASEINSTANCE,
                bean.faceComment, bean.messageExtend
            )
            if (messageSubType.isNotEmpty() && messageManager.msgCheckExtend(
                    messageType,
                    messageSubType[0],
                    messageExtend
                )
            ) {
                messageManager.msgQueryUndefinedMsg(
                    messageType,
                    messageSubType[0],
                    CLOUD_REQ_UNDEFINED_MESSAGE
                ) { retCode, (_, _, messageTypeStr) ->
                    if (activity.isDestroyed || holder.adapterPosition == -1) {
                        return@msgQueryUndefinedMsg
                    }
                    if (retCode) {
                        builder.append(messageTypeStr)
                        holder.typeText.text = messageTypeStr
                    } else {
                        holder.typeText.text = messageTypeStr
                    }
                }
            } else {
                builder.append(defaultText)
            }
        }
        // A single face needs type 1 with exactly one subtype, where 17 is the subtype passed in
        // (select mode) or is contained in the list.
        val isSingleFace = bean.messageType == 1 && bean.messageSubType.size == 1 &&
                (if (selectMode) type == 17 else CommonHelper.containsInt(bean.messageSubType, 17))
        val isVisitor = bean.messageType == 1 &&
                (if (selectMode) type == 24 else CommonHelper.containsInt(bean.messageSubType, 24))
        val isCrying = bean.messageType == 1 &&
                (if (selectMode) type == 65 else CommonHelper.containsInt(bean.messageSubType, 65))
        if (isSingleFace) {
            builder.append(" ")
            // The face comment is used unless it is empty or equals the placeholder string, in
            // which case the default name is inserted into the format.
            builder.append(
                BaseApplication.BASEINSTANCE.getString(
                    StringRes.faceRecognitionFormat, if (!TextUtils.isEmpty(bean.faceComment)
                        && !TextUtils.equals(
                            bean.faceComment,
                            BaseApplication.BASEINSTANCE.getString(StringRes.faceCommentPlaceholder)
                        )
                    ) bean.faceComment else BaseApplication.BASEINSTANCE.getString(StringRes.faceDefaultName)
                ))
        } else if (isVisitor) {
            builder.append(MessageTextHelper.joinNameList(bean.messageExtend.visitorComment))
        } else if (isCrying) {
            builder = StringBuilder(bean.content)
        }
        return builder.toString()
    }

    /**
     * Service states map directly to labels: 5 expired, 2 renew, 3 checking, 1 remaining days, 0
     * unavailable. Any other state leaves the labels as they were.
     */
    private fun updateServiceHeaderByState(
        holder: TipsViewHolder,
        info: CloudStorageServiceInfo
    ) {
        when (info.state) {
            5 -> showStatusExpiredLabel(holder)

            2 -> showStatusRenewLabel(holder)

            3 -> showStatusCheckingLabel(holder)

            1 -> showRemainingDaysLabel(holder, info)

            0 -> showStatusUnavailableLabel(holder)
        }
    }

    /**
     * true shows the present image and hides the introduce text; false does the opposite.
     */
    private fun updatePelreRexVisibility(holder: TipsViewHolder, isPlusService: Boolean) {
        if (isPlusService) {
            TPViewUtils.setVisibility(View.VISIBLE, holder.tipsPelreRexPresent)
            TPViewUtils.setVisibility(View.GONE, holder.pelreRexIntroduce)
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.tipsPelreRexPresent)
            TPViewUtils.setVisibility(View.VISIBLE, holder.pelreRexIntroduce)
        }
    }

    /**
     * A message counts as displayable when it supports cloud storage or lists any ".ts" resource.
     */
    fun hasDisplayableResource(bean: MessageBean): Boolean {
        return bean.supportCloudStorage || findTsResourceInList(bean.resources).isNotEmpty()
    }

    /**
     * The status text prefers "new bulletin", then the PelreRex text when pelreRexEnabled is set,
     * then the default text. The red dot shows only for a new bulletin, and false hides the whole
     * row.
     */
    private fun updateSecurityBulletinStatus(holder: TipsViewHolder, showCount: Boolean) {
        if (showCount) {
            TPViewUtils.setVisibility(View.VISIBLE, holder.securityBulletinLayout)
            TPViewUtils.setAlpha(0.6f, holder.securityBulletinStatus)
            val hasNewBulletin = hasNewSecurityBulletin()
            TPViewUtils.setVisibility(
                if (hasNewBulletin) View.VISIBLE else View.GONE,
                holder.securityBulletinDotIcon
            )
            TPViewUtils.setText(
                holder.securityBulletinStatus,
                BaseApplication.BASEINSTANCE.getString(
                    if (hasNewBulletin) StringRes.securityBulletinNew
                    else if (pelreRexEnabled) StringRes.securityBulletinPelreRex
                    else StringRes.securityBulletinDefault
                )
            )
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.securityBulletinLayout)
        }
    }

    /**
     * Compares calendar days, not instants: a bulletin from today 09:00 against a check stored
     * yesterday 23:00 is new, while two times on the same day are not. No bulletin counts as time
     * 0. The preference key clamps the channel at 0, so channel -1 and channel 0 share one stored
     * timestamp.
     */
    fun hasNewSecurityBulletin(): Boolean {
        val fetchedBulletin = MessageManagerProxyImp.getInstance().getDeviceMessageAt(
            deviceInfo.cloudDeviceID,
            deviceInfo.channelID,
            1,
            70,
        )
        val latestBulletinTime = fetchedBulletin?.deviceTimeInMilliSeconds ?: 0L
        val lastCheckedTime = SPUtils.getLong(
            BaseApplication.BASEINSTANCE, String.format(
                "account%s_deviceID%s_channelID%d_latest_checked_security_bulletin_timestamp",
                ServiceLocator.accountService.getAccountId(),
                deviceInfo.cloudDeviceID,
                deviceInfo.channelID.coerceAtLeast(0)
            ), 0L
        )
        return TPTimeUtils.ignoreTimeInADay(
            latestBulletinTime
        ).timeInMillis > TPTimeUtils.ignoreTimeInADay(
            lastCheckedTime
        ).timeInMillis
    }

    /**
     * The device is unavailable when the cloud device has no message permission for the channel,
     * where multi-sensor devices use -1.
     */
    private fun isDeviceUnavailable(): Boolean {
        return !cloudDevice.isDeviceHasMsgPermission(
            if (deviceBean.isSupportMultiSensor) -1 else deviceInfo.channelID
        )
    }

    /**
     * Shows the thumbnail view with the loading image and the plain background, then starts the
     * download unless downloads are disabled.
     */
    private fun bindMessageThumbnail(itemView: View, holder: MessageViewHolder, bean: MessageBean) {
        hideImageViews(holder)
        TPViewUtils.setVisibility(View.VISIBLE, holder.thumbnailImage)
        TPViewUtils.setBackground(
            holder.thumbnailImage,
            ContextCompat.getDrawable(
                holder.thumbnailImage.context,
                DrawableRes.thumbnailBackground
            )
        )
        TPViewUtils.setImageSource(holder.thumbnailImage, DrawableRes.thumbnailLoading)
        TPLog.v(
            TAG,
            "resources = ${bean.toResourcesString()}; ImageRes = ${findNonTsResourceInList(bean.resources)}"
        )
        TPLog.v(TAG, "resourceType : ${getResourceType(bean)}")
        if (!downloadDisabled) {
            downloadMessageResource(itemView, holder, bean)
        }
    }

    /**
     * Devices that merge messages download on the message's own channel, and others on the
     * selected channel. The id is stored on the view after the call returns. This works because
     * onDownload goes through postDownloadCallback, so the tag check happens later on the main
     * looper.
     */
    private fun downloadMessageResource(itemView: View, holder: MessageViewHolder, bean: MessageBean) {
        val bizId = messageManager.msgDownloadResource(
            deviceInfo.deviceIDLong,
            0,
            if (deviceBean.isSupportMergeMessage) bean.channelId else deviceInfo.channelID,
            bean,
            findTsResource(bean),
            findNonTsResource(bean),
            object : MsgResourceDownloadCallback {
                override fun onDownload(
                    result: Int, detail: String,
                    hasLowResImage: Int, hasHighResImage: Int, bizId: Long
                ) {
                    postDownloadCallback(holder, bizId, result, itemView, hasLowResImage, detail, true, bean)
                }
            }
        )
        // the item view keeps the id of its latest download so that stale callbacks are ignored
        itemView.setTag(67108863, bizId)
        // Highlighted messages are tracked apart from the others because release stops the two
        // groups with separate calls.
        if(bean.isHighLightMessage) {
            highlightMessageIds.add(bizId)
        }else pendingPositions[bizId] = 0
    }

    /**
     * The download tag is cleared first, so callbacks from earlier downloads on a recycled view
     * are dropped. Critical alerts load a thumbnail and normal alerts show a placeholder. Types
     * other than 11, 13 and 22 then show the unavailable image, a thumbnail (type 12 or general)
     * or a placeholder (remind types), and types 11, 13 and 22 show a placeholder. A message
     * matching none of these keeps the image views as they were.
     */
    private fun bindMessageAction(holder: MessageViewHolder?, bean: MessageBean?) {
        if (holder == null || bean == null) {
            return
        }
        holder.itemView.setTag(67108863, null)
        val recent = bean.messageType == 2 || bean.messageType == 16
                || MessageTextHelper.isRemindType(bean.messageType, bean.messageSubType)
        val detect = bean.messageType == 12 ||
                MessageTextHelper.isGeneralType(bean.messageType, bean.messageSubType)
        val criticalAlert = MessageTextHelper.isCriticalAlertType(
            deviceBean.isSmartLock,
            bean.messageType,
            bean.messageSubType
        )
        val normalAlert = MessageTextHelper.isNormalAlertType(
            deviceBean.isSmartLock,
            bean.messageType,
            bean.messageSubType,
        )
        if (criticalAlert) {
            bindMessageThumbnail(
                holder.itemView,
                holder,
                bean
            )
        } else if (normalAlert) { // 普通告警不需要请求缩略图
            showMessagePlaceholder(holder, bean)
        } else if (bean.messageType != 11 &&
            bean.messageType != 13 &&
            bean.messageType != 22
        ) {
            if (isDeviceUnavailable()) {
                showDeviceUnavailablePlaceholder(holder)
            } else if (detect) {
                bindMessageThumbnail(holder.itemView, holder, bean)
            } else if (recent) {
                showMessagePlaceholder(holder, bean)
            }
        } else {
            showMessagePlaceholder(holder, bean)
        }
        // A placeholder tagged with fail reason -15 retries the download; any other placeholder
        // forwards the tap to the row click.
        holder.placeholderImage.setOnClickListener {
            if (holder.placeholderImage.getTag(100663295) != null
                && holder.placeholderImage.getTag(100663295)
                    .let { it is Int && it == -15 }
            ) {
                bindMessageThumbnail(holder.itemView, holder, bean)
            } else {
                // item点击事件逻辑
                holder.itemView.callOnClick()
            }
        }
    }

    /**
     * isShowDate marks the first message of a date group. That row hides its top divider and,
     * outside select mode, shows the date header; any other row hides the header and shows the top
     * divider. The bottom divider is hidden wherever the next message starts a new group.
     */
    private fun updateDateVisibility(holder: MessageViewHolder, bean: MessageBean, pos: Int) {
        val time = bean.time
        if (bean.isShowDate) {
            TPViewUtils.setVisibility(View.GONE, holder.topDividerIcon)
            TPViewUtils.setVisibility(
                if (shouldShowDate(pos)) View.GONE else View.VISIBLE,
                holder.bottomDividerIcon
            )
            if (selectMode) {
                TPViewUtils.setVisibility(View.GONE, holder.dateLayout)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, holder.dateLayout, holder.monthText, holder.weekText)
                val dayStr =
                    TPTimeUtils.getTimeStamp2TodayOrYesterday(time)
                val weekStr = TPTimeUtils.getTimeStamp2DayOfWeek(time)

                // A day string without a comma fills only the day text and hides the month.
                // "Mar,12" fills month "Mar" and day "12", and trailing empty parts are dropped
                // before counting.
                val strList = dayStr.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (strList.size == 1) {
                    TPViewUtils.setVisibility(View.GONE, holder.monthText)
                    TPViewUtils.setText(holder.dayText, dayStr)
                } else if (strList.size >= 2) {
                    TPViewUtils.setText(holder.monthText, strList[0])
                    TPViewUtils.setText(holder.dayText, strList[1])
                }
                TPViewUtils.setText(
                    holder.weekText,
                    BaseApplication.BASEINSTANCE.getString(StringRes.dayOfWeekFormat, weekStr)
                )
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.dateLayout)
            TPViewUtils.setVisibility(View.VISIBLE, holder.topDividerIcon)
            TPViewUtils.setVisibility(
                if (!shouldShowDate(pos)) View.VISIBLE else View.GONE,
                holder.bottomDividerIcon
            )
        }
    }

    /**
     * Shows the time, and shows the channel alias for merged type 1 or 12 messages outside select
     * mode, hiding it when the channel is not found. In select mode the type text joins one text
     * per subtype with "、", or uses the name list for type 12. Smart-lock security messages show
     * their content, and everything else uses buildMessageText with -1. In select mode the colors
     * and selection background are also applied.
     */
    fun bindMessageText(holder: MessageViewHolder, event: MessageBean, pos: Int) {
        TPViewUtils.setText(holder.absTimeText, TPTimeUtils.formatTimeStamp2TimeString(event.time))
        if (deviceBean.isSupportMergeMessage && (event.messageType == 1 || event.messageType == 12)
            && !selectMode
        ) {
            deviceBean.getChannelBeanByID(event.channelId)?.let {
                TPViewUtils.setVisibility(View.VISIBLE, holder.nameText)
                TPViewUtils.setText(holder.nameText, it.alias)
            }
            ?: run {
                TPViewUtils.setVisibility(View.GONE, holder.nameText)
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.nameText)
        }
        if (selectMode) {
            val builder = StringBuilder()
            if (event.messageType == 12) {
                builder.append(
                    MessageTextHelper.getChineseNames(
                        event.messageSubType,
                        BaseApplication.BASEINSTANCE,
                        event.messageExtend
                    )
                )
            } else {
                event.messageSubType.forEach {
                    if (!TextUtils.isEmpty(builder)) builder.append("、")
                    builder.append(buildMessageText(holder, event, it))
                }
            }
            TPViewUtils.setText(holder.typeText, builder)
        } else if (deviceBean.isSmartLock && MessageTextHelper.isSecurityType(
                event.messageType,
                event.messageSubType
            )
        ) {
            TPViewUtils.setText(holder.typeText, event.content)
        } else {
            val builder = StringBuilder()
            builder.append(buildMessageText(holder, event, -1))
            TPViewUtils.setText(holder.typeText, builder)
        }

        holder.typeIcon.setImageResource(
            CommonHelper.getDeviceStatusIconRes(
                event.messageType,
                event.messageSubType,
                deviceKind
            )
        )

        if (selectMode) {
            holder.updateTypeColor()
            holder.updateSelectColor(TextUtils.equals(event.messageId, selectedMessageId))
        }
    }

    /**
     * The service row sits one row before the footer when a footer is shown, otherwise at
     * headerCount; that row is refreshed only if it exists.
     */
    fun setPelreRexState(high: Boolean, securityBulletinCount: Int) {
        pelreRexEnabled = high
        this.securityBulletinCount = securityBulletinCount
        if (hasServiceHeader) {
            notifyItemChanged(if (hasFooter) headerCount - 1 else headerCount)
        }
    }

    /**
     * Showing the row stores the info, counts it in headerCount and inserts it just before the
     * footer, or at the new headerCount without a footer. Hiding it removes the matching position.
     * While it stays visible, a new info refreshes it in place, and while hidden the info is
     * ignored.
     */
    fun setCloudServiceHeader(show: Boolean, info: CloudStorageServiceInfo?) {
        if (hasServiceHeader != show) {
            hasServiceHeader = show
            if (show) {
                serviceInfo = info
                headerCount++
                notifyItemInserted(if (hasFooter) headerCount - 1 else headerCount)
            } else {
                headerCount--
                notifyItemRemoved(if (!hasFooter) headerCount + 1 else headerCount)
            }
        } else if (hasServiceHeader) {
            serviceInfo = info
            notifyItemChanged(if (hasFooter) headerCount - 1 else headerCount)
        }
    }

    /**
     * In select mode, position 0 with a tips header is 2, position headerCount-1 with a service
     * header is 3, and other positions are 0. Otherwise the footer at headerCount is 1, the tips
     * header at 1 is 2, and the service row is 3 just before the footer or at headerCount without
     * one. With all three shown, headerCount is 3: position 1 is 2, position 2 is 3 and position 3
     * is 1.
     */
    override fun getViewType(position: Int): Int {
        if (selectMode) {
            if (!hasHeader || position != 0) {
                if (hasServiceHeader && position == headerCount - 1) {
                    return 3
                }
                return 0
            }
        } else {
            val isServiceHeader = hasServiceHeader &&
                    (hasFooter && position == headerCount - 1 || !hasFooter && position == headerCount)
            if (hasFooter && position == headerCount) {
                return 1
            }
            if (!hasHeader || position != 1) {
                if (isServiceHeader) {
                    return 3
                }
                return 0
            }
        }
        return 2
    }

    /**
     * Stops the tracked normal and highlight downloads, empties the pending map and cancels the
     * undefined-type query by its request tag.
     */
    fun release() {
        TPDownloadManager.stopMsgDownloads(pendingPositions)
        (highlightMessageIds as? HashSet<Long>)?.let {
            TPDownloadManager.stopHighLightMsgDownloads(it)
        }
        pendingPositions.clear()
        messageManager.msgReqCancel(listOf(CLOUD_REQ_UNDEFINED_MESSAGE))
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    companion object {
        val TAG = DeviceMessageAdapter::class.java.simpleName
        /**
         * The same tag names the undefined-type query in buildMessageText and its cancellation in
         * release.
         */
        val CLOUD_REQ_UNDEFINED_MESSAGE = "${TAG}_cloudReqUndefinedMessage"

        /**
         * Inner padding of the placeholder image, converted from dp to pixels once.
         */
        private val iconPadding = TPScreenUtils.dp2px(19)
        private val padding = TPScreenUtils.dp2px(10)

        /**
         * Plain objects compare by identity, so payloads.contains matches only these exact
         * instances.
         */
        val PAYLOAD_SELECTED_ID = Any()
        val PAYLOAD_CHECK_MODE = Any()

    }
    /**
     * The thumbnail and placeholder images are created in code and added to imageLayout; the bind
     * code keeps at most one of them visible through hideImageViews.
     */
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateLayout: View = itemView.findViewById<View>(IdRes.itemDateLayout) as View
        val monthText: TextView = itemView.findViewById<View>(IdRes.itemMonthText) as TextView
        val dayText: TextView = itemView.findViewById<View>(IdRes.itemDayText) as TextView
        val weekText: TextView =itemView.findViewById<View>(IdRes.itemWeekText) as TextView
        val selectIcon: ImageView = itemView.findViewById<View>(IdRes.itemSelect) as ImageView
        val thumbnailImage: MessageScaleImageView
        val absTimeText: TextView = itemView.findViewById<View>(IdRes.itemAbsTimeText) as TextView
        val typeText: TextView =
            itemView.findViewById<View>(IdRes.itemTypeText) as TextView
        val imageLayout: ViewGroup = itemView.findViewById<View>(IdRes.itemImageLayout) as ViewGroup
        val nameText: TextView = itemView.findViewById<View>(IdRes.itemNameText) as TextView
        /**
         * item的占位图片
         */
        val placeholderImage: MessageScaleImageView
        var typeIcon: ImageView =
            itemView.findViewById<View>(IdRes.itemTypeIcon) as ImageView

        val unreadDot: ImageView = itemView.findViewById<View>(IdRes.itemUnreadDot) as ImageView

        val topDividerIcon: ImageView = itemView.findViewById<View>(IdRes.itemTopDivider) as ImageView

        val bottomDividerIcon: ImageView = itemView.findViewById<View>(IdRes.itemBottomDivider) as ImageView

        var listItemView: View =
            itemView.findViewById<View>(IdRes.listItemDeviceView) as View

        /**
         * In landscape the selected row uses the primary-text color resource as its background,
         * and in portrait the selected-background color; unselected rows use the unselected
         * background.
         */
        fun updateSelectColor(selected: Boolean) {
            val selectedColor = if (TPScreenUtils.isLandscape(BaseApplication.BASEINSTANCE))
                ColorRes.primaryText else ColorRes.selectedBackground
            TPViewUtils.setBackgroundColor(
                listItemView,
                ContextCompat.getColor(
                    BaseApplication.BASEINSTANCE,
                    if (!selected) ColorRes.unselectedBackground else selectedColor
                )
            )
        }

        /**
         * Landscape draws both the type text and the time in the landscape color; portrait uses
         * primary and secondary text colors.
         */
        fun updateTypeColor() {
            val isLandscape = TPScreenUtils.isLandscape(BaseApplication.BASEINSTANCE)
            TPViewUtils.setTextColor(
                typeText,
                ContextCompat.getColor(
                    BaseApplication.BASEINSTANCE,
                    if (isLandscape) ColorRes.landscapeText else ColorRes.primaryText
                )
            )
            TPViewUtils.setTextColor(
                absTimeText,
                ContextCompat.getColor(
                    BaseApplication.BASEINSTANCE,
                    if (isLandscape) ColorRes.landscapeText else ColorRes.secondaryText
                )
            )
        }

        /**
         * The thumbnail is added to imageLayout before the placeholder. The placeholder starts
         * with the retry image and hidden until a bind shows it.
         */
        init {
            thumbnailImage = MessageScaleImageView(itemView.context)
            TPViewUtils.setScaleType(thumbnailImage, ImageView.ScaleType.FIT_CENTER)
            TPViewUtils.setImageSource(thumbnailImage, DrawableRes.thumbnailLoading)
            imageLayout.addView(thumbnailImage)
            placeholderImage = MessageScaleImageView(itemView.context)
            placeholderImage.setPadding(iconPadding, padding, iconPadding, padding)
            TPViewUtils.setScaleType(placeholderImage, ImageView.ScaleType.FIT_CENTER)
            TPViewUtils.setBackground(
                placeholderImage,
                ContextCompat.getDrawable(itemView.context, DrawableRes.thumbnailBackground)
            )
            TPViewUtils.setImageSource(
                placeholderImage,
                DrawableRes.loadFailRetry
            )
            imageLayout.addView(placeholderImage)
            TPViewUtils.setVisibility(
                View.GONE,
                placeholderImage
            )
        }

    }
/**
 * One layout serves view types 1 to 3, and the full bind shows or hides noMsgLayout, tipsLayout,
 * tipsPelreRexLayout, tipsContentLayout and securityBulletinLayout to form each row.
 */
class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val noMsgContent: TextView = itemView.findViewById<View>(IdRes.noMsgContent) as TextView
    val noMsgTitle: TextView = itemView.findViewById<View>(IdRes.noMsgTitle) as TextView
    val noMsgWeek: TextView = itemView.findViewById<View>(IdRes.noMsgWeek) as TextView
    val noMsgLayout: View = itemView.findViewById<View>(IdRes.noMsgLayout) as View
    val tipsLayout: View = itemView.findViewById<View>(IdRes.tipsLayout) as View
    val tipsPelreRexLayout: View = itemView.findViewById<View>(IdRes.tipsPelreRexLayout) as View
    val tipsContentLayout: View = itemView.findViewById<View>(IdRes.tipsContentLayout) as View
    val tipsIcon: ImageView = itemView.findViewById<View>(IdRes.tipsIcon) as ImageView
    val tipsPelreRexIcon: ImageView =
        itemView.findViewById<View>(IdRes.tipsPelreRexIcon) as ImageView
    val pelreRexLearnMore: TextView =
        itemView.findViewById<View>(IdRes.tipsPelreRexLearnMore) as TextView
    val pelreRexIntroduce: TextView =
        itemView.findViewById<View>(IdRes.tipsPelreRexIntroduce) as TextView
    val securityBulletinStatus: TextView =
        itemView.findViewById<View>(IdRes.securityBulletinStatus) as TextView
    val securityBulletinLayout: View = itemView.findViewById<View>(IdRes.securityBulletinLayout) as View
    val securityBulletinDotIcon: ImageView = itemView.findViewById<View>(IdRes.securityBulletinDot) as ImageView
    val securityBulletinNextIcon: ImageView =
        itemView.findViewById<View>(IdRes.securityBulletinNext) as ImageView
    val tipsPelreRexNextIcon: ImageView =
        itemView.findViewById<View>(IdRes.tipsPelreRexNext) as ImageView
    val tipsPelreRexStatus: TextView =
        itemView.findViewById<View>(IdRes.tipsPelreRexStatus) as TextView
    val tipsPelreRexTitle: TextView =
        itemView.findViewById<View>(IdRes.tipsPelreRexTitle) as TextView
    val tipsPelreRexPresent: ImageView =
        itemView.findViewById<View>(IdRes.tipsPelreRexPresent) as ImageView
    val tipsText: TextView = itemView.findViewById<View>(IdRes.tipsText) as TextView
} }
