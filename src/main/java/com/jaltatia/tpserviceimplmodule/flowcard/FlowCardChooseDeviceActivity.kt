/*
 * Lets the user pick devices from the view model's card list in a RecyclerView and forwards the
 * picked ones to MealSelectActivity.launchBatchFlowCards along with a type code. initData2 builds
 * the ChooseDeviceAdapter and initView5 attaches it and sets up the title bar, so the adapter has
 * to exist before the view step. The adapter reports each change through onSelectionChanged, which
 * refreshes the count title, the select-all or unselect-all label and the confirm button. Confirm
 * opens the next screen directly when the selection's orientation is 1, and otherwise shows a
 * cached bottom dialog whose two options choose the type code. A result code of 1 for request 1609
 * is passed up and closes this screen.
 */
package com.jaltatia.tpserviceimplmodule.flowcard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.binding3.ChooseDeviceBinding
import app.flow.FlowCardListViewModel
import app.flowcard.ChooseDeviceAdapter
import app.flowcard3.isLandscapePage as isLandscape
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanForChooseDevice
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.list.viewholder.ViewProducer

class FlowCardChooseDeviceActivity :
    BaseVMActivity<FlowCardListViewModel, ChooseDeviceBinding>(), ChooseDeviceAdapter.SelectionListener {
    private var adapter: ChooseDeviceAdapter? = null
    private var dialog: CustomLayoutDialog? = null

    companion object {
        /**
         * Starts with request code 1609, the same code onActivityResult checks, so the caller
         * receives the result this screen sets.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, FlowCardChooseDeviceActivity::class.java)
            activity.startActivityForResult(intent, 1609)
        }
    }

    override fun createBinding(): ChooseDeviceBinding {
        return ChooseDeviceBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): FlowCardListViewModel {
        val vm = ViewModelProvider(this)[FlowCardListViewModel::class.java]
        return vm
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // The limit 2 * 10 = 20 is passed to the adapter and is also compared in
        // onSelectionChanged, where reaching 20 selected counts as "all" for the title label.
        adapter = ChooseDeviceAdapter(this, viewModel.cardList, 2 * 10, this).apply {
            setHeaderViewProducer(HeaderViewProducer())
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        binding.cdaChooseDeviceList.layoutManager = LinearLayoutManager(this)
        binding.cdaChooseDeviceList.adapter = adapter

        // Starts disabled because nothing is selected yet; onSelectionChanged enables it once
        // selectedDevices is non-empty.
        binding.cdaChooseDeviceConfirmBtn.isEnabled = false
        binding.onConfirmClick()
    }

    private fun ChooseDeviceBinding.onConfirmClick() {
        cdaChooseDeviceConfirmBtn.setOnClickListener {
            adapter?.run {
                // Orientation 1 skips the dialog and opens the next screen with type 13; any other
                // orientation, or a null adapter, falls through to showBottomDialog.
                if (selectedOrientation == 1) {
                    openMealSelect(selectedDevices, 13)
                    return@setOnClickListener
                }
            }
            showBottomDialog()
        }
    }

    private fun showBottomDialog() {
        // The dialog is built once and kept in the dialog field, so later confirm clicks reuse the
        // same instance with its click handlers already bound.
        val instance = dialog ?: CustomLayoutDialog.init().apply {
            setLayoutId(LayoutRes.item_bottom_select_dialog)
            setConvertViewHolder { holder, dialog ->
                bindDialogButtons(holder, dialog)
            }
            setShowBottom(true)
            setDimAmount(0.3f)
            this@FlowCardChooseDeviceActivity.dialog = this
        }
        instance.show(supportFragmentManager)
    }

    private fun bindDialogButtons(
        holder: CustomLayoutDialogViewHolder,
        dialog: BaseCustomLayoutDialog
    ) {
        // Each option closes the dialog held in the activity field, then forwards the same
        // selection; the two options differ only in the type code, 12 or 11.
        holder.setOnClickListener(IdRes.item_bottom_select_dialog_first_tv) {
            this@FlowCardChooseDeviceActivity.dialog?.dismiss()
            adapter?.run { openMealSelect(selectedDevices, 12) }
        }
        holder.setOnClickListener(IdRes.item_bottom_select_dialog_second_tv) {
            this@FlowCardChooseDeviceActivity.dialog?.dismiss()
            adapter?.run { openMealSelect(selectedDevices, 11) }
        }
    }

    private fun openMealSelect(list: ArrayList<FlowCardInfoBeanForChooseDevice>, type: Int) {
        MealSelectActivity.launchBatchFlowCards(this, list, type)
    }

    private fun initTitleBar() {
        binding.cdaChooseDeviceTitleBarTb.apply {
            updateLeftImage { finish() }
            // The count comes from adapter.selectedDevices, so the count argument is null if
            // initData2 has not created the adapter yet.
            updateCenterText(
                String.format(
                    getString(StringRes.device_group_select_camera_with_num),
                    adapter?.selectedDevices?.size
                )
            )
            updateRightText(getString(StringRes.common_select_all)) {
                // The toggle decides by comparing the current label text, which onSelectionChanged
                // keeps in step with the selection; a label matching neither string does nothing.
                val rightTextView = rightText as? TextView
                if (rightTextView != null) {
                    adapter?.run {
                        if (rightTextView.text == getString(StringRes.common_select_all)) {
                            selectAll()
                        } else if (rightTextView.text == getString(StringRes.common_unselect_all)) {
                            clearSelection()
                        }
                    }
                }
            }
        }
    }

    // Counts the devices that can be selected for the given orientation and device type
    private fun countSelectedDevices(orientation: Int?, onlyType: Int?) = when {
        orientation == 0 -> viewModel.cardList.count { !it.isLandscape() }
        orientation == 1 -> viewModel.cardList.count {
            // Each card's device is looked up by its cloudDeviceId, and a card counts only when it
            // is landscape and that device's type equals onlyType.
            val device = ServiceHub.deviceListService.getDeviceByChannel(it.cloudDeviceId, 0, -1)
            it.isLandscape() && device.type == onlyType
        }
        else -> viewModel.cardList.count()
    }

    override fun onSelectionChanged(total: Int, orientation: Int?, onlyType: Int?) {
        binding.run {
            // The label flips to unselect-all when every selectable card is picked or the cap of
            // 20 is hit; for example, orientation 0 with 5 non-landscape cards and total 5 gives 5
            // == 5, while total 3 keeps select-all.
            if (total == countSelectedDevices(orientation, onlyType) || total == 2 * 10) {
                cdaChooseDeviceTitleBarTb.updateRightText(getString(StringRes.common_unselect_all))
            } else {
                cdaChooseDeviceTitleBarTb.updateRightText(getString(StringRes.common_select_all))
            }
            cdaChooseDeviceTitleBarTb.updateCenterText(
                String.format(
                    getString(StringRes.device_group_select_camera_with_num),
                    adapter?.selectedDevices?.size
                )
            )
            adapter?.run {
                // The confirm button stays enabled only while at least one device is selected.
                cdaChooseDeviceConfirmBtn.isEnabled = selectedDevices.size != 0
            }
        }
    }

    override fun onDeviceDetailClicked(flowCardInfo: FlowCardInfoBeanForChooseDevice) {
        // Landscape cards open the used-package screen and all others open the package detail
        // screen, each with the same card info.
        if (flowCardInfo.isLandscape()) {
            FlowCardPackageUsedActivity.start(this, flowCardInfo)
        } else {
            FlowCardPackageDetailActivity.start(this, flowCardInfo)
        }
    }

    override fun showTip(toastInfo: String) {
        showToast2(toastInfo)
    }

    /**
     * Supplies the list header: it inflates recycle_item_header and, on each bind, makes it
     * visible and sets its height from cloud_storage_header_height.
     */
    class HeaderViewProducer : ViewProducer {
        override fun onCreateMyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val holderView: View = LayoutInflater.from(parent.context).inflate(LayoutRes.recycle_item_header, parent, false)
            return ViewProducer.DefaultHeaderViewHolder(holderView)
        }

        override fun onBindMyViewHolder(holder: RecyclerView.ViewHolder) {
            holder.itemView.visibility = View.VISIBLE
            val params = holder.itemView.layoutParams
            params.height = holder.itemView.context.resources
                .getDimensionPixelOffset(DimenRes.cloud_storage_header_height)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1 for a request made with code 1609 is forwarded; the activity
        // sets the same code on itself and closes.
        if (requestCode == 1609 && resultCode == 1) {
            setResult(1)
            finish()
        }
    }

    private var redirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When tryRecoverActivity returns true, super.onCreate is skipped, and the flag is kept so
        // that onDestroy can hand it to restoreActivityState.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

}
