/*
 * Shows DeviceInfo2 items as SyncPlayerHolder rows: each bind registers the player listener and
 * binds the item, and recycling a row releases its holder. Two identity payloads drive partial
 * updates, the refresh payload calling refresh and the state payload calling stopPreview, and the
 * notify helpers send them. Subclasses can swap the holder type and change how the listener is
 * attached.
 */
package app.devicelist2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import me.DeviceInfo2

open class PlayerDeviceAdapter(
    context: Context,
    contentViewId: Int,
    private val playerListener: SyncPlayerHolder.SyncPlayerListener
) : BaseRecyclerAdapter<DeviceInfo2>(context, contentViewId){

    companion object{
        private val refreshPayload = Any()
        private val stateUpdatePayload = Any()
        fun getRefreshPayload(): Any{
            return refreshPayload
        }
        fun getStateUpdatePayload(): Any {
            return stateUpdatePayload
        }
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
        val deviceForPlay = items[position]
        when {
            holder is SyncPlayerHolder -> {
                // The listener is registered on every bind, so a reused holder gets it again
                // before the new item is bound.
                bindPlayerListener(holder)
                holder.bind(context, deviceForPlay)
            }
        }
    }

    open fun createPlayerHolder(itemView: View): SyncPlayerHolder{
        return SyncPlayerHolder(itemView)
    }

    override fun onViewRecycled(holder: BaseRecyclerViewHolder) {
        when(holder) {
            is SyncPlayerHolder->{
                // Release is called before the base adapter's recycling step.
                holder.release()
            }
        }
        super.onViewRecycled(holder)
    }

    open fun bindPlayerListener(holder: SyncPlayerHolder){
        holder.registerListener(playerListener)
    }

    // 1 marks a device item, 0 any other position
    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= itemCount)return 0
        return 1
    }

    fun notifyAllStateChanged(){
        // Posts one change per item with the state payload, so every bound holder stops its
        // preview without a full rebind.
        for (position in 0 until itemCount) {
            notifyItemChanged(position, stateUpdatePayload)
        }
    }

    fun notifyRangeRefreshed(startPosition: Int, endPosition: Int){
        // Both ends are inclusive: start 2 and end 5 give a count of 4.
        notifyItemRangeChanged(startPosition, endPosition - startPosition + 1, refreshPayload)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return if (viewType == 1) {
            createPlayerHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent,false))
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun convert(
        holder: BaseRecyclerViewHolder?,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.convert(holder, position, payloads)
        if (payloads.size > 0) {
            when (holder) {
                is SyncPlayerHolder-> {
                    for (payload in payloads) {
                        when (payload) {
                            // Payloads are compared by equality with the two shared objects; any
                            // other payload is skipped.
                            refreshPayload -> {
                                holder.refresh()
                            }
                            stateUpdatePayload -> {
                                holder.stopPreview()
                            }
                        }
                    }
                }
            }
        }
    }

}
