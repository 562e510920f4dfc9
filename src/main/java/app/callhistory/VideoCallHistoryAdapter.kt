/*
 * Binds the view model's displayed call history to RecyclerView rows. The adapter keeps no copy of
 * the data: count and every bind read viewModel.getDisplayedHistory() directly. A row shows a date
 * header only when its day differs from the row above. Long-pressing a row opens a delete popup at
 * the spot where the finger went down, and that popup calls deleteHistoryAt with the row's bound
 * position. After the view model reports a removal, notifyRecordRemoved rebinds the rows that
 * follow, so their captured positions and date headers stay correct.
 */
package app.callhistory

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.VideoCallHistoryItemBinding
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpplayimplement.ui.bean.VideoCallHistoryBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import java.util.concurrent.TimeUnit
import com.melsaro.ipc.R.layout as LayoutIds
import motor.R

class VideoCallHistoryAdapter(
    private val context: Context,
    private val viewModel: CallHistoryViewModel
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {
    /**
     * Chooses which string-resource date pattern formatTimestamp uses.
     */
    enum class TimeFormat {
        MONTH, DAY, TIME
    }

    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any row. All rows share them, and they
     * anchor the delete popup.
     */
    private var touchRawX = 0f
    private var touchRawY = 0f

    /**
     * The record's timestamp string is parsed as epoch millis and formatted with the pattern that
     * timeFormat selects. A missing or non-numeric timestamp gives an empty string.
     */
    fun formatTimestamp(bean: VideoCallHistoryBean, timeFormat: TimeFormat): String {
        val dateTime = bean.timestamp?.toLongOrNull()
            ?.let {
                val resId = when(timeFormat) {
                    TimeFormat.MONTH -> R.string.call_history_month_format
                    TimeFormat.DAY -> R.string.call_history_day_format
                    TimeFormat.TIME -> R.string.call_history_time_format
                }
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(context.getString(resId)).format(it)
            }

        return dateTime ?: ""
    }

    fun formatDuration(bean: VideoCallHistoryBean): String {
        return bean.callDuration?.toInt()
            ?.let {
                TPTimeUtils.getDurationStringWithChineseUnit(it)
            } ?: ""
    }

    /**
     * Returns the record's time cut down to its day by ignoreTimeInADay, or 0L when the timestamp
     * is missing or non-numeric. Rows are grouped by comparing these values.
     */
    fun dayStartMillis(bean: VideoCallHistoryBean): Long {
        return bean.timestamp?.toLongOrNull()
            ?.let { TPTimeUtils.ignoreTimeInADay(it).timeInMillis } ?: 0L
    }

    /**
     * A callInitiator of 1 selects the "self" text, and any other value selects the "others" text.
     * Both are formatted with the device alias, and a null initiator gives "".
     */
    fun formatCallInitiator(bean: VideoCallHistoryBean): String {
        return bean.callInitiator?.toInt()?.let {
            val resId = if (it == 1) {
                R.string.video_call_history_call_initiator_self
            } else {
                R.string.video_call_history_call_initiator_others
            }
            context.getString(resId, viewModel.deviceAlias)
        } ?: ""
    }

    /**
     * Besides the removal, rows from the removed position to the end, footers included, are
     * rebound. Their long-click listeners hold old positions, and the next row may now need a date
     * header. For example, if count is 5 after removing position 2, 3 + footerCount rows are
     * refreshed.
     */
    fun notifyRecordRemoved(position: Int) {
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, count - position + footerCount)
    }

    override fun getCount(): Int = viewModel.getDisplayedHistory().size
    override fun getViewType(position: Int) = 0
    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(VideoCallHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as? ViewHolder ?: return
        // The check uses count, which is the live size of the displayed list, so a stale position
        // is skipped rather than indexing out of range.
        if (position !in 0 until count) return

        val historyList = viewModel.getDisplayedHistory()
        val data = historyList[position]
        setTextWithEllipsis(vh.itemText, formatCallInitiator(data), viewModel.deviceAlias)

        if (data.needShowDuration()) {
            TPViewUtils.setText(vh.durationText, formatDuration(data))
            TPViewUtils.setVisibility(View.VISIBLE, vh.durationText)
        } else {
            TPViewUtils.setVisibility(View.GONE, vh.durationText)
        }

        TPViewUtils.setText(vh.timeText, formatTimestamp(data, TimeFormat.TIME))
        data.getCallStatusStr().let {
            if (TextUtils.isEmpty(it)) {
                TPViewUtils.setVisibility(View.GONE, vh.statusText)
            } else {
                TPViewUtils.setText(vh.statusText, it)
                TPViewUtils.setVisibility(View.VISIBLE, vh.statusText)
            }
        }

        // Rows are reused, so all header views are hidden first and shown again only when this row
        // needs them.
        TPViewUtils.setVisibility(View.GONE, *vh.run {
            arrayOf<View>(dateLayout, mainDateText, subDateText)
        })
        // The date header is shown only on the first record of each day
        if (position == 0 || dayStartMillis(data) != dayStartMillis(historyList[position - 1])) {
            TPViewUtils.setVisibility(View.VISIBLE, vh.dateLayout, vh.mainDateText)
            // Today and yesterday are found by comparing day starts: yesterday is exactly one day
            // in millis before today's start.
            val now = TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis
            val isToday = dayStartMillis(data) == now
            val isYesterday = dayStartMillis(data) == now - TimeUnit.DAYS.toMillis(1)

            if (isToday || isYesterday) {
                TPViewUtils.setText(vh.mainDateText, context.getString(if (isToday) { R.string.general_today_text } else { R.string.general_yesterday_text }))
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, vh.subDateText)
                TPViewUtils.setText(vh.mainDateText, formatTimestamp(data, TimeFormat.DAY))
                TPViewUtils.setText(vh.subDateText, formatTimestamp(data, TimeFormat.MONTH))
            }

            (vh.dateLayout.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // Every header except the one on the first row gets a 16 dp gap above it.
                topMargin = if (position != 0) TPScreenUtils.dp2px(16, context) else 0
            }
        }

        vh.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchRawX = event.rawX
                touchRawY = event.rawY
            }
            // Returning false leaves the event unconsumed, so the long-click listener below still
            // fires.
            false
        }

        vh.itemView.setOnLongClickListener {
            (context as? Activity)?.let { activity ->
                val popupWindow = FingertipPopupWindow(activity, LayoutIds.deletePopup, it, touchRawX.toInt(), touchRawY.toInt())
                popupWindow.setOnClickListener {
                    // position is the value captured at bind time. notifyRecordRemoved rebinds
                    // later rows so that it stays current.
                    viewModel.deleteHistoryAt(position)
                    popupWindow.dismiss()
                }
            }
            true
        }
    }

    // Shortens the device alias inside the text until its last line is no longer ellipsized
    fun setTextWithEllipsis(
        textView: TextView,
        text: String,
        originalDevAlias: String,
        alreadyEllipsis: Boolean = false
    ) {
        // The full text is set first, and the check runs in a post so that the TextView has a
        // layout to measure.
        TPViewUtils.setText(textView, text)
        textView.post {
            // A row rebound to another record since, or not laid out, is left as it is.
            val layout = textView.layout
            // This stops when the row has been rebound to other text since the post, or when it
            // has no layout yet.
            if (layout == null || textView.text.toString() != text) return@post
            // This is the count of characters cut off on the last line. The alias is shortened by
            // that many characters, plus one more once an ellipsis has already been added. For
            // example, a 10-character alias with 3 cut characters becomes its first 7 characters
            // plus the ellipsis string, and the check repeats until nothing is cut or the new
            // length falls outside 1 to 9.
            val ellipsisCount = layout.getEllipsisCount(layout.lineCount - 1)
            if (ellipsisCount > 0) {
                originalDevAlias.length
                    .minus(ellipsisCount)
                    .minus(if (alreadyEllipsis) { 1 } else { 0 })
                    .takeIf { it > 0 && it < originalDevAlias.length }
                    ?.let { index ->
                        val alias = originalDevAlias.take(index) +
                                textView.context.getString(R.string.video_call_history_call_initiator_ellipsis)
                        setTextWithEllipsis(textView, text.replace(originalDevAlias, alias), alias, true)
                    }
            }
        }
    }

    /**
     * Caches the item binding's views, so the bind does not look them up again.
     */
    class ViewHolder(binding: VideoCallHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val dateLayout = binding.videoCallHistoryDateLayout
        val mainDateText = binding.videoCallHistoryMainlyDateTv
        val subDateText = binding.videoCallHistorySubDateTv
        val statusText = binding.callHistoryItemStatusTv
        val itemText = binding.callHistoryItemTv
        val durationText = binding.callHistoryItemDurationTv
        val timeText = binding.callHistoryItemTimeTv
    }
}
