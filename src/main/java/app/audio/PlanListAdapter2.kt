/*
 * Binds each plan row to its time range and weekday text and wires its gestures: a tap reports the
 * row to the listener for editing, and a long press opens a delete popup at the finger's position.
 * A touch listener records the raw screen coordinates of the last press-down in fields shared by
 * all rows. The long-press handler later reads those fields to place the popup, so the press-down
 * must be recorded before the long press fires.
 */
package app.audio

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.util.TPViewUtils

class PlanListAdapter2(
    context: Context,
    layoutResId: Int,
    private val listener: PlanActionListener,
    data: List<PlanBean>
) : BaseRecyclerAdapter<PlanBean>(context, layoutResId, data) {

    private var touchRawX = 0f
    private var touchRawY = 0f

    interface PlanActionListener {
        fun onEdit(position: Int)
        fun onDelete(position: Int)
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val planItem = items.getOrNull(position) ?: return
        context ?: return

        TPViewUtils.setText(holder.getView<TextView>(IdRes.plan_time_tv),
            context.getString(StringRes.plan_time_range,
                planItem.getStartTimeString(context), planItem.getEndTimeString(context)))
        TPViewUtils.setText(holder.getView<TextView>(IdRes.plan_weekdays_tv),
            planItem.getWeekdaysString(context, false))

        // Gesture handlers are attached only when the adapter's context is this activity; in any
        // other context the row shows its text but does not react to taps or presses.
        val activity = this.context as? DeviceSettingModifyActivity ?: return

        holder.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchRawX = event.rawX
                touchRawY = event.rawY
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // below still fire.
            false
        }

        holder.itemView.setOnClickListener {
            listener.onEdit(position)
        }
        
        holder.itemView.setOnLongClickListener {
            // With a single plan left, the press is consumed without offering deletion.
            if (items.size == 1) {
                return@setOnLongClickListener true
            }
            val deletePopupWindow = FingertipPopupWindow(
                activity,
                LayoutRes.delete_popup,
                it,
                touchRawX.toInt(),
                touchRawY.toInt()
            )
            deletePopupWindow.setOnClickListener { _ ->
                deletePopupWindow.dismiss()
                listener.onDelete(position)
            }
            return@setOnLongClickListener true
        }
    }
}
