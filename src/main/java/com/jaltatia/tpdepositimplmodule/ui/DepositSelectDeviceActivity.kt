/*
 * Lets the user choose devices for the deposit account passed in the "deposit_account" extra, edit
 * each device's permission or duration in child activities, and confirm. initData2 fills a
 * selection-mode adapter from the view model. The adapter's callbacks update the title and turn
 * the confirm button on or off. Confirming counts the selected devices that match, and either asks
 * whether to overwrite or calls createDeposit directly. The created LiveData then records tracking
 * events and opens the main deposit screen with a refresh. onCreate and onDestroy both pass
 * through AppRecoveryUtils using the shared blocked flag.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration

import com.melsaro.ipc.R.color as Colors
import com.melsaro.ipc.R.drawable as Drawables
import com.melsaro.ipc.R.layout as Layouts
import app.res.attrs.PermissionTextFormatter
import com.melsaro.ipc.R.string as Strings

import app.utils.AppRecoveryUtils

import deposit.databinding.DepositSelectDeviceBinding
import deposit.ui.DepositDeviceAdapter
import deposit.viewmodel.DepositSelectDeviceViewModel

class DepositSelectDeviceActivity :
    BaseVMActivity<DepositSelectDeviceViewModel, DepositSelectDeviceBinding>(false),
    DepositDeviceAdapter.OnSelectionListener {

    private var adapter: DepositDeviceAdapter? = null
    private var devices: List<DepositDeviceBean>? = null
    private var blocked = false
    /**
     * Holds the adapter row whose permission or duration editor was opened last, so
     * onActivityResult updates that row.
     */
    private var selectedPosition = 1

    companion object {
        /**
         * Start the DepositSelectDeviceActivity.
         */
        fun start(activity: Activity, depositAccount: String) {
            val intent = Intent(activity, DepositSelectDeviceActivity::class.java)
            intent.putExtra("deposit_account", depositAccount)
            activity.startActivity(intent)
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.setDepositId(intent.getStringExtra("deposit_account"))
        devices = viewModel.getDevicesForDeposit()

        adapter = DepositDeviceAdapter(this, Layouts.item_deposit_device, selectionMode = true)
        adapter?.setData(devices)
        adapter?.setSelectionListener(this)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()

        binding.deviceRecyclerView.adapter = adapter
        binding.deviceRecyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = TPDividerItemDecoration(
            this,
            1,
            ContextCompat.getDrawable(this, Drawables.list_divider)
        )
        binding.deviceRecyclerView.addItemDecoration(itemDecoration)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only a true value leads to any action. A false result leaves the screen as it is.
        viewModel.created.observe(this) { isSuccess: Boolean -> this.onEntrustResult(isSuccess) }
    }

    private fun onEntrustResult(success: Boolean) {
        if (success) {
            val trackMap = hashMapOf<String, String>()
            // One map is reused and overwritten for each selected item, so each event carries only
            // that item's values.
            adapter?.getSelectedItems()?.forEach {
                trackMap["permission"] = PermissionTextFormatter.buildQuotedNames(it.permission)
                // milliseconds to hours
                trackMap["duration"] = (it.durationTime / 3600000L).toString()
                DataRecordUtils.trackEntranceClick(
                    getString(Strings.deposit_select_device_entrust_click), this,
                    trackMap
                )
            }
            DataRecordUtils.trackEntranceClick(
                getString(Strings.deposit_select_device_entrust_result), this,
                hashMapOf<String, String>()
            )
            DepositMainActivity.startWithRefresh(this, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks only the result code, so results from both editor activities update the row at
        // selectedPosition with the returned "deposit_device_bean".
        if (resultCode == 1) {
            val depositDeviceBean = data?.getParcelableExtra<DepositDeviceBean?>(
                "deposit_device_bean")
            depositDeviceBean?.let {
                adapter?.updateItemPermission(selectedPosition, it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        blocked =
            AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery reports blocked, super.onCreate is skipped, so none of the base class
        // setup or view model wiring runs for this instance.
        if (blocked) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Called with the flag set in onCreate. A true return skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(
                this,
                blocked
            ))
        {
            return
        }
        super.onDestroy()
    }

    fun setupTitleBar() {
        binding.titleBar.updateCenterText(getString(Strings.deposit_set_device))
            .updateLeftImage { v: View? -> this.onBackClick(v) }
            .updateRightTextWithBg(
                getString(Strings.deposit_confirm),
                ContextCompat.getColor(this, Colors.confirm_button_bg),
                { v: View? -> this.onConfirmClick(v) })
        // Confirm stays disabled until onSelectionCountChanged reports at least one selected
        // device.
        binding.titleBar.getRightText().setEnabled(false)
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    override fun createBinding(): DepositSelectDeviceBinding {
        return DepositSelectDeviceBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): DepositSelectDeviceViewModel {
        return ViewModelProvider(this).get(DepositSelectDeviceViewModel::class.java)
    }

    private fun onConfirmClick(v: View?) {
        confirmEntrust()
    }

    fun confirmEntrust() {
        val matchCount = adapter?.let {
            viewModel.countMatchingDevices(it.getSelectedItems())
        }

        // A count of 3 shows the overwrite hint formatted with 3, and only 0 creates the deposit
        // without asking. A null count, when there is no adapter, also goes to the dialog.
        if (matchCount == null || matchCount != 0) {
            val tipsDialog = TipsDialog.newInstance(
                getString(Strings.overwrite_share_hint, matchCount), null, false,
                false
            )
            // Button id 1 is cancel and id 2 is overwrite. onConfirmEntrust checks these ids.
            tipsDialog.addButton(1, getString(Strings.common_cancel))
            tipsDialog.addButton(
                2,
                getString(Strings.overwrite),
                Colors.overwrite_button_text
            )
            tipsDialog.setOnClickListener { which: Int, dialog: TipsDialog ->
                this.onConfirmEntrust(tipsDialog, which, dialog)
            }
            tipsDialog.show(this.supportFragmentManager, className)
        } else {
            adapter?.let {
                viewModel.createDeposit(
                    it.getSelectedItems()
                )
            }
        }
    }

    private fun onConfirmEntrust(dialog: TipsDialog, which: Int, tipsDialog: TipsDialog) {
        // The dialog is dismissed for either button, and only id 2 goes on to create the deposit.
        dialog.dismiss()
        if (which == 2) {
            adapter?.let {
                viewModel.createDeposit(
                    it.getSelectedItems()
                )
            }
        }
    }

    override fun onPermissionEdit(
        position: Int,
        item: DepositDeviceBean
    ) {
        selectedPosition = position
        DepositSetPermissionActivity.start(this, item, true)
    }

    override fun onDurationEdit(
        position: Int,
        item: DepositDeviceBean
    ) {
        selectedPosition = position
        DepositSetDurationActivity.start(this, item, true)
    }

    override fun onSelectionCountChanged(selectedCount: Int) {
        // With two selected devices, the title becomes the selected-count string formatted with 2,
        // and confirm is enabled.
        if (selectedCount == 0) {
            binding.titleBar.updateCenterText(getString(Strings.deposit_set_device))
            binding.titleBar.getRightText().setEnabled(false)
        } else {
            binding.titleBar.updateCenterText(getString(Strings.deposit_device_selected_count, selectedCount))
            binding.titleBar.getRightText().setEnabled(true)
        }
    }
}
