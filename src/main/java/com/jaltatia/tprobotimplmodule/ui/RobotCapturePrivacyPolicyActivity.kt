/*
 * Shows the capture privacy policy with an agree button and a disagree button, each shown only if
 * asked for, and a link that opens a web page in ReadWebViewActivity. Intent extras fill the ids
 * of the shared RobotStateViewModel and three local fields that control button visibility and the
 * exit behaviour. Agreeing enables dust collection directly, while disagreeing asks for
 * confirmation first and then disables it. The successState observer then uses jumpFrom to decide
 * whether to set result 1 and finish. RobotCaptureGuideActivity checks for that result on request
 * 3216.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.IdRes
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.robot.RobotStateViewModel

class RobotCapturePrivacyPolicyActivity : RobotBaseVMActivity<RobotStateViewModel, IdRes>(false) {

    private var showAgreeButton = false
    private var showDisagreeButton = false
    /**
     * Only 0 and 1 have branches in the successState observer, so any other value leaves the
     * screen open after a response.
     */
    private var jumpFrom = 0
    private var securityBlocked = false

    override fun createBinding(): IdRes = IdRes.inflate(layoutInflater)

    override fun createViewModel(): RobotStateViewModel =
        ViewModelProvider(this).get(RobotStateViewModel::class.java)

    /**
     * Without extras both button flags stay false, hiding both buttons, and jumpFrom stays 0.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.devId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.mapId = intent.getIntExtra("extra_list_type", -1)
        showAgreeButton = intent.getBooleanExtra("extra_is_show_agree_btn", false)
        showDisagreeButton = intent.getBooleanExtra("extra_is_show_disagree_btn", false)
        jumpFrom = intent.getIntExtra("extra_jump_from", 0)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupPrivacyLink()
        setupAgreeButton()
        setupDisagreeButton()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            successState.observe(this@RobotCapturePrivacyPolicyActivity) { success ->
                when (jumpFrom) {
                    0 -> {
                        if (success) {
                            setResult(1)
                            finish()
                        }
                    }
                    1 -> {
                        if (success) {
                            showToast(getString(StringRes.robot_operate_success))
                        }
                        setResult(1)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Normal creation is skipped when the check intercepts this activity
        securityBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (securityBlocked) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, securityBlocked)) {
            return
        }
        super.onDestroy()
    }

    private fun setupTitleBar() = binding.titleBar.apply {
        updateLeftImage(::onBackClicked)
        updateDividerVisibility(View.GONE)
    }

    private fun onBackClicked(view: View) = finish()

    /**
     * A hidden button uses GONE, so it takes no layout space. The click listener is attached
     * whether or not the button is shown.
     */
    private fun setupAgreeButton() = (binding.buttonAgree.apply {
        visibility = if (showAgreeButton) View.VISIBLE else View.GONE
    }).setOnClickListener(::onAgreeClicked)

    /**
     * Calls with the same two true arguments as the confirm choice in the guide screen's dialog.
     */
    private fun onAgreeClicked(view: View) =
        viewModel.setDustCollectEnabled(true, true)


    private fun setupDisagreeButton() = (binding.buttonRefuse.apply {
        visibility = if (showDisagreeButton) View.VISIBLE else View.GONE
    }).setOnClickListener(::onDisagreeClicked)

    private fun onDisagreeClicked(view: View) = showDisagreeDialog()

    private fun showDisagreeDialog() {
        val dialog = TipsDialog.newInstance(
            getString(StringRes.robot_capture_refuse_tips),
            null,
            false,
            false
        )
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Type 2 is the agree-to-refuse choice and disables dust collection. Type 1 only dismisses
        // the dialog.
        dialog.addButton(2, getString(StringRes.common_agree))
            .addButton(1, getString(StringRes.common_cancel))
            .setOnClickListener { type, tipsDialog ->
                tipsDialog.dismiss()
                if (type == 2) {
                    // Uses the one-argument form of setDustCollectEnabled, unlike the two-argument
                    // calls on the agree paths.
                    viewModel.setDustCollectEnabled(false)
                }
            }
        dialog.show(supportFragmentManager, className)
    }

    private fun setupPrivacyLink() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens a fixed policy page in ReadWebViewActivity rather than another robot
                // screen.
                ReadWebViewActivity.launch(
                    this@RobotCapturePrivacyPolicyActivity,
                    "http://static.cloud.example/privacyagreement.html"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val clickText = binding.textPrivacy
        clickText.text = StringUtils.setClickString(
            clickableSpan,
            StringRes.robot_capture_privacy_agree_tips_01,
            StringRes.robot_capture_privacy_tips_03,
            clickText.context,
            ColorRes.theme_highlight,
            null
        )
        clickText.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        /**
         * Both button flags default to false, but jumpFrom has no default, so every caller must
         * choose the exit behaviour. Request code 3216 is the one
         * RobotCaptureGuideActivity.onActivityResult checks.
         */
        fun start(
            activity: Activity,
            devID: String,
            channelId: Int,
            listType: Int,
            showAgreeBtn: Boolean = false,
            showDisagreeBtn: Boolean = false,
            jumpFrom: Int
        ) {
            val intent = Intent(activity, RobotCapturePrivacyPolicyActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_is_show_agree_btn", showAgreeBtn)
            intent.putExtra("extra_is_show_disagree_btn", showDisagreeBtn)
            intent.putExtra("extra_jump_from", jumpFrom)
            activity.startActivityForResult(intent, 3216)
        }
    }
}
