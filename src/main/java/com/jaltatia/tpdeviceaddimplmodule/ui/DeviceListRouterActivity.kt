/*
 * Lists routers from the device list service by alias in a RecyclerView. The intent's "ListType"
 * extra chooses the list: 0 asks getRouterList for true, while any other value or a missing extra
 * (default 1) asks for false. onCreate loads the list, which also builds RouterAdapter, and then
 * wires the views. Like the other activation pages, it skips all setup when the recovery helper
 * blocks the activity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceListRouterBinding
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.deviceadd.ServiceLocator
import app.utils.AppRecoveryUtils
import com.jaltatia.ipc.bean.TPPluginDeviceInfoExport
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

/** Page displaying a list of routers */
class DeviceListRouterActivity: CommonBaseActivity<DeviceListRouterBinding>() {

    /**
     * Read once in loadRouterList; the adapter indexes into it by position, and nothing reloads it
     * while the page is open.
     */
    private var routerList: List<TPPluginDeviceInfoExport> = emptyList()
    private var adapter: RouterAdapter? = null

    override fun initView() {
    }

    override fun createBinding(): DeviceListRouterBinding {
        return DeviceListRouterBinding.inflate(layoutInflater)
    }

    /**
     * Initialize the views, including title bar and RecyclerView
     */
    fun initViews() {
        binding.titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage { finish() }
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@DeviceListRouterActivity)
            // Qualified with the activity because inside apply the bare name would resolve to the
            // RecyclerView's own adapter property.
            adapter = this@DeviceListRouterActivity.adapter
        }
    }

    /**
     * Load router list from service locator based on list type
     */
    fun loadRouterList() {
        val listType = intent.getIntExtra("ListType", 1)
        routerList = ServiceLocator.getDeviceListService().getRouterList(listType == 0)
        // The adapter is created only here, so loadRouterList must run before initViews, or the
        // RecyclerView is given a null adapter.
        adapter = RouterAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isSecurityBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (isSecurityBlocked) return

        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        loadRouterList()
        initViews()
    }

    /**
     * RecyclerView Adapter for router list
     */
    inner class RouterAdapter : RecyclerView.Adapter<RouterViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouterViewHolder {
            val view = LayoutInflater.from(this@DeviceListRouterActivity)
                .inflate(LayoutRes.router_list_item, parent, false)
            return RouterViewHolder(view)
        }

        override fun onBindViewHolder(holder: RouterViewHolder, position: Int) {
            // Each row shows only the router's alias.
            holder.nameView.text = routerList[position].alias

            holder.itemView.setOnClickListener {
            }
        }

        override fun getItemCount() = routerList.size
    }

    /**
     * ViewHolder for RecyclerView item
     */
    inner class RouterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(IdRes.listitem_router_name_tv)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isSecurityBlocked)) {
            return
        }

        super.onDestroy()
    }

    /**
     * Initialised at construction, so it is false until onCreate runs the recovery check, even
     * though it is declared after the methods that use it.
     */
    private var isSecurityBlocked: Boolean = false
}
