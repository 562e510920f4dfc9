/*
 * Sets up the RecyclerView found in the given view group as a vertical list of description rows
 * separated by spacing, and passes replacement lists to its adapter.
 */
package app.audio

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.ItemDecorations.createSpacingDecoration
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc

class ItemWithDescListHolder(viewGroup: ViewGroup, listData: List<ItemWithDesc>) {

    private val recyclerView: RecyclerView = viewGroup.findViewById(IdRes.item_list_recyclerview)
    private var items: List<ItemWithDesc> = listData

    init {
        recyclerView.layoutManager = LinearLayoutManager(viewGroup.context)
        recyclerView.adapter = ItemWithDescAdapter(items)
        recyclerView.addItemDecoration(createSpacingDecoration())
    }

    /**
     * Does nothing if the RecyclerView's adapter is not an ItemWithDescAdapter.
     */
    fun updateItems(listData: List<ItemWithDesc>) {
        (recyclerView.adapter as? ItemWithDescAdapter)?.updateItems(listData)
    }
}
