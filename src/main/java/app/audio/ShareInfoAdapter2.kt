/*
 * Binds one row per ShareInfoForSetting: the channel name looked up through deviceBean, the share
 * periods, the joined time text, and a toggle that expands or collapses the time details. The
 * expanded state is kept per channelID in expandedStates. A tap stores the flipped state and
 * rebinds only that row, which then reads the new state. Collapsed rows show all periods on one
 * line, while expanded rows list them in a ListView.
 */
package app.audio

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForSetting

/**
 * Description : 分享信息RecyclerView适配器
 */
class ShareInfoAdapter2(val deviceBean: DeviceForSetting) :
    RecyclerView.Adapter<ShareInfoAdapter2.ShareInfoViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter; callers must trigger a refresh themselves.
     */
    var shareInfos: List<ShareInfoForSetting> = arrayListOf()

    /**
     * Keyed by channelID rather than by position. An unset channel reads as false, so rows start
     * collapsed, and entries that share a channelID also share one state.
     */
    private val expandedStates = SparseBooleanArray() // 展开状态

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareInfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.share_info_item, parent, false)
        return ShareInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShareInfoViewHolder, position: Int) {
        // A position outside the list leaves the row exactly as it was.
        if (position < 0 || position >= shareInfos.size) {
            return
        }

        val shareInfo = shareInfos[position]

        val isExpanded = expandedStates[shareInfo.channelID]

        val context = BaseApplication.baseApplication

        val timeString = shareInfo.shareTimePeriodString

        with(holder) {
            channelNameView.text = SettingUtil.getChannelName(deviceBean, shareInfo.channelID)

            // 分享时间段 Share Period
            run {
                val periodTimeSplit = SettingUtil.splitPeriodTimes(timeString, true)

                if (periodTimeSplit.isEmpty()) {
                    periodLayout.visibility = View.GONE
                } else {
                    periodLayout.visibility = View.VISIBLE

                    if (isExpanded) {
                        periodListView.visibility = View.VISIBLE
                        periodView.visibility = View.GONE

                        // Each period becomes one ListView row, built with the application
                        // context.
                        val adapter = ArrayAdapter(context, LayoutRes.share_info_period_item,
                            IdRes.share_info_period_item_tv, periodTimeSplit)

                        periodListView.adapter = adapter
                    } else {
                        periodListView.visibility = View.GONE
                        periodView.visibility = View.VISIBLE

                        // For example, two periods p1 and p2 are shown as "p1 p2".
                        periodView.text = periodTimeSplit.joinToString(" ") // 半角空格
                    }
                }
            }

            // 分享时间 Share Time
            weekView.text = SettingUtil.getJointTimeText(timeString, isExpanded)

            // The toggle appears only when there is something to expand: more than one period or
            // more than one joint time entry.
            timeExpandView.visibility =
                if (SettingUtil.splitPeriodTimes(timeString, true).size > 1 || SettingUtil.buildJointTimeList(
                        timeString, true).size > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            timeExpandView.text = if (isExpanded) {
                context.getString(StringRes.share_info_time_collapse)
            } else {
                context.getString(StringRes.share_info_time_expand)
            }

            timeExpandView.setOnClickListener {
                // isExpanded is the value captured at bind time. The rebind triggered by
                // notifyItemChanged installs a fresh listener holding the new value, so repeated
                // taps keep alternating.
                expandedStates.put(shareInfo.channelID, !isExpanded) // 切换展开状态
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return shareInfos.size
    }

    class ShareInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val channelNameView: TextView = itemView.findViewById(IdRes.share_info_channel_name_tv)
        val periodLayout: LinearLayout = itemView.findViewById(IdRes.share_info_period_layout)
        val periodListView: ListView = itemView.findViewById(IdRes.share_info_period_expandable_lv)
        val periodView: TextView = itemView.findViewById(IdRes.share_info_period_tv)
        val weekView: TextView = itemView.findViewById(IdRes.share_info_week_tv)
        val timeExpandView: TextView = itemView.findViewById(IdRes.share_info_time_expand_tv)
    }

}
