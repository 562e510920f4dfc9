/*
 * Shows the plugins of one device in two tabs, installed and not installed, and drives install,
 * uninstall, update and open through PluginMarketViewModel. onCreate runs the recovery check, then
 * ARouter injection to fill devId, devToken, pluginIp and pluginListType from the extras, then
 * viewModel.init and the first load; every view model request passes these fields, so injection
 * must come first. User actions show a loading text or a progress dialog and call the view model.
 * Results come back on LiveData observers, which update the adapters, tabs, dialogs and toasts.
 * currentActionType, set from events, picks the success toast in showActionResult, which then
 * schedules a list refresh on mainHandler. onPause removes both pending runnables.
 */
package com.jaltatia.tppluginmarketimpl

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding2.PageListBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tppluginmarketexport.bean.PluginInfoBean
import com.jaltatia.tppluginmarketexport.bean.PluginInfoCanUpdate
import com.jaltatia.tppluginmarketexport.bean.PluginInfoProperty
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import java.io.File
import java.io.IOException
import plugin.PluginOperation
import plugin.PluginRequestType
import app.binding.res.DetailedInstallState
import app.binding.res.DownloadState
import app.binding.res.HandlerMessage
import app.binding.res.InstallStatus
import com.melsaro.ipc.R.color as PluginColors
import com.melsaro.ipc.R.drawable as PluginDrawables
import com.melsaro.ipc.R.id as PluginIds
import com.melsaro.ipc.R.layout as PluginLayouts
import app.binding.res.PluginMarketAdapter
import app.binding.res.PluginMarketViewModel
import com.melsaro.ipc.R.string as PluginStrings
import app.utils.AppRecoveryUtils
import app.track.TrackProxy

/**
 * 插件市场页面
 */
