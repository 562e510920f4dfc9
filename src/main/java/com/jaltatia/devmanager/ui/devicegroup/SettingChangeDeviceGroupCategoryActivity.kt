/*
 * Lets the user move one device channel, named by intent extras, into another device group.
 * onCreate reads the extras before the base class builds the view, so the lazily created adapter
 * captures deviceId and channelId; initView then fills the list with the service's group list.
 * When the adapter reports a chosen group, the device goes to updateDeviceGroupList; a response
 * code of 0 clears the selection and sets a refresh result, and any other code shows the error as
 * a toast. If recovery takes over in onCreate, the flag it sets makes onDestroy defer to recovery.
 */
package com.jaltatia.devmanager.ui.devicegroup

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import adapter.DeviceGroupAdapter
import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import androidx.core.content.ContextCompat
import databinding.ActivityChangeDeviceGroupCategoryBinding
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import app.utils.AppRecoveryUtils
import app.resources2.DrawableIds
import com.melsaro.ipc.R.layout as LayoutRes
import app.resources2.ResourceIds

class SettingChangeDeviceGroupCategoryActivity : CommonBaseActivity<ActivityChangeDeviceGroupCategoryBinding>(),
    DeviceGroupAdapter.Listener {

    /**
     * Starts at 0, but readIntentExtras overwrites it with -1 when the extra is absent; it is
     * passed to getDeviceByChannel.
     */
    var listType = 0
    /**
     * Set only when onCreate is redirected by recovery, and handed to restoreActivityState in
     * onDestroy.
     */
    private var isRedirected = false

    /**
     * Built on the first getAdapter call from the current deviceId and channelId; later changes to
     * those fields do not reach the adapter.
     */
    private val adapterLazy by lazy(LazyThreadSafetyMode.NONE) {
        DeviceGroupAdapter(
            this,
            LayoutRes.item_device_group_category,
            deviceId,
            channelId,
            this
        )
    }
    var deviceId = ""
    var channelId = -1

    /**
     * Same flow as onGroupSelected, except the loading text passed in onRequest is an empty string
     * instead of null.
     */
    override fun onGroupSelectedBatch(destGroupId: String) {
        if (destGroupId.isEmpty())
            return
        // Exactly one device moves, into exactly one destination group.
        getDeviceListManager().updateDeviceGroupList(scope, getMoveDevices(), listOf(destGroupId), object :
            ResponseHandler<String> {
            override fun onResponse(code: Int, res: String, error: String) {
                dismissLoading()
                if (code == 0) {
                    refreshAndSetResult()
                } else {
                    showToast(error)
                }
            }

            override fun onRequest() {
                showLoadingText("")
            }
        })
    }

    override fun onGroupSelected(destGroupId: String) {
        if (destGroupId.isEmpty())
            return
        getDeviceListManager().updateDeviceGroupList(scope, getMoveDevices(), listOf(destGroupId), object : ResponseHandler<String> {
            override fun onResponse(code: Int, res: String, error: String) {
                dismissLoading()
                if (code == 0) {
                    refreshAndSetResult()
                } else {
                    showToast(error)
                }
            }

            override fun onRequest() {
                showLoadingText(null)
            }
        })
    }

    fun initData() {
    }

    private fun getMoveDevices(): List<DeviceForList> {
        val devices = ArrayList<DeviceForList>(1)
        // The list always has one element: whatever getDeviceByChannel returns for this channel
        // and list type.
        devices.add(getDeviceListManager().getDeviceByChannel(deviceId, channelId, listType))
        return devices
    }

    private fun getAdapter(): DeviceGroupAdapter {
        return adapterLazy
    }

    private fun readIntentExtras() {
        listType = intent.getIntExtra("extra_list_type", -1)
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        channelId = intent.getIntExtra("extra_channel_id", -1)
    }

    private fun initTitleBar() {
        binding.titleBar.updateCenterText(getString(ResourceIds.changeGroupCategoryTitle))
        binding.titleBar.updateLeftImage(this::onBackClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Skip normal creation while the activity is being recovered
        if (AppRecoveryUtils.tryRecoverActivity(this)) {
            isRedirected = true
            return
        }
        // Must come before initView (which super.onCreate runs too), because initView creates the
        // adapter from deviceId and channelId.
        readIntentExtras()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }

    override fun onDestroy() {
        // When the recovery utility claims the destroy, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): ActivityChangeDeviceGroupCategoryBinding {
        return ActivityChangeDeviceGroupCategoryBinding.inflate(layoutInflater)
    }


    override fun initView() {
        initTitleBar()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Drops the first decoration so that running initView again does not stack a second
        // divider; only index 0 is removed.
        if (binding.recyclerView.itemDecorationCount > 0) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        val itemDecoration = TPDividerItemDecoration(
            this, 1,
            ContextCompat.getColor(this, DrawableIds.dividerColor)
        )
        itemDecoration.setLastItemDividerVisible(false)
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.adapter = getAdapter()
        val groups = ServiceLocator.accessDeviceListService().getGroupList()
        getAdapter().setData(groups)
    }

    /**
     * Sets result code 1 with setting_need_refresh true but does not finish; the screen closes
     * only through the back button.
     */
    private fun refreshAndSetResult() {
        getAdapter().clearSelection()
        // Rebinds every row so the cleared selection becomes visible.
        getAdapter().notifyDataSetChanged()
        val intent = Intent()
        intent.putExtra("setting_need_refresh", true)
        setResult(1, intent)
    }

    private fun onBackClicked(v: View) {
        finish()
    }
}
