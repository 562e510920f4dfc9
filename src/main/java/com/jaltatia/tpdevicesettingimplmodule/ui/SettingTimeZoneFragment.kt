/*
 * Lists time zones from the shared TimeZoneRepository and applies the one the user taps to the
 * device. onViewCreated runs initData and then initView: initData reuses the cached list or starts
 * a load and then creates the adapter, and initView attaches that adapter to the RecyclerView. The
 * adapter reads the fragment's timeZoneList, which refreshTimeZones swaps for the repository list
 * before notifying. A tap sends setSystemTimeZone with loading shown; on success the activity is
 * closed with result 1. onDestroy clears the repository cache.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.bean.TimeZoneListBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPViewUtils
import app.binding5.TimeZoneBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.audio.TimeZoneRepository

class SettingTimeZoneFragment : BaseModifyDeviceSettingInfoFragment<TimeZoneBinding>() {
    companion object

    /**
     * Replaced as a whole by refreshTimeZones, never edited in place; the adapter reads it by
     * position.
     */
    private var timeZoneList = ArrayList<TimeZoneListBean>()
    private var timeZoneAdapter: TimeZoneAdapter? = null

    /**
     * The loading indicator is dismissed before any result is handled. A code of 0 means success,
     * the two listed codes mean the device cannot set a time zone, and any other code shows the
     * network layer's own message for that code.
     */
    private fun setTimeZone(zoneId: String) {
        showLoading("")
        DeviceSettingManagerImpl
            .setSystemTimeZone(getMainScope(), zoneId, deviceForSetting.getCloudDeviceID(), channelId, listType) { errorCode: Int ->
                dismissLoading()
                when (errorCode) {
                    // these error codes get their own message
                    -600106, -600103 -> {
                        showToast(getString(R.string.device_not_support_setting_time_zone))
                    }
                    0 -> {
                        settingActivity.setResult(1)
                        settingActivity.finish()
                    }
                    else -> { // Other result
                        showToast(TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
    }

    /**
     * A cached list is shown at once. Otherwise a load is started, and the list is refreshed only
     * on result 0; on failure it stays empty and no message is shown.
     */
    private fun loadTimeZonesIfReady() {
        if (TimeZoneRepository.hasTimeZones()) {
            refreshTimeZones()
            return
        }

        TimeZoneRepository.loadTimeZones(getMainScope()) { ret ->
            if (ret == 0) {
                refreshTimeZones()
            }
        }
    }

    fun initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_audio_time_zone_title))
        titleBar.updateLeftImage(R.drawable.title_bar_back) { settingActivity.finish() }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): TimeZoneBinding {
        return TimeZoneBinding.inflate(inflater, container, false)
    }

    /**
     * If the adapter does not exist yet, the safe call skips the notify, but the field is still
     * set, so an adapter created later shows the list.
     */
    private fun refreshTimeZones() {
        timeZoneList = TimeZoneRepository.timeZones
        timeZoneAdapter?.notifyDataSetChanged()
    }

    /**
     * The load runs before the adapter is created. On the cached path refreshTimeZones has already
     * filled timeZoneList, so the new adapter starts with the full list.
     */
    fun initData() {
        loadTimeZonesIfReady()
        timeZoneAdapter = TimeZoneAdapter()
    }

    fun initView() {
        initTitleBar()
        val isNvr = deviceForSetting.isNVR()
        // The tip view is shown only for NVR devices.
        TPViewUtils.setVisibility(if (isNvr) View.VISIBLE else View.GONE, binding?.nvrTipView)
        // update list view
        binding?.timeZoneRecyclerView?.run {
            layoutManager = LinearLayoutManager(this.context)
            timeZoneAdapter?.let { adapter = it }
            // The count check keeps the divider and bottom space from being added twice if
            // initView runs again on the same RecyclerView.
            if (itemDecorationCount == 0) {
                val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
                // The custom divider drawable is applied only while an activity is attached;
                // otherwise the default divider is kept.
                activity?.let { ContextCompat.getDrawable(it, R.drawable.time_zone_list_divider) }
                    ?.let { divider.setDrawable(it) }
                addItemDecoration(divider)
                addItemDecoration(BottomSpaceDecoration())
            }
        }
    }

    /**
     * Adds an 80dp bottom offset to the last item only. Example: with 12 items only position 11
     * gets it, and a view with no adapter position (-1) gets nothing.
     */
    internal class BottomSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position >= 0 && position < state.itemCount && position == state.itemCount - 1) {
                outRect.set(0, 0, 0, TPScreenUtils.dp2px(80))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared cache, so the next instance loads the list again.
        TimeZoneRepository.clearTimeZones()
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private inner class TimeZoneAdapter : RecyclerView.Adapter<TimeZoneAdapter.TimeZoneViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeZoneViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_time_zone_edit, parent, false)
            return TimeZoneViewHolder(view)
        }

        override fun onBindViewHolder(holder: TimeZoneViewHolder, position: Int) {
            // The bounds check skips binding for a position outside the current list.
            if (position >= 0 && timeZoneList.size > position) {
                val data = timeZoneList[position]
                holder.getGmtText().text = data.gmt
                holder.getCityText().text = joinCityNames(data.cityList)
                holder.getItemLayout().setOnClickListener {
                    // The row's gmt string is sent as the zone id.
                    setTimeZone(data.gmt)
                }
            }
        }

        override fun getItemCount(): Int {
            return timeZoneList.size
        }

        /**
         * Joins the names with a localized separator; an empty list gives an empty string.
         */
        private fun joinCityNames(cities: ArrayList<String>): String {
            val separator = getString(R.string.common_joint_symbol)
            return cities.joinToString(separator)
        }

        inner class TimeZoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val gmtText: TextView = itemView.findViewById(R.id.time_zone_gmt_tv)
            private val cityText: TextView = itemView.findViewById(R.id.time_zone_city_tv)
            private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.time_zone_item_layout)

            fun getGmtText(): TextView {
                return gmtText
            }

            fun getCityText(): TextView {
                return cityText
            }

            fun getItemLayout(): ConstraintLayout {
                return itemLayout
            }
        }
    }

}
