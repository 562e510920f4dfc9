/*
 * Shows the other homes in a list so the user can pick one and confirm moving devices there, using
 * the view model's moveDeviceBeforeDeleteHome. start passes the current home id and name.
 * initData2 reads them and removes that home from the view model's list, and filteredHomeListData
 * then fills the adapter. Tapping a row records its position and re-styles the title bar's right
 * text. Tapping that text opens a confirm dialog, and confirming calls moveDeviceBeforeDeleteHome.
 * When operationStatus reports success, the activity returns result 1 and finishes. If the view
 * model reports the home as deleted, a notice dialog is shown.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import androidx.core.content.ContextCompat
import databinding.FamilyTransferBinding
import app.devicelist2.FamilyManageViewModel
import app.devicelist2.HomeListAdapter
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.resources2.ResourceIds
import app.track.TrackProxy

class FamilyTransferActivity : BaseVMActivity<FamilyManageViewModel, FamilyTransferBinding>() {

    /**
     * Built on first access, which happens in initView5 when it is attached to the RecyclerView.
     */
    private val adapter: HomeListAdapter by lazy {
        HomeListAdapter(this, LayoutRes.home_list_item)
    }
    /**
     * Stays 0 until a row is tapped. It indexes the filtered list (the current home already
     * removed), not the full home list.
     */
    private var clickPosition: Int = 0
    /**
     * Filled from the intent in initData2. It is empty when the extra is missing, and it is passed
     * to the view model both for filtering and for the move.
     */
    private var homeId = ""
    private var homeName = ""
    /**
     * Records whether onCreate returned early after a recovery redirect, so onDestroy can pass
     * that to restoreActivityState.
     */
    private var isRedirected = false

    companion object {
        fun start(activity: Activity, homeId: String, homeName: String) {
            val intent = Intent(activity, FamilyTransferActivity::class.java)
            intent.putExtra("home_id", homeId)
            intent.putExtra("home_name", homeName)
            // Request code 703. On success the caller receives result code 1 with an empty intent.
            activity.startActivityForResult(intent, 703)
        }
    }

    override fun createBinding(): FamilyTransferBinding {
        return FamilyTransferBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 先进行页面恢复处理
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        // After a redirect the rest of creation, including the base class setup, is skipped.
        if (isRedirected) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, the base onDestroy is not run.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return

        super.onDestroy()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        homeId = intent.getStringExtra("home_id") ?: ""
        homeName = intent.getStringExtra("home_name") ?: ""
        // The home being emptied is removed from the list so it cannot be picked as its own
        // target. Row positions from the adapter refer to this filtered list.
        viewModel.removeHomeFromList(homeId)
    }

    override fun initView5(savedInstanceState: Bundle?) {

        binding.titleBar.updateCenterText(getString(ResourceIds.familyTransferTitle), true, 0, null)
        // This first call passes no click handler. The handler (this) is only given in
        // updateRightTextColor, after a row has been picked.
        binding.titleBar.updateRightText(
            getString(ResourceIds.titleBarRightText),
            ContextCompat.getColor(this, ColorRes.colorNormal)
        )
        binding.titleBar.updateLeftImage(this)

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The offset is in pixels and is added below every row, including the last.
        val space = recyclerView.resources.getDimensionPixelOffset(DimenRes.bottomSpace)
        recyclerView.addItemDecoration(BottomSpaceDecoration(space))

        adapter.setItemClickListener(object : HomeListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                onPositionSelected(position)
            }
        })
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.filteredHomeListData.observe(this) { homeStates ->
            adapter.setData(homeStates)
        }

        viewModel.operationStatus.observe(this) { success ->
            if (success) {
                setResult(1, Intent())
                finish()
            }
        }

        // The == true check treats a null value the same as false.
        viewModel.getHomeDeleteStatus().observe(this) { isDeleted ->
            if (isDeleted == true) {
                showHomeNotExistDialog()
            }
        }
    }

    override fun createViewModel(): FamilyManageViewModel {
        return FamilyManageViewModel()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        // Views are matched by identity against the title bar's own views. Any other view is only
        // tracked.
        when (v) {
            binding.titleBar.rightText -> {
                onRemoveClicked()
            }
            binding.titleBar.leftIv -> {
                finish()
            }
        }
    }

    private fun updateRightTextColor() {
        val color = ContextCompat.getColor(this, ColorRes.colorPrimary)
        binding.titleBar.updateRightText(getString(ResourceIds.titleBarRightText), color, this)
    }

    private fun onPositionSelected(position: Int) {
        clickPosition = position
        updateRightTextColor()
    }

    private fun onRemoveClicked() {
        showRemoveConfirmDialog()
    }

    private fun showRemoveConfirmDialog() {
        val fromName = homeName
        // The target name is looked up by clickPosition in the filtered list. The same position is
        // later passed to the move call.
        val toName = viewModel.getFilteredHomeNameAt(clickPosition)
        TipsDialog.newInstance(
            getString(ResourceIds.familyTransferConfirmMessage, fromName, toName), "",
            true, true
        )
            .addButton(1, getString(ResourceIds.dialogCancel))
            .addButton(
                2, getString(ResourceIds.dialogConfirm),
                ColorRes.colorDanger
            )
            .setOnClickListener { type, dialog ->
                if (type == 2) {
                    viewModel.moveDeviceBeforeDeleteHome(clickPosition, homeId)
                }
                dialog.dismiss()
            }
            .show(supportFragmentManager)
    }

    private fun showHomeNotExistDialog() {
        TipsDialog.newInstance(getString(ResourceIds.familyManageFamilyNotExist), "", true, true)
            .addButton(2, getString(ResourceIds.commonKnown), ColorRes.colorDanger)
            .setOnClickListener { type, dialog ->
                if (type == 2) {
                    dialog.dismiss()
                }
            }
            .show(supportFragmentManager)
    }

    private class BottomSpaceDecoration(private val spaceBottom: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the bottom edge gets space. Left, top and right stay 0.
            outRect.set(0, 0, 0, spaceBottom)
        }
    }
}
