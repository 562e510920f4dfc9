/*
 * Shows DeviceInfo2 items as DeviceCellHolder rows for selection: every valid position gets view
 * type 1 and a DeviceCellHolder, which is bound with its item and the shared select listener. A
 * partial update carrying the shared refresh payload only updates the selection state instead of
 * rebinding the row.
 */
package app.devicelist2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import me.DeviceInfo2

class DeviceSelectAdapter(
    context: Context,
    contentViewId: Int,
    private val selectListener: DeviceCellHolder.OnItemActionListener
) : BaseRecyclerAdapter<DeviceInfo2>(context, contentViewId) {

    companion object{
        /**
         * A single identity object, so the payload check matches only payloads obtained from
         * getRefreshPayload.
         */
        private val refreshPayload = Any()
        fun getRefreshPayload(): Any {
            return refreshPayload
        }
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
        // Out-of-range positions are ignored instead of indexing into items.
        if (position < 0 || position >= itemCount)return
        when {
            holder is DeviceCellHolder -> {
                holder.bind(context, items[position], selectListener)
            }
        }
    }

    // 1 marks a device item, 0 any other position
    override fun getItemViewType(position: Int): Int {
        if (position <0 || position >= itemCount)return 0
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return if (viewType == 1) {
            DeviceCellHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent,false))
        } else {
            // Any other view type falls back to the base adapter's holder.
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int, payloads: MutableList<Any>) {
        super.convert(holder, position, payloads)
        if (payloads.size > 0) {
            when (holder) {
                is DeviceCellHolder -> {
                    for (payload in payloads) {
                        // Each matching payload triggers one selection update; other payloads are
                        // ignored here.
                        if (payload == refreshPayload) {
                            holder.updateSelectStatus()
                        }
                    }
                }
            }
        }
    }
}
