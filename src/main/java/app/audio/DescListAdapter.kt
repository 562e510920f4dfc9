/*
 * Binds a list of ItemWithDesc entries into a RecyclerView, inflating one row layout per item and
 * filling its name and description TextViews. The adapter keeps a reference to the list it is
 * given, and updateData swaps that reference and triggers a full rebind.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as Ids
import com.melsaro.ipc.R.layout as Layouts
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc

internal class DescListAdapter(mItemList: List<ItemWithDesc>) : RecyclerView.Adapter<DescListAdapter.DescViewHolder>() {
    private var items = mItemList

    internal class DescViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameTv: TextView = v.findViewById(Ids.item_with_long_desc_name_tv)
        val descTv: TextView = v.findViewById(Ids.item_with_long_desc_desc_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(Layouts.item_with_long_desc, parent, false)
        return DescViewHolder(v)
    }

    override fun onBindViewHolder(holder: DescViewHolder, position: Int) {
        val desc = items[position]
        holder.nameTv.text = desc.name
        holder.descTv.text = desc.desc
    }

    override fun getItemCount() = items.size
    /**
     * Replaces the whole list and redraws every row, so callers need not say which entries
     * changed.
     */
    fun updateData(dataList: List<ItemWithDesc>) {
        items = dataList
        notifyDataSetChanged()
    }
}
