/*
 * Binds video messages into a chat-style list. Each bind picks the receive-side or app-side views
 * by msgType, fills the title, date, time and status icon, and shows a day header when the date
 * differs from the previous row. Tapping a row starts or stops its playback animation, compares
 * the message with lastTimestamp to tell the listener whether it was tapped again, then records
 * it. The last row also shows the total message count. Dates are read through TPTimeUtils
 * calendars in its GMT-based time zone.
 */
package ui.devicelist

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VideoMessageBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils
import java.util.Calendar
import java.util.Date

/**
 * 视频消息列表适配器，处理消息状态与日历视图
 */
class VideoMessageAdapter(context: Context, layoutRes: Int) : BaseRecyclerAdapter<VideoMessageBean>(context, layoutRes) {

    /**
     * The footer type marks only the last row; onCreateViewHolder ignores viewType, so the footer
     * uses the same layout and convert just shows the count tip.
     */
    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_FOOTER = 1
    }

    interface MessageActionListener {
        /**
         * 点击条目。
         */
        fun onSelectionChanged(position: Int, isSelected: Boolean)

        /**
         * 长按条目。
         */
        fun onItemLongClick(view: View, position: Int)

        /**
         * 记录按下时的触摸位置。
         */
        fun onItemTouch(x: Float, y: Float)
    }

    private var listener: MessageActionListener? = null

    /**
     * Timestamp of the last tapped message, empty when none; tapping the same message again
     * reports it as selected and stops its animation.
     */
    private var lastTimestamp: String = ""

    /**
     * Passed as is into the send and receive title strings, so it stays null until setAlias is
     * called.
     */
    private var alias: String? = null

    fun setListener(listener: MessageActionListener) {
        this.listener = listener
    }

    fun setAlias(alias: String) {
        this.alias = alias
    }

    /**
     * Clearing it makes the next tap count as a new message, and rebinding every row runs
     * stopAnimation on each one.
     */
    fun resetLastTimestamp() {
        lastTimestamp = ""
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // With 5 items only position 4 is the footer; with 0 items no position matches.
        return if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_NORMAL
        }
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val bean = items[position]

        // Exactly one of the two layouts is shown; any msgType other than "receive" uses the
        // app-side views.
        holder.getView<ViewGroup>(IdRes.message_record_layout).visibility =
            if (bean.msgType == "receive") View.VISIBLE else View.GONE

        holder.getView<ViewGroup>(IdRes.message_record_app_layout).visibility =
            if (bean.msgType == "receive") View.GONE else View.VISIBLE

        val contentContainer = if (bean.msgType == "receive") {
            holder.getView<ViewGroup>(IdRes.message_record_layout)
        } else {
            holder.getView<ViewGroup>(IdRes.message_record_app_layout)
        }

        val timeContainer = if (bean.msgType == "receive") {
            holder.getView<ViewGroup>(IdRes.message_record_time_layout)
        } else {
            holder.getView<ViewGroup>(IdRes.message_record_time_app_layout)
        }

        val tvContactName = if (bean.msgType == "receive") {
            holder.getView<TextView>(IdRes.message_record_name_tv)
        } else {
            holder.getView<TextView>(IdRes.message_record_name_app_tv)
        }

        val tvCallDate = if (bean.msgType == "receive") {
            holder.getView<TextView>(IdRes.message_record_date_tv)
        } else {
            holder.getView<TextView>(IdRes.message_record_date_app_tv)
        }

        val tvCallTime = if (bean.msgType == "receive") {
            holder.getView<TextView>(IdRes.message_record_time_tv)
        } else {
            holder.getView<TextView>(IdRes.message_record_time_app_tv)
        }

        val ivUnread = if (bean.msgType == "receive") {
            holder.getView<ImageView>(IdRes.message_record_mode_iv)
        } else {
            holder.getView<ImageView>(IdRes.message_record_mode_app_iv)
        }

        val imgHeader = if (bean.msgType == "receive") {
            holder.getView<ImageView>(IdRes.message_record_icon_iv)
        } else {
            holder.getView<ImageView>(IdRes.message_record_icon_app_iv)
        }

        val ivCall = if (bean.msgType == "receive") {
            holder.getView<ImageView>(IdRes.voice_play_animation_iv)
        } else {
            holder.getView<ImageView>(IdRes.voice_play_animation_app_iv)
        }

        val dateGroupContainer = holder.getView<ViewGroup>(IdRes.message_record_item_date_layout)
        val tvCallDayInMonth = holder.getView<TextView>(IdRes.message_record_item_day_tv)
        val tvCallMonth = holder.getView<TextView>(IdRes.message_record_item_month_tv)
        val tvEndTip = holder.getView<TextView>(IdRes.message_record_count_tv)

        dateGroupContainer.visibility = if (isDayChanged(position)) View.VISIBLE else View.GONE

        // This checks "send" while the layouts check "receive", so a type that is neither gets the
        // app-side views with the receive title.
        val name = if (bean.msgType == "send") {
            context.getString(StringRes.sendMessageTitle, alias)
        } else {
            context.getString(StringRes.receiveMessageTitle, alias)
        }
        tvContactName.text = name

        // A timestamp that is not a number skips this block, so the date, month, day and time
        // texts are not set on this bind.
        val date = bean.timestamp.toLongOrNull()
        if (date != null) {
            tvCallDate.text = formatDate(date)
            val formattedDate = formatDateLabel(date)
            // The label is month and day joined by a comma, or a single word; "3月,07" splits into
            // month "3月" and day "07", while "今天" has no comma, so the month view is hidden and
            // the word goes in the day view.
            val dateParts = formattedDate.split(",".toRegex()).toTypedArray()
            if (dateParts.size >= 2) {
                tvCallMonth.visibility = View.VISIBLE
                tvCallMonth.text = dateParts[0]
                tvCallDayInMonth.text = dateParts[1]
            } else {
                tvCallMonth.visibility = View.GONE
                tvCallDayInMonth.text = dateParts[0]
            }
            tvCallTime.text = formatTime(date)
        }

        // Any other status leaves the icon's visibility and image unchanged.
        when (bean.status) {
            "unread" -> {
                ivUnread.visibility = View.VISIBLE
                ivUnread.setImageResource(ResourceIds.res_id_unread)
            }
            "read" -> {
                ivUnread.visibility = View.GONE
            }
            "error" -> {
                ivUnread.visibility = View.VISIBLE
                ivUnread.setImageResource(ResourceIds.res_id_error)
            }
        }

        // Stopping first resets an animation left running on a recycled view.
        stopAnimation(ivCall)
        // Tapping message A starts its animation and reports false; tapping A again stops it and
        // reports true. Tapping B after A only starts B's, and A's animation runs on until its row
        // is rebound.
        contentContainer.setOnClickListener {
            if (bean.timestamp == lastTimestamp) {
                stopAnimation(ivCall)
            } else {
                startAnimation(ivCall)
            }
            listener?.onSelectionChanged(position, bean.timestamp == lastTimestamp)
            lastTimestamp = bean.timestamp
        }

        contentContainer.setOnLongClickListener { view ->
            listener?.onItemLongClick(view, position)
            // Returning true consumes the long press, so no click follows it.
            true
        }

        contentContainer.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener?.onItemTouch(event.rawX, event.rawY)
            }
            // Returning false leaves the event to the click and long-click handling.
            false
        }

        if (getItemViewType(position) == TYPE_FOOTER) {
            tvEndTip.visibility = View.VISIBLE
            tvEndTip.text = context.getString(StringRes.messageCountTip, itemCount)
        } else {
            tvEndTip.visibility = View.GONE
        }
    }


    /**
     * 将个位数补齐为两位。
     */
    private fun padTwoDigits(i: Int): String {
        // Only 1 to 9 get a leading zero; 0 stays "0" and 12 stays "12". Months and days passed
        // here are never 0.
        return if (i in 1..9) "0$i" else "" + i
    }

    /**
     * 格式化时间为 HH:mm:ss。
     */
    private fun formatTime(date: Long): String {
        // A time of 3:05:09 PM formats as "15:05:09".
        val simpleDateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm:ss")
        return simpleDateFormat.format(date)
    }

    /**
     * 生成日期标签，如“今天”、“昨天”或“M月,dd”。
     */
    private fun formatDateLabel(date: Long): String {
        // todayCalendar is set to the message time and currentCalendar to now.
        val todayCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        todayCalendar.time = Date(date)

        val currentCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        currentCalendar.time = Date(System.currentTimeMillis())

        // "昨天" is the day before now, so 31 December seen on 1 January shows "昨天".
        val yesterdayCalendar = currentCalendar.clone() as Calendar
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1)
        if (todayCalendar[Calendar.YEAR] == yesterdayCalendar[Calendar.YEAR] &&
            todayCalendar[Calendar.DAY_OF_YEAR] == yesterdayCalendar[Calendar.DAY_OF_YEAR]) {
            return "昨天"
        }

        // Within the same year the day of the year decides: the same day gives "今天", otherwise
        // month and day.
        if (todayCalendar[Calendar.YEAR] == currentCalendar[Calendar.YEAR]) {
            return if (todayCalendar[Calendar.DAY_OF_YEAR] == currentCalendar[Calendar.DAY_OF_YEAR]) {
                "今天"
            } else if (todayCalendar[Calendar.DAY_OF_YEAR] + 1 == currentCalendar[Calendar.DAY_OF_YEAR]) {
                "昨天"
            } else {
                (todayCalendar[Calendar.MONTH] + 1).toString() + "月," + padTwoDigits(todayCalendar[Calendar.DAY_OF_MONTH])
            }
        }

        // A message from an earlier year gets the same month-and-day form, without the year.
        return (todayCalendar[Calendar.MONTH] + 1).toString() + "月," + padTwoDigits(todayCalendar[Calendar.DAY_OF_MONTH])
    }

    /**
     * 将时间格式化为 yyyy-MM-dd。
     */
    private fun formatDate(date: Long): String {
        val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        calendar.time = Date(date)
        // Calendar months start at 0, so month index 2 becomes "03", and day 5 becomes "05".
        return calendar[Calendar.YEAR].toString() + "-" +
            padTwoDigits(calendar[Calendar.MONTH] + 1) + "-" +
            padTwoDigits(calendar[Calendar.DAY_OF_MONTH])
    }

    /**
     * 判断当前条目与上一条是否属于不同日期，用于日期分隔。
     */
    private fun isDayChanged(position: Int): Boolean {
        // The first row always starts a date group.
        if (position == 0) {
            return true
        }

        // Negative or out-of-range positions show no header.
        if (position < 1 || position >= items.size) {
            return false
        }

        val bean = items[position]
        val previousBean = items[position - 1]

        val currentCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        // A non-numeric timestamp on this row shows no header, as convert leaves its date views
        // unset. A non-numeric timestamp on the previous row starts a new group.
        currentCalendar.time = Date(bean.timestamp.toLongOrNull() ?: return false)

        val previousCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        previousCalendar.time = Date(previousBean.timestamp.toLongOrNull() ?: return true)

        // Year, month and day are compared separately, so the same day number in a different month
        // or year still starts a new group.
        return currentCalendar[Calendar.YEAR] != previousCalendar[Calendar.YEAR] ||
            currentCalendar[Calendar.MONTH] != previousCalendar[Calendar.MONTH] ||
            currentCalendar[Calendar.DAY_OF_MONTH] != previousCalendar[Calendar.DAY_OF_MONTH]
    }

    /**
     * 启动背景动画。
     */
    private fun startAnimation(view: View) {
        val animationDrawable = view.background
        // Only a background that is an AnimationDrawable is started; any other background is left
        // alone.
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.start()
        }
    }

    /**
     * 停止动画并重置帧。
     */
    private fun stopAnimation(view: View) {
        val animationDrawable = view.background
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.stop()
            // Going back to frame 0 makes a stopped icon look the same as one that never played.
            animationDrawable.selectDrawable(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseRecyclerViewHolder(view)
    }
}
