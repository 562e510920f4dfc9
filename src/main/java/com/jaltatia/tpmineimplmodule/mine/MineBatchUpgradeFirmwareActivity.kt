/*
 * Shows the progress of a batch firmware upgrade and lets failed devices be retried.
 * DeviceBatchUpgradeManager's state decides setup. On READY, the device list from the intent goes
 * to both the view model and the manager, and onCreate starts the upgrade. Otherwise the view
 * model takes the manager's list, and a COMPLETE state is displayed and then reset. The view
 * model's device-list and status LiveData drive updateProgress and updateUpgradeState. Retry
 * narrows the list to failed devices, resets their progress and starts a new run through the view
 * model and manager.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorIds
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import mine.manager.DeviceBatchUpgradeManager
import mine.manager.DeviceUpgradeStatus
import mine.manager.UpgradeState
import ui.upgradefeedback.UpgradeDeviceAdapter
import viewbinding.ActivityMineBatchUpgradeFirmwareBinding
import app.feedback.UpgradeStatusViewModel

/**
 * 批量升级进度页面
 */
class MineBatchUpgradeFirmwareActivity : BaseVMActivity<UpgradeStatusViewModel, ActivityMineBatchUpgradeFirmwareBinding>() {

    /**
     * Nullable until initView5 builds it; refresh calls use ?. so they do nothing before then.
     */
    private var adapter: UpgradeDeviceAdapter? = null
    /**
     * Records whether AppRecoveryUtils took over in onCreate, so onDestroy can hand the same flag
     * back.
     */
    private var isIntercepted = false

