/*
 * Lets the user pick one or more devices from a list and then moves on to a message-sending
 * screen. `initData2` asks `DeviceListViewModel` to load devices, and the observer feeds each list
 * to the adapter. Each item click re-checks the adapter's selection, which recolours the title
 * bar's confirm text and installs a click action. That action, only when something is selected,
 * hands the positions to the view model and starts `CenterControlSendMessageActivity`. A result
 * with code 605 closes this screen, and `launch` starts it for result with code 608.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import ui.devicelist.DeviceListAdapter
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import databinding.ActivityCenterControlChooseBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import devicesetting.viewmodel.DeviceListViewModel

class CenterControlChooseActivity : BaseVMActivity<DeviceListViewModel, ActivityCenterControlChooseBinding>() {
    private var isRedirected = false
    /**
     * Created on first use, which may be in `initView5` or in the observer, and bound to the
     * `item_center_control_choose` row layout.
     */
    private val adapter: DeviceListAdapter by lazy {
        DeviceListAdapter(this, LayoutRes.item_center_control_choose)
    }

    override fun createBinding() = ActivityCenterControlChooseBinding.inflate(layoutInflater)

    override fun createViewModel() = DeviceListViewModel()

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadDevices()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.apply {
            updateCenterText(getString(StringRes.selectTitle), true, 0, null)
            updateLeftImage { finish() }
            // Initial confirm text in the normal colour, with no click handler given here; an
            // active handler appears only after the first item click.
            updateRightText(
                getString(StringRes.confirmText),
                ContextCompat.getColor(this@CenterControlChooseActivity, ColorRes.colorTextNormal)
            )
        }

        adapter.setOnItemClickListener(object : DeviceListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Recomputed from the whole selection on every click, so deselecting the last item
                // turns the button back off.
                updateRightButtonState(adapter.getSelectedPositions().isNotEmpty())
            }
        })

        binding.deviceListRv.apply {
            layoutManager = LinearLayoutManager(this@CenterControlChooseActivity)
            // The label is needed because inside `apply`, a bare `adapter` would name the
            // `RecyclerView`'s own property.
            adapter = this@CenterControlChooseActivity.adapter
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getDeviceListLiveData().observe(this) {
            adapter.setData(it)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only 605 closes the screen; every other request code is ignored here.
        if (requestCode == 605) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
    }

    // The confirm button is only active while at least one device is selected
    private fun updateRightButtonState(hasSelection: Boolean) {
        val colorRes = if (hasSelection) ColorRes.colorTextActive else ColorRes.colorTextNormal
        // The lambda captures `hasSelection` at update time. Each item click replaces it, so a tap
        // acts on the selection state from the most recent click.
        binding.titleBar.updateRightText(getString(StringRes.confirmText), ContextCompat.getColor(this@CenterControlChooseActivity, colorRes)) {
            if (hasSelection) {
                submitSelection()
            }
        }
    }

    private fun submitSelection() {
        // Positions go to the view model before the next screen is started.
        viewModel.selectDevices(adapter.getSelectedPositions())
        CenterControlSendMessageActivity.STARTER.start(this)
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, CenterControlChooseActivity::class.java)
            activity.startActivityForResult(intent, 608)
        }
    }
}
