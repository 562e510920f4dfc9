/*
 * Shows router hosts in a RecyclerView, with an optional footer row at the end. updateHosts diffs
 * the old list against the new one using HostDiffCallback, swaps in the new list, and forwards the
 * updates. It then inserts or removes the footer. Host taps and footer taps go to the
 * HostActionListener set through setListener.
 */
package app.hostlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import app.devicelist.loadCachedBrandImg
import app.devicelist.setHostNameText
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes

import com.jaltatia.tplibcomm.bean.RouterHostInfo

import kotlinx.coroutines.CoroutineScope

class RouterHostAdapter(
    private val scope: CoroutineScope,
    private var itemList: List<RouterHostInfo>,
    private var showFooter: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: HostActionListener? = null

    /**
     * The footer adds one row: 3 hosts with the footer give a count of 4, and the footer sits at
     * position 3.
     */
    override fun getItemCount(): Int = if (showFooter) itemList.size + 1 else itemList.size

    override fun getItemViewType(position: Int): Int {
        // View type 1 is used only for the last position, and only while the footer is shown.
        return if (showFooter && position == itemCount - 1) 1 else 0
    }

    fun setListener(listener: HostActionListener?) {
        this.listener = listener
    }

    fun updateHosts(newList: List<RouterHostInfo>, showFooter: Boolean) {
        // The diff is computed before itemList is replaced, so the callbacks below already see the
        // new list size.
        val diffResult = DiffUtil.calculateDiff(HostDiffCallback(itemList, newList))
        itemList = newList
        // Each callback forwards its structural change and then also marks rows from the affected
        // position onward as changed. This rebinds the rows after the edit, with counts taken from
        // the new itemList size.
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position, count)
                notifyItemRangeChanged(position, itemList.size + count)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position, count)
                notifyItemRangeChanged(position, itemList.size)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(position, itemList.size)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemRangeChanged(minOf(fromPosition, toPosition), itemList.size)
            }
        })
        // The footer is handled after the host updates. Its slot is itemList.size, directly after
        // the new hosts, where it is inserted or removed.
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter
            if (showFooter) notifyItemInserted(itemList.size) else notifyItemRemoved(itemList.size)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HostViewHolder -> {
                // The master icon is visible only for the current host.
                holder.ivMaster.visibility = if (itemList[position].isCurHost) View.VISIBLE else View.GONE
                setHostNameText(holder.tvHost, itemList[position])
                loadCachedBrandImg(holder.ivHost, itemList[position], scope)
                holder.itemView.setOnClickListener {
                    // The position is read at click time. NO_POSITION (-1) and the footer slot are
                    // outside the host range, so they are ignored.
                    if (holder.layoutPosition in 0 until itemList.size) {
                        listener?.onHostClicked(itemList[holder.layoutPosition].mac)
                    }
                }
            }
            is FooterViewHolder -> {
                // With no listener set, the tap does nothing.
                holder.tvMore.setOnClickListener { listener?.onAddClicked() }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) {
            FooterViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.cloud_router_host_info_footer, parent, false))
        } else {
            HostViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.cloud_router_host_info_item, parent, false))
        }

    /**
     * The views are looked up once when the holder is created and reused on every bind.
     */
    class HostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHost: ImageView = view.findViewById(IdRes.cloudRouterHostIv)
        val ivMaster: ImageView = view.findViewById(IdRes.cloudRouterHostMasterIv)
        val tvHost: TextView = view.findViewById(IdRes.cloudRouterHostTv)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMore: TextView = view.findViewById(IdRes.cloudRouterHostMoreTv)
    }

    companion object
}
