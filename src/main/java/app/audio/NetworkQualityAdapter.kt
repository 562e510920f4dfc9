/*
 * Renders a network quality table: one header row of localized column titles followed by one row
 * per ItemOfChnNetwork. Adapter position 0 is the header, and each data row reads list index
 * position minus one, so getItemCount, getItemViewType and bindItemViewHolder must keep that
 * offset in step. setData swaps in a new list and redraws all rows through notifyDataSetChanged.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemOfChnNetwork
import com.jaltatia.tplibcomm.app.BaseApplication

/**
 * itemList is a var so that setData can replace it wholesale.
 */
class NetworkQualityAdapter(private var itemList: List<ItemOfChnNetwork>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    //region viewHolder
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(IdRes.network_quality_header_name_tv)
        var delayView: TextView = view.findViewById(IdRes.network_quality_header_delay_tv)
        var lostView: TextView = view.findViewById(IdRes.network_quality_header_lost_tv)
        val levelView: TextView = view.findViewById(IdRes.network_quality_header_level_tv)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(IdRes.network_quality_item_name_tv)
        var delayView: TextView = view.findViewById(IdRes.network_quality_item_delay_tv)
        var lostView: TextView = view.findViewById(IdRes.network_quality_item_lost_tv)
        val levelView: TextView = view.findViewById(IdRes.network_quality_item_level_tv)
    }

    private val app=BaseApplication.instance()
    //endregion

    fun setData(dataList: List<ItemOfChnNetwork>) {
        this.itemList = dataList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still shows a count of 1 with just the
        // titles.
        return itemList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER)
            createHeaderViewHolder(parent)
        else createItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // as? yields null if the holder does not match its view type, so binding is skipped rather
        // than throwing.
        if (holder.itemViewType == TYPE_HEADER)
            (holder as? HeaderViewHolder)?.let {
                bindHeaderViewHolder(it)
            }
        else
            (holder as? ItemViewHolder)?.let {
                bindItemViewHolder(it, position)
            }

    }

    fun createHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutRes.network_quality_header, parent, false)
        return HeaderViewHolder(view)
    }

    fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutRes.network_quality_item, parent, false)
        return ItemViewHolder(view)
    }

    fun bindHeaderViewHolder(holder: HeaderViewHolder) {
        holder.nameView.text = app.getString(StringRes.network_quality_name)
        holder.delayView.text = app.getString(StringRes.network_quality_delay)
        holder.lostView.text = app.getString(StringRes.network_quality_lost)
        holder.levelView.text = app.getString(StringRes.network_quality_level)
    }
    fun bindItemViewHolder(holder: ItemViewHolder, position: Int) {
        // Shifts past the header; with three items the count is 4 and positions 1 to 3 read
        // indices 0 to 2.
        val itemData = itemList[position - 1]

        holder.nameView.text = itemData.name
        holder.delayView.text = itemData.delay
        holder.lostView.text = itemData.lost
        // The level object's text property is what the cell shows.
        holder.levelView.text = itemData.level.text
    }
}
