/*
 * Runs the About screen, which shows the app version, an update badge, and entries that open
 * sharing, account registration, web documents and hotline dialogs. onCreate may hand off to
 * AppRecoveryUtils and skip setup entirely; in that case onDestroy asks the same utility whether
 * to skip teardown. A tap on backButton either shows the upgrade dialog or starts a cloud check
 * through MineManagerImpl, which reports back through onRequest and onResponse. The badge and the
 * newer-version test both read MineManagerImpl.newestAppVersion, so they are refreshed on resume
 * and after each check.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringIds
import app.share.ShareHelper
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import callbacks.ResponseHandler
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tpaccountexportmodule.router.StartAccountActivity
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPViewUtils
import mine.manager.MineManagerImpl
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpmineimplmodule.databinding.SettingsPageBinding

/**
 * 关于界面
 *
 */
@PageRecord(name = "MineAbout")
class MineAboutActivity : CommonBaseActivity<SettingsPageBinding>(), ResponseHandler<String> {
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (BaseApplication.instance.isPrivacyAgreed()) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Set when AppRecoveryUtils took over creation, then passed back at destroy so both ends of
     * the lifecycle agree.
     */
    private var blocked = false

    /**
     * Nanosecond time of the last helpIcon tap and the length of the current run of quick taps,
     * used by onVersionTapped; resetTapCounter sets both to zero.
     */
    private var lastTapTime = 0L
    private var tapCount = 0

    override fun initView() {
        // Registers this tag in stringList, which onDestroy passes to MineManagerImpl.cancelJobs.
        stringList.add("tag_check_newest_version")
    }

    /**
     * Callback for the version check. The loading indicator is always dismissed and backButton
     * re-enabled, undoing checkNewVersion. Code 0 means success: the badge then shows only if the
     * fetched version is newer, and otherwise a toast says the app is current. Any other code
     * shows the network error message.
     */
    override fun onResponse(errorCode: Int, res: String, error: String) {
        dismissLoading()
        if (errorCode == 0) {
            if (hasNewVersion()) {
                binding.backIcon.visibility = View.VISIBLE
            } else {
                binding.backIcon.visibility = View.GONE
                showToast(getString(StringIds.alreadyLatestVersion))
            }
        } else {
            showToast(TPNetworkContext.getErrorMessage(errorCode))
        }
        binding.backButton.isEnabled = true
    }

    override fun createBinding(): SettingsPageBinding {
       return SettingsPageBinding.inflate(layoutInflater);

    }

    private fun initViews() {
        val titleBar = binding.titleBar
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftImage {
            finish()
        }

        // Builds the label as V plus the version name. Debug builds append a dot and the version
        // code, so name 2.1 with code 210 gives V2.1.210.
        binding.seventhItemText.text = let {
            var version = "V${TPAppsUtils.getAppVersionName(this)}"
            if (TPAppsUtils.isApkInDebug(this)) {
                version = "$version.${TPAppsUtils.getAppVersionCode(this)}"
            }
            version
        }
        refreshUpdateBadge()

        
        binding.run {
            
            // All listed views share this activity's onClick, which tells them apart by identity.
            TPViewUtils.setOnClickListenerTo(
                this@MineAboutActivity,
                backButton,
                fourteenthItemLayout,
                thirdItemLayout,
                thirteenthItemText,
                eleventhItemText,
                ninthItemText,
                helpIcon,
                fourthItemLayout,
                secondItemLayout,
                firstItemLayout,
                sixthItemLayout
            )
        }
    }

