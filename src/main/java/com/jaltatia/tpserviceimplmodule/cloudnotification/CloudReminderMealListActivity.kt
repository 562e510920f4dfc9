/*
 * Shows a list of cloud notification services held by CloudNotificationViewModel. initView5 draws
 * the title bar and builds a ReminderListAdapter over the view model's service list. initData2
 * asks the view model to load services. Each value then posted to requestResult either redraws
 * every row, when it is 0, or shows the network error message for that code.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import cloudstorage.ui.ReminderListAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding3.ActivityCloudReminderMealListBinding
import ralrorex.CloudNotificationViewModel
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.decoration.DashedLineDecoration
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
class CloudReminderMealListActivity :
    BaseVMActivity<CloudNotificationViewModel, ActivityCloudReminderMealListBinding>() {
    /**
     * Set in initView5; onRequestResult reaches it through a null-safe call, so a success result
     * arriving before then redraws nothing.
     */
    private var adapter: ReminderListAdapter? = null

    /**
     * Also bound to the title bar's back image in initTitleBar; the View argument is unused.
     */
    fun onBackClick(
        @Suppress("UNUSED_PARAMETER") view: View,
    ) {
        finish()
    }

    private fun initTitleBar() {
        with(binding.titleBar) {
            updateDividerVisibility(View.GONE)
            updateBackground(
                ContextCompat.getColor(
                    this@CloudReminderMealListActivity,
                    ColorRes.title_bar_background,
                )
            )
            updateCenterText(
                getString(
                    StringRes.cloud_reminder_meal_list_title
                ), ContextCompat.getColor(
                    this@CloudReminderMealListActivity,
                    ColorRes.title_bar_text,
                )
            )
            updateLeftImage(DrawableRes.title_bar_back) {
                onBackClick(it)
            }
        }
    }

    private fun onRequestResult(integer: Int?) {
        // 0 counts as success and redraws every row of the adapter, which was built on the view
        // model's list; any other code is looked up with TPNetworkContext.getErrorMessage and
        // shown as a toast.
        if (integer == 0) {
            adapter?.notifyDataSetChanged()
        } else {
            showToast2(TPNetworkContext.getErrorMessage(integer!!))
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            requestResult.observe(this@CloudReminderMealListActivity) { integer ->
                onRequestResult(
                    integer,
                )
            }
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // The outcome of the load comes back through requestResult, which observeViewModel routes
        // to onRequestResult.
        viewModel.loadNotificationServices()
    }

    override fun createBinding(): ActivityCloudReminderMealListBinding {
        return ActivityCloudReminderMealListBinding.inflate(
            layoutInflater,
        )
    }

    override fun createViewModel(): CloudNotificationViewModel {
        val provider = ViewModelProvider(this)
        return provider[CloudNotificationViewModel::class.java]
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        binding.recyclerView.apply {
            // Inside apply, a bare adapter would mean RecyclerView.adapter, so the labels keep the
            // activity field and the view's adapter apart; the field is set first so that
            // onRequestResult can refresh it.
            this@CloudReminderMealListActivity.adapter = ReminderListAdapter(viewModel.getNotificationServices())
            this.adapter = this@CloudReminderMealListActivity.adapter
            layoutManager = LinearLayoutManager(this@CloudReminderMealListActivity)
            addItemDecoration(DashedLineDecoration())
        }
    }

    override fun getNavigationBarColor(): Int {
        // Returns a color resource ID, not a resolved color value.
        return ColorRes.navigation_bar
    }

    private var isRedirected = false

    // Skips normal creation when the activity is being recovered elsewhere
    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, the base onDestroy is skipped, matching
        // onCreate, which skips the base onCreate when redirected.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    companion object CloudReminderMealListActivityLauncher {
        /**
         * Uses plain startActivity, so unlike the device select screen, no result is returned to
         * the caller.
         */
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(activity, CloudReminderMealListActivity::class.java),
            )
        }
    }
}
