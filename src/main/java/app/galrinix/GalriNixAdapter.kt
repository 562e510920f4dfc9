/*
 * Binds each GalriNixBean to a row showing its ssid, with a divider under every row except the
 * last. Taps are reported through ItemClickListener with the row's position. The base adapter
 * supplies the items and holders, and convert only fills the views.
 */
package app.galrinix

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GalriNixBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils

class GalriNixAdapter(
    context: Context,
    itemLayoutId: Int,
    private val listener: ItemClickListener
) : BaseRecyclerAdapter<GalriNixBean>(context, itemLayoutId) {

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val ssidText = holder.getView<TextView>(IdRes.ssid_name_tv)
        TPViewUtils.setText(ssidText, items[position].ssid)
        // Hide divider for last item
        if (position == items.size - 1) {
            TPViewUtils.setVisibility(
                View.GONE, holder.getView<View>(IdRes.ssid_divider)
            )
        } else {
            // Set back to visible explicitly because a recycled holder may last have shown the
            // final row and still carry GONE.
            TPViewUtils.setVisibility(
                View.VISIBLE, holder.getView<View>(IdRes.ssid_divider)
            )
        }
        // The lambda captures the position passed to this bind, so the listener gets the position
        // as it was when the row was last bound.
        holder.itemView.setOnClickListener(View.OnClickListener { listener.onItemClick(position) })
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
