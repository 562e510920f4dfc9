/*
 * Binds a list of strings to rows that show each string beside its one-based number, so position 0
 * is labelled 1 and position 2 is labelled 3. The base adapter supplies the items and holders, and
 * convert only fills the two text views.
 */
package app.galrinix

import android.content.Context
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils

class NumberedStringAdapter(
    context: Context,
    itemLayoutId: Int
) : BaseRecyclerAdapter<String>(context, itemLayoutId) {

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val indexText = holder.getView<TextView>(IdRes.item_index_tv)
        val valueText = holder.getView<TextView>(IdRes.item_content_tv)
        TPViewUtils.setText(indexText, (position + 1).toString())
        TPViewUtils.setText(valueText, items[position])
    }
}
