/*
 * Sets up the table RecyclerView inside parentView with a vertical list, a NetworkQualityAdapter
 * and the spacing decoration, then forwards later lists to that adapter. The listData property
 * keeps only the initial list, since updateList's parameter shadows it.
 */
package app.audio

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemOfChnNetwork

class NetworkQualityPanel(parentView: ViewGroup,var listData: List<ItemOfChnNetwork>) {

    private val recyclerView: RecyclerView = parentView.findViewById(IdRes.table_layout_recyclerview)

    init {
        recyclerView.layoutManager = LinearLayoutManager(parentView.context)
        recyclerView.adapter=NetworkQualityAdapter(listData)
        recyclerView.addItemDecoration(ItemDecorations.createSpacingDecoration())
    }

    /**
     * 更新网络质量表格内容
     */
    fun updateList(listData: List<ItemOfChnNetwork>) {
        val adapter = recyclerView.adapter
        (adapter as? NetworkQualityAdapter)?.setData(listData)
    }
}
