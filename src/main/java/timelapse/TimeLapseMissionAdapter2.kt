/*
 * Lists the missions that ended with an error, showing each one's cover, duration and error
 * message. Each row's position is looked up in the view model's errMissionIndexList, whose entries
 * index into missions, while errCodeList is read at the row position itself, so both lists are
 * read in the same row order. Covers are downloaded per row and are shown only if the holder still
 * displays that row.
 */
package timelapse

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

class TimeLapseMissionAdapter2(
    private val viewModel: TimeLapseDownloadViewModel,
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * The row count follows errMissionIndexList alone; a row without a matching errCodeList entry
     * binds nothing.
     */
    override fun getCount(): Int {
        return viewModel.errMissionIndexList.size
    }

    override fun getViewType(position: Int): Int = 0

    /**
     * Holders of any other type are left untouched.
     */
    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MissionViewHolder) holder.bind(position)
    }

    override fun onCreateCustomizeViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return MissionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.item_time_lapse_error_mission, parent, false)
        )
    }

    inner class MissionViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(IdRes.item_cover_iv)
        private val durationView: TextView = itemView.findViewById(IdRes.item_duration_tv)
        private val errorView: TextView = itemView.findViewById(IdRes.item_error_tv)

        /**
         * Any out-of-range index returns early and leaves the row showing what it last bound.
         * Example: position 1 with errMissionIndexList [4, 7] shows missions[7] with the message
         * for errCodeList[1].
         */
        fun bind(position: Int) {
            if (position !in viewModel.errCodeList.indices || position !in viewModel.errMissionIndexList.indices) return
            val realPosition = viewModel.errMissionIndexList[position]
            if (realPosition !in viewModel.missions.indices) return
            val mission = viewModel.missions[realPosition]
            TPViewUtils.setText(errorView, TPNetworkContext.getErrorMessage(viewModel.errCodeList[position]))
            TPViewUtils.setText(durationView, TPTimeUtils.getDurationStringWithChineseUnit(mission.videoDuration.toInt()))
            loadMissionCover(this, position, mission)
        }
    }

    /**
     * A recycled holder can receive a callback for an earlier row, so the adapterPosition check
     * against the position captured when the request was made drops such late results, as does any
     * status other than 5 or an empty path.
     */
    private fun loadMissionCover(holder: MissionViewHolder, position: Int, mission: TimeLapseMission) {
        viewModel.downloadPicture(
            mission.coverId,
            mission.videoStartTime,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    foreignId: Int,
                    transferredBytes: Long,
                    currentPath: String,
                    totalBytes: Long,
                ) {
                    if (holder.adapterPosition == position
                        && status == 5
                        && !TextUtils.isEmpty(currentPath)
                    ) {
                        TPImageLoaderUtil.getInstance().loadImg(
                            BaseApplication.instance,
                            currentPath,
                            holder.coverView,
                            TPImageLoaderOptions()
                        )
                    }
                }
            })
    }

}
