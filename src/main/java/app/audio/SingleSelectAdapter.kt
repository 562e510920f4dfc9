/*
 * Shows PtzRegionItem rows in a single-selection list built on BaseRecyclerAdapter. The row whose
 * region id equals selectedId is drawn selected, bold and in the selected color, and a row's icon
 * is visible only when its region has been set. A click reports the clicked item's region id to
 * the listener. setSelectedId moves the highlight, and setSelectedItemChecked toggles the icon on
 * the selected row.
 */
package app.audio

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as Colors
import com.melsaro.ipc.R.id as Ids
import com.melsaro.ipc.R.string as Strings
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class SingleSelectAdapter(
    context: Context, layoutId: Int,
    private val useLongFormat: Boolean = false,
    private var selectedId: Int = 1
) : BaseRecyclerAdapter<PtzRegionItem>(context, layoutId) {

    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }

    var listener: OnItemSelectListener? = null

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        // Positions outside 0 until itemCount are skipped without binding.
        if (position !in 0..<itemCount) return
        val item = items[position]
        val container: LinearLayout = holder.getView(Ids.region_item_layout)
        val regionNumber: TextView = holder.getView(Ids.region_item_tv)
        val selectIcon: ImageView = holder.getView(Ids.region_item_iv)
        val isSelected = item.getRegionId() == selectedId

        container.setSelected(isSelected)
        regionNumber.text = regionNumber.context.getString(
            if (useLongFormat) Strings.region_number_long else Strings.region_number,
            item.getRegionId()
        )


        regionNumber.setTextColor(ContextCompat.getColor(
            regionNumber.context,
            if (isSelected) Colors.text_selected else Colors.text_normal
        ))
        regionNumber.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        selectIcon.visibility = if (item.isHasSetRegion()) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener { view -> handleItemClick(this, holder, view) }
    }

    private fun handleItemClick(
        adapter: SingleSelectAdapter,
        holder: BaseRecyclerViewHolder,
        view: View
    ) {
        // The position is looked up at click time; a stale or out-of-range position yields null
        // and ends the click without calling the listener.
        val item = adapter.items.getOrNull(holder.getAdapterPosition()) ?: return
        adapter.listener?.onItemSelected(item.getRegionId())
    }

    fun setSelectedItemChecked(checked: Boolean) {
        // If several items share selectedId, only the last one is changed; with no match nothing
        // happens.
        val index = items.indexOfLast { it.getRegionId() == selectedId }
        if (index != -1) {
            items[index].setHasSetRegion(checked)
            notifyItemChanged(index)
        }
    }

    fun setSelectedId(newId: Int) {
        // Every row is rebound because both the previously selected row and the newly selected row
        // must be redrawn.
        selectedId = newId
        notifyDataSetChanged()
    }

}
