/*
 * Displays the time-lapse missions held in the shared MissionHolder.missions list, one row per
 * mission, with a cover image, a date range and a duration. In edit mode a row also shows a check
 * state, which is kept in the view model. A tap on a row toggles that selection and then tells the
 * listener. When a mission has no cached cover path, the row shows a placeholder and asks the
 * listener for a thumbnail. The caller later hands the path back through loadPhoto, which stores
 * it on the mission so later binds reuse it.
 */
package timelapse

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes

import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

import androidx.core.content.ContextCompat

class TimeLapseMissionAdapter(
    private val editMode: Boolean,
    private val viewModel: TimeLapseMissionViewModel,
    private val missionItemListener: MissionItemListener
) :
    BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    fun getData(): ArrayList<TimeLapseMission> {
        return MissionHolder.missions
    }

    /**
     * Turns an adapter position into a data index by dropping one slot when any header exists. For
     * example, adapter position 3 with a header gives mission index 2.
     */
    fun getDataPosition(position: Int): Int {
        return if (getHeaderCount() > 0) position - 1 else position
    }

    override fun getCount(): Int {
        return getData().size
    }

    /**
     * Every row uses the same layout, so a single view type is returned.
     */
    override fun getViewType(position: Int): Int {
        return 0
    }

    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as? MissionViewHolder)?.bind(position)
    }

    override fun onCreateCustomizeViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_time_lapse_mission, parent, false)
        return MissionViewHolder(view)
    }

    override fun onBindCustomizeViewHolder(
        holder: RecyclerView.ViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // A null or empty payload list means a full rebind.
        if (payloads == null || payloads.isEmpty()) {
            onBindCustomizeViewHolder(holder, position)
            return
        }
        payloads.forEach {
            if (it == SELECTION_PAYLOAD) {
                // only selection changed
                if (!editMode) {
                    // return@forEach skips only this payload, and the loop goes on with the
                    // others.
                    return@forEach
                }
                (holder as? MissionViewHolder)?.apply {
                    // Only the checked icon is refreshed, and the rest of the row is left as
                    // bound.
                    setCheckedVisible(viewModel.isPositionSelected(position))
                }
            }
        }
    }

    /**
     * Sends at most three thumbnail requests per item view. The attempt count is stored as a tag
     * on the view, so it survives rebinds of that recycled view.
     */
    fun requestThumbnailWithRetry(holder: RecyclerView.ViewHolder) {
        val position = getDataPosition(holder.adapterPosition)
        if (position < 0 || position >= getCount()) return

        // A missing tag counts as zero attempts, so counts 0, 1 and 2 each allow one more request
        // and 3 stops.
        val retry = holder.itemView.getTag(100663295) as? Int ?: 0
        if (retry >= 3) return

        missionItemListener.requestThumbnail(holder, position)
        holder.itemView.setTag(100663295, retry + 1)
    }

    fun loadPhoto(holder: RecyclerView.ViewHolder, photoPath: String) {
        val position = getDataPosition(holder.adapterPosition)
        // A holder of another type, a position outside the list or an empty path makes this a
        // no-op.
        if (holder !is MissionViewHolder || position < 0 || position >= getCount() || TextUtils.isEmpty(
                photoPath
            )
        )
            return

        // Storing the path on the mission lets bind load it directly next time instead of
        // requesting a thumbnail again.
        getData()[position].cachedPath = photoPath
        TPImageLoaderUtil.getInstance().loadImg(
            BaseApplication.baseApplication,
            photoPath, holder.coverImageView,
            TPImageLoaderOptions()
        )
    }

    inner class MissionViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        var coverImageView: ImageView = itemView.findViewById(IdRes.mission_item_cover_iv)
        var checkedImageView: ImageView = itemView.findViewById(IdRes.mission_item_checked_iv)
        var uncheckedImageView: ImageView = itemView.findViewById(IdRes.mission_item_unchecked_iv)
        private var checkLayout: RelativeLayout = itemView.findViewById(IdRes.mission_item_check_layout)
        var dateTextView: TextView = itemView.findViewById(IdRes.mission_item_date_tv)
        var abstractNumTextView: TextView = itemView.findViewById(IdRes.mission_item_abstract_num_tv)

        fun bind(position: Int) {
            val mission = getData()[position]
            TPViewUtils.setText(this.dateTextView, mission.dateRange)
            // The listener captures the position bound here. In edit mode it flips the selection
            // in the view model and updates the icon, and in either mode it then notifies the
            // listener.
            TPViewUtils.setOnClickListenerTo({
                if (editMode) {
                    // toggle selection
                    val checked = viewModel.isPositionSelected(position)
                    viewModel.setPositionSelected(position, !checked)
                    setCheckedVisible(!checked)
                }
                missionItemListener.onSelectionChanged(position)
            }, itemView)

            // A cached path loads straight away. Otherwise the placeholder is shown first so a
            // recycled view never keeps another mission's cover.
            if (!mission.cachedPath.isNullOrEmpty()) {
                loadPhoto(this, mission.cachedPath)
            } else {
                TPViewUtils.setImageDrawable(
                    this.coverImageView,
                    ContextCompat.getDrawable(
                        BaseApplication.baseApplication,
                        DrawableRes.place_holder_cloud_default
                    )
                )
                missionItemListener.requestThumbnail(this, position)
            }

            // The duration is converted to Int before TPTimeUtils formats it.
            setDuration(mission.videoDuration.toInt())
            setCheckLayoutVisible(editMode)
            // The checked icon is only updated in edit mode, since outside it the check layout is
            // hidden.
            if (editMode) setCheckedVisible(viewModel.isPositionSelected(position))
        }

        fun setCheckLayoutVisible(visible: Boolean) {
            // The unchecked image is shown or hidden together with the check layout.
            TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, checkLayout, uncheckedImageView)
        }

        fun setCheckedVisible(visible: Boolean) {
            TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, checkedImageView)
        }

        fun setDuration(duration: Int) {
            TPViewUtils.setText(
                abstractNumTextView,
                TPTimeUtils.getDurationString(duration)
            )
        }

    }

    /**
     * Implemented by the host to supply thumbnails and react to row taps.
     */
    interface MissionItemListener {
        fun requestThumbnail(holder: RecyclerView.ViewHolder, position: Int)
        fun onSelectionChanged(position: Int)
    }

    companion object {
        /**
         * Passed as a change payload to ask for a selection-only refresh, and matched by identity
         * because Any has no custom equals.
         */
        val SELECTION_PAYLOAD: Any = Any()
    }
}
