/*
 * Keeps its own copy of the search results and the current search text, and updateSearchResults
 * replaces both and redraws every row. Each bind picks the row's name and, on a section's first
 * row, its title by the bean's type. It colours the first case-insensitive match of the search
 * text inside the name. setListType triggers no redraw, so it only reaches rows bound after it is
 * called.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.devmanager.ui.bean.DeviceSearchBean
import com.jaltatia.tplinkageexportmodule.service.LinkageListService
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.melsaro.ipc.R
import kotlinx.coroutines.CoroutineScope

/**
 * The results of the device list search (DeviceListSearchActivity): one row per device, NVR
 * channel, linkage scene or group, the part of its name that matches the search text highlighted;
 * the first row of each section shows the section's title (for an NVR's channels, the NVR's name,
 * which opens the NVR overview). A row tap goes to the listener.
 */
class DeviceListAdapter(
    private val context: Context,
    results: List<DeviceSearchBean>,
    linkageListService: LinkageListService,
    scope: CoroutineScope
) : BaseRecyclerViewAdapter<DeviceListAdapter.SearchHolder>() {

    interface DeviceListItemListener {
        fun onItemClick(bean: DeviceSearchBean)
        fun openNvrOverview(item: DeviceSearchBean)
    }

    /**
     * ArrayList's constructor copies, so later changes to the caller's list reach no row until
     * updateSearchResults.
     */
    private val items = ArrayList<DeviceSearchBean>(results)
    /**
     * Empty means no name gets highlighted; see highlight.
     */
    private var searchText = ""
    private var listener: DeviceListItemListener? = null
    private var listType = 0

    fun setOnItemListener(listener: DeviceListItemListener) {
        this.listener = listener
    }

    /**
     * 0 for the Home tab's devices, 1 for the Mine tab's (shared) ones; the device section's title
     * says which.
     */
    fun setListType(listType: Int) {
        this.listType = listType
    }

    /**
     * The whole list and every name's highlight can change together, hence notifyDataSetChanged
     * instead of ranged updates.
     */
    fun updateSearchResults(results: List<DeviceSearchBean>, text: String) {
        items.clear()
        items.addAll(results)
        searchText = text
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): SearchHolder =
        SearchHolder(LayoutInflater.from(context).inflate(R.layout.item_device_search, parent, false))

    override fun onBindCustomizeViewHolder(holder: SearchHolder, position: Int) {
        val bean = items[position]
        holder.name.text = highlight(nameOf(bean))
        // isShowTitle comes with the bean, so the adapter never works out where a section starts.
        if (bean.isShowTitle) {
            holder.title.visibility = View.VISIBLE
            holder.title.text = titleOf(bean)
            val isNvr = bean.type == DeviceSearchBean.Type.NVRONLY || bean.type == DeviceSearchBean.Type.CHANNEL
            // Passing null for every other type clears a listener that a recycled holder may still
            // carry from an NVR or channel row.
            holder.title.setOnClickListener(if (isNvr) View.OnClickListener { listener?.openNvrOverview(bean) } else null)
        } else {
            holder.title.visibility = View.GONE
        }
        // Every row type, scenes and groups included, goes to the same onItemClick.
        holder.name.setOnClickListener { listener?.onItemClick(bean) }
    }

    /**
     * Channels and all device types not listed use an alias, while groups and scenes use their
     * name.
     */
    private fun nameOf(bean: DeviceSearchBean): String = when (bean.type) {
        DeviceSearchBean.Type.CHANNEL -> bean.channelBean.getAlias()
        DeviceSearchBean.Type.GROUP -> bean.groupBean.name
        DeviceSearchBean.Type.LINKAGE -> bean.linkageBean.name
        else -> bean.deviceBean.getAlias()
    }

    /**
     * A CHANNEL row's title is the alias of the device its channel belongs to, and an NVRONLY
     * row's title is its own alias. Devices fall to the last branch, titled by listType: 0 gives
     * the devices title, and any other value gives the shared one.
     */
    private fun titleOf(bean: DeviceSearchBean): String = when (bean.type) {
        DeviceSearchBean.Type.CHANNEL -> bean.channelBean.getRelatedDevice().getAlias()
        DeviceSearchBean.Type.NVRONLY -> bean.deviceBean.getAlias()
        DeviceSearchBean.Type.GROUP -> context.getString(R.string.device_search_title_groups)
        DeviceSearchBean.Type.LINKAGE -> context.getString(R.string.device_search_title_scenes)
        else -> context.getString(if (listType == 0) R.string.device_search_title_devices else R.string.device_search_title_shared)
    }

    private fun highlight(name: String): CharSequence {
        // With searchText "cam" and name "Front Camera", start is 6 and the span covers positions
        // 6 to 9, "Cam". Only this first match is coloured.
        val start = if (searchText.isEmpty()) -1 else name.indexOf(searchText, ignoreCase = true)
        // There is no search text or no match, so the plain name is shown without a span.
        if (start < 0) return name
        val text = SpannableString(name)
        text.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.device_search_highlight)),
            start, start + searchText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return text
    }

    class SearchHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.device_search_title)
        val name: TextView = view.findViewById(R.id.device_search_name)
    }
}
