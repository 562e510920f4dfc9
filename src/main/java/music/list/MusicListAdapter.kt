/*
 * Binds a list of MusicBean items into rows that show a title and an action button, and highlights
 * the row whose musicId equals the selected ID. Both setters replace adapter state and redraw
 * every row. Taps are passed to a MusicListListener.
 */
package music.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding5.SheetMusicItemBinding
import com.melsaro.ipc.R.color as ColorRes
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import androidx.core.content.ContextCompat

class MusicListAdapter(
    list: List<MusicBean>?,
    selectedMusicId: Int,
    adapterInterface: MusicListListener
) :
    BaseRecyclerViewAdapter<MusicListAdapter.MusicListViewHolder>() {

    /**
     * A null list is treated as empty, so getCount returns 0 instead of throwing.
     */
    private var musicList = list ?: ArrayList(0)
    private var selectedMusicId = selectedMusicId

    private val listener = adapterInterface


    fun setMusicList(musicList: List<MusicBean>) {
        this.musicList = musicList
        notifyDataSetChanged()
    }

    fun setSelectedMusicId(musicId: Int) {
        this.selectedMusicId = musicId
        notifyDataSetChanged()
    }

    override fun getViewType(position: Int): Int = 0

    override fun getCount(): Int = musicList.size

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): MusicListViewHolder {
        val binding = SheetMusicItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MusicListViewHolder(binding)
    }

    override fun onBindCustomizeViewHolder(holder: MusicListViewHolder, position: Int) {
        val binding = holder.binding

        // The background is set in both branches because row views are recycled and would
        // otherwise keep the highlight from an earlier item.
        if (musicList[position].musicId == selectedMusicId) {
            binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, ColorRes.selected_item_background))
        } else {
            binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, ColorRes.item_background))
        }

        binding.titleText.text = musicList[position].name

        // Tapping the row fires onItemButtonClick and tapping the action button fires onItemClick.
        // The bean comes from the position at bind time, while the position passed is the holder's
        // current adapter position.
        binding.root.setOnClickListener {
            listener.onItemButtonClick(musicList[position], it, holder.adapterPosition)
        }
        binding.actionButton.setOnClickListener {
            listener.onItemClick(musicList[position], it, holder.adapterPosition)
        }
    }

    inner class MusicListViewHolder(val binding: SheetMusicItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface MusicListListener {
        fun onItemClick(musicBean: MusicBean, v: View, position: Int)

        fun onItemButtonClick(musicBean: MusicBean, v: View, position: Int)
    }
}
