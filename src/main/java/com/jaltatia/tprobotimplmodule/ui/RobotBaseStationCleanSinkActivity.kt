/*
 * Runs a three-page clean-sink guide for a robot base station and switches to a washing-status
 * view when the view model reports a clean-sink state. Launch arguments go into the view model in
 * initData2. The view model's base-station info then decides between the guide and status layouts
 * in updateCleanSinkView, which runs at setup and on each basic-state change. The ViewPager is the
 * source of page position, and onPageSelected copies it into currentStep before the tabs and arrow
 * buttons are redrawn. Push messages from the view model become either toasts or dialogs, and
 * dialogs are de-duplicated by message ID.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import robot.ResetConfirmDialogHelper
import robot.RobotController
import viewmodel.RobotBaseStationViewModel

class RobotBaseStationCleanSinkActivity : RobotBaseVMActivity<RobotBaseStationViewModel, ViewBinding>(false) {

    /**
     * Mirrors the ViewPager position (0..2). It is written only in onPageSelected, so the arrow
     * handlers read the last selected page.
     */
    private var currentStep = 0
    /**
     * Built when the activity is constructed and attached to the pager in initViewPager.
     */
    private val pagerAdapter = CleanSinkPagerAdapter(supportFragmentManager)
    /**
     * IDs of push dialogs currently on screen. An ID is added when its dialog is shown and removed
     * only by that dialog's OK button, so a repeat of that ID is ignored until then.
     */
    private var shownMsgIds = ArrayList<Int>()

    companion object {
        // Starts the screen for a result. The extra keys must match the keys read back in
        // initData2, and the result comes back through finishWithResult.
        fun start(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotBaseStationCleanSinkActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 3218)
        }
    }

    /**
     * Scopes the view model to this activity, so it survives configuration changes.
     */
    override fun createViewModel(): RobotBaseStationViewModel {
        return ViewModelProvider(this)[RobotBaseStationViewModel::class.java]
    }

    fun getLayoutResId() = R.layout.robot_activity_base_station_clean_sink

    /**
     * Inflates the layout with no parent and wraps its root in a ViewBinding lambda. Every view is
     * then found by ID through findViewById instead of generated binding fields.
     */
    override fun createBinding(): ViewBinding {
        val root = layoutInflater.inflate(getLayoutResId(), null)
        return ViewBinding { root }
    }

    /**
     * A missing device ID becomes "" and missing channel or list type become -1. onDevIdChange
     * runs only after all three setters, so it sees the complete set.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.setDeviceID(intent.getStringExtra("extra_device_id") ?: "")
        viewModel.setChannelID(intent.getIntExtra("extra_channel_id", -1))
        viewModel.setListType(intent.getIntExtra("extra_list_type", -1))
        viewModel.onDevIdChange(viewModel.getDeviceID())
    }

    /**
     * The indicator, arrow and status updates run once here because the pager does not report the
     * initial page 0 through onPageSelected. initViewPager must run before updateNavButtons, which
     * reads the pager's currentItem.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initViewPager()
        bindStepClicks()
        updateStepIndicator()
        updateNavButtons()
        updateCleanSinkView()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Pushes each reported percentage into the progress bar. That bar is visible only while
        // updateCleanSinkView is in case 3.
        viewModel.getBaseStationWorkProgressBean().observe(this) {
            TPViewUtils.updateProgress(
                findViewById<ProgressBar>(R.id.robot_map_base_station_clean_sink_progress_bar),
                it.baseStationWorkPercentage
            )
        }
        // Cloud push messages always go to the de-duplicated dialog.
        viewModel.getRobotCloudPushMsgInfoLiveData().observe(this) { bean ->
            showPushDialog(bean)
        }
        // Some device messages only need a toast, others are shown as a dialog
        viewModel.getRobotDevicePushMsgInfoLiveData().observe(this) { bean ->
            when (bean.msgID) {
                // Converted to a dialog bean, so these share the same de-duplication by msgID as
                // cloud messages.
                149, 97, 98 -> {
                    showPushDialog(bean.convertToDialog())
                }
                // Any device message ID not listed in either branch is ignored.
                62, 80, 146, 147 -> showToast(bean.msgTitle)
            }
        }
    }

    /**
     * Does not call super. finishWithResult both sets the result and finishes, so every back
     * press, including the title bar's back arrow, returns a result.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * Refreshes the view model for the reported device, then redraws the guide or status view from
     * its updated base-station info.
     */
    override fun onBasicStateChanged(devID: String) {
        viewModel.onDevIdChange(devID)
        updateCleanSinkView()
    }

    override fun onPause() {
        super.onPause()
        // The view model is paused after the framework pause, and resumed before super.onResume in
        // onResume.
        viewModel.onPaused()
    }

    override fun onResume() {
        viewModel.onResume(true)
        super.onResume()
    }

    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.title_bar).apply {
            updateLeftImage { onBackPressed() }
            // Passes the numeric visibility value straight to the title bar's divider setter.
            updateDividerVisibility(8)
        }
    }

    private fun initViewPager() {
        val pager = findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager)
        pager.adapter = pagerAdapter
        pager.currentItem = 0
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Single place where page changes reach the UI. Tab clicks, arrow clicks and swipes
            // all end here and update currentStep, the tabs and the arrows.
            override fun onPageSelected(position: Int) {
                currentStep = position
                updateStepIndicator()
                updateNavButtons()
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Tab clicks jump straight to a page index. The left and right arrows move one page, and their
     * bounds of 0 and 2 match the adapter's count of 3.
     */
    private fun bindStepClicks() {
        findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_one_tv).setOnClickListener {
            findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem = 0
        }
        findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_two_tv).setOnClickListener {
            findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem = 1
        }
        findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_three_tv).setOnClickListener {
            findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem = 2
        }
        findViewById<RelativeLayout>(R.id.robot_map_base_station_clean_sink_step_left_layout).setOnClickListener {
            // Guard against stepping below page 0 even if the disabled arrow still receives a
            // click.
            if (currentStep > 0) {
                findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem =
                    currentStep - 1
            }
        }
        findViewById<RelativeLayout>(R.id.robot_map_base_station_clean_sink_step_right_layout).setOnClickListener {
            // Guard against stepping past the last page (index 2).
            if (currentStep < 2) {
                findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem =
                    currentStep + 1
            }
        }
        findViewById<TextView>(R.id.btn_reset).setOnClickListener {
            showResetDialog()
        }
    }

    // Shows the guide steps or the washing status for the current clean-sink state
    private fun updateCleanSinkView() {
        // Case 0 shows the guide pages. Cases 1 to 3 hide the guide and fill the washing layout
        // with their own image and text. Only case 3 shows the progress bar and requests clean
        // info. Any other value leaves the views as they were.
        when (viewModel.getBaseStationInfo().cleanSinkState) {
            0 -> {
                // Guide state: if the view model reports the base as clean, it also clears its
                // can-start-clean flag.
                if (viewModel.isBaseClean()) {
                    viewModel.setCanStartClean(false)
                }
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_guide_layout).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_washing_layout).visibility =
                    View.GONE
            }

            1 -> {
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_guide_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_washing_layout).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.iv_start_clean_sink)
                    .setImageResource(R.drawable.robot_base_station_clean_success)
                findViewById<TextView>(R.id.robot_map_base_station_clean_sink_washing_tv).text =
                    getString(R.string.robot_base_station_clean_sink_success)
                // Success has no sub-text and no progress, so both are hidden.
                findViewById<TextView>(R.id.robot_map_base_station_clean_sink_washing_sub_tv).visibility = View.GONE
                findViewById<ProgressBar>(R.id.robot_map_base_station_clean_sink_progress_bar).visibility = View.GONE
            }

            2 -> {
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_guide_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_washing_layout).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.iv_start_clean_sink)
                    .setImageResource(R.drawable.robot_base_station_clean_fail)
                findViewById<TextView>(R.id.robot_map_base_station_clean_sink_washing_tv).text =
                    getString(R.string.robot_base_station_clean_sink_fail)
                // Only the failure case shows the sub-text line, with a tip.
                findViewById<TextView>(R.id.robot_map_base_station_clean_sink_washing_sub_tv).apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.robot_base_station_clean_sink_fail_tip)
                }
                findViewById<ProgressBar>(R.id.robot_map_base_station_clean_sink_progress_bar).visibility = View.GONE
            }

            3 -> {
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_guide_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.robot_map_base_station_clean_sink_washing_layout).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.iv_start_clean_sink)
                    .setImageResource(R.drawable.robot_base_station_cleaning)
                findViewById<TextView>(R.id.robot_map_base_station_clean_sink_washing_tv).text =
                    getString(R.string.robot_base_station_cleaning_sink, 30)
                findViewById<TextView>(R.id.robot_map_base_station_clean_sink_washing_sub_tv).visibility = View.GONE
                findViewById<ProgressBar>(R.id.robot_map_base_station_clean_sink_progress_bar).visibility =
                    View.VISIBLE
                // Requests clean info from the view model with argument 5, and progress then
                // arrives through the observer in observeViewModel.
                viewModel.getBaseStationCleanInfo(5)
            }
        }
    }

    /**
     * Maps currentStep to its tab and underline views. For example, step 1 passes step_two_tv and
     * step_two_iv. A step outside 0..2 changes nothing.
     */
    private fun updateStepIndicator() {
        when (currentStep) {
            0 -> {
                val tab = findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_one_tv)
                val indicator = findViewById<View>(R.id.robot_map_base_station_clean_sink_step_one_iv)
                updateStepTabs(tab, indicator)
            }
            1 -> {
                val tab = findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_two_tv)
                val indicator = findViewById<View>(R.id.robot_map_base_station_clean_sink_step_two_iv)
                updateStepTabs(tab, indicator)
            }
            2 -> {
                val tab = findViewById<TextView>(R.id.robot_map_base_station_clean_sink_step_three_tv)
                val indicator = findViewById<View>(R.id.robot_map_base_station_clean_sink_step_three_iv)
                updateStepTabs(tab, indicator)
            }
        }
    }

    /**
     * Restyles all three tabs, not just the new one, so the previous tab loses its highlight. The
     * active tab gets the dark primary colour in bold, the other tabs the secondary colour in
     * normal weight, and only the active tab's indicator stays visible.
     */
    private fun updateStepTabs(activeTab: TextView, activeIndicator: View) {
        val tabs = arrayOf<TextView>(
            findViewById(R.id.robot_map_base_station_clean_sink_step_one_tv),
            findViewById(R.id.robot_map_base_station_clean_sink_step_two_tv),
            findViewById(R.id.robot_map_base_station_clean_sink_step_three_tv)
        )
        for (tab in tabs) {
            if (tab == activeTab) {
                tab.setTextColor(ContextCompat.getColor(this, R.color.app_text_primary_dark))
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                tab.setTextColor(ContextCompat.getColor(this, R.color.app_text_secondary))
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }
        }
        val indicators = arrayOf<View>(
            findViewById(R.id.robot_map_base_station_clean_sink_step_one_iv),
            findViewById(R.id.robot_map_base_station_clean_sink_step_two_iv),
            findViewById(R.id.robot_map_base_station_clean_sink_step_three_iv)
        )
        for (indicator in indicators) {
            indicator.visibility = if (indicator == activeIndicator) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads the pager's currentItem rather than currentStep. Each arrow layout and its mask view
     * get the same enabled flag: left is off on page 0 and right is off on page 2, and on page 1
     * both are on.
     */
    private fun updateNavButtons() {
        findViewById<RelativeLayout>(R.id.robot_map_base_station_clean_sink_step_left_layout).isEnabled =
            findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem != 0
        findViewById<View>(R.id.robot_map_base_station_clean_sink_step_left_mask_view).isEnabled =
            findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem != 0
        findViewById<RelativeLayout>(R.id.robot_map_base_station_clean_sink_step_right_layout).isEnabled =
            findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem != 2
        findViewById<View>(R.id.robot_map_base_station_clean_sink_step_right_mask_view).isEnabled =
            findViewById<ViewPager>(R.id.robot_map_base_station_clean_sink_step_view_pager).currentItem != 2
    }

    private fun finishWithResult() {
        val resultIntent = Intent()
        // Returns the view model's clean-sink-finish value with result code 1 to the caller that
        // used start.
        resultIntent.putExtra("extra_clean_sink_finish", viewModel.cleanSinkFinish())
        setResult(1, resultIntent)
        finish()
    }

    private fun showResetDialog() {
        ResetConfirmDialogHelper.showConfirmDialog(this, supportFragmentManager) {
            // Confirmation does nothing but show a toast while RobotController reports the robot
            // as cleaning. The base-station reset is requested only when it is not cleaning.
            if (RobotController.isRobotCleaning()) {
                showToast(getString(R.string.robot_base_station_clean_stop_hint))
                return@showConfirmDialog
            }
            viewModel.resetBaseStation()
        }
    }

    private fun showPushDialog(b: RobotPushMsgBean) {
        // Skips a message whose ID already has a dialog open, so repeated pushes of one ID show
        // one dialog.
        if (shownMsgIds.contains(b.msgID)) return
        shownMsgIds.add(b.msgID)
        val dialog = TipsDialog.newInstance(
            b.msgTitle,
            b.msgContent,
            true,
            false
        ).apply {
            setTitleTextStyle(Typeface.DEFAULT)
            addButton(2, this@RobotBaseStationCleanSinkActivity.getString(R.string.robot_common_ok))
                .setOnClickListener { _, tipsDialog ->
                    tipsDialog.dismiss()
                    // Frees the ID so a later push with the same ID can show again.
                    shownMsgIds.remove(b.msgID)
                }
        }
        // Tags the dialog with the activity's class name in the fragment manager.
        dialog.show(supportFragmentManager, className)
    }

    /**
     * Three fixed pages, each a new step fragment built with its position as the step number.
     * FragmentPagerAdapter calls getItem only for positions whose fragment the manager does not
     * already hold.
     */
    inner class CleanSinkPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
        override fun getCount(): Int = 3
        override fun getItem(position: Int): Fragment =
            RobotBaseStationCleanSinkStepFragment.newInstance(position)
    }
}
