/*
 * Shows a list of strings, one TextView per row, and reports a tapped row's string to an optional
 * listener. A null list becomes an empty one, so the count is zero rather than failing. Rows reuse
 * recycled views through a ViewHolder kept in each view's tag, and the click listener is attached
 * while binding, so setting it later reaches only rows bound afterwards.
 */
package mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes

class TextListAdapter(items: List<String>?) : BaseAdapter() {

    @JvmField
    val items: List<String> = items ?: mutableListOf()

    @JvmField
    var textClickListener: OnTextClickListener? = null

    fun setTextClickListener(textClickListener: OnTextClickListener) {
        this.textClickListener = textClickListener
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    /**
     * The row position doubles as the id, so ids are not stable if the list's order changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder?
        val itemView: View
        if (convertView == null) {
            holder = ViewHolder()
            itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.list_item_text, parent, false)
            holder.textView = itemView.findViewById(IdRes.text_item)
            itemView.tag = holder
        } else {
            itemView = convertView
            // A recycled view whose tag is not a ViewHolder yields null here, and that row keeps
            // its old text and listener.
            holder = convertView.tag as? ViewHolder
        }
        holder?.textView?.text = items[position]
        // The listener is read once per bind, so a row keeps the listener that was current when it
        // was bound.
        val clickListener = textClickListener
        if (clickListener != null && holder != null) {
            holder.textView?.setOnClickListener {
                // The position is captured per bind and the string is looked up at tap time, e.g.
                // tapping row 2 sends items[2] as it stands then.
                clickListener.onTextClick(items[position])
            }
        }
        return itemView
    }

    inner class ViewHolder {
        var textView: TextView? = null
    }

    interface OnTextClickListener {
        fun onTextClick(text: String)
    }
}
