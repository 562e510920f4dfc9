/*
 * Binds a list of frame pictures to rows showing a thumbnail, a formatted time and a jump link,
 * with one row drawn as selected. The selected row gets a border, a larger thumbnail, the visible
 * jump link and, in landscape, a highlighted time colour. Callers set the selection with
 * setSelectedIndex and push new images with updatePicture, which rebinds the changed row and the
 * previously updated one; clicks go out through the two listener interfaces.
 */
package app.playback.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
import app.databinding.ItemFramePictureBinding
import com.jaltatia.filelistplaybackimpl.bean.FramePicture
import com.jaltatia.filelistplaybackimpl.common.PictureTimeAxisRoundImageView
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import java.io.File
import java.text.DateFormat
import java.util.Date

/**
 * Description :FramePictureAdapter
 *
 */

class FramePictureAdapter @JvmOverloads constructor(
    val context: Context,
    private val framePictures: MutableList<FramePicture>,
) : BaseRecyclerViewAdapter<FramePictureAdapter.FrameViewHolder>() {

    /**
     * Position drawn as selected; it starts at 0, so the first row looks selected until a caller
     * changes it.
     */
    private var selectedIndex = 0

    /**
     * Row given to the previous updatePicture call, kept so the next call can rebind it too.
     */
    private var lastUpdatedIndex: Int = 0

    private var frameSelectedListener: OnFrameSelectedListener? = null

    private var jumpToCloudListener: OnJumpToCloudListener? = null

    override fun getViewType(position: Int): Int = VIEW_TYPE_DEFAULT

    override fun getCount(): Int = framePictures.size

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder =
        FrameViewHolder(ItemFramePictureBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindCustomizeViewHolder(holder: FrameViewHolder?, position: Int) {
        if (position !in framePictures.indices || holder == null) return

        // Colours are set only in landscape; in portrait the divider and time text keep what the
        // layout gives them.
        if (TPScreenUtils.isLandscape(context)) {
            holder.dividerView.setBackgroundColor(context.getColor(R.color.divider_landscape))
            holder.timeTextView.setTextColor(
                context.getColor(
                    if (selectedIndex == position) {
                        R.color.time_text_selected
                    } else {
                        R.color.time_text_normal
                    }
                )
            )
        }

        // Both handlers capture the position at bind time but read the listener field when
        // clicked, so listeners set after binding still get events.
        holder.pictureView.setOnClickListener {
            frameSelectedListener?.onItemSelected(position)
        }

        holder.jumpTextView.setOnClickListener {
            jumpToCloudListener?.onJumpToCloud()
        }

        val pictureFile = File(framePictures[position].saveUrl)
        // Loads from disk only when a path is set and the file exists; both caches are off so an
        // image rewritten under the same path is read again rather than served from cache.
        if (framePictures[position].saveUrl.isNotEmpty() && pictureFile.exists()) {
            TPImageLoaderUtil.getInstance().loadImg(
                context, framePictures[position].saveUrl, holder.pictureView,
                TPImageLoaderOptions()
                    .setMemoryCache(false)
                    .setDiskCache(false)
            )
        } else {
            // With no saved file the row shows a placeholder picture.
            holder.pictureView.setImageDrawable(
                ContextCompat.getDrawable(
                    BaseApplication.instance.baseContext,
                    R.drawable.__playback_interface_event_selectionsl_intro_btn_cloudstorage_picture_no
                )
            )
        }

        val isSelected = selectedIndex == position

        holder.pictureView.setBorder(isSelected)

        // The pattern comes from a string resource and the timestamp is treated as milliseconds.
        val simpleDateFormat: DateFormat =
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(context.getString(R.string.point_1))
        val date = Date(framePictures[position].timeStamp)
        holder.timeTextView.text = simpleDateFormat.format(date)

        TPViewUtils.setVisibility(if (isSelected) View.VISIBLE else View.GONE, holder.jumpTextView)

        val layoutParams = holder.pictureView.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // Selected thumbnails are 135x76 dp and others 121x68 dp, both close to 16:9, so
            // selection grows the image about 12% each way; sizes apply only under a
            // ConstraintLayout.
            layoutParams.width = TPScreenUtils.dp2px(
                if (isSelected) 135 else 121,
                context
            )
            layoutParams.height = TPScreenUtils.dp2px(
                if (isSelected) 76 else 68,
                context
            )
        }
    }

    /**
     * Out-of-range indices are ignored, and no notify is sent, so the caller must rebind rows to
     * show the change.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        if (selectedIndex in framePictures.indices) {
            this.selectedIndex = selectedIndex
        }
    }

    fun setFrameSelectedListener(listener: OnFrameSelectedListener?) {
        frameSelectedListener = listener
    }

    fun setJumpToCloudListener(listener: OnJumpToCloudListener?) {
        jumpToCloudListener = listener
    }

    /**
     * Replaces the entry only when a picture is given but rebinds either way; with
     * lastUpdatedIndex 2 and index 5, rows 5 and 2 are rebound and 5 is stored.
     */
    fun updatePicture(index: Int, framePicture: FramePicture?) {
        if (index in framePictures.indices) {
            framePicture?.let { fp ->
                framePictures[index] = fp
            }
            notifyItemChanged(index)
            notifyItemChanged(lastUpdatedIndex)
            lastUpdatedIndex = index
        }
    }

    interface OnFrameSelectedListener {
        /**
         * itemselect
         */
        fun onItemSelected(position: Int)
    }

    interface OnJumpToCloudListener {
        fun onJumpToCloud()
    }

    inner class FrameViewHolder(binding: ItemFramePictureBinding) : RecyclerView.ViewHolder(binding.root) {
        val timeTextView: TextView = binding.listitemCurrentTimeTextview
        internal val pictureView: PictureTimeAxisRoundImageView = binding.listitemPictureImageview
        val jumpTextView: TextView = binding.listitemJumpToCloudStroageTextview
        val dividerView: View = binding.listitemVerticalDividerView
    }

    companion object {
        private const val VIEW_TYPE_DEFAULT = 0
        private val itemSpacing = TPScreenUtils.dp2px(2)
    }

}