@Route(path = "/TPPluginMarket/PluginListActivity")
class PluginListActivity : BaseVMActivity<PluginMarketViewModel, PageListBinding>(false),
    PluginMarketAdapter.Listener {

    companion object {
        private val TAG = PluginListActivity::class.java.simpleName
    }

    /**
     * Runs from the action sheet's check_update_tv and closes the sheet first. If an update is
     * already known, it asks the user to confirm it. Otherwise it asks the view model to check,
     * and the answer arrives as HANDLE_CHECK_NEW_VER on eventLiveData.
     */
    private fun onUpdateClick(
        pluginId: String,
        dialog: CustomLayoutDialog,
        hasUpdate: Boolean,
        pluginInfo: PluginInfoBean,
        v: View,
    ) {
        TPLog.d(className, "check_update_tv: $pluginId")
        dialog.dismiss()
        if (hasUpdate) {
            // 二次弹窗确认更新
            val content = getString(PluginStrings.plugin_update_new_version, pluginInfo.lastVersion, pluginInfo.version)
            showConfirmDialog(
                content = content,
                confirmText = getString(PluginStrings.plugin_update)
            ) {
                startUpdate(pluginId)
            }
        } else {
            // The loading text stays until the HANDLE_CHECK_NEW_VER handler or the error observer
            // calls dismissLoading.
            showLoadingText(getString(PluginStrings.plugin_checking_update))
            viewModel.checkPluginUpdate(pluginId, devId, pluginListType)
        }
    }

    /**
     * Asks the user to confirm the uninstall by plugin name. The request goes out only after the
     * user confirms, and its progress then comes back through step-one and step-two success
     * events.
     */
    private fun onUninstallClick(
        pluginId: String,
        dialog: CustomLayoutDialog,
        pluginInfo: PluginInfoBean,
        v: View,
    ) {
        TPLog.d(className, "uninstall_tv: $pluginId")
        dialog.dismiss()
        showConfirmDialog(
            content = getString(PluginStrings.plugin_uninstall_confirm, pluginInfo.name),
            confirmText = getString(PluginStrings.common_confirm)
        ) {
            showLoadingText(getString(PluginStrings.plugin_uninstalling))
            viewModel.uninstallPlugin(pluginId, devId, pluginListType)
        }
    }

    /**
     * Set by events and by HANDLE_INSTALL_WAIT_TIME. showActionResult reads it and then resets it
     * to null, so a null value there gives an empty toast text.
     */
    private var currentActionType: PluginOperation? = null // 当前执行的安装/卸载/更新中的一种操作（PluginOperation.INSTALL/UNINSTALL/UPDATE）
    /**
     * True when AppRecoveryUtils took over in onCreate. onDestroy passes it back, so that both
     * lifecycle methods skip the base class together.
     */
    private var intercepted = false

    /**
     * Kept here so each list reload reapplies the tab the user last chose; both list observers
     * send it back to setFilterType.
     */
    private var currentFilter = InstallStatus.INSTALLED // 当前选中的插件状态tab（InstallStatus.INSTALLED / InstallStatus.NOT_INSTALLED）

    /**
     * These defaults stay in place when the launch intent lacks the key, because the injector
     * passes the current field value as the default.
     */
    @JvmField
    @Autowired(name = "setting_plugin_list_type")
    var pluginListType = -1 // 当前设备列表来源类型

    @JvmField
    @Autowired(name = "setting_plugin_ip")
    var pluginIp = ""

    @JvmField
    @Autowired(name = "setting_plugin_dev_token")
    var devToken = "" // 当前设备token

    @JvmField
    @Autowired(name = "setting_plugin_dev_id")
    var devId = "" // 当前设备id

    /**
     * The two adapters share one item layout. The tab observer swaps which adapter the
     * RecyclerView shows instead of refilling a single adapter.
     */
    private val installedAdapter = PluginMarketAdapter(this, PluginLayouts.item_plugin)

    private val notInstalledAdapter = PluginMarketAdapter(this, PluginLayouts.item_plugin)

    /**
     * Main-looper handler for the delayed result and refresh runnables; onPause removes both.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted with the delay from HANDLE_INSTALL_WAIT_TIME, so the install result shows only after
     * that wait.
     */
    private val finishRunnable = Runnable {
        showActionResult()
    }

    /**
     * Posted 1500 ms after showActionResult. It hides the loading text and reloads the lists with
     * the loading indicator shown.
     */
    private val refreshRunnable = Runnable {
        dismissLoading()
        loadPlugins(true)
    }

    /**
     * 打开当前选中index的插件
     */
    private fun openPluginAt(selectedIndex: Int) {
        // The index is looked up in installedLiveData's current list, and a null list does
        // nothing. A FUNCTIONAL plugin is only logged and not opened here.
        val list = viewModel.installedLiveData.value as List<PluginInfoBean>?
        // 获取需要打开的插件
        list?.get(selectedIndex)?.let { pluginInfo ->
            if (pluginInfo.tag == "FUNCTIONAL") {
                TPLog.w(className, "plugin ${pluginInfo.name}(${pluginInfo.pluginId}) is FUNCTIONAL!!!")
                return
            }
            // 判断插件是否已下载到本地
            val isPluginDownloaded = viewModel.isPluginVersionSaved(this, pluginInfo.pluginUUID)
            TPLog.d(className, "isPluginDownloaded？ $isPluginDownloaded")
            if (!isPluginDownloaded) {
                showLoadingText(getString(PluginStrings.plugin_downloading))
                // The view model gets filesDir as its target. The DOWNLOAD_SUC handler looks for
                // the archive at filesDir/pluginMarket/<pluginUUID>.zip.
                val zipDir = filesDir.absolutePath
                viewModel.downloadPlugin(this, zipDir, pluginInfo, pluginListType, pluginIp, devToken)
            } else {
                navigateToPluginWebViewActivity(selectedIndex)
            }
        }
    }

    override fun onItemClick(position: Int) {
        openPluginAt(position)
    }

    /**
     * The loading text set here is replaced by showActionHint on step-one success. The result
     * arrives through step-two success or through the install wait time.
     */
    override fun onInstallClick(pluginId: String) {
        showLoadingText(getString(PluginStrings.plugin_installing))
        viewModel.installPlugin(pluginId, devId, pluginListType)
    }

    /**
     * 找到已显示在页面中的 ActionSheetMenu 弹窗
     */
    private fun findActionSheetDialog(): CustomLayoutDialog? {
        // Uses the same tag as showActionSheet, so a sheet that is already attached is reused
        // rather than stacked.
        return supportFragmentManager.findFragmentByTag("PLUGIN_ACTION_SHEET_MENU_DIALOG_TAG") as? CustomLayoutDialog
    }

    /**
     * 找到已显示在页面中的 FormatSDCardProgressDialog 弹窗
     */
    private fun findProgressDialog(): FormatSDCardProgressDialog? {
        // Uses the same tag as startUpdate. Events and errors reach the update dialog through this
        // lookup, and get null once the dialog is gone.
        return supportFragmentManager.findFragmentByTag("PLUGIN_UPDATE_PROGRESS_DIALOG_TAG") as? FormatSDCardProgressDialog
    }

    /**
     * 操作成功后提示操作结果，并延时刷新列表
     */
    private fun showActionResult() {
        // Runs both from finishRunnable and directly from events. Any update progress dialog is
        // closed first.
        val progressDialog = findProgressDialog()
        progressDialog?.dismiss()

        // For example, after HANDLE_ACTION_STEP_TWO_SUC with UNINSTALL the toast shows
        // plugin_uninstall_success; a null type gives empty text.
        val toast = when (currentActionType) {
            PluginOperation.INSTALL -> getString(PluginStrings.plugin_install_success)
            PluginOperation.UNINSTALL -> getString(PluginStrings.plugin_uninstall_success)
            PluginOperation.UPDATE -> getString(PluginStrings.plugin_update_success)
            else -> ""
        }
        // Reset so that a later result without a type does not reuse this one.
        currentActionType = null

        showImageToast(toast, PluginDrawables.action_result_icon)
        // The 1500 ms delay lets the toast show before refreshRunnable reloads the lists.
        mainHandler.postDelayed(refreshRunnable, 1500)
    }

    /**
     * Also called from the retry dialog and from the new-version dialog. Reusing an attached
     * dialog keeps a single progress dialog, which the progress events then fill.
     */
    private fun startUpdate(pluginId: String) {
        // 通过更新进度弹窗显示更新进度
        val dialog = findProgressDialog() ?: FormatSDCardProgressDialog.newInstance()
        dialog.updateTitle(getString(PluginStrings.plugin_updating))
        dialog.setShowMessage(false)
        dialog.show(supportFragmentManager, "PLUGIN_UPDATE_PROGRESS_DIALOG_TAG")
        viewModel.updatePlugin(pluginId, devId, pluginListType)
    }

    /**
     * 显示插件的 ActionSheetMenu 弹窗
     *
     * @param pluginInfo 插件信息
     */
    override fun onMenuClick(pluginInfo: PluginInfoBean) {
        showActionSheet(pluginInfo)
    }

    /**
     * Picks one of four layouts from two flags. For example, CAN_UPDATE together with
     * PRE_INSTALLED gives dialog_plugin_action_update_pre_installed, and neither flag gives
     * dialog_plugin_action. The same two click handlers are bound whichever layout is chosen.
     */
    private fun showActionSheet(info: PluginInfoBean) {
        val dialog = findActionSheetDialog() ?: CustomLayoutDialog.init()
        val hasUpdate: Boolean = PluginInfoCanUpdate.CAN_UPDATE == info.canUpdate
        val isPreInstalled = PluginInfoProperty.PRE_INSTALLED == info.property
        val pluginId = info.pluginId
        val layoutId = if (hasUpdate && isPreInstalled) {
            PluginLayouts.dialog_plugin_action_update_pre_installed
        } else if (hasUpdate && !isPreInstalled) {
            PluginLayouts.dialog_plugin_action_update
        } else if (!hasUpdate && isPreInstalled) {
            PluginLayouts.dialog_plugin_action_pre_installed
        } else {
            PluginLayouts.dialog_plugin_action
        }
        // The captured hasUpdate decides whether tapping check_update_tv confirms an update at
        // once or first asks the device to check.
        dialog.setLayoutId(layoutId)
            .setConvertViewHolder { viewHolder, _ ->
                viewHolder.setOnClickListener(PluginIds.check_update_tv) {
                    onUpdateClick(pluginId, dialog, hasUpdate, info, it)
                }
                viewHolder.setOnClickListener(PluginIds.uninstall_tv) {
                    onUninstallClick(pluginId, dialog, info, it)
                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .show(supportFragmentManager, "PLUGIN_ACTION_SHEET_MENU_DIALOG_TAG")
    }

    /**
     * 加载插件列表
     * [needLoading] 是否显示加载动画
     */
    private fun loadPlugins(needLoading: Boolean) {
        // Pull-to-refresh passes false, so only the swipe spinner shows. The list and error
        // observers stop both indicators.
        if (needLoading) showLoadingText(null) else binding.swipeRefresh.isRefreshing = true
        // Only the storage request is made here. The lists arrive through installedLiveData and
        // notInstalledLiveData, whose observers clear the loading states.
        viewModel.requestStorageInfo(devId, pluginListType)
    }

    override fun onClick(v: View) {
        // Every click is tracked before routing; only the two tab ids change state.
        TrackProxy.trackClick(v)
        when (v.id) {
            PluginIds.installed_tab -> setFilterType(InstallStatus.INSTALLED)
            PluginIds.not_installed_tab -> setFilterType(InstallStatus.NOT_INSTALLED)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate. When it intercepts, the base setup, the
        // injection and the first load are all skipped.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) {
            return
        }
        super.onCreate(savedInstanceState)

        // Injection must come before viewModel.init and loadPlugins, because the requests read
        // devId and pluginListType.
        ARouter.getInstance().inject(this)

        viewModel.init(this)
        loadPlugins(true) // 加载枚举插件接口
    }

    override fun onDestroy() {
        // Pairs with onCreate. super.onDestroy is skipped whenever restoreActivityState returns
        // true for the intercepted flag.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) {
            return
        }
        super.onDestroy()
    }

    private fun initListeners() {
        // The layout manager is set once here; the tab observer only swaps adapters.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Both adapters report item, install and menu clicks back to this activity through
        // PluginMarketAdapter.Listener.
        installedAdapter.listener = this
        notInstalledAdapter.listener = this
        binding.installedTab.setOnClickListener(this)
        binding.notInstalledTab.setOnClickListener(this)
    }

    private fun initSwipeRefresh() {
        binding.swipeRefresh.apply {
            setColorSchemeResources(PluginColors.refresh_scheme)
            setOnRefreshListener {
                loadPlugins(false)
            }
        }
    }

    private fun initToolbar() {
        binding.titleBar.updateLeftImage {
            finish()
        }
    }

    /**
     * Starts on the installed tab, which matches currentFilter's initial value, so the first list
     * update keeps the same tab.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initToolbar()
        initSwipeRefresh()
        initListeners()
        viewModel.setFilterType(InstallStatus.INSTALLED)
    }

    override fun createBinding() = PageListBinding.inflate(layoutInflater)

    override fun createViewModel(): PluginMarketViewModel {
        return ViewModelProvider(this).get(PluginMarketViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {}

    override fun observeViewModel() {
        super.observeViewModel()
        // Passes null because the observers need no saved state.
        startObserve(null)
    }

    private fun startObserve(@Suppress("UNUSED_PARAMETER") savedInstanceState: Bundle?) {
        // Each state selects one tab. The empty states show hintGroup with a tab-specific text and
        // keep the RecyclerView's previous adapter.
        viewModel.tabStatusLiveData.observe(this) { filter ->
            val binding = binding
            when (filter) {
                DetailedInstallState.INSTALLED -> {
                    binding.installedTab.isSelected = true
                    binding.notInstalledTab.isSelected = false
                    binding.hintGroup.visibility = View.GONE
                    binding.recyclerView.adapter = installedAdapter
                }
                DetailedInstallState.NOT_INSTALLED -> {
                    binding.installedTab.isSelected = false
                    binding.notInstalledTab.isSelected = true
                    binding.hintGroup.visibility = View.GONE
                    binding.recyclerView.adapter = notInstalledAdapter
                }
                DetailedInstallState.EMPTY_INSTALLED -> {
                    binding.installedTab.isSelected = true
                    binding.notInstalledTab.isSelected = false
                    binding.hintText.text = getString(PluginStrings.plugin_installed_empty)
                    binding.hintGroup.visibility = View.VISIBLE
                }
                DetailedInstallState.EMPTY_NOT_INSTALL -> {
                    binding.installedTab.isSelected = false
                    binding.notInstalledTab.isSelected = true
                    binding.hintText.text = getString(PluginStrings.plugin_not_installed_empty)
                    binding.hintGroup.visibility = View.VISIBLE
                }
            }
        }

        // Each list update sends currentFilter again, so the tab state is published again after
        // the data changes.
        viewModel.installedLiveData.observe(this) { list ->
            installedAdapter.setPluginList(list)
            viewModel.setFilterType(currentFilter)
            binding.swipeRefresh.isRefreshing = false
            dismissLoading()
        }
        viewModel.notInstalledLiveData.observe(this) { list ->
            notInstalledAdapter.setPluginList(list)
            viewModel.setFilterType(currentFilter)
            binding.swipeRefresh.isRefreshing = false
            dismissLoading()
        }

        // Shows total minus used; for example, total 8000 and used 3000 pass 5000 to
        // getSizeStringFromByte, along with the argument 1.
        viewModel.storageLiveData.observe(this) { storageInfo ->
            binding.storageText.text = TPTransformUtils.getSizeStringFromByte(
                storageInfo.total - storageInfo.used,
                1
            )
        }

        // Each error first stops both loading indicators and closes the update dialog. In the
        // triple, first is the error code, second is the request type, and third carries extra
        // data such as a plugin id.
        viewModel.errorLiveData.observe(this) { triple ->
            binding.swipeRefresh.isRefreshing = false
            dismissLoading()
            findProgressDialog()?.dismiss()
            when (triple.first) {
                -51216 -> {
                    // For code -51216, only a hint dialog with an OK button shows, worded either
                    // for an update or for other actions.
                    showHintDialog(
                        when (triple.second) {
                            PluginRequestType.REQ_PLUGIN_UPDATE -> getString(PluginStrings.plugin_update_error_hint)
                            else -> getString(PluginStrings.plugin_action_error_hint)
                        }
                    )
                }
                -40105 -> showToast(getString(PluginStrings.plugin_request_error))
                -1 -> {
                    // For code -1 with request type OTHERS, only a toast shows and the retry
                    // dialog is skipped.
                    if (triple.second == PluginRequestType.OTHERS) {
                        showToast(TPNetworkContext.getErrorMessage(triple.first))
                        return@observe
                    }
                    // The other -1 cases offer a retry that reloads the whole list rather than
                    // repeating the failed action. For example, REQ_PLUGIN_INSTALL shows
                    // plugin_install_fail, and Retry calls loadPlugins(true).
                    showConfirmDialog(
                        content = when (triple.second) {
                            PluginRequestType.REQ_STORAGE_INFO -> getString(PluginStrings.plugin_storage_info_fail)
                            PluginRequestType.REQ_PLUGIN_INSTALL -> getString(PluginStrings.plugin_install_fail)
                            PluginRequestType.REQ_PLUGIN_UNINSTALL -> getString(PluginStrings.plugin_uninstall_fail)
                            PluginRequestType.REQ_PLUGIN_UPDATE_CHECK -> getString(PluginStrings.plugin_update_check_fail)
                            PluginRequestType.REQ_PLUGIN_UPDATE -> getString(PluginStrings.plugin_update_fail)
                            else -> TPNetworkContext.getErrorMessage(triple.first)
                        },
                        confirmText = getString(PluginStrings.common_retry)
                    ) {
                        loadPlugins(true)
                    }
                }
                else -> {
                    // For any other code, a failed update whose third item is a String offers a
                    // retry of startUpdate for that id. A non-String third item shows nothing, and
                    // other request types get the network error toast.
                    when (triple.second) {
                        PluginRequestType.REQ_PLUGIN_UPDATE -> {
                            val pluginId = triple.third as? String
                            if (pluginId != null) {
                                showConfirmDialog(
                                    content = getString(PluginStrings.plugin_upgrade_dialog_error),
                                    confirmText = getString(PluginStrings.common_retry)
                                ) {
                                    startUpdate(pluginId)
                                }
                            }
                        }
                        else -> showToast(TPNetworkContext.getErrorMessage(triple.first))
                    }
                }
            }
        }

        // Events arrive as pairs of a HandlerMessage and a payload. The progress and wait events
        // ignore a payload of the wrong type.
        viewModel.eventLiveData.observe(this) { pair ->
            when (pair.first) {
                HandlerMessage.HANDLE_ACTION_STEP_ONE_SUC -> {
                    // Step one stores the operation. An update jumps its dialog to 100 percent,
                    // while install and uninstall replace the loading text.
                    val operation = pair.second as? PluginOperation
                    currentActionType = operation // 获取到操作类型
                    if (PluginOperation.UPDATE == operation) {
                        // 更新时将进度置为100%
                        findProgressDialog()?.bindViews(getString(PluginStrings.plugin_updating), null, 100)
                    } else {
                        // 若为安装/卸载，则根据操作修改加载动画提示中的文字
                        showActionHint(operation)
                    }
                }
                HandlerMessage.HANDLE_ACTION_STEP_TWO_SUC -> {
                    // Step two shows the result at once, using the operation carried in the
                    // payload.
                    currentActionType = pair.second as? PluginOperation // 获取到操作类型
                    showActionResult()
                }
                HandlerMessage.HANDLE_UPDATE_PROGRESS -> {
                    pair.second.let {
                        if (it !is Int) {
                            return@let
                        }
                        val progress: Int = it
                        findProgressDialog()?.bindViews(getString(PluginStrings.plugin_updating), null, progress)
                        // A progress value of 100 or more counts as finished. For example, 100
                        // closes the dialog, shows plugin_update_success and schedules the
                        // refresh.
                        if (progress >= 100) {
                            // 完成等待
                            TPLog.d(className, "wait finished")
                            currentActionType = PluginOperation.UPDATE // 获取到操作类型
                            showActionResult()
                        }
                    }
                }
                HandlerMessage.HANDLE_UPDATE_DOWNLOAD_PROGRESS -> {
                    pair.second.let {
                        if (it !is Int) {
                            return@let
                        }
                        // Download progress only moves the bar and never shows the result.
                        findProgressDialog()?.bindViews(getString(PluginStrings.plugin_updating), null, it)
                    }
                }
                HandlerMessage.HANDLE_CHECK_NEW_VER -> {
                    dismissLoading()
                    // A Triple payload means a new version: first is the plugin id, and second and
                    // third fill the message. Any other payload means there is no newer version.
                    if (pair.second is Triple<*, *, *>) {
                        val update = pair.second as Triple<*, *, *>
                        showConfirmDialog(
                            content = getString(PluginStrings.plugin_update_new_version, update.second, update.third),
                            confirmText = getString(PluginStrings.plugin_update)
                        ) {
                            (update.first as? String)?.let {
                                startUpdate(it)
                            }
                        }
                    } else {
                        showToast(getString(PluginStrings.plugin_no_new_version))
                    }
                }
                HandlerMessage.HANDLE_INSTALL_WAIT_TIME -> {
                    pair.second.let {
                        if (it !is Long) {
                            return@let
                        }
                        // The install result is shown after this many milliseconds through
                        // finishRunnable, with INSTALL preset so that the toast matches.
                        val delayTime = it
                        TPLog.d(className, "start install, wait：${delayTime}ms")
                        currentActionType = PluginOperation.INSTALL
                        // 延时显示安装结果
                        mainHandler.postDelayed(finishRunnable, delayTime)
                    }
                }
                else -> {}
            }
        }

        viewModel.downloadLiveData.observe(this) {
            when (it.first) {
                DownloadState.DOWNLOAD_SUC -> {
                    val pluginInfo = (it.second) as PluginInfoBean
                    // For example, a pluginUUID of abc unzips <filesDir>/pluginMarket/abc.zip into
                    // <filesDir>/pluginMarket/abc.
                    val zipDir = filesDir.absolutePath + File.separator + "pluginMarket" + File.separator + pluginInfo.pluginUUID
                    TPLog.d(className, "zipDir: $zipDir")
                    try {
                        TPFileUtils.unZip("$zipDir.zip", zipDir)
                        // The saved flag is set only after a successful unzip, so a failed unzip
                        // means the next click downloads again.
                        viewModel.setPluginVersionSaved(this, pluginInfo.pluginUUID, true)
                        // 解压完成后启动插件
                        dismissLoading()
                        navigateToPluginWebView(pluginInfo)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        dismissLoading()
                        showToast(getString(PluginStrings.plugin_unzip_fail))
                    } finally {
                        try {
                            // The archive is deleted whether the unzip succeeded or failed; a
                            // delete error is only printed.
                            TPFileUtils.deleteFile("$zipDir.zip")
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
                DownloadState.DOWNLOAD_FAIL -> {
                    // A download failure only shows a toast.
                    showToast(getString(PluginStrings.plugin_download_fail))
                }
                else -> {}
            }
        }
        // Sets an 18 dp line height on both texts once the observers are in place.
        TPViewUtils.setLineHeight(TPScreenUtils.dp2px(18), binding.subtitleText, binding.storageText)
    }

    /**
     * Leaving the page cancels view model tasks and drops any pending result or refresh, so a
     * delayed install result posted before the pause never shows.
     */
    override fun onPause() {
        super.onPause()
        viewModel.cancelTasks()
        mainHandler.removeCallbacks(finishRunnable)
        mainHandler.removeCallbacks(refreshRunnable)
    }

    /**
     * Button tag 1 cancels and tag 2 confirms; onConfirm runs only after tag 2 dismisses the
     * dialog. Every dialog here uses className as its fragment tag.
     */
    private fun showConfirmDialog(
        content: String,
        confirmText: String,
        onConfirm: () -> Unit,
    ) {
        TipsDialog.newInstance(content, "", false, false)
            .addButton(1, getString(PluginStrings.common_cancel))
            .addButton(2, confirmText, PluginColors.dialog_confirm_text)
            .setOnClickListener { tag, dialog ->
                when (tag) {
                    1 -> dialog.dismiss()
                    2 -> {
                        dialog.dismiss()
                        onConfirm.invoke()
                    }
                }
            }
            .show(supportFragmentManager, className)
    }

    /**
     * Has a single OK button, and any button click just dismisses the dialog.
     */
    private fun showHintDialog(content: String) {
        TipsDialog.newInstance(content, "", false, false)
            .addButton(2, getString(PluginStrings.common_ok), PluginColors.dialog_confirm_text)
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
            }
            .show(supportFragmentManager, className)
    }

    private fun setFilterType(v: InstallStatus) {
        // Returns early for the current tab, so tapping the selected tab does not publish the
        // filter again.
        if (v == currentFilter) {
            return
        }
        currentFilter = v
        viewModel.setFilterType(v)
    }

    private fun showActionHint(op: PluginOperation?) {
        // A null operation gives an empty loading text.
        val text = when (op) {
            PluginOperation.INSTALL -> getString(PluginStrings.plugin_installing)
            PluginOperation.UNINSTALL -> getString(PluginStrings.plugin_uninstalling)
            PluginOperation.UPDATE -> getString(PluginStrings.plugin_updating)
            else -> ""
        }
        showLoadingText(text)
    }

    private fun navigateToPluginWebViewActivity(
        pluginIndex: Int,
    ) {
        TPLog.d(className, "navigateToPluginWebViewActivity pluginIndex:$pluginIndex")
        // Resolves the index against installedLiveData. A null value or a value that is not a list
        // gives null, which navigateToPluginWebView logs and ignores.
        val pluginInfo = (viewModel.installedLiveData.value as? List<PluginInfoBean>)?.get(pluginIndex)
        navigateToPluginWebView(pluginInfo)
    }

    private fun navigateToPluginWebView(
        pluginInfo: PluginInfoBean?,
    ) {
        if (pluginInfo == null) {
            TPLog.w(className, "pluginInfo is null!!!")
            return
        }
        // Passes the plugin's uuid, name and file name, plus the device fields this page was
        // opened with, under the same keys the injector reads.
        val intent = Intent(this, PluginWebViewActivity::class.java)
        intent.putExtra("plugin_item_uuid", pluginInfo.pluginUUID)
        intent.putExtra("plugin_item_name", pluginInfo.name)
        intent.putExtra("plugin_item_file_name", pluginInfo.fileName)
        intent.putExtra("setting_plugin_list_type", pluginListType)
        intent.putExtra("setting_plugin_dev_id", devId)
        intent.putExtra("setting_plugin_dev_token", devToken)
        startActivity(intent)
    }
}
