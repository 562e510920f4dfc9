/*
 * Lets the user pick devices for a batch firmware upgrade and hands the picked ones to the
 * progress screen. onCreate starts the device load, and the view model's loading and result
 * LiveData then drive the loading overlay and one of three outcomes: a checkable list with a
 * select-all bar, a reload button with an all-latest dialog, or a reload button with an error
 * toast. Row taps and the select-all button change check state on the view model's item list,
 * which the adapter is built on, and updateBottomBar re-reads the checked count after each change.
 * Confirming starts DeviceBatchUpgradeManager, launches the progress screen with the checked
 * devices and closes this one.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.anim as AnimIds
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import mine.manager.DeviceBatchUpgradeManager
import ui.upgradefeedback.UpgradeStatus2
import ui.upgradefeedback.DeviceUpgradeItem
import ui.upgradefeedback.UpgradeDeviceAdapter
import viewbinding.ActivityMineBatchUpgradeDeviceSelectBinding
import app.feedback.DeviceUpgradeViewModel

class MineBatchUpgradeDeviceSelectActivity : BaseVMActivity<DeviceUpgradeViewModel, ActivityMineBatchUpgradeDeviceSelectBinding>() {
    /**
     * Created in initView5; every later use goes through ?. so calls before then do nothing.
     */
    private var adapter: UpgradeDeviceAdapter? = null
    /**
     * Set in onCreate from AppRecoveryUtils.tryRecoverActivity and passed back to
     * restoreActivityState in onDestroy, so both ends of the lifecycle agree on whether normal
     * setup was skipped.
     */
    private var isIntercepted = false

    override fun createBinding() = ActivityMineBatchUpgradeDeviceSelectBinding.inflate(layoutInflater)

    override fun createViewModel(): DeviceUpgradeViewModel = ViewModelProvider(this).get(DeviceUpgradeViewModel::class.java)

    override fun initView5(savedInstanceState: Bundle?) {
        // Title Bar
        initTitleBar()

        // 【1】加载指示器
        setLoadingState(true)

        // List
        adapter = UpgradeDeviceAdapter(viewModel.getItems(), object : UpgradeDeviceAdapter.OnDeviceClickListener {
            // A CHECKED row becomes UNCHECKED at any time, while any other status becomes CHECKED
            // only when fewer than 20 are checked. Example: with 20 checked, tapping an unchecked
            // row shows the limit toast and returns early, so the item, the row and the bottom bar
            // stay unchanged.
            override fun onItemClick(originPos: Int, item: DeviceUpgradeItem) {
                // 更新状态
                item.uiStatus = if (item.uiStatus == UpgradeStatus2.CHECKED) UpgradeStatus2.UNCHECKED else {
                    // 校验是否已达到选择上限
                    if (viewModel.getCheckedCount() == 20) {
                        showToast(getString(StringIds.selectLimitReached, 20))
                        // Leaves onItemClick before uiStatus is assigned, so the rejected tap
                        // changes nothing.
                        return
                    }
                    UpgradeStatus2.CHECKED
                }
                // Only the tapped row is rebound, using the position the adapter reported.
                binding.deviceList.adapter?.notifyItemChanged(originPos)
                // 更新底部栏
                updateBottomBar()
            }
        }) { scope }
        binding.deviceList.adapter = adapter
        binding.deviceList.layoutManager = LinearLayoutManager(this)

        // Click Listener
        TPViewUtils.setOnClickListenerTo(this, binding.upgradeButton, binding.selectAllButton)
    }

    override fun initData2(savedInstanceState: Bundle?) {}

    override fun observeViewModel() {
        super.observeViewModel()

        // 【2】加载指示器状态
        viewModel.getLoadingLiveData().observe(this) { setLoadingState(it) }

        // 【3】设备列表状态
        viewModel.getResultLiveData().observe(this) {
            // The first value of the pair is false while no result exists yet, so nothing in the
            // list area changes.
            if (!it.first) return@observe  // 【1-1】未返回结果

            // 【4】加载结果
            val isSuccess = (it.second == 0)
            TPViewUtils.setVisibility(View.GONE, binding.loadingLayout, binding.scrollHint)
            // A successful load with an empty list is not an error: it falls to the next branch
            // and means every device's firmware is already current.
            if (isSuccess && viewModel.getItems().isNotEmpty()) {
                // 【5】设备列表
                adapter?.notifyDataSetChanged()
                TPViewUtils.setVisibility(View.VISIBLE, binding.selectAllBar, binding.upgradeButton)
                // 【6】更新底部栏并提示设备数量
                updateBottomBar()
                showToast(getString(StringIds.foundDeviceCount, viewModel.getItems().size))
                // 【7】更新滚动提示位置
                binding.deviceList.post { updateScrollHint() }
            } else if (isSuccess) {
                //  【8】所有固件无新版本
                TPViewUtils.setVisibility(View.VISIBLE, binding.upgradeButton)
                TPViewUtils.setVisibility(View.GONE, binding.selectAllBar)
                // The same button is reused for reloading, because onClick retries the load
                // whenever the item list is empty and asks to upgrade otherwise.
                binding.upgradeButton.text = getString(StringIds.reload)
                showAllFirmwareNewDialog()
            } else {
                // 【9】显示错误信息
                TPViewUtils.setVisibility(View.VISIBLE, binding.upgradeButton)
                TPViewUtils.setVisibility(View.GONE, binding.selectAllBar)
                binding.upgradeButton.text = getString(StringIds.reload)
                showToast(TPNetworkContext.getErrorMessage(it.second))
            }
        }
    }

    // 更新滚动提示显示状态
    private fun updateScrollHint() {
        val lm = binding.deviceList.layoutManager as? LinearLayoutManager ?: return
        // Example: with 8 items and position 5 the last fully visible, 6 < 8 so the hint shows. If
        // no row is fully visible the position is -1, so the hint shows for any non-empty list.
        val show = lm.findLastCompletelyVisibleItemPosition() + 1 < viewModel.getItems().size
        TPViewUtils.setVisibility(if (show) View.VISIBLE else View.GONE, binding.scrollHint)
    }

    // 点击事件
    override fun onClick(v: View) {
        // The click is tracked before the base class and this method handle it.
        TrackProxy.trackClick(v)
        super.onClick(v)

        when (v.id) {
            ViewIds.upgradeButton -> {
                // 【1】根据当前列表是否存在决定重试加载还是执行升级
                if (viewModel.getItems().isEmpty()) {
                    // The list is empty only after a failed or empty load, so the button retries
                    // instead of upgrading.
                    viewModel.loadDevices()
                } else {
                    showUpgradeConfirmDialog()
                }
            }
            ViewIds.selectAllButton -> {
                // 【2】执行全选/取消全选逻辑
                viewModel.toggleAllChecked()
                adapter?.notifyDataSetChanged()
                updateBottomBar()
                // 【3】未能全选且已达到20台上限时提示用户
                if (!viewModel.isAllChecked() && viewModel.getCheckedCount() == 20) {
                    showToast(getString(StringIds.selectAllLimited, 20, 20))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; when the activity is intercepted, both the base setup and
        // the device load are skipped.
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) return
        super.onCreate(savedInstanceState)

        // 【1】页面初始化时触发设备列表加载
        viewModel.loadDevices()
    }

    override fun onDestroy() {
        // When restoreActivityState reports true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) return
        super.onDestroy()
    }

    private fun initTitleBar() {
        binding.titleBar.apply {
            updateCenterText(getString(StringIds.batchUpgradeTitle))
            updateLeftImage { finish() }
        }
    }

    // 【1-1】加载状态指示器
    private fun setLoadingState(show: Boolean) {
        // Showing hides the bar, button and hint and attaches the animation only when none is set,
        // so repeated show calls do not restart it. Hiding cancels and clears it, so the next show
        // starts a fresh one.
        if (show) {
            TPViewUtils.setVisibility(View.GONE, binding.selectAllBar, binding.upgradeButton, binding.scrollHint)
            TPViewUtils.setVisibility(View.VISIBLE, binding.loadingLayout)
            // 【1-2】启动加载动画
            val v = binding.loadingIcon
            if (v.animation == null) {
                v.animation = AnimationUtils.loadAnimation(v.context, AnimIds.loading)
                v.animation?.start()
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.loadingLayout)
            // 【1-3】停止加载动画
            val v = binding.loadingIcon
            v.animation?.cancel()
            v.animation = null
        }
    }

    // 【6-1】底部bar状态更新
    private fun updateBottomBar() {
        binding.upgradeButton.apply {
            text = getString(StringIds.upgradeSelected, viewModel.getCheckedCount())
            // With nothing checked the button is disabled, so the confirm dialog cannot open for
            // zero devices.
            isEnabled = viewModel.getCheckedCount() > 0
        }

        val allFirmwareSelected = viewModel.isAllChecked()
        val reachedLimit = viewModel.getCheckedCount() == 20
        // All checked takes priority over the limit. Example: 25 items with 20 checked shows the
        // limited icon, while 15 items all checked shows the checked icon.
        binding.selectAllCheckbox.setImageDrawable(ContextCompat.getDrawable(this,
            if (allFirmwareSelected) DrawableIds.checkboxChecked else if (reachedLimit) DrawableIds.checkboxLimited else DrawableIds.checkboxUnchecked))
    }

    // 【3-1】所有固件无新版本弹框
    fun showAllFirmwareNewDialog() {
        TipsDialog.newInstance(getString(StringIds.allFirmwareLatest), null, false, false)
            .addButton(2, getString(StringIds.allFirmwareLatestConfirm))
            .setOnClickListener { _, dialog -> dialog.dismiss() }
            .show(supportFragmentManager, "dialog_all_firmware_new")
    }

    // 【5-1】点击执行升级弹出提示对话框
    fun showUpgradeConfirmDialog() {
        // Button 1 cancels and button 2 confirms; both dismiss the dialog, and only 2 starts the
        // upgrade.
        TipsDialog.newInstance(getString(StringIds.upgradeNotification, viewModel.getCheckedCount()), null, false, false)
            .addButton(1, getString(StringIds.cancel))
            .addButton(2, getString(StringIds.upgradeConfirm))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    // 【5-2】启动管理器，传递选中设备并进入升级页
                    DeviceBatchUpgradeManager.start()
                    // The checked items' info objects are copied into an ArrayList, the type the
                    // intent extra takes.
                    MineBatchUpgradeFirmwareActivity.launch(this, ArrayList(viewModel.getCheckedItems().map { it.info }))
                    finish()
                }
            }
            .show(supportFragmentManager, "dialog_upgrade_notification")
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, MineBatchUpgradeDeviceSelectActivity::class.java)
            // Started for result with request code 1110.
            activity.startActivityForResult(intent, 1110)
        }
    }
}
