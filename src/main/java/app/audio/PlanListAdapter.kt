/*
 * Lists schedule plans in SettingItemView rows and reports row clicks, switch taps and delete
 * requests to a PlanActionListener by planIndex rather than by row position. updatePlan,
 * setPlanEnabled and removePlan find beans by planIndex, change the base adapter's items in place
 * and then redraw the whole list. A touch listener and a long-click listener share lastTouchX and
 * lastTouchY: the press position is stored on ACTION_DOWN so the delete popup can be built at that
 * point.
 */
package app.audio

import android.content.Context
import android.view.MotionEvent
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.view.SettingItemView

class PlanListAdapter(context: Context, layoutId: Int, val listener: PlanActionListener) : BaseRecyclerAdapter<PlanBean>(context, layoutId) {

    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row; every row writes them, and only
     * a long click reads them.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    interface PlanActionListener {
        fun onPlanSwitched(planIndex: Int)

        fun onPlanDeleted(planIndex: Int)

        fun onPlanClicked(planIndex: Int)
    }

    fun updatePlan(planBean: PlanBean) {
        val updatePlanList = items.filter { bean ->
            bean.planIndex == planBean.planIndex
        }
        // Copies only the weekday and start and end time fields; the enable flag is left as it is.
        // Every bean with a matching planIndex is updated, and the list is redrawn even when none
        // matches.
        updatePlanList.forEach { planBean2 ->
            planBean2.weekdays = planBean.weekdays
            planBean2.startHour = planBean.startHour
            planBean2.startMin = planBean.startMin
            planBean2.endHour = planBean.endHour
            planBean2.endMin = planBean.endMin
        }
        notifyDataSetChanged()
    }

    fun setPlanEnabled(planIndex: Int, enabled: Boolean) {
        val updatePlanList = items.filter { bean ->
            bean.planIndex == planIndex
        }
        updatePlanList.forEach { planBean ->
            planBean.setPlanEnable(if (enabled) 1 else 0)
        }
        notifyDataSetChanged()
    }

    fun removePlan(planIndex: Int) {
        val filterList = items.filter { bean ->
            bean.planIndex == planIndex
        }
        // The matches are first copied into a separate list by filter, so items is not changed
        // while it is being iterated.
        filterList.forEach { planBean ->
            items.remove(planBean)
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseRecyclerViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        val item = holder.getView<SettingItemView>(IdRes.plan_item_view)
        val planBean = items[holder.layoutPosition]
        item.setTwoLineWithSwitchStyle(
            "${planBean.getStartTimeString(context)}-${planBean.getEndTimeString(context)}",
            planBean.getWeekdaysString(context),
            planBean.isPlanEnable,
        )

        item.setOnItemViewClickListener(object : SettingItemView.OnItemViewClickListener {
            override fun onItemViewClicked(view: SettingItemView) {
                // Reads the bean at the holder's position at click time, so the reported index
                // stays right after rows above it are removed.
                listener.onPlanClicked(items[holder.layoutPosition].planIndex)
            }

            override fun onItemSwitchClicked(view: SettingItemView) {
                listener.onPlanSwitched(items[holder.layoutPosition].planIndex)
            }
        })
        item.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 记录手指按下时的坐标
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still receive it.
            false
        }
        (context as? DeviceSettingModifyActivity)?.run {
            item.setOnLongClickListener {
                val popupWindow = FingertipPopupWindow(this, LayoutRes.plan_delete_popup, item, lastTouchX.toInt(), lastTouchY.toInt())
                popupWindow.setOnClickListener {
                    popupWindow.dismiss()
                    listener.onPlanDeleted(items[holder.layoutPosition].planIndex)
                }
                true
            }
        }
    }
}
