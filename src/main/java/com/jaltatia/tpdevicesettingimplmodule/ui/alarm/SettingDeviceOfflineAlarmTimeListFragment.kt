/*
 * Lists the offline alarm's time plans and lets the user add, edit and delete them. The alarm bean
 * comes from SettingManagerContext's cache, or a default, and the plan list of that bean is passed
 * to the adapter. Adding a plan appends a default plan to the local bean and opens the edit page
 * with the whole bean and the new index. Deleting removes the plan locally, then sends the bean to
 * the cloud and writes it to the cache only on success. After every delete response and every
 * return from a child page, the bean is reloaded and the adapter is reset.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.PlanListAdapter2
import com.melsaro.ipc.R.id as ViewIds
import com.melsaro.ipc.R.layout as Layouts
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as Strings
import app.track.TrackProxy
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseModifyDeviceSettingInfoFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.binding5.SettingDeviceOfflineAlarmTimeListBinding

final class SettingDeviceOfflineAlarmTimeListFragment : BaseModifyDeviceSettingInfoFragment<SettingDeviceOfflineAlarmTimeListBinding>(), View.OnClickListener, PlanListAdapter2.PlanActionListener {
    /**
     * Uses the host activity's device first and the base class's device second.
     */
    private val device: DeviceForSetting
        get() = settingActivity?.deviceForSetting ?: deviceForSetting

    /**
     * Without a host activity this is -1, and with -1 even an NVR is saved through
     * reportOfflineAlarm as a whole device.
     */
    private val channelId: Int
        get() = settingActivity?.channelId ?: -1

    /**
     * Sent in the same argument slot where the alarm page sends its stream index.
     */
    private val childIndex: Int
        get() = settingActivity?.listType ?: -1

    private var timePlanAdapter: PlanListAdapter2? = null

    companion object

    private var offlineAlarmBean: DeviceOfflineAlarmBean? = null

    override fun needsTitleBar(): Boolean {
        return false
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDeviceOfflineAlarmTimeListBinding {
        return SettingDeviceOfflineAlarmTimeListBinding.inflate(inflater, container, false)
    }


    /**
     * Must run before initView, because setupPlanList builds the adapter from offlineAlarmBean;
     * onViewCreated calls them in that order.
     */
    fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity?
        loadOfflineAlarmBean()
    }

    fun initView() {
        initTitleBar()
        binding?.addPlanButton?.setOnClickListener(this)
        // The limit of 4 shown here is the same count at which the add button is disabled.
        TPViewUtils.setText(binding?.hintText, getString(Strings.timePlanLimitHint, 4))
        setupPlanList()
    }

    override fun onClick(view: View?) {
        TrackProxy.trackClick(view)

        when (view?.id) {
            ViewIds.addTimePlanButton -> {
                // The new plan exists only in the local bean until the edit page saves the whole
                // bean. Example: with 2 plans, the new one gets index 2 and that index is passed
                // on.
                val planBean = PlanBean(0, 0, 0, 0, 0, 0).also { it.setDefaultPlan() }
                offlineAlarmBean?.getTimePlans()?.apply {
                    add(planBean)
                    openEditTimePlan(size - 1)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }


    private fun initTitleBar() {
        val root = titleBar?.updateCenterText(getString(Strings.offlineAlarmTimeTitle))?.updateLeftImage(
            ResourceIds.titleBarBack
        ) { settingActivity?.finish() }
        root?.updateDividerVisibility(View.VISIBLE)
    }

    private fun loadOfflineAlarmBean() {
        // Falls back to the default bean when the cache has no entry for this device or channel.
        val bean = SettingManagerContext.getDeviceOfflineAlarmBean(device.isNVR(), channelId)?.getBeanForUI()?: DeviceOfflineAlarmBean.getDefault()
        offlineAlarmBean = bean
    }

    private fun refreshPlanList() {
        loadOfflineAlarmBean()
        offlineAlarmBean?.getTimePlans()?.also {
            timePlanAdapter?.setData(it)
            // at most 4 time plans can be added
            binding?.addPlanButton?.isEnabled = it.size != 4
        }
    }


    /**
     * Each early return leaves timePlanAdapter null, so later calls to refreshPlanList update only
     * the add button.
     */
    private fun setupPlanList() {
        val activity = activity ?: return
        val context = context ?: return
        val dividerItemDecoration = TPDividerItemDecoration(
            activity,
            1,
            ContextCompat.getDrawable(
                context,
                ResourceIds.listDivider
            )
        )
        val planList = offlineAlarmBean?.getTimePlans() ?: return
        dividerItemDecoration.setLastItemDividerVisible(true)
        timePlanAdapter = PlanListAdapter2(activity, Layouts.timePlanItem, this, planList)
        binding?.planList?.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(dividerItemDecoration)
            adapter = timePlanAdapter
        }
        binding?.addPlanButton?.isEnabled = planList.size != 4
    }

    private fun openEditTimePlan(position: Int) {
        val bundle = Bundle().also {
            // The whole bean is passed so the edit page can send every plan in one request.
            it.putParcelable("setting_device_offline_alarm", offlineAlarmBean)
            it.putInt("setting_device_offline_alarm_time_position", position)
        }
        activity?.also {
            // 4702: request code of the time plan edit page
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                it,
                this,
                device.deviceID,
                channelId, childIndex,
                4702, bundle
            )
        }
    }

    override fun onEdit(position: Int) {
        // Ignores positions that no longer fit the current plan list.
        if (offlineAlarmBean == null || position < 0 || position >= offlineAlarmBean!!.getTimePlans().size) return
        openEditTimePlan(position)
    }

    override fun onDelete(position: Int) {
        val bean = offlineAlarmBean ?: return
        if (position < 0 || position >= bean.getTimePlans().size) return
        // The plan is removed before the request, and the list is redrawn only in onResponse.
        bean.getTimePlans().removeAt(position)

        val responseHandler = object : ResponseHandler<String> {
            override fun onRequest() {
                showLoading("")
            }

            override fun onResponse(errorcode: Int, result: String, jsonError: String) {
                dismissLoading()

                if (errorcode == 0) {
                    // Only a successful save reaches the cache; both branches then reload the bean
                    // from the cache and redraw.
                    SettingManagerContext.setDeviceOfflineAlarmBean(device.isNVR(), channelId, bean)
                    refreshPlanList()
                } else {
                    refreshPlanList()
                    showToast(TPNetworkContext.getErrorMessage(errorcode))
                }
            }
        }

        // An NVR channel is saved by channel config in the main scope; every other case is
        // reported for the whole device. If deviceOfflineAlarmApi is null, no request is sent and
        // the list is not reloaded.
        if (device.isNVR() && channelId != -1) {
            deviceOfflineAlarmApi?.setOfflineAlarmConfig(getMainScope(), device.getCloudDeviceID(), channelId, bean, responseHandler)
        } else {
            deviceOfflineAlarmApi?.reportOfflineAlarm(device.getCloudDeviceID(), bean, responseHandler)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any request and result code, including a cancelled edit.
        refreshPlanList()
    }
}
