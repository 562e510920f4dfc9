/*
 * Shows one card per reminder package in a RecyclerView, from a fixed list given at construction.
 * Each card has the product icon and name, a used-versus-left progress bar with colored counts,
 * start and end times, and a tag for packages that came from smart cloud. onCreateViewHolder
 * inflates the item layout and ViewHolder looks up its views once; onBindViewHolder then fills
 * them per position, using formatTimestamp for both dates. Strings and colors come from the
 * application-wide BaseApplication instance, not from the parent view's context.
 */
package cloudstorage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.R
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfo
import com.jaltatia.uifoundation.button.ProgressButton
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

class ReminderListAdapter(private val serviceInfoList: List<CloudNotificationServiceInfo>) :
    RecyclerView.Adapter<ReminderListAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position outside the list binds nothing and leaves the recycled row as it was.
        val serviceInfo = serviceInfoList.getOrNull(position) ?: return
        holder.productIcon?.setImageDrawable(
            CloudServiceHelper.getStatusIcon(
                serviceInfo.productId
            )
        )
        holder.productName?.text = serviceInfo.productName
        val totalCount = serviceInfo.totalReminders
        // Guards the division below; with a zero or negative total the bar resets to 0 and the
        // count text is cleared, so a recycled row doesn't keep old values.
        if (totalCount > 0) {
            val leftCount = serviceInfo.leftReminders
            // Used is derived from total and left: 10 total with 3 left gives 7 used.
            val usedCount = totalCount - leftCount

            // Converted to float before dividing so the percentage isn't truncated: 7 / 10 * 100
            // gives 70.0 rather than 0.
            holder.progressButton?.setProgress(usedCount.toFloat() / totalCount * 100, false)
            val progressInfo = BaseApplication.BASEINSTANCE.getString(
                R.string.cloud_reminder_720_progress_info_format,
                usedCount,
                leftCount
            )
            // The formatted message is colored using the used and left counts, given as strings,
            // together with one color resource.
            holder.remindersText?.text =
                StringUtils.setColorString(
                    BaseApplication.BASEINSTANCE,
                    progressInfo,
                    arrayListOf(usedCount.toString(), leftCount.toString()),
                    R.color.c_health_sport_calories_item_second_tab_tv,
                    null
                )
        } else {
            holder.progressButton?.setProgress(0f, false)
            holder.remindersText?.text = null
        }

        holder.startTimeView?.text = BaseApplication.BASEINSTANCE.getString(
            R.string.cloud_reminder_720_product_list_service_start_time,
            formatTimestamp(serviceInfo.pkgStartTimestamp)
        )

        holder.endTimeView?.text = BaseApplication.BASEINSTANCE.getString(
            R.string.cloud_reminder_720_product_list_service_end_time,
            formatTimestamp(serviceInfo.pkgEndTimestamp)
        )


        TPViewUtils.setVisibility(
            if (serviceInfo.isOriginFromSmartCloudSend()) View.VISIBLE else View.GONE,
            holder.smartTag
        )
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cloud_reminder_720_product_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Builds a new formatter on every call from the common time format string and formats the UTC
     * value with it; binding calls it twice per row.
     */
    fun formatTimestamp(timestamp: Long): String {
        val formatter = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
            BaseApplication.BASEINSTANCE.getString(
                R.string.common_time_format
            )
        )
        val formattedTime = TPTimeUtils.getTimeStringFromUTCLong(formatter, timestamp)
        return formattedTime
    }

    /**
     * Fixed by the list given at construction; the adapter has no method to replace it.
     */
    override fun getItemCount(): Int = serviceInfoList.size

    /**
     * Each view is looked up once per holder; binding reaches them through safe calls, so an id
     * missing from the layout skips that view instead of throwing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productIcon = itemView.findViewById<ImageView>(R.id.cloud_reminder_product_icon)
        val productName = itemView.findViewById<TextView>(R.id.cloud_reminder_product_name)
        val smartTag = itemView.findViewById<TextView>(R.id.cloud_reminder_smart_original_tag)
        val progressButton = itemView.findViewById<ProgressButton>(R.id.cloud_reminder_progress_btn)
        val remindersText = itemView.findViewById<TextView>(R.id.cloud_reminder_progress_tv)
        val startTimeView = itemView.findViewById<TextView>(R.id.cloud_reminder_remind_days)
        val endTimeView = itemView.findViewById<TextView>(R.id.cloud_reminder_remind_restore)
    }
}
