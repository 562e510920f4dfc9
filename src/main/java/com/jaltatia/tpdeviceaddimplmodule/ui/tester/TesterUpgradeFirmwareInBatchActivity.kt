/*
 * Shows a list of channels for a batch firmware upgrade and drives that upgrade through
 * ChannelUpgradeViewModel. Launch extras are read in initData2 and handed to the view model, which
 * builds the row list. The activity observes two LiveData values: the row list and a (state,
 * value) progress pair. List changes trigger either a full adapter refresh or a status-only one
 * through a payload. Progress pairs switch the bottom controls between progress, done, retry and
 * error layouts. UpgradeAdapter and ChannelViewHolder read rows straight from the view model's
 * current list value rather than keeping a copy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.DeviceCapability
import com.melsaro.ipc.R.anim as AnimRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.array as ArrayRes
import com.jaltatia.tpdeviceaddimplmodule.bean.ChannelUpgradeBean
import com.jaltatia.tpdeviceaddimplmodule.bean.UpgradeStatus
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPViewUtils
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import upgrade.ChannelUpgradeViewModel

/**
 * Passes false to BaseVMActivity and binds the DeviceCapability layout. Result code 1 is set when
 * the upgrade finishes or Done is pressed, and it goes to the caller that used request code 1403.
 */
