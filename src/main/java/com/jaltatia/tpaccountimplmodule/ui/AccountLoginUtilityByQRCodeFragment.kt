/*
 * Runs the camera scan screen for QR code login: it checks camera permission, scans, checks that
 * the decoded text has the login URL's shape, and takes a fixed-position qrcode id out of it. The
 * id goes to AccountManagerImpl.pollQrcodeBind. On success the host activity opens the confirm
 * screen. On failure it shows a dialog or a network tip, and scanning restarts once the dialog is
 * dismissed. The viewfinderView field is shared across methods. It is assigned in
 * createViewfinderView and then read by initViews, onGlobalLayout and updateNetworkStatus to set
 * the scan frame rectangle, the border color and when preview restarts.
 */
package com.jaltatia.tpaccountimplmodule.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.scancode.view.ViewfinderView
import com.jaltatia.tplibcomm.ui.fragment.base.BaseScanQRCodeFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.color as ColorResources
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import app.account.cloud.AccountManagerImpl
import app.track.TrackProxy
import callbacks.ResponseHandler
import androidx.core.content.ContextCompat
import databinding.AccountLoginUtilityByQrcodeBinding

/**
 * Also acts as a global layout listener, so the viewfinder's frame rectangle can be read from the
 * scan frame only after layout has given it a real size.
 */
