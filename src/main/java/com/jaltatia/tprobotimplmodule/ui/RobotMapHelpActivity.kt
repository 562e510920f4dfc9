/*
 * Shows one of two sets of help texts, chosen by an integer tag from the launching intent.
 * onCreate first lets AppRecoveryUtils intercept, and then sets the content, reads the tag and
 * fills the title bar and text views. Tag 0 fills six text views and tag 1 fills four, while any
 * other tag leaves the texts as the layout has them. The back image on the title bar finishes the
 * screen.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseActivity
import com.jaltatia.uifoundation.view.TitleBar
import app.binding.device.RobotMapHelpBinding
import app.utils.AppRecoveryUtils
import res.R

class RobotMapHelpActivity : RobotBaseActivity<RobotMapHelpBinding>() {

    private var helpTag = 0
    private var isInterceptByRecovery = false

    companion object {
        fun start(activity: Activity, helpTag: Int) {
            val intent = Intent(activity, RobotMapHelpActivity::class.java)
            intent.putExtra("extra_robot_help_tag", helpTag)
            // The help tag is also the request code, so the caller can tell the two help screens
            // apart by the request code.
            activity.startActivityForResult(intent, helpTag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If recovery takes over, the layout, tag and views are never set, and onDestroy hands the
        // same flag to restoreActivityState.
        isInterceptByRecovery = AppRecoveryUtils.tryRecoverActivity(this)
        if (isInterceptByRecovery) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must run before initViews, because showHelpTexts reads helpTag.
        readHelpTag()
        initViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isInterceptByRecovery)) {
            return
        }
        super.onDestroy()
    }

    private fun initViews() {
        setupTitleBar()
        showHelpTexts(helpTag)
    }

    private fun readHelpTag() {
        helpTag = intent.getIntExtra("extra_robot_help_tag", 0)
    }

    private fun setupTitleBar() {
        val titleBar: TitleBar = binding.titleBar
        titleBar.updateLeftImage {
            finish()
        }
        titleBar.updateDividerVisibility(View.GONE)
    }

    private fun showHelpTexts(helpTag: Int) {
        // Tags other than 0 and 1 set no text.
        when (helpTag) {
            0 -> {
                showFirstHelpTexts()
            }
            1 -> {
                showSecondHelpTexts()
            }
        }
    }

    private fun showFirstHelpTexts() {
        with(binding) {
            tvHelp1.text = getString(R.string.robot_map_help_first_text1)
            tvHelp2.text = getString(R.string.robot_map_help_first_text2)
            tvHelp3.text = getString(R.string.robot_map_help_first_text3)
            tvHelp4.text = getString(R.string.robot_map_help_first_text4)
            tvHelp5.text = getString(R.string.robot_map_help_first_text5)
            tvHelp6.text = getString(R.string.robot_map_help_first_text6)
        }
    }

    /**
     * Only four views are filled here, so tvHelp5 and tvHelp6 keep their layout content.
     */
    private fun showSecondHelpTexts() {
        with(binding) {
            tvHelp1.text = getString(R.string.robot_map_help_second_text1)
            tvHelp2.text = getString(R.string.robot_map_help_second_text2)
            tvHelp3.text = getString(R.string.robot_map_help_second_text3)
            tvHelp4.text = getString(R.string.robot_map_help_second_text4)
        }
    }

    override fun createBinding(): RobotMapHelpBinding = RobotMapHelpBinding.inflate(layoutInflater)
}
