/*
 * Lets the user pick several devices from a list and hand the chosen ones to MealSelectActivity.
 * The view model's device LiveData feeds updateListVisibility, which switches between the empty
 * and list layouts and passes the list to CloudStorageAdapter. The adapter reports selection
 * changes back through onSelectionCountChanged, which refreshes the title count, the select-all or
 * deselect-all label and the confirm button. ServiceHub.visible is set true in onCreate and false
 * in onDestroy, but both steps are skipped when the recovery check redirected the activity.
 */
package com.jaltatia.tpserviceimplmodule.pelrerex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.ToolbarListBinding
import app.cloudstorage2.CloudStorageAdapter
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.cloudstorage.MealSelectActivity
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.util.TPViewUtils
import viewmodel.CloudAIChooseViewModel
import androidx.core.content.ContextCompat
class PelreRexChooseActivity : BaseVMActivity<CloudAIChooseViewModel, ToolbarListBinding>(),
    CloudStorageAdapter.OnSelectionChangedListener {
    private var adapter: CloudStorageAdapter? = null
    /**
     * Result of tryRecoverActivity, passed back to restoreActivityState in onDestroy so teardown
     * follows the same path as creation.
     */
    private var redirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stops here when the recovery check has already handled this activity
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
        ServiceHub.instance.visible = true
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, both super.onDestroy and the ServiceHub.visible
        // reset are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
        ServiceHub.instance.visible = false
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        TPViewUtils.setText(binding.button, getString(StringRes.choose_confirm))
        // The confirm button stays disabled until onSelectionCountChanged reports a non-zero
        // count.
        TPViewUtils.setEnabled(false, binding.button)
        TPViewUtils.setOnClickListenerTo(this, binding.button)

        adapter = CloudStorageAdapter(this, LayoutRes.item_cloud_ai_choose, this, 20,true)
        // Registers this activity so that adapter selection changes reach onSelectionCountChanged.
        adapter?.selectionListener = this

        binding.recyclerView.apply {
            layoutManager =  LinearLayoutManager(this@PelreRexChooseActivity)
            addItemDecoration(
                TPDividerItemDecoration(
                    this@PelreRexChooseActivity,
                    DividerItemDecoration.VERTICAL,
                    ContextCompat.getDrawable(this@PelreRexChooseActivity, DrawableRes.list_divider)
                )
            )
            adapter = this@PelreRexChooseActivity.adapter
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadDevices()
    }

    private fun setupTitleBar() {
        binding.titleBar.updateCenterText(getString(StringRes.selected_count, 0))
            .updateLeftImage { v -> onBackClick(v) }

        binding.titleBar.updateRightText(getString(StringRes.select_all)) { v -> onRightClick(v) }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getDevicesLiveData().observe(this) { list ->
            updateListVisibility(list)
        }
    }

    override fun createBinding(): ToolbarListBinding = ToolbarListBinding.inflate(layoutInflater)

    override fun createViewModel(): CloudAIChooseViewModel = CloudAIChooseViewModel()

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onRightClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val rightView: View? = binding.titleBar.rightText
        // The current right-hand label picks the action: select_all selects everything, any other
        // text clears the selection. A missing or non-TextView right view yields the text "null"
        // and so also clears.
        if (TextUtils.equals(
                (rightView as? TextView)?.text.toString(),
                getString(StringRes.select_all)
            )
        ) {
            adapter?.selectAll()
        } else {
            adapter?.clearSelection()
        }
    }

    private fun updateListVisibility(list: List<CloudStorageServiceInfo>) {
        // An empty list shows contentLayout and hides the bottom bar with the button; a non-empty
        // list does the reverse.
        TPViewUtils.setVisibility(if (list.isEmpty()) View.VISIBLE else View.GONE, binding.contentLayout)
        TPViewUtils.setVisibility(if (list.isNotEmpty()) View.VISIBLE else View.GONE, binding.bottomLayout)
        adapter?.setData(list)
    }

    override fun onSelectionCountChanged(count: Int) {
        binding.titleBar.updateCenterText(getString(StringRes.selected_count, count))
        // Shows deselect_all when count equals countAvailableItems() or is 100, otherwise
        // select_all. With 3 available items, count 3 gives deselect_all and count 2 gives
        // select_all. If the adapter is null, select_all is shown unless count is 100.
        binding.titleBar.updateRightText(getString(if (!(adapter?.let {count == it.countAvailableItems()} ?: false) && count != 100) StringRes.select_all else StringRes.deselect_all))
        // Keeps the confirm button usable only while at least one item is selected.
        TPViewUtils.setEnabled(count != 0, binding.button)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.button -> {
                // Sends the adapter's selected items (null if there is no adapter) and whether all
                // of them need an AI meal, which defaults to false without an adapter.
                MealSelectActivity.launchBatchForPresent(this, adapter?.selectedItems,
                    5, adapter?.allNeedAiMeal() ?: false)
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PelreRexChooseActivity::class.java))
        }
    }
}