class AccountLoginUtilityByQRCodeFragment : BaseScanQRCodeFragment<AccountLoginUtilityByQrcodeBinding>(),
    ViewTreeObserver.OnGlobalLayoutListener {

    companion object {

        val TAG: String = AccountLoginUtilityByQRCodeFragment::class.java.simpleName

        /**
         * Arguments are an empty bundle, because the fragment needs no input to start scanning.
         */
        fun newInstance(): AccountLoginUtilityByQRCodeFragment {
            val bundle = Bundle()
            val fragment = AccountLoginUtilityByQRCodeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var immersionBar: ImmersionBar? = null

    override fun getFlashButton(): ImageView {
        return rootView.findViewById(ViewIds.flashlightButton)
    }

    /**
     * This layout supplies no text view for the flash state, only the flash button.
     */
    override fun getFlashTextView(): TextView? {
        return null;
    }

    /**
     * Beeps and vibrates, and records the raw text as lastScanResult before any check runs, so
     * even rejected codes are stored.
     */
    override fun onScanResult(qrcode: String) {
        playBeepAndVibrate()
        lastScanResult = qrcode

        // The text must be exactly 123 characters long and contain both the login URL prefix and
        // the "&type=qrcode_login" suffix; otherwise the error dialog is shown and no request is
        // made.
        if (qrcode.length != 123 ||
            !qrcode.contains("https://qrcode-login.cloud-host.example:443/biz/v1/qrcode/login?qrcodeId=") ||
            !qrcode.contains("&type=qrcode_login")) {
            showQrcodeErrorDialog()
            return
        }

        // the qrcode id lies between the login prefix and the type suffix
        val qrcodeId = qrcode.substring(73, 105)

        loginByQrcode(qrcodeId)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): AccountLoginUtilityByQrcodeBinding {
        return AccountLoginUtilityByQrcodeBinding.inflate(inflater, container, false)
    }

    /**
     * Wires the title bar's back image to the activity's back handling, routes the four buttons to
     * onClick, applies the status bar setup and sizes the scan frame.
     */
    override fun initViews(rootView: View) {
        binding?.titleBar?.apply {
            updateLeftImage {
                activity?.onBackPressed()
            }
            updateDividerVisibility(View.GONE)
            updateBackground(ContextCompat.getColor(context, ColorResources.titleBarBackground))
        }

        TPViewUtils.setOnClickListenerTo(this, binding?.retryButton, binding?.settingButton,
            rootView.findViewById(ViewIds.pickImageButton), rootView.findViewById(ViewIds.openSettingsButton))
        setupStatusBar()

        // The scan frame becomes a square whose side is the screen width minus 96dp. For example,
        // a 1080px-wide screen at density 3 gives 1080 − 288 = 792px per side.
        binding?.scanFrame.let { frame ->
            val screenWidth = TPScreenUtils.getScreenSize(activity)[0] - TPScreenUtils.dp2px(96)
            frame?.layoutParams?.run {
                width = screenWidth
                height = screenWidth
            }
        }

        // The frame rectangle is read once the next layout pass completes; before that,
        // getGlobalVisibleRect would report no usable size.
        viewfinderView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        // super.onClick runs first; the retry and setting buttons are not matched below and are
        // left to it.
        super.onClick(view)

        when (view.id) {
            ViewIds.pickImageButton -> {
                pickImage()
            }
            ViewIds.openSettingsButton -> {
                activity?.let {
                    TPSystemUtils.getAppDetailSettingIntent(it)
                }
            }
        }
    }

    /**
     * Only runs when camera permission is missing. On the first time it shows an explanatory tips
     * dialog, and once the "known" flag is set it requests the permission directly.
     */
    override fun initData() {
        if (!hasPermissions(this, "android.permission.CAMERA")) {
            if (!isRequestPermissionTipsKnown(activity, "permission_tips_known_camera")) {
                showRequestPermissionTipsDialog(getString(StringIds.cameraPermissionTips), "android.permission.CAMERA")
            } else {
                requestPermission(this, this, "android.permission.CAMERA")
            }
        }
    }

    /**
     * Polls the bind state on the main scope, with a loading indicator from request to response,
     * and then branches on errorCode: 0 succeeds, -20692 and -20693 get the invalid-code tip, and
     * everything else is an error or a network problem.
     */
    fun loginByQrcode(qrcodeId: String) {

        AccountManagerImpl.pollQrcodeBind(getMainScope(), qrcodeId, object: ResponseHandler<String> {
            override fun onRequest() {
                showLoading("")
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                dismissLoading()

                if (errorCode == 0) {
                    activity?.let {
                        // Started through the host activity, so the confirm screen's result
                        // (request code 1006) arrives in the activity's onActivityResult, not
                        // here.
                        AccountLoginUtilityByQrcodeConfirmActivity.start(it, qrcodeId)
                    }
                } else if (errorCode != -20692 && errorCode != -20693) {
                    // An errorCode of -1 with no network connection is shown as a network status
                    // change, which also restarts decoding. Any other code gets the generic error
                    // dialog.
                    if (errorCode == -1 && !TPNetworkUtils.hasNetworkConnection(requireContext())) {
                        updateNetworkStatus(false)
                    } else {
                        showQrcodeErrorDialog()
                    }
                } else {
                    // Uses the activity's fragment manager, and dismissing this dialog resumes
                    // preview and decoding so the user can scan again.
                    activity?.supportFragmentManager?.let { fragmentManager ->
                        TipsDialog.newInstance(
                            getString(StringIds.qrcodeInvalidTips),
                            null,
                            false,
                            false
                        )
                            .addButton(2, getString(StringIds.knownButton))
                            .setOnClickListener { _, dialog ->
                                dialog.dismiss()
                                restartPreviewAndDecode()
                            }
                            .show(fragmentManager)
                    }
                }
            }
        })
    }

    /**
     * Shared by the format check in onScanResult and the failed-response branch. Scanning stays
     * paused until "known" is tapped, which restarts preview and decoding.
     */
    fun showQrcodeErrorDialog() {
        TipsDialog.newInstance(getString(StringIds.qrcodeErrorTitle),
            getString(StringIds.qrcodeErrorContent),
            false,
            false)
            .addButton(2, getString(StringIds.knownButton))
            .setOnClickListener { _, dialog->
                dialog.dismiss()
                restartPreviewAndDecode()
            }
            .show(childFragmentManager, TAG)
    }

    override fun onDecodeFailed() {
        showToast(getString(StringIds.decodeFailed))
    }

    /**
     * Switches between the error group and the content and hint groups. When permission is denied,
     * the network check is bypassed by passing true, so the network tip stays hidden behind the
     * permission error.
     */
    override fun setCameraPermissionState(permissionDenied: Boolean) {
        binding?.apply {
            if (permissionDenied) {
                errorGroup.visibility = View.VISIBLE
                contentGroup.visibility = View.GONE
                hintGroup.visibility = View.GONE
            } else {
                contentGroup.visibility = View.VISIBLE
                hintGroup.visibility = View.VISIBLE
                errorGroup.visibility = View.GONE
            }
        }
        // This call also resets the frame rectangle and restarts preview and decoding.
        updateNetworkStatus(permissionDenied || TPNetworkUtils.hasNetworkConnection(requireContext()))
    }

    override fun onRequestPermissionTipsRead() {
        requestPermissionTipsRead("permission_tips_known_camera", "android.permission.CAMERA")
    }

    /**
     * Does nothing if the activity is gone or destroyed, so the camera is never started for a dead
     * host.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        activity?: return

        if (activity!!.isDestroyed) {
            return
        }

        startCamera()
    }

    /**
     * Shows the permission error layout and then a dialog pointing the user to the settings.
     */
    override fun onPermissionDenied(permissions: List<String>, shouldShowRequestPermissionRationale: Boolean) {
        activity?: return

        if (activity!!.isDestroyed) {
            return
        }

        setCameraPermissionState(true)
        showSettingPermissionDialog(getString(StringIds.cameraPermissionSetting))
    }

    override fun createViewfinderView(contentView: View): ViewfinderView {
        viewfinderView = contentView.findViewById(ViewIds.viewfinderView)
        return viewfinderView
    }

    /**
     * Runs once: the listener removes itself on the first callback and copies the scan frame's
     * on-screen rectangle into the viewfinder.
     */
    override fun onGlobalLayout() {
        viewfinderView.viewTreeObserver.takeIf {
            it.isAlive
        }?.apply {
            removeOnGlobalLayoutListener(this@AccountLoginUtilityByQRCodeFragment)
            viewfinderView.setFrameRect(Rect().apply {
                binding?.scanFrame?.getGlobalVisibleRect(this)
            })
        }
    }

    /**
     * Connected means the connected border color and a hidden network tip. Disconnected shows the
     * tip and the disconnected border color.
     */
    override fun updateNetworkStatus(connected: Boolean) {
        if (connected) {
            viewfinderView.setBorderLineColor(ContextCompat.getColor(requireContext(), ColorResources.borderColorConnected))
            TPViewUtils.setVisibility(View.GONE, binding?.networkTipView)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.networkTipView)
            viewfinderView.setBorderLineColor(ContextCompat.getColor(requireContext(), ColorResources.borderColorDisconnected))
        }

        // The frame rectangle is read again from the scan frame on every status change, before
        // preview and decoding restart.
        viewfinderView.setFrameRect(Rect().apply {
            binding?.scanFrame?.getGlobalVisibleRect(this)
        })

        restartPreviewAndDecode()
    }

    /**
     * Makes the status bar transparent with light icons. The title bar is then pushed down by the
     * status bar height so it does not sit under the bar.
     */
    fun setupStatusBar() {
        immersionBar = ImmersionBar.with(this)
        if (TPSystemUtils.isEMUI3_1()) {
            immersionBar?.navigationBarWithEMUI3Enable(true)
        }
        immersionBar?.transparentStatusBar()
            ?.keyboardEnable(false, 16)
            ?.statusBarDarkFont(false)
            ?.init()

        // If the title bar's params are not ConstraintLayout params, the cast gives null and no
        // margin is applied.
        val layoutParams = binding?.titleBar?.layoutParams
                as? ConstraintLayout.LayoutParams

        activity?.let {
            layoutParams?.setMargins(0, TPScreenUtils.getStatusBarHeight(it), 0, 0)
        }

        binding?.titleBar?.layoutParams = layoutParams
    }

}
