/*
 * Shows tag names as TextView rows sorted by each tag's order and tracks one selected position.
 * While selection is enabled, the selected row is drawn bold in the selected color. A tap moves
 * the selection, restyles only the old and new rows through a change payload, and reports the
 * tapped tag to the listener. selectTag moves the selection by id without calling the listener.
 */
package dalrania

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils

class TagListAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<DalraNiaTagInfo>(context, layoutId) {

    /**
     * Starting at 0 means the first tag by order is selected until a tap or selectTag changes it.
     */
    private var selectedPosition = 0
    private var isSelectable = true
    private var listener: OnTagSelectedListener? = null

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * No rows are notified here, so the new setting shows on each row only when that row is next
     * bound or restyled.
     */
    fun setSelectable(selectable: Boolean) {
        isSelectable = selectable
    }

    fun setOnTagSelectedListener(listener: OnTagSelectedListener?) {
        this.listener = listener
    }

    override fun setData(data: MutableList<DalraNiaTagInfo>?) {
        // Sort by order
        val sorted = data?.sortedWith(OrderComparator())
        super.setData(sorted)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
        if (position < 0 || position >= items.size) return

        val tagInfo = items[position]
        val textView = holder?.itemView as? TextView
        
        textView?.let {
            TPViewUtils.setText(it, tagInfo.tagName)
            updateItemStyle(it, position)
            
            it.setOnClickListener { _: View ->
                val pos = holder?.adapterPosition?.takeIf { idx -> idx != -1 } ?: return@setOnClickListener
                if (pos < 0 || pos >= items.size) return@setOnClickListener
                // Tapping the row that is already selected does nothing, so the listener hears
                // only of real changes.
                if (pos == selectedPosition) return@setOnClickListener

                val oldPos = selectedPosition
                selectedPosition = pos
                // The payload is what the three-argument convert checks before restyling a row.
                if (oldPos >= 0 && oldPos < items.size) notifyItemChanged(oldPos, ITEM_PAYLOAD_CHANGE)
                notifyItemChanged(selectedPosition, ITEM_PAYLOAD_CHANGE)
                
                listener?.onTagSelected(items[selectedPosition])
            }
        }
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int, payloads: MutableList<Any>) {
        if (position < 0 || position >= items.size) return

        // Only the string payload restyles a row; other payloads, or an empty list, change nothing
        // in this overload.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload is String && payload == ITEM_PAYLOAD_CHANGE) {
                    val textView = holder?.itemView as? TextView
                    textView?.let { updateItemStyle(it, position) }
                }
            }
        }
    }

    private fun updateItemStyle(textView: TextView, position: Int) {
        // Simple selection style
        if (position == selectedPosition && isSelectable) {
            textView.isSelected = true
            textView.setTypeface(null, Typeface.BOLD)
            TPViewUtils.setTextColor(textView, ContextCompat.getColor(textView.context, ColorRes.tagSelectedText))
        } else {
            textView.isSelected = false
            textView.setTypeface(null, Typeface.NORMAL)
            TPViewUtils.setTextColor(textView, ContextCompat.getColor(textView.context, ColorRes.tagNormalText))
        }
    }

    fun selectTag(tagId: Long?) {
        val prev = selectedPosition
        if (tagId != null) {
             // An id not in the list gives -1, which is clamped to 0. For example, with ids [4, 9,
             // 12], tagId 9 selects 1 and tagId 30 selects 0.
             val idx = items.indexOfFirst { info -> info.tagId == tagId }
             selectedPosition = idx.coerceAtLeast(0)
        } else {
            selectedPosition = 0
        }
        // Both positions are notified even when they are equal, and the listener is not called.
        notifyItemChanged(prev, ITEM_PAYLOAD_CHANGE)
        notifyItemChanged(selectedPosition, ITEM_PAYLOAD_CHANGE)
    }
    
    interface OnTagSelectedListener {
        fun onTagSelected(info: DalraNiaTagInfo)
    }
    
    class OrderComparator : Comparator<DalraNiaTagInfo> {
        /**
         * Sorts ascending by order; sortedWith is stable, so tags with equal orders keep their
         * input order.
         */
        override fun compare(o1: DalraNiaTagInfo, o2: DalraNiaTagInfo): Int = compareValues(o1.order, o2.order)
    }

    companion object {
        private const val ITEM_PAYLOAD_CHANGE = "item_change_payloads"
    }
}
