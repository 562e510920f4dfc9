/*
 * Feeds a RecyclerView with file items, shown either as plain text rows or as media cards with a
 * cover image, a start time, a duration and detection icons. The adapter owns the item list:
 * setData replaces its contents wholesale, while updateWithDiff passes the old and new lists to a
 * DiffCallback subclass so DiffUtil can dispatch per-item changes and payloads. A partial rebind
 * arrives as one of the companion payload objects and refreshes only the matching part of a
 * MediaHolder. Cover loads are skipped when the view tag under key 67108863 already holds the same
 * path, so recycling and cover payloads clear that tag first.
 */
package app.filelist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FileListItemBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.integer as IntegerIds
import com.melsaro.ipc.R.layout as LayoutIds
import app.ids.ResIds
import app.ids.ResourceIdTable
import com.melsaro.ipc.R.id as ViewIds
import java.io.File

/**
 * The click listener receives the tapped item. When scaleType is non-null, it is applied to a
 * cover view after a real cover starts loading.
 */
class FileListAdapter<T : FileListItemBean>(
    private val itemClickListener: Function1<T, Unit>?,
    private val scaleType: ImageView.ScaleType?
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {


    /**
     * Holders read this through getOrNull, and updateWithDiff swaps in a new list by reference.
     */
    private var items: ArrayList<T> = ArrayList()

    /**
     * Returns a width and height that override the image loader's target size. A null provider or
     * a null result leaves the size alone.
     */
    private var overrideSizeProvider: Function1<Context, Pair<Int, Int>?>? = null

    override fun getCount(): Int {
        return items.size
    }

    /**
     * The argument is used as a position into items. An out-of-range position yields -1, which
     * onCreateCustomizeViewHolder treats like any non-zero type.
     */
    override fun getViewType(viewType: Int): Int {
        return items.getOrNull(viewType)?.viewType ?: -1
    }

    /**
     * Each item whose coverImagePath equals the given path is notified with coverPayload, so its
     * holder reloads only the cover instead of rebinding fully.
     */
    fun notifyCoverChanged(coverPath: String) {
        if (items.isEmpty()) {
            return
        }
        val matchItems = ArrayList<T>()
        for (it in items) {
            if (coverPath == it.coverImagePath) {
                matchItems.add(it);
            }
        }
        for (it in matchItems) {
            notifyItemChanged(items.indexOf(it), coverPayload)
        }
    }

    fun setOverrideSizeProvider(overrideSizeProvider: Function1<Context, Pair<Int, Int>?>?) {
        this.overrideSizeProvider = overrideSizeProvider
    }

    /**
     * The data is copied into the existing list, so later changes to the caller's list do not
     * reach the adapter.
     */
    fun setData(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * An empty current list falls back to a full setData with no per-item animations. Move
     * detection is off, and the copied list becomes items only after the updates are dispatched.
     */
    fun updateWithDiff(data: List<T>, diffCallback: DiffCallback<T>) {
        if (items.isEmpty()) {
            setData(data)
            return
        }
        val newItems = ArrayList(data)
        diffCallback.setLists(items, newItems)
        val result = DiffUtil.calculateDiff(diffCallback, false)
        result.dispatchUpdatesTo(this)
        items = newItems
    }

    /**
     * Text rows get their content and theme, and their left margin is reset to 0. The cast assumes
     * the status view sits in a RelativeLayout.
     */
    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        if (holder is FileListAdapter<*>.MediaHolder) {
            holder.bindItem(position)
        } else if (holder is TextHolder) {
            val tvStatus = holder.statusView
            tvStatus.text = item.content
            holder.applyTheme()
            val layoutParams = tvStatus.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = 0
            tvStatus.layoutParams = layoutParams
        }
    }

    /**
     * Type 0 inflates a text row; every other type, including -1, inflates a media card.
     */
    override fun onCreateCustomizeViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context);
        if (type == 0) {
            val view = inflater.inflate(LayoutIds.layout_text_item, parent, false)
            return TextHolder(view)
        } else {
            val view = inflater.inflate(LayoutIds.layout_media_item, parent, false)
            return MediaHolder(view)
        }
    }

    /**
     * Clearing the tag and the image keeps a reused holder from showing the old cover, and stops
     * loadCover from skipping a reload of that same path.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is FileListAdapter<*>.MediaHolder) {
            val coverView = holder.coverView
            if (coverView != null) {
                coverView.setTag(67108863, null)
                TPImageLoaderUtil.getInstance().clearImg(coverView);
            }
        }
        super.onViewRecycled(holder)
    }

    /**
     * Null or empty payloads fall back to the base full bind. Otherwise each payload is applied in
     * order, unrecognised payloads are ignored, and text rows ignore payloads entirely.
     */
    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>?) {
        val item = items.getOrNull(position) ?: return
        if (payloads == null || payloads.isEmpty()) {
            super.onBindCustomizeViewHolder(holder, position, payloads)
            return
        }
        if (holder is FileListAdapter<*>.MediaHolder) {
            payloads.forEach { payload ->
                when (payload) {
                    selectedPayload -> {
                        holder.setSelectedVisible(item.isSelected)
                    }
                    coverPayload -> {
                        // The tag is cleared first so loadCover reloads even when the path is
                        // unchanged, as with notifyCoverChanged after the file at that path
                        // changes.
                        holder.coverView?.setTag(67108863, null)
                        holder.loadCover(item.coverImagePath)
                    }
                    collectedPayload -> {
                        holder.setCollectedVisible(item.isCollected)
                    }
                    rebindPayload -> {
                        // This rebinds everything except the cover, leaving the currently shown
                        // image in place.
                        holder.bindItem(position, false)
                    }
                }
            }
        }
    }

    /**
     * These are plain Any instances, so the when branches match them by identity. collectedPayload
     * is private, so only code inside this adapter can produce it.
     */
    companion object {
        val coverPayload = Any()
        val selectedPayload = Any()
        private val collectedPayload = Any()
        val rebindPayload = Any()
    }

    /**
     * applyTheme reads the orientation at bind time, so a rebind after rotation picks the
     * landscape or portrait text colour.
     */
    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val statusView: TextView = itemView.findViewById(ViewIds.statusTv)
        private val app = BaseApplication.getInstance()

        fun applyTheme() {
            val textColor =
                if (TPScreenUtils.isLandscape(app)) ColorRes.textColorLandscape else ColorRes.textColorPortrait
            TPViewUtils.setTextColor(statusView, ContextCompat.getColor(app, textColor))
            TPViewUtils.setBackgroundColor(
                itemView,
                ContextCompat.getColor(app, ColorRes.backgroundColor),
            )
        }
    }


    /**
     * This is an inner class so it can read the adapter's items, click listener, scaleType and
     * overrideSizeProvider.
     */
    inner class MediaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val coverView = itemView.findViewById<ImageView>(ViewIds.coverIv)
        private val frameView = itemView.findViewById<ImageView>(ViewIds.frameIv)
        private val shadowView = itemView.findViewById<ImageView>(ViewIds.shadowIv)
        private val playIcon = itemView.findViewById<ImageView>(ViewIds.playIv)
        private val selectBox = itemView.findViewById<ImageView>(ViewIds.selectBoxIv)
        private val selectedIcon = itemView.findViewById<ImageView>(ViewIds.selectedIv)
        private val humanIcon = itemView.findViewById<ImageView>(ViewIds.humanIv)
        private val carIcon = itemView.findViewById<ImageView>(ViewIds.carIv)
        private val petIcon = itemView.findViewById<ImageView>(ViewIds.petIv)
        private val collectedIcon = itemView.findViewById<ImageView>(ViewIds.collectedIv)
        private val durationView = itemView.findViewById<TextView>(ViewIds.durationTv)
        private val timeView = itemView.findViewById<TextView>(ViewIds.timeTv)

        private val app = BaseApplication.getInstance()

        /**
         * The cover's maximum size is the screen width minus 32 dp, divided by the grid column
         * count with integer division. For example, 1080 px minus 96 px at density 3, over 3
         * columns, gives 328 px. The duration divides the millisecond span by 1000, so 90500 ms
         * shows 90 seconds. The play icon is always hidden here.
         */
        fun bindItem(position: Int, loadcover: Boolean = true) {
            val item = items.getOrNull(position) ?: return;
            // The listener captures the item at bind time, so it only sees a replaced item after
            // that position is rebound.
            itemView.setOnClickListener {
                itemClickListener?.invoke(item)
            }

            val margin = 32;
            val columnCount = app.resources.getInteger(IntegerIds.gridColumnCount);
            val width = (TPScreenUtils.getScreenSize(app)[0] - TPScreenUtils.dp2px(margin, app)) / columnCount;
            coverView?.maxWidth = width;
            coverView?.maxHeight = width;


            if (loadcover) {
                loadCover(item.coverImagePath)
            }
            setPlayIconVisible(false)
            val timeFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                app.getString(com.melsaro.ipc.R.string.timeFormatPattern)
            )
            TPViewUtils.setText(timeView, timeFormat.format(item.startTime))
            TPViewUtils.setVisibility(
                if (item.isSupportType(IPCAppBaseConstants.DetectionType.HUMAN)) View.VISIBLE else View.GONE,
                humanIcon
            )
            TPViewUtils.setVisibility(
                if (item.isSupportType(IPCAppBaseConstants.DetectionType.CAR)) View.VISIBLE else View.GONE,
                carIcon
            )
            TPViewUtils.setVisibility(
                if (item.isSupportType(IPCAppBaseConstants.DetectionType.PET)) View.VISIBLE else View.GONE,
                petIcon
            )
            setCollectedVisible(item.isCollected)
            setSelectedVisible(item.isSelected)
            TPViewUtils.setText(
                durationView,
                TPTimeUtils.getDurationStringWithChineseUnit(((item.endTime - item.startTime) / 1000).toInt())
            )
        }

        fun setPlayIconVisible(isVisible: Boolean) {
            TPViewUtils.setVisibility(if (isVisible) View.VISIBLE else View.GONE, playIcon)
        }

        fun setCollectedVisible(isVisible: Boolean) {
            TPViewUtils.setVisibility(if (isVisible) View.VISIBLE else View.GONE, collectedIcon);
        }

        /**
         * An empty path or a missing file clears the tag and shows the empty drawable with FIT_XY
         * and no background. A real file shows a placeholder while it loads, with memory and disk
         * caching off so a file rewritten at the same path is read again.
         */
        fun loadCover(path: String) {
            if (path.isNotEmpty() && File(path).exists()) {
                // The view tag holds the path of the cover already loaded into it.
                if (coverView?.getTag(67108863) as? String != path) {
                    TPViewUtils.setImageSource(coverView, com.melsaro.ipc.R.drawable.cover_placeholder)
                    TPImageLoaderUtil.getInstance().loadImg(
                        app, path, coverView,
                        TPImageLoaderOptions()
                            .setMemoryCache(false)
                            .setDiskCache(false)
                            .setErrPic(ContextCompat.getDrawable(app, com.melsaro.ipc.R.drawable.cover_error))
                            .apply {
                                overrideSizeProvider?.let {
                                    it.invoke(app)?.let { (width, height) ->
                                        setIsOverride(width, height);
                                    }
                                }
                            });
                    coverView?.apply {
                        // The tag is set right after the load starts, so a repeat call for the
                        // same path does nothing until the tag is cleared.
                        setTag(67108863, path);
                        // Inside apply, a bare scaleType resolves to the ImageView's own property,
                        // so the adapter's value needs the qualified this. Only FIT_CENTER and
                        // CENTER_CROP set the background; other types leave it as it was.
                        this@FileListAdapter.scaleType?.let { type ->
                            scaleType = type
                            if (type == ImageView.ScaleType.FIT_CENTER || type == ImageView.ScaleType.CENTER_CROP) {
                                TPViewUtils.setBackgroundResource(this, com.melsaro.ipc.R.drawable.cover_background)
                            }
                        }
                    }
                }
            } else {
                coverView?.apply {
                    setTag(67108863, null);
                    scaleType = ImageView.ScaleType.FIT_XY;
                    TPViewUtils.setBackgroundResource(
                        this,
                        0
                    );
                }
                TPViewUtils.setImageSource(coverView, com.melsaro.ipc.R.drawable.cover_empty)
            }

        }

        fun setSelectedVisible(isSelected: Boolean) {
            TPViewUtils.setVisibility(if (isSelected) View.VISIBLE else View.GONE, selectedIcon)
        }
    }

    /**
     * Subclasses supply isSameItem and buildPayload, and setLists must be called before DiffUtil
     * runs, as updateWithDiff does. Both lists are held by reference.
     */
    abstract class DiffCallback<T : FileListItemBean> : DiffUtil.Callback() {
        var oldItems: List<T> = ArrayList()
            private set
        var newItems: List<T> = ArrayList()
            private set

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * A false result makes DiffUtil ask getChangePayload. That value reaches the payload bind,
         * and a null payload leads to a full rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return isSameItem(oldItemPosition, newItemPosition)
        }

        /**
         * Identity is judged only by viewType, so any two items of the same type count as the same
         * item and isSameItem decides whether they changed. Two out-of-range positions compare
         * null to null and match.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems.getOrNull(oldItemPosition)?.viewType == newItems.getOrNull(
                newItemPosition
            )?.viewType
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return buildPayload(oldItemPosition, newItemPosition)
        }

        fun setLists(oldList: List<T>, newList: List<T>) {
            this.oldItems = oldList
            this.newItems = newList
        }

        abstract fun isSameItem(oldItemPosition: Int, newItemPosition: Int): Boolean

        abstract fun buildPayload(oldItemPosition: Int, newItemPosition: Int): Any?
    }
}
