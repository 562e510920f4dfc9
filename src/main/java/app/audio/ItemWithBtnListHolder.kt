/*
 * Turns the RecyclerView found inside the given view group into a vertical list of button rows
 * with dividers, and forwards later list changes to its adapter. The view group must already
 * contain that RecyclerView when this holder is built.
 */
package app.audio

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.ItemDecorations.createDividerDecoration
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDescAndBtn

class ItemWithBtnListHolder(viewGroup: ViewGroup, listData: List<ItemWithDescAndBtn>) {

    private val recyclerView: RecyclerView = viewGroup.findViewById(IdRes.item_list_recyclerview)
    private var items: List<ItemWithDescAndBtn> = listData

    /**
     * Resolved from the RecyclerView on each access; it is null if an adapter of another type has
     * been set there, and updateItems then does nothing.
     */
    val adapter: ItemWithBtnAdapter?
        get() = recyclerView.adapter as? ItemWithBtnAdapter

    init {
        recyclerView.layoutManager = LinearLayoutManager(viewGroup.context)
        recyclerView.adapter = ItemWithBtnAdapter(items)
        recyclerView.addItemDecoration(createDividerDecoration())
    }

    fun updateItems(listData: List<ItemWithDescAndBtn>) {
        adapter?.updateItems(listData)
    }
}
