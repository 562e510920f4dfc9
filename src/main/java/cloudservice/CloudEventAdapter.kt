/*
 * Binds cloud event records to fixed-size grid cells in a RecyclerView and shows a cover state,
 * the clip duration and a relative timestamp in each. onBindCustomizeViewHolder sizes every cell
 * from the screen width. For a real event it calls bindCover, which resets the cover views and
 * asks the listener to resolve a download; a cached cover goes back through onCoverReady. The
 * adapter reports at least three cells, so positions past eventList show only the loading
 * placeholder. Clicks on any cell report its position to the listener.
 */
package cloudservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.integer as IntegerRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudEventInfoBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import java.util.ArrayList
import java.util.Calendar

class CloudEventAdapter(
    val eventList: ArrayList<CloudEventInfoBean>, private val listener: CloudEventListener
) : BaseRecyclerViewAdapter<CloudEventAdapter.ViewHolder>() {

    /**
     * Callbacks the adapter depends on; when resolveDownload returns null, the cover stays in its
     * loading state.
     */
    interface CloudEventListener {
        fun resolveDownload(bean: CloudEventInfoBean): DownloadResponseBean?

        fun onCoverReady(holder: ViewHolder, path: String, cloudEventInfoBean: CloudEventInfoBean)

        fun onItemClicked(position: Int)
    }

    override fun onBindCustomizeViewHolder(holder: ViewHolder, position: Int) {
        BaseApplication.getInstance().run {
            // Usable width is the screen width minus 48 dp; for example, 1080 px at 3x density
            // gives 1080 - 144 = 936 px.
            val gridSize = TPScreenUtils.getScreenSize(this)[0] - TPScreenUtils.dp2px(48, this)
            // With a span count of 3, each cell is 936 / 3 = 312 px wide, and its height is 312 *
            // 0.5625 = 175.5, truncated to 175 px.
            val width = gridSize / resources.getInteger(IntegerRes.event_cover_span_count)
            holder.itemView.layoutParams.width = width
            // 16:9 cover
            holder.itemView.layoutParams.height = (width * 0.5625f).toInt()
            // The listener is set before the range check, so placeholder cells past the end of
            // eventList report clicks too.
            holder.itemView.setOnClickListener { listener.onItemClicked(position) }
            if (position >= eventList.size) {
                holder.coverLoadingImage.visibility = View.VISIBLE
                return
            }

            val item = eventList[position]
            bindCover(holder.itemView, holder, item)
            // A duration of zero or less hides the label; otherwise the value is divided by 1000
            // before formatting, so 65000 becomes 65.
            val duration = item.duration.toInt()
            if (duration <= 0) {
                TPViewUtils.setVisibility(View.GONE, holder.videoTimeText)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, holder.videoTimeText)
                holder.videoTimeText.text = TPTimeUtils.getDurationStringWithChineseUnit(duration / 1000)
            }
            val today = TPTimeUtils.getCalendarInGMTByTimeZone()
            val ymd = TPTimeUtils.ignoreTimeInADay(item.startTimeStamp)
            // These four day starts bracket tomorrow, today, yesterday and the day before. The day
            // of month can leave its range (0 or 32, for example), so any rollover is up to
            // getStartTimeMillis.
            val tomorrowStartTimeStamp =
                TPTimeUtils.getStartTimeMillis(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH] + 1)
            val todayStartTimeStamp =
                TPTimeUtils.getStartTimeMillis(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
            val yesterdayStartTimeStamp =
                TPTimeUtils.getStartTimeMillis(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH] - 1)
            val thedayBeforeYesterdayStartTimeStamp =
                TPTimeUtils.getStartTimeMillis(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH] - 2)
            // A collectedTimeStamp unset (-1, or 0 from the service data's bulletin, pet and
            // time-miniature lists) falls back to startTimeStamp.
            val time = if (item.collectedTimeStamp <= 0L) {
                item.startTimeStamp
            } else {
                item.collectedTimeStamp
            }

            // Each range is half-open, so a time exactly at todayStartTimeStamp counts as today.
            // The year test uses ymd, which comes from startTimeStamp even when time came from
            // collectedTimeStamp.
            val timestamp = when {
                todayStartTimeStamp <= time && time < tomorrowStartTimeStamp -> {
                    formatTime(getString(StringRes.timestamp_today_format), time)
                }
                yesterdayStartTimeStamp <= time && time < todayStartTimeStamp -> {
                    getString(StringRes.timestamp_yesterday_format)
                }
                thedayBeforeYesterdayStartTimeStamp <= time && time < yesterdayStartTimeStamp -> {
                    getString(StringRes.timestamp_before_yesterday_format)
                }
                today[Calendar.YEAR] == ymd[Calendar.YEAR] -> {
                    formatTime(getString(StringRes.timestamp_mm_dd_format), time)
                }
                else -> {
                    formatTime(getString(StringRes.timestamp_yyyy_mm_dd_format), time)
                }
            }
            holder.timestampText.visibility = View.VISIBLE
            holder.timestampText.text = timestamp
        }
    }

    /**
     * Shows the loading image after the reset. If resolveDownload gives a response, the cover path
     * is stored as a view tag. When the file is already cached, the cache path goes to
     * onCoverReady and the tag is overwritten.
     */
    fun bindCover(image: View, holder: ViewHolder, item: CloudEventInfoBean) {
        resetViews(holder)
        holder.coverLoadingImage.visibility = View.VISIBLE
        listener.resolveDownload(item)?.also { response ->
            image.setTag(R.id.cloud_map_event_cover_image, item.coverImgpath)
            if (response.isExistInCache) {
                response.cachePath?.let { listener.onCoverReady(holder, it, item) }
                image.setTag(R.id.cloud_map_event_cover_image, "")
            }
        }
    }

    /**
     * Builds a new formatter from the given pattern on every call.
     */
    fun formatTime(format: String, time: Long): String {
        return TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(format).format(time)
    }

    /**
     * Every cell uses the same layout, so one view type is enough.
     */
    override fun getViewType(position: Int): Int {
        return 0
    }

    // At least three cells; cells without an event show the loading placeholder
    override fun getCount(): Int {
        // For example, one event gives three cells, and positions 1 and 2 are placeholders.
        return eventList.size.coerceAtLeast(3)
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.event_record_listitem, parent, false))
    }

    /**
     * Hides the cover while keeping its space and removes both status images, so a recycled holder
     * starts clean.
     */
    fun resetViews(holder: ViewHolder) {
        holder.coverImage.visibility = View.INVISIBLE
        holder.coverLoadingImage.visibility = View.GONE
        holder.coverFailedImage.visibility = View.GONE
    }

    /**
     * Looks up the five child views once for each inflated item layout.
     */
    class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val coverImage: ImageView = mView.findViewById(IdRes.record_list_item_cover_iv)
        val coverLoadingImage: ImageView = mView.findViewById(IdRes.record_list_item_cover_loading_iv)
        val coverFailedImage: ImageView = mView.findViewById(IdRes.record_list_item_cover_failed_iv)
        val timestampText: TextView = mView.findViewById(IdRes.record_list_item_timestamp_tv)
        val videoTimeText: TextView = mView.findViewById(IdRes.record_list_item_video_time_tv)
    }

    companion object

}
