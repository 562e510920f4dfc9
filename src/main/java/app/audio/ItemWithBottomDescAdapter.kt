/*
 * Adapter that inflates one row per item and fills its name, bottom-description and
 * right-description texts. updateData replaces the whole list and signals a full change, so every
 * visible row is bound again.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithBottomDesc

class ItemWithBottomDescAdapter(mItemList: List<ItemWithBottomDesc>) :
    RecyclerView.Adapter<ItemWithBottomDescAdapter.ItemViewHolder>() {

    /**
     * Read only here and replaced wholesale by updateData.
     */
    private var itemList: List<ItemWithBottomDesc> = mItemList

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_with_bottom_desc_tv)
        val bottomDescView: TextView = view.findViewById(R.id.item_with_bottom_desc_bottom_desc_tv)
        val rightDescView: TextView = view.findViewById(R.id.item_with_bottom_desc_right_desc_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.listitem_item_with_bottom_desc, parent, false)
        )
    }

    /**
     * Relies on RecyclerView only asking for positions below getItemCount, so there is no bounds
     * check here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        itemList[position].let {
            holder.nameView.text = it.name
            holder.bottomDescView.text = it.bottomDesc
            holder.rightDescView.text = it.rightDesc
        }
    }

    fun updateData(dataList: List<ItemWithBottomDesc>) {
        itemList = dataList
        // Signals a full refresh rather than per-row changes, so RecyclerView rebinds all visible
        // rows from the new list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
}
