/*
 * Renders a single-choice list of strings in which only the row at the selected position shows a
 * check mark. Taps are reported to the listener without changing the selection; the caller applies
 * a choice through the position setter, which redraws just the old and new rows.
 */
package app.audio

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class SelectionAdapter(
    context: Context,
    private var selectedPosition: Int,
    private val onItemSelectedListener: OnItemSelectedListener
) : BaseRecyclerAdapter<String>(context, LayoutRes.item_selection) {

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
        val isLast = position == (itemCount - 1)
        val marginEnd = if (isLast) 0 else TPScreenUtils.dp2px(16, context)
        // Unselected rows use INVISIBLE rather than GONE, so the check mark keeps its space and
        // the titles stay aligned.
        val visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        val topLineVisibility = if (position == 0) View.VISIBLE else View.GONE
        
        val divider = holder?.getView<View>(IdRes.item_divider)
        val checkMark = holder?.getView<View>(IdRes.item_check)
        val topLine = holder?.getView<View>(IdRes.item_top_line)
        val titleText = holder?.getView<TextView>(IdRes.item_title)
        
        checkMark?.visibility = visibility
        topLine?.visibility = topLineVisibility
        titleText?.text = items[position]
        
        holder?.itemView?.setOnClickListener {
            onItemSelectedListener.onItemSelected(position)
        }
        
        // The divider's start margin is 16 dp on every row except the last, which gets 0; the safe
        // cast skips this when the divider's parent layout params are not LinearLayout ones.
        val params = divider?.layoutParams as? LinearLayout.LayoutParams
        params?.marginStart = marginEnd
    }

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Both rows are rebound, so moving the selection from 2 to 5 clears the mark on row 2 and
        // draws it on row 5.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }
}
