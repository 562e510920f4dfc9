/*
 * Lists the devices that the device-list manager returns for type 5 in a pull-to-refresh
 * RecyclerView. The title bar has a back button and an add-device entry, and a long press on a row
 * opens a delete popup. Once refreshLayout has been laid out, the activity either reads the
 * already-loaded list or starts a background load. That load's callback posts status changes back
 * to the UI thread. Every status ends in reloadDeviceList, which copies the manager's devices into
 * deviceList and notifies the adapter. onCreate and onDestroy are gated by AppRecoveryUtils; when
 * it intercepts creation, all setup is skipped.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as ResourceIds
import app.utils.AppRecoveryUtils
import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.DeviceListServiceImp
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.uifoundation.list.viewholder.ViewProducer
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.util.TPViewUtils
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import databinding.SecurityTesterDeviceListBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Security tester device list activity.
 *
 * Displays security tester device list with refresh and pull-to-refresh.
 */
class SecurityTesterDeviceListActivity : CommonBaseActivity<SecurityTesterDeviceListBinding>(), OnRefreshListener {
    /**
     * Set in initViews and handed to the adapter, which uses it to build the view shown when
     * deviceList is empty.
     */
    var emptyViewProducer: ViewProducer? = null

    /**
     * Records whether AppRecoveryUtils took over creation. The same value is passed back to
     * restoreActivityState in onDestroy.
     */
    private var intercepted = false
    /**
     * Backing list that the adapter reads by position. It is cleared and refilled in place by
     * reloadDeviceList and never reassigned, so the adapter always sees the same instance.
     */
    private var deviceList = ArrayList<DeviceForList>()
    private val adapter = DeviceListAdapter()
    /**
     * These three values come from intent extras and stay -1 when an extra is absent. channelId is
     * forwarded to the add flow from each row's action area.
     */
    private var deviceId = -1L
    private var channelId = -1
    private var listType = -1

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull-to-refresh load shows no loading dialog. The load callback therefore finishes the
        // refresh header instead of dismissing a dialog.
        loadDeviceList(showLoading = false)
    }

    override fun initView() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning activity triggers a reload, whatever the request or result code.
        reloadDeviceList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery intercepts creation, this returns before super.onCreate, intent parsing
        // and view setup.
        if (intercepted) return
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return
        super.onDestroy()
    }

    private fun readIntentExtras() {
        deviceId = intent.getLongExtra("extra_device_id", -1L)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
    }

    override fun createBinding(): SecurityTesterDeviceListBinding {
        return SecurityTesterDeviceListBinding.inflate(layoutInflater)
    }

    private fun initViews() {
        setContentView(binding.root)
        binding.titleBar.updateDividerVisibility(View.INVISIBLE)
                .updateLeftImage { onBackClicked(it) }
                .updateCenterText(getString(ResourceIds.security_tester_title))
                .updateDividerVisibility(View.VISIBLE)
                .updateRightImage(DrawableIds.ic_title_right) { onRightImageClicked(it) }
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setRefreshHeader(CommonRefreshHeader(this))
        // The block runs after initViews returns, so the adapter and empty view producer are
        // already attached when it first fills the list. An already-loaded manager is read
        // directly. Otherwise a load starts with the loading dialog shown.
        binding.refreshLayout.post {
            if (getDeviceListManager().isDeviceListLoaded()) {
                reloadDeviceList()
            } else {
                loadDeviceList(showLoading = true)
            }
        }
        binding.deviceListRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.deviceListRecyclerView.adapter = adapter
        emptyViewProducer = object : ViewProducer {
            override fun onCreateMyViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(viewGroup.context).inflate(LayoutRes.layout_empty_view, viewGroup, false)
                // The empty view is forced to fill the RecyclerView in both directions.
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                return ViewProducer.DefaultEmptyViewHolder(view)
            }

            override fun onBindMyViewHolder(viewHolder: RecyclerView.ViewHolder) {
                // The only binding step is setting the empty-state text.
                viewHolder.itemView.findViewById<TextView>(IdRes.iot_ssd_list_empty_text_view).text = getString(ResourceIds.security_tester_empty)
            }

        }
        adapter.setEmptyViewProducer(emptyViewProducer)
    }

    private fun onRightImageClicked(view: View) {
        ServiceLocator.getDeviceListAddService().openDeviceAddEntry(this)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun deleteDevice(curDeviceInfo: DeviceForList) {
        DeviceListServiceImp().fetchChannelInfo(curDeviceInfo.getDevID(), 5, object : LoadingCallback {
            override fun onLoading() {
                // The dialog is shown with an empty text.
                showLoadingText("")
            }

            override fun onFinish(result: Int) {
                dismissLoading()
                // A result of 0 refreshes the list. Any other value is turned into a toast through
                // TPNetworkContext.getErrorMessage.
                if (result == 0) {
                    reloadDeviceList()
                    adapter.notifyDataSetChanged()
                } else {
                    showToast(TPNetworkContext.getErrorMessage(result))
                }
            }
        })

    }

    private fun loadDeviceList(showLoading: Boolean) {
        if (showLoading) {
            showLoadingText("")
        }
        // The load call is made on the IO dispatcher, and DeviceListLoadCallback moves each status
        // change back onto the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Type 5 here matches the type read by getDevicesByType, so the list shows what was
            // loaded.
            getDeviceListManager().loadDeviceList(5,
                    DeviceListLoadCallback(this@SecurityTesterDeviceListActivity, showLoading))
        }

    }

    private fun reloadDeviceList() {
        deviceList.clear()
        // Null entries from the manager are dropped. Because the list is cleared and then
        // refilled, positions always match the latest manager contents.
        deviceList.addAll(getDeviceListManager().getDevicesByType(5).filterNotNull())
        adapter.notifyDataSetChanged()
    }

    /**
     * Holds the activity and remembers how the load was started. That tells status 1 whether to
     * dismiss the loading dialog or end the pull-to-refresh animation.
     */
    private class DeviceListLoadCallback(
            private val activity: SecurityTesterDeviceListActivity,
            private val showLoading: Boolean
    ) : LoadDevListCallBack {
        override fun onLoadDevListStatusChange(status: Int) {
            activity.runOnUiThread {
                // Status updates that arrive after the activity is destroyed are ignored.
                if (activity.isDestroyed) return@runOnUiThread
                when (status) {
                    // Status 0 only reloads the list. It does not dismiss the dialog or finish the
                    // refresh, so whatever indicator was shown stays up.
                    0 -> {
                        activity.reloadDeviceList()
                    }
                    1 -> {
                        if (showLoading) {
                            activity.dismissLoading()
                        } else {
                            activity.binding.refreshLayout.finishRefresh()
                        }
                        activity.reloadDeviceList()
                    }
                    // Status 2 clears the manager's loaded flag, the same state initViews checks
                    // through isDeviceListLoaded, and then reloads. Any status other than 0, 1 or
                    // 2 is ignored.
                    2 -> {
                        getDeviceListManager().setDeviceListLoaded(false)
                        activity.reloadDeviceList()
                    }
                }
            }
        }

    }

    /**
     * Inner class, so it reads the activity's deviceList and channelId directly.
     */
    private inner class DeviceListAdapter : BaseRecyclerViewAdapter<DeviceListAdapter.DeviceViewHolder>() {
        /**
         * Raw screen coordinates of the most recent ACTION_DOWN on any row. The long-press popup
         * uses them to open where the finger is.
         */
        private var lastTouchX = 0f
        private var lastTouchY = 0f

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view = LayoutInflater.from(this@SecurityTesterDeviceListActivity).inflate(LayoutRes.item_security_tester_list_device, parent, false)
            return DeviceViewHolder(view)
        }

        override fun onBindCustomizeViewHolder(customizeViewHolder: DeviceViewHolder?, position: Int) {
            val deviceForList = deviceList[position]
            customizeViewHolder?.also {
                // An online device shows the status icon and hides the offline text with
                // INVISIBLE, which keeps its space. An offline device shows the text and removes
                // the icon with GONE.
                if (deviceForList.isOnline()) {
                    it.getStatusIcon()?.setBackgroundResource(DrawableIds.bg_online_status)
                    TPViewUtils.setVisibility(View.INVISIBLE, it.getOfflineText())
                    TPViewUtils.setVisibility(View.VISIBLE, it.getStatusIcon())
                } else {
                    TPViewUtils.setVisibility(View.VISIBLE, it.getOfflineText())
                    TPViewUtils.setVisibility(View.GONE, it.getStatusIcon())
                }
                // Only the first row shows the badge.
                if (position == 0) {
                    TPViewUtils.setVisibility(View.VISIBLE, it.getBadge())
                } else {
                    TPViewUtils.setVisibility(View.GONE, it.getBadge())
                }
                it.getAliasText()?.text = deviceForList.getAlias()
                // Opens the add flow with this row's device id, the channelId from the intent,
                // type 5 and a true flag.
                it.getActionContainer()?.setOnClickListener { v->
                    ServiceLocator.getDeviceListAddService().startDeviceAddWithFlags(this@SecurityTesterDeviceListActivity, deviceForList.deviceID, channelId, 5, true)
                }
                // The listener only records the down position. It returns false so the touch still
                // reaches the click and long-click handling.
                it.itemView.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        lastTouchX = event.rawX
                        lastTouchY = event.rawY
                    }
                    false
                }
                // The delete popup is anchored to the row at the last recorded touch point.
                // Returning true consumes the long press.
                it.itemView.setOnLongClickListener { v ->
                    val deletePopupWindow = FingertipPopupWindow(this@SecurityTesterDeviceListActivity,
                            LayoutRes.popup_delete,
                            v,
                            lastTouchX.toInt(),
                            lastTouchY.toInt())
                    // Tapping the popup closes it and then deletes this row's device.
                    deletePopupWindow.setOnClickListener { v -> onDeleteClicked(deletePopupWindow, this@SecurityTesterDeviceListActivity, deviceForList, v) }
                    true
                }
            }
        }

        override fun getViewType(position: Int): Int {
            // Every row uses the same view type.
            return 0
        }

        override fun getCount(): Int {
            // Matches the indexing in onBindCustomizeViewHolder, so every bound position is valid.
            return (deviceList.size)
        }


        /**
         * Looks up the row's views once when the holder is created. Each one is null if the layout
         * lacks that id, and callers use safe calls.
         */
        inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var statusIcon: ImageView? = itemView.findViewById(IdRes.status_icon)
            private var aliasText: TextView? = itemView.findViewById(IdRes.device_alias)
            private var offlineText: TextView? = itemView.findViewById(IdRes.offline_text)
            private var badge: View? = itemView.findViewById(IdRes.badge)
            private var actionContainer: ViewGroup? = itemView.findViewById(IdRes.action_container)

            fun getStatusIcon(): ImageView? {
                return statusIcon
            }

            fun getAliasText(): TextView? {
                return aliasText
            }

            fun getOfflineText(): TextView? {
                return offlineText
            }

            fun getBadge(): View? {
                return badge
            }

            fun getActionContainer(): ViewGroup? {
                return actionContainer
            }

        }
    }


    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SecurityTesterDeviceListActivity::class.java).apply {
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task is brought
                // forward and the activities above it are closed. No extras are added, so the
                // three ids read in readIntentExtras stay -1.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            activity.startActivity(intent)
        }

        /**
         * Declared in the companion, so it takes the activity explicitly. The popup is dismissed
         * before the delete request starts.
         */
        private fun onDeleteClicked(deletePopupWindow: FingertipPopupWindow, activity: SecurityTesterDeviceListActivity, curDeviceInfo: DeviceForList, v: View) {
            deletePopupWindow.dismiss()
            activity.deleteDevice(curDeviceInfo)
        }
    }
}
