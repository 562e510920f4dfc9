/*
 * Shows a selectable list of tags and tracks the selection as tag ids rather than positions, so it
 * survives re-sorting and reloads. Incoming data is filtered and sorted before it reaches the base
 * adapter. A tap toggles the tapped tag's id, updates its check mark in place and notifies the
 * callback. Setting data fires onDataChanged, and every selection change, whether from a tap or
 * from either setter, fires onSelectionChanged.
 */
package app.playback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R
import java.util.Comparator

class CloudTagAdapter(context: Context, layoutResId: Int) : BaseRecyclerAdapter<DalraNiaTagInfo>(context, layoutResId) {

    interface SelectionListener {
        fun onSelectionChanged()
        fun onDataChanged()
    }

    private var selectedTagIds: ArrayList<Long> = arrayListOf()
    /**
     * Localized names of the two collection tags, resolved once at construction; setData drops any
     * tag with either name.
     */
    private val manualCollectLabel = BaseApplication.getInstance().getString(R.string.space_tag_manual_collect)
    private val autoCollectLabel = BaseApplication.getInstance().getString(R.string.space_tag_auto_collect)
    private var callback: SelectionListener? = null

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
        if (position < 0 || position >= items.size) return
        val tag = items[position]
        if (holder != null) {
            val tagNameTv = holder.getView<TextView>(R.id.tag_collection_tv)
            val selectedIv = holder.getView<ImageView>(R.id.tag_collection_iv)
            TPViewUtils.setText(tagNameTv, tag.tagName)
            TPViewUtils.setVisibility(if (selectedTagIds.contains(tag.tagId)) View.VISIBLE else View.GONE, selectedIv)

            holder.itemView.setOnClickListener {
                val total = items.size
                // The holder's current adapter position is used instead of the bound one, so the
                // click acts on the right tag after items move; an out-of-range value from a stale
                // row is ignored.
                if (holder.adapterPosition < 0 || holder.adapterPosition >= total) return@setOnClickListener
                val tagInfo = items[holder.adapterPosition]
                if (selectedTagIds.contains(tagInfo.tagId)) {
                    selectedTagIds.remove(tagInfo.tagId)
                } else {
                    // A tag whose id is null is never added, so tapping it selects nothing.
                    tagInfo.tagId?.let { selectedTagIds.add(it) }
                }
                callback?.onSelectionChanged()
                TPViewUtils.setVisibility(
                        if (selectedTagIds.contains(items[holder.adapterPosition].tagId)) View.VISIBLE else View.GONE,
                        holder.getView<View>(R.id.tag_collection_iv)
                )
            }
        }
    }

    override fun setData(data: List<DalraNiaTagInfo>?) {
        var list = data
        list = list?.filterNot {
            it.tagName == manualCollectLabel || it.tagName == autoCollectLabel
        }?.sortedWith(OrderComparator())
        super.setData(list)
        callback?.onDataChanged()
    }

    fun setCallback(listener: SelectionListener?) {
        callback = listener
    }

    fun addSelectedTag(tagId: Long) {
        if (!selectedTagIds.contains(tagId)) selectedTagIds.add(tagId)
        notifyDataSetChanged()
        callback?.onSelectionChanged()
    }

    fun getSelectedTagIds(): ArrayList<Long> {
        // Returns the live list rather than a copy, so changes the caller makes show up on the
        // next bind.
        return selectedTagIds
    }

    fun setSelectedTagIds(value: ArrayList<Long>) {
        // Stores the caller's list itself, so later edits to it change the selection without
        // firing the callback.
        selectedTagIds = value
        notifyDataSetChanged()
        callback?.onSelectionChanged()
    }

    class OrderComparator : Comparator<DalraNiaTagInfo> {
        override fun compare(first: DalraNiaTagInfo, second: DalraNiaTagInfo): Int {
            return compareValues(first.order, second.order)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
    }
}
