package weather.city

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import app.track.TrackProxy
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.melsaro.ipc.R

/**
 * Rows of the voice alarm clock list: the plan's time, its repeat days and comment, and its switch.
 * Row clicks, switch toggles and long-press deletes go to the listener by position.
 */
class VoiceAlarmAdapter(
    context: Context,
    layoutId: Int,
    private val itemListener: OnItemListener?,
    items: List<AudioAlarmClockPlanBean>
) : BaseRecyclerAdapter<AudioAlarmClockPlanBean>(context, layoutId, items) {

    interface OnItemListener {
        fun onItemClicked(position: Int)

        fun onItemDeleted(position: Int)

        fun onItemSwitchChanged(position: Int, isChecked: Boolean)
    }

    // Raw screen point of the latest press on a row: the delete popup opens there.
    private var downX = 0f
    private var downY = 0f

    /**
     * Sets the plan's switch at position (as when a change the device refused is turned back).
     */
    fun setItemSwitch(position: Int, isChecked: Boolean) {
        items[position].isEnabled = isChecked
        notifyItemChanged(position)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val item = items[position]
        holder.getView<TextView>(R.id.tv_alarm_time).text = item.planShowTime
        val comment = item.planComment
        val repeat = item.getDayRepeatInfo(item.repeatDate)
        holder.getView<TextView>(R.id.tv_alarm_content).text =
            if (comment.isNullOrEmpty()) repeat else "$repeat, $comment"
        val switch = holder.getView<AnimationSwitch>(R.id.as_alarm_on)
        switch.initAnimationSwitch(item.isEnabled)
        switch.setOnClickListener { view ->
            TrackProxy.trackClick(view)
            item.isEnabled = !item.isEnabled
            itemListener?.onItemSwitchChanged(position, item.isEnabled)
            switch.startSwitchAnimation(item.isEnabled)
        }
        holder.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = event.rawX
                downY = event.rawY
            }
            false
        }
        holder.itemView.setOnClickListener { view ->
            TrackProxy.trackClick(view)
            itemListener?.onItemClicked(position)
        }
        holder.itemView.setOnLongClickListener { view ->
            TrackProxy.trackLongClick(view)
            val window = FingertipPopupWindow(
                context as DeviceSettingModifyActivity, R.layout.fingertip_popup_delete, view,
                downX.toInt(), downY.toInt()
            )
            window.setOnClickListener {
                TrackProxy.trackClick(it)
                window.dismiss()
                itemListener?.onItemDeleted(position)
            }
            true
        }
    }
}
