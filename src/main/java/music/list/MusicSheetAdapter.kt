/*
 * Lists music sheets, each row showing its name, its track count and an optional action button.
 * setData swaps the list and redraws every row, and taps are passed to a MusicSheetListener.
 */
package music.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding5.MusicSheetItemBinding
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter

class MusicSheetAdapter(
    list: List<MusicSheetBean>?,
    adapterInterFace: MusicSheetListener
) :
    BaseRecyclerViewAdapter<MusicSheetAdapter.MusicSheetViewHolder>() {
    private var sheets = list ?: ArrayList(0)

    private val listener = adapterInterFace

    private var showActionButton = true

    fun setData(sheets: List<MusicSheetBean>?) {
        // A null argument is ignored, so the current list and display stay as they are.
        sheets?:return
        this.sheets = sheets
        notifyDataSetChanged()
    }

    /**
     * Redraws nothing by itself, so the new setting shows only on rows bound after this call
     * unless the caller triggers a refresh.
     */
    fun setActionVisible(show: Boolean) {
        this.showActionButton = show
    }

    override fun getViewType(position: Int): Int = 0

    override fun getCount(): Int = sheets.size

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): MusicSheetViewHolder {
        val binding = MusicSheetItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MusicSheetViewHolder(binding)
    }

    override fun onBindCustomizeViewHolder(holder: MusicSheetViewHolder, position: Int) {
        val binding = holder.binding

        binding.titleText.text = sheets[position].name
        binding.summaryText.text =
            binding.root.context.getString(StringRes.music_player_music_number, sheets[position].number)

        // The row fires onItemButtonClick and the action button fires onItemClick. The sheet comes
        // from the bind-time position, and the position passed is the holder's current one.
        binding.root.setOnClickListener {
            listener.onItemButtonClick(sheets[position], it, holder.adapterPosition)
        }
        binding.actionButton.setOnClickListener {
            listener.onItemClick(sheets[position], it, holder.adapterPosition)
        }

        // Visibility is set on every bind so recycled rows follow the current showActionButton
        // flag.
        binding.actionButton.visibility = if (!showActionButton) View.GONE else View.VISIBLE
    }

    inner class MusicSheetViewHolder(val binding: MusicSheetItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface MusicSheetListener {
        fun onItemClick(sheetBean: MusicSheetBean, v: View, position: Int)

        fun onItemButtonClick(sheetBean: MusicSheetBean, v: View, position: Int)
    }
}
