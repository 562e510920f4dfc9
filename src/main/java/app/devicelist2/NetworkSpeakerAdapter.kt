/*
 * Lists network speakers with their online state and volume, plus a select icon per row in
 * selection mode. Selection is kept as row positions and volumes as a map from channel id, and
 * taps reach the listener as positions. setSpeakers carries selections across a new list by
 * channel id, and setVolumes refreshes only rows whose channel got a value. setSelectionMode only
 * stores the flag, so the caller must refresh rows for it to show.
 */
package app.devicelist2

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.resources2.ResourceIds
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.text.string.toIntSafe
import androidx.core.content.ContextCompat

class NetworkSpeakerAdapter(private val onItemClickListener: SpeakerClickListener) :
    RecyclerView.Adapter<NetworkSpeakerAdapter.NetworkSpeakerViewHolder>() {

    private val speakers = ArrayList<NetworkSpeakerInfoBean>()
    private val volumeMap = HashMap<String, Int>()
    /**
     * Row indices into speakers; setSpeakers rebuilds it whenever the list is replaced.
     */
    private val selectedPositions = ArrayList<Int>()
    private var selectionMode = false

    override fun onBindViewHolder(holder: NetworkSpeakerViewHolder, position: Int) {
        // Positions outside the list leave the holder as it was.
        if (position in 0 until speakers.size) {
            val speaker = speakers[position]
            // Outside selection mode every row is clickable; in selection mode offline rows get no
            // listener, so they can't be toggled by tap.
            if (speaker.isOnline() || !selectionMode) {
                holder.itemView.setOnClickListener {
                    onItemClickListener.onSpeakerClick(position)
                }
            } else {
                holder.itemView.setOnClickListener(null)
            }
            holder.selectIcon.apply {
                visibility = if (selectionMode) View.VISIBLE else View.GONE
                isEnabled = speaker.isOnline()
                // Offline is tested first, so an offline speaker shows the disabled icon even if
                // its position is selected.
                val resId = when {
                    !speaker.isOnline() -> {
                        DrawableIds.speakerSelectDisabled
                    }
                    selectedPositions.contains(position) -> {
                        DrawableIds.speakerSelected
                    }
                    else -> {
                        DrawableIds.speakerUnselected
                    }
                }
                setImageResource(resId)
            }
            holder.nameText.text = speaker.getDecodeName()
            val isOnline = speaker.isOnline()
            val statusDrawable = if (isOnline) {
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    DrawableIds.speakerStatusOnline
                )
            } else {
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    DrawableIds.speakerStatusOffline
                )
            }
            holder.statusIcon.setImageDrawable(statusDrawable)
            holder.statusText.text = if (isOnline) {
                holder.itemView.context.getString(ResourceIds.networkSpeakerOnline)
            } else {
                holder.itemView.context.getString(ResourceIds.networkSpeakerOffline)
            }
            // The map value is null when no volume for this channel has been set.
            holder.volumeText.text = String.format(
                holder.itemView.context.getString(ResourceIds.networkSpeakerVolume),
                volumeMap[speaker.getChnId()]
            )
        }
    }

    override fun getItemCount(): Int {
        return speakers.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NetworkSpeakerViewHolder {
        return NetworkSpeakerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.network_speaker_item, parent, false)
        )
    }

    /**
     * Counts online speakers in the current list on each call.
     */
    fun getOnlineCount(): Int {
        return speakers.filter { it.isOnline() }.size
    }

    fun getSpeaker(position: Int): NetworkSpeakerInfoBean? {
        return if (position in 0 until speakers.size) {
            speakers[position]
        } else {
            null
        }
    }

    @SuppressLint("NewApi")
    fun setVolumes(speakerVolumes: List<NetworkSpeakerVolumeBean>) {
        // Clearing first drops volumes of channels missing from the new list, and their rows are
        // only re-bound by a later refresh.
        volumeMap.clear()
        speakerVolumes.forEach { volume ->
            speakers.forEachIndexed { index, speaker ->
                if (TextUtils.equals(speaker.getChnId(), volume.chn)) {
                    volumeMap[speaker.getChnId()] = volume.volume.toIntSafe()
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Passing true selects only online speakers; false clears all.
     */
    fun setAllSelected(selected: Boolean) {
        selectedPositions.clear()
        if (selected) {
            speakers.forEachIndexed { index, _ ->
                getSpeaker(index)?.let {
                    if (it.isOnline()) {
                        selectedPositions.add(index)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setSelectionMode(isSelection: Boolean) {
        selectionMode = isSelection
    }

    fun setSpeakers(speakers: List<NetworkSpeakerInfoBean>) {
        // Channel ids are read before the old list is cleared, since getSpeaker reads
        // this.speakers. For example, old [A, B, C] with C selected and new [C, A] selects
        // position 0 if C is online.
        val selectedIds = selectedPositions.mapNotNull { getSpeaker(it)?.getChnId() }
        this.speakers.clear()
        this.speakers.addAll(speakers)
        selectedPositions.clear()
        this.speakers.forEachIndexed { index, speaker ->
            if (speaker.isOnline() && selectedIds.contains(speaker.getChnId())) {
                selectedPositions.add(index)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Ignores out-of-range positions and does not check online state.
     */
    fun toggleSelection(position: Int) {
        if (position !in 0 until speakers.size) {
            return
        }
        if (selectedPositions.contains(position)) {
            // For a MutableList<Int>, Kotlin maps remove to the element overload, so this removes
            // the value position, not the entry at that index.
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }
        notifyItemChanged(position)
    }

    /**
     * Looks up its views once per inflated row.
     */
    inner class NetworkSpeakerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectIcon: ImageView =
            itemView.findViewById(IdRes.networkSpeakerItemSelectIv)
        val nameText: TextView = itemView.findViewById(IdRes.networkSpeakerNameTv)
        val statusIcon: ImageView =
            itemView.findViewById(IdRes.networkSpeakerStatusIv)
        val statusText: TextView = itemView.findViewById(IdRes.networkSpeakerStatusTv)
        val volumeText: TextView = itemView.findViewById(IdRes.networkSpeakerVolumeTv)
    }

    interface SpeakerClickListener {
        /**
         * Receives the row position bound at the time of the tap.
         */
        fun onSpeakerClick(position: Int)
    }
}
