/*
 * Binds a list of items with bottom descriptions to a vertical recycler view inside the given
 * group, setting the layout manager, adapter and divider once in the constructor. Later lists go
 * through updateItems, which passes them to that same adapter.
 */
package app.audio

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithBottomDesc

class ItemListSection(viewGroup: ViewGroup, listData: List<ItemWithBottomDesc>) {

    private val recyclerView: RecyclerView = viewGroup.findViewById(R.id.item_list_layout_recyclerview)

    private var itemList: List<ItemWithBottomDesc> = listData

    init {
        recyclerView.layoutManager = LinearLayoutManager(viewGroup.context)
        recyclerView.adapter = ItemWithBottomDescAdapter(itemList)
        recyclerView.addItemDecoration(ItemDecorations.createDividerDecoration())
    }

    /**
     * Does nothing if the adapter is not an ItemWithBottomDescAdapter, because the safe cast then
     * yields null.
     */
    fun updateItems(listData: List<ItemWithBottomDesc>) {
        (recyclerView.adapter as? ItemWithBottomDescAdapter)?.updateData(listData)
    }
}
