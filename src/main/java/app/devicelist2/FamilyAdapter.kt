/*
 * Binds a list of HomeBean items to rows that show a name, a room and device count, and a
 * selection mark. A row is marked when the device list manager's current user name equals the
 * item's groupId. Each bind attaches click, long-click and touch listeners that forward to the
 * single OnItemClickListener. The listener field is read when an event fires, so a listener set
 * after binding still gets the events.
 */
package app.devicelist2

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources2.R
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import devicelist.getDeviceListManager

class FamilyAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<HomeBean>(context, layoutId) {
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(context).inflate(layoutRes, parent, false)
        )
    }

    /**
     * The lambdas below capture position at bind time, so if items move without a rebind the
     * callbacks report the old index.
     */
    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val iv_family = holder.getView<View>(R.id.family_icon_iv) as ImageView
        val tv_name = holder.getView<View>(R.id.family_name_tv) as TextView
        val tv_device_num = holder.getView<View>(R.id.room_device_num_tv) as TextView
        val iv_selected = holder.getView<View>(R.id.family_item_select) as ImageView

        val homeBean: HomeBean = items[position]
        tv_name.text = homeBean.name
        tv_device_num.text = context.getString(
            R.string.family_room_device_count,
            homeBean.roomNumber,
            homeBean.deviceNumber
        )
        if (getDeviceListManager().getCurrentUserName() == homeBean.groupId) {
            iv_selected.visibility = View.VISIBLE
        } else {
            iv_selected.visibility = View.GONE
        }

        holder.itemView.setOnLongClickListener { v ->
            listener?.onItemLongClick(v, position, homeBean)
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for it.
            true
        }

        holder.itemView.setOnClickListener { v ->
            listener?.onItemClick(position)
        }

        // Only ACTION_DOWN is forwarded. Returning false leaves the event unconsumed, so click and
        // long-click detection still run.
        holder.itemView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener?.onItemTouchDown(event.rawX, event.rawY)
            }
            false
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.listener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemLongClick(view: View, position: Int, bean: HomeBean)

        fun onItemClick(position: Int)

        // Raw screen coordinates of the touch-down on an item
        fun onItemTouchDown(x: Float, y: Float)
    }

}
