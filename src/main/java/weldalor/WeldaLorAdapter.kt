/*
 * Shows up to five entries of viewModel.logs as list rows, filling each row's time, event text,
 * badges, divider and cover image. Binding runs in a fixed chain: onBindCustomizeViewHolder sets
 * the text and visibility, then bindItemCover clears the item's tag and calls bindCover, which may
 * end in loadThumbnail. The cover path either asks thumbViewModel for a thumbnail download and GIF
 * decode, or loads an already decoded GIF straight into the cover view. Row and voice-message
 * clicks are passed back to viewModel by position, so viewModel.logs must keep the same order
 * while rows are on screen.
 */
package weldalor

import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.WeldaLorItemBinding
import app.res.CloudThumbDownloadViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import app.utils.CommonHelper
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorBean
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

/**
 * viewModel supplies the log list, the device info that shapes the cover, and the click handlers;
 * thumbViewModel owns thumbnail lookup, download and GIF decoding.
 */
class WeldaLorAdapter(
    private val viewModel: WeldaLorViewModel,
    private val thumbViewModel: CloudThumbDownloadViewModel
) : BaseRecyclerViewAdapter<WeldaLorAdapter.WeldaLorViewHolder>() {

    companion object {}

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): WeldaLorViewHolder {
        return WeldaLorViewHolder(WeldaLorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindCustomizeViewHolder(holder: WeldaLorViewHolder, position: Int) {
        // The cover height is set to three quarters of the layout width, so a width of 400 gives a
        // height of 300.
        if (viewModel.cloudInfo.isOnlySupport4To3Ratio()) {
            holder.coverLayout.apply {
                layoutParams = layoutParams.apply { height = (width * 0.75f).toInt() }
            }
        }
        val log = viewModel.logs[position]
        val margin = TPScreenUtils.dp2px(12)
        // Both margins are 12 dp and are only applied when the views sit in a ConstraintLayout.
        if (holder.coverLayout.layoutParams is ConstraintLayout.LayoutParams) {
            (holder.coverLayout.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = margin
        }
        if (holder.timeView.layoutParams is ConstraintLayout.LayoutParams) {
            (holder.timeView.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd = margin
        }
        // Only the last shown row hides its divider; with 8 logs, getCount returns 5, so row 4 has
        // none.
        if (position == getCount() - 1) {
            TPViewUtils.setVisibility(View.GONE, holder.dividerView)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, holder.dividerView)
        }
        with(log) {
            TPViewUtils.setText(holder.timeView, getTimeWithDate())
            val eventListStr = log.getEventListStr()
            TPViewUtils.setText(holder.eventView, eventListStr)
            TPViewUtils.setVisibility(if (log.collectionStatus) View.VISIBLE else View.GONE, holder.collectedView)
            // The duration view is hidden first so a recycled row does not keep an earlier row's
            // duration when this log has none.
            TPViewUtils.setVisibility(View.GONE, holder.durationView)
            duration?.let {
                TPViewUtils.setVisibility(View.VISIBLE, holder.durationView)
                // Duration is in milliseconds and is shown in seconds, so 65000 becomes 65. A null
                // duration leaves the view hidden.
                TPViewUtils.setText(holder.durationView, TPTimeUtils.getDurationStringWithChineseUnit(it / 1000))
            }
        }

        bindItemCover(holder.itemView, holder, position)
        // The listener keeps the bind-time position, and selectLog receives that index into
        // viewModel.logs.
        holder.itemView.setOnClickListener {
            viewModel.selectLog(position)
        }
        TPViewUtils.setVisibility(if (log.hasVoiceMessage()) View.VISIBLE else View.GONE, holder.voiceMessageView)

        val callStatusTxt = log.getCallStatusStr()
        when {
            // TextUtils.isEmpty is true for both null and "", so either one hides the call status
            // view.
            TextUtils.isEmpty(callStatusTxt) -> TPViewUtils.setVisibility(View.GONE, holder.callStatusView)
            else -> {
                TPViewUtils.setVisibility(View.VISIBLE, holder.callStatusView)
                TPViewUtils.setText(holder.callStatusView, callStatusTxt)
            }
        }

        // The voice message view's hit rect is grown by 2 dp on each side and set as the item
        // view's touch delegate, so taps just outside the small label still reach it. A view holds
        // only one touch delegate.
        val buttonSize = TPScreenUtils.dp2px(2)
        val voiceMessageView = holder.voiceMessageView
        if (voiceMessageView.visibility == View.VISIBLE) {
            val bounds = Rect()
            voiceMessageView.getHitRect(bounds)
            bounds.left -= buttonSize
            bounds.right += buttonSize
            bounds.bottom += buttonSize
            bounds.top -= buttonSize
            holder.itemView.touchDelegate = TouchDelegate(bounds, voiceMessageView)
        }
        TPViewUtils.setOnClickListenerTo({
            // A null voice message index makes the click do nothing; otherwise the index is
            // widened to Long for fetchMessages.
            val voiceMessageId = log.getVoiceMessageIndex()
            voiceMessageId?.let {
                viewModel.fetchMessages(it.toLong())
            }
        }, voiceMessageView)
    }

    /**
     * Shows the placeholder, then looks up a cached thumbnail by the event's start timestamp. When
     * there is none, or it is not valid, the event's cover path is stored as a view tag and a
     * download is requested. A thumbnail that exists is still loaded even if it is not valid, with
     * thumbType 1.
     */
    fun bindCover(view: View, holder: WeldaLorViewHolder, event: CloudStorageEvent) {
        holder.coverView.setImageResource(DrawableRes.cover_placeholder)
        val info = thumbViewModel.getCloudThumbnail(event.startTimeStamp)
        if (info == null || !info.isValid()) {
            view.setTag(67108863, event.coverImgpath)
            thumbViewModel.requestThumbnailDownload(event)
        }
        if (info != null) {
            loadThumbnail(holder, info, event, 1)
        }
    }

    override fun getCount(): Int {
        // The count is capped, so 3 logs give 3 rows and 12 logs give 5.
        return Math.min(viewModel.logs.size, 5)
    }

    override fun getViewType(position: Int): Int {
        // Every row has the same layout, so a single view type is used.
        return 0
    }

    /**
     * The status code is stored on the cover view as a tag before the icon is set. Codes other
     * than -25, -24 and -19 get the load-failed drawable.
     */
    fun setStatusIcon(holder: WeldaLorViewHolder, statusCode: Int) {
        holder.coverView.setTag(50331647, statusCode)
        when (statusCode) {
            -25 -> holder.coverView.setImageResource(DrawableRes.cover_error_25)
            -24 -> holder.coverView.setImageResource(DrawableRes.cover_error_24)
            -19 -> holder.coverView.setImageResource(DrawableRes.cover_error_19)
            -15 -> holder.coverView.setImageResource(DrawableRes.cover_load_failed)
            else -> holder.coverView.setImageResource(DrawableRes.cover_load_failed)
        }
    }

    /**
     * Picks the cover's scale type and background from the device info, then resolves the image
     * path. Only thumbType 1 goes on to load or decode a GIF.
     */
    fun loadThumbnail(holder: WeldaLorViewHolder, info: CloudThumbnailInfo?, event: CloudStorageEvent, thumbType: Int) {
        val defaultRatio = 1.3333334f
        viewModel.cloudInfo.apply {
            // The ratio test uses exact float equality, so only a ratio equal to defaultRatio
            // takes this branch unless fish-eye or dual stitching already applies.
            if (isSupportFishEye() || isDualStitchingDevice() || getPlayerHeightWidthRatio() == defaultRatio) {
                holder.coverView.scaleType = if (isSupportFishEye()) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                holder.coverView.background =
                    TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, BaseApplication.mInstance), ContextCompat.getColor(BaseApplication.mInstance, ColorRes.cover_background))
            } else {
                holder.coverView.scaleType = ImageView.ScaleType.FIT_XY
                holder.coverView.background = ContextCompat.getDrawable(BaseApplication.mInstance.baseContext, DrawableRes.cover_placeholder)
            }
        }
        // A null info falls back to the event's aesThumbPath.
        val coverImgPath = if (info != null) info.getPath() else event.aesThumbPath
        if (!TextUtils.isEmpty(coverImgPath) && thumbType == 1) {
            // Decoded GIFs are looked up by the MD5 of the cover path, so the same path always
            // maps to the same GIF entry.
            val gifPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(coverImgPath))
            if (TextUtils.isEmpty(gifPath)) {
                // With no decoded GIF yet, a decode request is sent with this row's adapter
                // position.
                thumbViewModel.handleGifDecode(GifDecodeBean(coverImgPath, "", holder.getAdapterPosition(), 1))
            } else {
                // Disk and memory caching are off, so the GIF is read from gifPath on every bind.
                TPImageLoaderUtil.getInstance().loadImg(
                    BaseApplication.mInstance,
                    gifPath,
                    holder.coverView,
                    TPImageLoaderOptions().setGif(true).setDiskCache(false).setMemoryCache(false),
                )
            }
        }
    }

    fun bindItemCover(view: View, holder: WeldaLorViewHolder, position: Int) {
        // item view会复用，需要重置防止错乱
        view.setTag(67108863, null)
        bindCover(view, holder, viewModel.logs[position].toCloudStorageEvent())
    }

    /**
     * Holds the row's views from the binding. The first five views can only be reassigned inside
     * this class; the rest are read-only.
     */
    inner class WeldaLorViewHolder(binding: WeldaLorItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var timeView: TextView = binding.weldaLorItemTimeTv
            private set
        var eventView: TextView = binding.weldaLorItemEventTv
            private set
        var coverView: ImageView = binding.weldaLorItemCoverIv
            private set
        var coverLayout: FrameLayout = binding.weldaLorCoverLayout
            private set
        var dividerView: View = binding.weldaLorItemDividerView
            private set
        val collectedView: ImageView = binding.doorbrllLogItemCollectedIv
        val durationView: TextView = binding.weldaLorDurationTv
        val callStatusView: TextView = binding.weldaLorCallStatusTv
        val voiceMessageView: TextView = binding.voiceMessageTv

    }
}