class TesterUpgradeFirmwareInBatchActivity :
    BaseVMActivity<ChannelUpgradeViewModel, DeviceCapability>(false) {

    companion object {
        val TAG: String = TesterUpgradeFirmwareInBatchActivity::class.java.simpleName

        /**
         * Packs the device id, list type and selected integer list under the same keys initData2
         * reads back. It then starts the screen for a result with request code 1403.
         */
        fun start(
            activity: Activity,
            deviceId: Long,
            listType: Int,
            selectedResult: ArrayList<Int>
        ) {
            Intent(activity, TesterUpgradeFirmwareInBatchActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                putIntegerArrayListExtra("extra_tester_ipc_list", selectedResult)
            }.run {
                activity.startActivityForResult(this, 1403)
            }
        }
    }

    /**
     * Looked up from DeviceAddRepository in initData2. It is null when no device matches, and the
     * view model's deviceKey then becomes an empty string.
     */
    private var device: DeviceForCover? = null
    /**
     * Set by onRetryClick so that the next list emission does a full adapter refresh instead of
     * the status-only one. onListChanged clears it again.
     */
    private var isRefreshing = false
    /**
     * True when AppRecoveryUtils took over this instance in onCreate. onDestroy passes it back to
     * restoreActivityState.
     */
    private var isHandledByPlugin = false
    private val adapter = UpgradeAdapter()
    private val brandList = arrayListOf<String>()
    /**
     * Integer list from the launch intent, or empty when the extra is absent. It is handed on to
     * buildUpgradeList.
     */
    private var testerIpcList = arrayListOf<Int>()

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.also {
            // When the extras are missing, both id and index fall back to -1, and getDevice then
            // receives those values.
            it.deviceId = intent.getLongExtra("extra_device_id", -1)
            it.deviceIndex = intent.getIntExtra("extra_list_type", -1)
            brandList.addAll(resources.getStringArray(ArrayRes.tester_ipc_brand_list))
            device = DeviceAddRepository.getDevice(it.deviceId, it.deviceIndex)
            it.deviceKey = device?.getDevID() ?: ""
            testerIpcList =
                intent.getIntegerArrayListExtra("extra_tester_ipc_list") ?: arrayListOf()
            // Builds the rows from the list and then asks the adapter for a full refresh.
            updateTesterIpcList(testerIpcList)
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(StringRes.upgrade_firmware_in_batch_title))
            .updateRightText("")
            .updateRightImage(0, null)
            .updateLeftText("")
            .updateLeftImage {
                onBackButtonClick(it)
            }

        // Shows 0 when the row list has not been built yet.
        binding.tvUpgradeList.text =
            getString(StringRes.upgrade_device_count, viewModel.upgradeListLiveData.value?.size ?: 0)
        binding.llCancel.setOnClickListener {
            onCancelUpgradeClick(it)
        }

        binding.rvUpgradeList.apply {
            adapter = this@TesterUpgradeFirmwareInBatchActivity.adapter
            layoutManager = LinearLayoutManager(this@TesterUpgradeFirmwareInBatchActivity)
        }

        // Starts full and not clickable, so it works only as a progress display. It is updated in
        // state 0 of updateUpgradeState.
        binding.btnUpgrade.apply {
            setProgress(100f, true)
            isClickable = false
        }

        binding.btnDone.setOnClickListener { onDoneClick(it) }

        binding.tvRetry.setOnClickListener { onRetryClick(it) }
    }

    override fun createViewModel(): ChannelUpgradeViewModel {
        return ViewModelProvider(this)[ChannelUpgradeViewModel::class.java]
    }

    override fun createBinding(): DeviceCapability {
        return DeviceCapability.inflate(layoutInflater)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Null values are ignored. Each non-null pair is (state, value), and updateUpgradeState
        // decodes it.
        viewModel.upgradeProgressLiveData.observe(this) {
            it?.let { progress -> updateUpgradeState(progress) }
        }
        viewModel.upgradeListLiveData.observe(this) {
            onListChanged(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles this instance, onCreate returns before super.onCreate. Nothing
        // else here runs, including the version refresh.
        isHandledByPlugin = AppRecoveryUtils.tryRecoverActivity(this)
        if (isHandledByPlugin) {
            return
        }
        super.onCreate(savedInstanceState)
        // viewModel is used only after super.onCreate has run.
        viewModel.refreshVersions(true)
    }

    override fun onDestroy() {
        // If recovery restores state here, the method returns without calling retryUpgrade or
        // super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, isHandledByPlugin)) return
        // retryUpgrade also runs on back, close and Done. Each of those calls finish, which leads
        // here, so it can run twice for one exit.
        viewModel.retryUpgrade()
        super.onDestroy()
    }

    private fun onBackButtonClick(view: View) {
        viewModel.retryUpgrade()
        finish()
    }

    private fun onCancelUpgradeClick(view: View) {
        showCancelDialog()
    }

    /**
     * After a retry click, notifyDataSetChanged rebinds every row. Otherwise every row is notified
     * with a non-empty payload, which routes it to the payload overload of
     * onBindCustomizeViewHolder so only the status icon and version text change. That overload
     * does not inspect the payload's content.
     */
    private fun onListChanged(list: ArrayList<ChannelUpgradeBean>?) {
        if (isRefreshing) {
            isRefreshing = false
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeChanged(
                0,
                viewModel.upgradeListLiveData.value?.size ?: 0,
                arrayListOf(UpgradeStatus.STATUS_LOADING)
            )
        }
    }

    /**
     * Used by the finished-state button, so closing behaves exactly like back, including
     * retryUpgrade.
     */
    private fun onCloseClick(view: View) = onBackButtonClick(view)

    private fun onCancelDialogButton(tag: Int, dialog: TipsDialog) {
        dialog.dismiss()
        // Tag 2 is the confirm button added in showCancelDialog and starts upgradeChannels. Tag 1
        // only dismisses the dialog.
        if (tag == 2) {
            viewModel.upgradeChannels()
        }
    }

    private fun onDoneClick(view: View) {
        viewModel.retryUpgrade()
        // Result code 1 is returned to the caller that used request code 1403.
        setResult(1)
        finish()
    }

    private fun onRetryClick(view: View) {
        // Flags the next list emission so that onListChanged rebinds whole rows instead of only
        // their status.
        isRefreshing = true
        viewModel.retryFailedChannels()
    }

    private fun showCancelDialog() {
        val title = getString(StringRes.upgrade_dialog_title)
        val hint = ""
        val cancel = getString(StringRes.dialog_cancel)
        val confirm = getString(StringRes.dialog_confirm)
        // The dialog has a title and an empty hint, and the two false flags are passed through
        // unchanged. Button tags 1 and 2 are the values that onCancelDialogButton checks.
        TipsDialog.newInstance(title, hint, false, false).apply {
            addButton(1, cancel)
            addButton(2, confirm)
            setOnClickListener { tag, dialog ->
                onCancelDialogButton(tag, dialog)
            }
        }.show(supportFragmentManager, TAG)
    }

    /**
     * pair.first selects the screen state, and the meaning of pair.second depends on it. In state
     * 0 it is a percentage. In states 1 and 2 it is the number formatted into
     * upgrade_result_count. In state 3 it is a network error code. Any other first value leaves
     * the screen unchanged.
     */
    private fun updateUpgradeState(pair: Pair<Int, Int>) {
        when(pair.first) {
            // in progress
            0 -> {
                binding.tvUpgradeList.text =
                    getString(StringRes.upgrade_device_count, viewModel.upgradeListLiveData.value?.size ?: 0)
                binding.llCancel.visibility = View.GONE
                binding.btnUpgrade.apply {
                    visibility = View.VISIBLE
                    // Out-of-range values such as -1 or 150 leave the bar at its previous
                    // progress, although the button is still made visible.
                    if (pair.second in 0..100) {
                        setProgress(pair.second.toFloat(), false)
                        setProgressString(getString(StringRes.upgrade_progress))
                    }
                }
            }
            // finished
            1 -> {
                // Result 1 is set as soon as the upgrade finishes, so leaving by back afterwards
                // also reports it.
                setResult(1)
                binding.btnUpgrade.visibility = View.GONE
                // Reuses the cancel area as a Done control by changing its icon, background and
                // text. Its click listener is replaced, so it no longer opens the cancel dialog.
                binding.llCancel.apply {
                    visibility = View.VISIBLE
                    val done = ContextCompat.getDrawable(
                        this@TesterUpgradeFirmwareInBatchActivity,
                        DrawableRes.done_icon
                    )
                    setCompoundDrawables(done, null, null, null)
                    background = ContextCompat.getDrawable(
                        this@TesterUpgradeFirmwareInBatchActivity,
                        DrawableRes.done_button_background
                    )
                    text = getString(StringRes.upgrade_done)
                    setOnClickListener { onCloseClick(it) }
                }
                binding.tvUpgradeList.text = getString(StringRes.upgrade_result_count, pair.second)
            }
            // finished, retry offered
            2 -> {
                binding.btnUpgrade.visibility = View.GONE
                binding.llCancel.visibility = View.GONE
                binding.btnDone.visibility = View.VISIBLE
                binding.tvRetry.apply {
                    visibility = View.VISIBLE
                    // The retry label counts rows minus pair.second. With 5 rows and a second
                    // value of 3, it is formatted with 2. Without a list, the plain retry text is
                    // used.
                    text = viewModel.upgradeListLiveData.value?.run {
                        getString(StringRes.upgrade_retry_count, size - pair.second)
                    } ?: getString(StringRes.upgrade_retry)
                }
                binding.tvUpgradeList.text = getString(StringRes.upgrade_result_count, pair.second)
            }
            // request failed, second holds the error code
            3 -> {
                binding.btnUpgrade.visibility = View.GONE
                binding.btnDone.visibility = View.GONE
                binding.tvRetry.visibility = View.GONE
                // Hides progress, Done and Retry and brings back the cancel area, whose dialog
                // confirm calls upgradeChannels again. The toast text comes from the error code in
                // pair.second.
                binding.llCancel.visibility = View.VISIBLE
                showToast(TPNetworkContext.getErrorMessage(pair.second))
            }
            else -> {
            }
        }
    }

    /**
     * Builds the view model's rows from the given integers and forces a full rebind. It is public,
     * so code outside this activity can also call it.
     */
    fun updateTesterIpcList(it: ArrayList<Int>) {
        viewModel.buildUpgradeList(it)
        adapter.notifyDataSetChanged()
    }

    /**
     * Holds no data of its own, because count and bind both read the view model's current list
     * value. The list has to change in the view model before the adapter is notified.
     */
    inner class UpgradeAdapter : BaseRecyclerViewAdapter<ChannelViewHolder>() {

        override fun getViewType(position: Int): Int {
            // There is a single row layout, so every position shares view type 0.
            return 0
        }

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            return LayoutInflater.from(parent.context).inflate(LayoutRes.item_upgrade_device, parent,false).run {
                ChannelViewHolder(this)
            }
        }

        override fun getCount(): Int {
            return viewModel.upgradeListLiveData.value?.size ?: 0
        }

        override fun onBindCustomizeViewHolder(holder: ChannelViewHolder, position: Int) {
            viewModel.upgradeListLiveData.value?.get(position)?.channelForDeviceAdd?.apply {
                val context = this@TesterUpgradeFirmwareInBatchActivity
                // show only the part of the alias after the first "-"
                val alias = getAlias()
                // indexOf returns -1 when there is no dash, which makes start 0 and keeps the full
                // alias. "cam-01" gives start 4 and shows "01". "cam-" also gives start 4, but
                // that equals the length, so the full alias is kept.
                val start = alias.indexOf("-") + 1
                holder.aliasView?.text = if (start < alias.length) alias.substring(start) else alias
                "${context.getString(StringRes.ip_prefix)}${getIP()}".let {
                    holder.ipView?.text = it
                }
                "${context.getString(StringRes.mac_prefix)}${mac}".let {
                    holder.macView?.text = it
                }
                holder.channelCover?.updateCover(this, false, false)
                // Set on each bind that has a channel, so a recycled holder does not carry another
                // row's icon or divider setting.
                TPViewUtils.setVisibility(View.GONE, holder.iconView)
                TPViewUtils.setVisibility(View.VISIBLE, holder.divider)
            }
            // Status is bound from the row itself, even when the row has no channelForDeviceAdd.
            viewModel.upgradeListLiveData.value?.get(position)?.run {
                holder.bindUpgradeStatus(this@TesterUpgradeFirmwareInBatchActivity, this)
            }
        }

        override fun onBindCustomizeViewHolder(holder: ChannelViewHolder, position: Int, payloads: MutableList<Any>?) {
            // A null or empty payload means a full bind. Any other payload refreshes only the
            // status, which matches the partial notify in onListChanged.
            if (payloads.isNullOrEmpty()) {
                onBindCustomizeViewHolder(holder, position)
            } else {
                holder.bindUpgradeStatus(
                    this@TesterUpgradeFirmwareInBatchActivity,
                    viewModel.upgradeListLiveData.value?.get(position)
                )
            }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            // When a row still in loading state comes back on screen, its rotation is loaded if
            // missing and started again.
            if (viewModel.upgradeListLiveData.value?.get(holder.adapterPosition)?.run {
                status == UpgradeStatus.STATUS_LOADING
            } == true) {
                (holder as? ChannelViewHolder)?.statusIcon?.apply {
                    if (animation == null) {
                        animation = AnimationUtils.loadAnimation(context, AnimRes.loading_rotate)
                    }
                    animation.start()
                }
            }
        }
    }

    class ChannelViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {
        /**
         * All views are looked up once and are nullable. If the layout lacks an id, the matching
         * bind steps do nothing.
         */
        val channelCover: ChannelCover? = itemView.findViewById(IdRes.channel_cover)
        val aliasView: TextView? = itemView.findViewById(IdRes.alias_tv)
        val ipView: TextView? = itemView.findViewById(IdRes.ip_tv)
        val macView: TextView? = itemView.findViewById(IdRes.mac_tv)
        val versionView: TextView? = itemView.findViewById(IdRes.version_tv)
        val iconView: ImageView? = itemView.findViewById(IdRes.icon_iv)
        val divider: View? = itemView.findViewById(IdRes.divider)
        val statusIcon: ImageView? = itemView.findViewById(IdRes.status_iv)

        /**
         * Each branch sets the icon's visibility, image and animation together, so a recycled
         * holder drops an earlier row's spinner. A null bean leaves the holder untouched.
         */
        fun bindUpgradeStatus(context: Context, bean: ChannelUpgradeBean?) {
            bean ?: return
            when(bean.status) {
                UpgradeStatus.STATUS_INVALID -> {
                    statusIcon?.apply {
                        visibility = View.GONE
                        animation?.cancel()
                        animation = null
                    }
                    versionView?.text = context.getString(StringRes.version_format, bean.version)
                }
                UpgradeStatus.STATUS_LOADING -> {
                    statusIcon?.apply {
                        visibility = View.VISIBLE
                        scaleType = ImageView.ScaleType.CENTER
                        setImageResource(DrawableRes.upgrade_loading)
                        // The rotation starts only when none is attached, so repeated status binds
                        // do not restart a running spinner.
                        if (animation == null) {
                            animation = AnimationUtils.loadAnimation(context, AnimRes.loading_rotate)
                            animation.start()
                        }
                    }
                    versionView?.text = context.getString(StringRes.version_format, bean.version)
                }
                UpgradeStatus.STATUS_SUCCESS, UpgradeStatus.STATUS_IS_LATEST_VERSION -> {
                    statusIcon?.apply {
                        visibility = View.VISIBLE
                        scaleType = ImageView.ScaleType.CENTER
                        setImageResource(DrawableRes.upgrade_success)
                        animation?.cancel()
                        animation = null
                    }
                    versionView?.run {
                        val version = when(bean.status) {
                            UpgradeStatus.STATUS_SUCCESS -> {
                                bean.version
                            }
                            UpgradeStatus.STATUS_IS_LATEST_VERSION -> {
                                // Latest-version rows show the localized latest_version string in
                                // place of a version number.
                                BaseApplication.sInstance.getString(StringRes.latest_version)
                            }
                            else -> ""
                        }
                        text = context.getString(StringRes.version_format, version)
                    }
                }
                UpgradeStatus.STATUS_FAILED -> {
                    statusIcon?.apply {
                        visibility = View.VISIBLE
                        scaleType = ImageView.ScaleType.CENTER
                        setImageResource(DrawableRes.upgrade_failed)
                        animation?.cancel()
                        animation = null
                    }
                    // Failed rows show the failure reason in the version slot instead of a
                    // version.
                    versionView?.text = context.getString(StringRes.fail_reason_format, bean.failReason)
                }
            }
        }
    }
}
