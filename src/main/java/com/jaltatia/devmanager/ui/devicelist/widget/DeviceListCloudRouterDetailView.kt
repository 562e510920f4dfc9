/*
 * Shows a router's details inside a device list card: one row per Wi-Fi network, a name and
 * password panel for a single network, a help or error panel, and a horizontal list of connected
 * hosts. bindWifiBands filters the router's networks and rebuilds the rows. Tapping a row's
 * password switches to the detail panel, and the back button returns to the rows. showHelpLayout
 * and showErrorText hide everything else and show the help panel. bindRouterHosts fills the host
 * list, capped at ten and sorted. The help and host listeners are stored in fields, so they can be
 * set before or after binding.
 */
package com.jaltatia.devmanager.ui.devicelist.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.RouterHostInfo
import devicelist.filterPrimaryWifi
import devicelist.filterWifiBands
import devicelist.lookupBrandByMac
import devmanager.R
import app.hostlist.HostActionListener
import app.hostlist.RouterHostAdapter
import kotlinx.coroutines.CoroutineScope

class DeviceListCloudRouterDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val detailLayout: ConstraintLayout


    private val backButton: ImageView
    private val wifiNameText: TextView
    private val wifiPasswordText: TextView
    private var frequencyLayout: LinearLayout
    private val helpLayout: LinearLayout

    private val coverOfflineTimeText: TextView
    private val helpText: TextView
    private val hostListView: View
    private val hostListTitleText: TextView
    private val hostListRecyclerView: RecyclerView
    private var terminalAdapter: RouterHostAdapter? = null
    /**
     * Defaults to a do-nothing function, so tapping the help text does nothing until
     * setOnExtraClickListener supplies a handler.
     */
    private var extraClickListener: (View) -> Unit = NoOpClickListener
    /**
     * Kept so that an adapter created by a later bindRouterHosts call gets the listener too.
     */
    private var terminalClickListener: HostActionListener? = null
    private val clickListener: (View) -> Unit

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch passing through this view lets the parent intercept touch events again,
        // cancelling any earlier request to block interception.
        parent.requestDisallowInterceptTouchEvent(false)
        return super.dispatchTouchEvent(ev)
    }

    private object NoOpClickListener : (View) -> Unit {
        override fun invoke(view: View) {
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.device_list_cloud_device_layout, this@DeviceListCloudRouterDetailView, true)
        detailLayout = findViewById(R.id.cloud_device_router_wifi_detail_layout)
        backButton = findViewById(R.id.cloud_device_router_show_frequency_back_btn)
        wifiNameText = findViewById(R.id.device_list_router_wifi_name_text)
        wifiPasswordText = findViewById(R.id.device_list_router_wifi_password_text)
        frequencyLayout = findViewById(R.id.cloud_device_router_detail_layout)
        helpLayout = findViewById(R.id.cloud_device_router_help_layout)
        coverOfflineTimeText = findViewById(R.id.cloud_device_cover_offline_time)
        helpText = findViewById(R.id.mix_item_cloud_router_help_tv)

        // The detail, help and host panels start hidden and only appear after a bind or show call.
        detailLayout.visibility = View.GONE
        helpLayout.visibility = View.GONE
        hostListView = findViewById(R.id.terminal_count_layout)
        hostListTitleText = findViewById(R.id.terminal_count_text)
        hostListRecyclerView = findViewById(R.id.terminal_list_view)
        hostListView.visibility = View.GONE

        // One handler is shared by two views: back returns from the detail panel to the network
        // rows, and the help text is passed on to extraClickListener.
        clickListener = { view: View ->
            if (view == backButton) {
                showFrequencyLayout()
            } else if (view == helpText) extraClickListener(view)
        }


        backButton.setOnClickListener(clickListener)
        helpText.setOnClickListener(clickListener)
    }


    private fun showFrequencyLayout() {
        frequencyLayout.visibility = VISIBLE
        detailLayout.visibility = GONE
    }


    /**
     * 显示错误
     *
     */
    fun showErrorText(text: CharSequence) {
        // Only the help panel stays visible, with the offline-time line hidden. That is why the
        // minimum height is the smaller 76dp used by showHelpLayout.
        hostListView.visibility = GONE
        frequencyLayout.visibility = GONE
        detailLayout.visibility = GONE
        helpLayout.visibility = View.VISIBLE
        coverOfflineTimeText.visibility = GONE
        helpText.text = text
        minimumHeight = TPScreenUtils.dp2px(76, context)
    }

    /**
     * 显示帮助
     *
     * @param hintString  提示文言
     * @param btnString   提醒按钮
     * @param showCoverTime 是否显示封面上次离线时间
     */
    @JvmOverloads
    fun showHelpLayout(hintString: String = "", btnString: String = "", showCoverTime: Boolean = true) {
        hostListView.visibility = GONE
        frequencyLayout.visibility = GONE
        detailLayout.visibility = GONE
        helpLayout.visibility = View.VISIBLE
        if (showCoverTime) {
            coverOfflineTimeText.visibility = VISIBLE
        } else {
            coverOfflineTimeText.visibility = GONE
        }
        // An empty hint falls back to the not-same-LAN text and an empty button text falls back to
        // generic help, so a call with no arguments shows both defaults.
        coverOfflineTimeText.text = if (hintString.isEmpty()) context.getString(R.string.router_not_in_same_lan) else hintString
        helpText.text = if (btnString.isEmpty()) context.getString(R.string.common_help) else btnString
        // The extra offline-time line needs more room: 94dp when it is shown, 76dp when it is
        // hidden.
        minimumHeight = TPScreenUtils.dp2px(if (showCoverTime) 94 else 76, context)
    }

    private fun showWifiDetail(wifiName: String, wifiPassword: String) {
        frequencyLayout.visibility = GONE
        detailLayout.visibility = VISIBLE
        wifiNameText.text = wifiName
        wifiPasswordText.text = wifiPassword
    }


    /**
     * 绑定终端
     *
     * @param device 相关联设备
     */
    fun bindRouterHosts(scope: CoroutineScope, device: DeviceForList) {
        if (device.routerHostList.isEmpty()) {
            hostListView.visibility = GONE
        } else {
            hostListView.visibility = VISIBLE
            // The title counts every host, not just the ten shown. For example, with 15 hosts the
            // title says 15, ten hosts are listed, and the adapter is told the list was cut.
            hostListTitleText.text = context.getString(R.string.device_count_desc, device.routerHostList.size)

            // 最多显示10个终端
            val terminalList = if (device.routerHostList.size > 10) {
                // toMutableList makes a new list, so sorting does not reorder
                // device.routerHostList. The host objects are the same ones, though, so the brand
                // fill-in below also changes the device's entries.
                device.routerHostList.subList(0, 10).toMutableList()
            } else {
                device.routerHostList.toMutableList()
            }

            terminalList.forEach {
                // A brand that is empty or "UNKNOWN" is replaced with one looked up from the MAC
                // address.
                if (it.terminalBrand.isEmpty() || it.terminalBrand == "UNKNOWN") {
                    it.terminalBrand = context.lookupBrandByMac(it.mac)
                }
            }
            // The current host sorts first. Ties are broken by putting hosts with a non-empty
            // brand before those without. sortWith is stable, so all other hosts keep their
            // original order.
            val terminalValueComparator: Comparator<RouterHostInfo> = DeviceListCloudRouterDetailView.TerminalBrandComparator(CurHostComparator())
            terminalList.sortWith(terminalValueComparator)
            // The adapter, layout manager and spacing decoration are set up only on the first bind
            // with hosts. Later binds just replace the data, so decorations do not pile up.
            if (terminalAdapter == null) {
                hostListRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                terminalAdapter = RouterHostAdapter(scope, terminalList, device.routerHostList.size > 10)
                terminalAdapter?.setListener(terminalClickListener)
                hostListRecyclerView.adapter = terminalAdapter
                hostListRecyclerView.addItemDecoration(SpacingDecoration())
            } else {
                terminalAdapter?.updateHosts(terminalList, device.routerHostList.size > 10)
            }
        }
    }


    /**
     * 绑定wifi
     */
    @SuppressLint("NewApi")
    fun bindWifiBands(deviceBean: DeviceForList) {
        val supportCustomBand = deviceBean.isSupportCustomBand
        val bandInfo = deviceBean.routerCustomBandInfoList
        val routerHostWifiInfos = deviceBean.routerWifiInfoList
        val isSmbRouter = deviceBean.isSmbRouter()


        // The minimum height is reset to 76dp first; the help branch below raises it to 94dp
        // because the offline-time line is shown by default.
        minimumHeight = TPScreenUtils.dp2px(76, context)
        // 商用路由器与其他路由器采用不同的wifi过滤方式
        val filterRouterWifis = if (isSmbRouter) {
            routerHostWifiInfos.filterPrimaryWifi()
        } else {
            filterWifiBands(supportCustomBand, bandInfo, routerHostWifiInfos)
        }
        if (filterRouterWifis.isEmpty()) {
            val hint = context.getString(R.string.router_wifi_close_hint)
            val help = context.getString(R.string.cloud_device_open_frequency_help_text)
            // With no network left after filtering, the help panel shows a Wi-Fi-closed hint and a
            // prompt to turn a band on.
            showHelpLayout(hint, help)
        } else {
            frequencyLayout.visibility = VISIBLE
            helpLayout.visibility = GONE
            detailLayout.visibility = GONE
            // The rows are rebuilt from scratch on every call, so networks that were removed do
            // not linger.
            frequencyLayout.removeAllViews()

            for (routerHostWifiInfo in filterRouterWifis) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_cloud_frequency_list, this@DeviceListCloudRouterDetailView, false)
                val wifiNameText = view.findViewById<TextView>(R.id.cloud_device_router_wifi_name_txt)
                val wifiPasswordText = view.findViewById<TextView>(R.id.cloud_device_router_wifi_password_txt)
                val wifiSignalImage = view.findViewById<ImageView>(R.id.cloud_device_router_wifi_name_img)
                // The password is viewable only when the network is encrypted and its key is not
                // "0". Otherwise the row shows a no-password label and has no click handler.
                if (routerHostWifiInfo.encryption && routerHostWifiInfo.key != "0") {
                    wifiPasswordText.text = context.getString(R.string.common_view_password)
                    wifiPasswordText.setTextColor(ContextCompat.getColor(context, R.color.cloud_device_wifi_detail_text_color))
                    wifiPasswordText.setOnClickListener { view ->
                        showWifiDetail(routerHostWifiInfo.ssid, routerHostWifiInfo.key)
                    }
                } else {
                    wifiPasswordText.text = context.getString(R.string.common_no_password)
                    wifiPasswordText.setTextColor(ContextCompat.getColorStateList(context, R.color.cloude_device_no_password_text_color))
                }
                wifiNameText.text = routerHostWifiInfo.ssid
                // Each band string selects an icon. Unrecognised bands fall back to the same icon
                // as "wlan_bs".
                when (routerHostWifiInfo.band) {
                    "wlan_host_2g" -> {
                        wifiSignalImage.setImageResource(R.drawable.cloud_device_wifi_icon_2g)
                    }
                    "wlan_host_5g" -> {
                        wifiSignalImage.setImageResource(R.drawable.cloud_device_wifi_icon_5g)
                    }
                    "wlan_bs" -> {
                        wifiSignalImage.setImageResource(R.drawable.cloud_device_wifi_icon_6g)
                    }
                    "wlan_host_5g_1" -> {
                        wifiSignalImage.setImageResource(R.drawable.cloud_device_wifi_icon_5g_1)
                    }
                    "wlan_host_5g_4" -> {
                        wifiSignalImage.setImageResource(R.drawable.cloud_device_wifi_icon_5g_4)
                    }
                    else -> {
                        wifiSignalImage.setImageResource(R.drawable.cloud_device_wifi_icon_6g)
                    }
                }
                frequencyLayout.addView(view)
            }
        }
    }

    /**
     * 额外处理
     */
    fun setOnExtraClickListener(listener: (View) -> Unit) {
        extraClickListener = listener
    }


    /**
     * 设置终端点击监听
     *
     * @param listener 监听器
     */
    fun setOnTerminalClickListener(listener: HostActionListener) {
        this.terminalClickListener = listener
        // The listener is also pushed to any existing adapter. If no adapter exists yet,
        // bindRouterHosts applies it when it creates one.
        this.terminalAdapter?.setListener(this.terminalClickListener)
    }


    private class CurHostComparator : Comparator<RouterHostInfo> {
        override fun compare(host1: RouterHostInfo, host2: RouterHostInfo): Int {
            // The arguments are compared in reverse, so a host with isCurHost true sorts before
            // one with false.
            return compareValues(host2.isCurHost, host1.isCurHost)
        }
    }


    private class SpacingDecoration : RecyclerView.ItemDecoration() {
        private val spacingPx = TPScreenUtils.dp2px(16f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Only the first item gets left spacing and every item gets right spacing, so there is
            // a 16dp gap at both ends and between each pair of items.
            outRect.left = if (position == 0) spacingPx else 0
            outRect.right = spacingPx
        }
    }

    private class TerminalBrandComparator(private val comparator: Comparator<RouterHostInfo>) : Comparator<RouterHostInfo> {
        override fun compare(host1: RouterHostInfo, host2: RouterHostInfo): Int {
            val compare = comparator.compare(host1, host2)
            if (compare == 0) {
                // An empty brand maps to 1 and a non-empty brand to 0, so branded hosts come first
                // whenever the wrapped comparator reports a tie.
                return compareValues(if (host1.terminalBrand.isEmpty()) 1 else 0, if (host2.terminalBrand.isEmpty()) 1 else 0)
            }
            return compare
        }
    }
}
