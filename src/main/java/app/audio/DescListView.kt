/*
 * Wires the RecyclerView found in the given ViewGroup to a vertical LinearLayoutManager, a
 * DescListAdapter over the initial data and a spacing decoration.
 */
package app.audio

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as Ids
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc

class DescListView (viewGroup: ViewGroup, listData: List<ItemWithDesc>) {
    private val recyclerView = viewGroup.findViewById<RecyclerView>(Ids.desc_list_recyclerview)
    private var listItems = listData

    init {
        recyclerView.layoutManager = LinearLayoutManager(viewGroup.context)
        recyclerView.adapter = DescListAdapter(listItems)
        recyclerView.addItemDecoration(ItemDecorations.createSpacingDecoration())
    }

    /**
     * Forwards new data to the adapter only when it is a DescListAdapter; otherwise the call does
     * nothing.
     */
    fun setListData(listData: List<ItemWithDesc>) {
        val adapter = recyclerView.adapter
        (adapter as? DescListAdapter)?.updateData(listData)
    }

}
