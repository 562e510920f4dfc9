/*
 * Lists the tracks of music sheets and highlights only the track whose sheet ID and music ID both
 * match the current selection. updateSelection and setData change state and redraw every row, and
 * row and button taps go to a SheetMusicListener.
 */
package music.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding5.SheetMusicItemBinding
import com.melsaro.ipc.R.color as ColorRes
import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import androidx.core.content.ContextCompat

class SheetMusicAdapter(
    list: List<SheetMusicBean>?,
    selectedMusicId: Int,
    selectedSheetId: Int,
    adapterInterface: SheetMusicListener
) :
    BaseRecyclerViewAdapter<SheetMusicAdapter.SheetMusicViewHolder>() {
    /**
     * A null list is treated as empty.
     */
    private var sheetMusics = list ?: ArrayList(0)
    private var selectedMusicId: Int = 0
    private var selectedSheetId: Int = 0

    private val listener = adapterInterface

    /**
     * The constructor arguments replace the 0 defaults given in the field declarations.
     */
    init {
        this.selectedMusicId = selectedMusicId
        this.selectedSheetId = selectedSheetId
    }

    fun updateSelection(musicId: Int, sheetId: Int) {
        this.selectedMusicId = musicId
        this.selectedSheetId = sheetId
        notifyDataSetChanged()
    }

    fun setData(musicList: List<SheetMusicBean>) {
        this.sheetMusics = musicList
        notifyDataSetChanged()
    }

    override fun getViewType(position: Int): Int = 0

    override fun getCount(): Int = sheetMusics.size

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): SheetMusicViewHolder {
        val binding = SheetMusicItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SheetMusicViewHolder(binding)
    }

    override fun onBindCustomizeViewHolder(holder: SheetMusicViewHolder, position: Int) {
        val binding = holder.binding

        // Both IDs must match for the highlight. With sheet 3 and music 7 selected, a row with
        // sheet 3 and music 7 is highlighted, but a row with sheet 4 and music 7 is not. Every
        // other case resets the background, which a recycled row needs.
        if (sheetMusics[position].sheetId == selectedSheetId) {
            if (sheetMusics[position].musicId == selectedMusicId) {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        ColorRes.selected_item_background
                    )
                )
            } else {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        ColorRes.item_background
                    )
                )
            }
        } else {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    ColorRes.item_background
                )
            )
        }
        binding.titleText.text = sheetMusics[position].name

        // The row fires onItemClick and the action button fires onItemButtonClick. The track comes
        // from the bind-time position, and the position passed is the holder's current one.
        binding.root.setOnClickListener {
            listener.onItemClick(sheetMusics[position], it, holder.adapterPosition)
        }
        binding.actionButton.setOnClickListener {
            listener.onItemButtonClick(sheetMusics[position], it, holder.adapterPosition)
        }
    }

    inner class SheetMusicViewHolder(val binding: SheetMusicItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface SheetMusicListener {
        fun onItemClick(sheetMusic: SheetMusicBean, v: View, position: Int)

        fun onItemButtonClick(sheetMusic: SheetMusicBean, v: View, position: Int)
    }
}