    override fun onBackPressed() {
        if (!BaseApplication.instance.isPrivacyAgreed()) {
            super.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    private fun checkNewVersion() {
        // Stays disabled until onResponse runs, so repeated taps cannot start overlapping checks.
        binding.backButton.isEnabled = false
        MineManagerImpl.cloudReqCheckNewestAppVersion(this)
    }

    private fun resetTapCounter() {
        lastTapTime = 0L
        tapCount = 0
    }

    override fun onClick(v: View) {     
        TrackProxy.trackClick(v)
        // Views are compared by identity against the binding, and unlisted views fall through to
        // the empty else.
        when (v) {
            
            binding.backButton -> {
                val apkDownloadManager = BaseApplication.instance.getApkDownloadManager()
                // A running download or an already known newer version goes straight to the
                // upgrade dialog. Only otherwise is the cloud asked again.
                if (apkDownloadManager.isDownloading() || hasNewVersion()) {
                    MineManagerImpl.checkAndShowUpgradeDialog(this, false, false)
                } else {
                    checkNewVersion()
                }
            }

            
            binding.fourteenthItemLayout -> {
                // Looks up the share service by route path and uses its title for the share
                // dialog.
                val shareService = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
                val shareHelper =
                    ShareHelper(this, shareService.getShareTitle())
                shareHelper.showShareDialog()
            }

            
            binding.thirdItemLayout -> {
                val accountService = ARouter.getInstance().build("/Account/StartActivityService").navigation() as StartAccountActivity
                accountService.startAccountRegister(this)
            }


            
            binding.secondItemLayout -> {
                ReadWebViewActivity.launch(this, "http://docs.example/privacyagreement.html")
            }

            
            binding.firstItemLayout -> {
                ReadWebViewActivity.launch(this, "http://docs.example/personalCollectInfo.html")
            }

            
            binding.sixthItemLayout -> {
                ReadWebViewActivity.launch(this, "http://docs.example/serviceProviderInfo.html")
            }

            
            // Type 1 selects the net hotline strings, and type 2 the IPC ones.
            binding.thirteenthItemText -> {
                showHotlineDialog(1)
            }

            
            binding.eleventhItemText -> {
                showHotlineDialog(2)
            }

            
            binding.ninthItemText -> {
                ReadWebViewActivity.launch(this, "https://beian.miit.gov.cn")
            }

            
            binding.helpIcon -> onVersionTapped()
            binding.fourthItemLayout -> onEmptyAction()
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, super.onCreate and all setup are skipped for this instance.
        blocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (blocked) {
            return
        }
        super.onCreate(savedInstanceState)
        // The content view is set from binding before initViews reads its children.
        resetTapCounter()
        setContentView(binding.root)
        initViews()

    }

    override fun onDestroy() {
        // Mirrors onCreate: if recovery reports that it handled the state, the superclass teardown
        // and job cancellation are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, blocked)) {
            return
        }
        super.onDestroy()
        // Passes the tags registered in initView so that the pending version check can be
        // cancelled.
        MineManagerImpl.cancelJobs(stringList)
    }

    override fun onRequest() {
        showLoadingText(getString(StringIds.checkingVersion))
    }

    override fun onResume() {
        // Re-reads the shared newest version each time the screen comes back to the front.
        super.onResume()
        refreshUpdateBadge()
    }

    /**
     * Newer means a strictly larger version code than the installed app. With no fetched version
     * the result is false.
     */
    private fun hasNewVersion(): Boolean {
        MineManagerImpl.newestAppVersion?.let {
            val isNewVersion = it.getAppVersionCode() > TPAppsUtils.getAppVersionCode(this)
            return isNewVersion
        }
        return false
    }

    private fun onVersionTapped() {
        // Taps more than 300 ms apart restart the count at 1. Five taps, each within 300 ms of the
        // previous one, show the version name and code in a toast. The count then returns to 0, so
        // five more quick taps are needed to show the toast again.
        val now = System.nanoTime()
        if ((now - lastTapTime) > 300_000_000L) {
            tapCount = 1
        } else {
            tapCount += 1
            if (tapCount == 5) {
                showToast(getString(StringIds.versionInfoPrefix) +
                        TPAppsUtils.getAppVersionName(this) + "." +
                        TPAppsUtils.getAppVersionCode(this)
                )
                tapCount = 0
            }
        }
        lastTapTime = now
    }

    private fun onEmptyAction() {
    }

    private fun showHotlineDialog(type: Int) {
        // Type 2 picks the IPC strings and any other value picks the net ones. telNumber is what
        // gets dialled, while hotLine is the text shown in the dialog.
        val isIpc = type == 2
        val telNumber = getString(if (isIpc) StringIds.telIpcHotline else StringIds.telNetHotline)
        val hotLine = getString(if (isIpc) StringIds.callIpcSupportNumber else StringIds.callNetSupportNumber)

        val dialog = CustomLayoutDialog.init()
        dialog.setLayoutId(LayoutRes.telDialog).setConvertViewHolder { holder, baseDialog ->
                holder.setText(IdRes.telText, hotLine)
                // The dialog is dismissed before dialling starts.
                holder.setOnClickListener(IdRes.callButton) {
                    dialog.dismiss()
                    onDialRequested(telNumber)
                }
            }
        // Shown anchored at the bottom over a 30 percent dim.
        dialog.setShowBottom(true).setDimAmount(0.3f)
        dialog.show(supportFragmentManager)
    }


    private fun refreshUpdateBadge() {
        binding.backIcon.visibility = if (hasNewVersion()) View.VISIBLE else View.GONE
    }

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MineAboutActivity::class.java))
        }
    }
}
