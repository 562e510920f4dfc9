/*
 * Shows a list of name and description pairs in a RecyclerView, binding each row's two TextViews
 * from the current list and choosing the description colour. A row gets the highlight colour only
 * when its name and its description both equal the two highlight string resources. updateItems
 * swaps in a whole new list and redraws every row.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc
import com.jaltatia.tplibcomm.app.BaseApplication

class ItemWithDescAdapter(mItemList: List<ItemWithDesc>) :
    RecyclerView.Adapter<ItemWithDescAdapter.ItemWithDescViewHolder>() {

    /**
     * Holds the caller's list by reference; this class only ever replaces it, in updateItems.
     */
    private var items: List<ItemWithDesc> = mItemList

    private val app = BaseApplication.baseApplication

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemWithDescViewHolder {
        return ItemWithDescViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.item_with_desc, parent, false))
    }

    override fun onBindViewHolder(holder: ItemWithDescViewHolder, position: Int) {
        items[position].apply {
            holder.nameView.text = name // 名称 Name
            holder.descView.text = desc // 描述 Desc

            // 名称与描述同时匹配时使用高亮颜色
            if (name == app.getString(StringRes.highlight_item_name) &&
                (desc == app.getString(StringRes.highlight_item_desc))) {
                holder.descView.setTextColor(ContextCompat.getColor(app, ColorRes.highlight_text_color))
            } else {
                // Both branches set a colour because holders are recycled; without the else a
                // reused row would keep the highlight colour of an earlier item.
                holder.descView.setTextColor(ContextCompat.getColor(app, ColorRes.default_text_color))
            }
        }
    }

    fun updateItems(dataList: List<ItemWithDesc>) {
        items = dataList // 更新数据源
        // Rebinds every row, since nothing here tracks which positions changed.
        notifyDataSetChanged() // 刷新RecyclerView
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ItemWithDescViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(IdRes.item_with_desc_name_tv)
        val descView: TextView = itemView.findViewById(IdRes.item_with_desc_desc_tv)
    }
}