    override fun createBinding() = ActivityMineBatchUpgradeFirmwareBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this).get(UpgradeStatusViewModel::class.java)

    override fun initView5(savedInstanceState: Bundle?) {
        // Title Bar
        initTitleBar()

        // 【1】设置进度条
        binding.progressButton.apply {
            setProgress(0f, true)
            // The progress button only displays progress and does not react to taps.
            isClickable = false
        }

        // 【2】设备列表
        binding.deviceList.apply {
            // Unlike the selection page, no click listener is given, so rows here are not
            // checkable.
            this@MineBatchUpgradeFirmwareActivity.adapter = UpgradeDeviceAdapter(viewModel.getItems()) { scope }
            this.adapter = this@MineBatchUpgradeFirmwareActivity.adapter
            layoutManager = LinearLayoutManager(this@MineBatchUpgradeFirmwareActivity)
        }

        // 【3】点击重试失败设备
        TPViewUtils.setOnClickListenerTo(this, binding.retryButton)

        // 【4】更新进度
        updateProgress()
        // 【4-1】刷新滚动提示
        refreshProgressUi()
    }

    // 【4-2】刷新滚动提示
    private fun refreshProgressUi() {
        // 【4-2-1】隐藏滚动提示
        TPViewUtils.setVisibility(View.GONE, binding.scrollHint)
        // 【4-2-2】更新滚动提示显示状态
        binding.deviceList.post { refreshScrollHint() }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // 【1】检查升级状态
        val manager = DeviceBatchUpgradeManager
        // INVALID is reset and then, not being READY, falls to the else branch and loads the
        // manager's device list.
        if (manager.state == UpgradeState.INVALID) {
            // 【1-1】无升级任务时重置升级
            viewModel.resetUpgrade()
        }
        // On READY the list must come from the intent extra; if it is missing the method returns
        // and the view model gets no devices.
        if (manager.state == UpgradeState.READY) {
            // 【1-2】升级开始业务初始化
            val deviceList = intent.getParcelableArrayListExtra<UpgradeDeviceInfo>("upgradeDeviceList") ?: return
            // 【1-3】ViewModel设备列表初始化
            viewModel.setDeviceInfos(deviceList)
            // 【1-4】管理器设备列表初始化
            manager.addDevices(deviceList)
        } else {
            // 【1-5】使用管理器中的设备列表
            viewModel.setDeviceInfos(manager.deviceList)
        }
    }

    /**
     * An empty device-list emission is ignored, leaving the shown list and progress as they are.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        // 【2】设备列表数据
        viewModel.getDeviceListLiveData().observe(this) { deviceList ->
            if (deviceList.isEmpty()) return@observe
            // 【2-1】ViewModel设备列表初始化
            viewModel.setDeviceInfos(deviceList)
            // 【2-2】设备列表数据改变的同时直接刷新列表数据
            adapter?.notifyDataSetChanged()
            // 【2-3】更新进度
            updateProgress()
        }

        // 【3】升级状态监听
        viewModel.getStatusLiveData().observe(this) {
            // 【3-1】升级状态改变，根据新状态更新界面
            updateUpgradeState()
        }
    }

    /**
     * The manager is reset only when the upgrade is COMPLETE. Leaving during a run keeps its
     * state, so reopening the page takes the manager's device list.
     */
    override fun onBackPressed() {
        // 【1】完成状态主动返回时重置留存状态
        if (viewModel.getStatusLiveData().value == UpgradeState.COMPLETE)
            DeviceBatchUpgradeManager.reset()
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)

        // Only devices whose status is FAIL are kept, set back to INIT with progress 0, and become
        // the whole list for the new run.
        if (v.id == binding.retryButton.id) {
            val deviceList = viewModel.getItems().map { it.info }
            // 【1】筛选失败的设备
            val failedDevices = deviceList.filterTo(ArrayList()) { it.status == DeviceUpgradeStatus.FAIL }
            // 【2】重置失败设备的状态和进度
            failedDevices.forEach {
                it.status = DeviceUpgradeStatus.INIT
                it.progress = 0
            }
            // 【3】viewModel设备列表初始化
            viewModel.setDeviceInfos(failedDevices)
            adapter?.notifyDataSetChanged()
            // updateProgress only moves the bar forward, so it must be zeroed here or the new
            // run's lower values would never show.
            binding.progressButton.setProgress(0f, false)
            updateProgress()
            // 【4】重置升级并把失败设备加入管理器
            viewModel.resetUpgrade()
            DeviceBatchUpgradeManager.addDevices(failedDevices)
            // 【5】升级业务开始请求
            viewModel.startUpgrade()
            // 【6】刷新滚动提示
            refreshProgressUi()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) return
        super.onCreate(savedInstanceState)

        // 【1】检查升级状态
        when (DeviceBatchUpgradeManager.state) {
            // READY starts the run. COMPLETE shows the finished result and then clears the
            // completed state. Any other state leaves the page to the LiveData observers.
            UpgradeState.READY -> {
                // 【1-1】开始升级
                viewModel.startUpgrade()
            }
            UpgradeState.COMPLETE -> {
                // 【1-2】完成状态进入界面，更新状态
                updateUpgradeState()
                // 【1-3】重置完成状态
                DeviceBatchUpgradeManager.reset()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) {
            return
        }
        super.onDestroy()
    }

    // 【2-1】标题栏点击事件
    private fun initTitleBar() {
        binding.titleBar.apply {
            updateCenterText(getString(StringIds.batchUpgradeTitle))
            // The back arrow goes through onBackPressed, so the COMPLETE reset also applies to it.
            updateLeftImage { onBackPressed() }
        }
    }

    // 【3-2】进度更新
    private fun updateProgress() {
        // 【1】设备列表为空时不更新
        val count = viewModel.getItems().size
        // Returning on an empty list also keeps the average below from dividing by zero.
        if (count <= 0) return
        // 【2】进度条显示
        val finishCount = viewModel.countFinished()
        binding.progressButton.apply {
            // A negative finished count shows the waiting text. Otherwise, for example, 3 finished
            // of 5 shows "3/5".
            text = if (finishCount < 0) getString(StringIds.upgradeWaiting) else getString(StringIds.upgradeProgress, "$finishCount/$count")
            // When every device has finished the bar reads 100. Otherwise it reads the integer
            // mean of per-device progress, capped at 100. Example: progress 100, 50 and 0 gives
            // 150 / 3 = 50.
            val progressUi = if (viewModel.getItems().all { it.info.isFinished() }) 100 else {
                (viewModel.getItems().sumOf { it.info.progress } / count).coerceAtMost(100)
            }
            // This return leaves updateProgress, so the bar never moves backward. Example: at 60,
            // a computed 50 leaves it unchanged.
            if (progressUi <= progress) return
            // A value of 0 or less is set at once; anything higher animates over 1000.
            if (progressUi <= 0) setProgress(0f, false) else animateProgress(progressUi, 1000)
        }
    }

    // 【3-3】升级成功弹框
    fun showUpgradeSuccessDialog() {
        TipsDialog.newInstance(getString(StringIds.upgradeSuccess), null, false, false)
            .addButton(2, getString(StringIds.finishUpgrade))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
                returnToSelectActivity()
            }
            .show(supportFragmentManager, "dialog_upgrade_success")
    }

    // 【3-4】返回并重新打开设备选择页
    private fun returnToSelectActivity() {
        // The back handling runs first, resetting a COMPLETE manager and leaving this page, and
        // then a fresh selection page is launched from this activity.
        onBackPressed()
        MineBatchUpgradeDeviceSelectActivity.launch(this)
    }

    private fun refreshScrollHint() {
        val lm = binding.deviceList.layoutManager as? LinearLayoutManager ?: return
        // Example: 10 devices with position 7 the last fully visible gives 8 < 10, so the hint
        // shows.
        val show = lm.findLastCompletelyVisibleItemPosition() + 1 < viewModel.getItems().size
        TPViewUtils.setVisibility(if (show) View.VISIBLE else View.GONE, binding.scrollHint)
    }

    // 根据升级状态更新界面
    fun updateUpgradeState() {
        // 【1】更新状态
        when (viewModel.getStatusLiveData().value) {
            UpgradeState.COMPLETE -> {
                // On completion the list is reloaded from the manager, so the rows and the counts
                // below reflect its final statuses.
                viewModel.setDeviceInfos(DeviceBatchUpgradeManager.deviceList)
                // 【3-5】进度条消失
                TPViewUtils.setVisibility(View.GONE, binding.progressButton)
                if (viewModel.isAllSucceeded()) {
                    // 隐藏重试按钮
                    TPViewUtils.setVisibility(View.GONE, binding.retryButton)
                    // 显示成功提示
                    TPViewUtils.setVisibility(View.VISIBLE, binding.successLayout)
                    // 【3-3】升级成功弹框
                    showUpgradeSuccessDialog()
                } else {
                    // On partial or total failure, the title bar gets a right-hand finish action
                    // and the retry button shows the number of failed devices.
                    binding.titleBar.updateRightText(getString(StringIds.finishUpgrade),
                        getColor(ColorIds.titleRightText)) { returnToSelectActivity() }
                    // 【3-2-1】按钮文字更新
                    val failNum = viewModel.countFailed()
                    binding.retryButton.apply {
                        text = getString(StringIds.retryFailed, failNum)
                        visibility = View.VISIBLE
                    }
                    TPViewUtils.setVisibility(View.GONE, binding.successLayout)
                    val toastMessage =
                        if (failNum >= viewModel.getItems().size) {
                            // 【3-4】全部失败提示
                            getString(StringIds.allUpgradeFailed)
                        } else {
                            // 部分失败提示
                            getString(StringIds.someUpgradeFailed, failNum)
                        }
                    showToast(toastMessage)
                }
            }
            // A running upgrade hides the result widgets, shows the progress button and clears the
            // right-hand title text left by a previous failure.
            UpgradeState.RUNNING -> {
                // 【2-1】切换底部进度区域
                TPViewUtils.setVisibility(View.GONE, binding.successLayout, binding.retryButton)
                TPViewUtils.setVisibility(View.VISIBLE, binding.progressButton)
                binding.titleBar.updateRightText("")
            }
            else -> {}
        }
    }

    companion object {
        fun launch(activity: Activity, deviceList: ArrayList<UpgradeDeviceInfo>? = null) {
            val intent = Intent(activity, MineBatchUpgradeFirmwareActivity::class.java)
            // The list may be null. On a READY manager the missing extra makes initData2 return
            // before any devices are set.
            intent.putParcelableArrayListExtra("upgradeDeviceList", deviceList)
            activity.startActivityForResult(intent, 1109)
        }
    }
}
