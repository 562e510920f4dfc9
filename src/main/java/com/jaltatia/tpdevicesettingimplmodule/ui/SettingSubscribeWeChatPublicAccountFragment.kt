/*
 * Fragment screen that shows a WeChat public account's name, avatar and QR code for the current
 * device channel, and lets the user copy the name, save or share the QR code, enlarge it, or
 * confirm the subscription. onViewCreated runs initData, which reads the arguments and the
 * channel's PushToWeChatBean, then initView, which fills the views and starts the image loads. A
 * successful QR load fills qrCodeBitmap, which the save, share and dialog actions read later;
 * onDestroyView recycles it. Every click goes through onClick. Saving goes through a
 * storage-permission flow whose callbacks lead back to saveQrCodeToAlbum.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import callbacks.ResponseHandler
import com.jaltatia.image.PictureUtils
import com.jaltatia.image.bitmap.TPBitmapUtils
import com.jaltatia.image.imageloader.TPImageLoaderListener
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import databinding.SettingSubscribeWeChatPublicAccountBinding
import app.track.TrackProxy

class SettingSubscribeWeChatPublicAccountFragment :
    BaseModifyDeviceSettingInfoFragment<SettingSubscribeWeChatPublicAccountBinding>(), View.OnClickListener {
    
    companion object {
        val TAG: String = SettingSubscribeWeChatPublicAccountFragment::class.java.simpleName
    }

    /**
     * Set only when the QR image loads successfully. Until then it is null, so save and share
     * quietly do nothing.
     */
    private var qrCodeBitmap: Bitmap? = null
    private var pushBean: PushToWeChatBean? = null
    private var accountUrl: String? = null

    /**
     * Falls back to an empty string when the argument is missing, and is sent as it is to
     * subscribePublicAccount.
     */
    private var unionId: String = ""
    private var wechatNickname: String? = null
    private var headImgUrl: String? = null

    private fun initData() {
        unionId = arguments?.getString("setting_union_id") ?: ""
        wechatNickname = arguments?.getString("setting_wechat_nickname")
        headImgUrl = arguments?.getString("setting_wechat_headimg_url")
        pushBean = SettingManagerContext.getPushToWeChatBean(channelId)
        accountUrl = pushBean?.publicAccountUrl

        // The loading indicator is shown only when there is a QR url, because only that load's
        // listener dismisses it. Without a url no load starts, so an indicator would never be
        // hidden.
        if (accountUrl != null) showLoading(null)
    }

    private fun initView() {
        setupTitleBar()
        binding?.nameText?.text = pushBean?.publicAccountName
        loadHeadImages()
        showAccountTexts()
        // These five views all report to onClick. The title bar's left text is wired to the same
        // listener in setupTitleBar.
        TPViewUtils.setOnClickListenerTo(this, binding?.qrCodeButton, binding?.copyButton, binding?.shareButton, binding?.subscribedText, binding?.saveQrCodeText)
    }

    private fun setupTitleBar() {
        titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage(-1, null)
            // The Cancel text uses this fragment as its listener, so a tap reaches onClick as
            // title_bar_left_tv.
            updateLeftText(
                getString(R.string.common_cancel),
                ContextCompat.getColor(requireContext(), R.color.title_bar_left_text),
                this@SettingSubscribeWeChatPublicAccountFragment
            )
            updateRightImage(R.drawable.title_bar_right_icon, this@SettingSubscribeWeChatPublicAccountFragment)
            leftTv.tag = getString(R.string.track_go_back)
        }
    }

    private fun loadHeadImages() {
        // The QR image is loaded with a listener so its drawable can be kept as a bitmap. Both
        // success and failure dismiss the loading indicator started in initData.
        accountUrl?.let {
            TPImageLoaderUtil.getInstance().loadImgWithListener(
                this, it,
                binding?.qrCodeImage, object : TPImageLoaderListener {
                    override fun onLoadFail() {
                        dismissLoading()
                    }

                    override fun onLoadSuccess(drawable: Drawable) {
                        updateBitmap(PictureUtils.drawable2Bitmap(drawable))
                        dismissLoading()
                    }
                }, TPImageLoaderOptions())
        }
        // The avatar load uses the default head drawable as a placeholder. No listener is attached
        // and no bitmap is kept.
        pushBean?.let {
            TPImageLoaderUtil.getInstance().loadImg(
                this,
                it.publicAccountHeadImgUrl,
                binding?.headImage,
                TPImageLoaderOptions().setLoadingPic(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.public_account_head_default
                    )
                )
            )
        }

    }

    private fun showAccountTexts() {
        pushBean?.let {
            // Each resource is a format string that takes the public account name as its only
            // argument.
            binding?.accountHintText?.text = String.format(getString(R.string.setting_public_account_hint_format), it.publicAccountName)
            binding?.way1Text?.text = String.format(getString(R.string.setting_public_account_way_1_format), it.publicAccountName)
            binding?.subscribedText?.text = String.format(getString(R.string.setting_subscribed_public_account), it.publicAccountName)
        }
    }

    private fun updateBitmap(bitmap: Bitmap?) {
        qrCodeBitmap = bitmap
    }

    private fun showSuccessTips(text: String) {
        // The dialog has a single OK button, added with id 2. It is shown after a copy or a save
        // succeeds.
        TipsDialog.newInstance(text, "", false, false)
            .addButton(2, getString(R.string.common_ok), R.color.tips_dialog_button_text)
            .setOnClickListener{ _, tipsDialog ->
                // Confirming switches over to WeChat to continue there
                activity?.let {
                    TPAppsUtils.bringWeChatAppToForeground(it)
                }
                tipsDialog.dismiss()
            }
            .show(childFragmentManager, TAG)
    }

    private fun submitSubscribe() {
        // The callbacks pair up: onRequest shows the loading indicator and onResponse dismisses
        // it.
        deviceSettingApi.subscribePublicAccount(deviceForSetting.getCloudDeviceID(), channelId, unionId, wechatNickname, headImgUrl, object :
            ResponseHandler<String>{
            override fun onResponse(errorCode: Int, res: String, error: String) {
                activity?.let{
                    // The let is inline, so this return leaves onResponse entirely. When the
                    // activity is destroyed, no UI is touched.
                    if (it.isDestroyed) return
                    dismissLoading()
                    // An errorCode of 0 marks the result for refresh and closes the settings
                    // activity. Any other code shows the error string as a toast and keeps the
                    // screen open.
                    if (errorCode == 0) {
                        setNeedRefreshResult()
                        settingActivity.finish()
                    } else {
                        showToast(error)
                    }
                }
            }

            override fun onRequest() {
                showLoading("")
            }

        })
    }

    private fun copyAccountName() {
        // The clipboard is null when there is no activity or the service is not a
        // ClipboardManager. In that case nothing is copied and no tip appears.
        val clipboardManager = if(activity?.getSystemService(Context.CLIPBOARD_SERVICE) is ClipboardManager)
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager else null

        pushBean?.let {
            // TAG serves as the clip's label, and the account name is the copied text.
            val clipData = ClipData.newPlainText(TAG, it.publicAccountName)
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData)
                showSuccessTips(getString(R.string.setting_copy_public_account_successful_hint))
            }
        }
    }

    private fun saveQrCodeToAlbum() {
        qrCodeBitmap?.let {
            pushBean?.let { pushBean ->
                val fileName = pushBean.publicAccountName + ".jpg"
                val saveImgs =
                    TPBitmapUtils.insertImageToAblum(activity, it, 100, fileName)
                // The success tip appears only when the returned string is non-empty. A null or
                // empty result shows nothing.
                if (!TextUtils.isEmpty(saveImgs)) {
                    showSuccessTips(getString(R.string.setting_save_qrcode_successful_hint))
                }
            }
        }
    }

    private fun shareQrCodeToWeChat() {
        qrCodeBitmap?.let {map ->
            activity?.let {
                // When no WeChat component is found, a toast asks the user to install WeChat.
                // Otherwise the bitmap is shared directly to that component.
                val componentName = TPAppsUtils.findWeChatAppComponentName(it)
                componentName?.let { name ->
                    TPBitmapUtils.shareBitmapToComponent(it, map, name)
                } ?: run {
                    showToast(getString(R.string.setting_please_install_wechat_then_try))
                }
            }
        }
    }

    private fun showQrCodeDialog() {
        // qrCodeBitmap is passed as it is, so the dialog may receive null if the QR load has not
        // succeeded.
        SettingPublicAccountQrCodeDialogFragment.newInstance(qrCodeBitmap)
            .show(childFragmentManager, TAG)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingSubscribeWeChatPublicAccountBinding {
        return SettingSubscribeWeChatPublicAccountBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun onClick(view: View) {
        // Every click is tracked before it is dispatched by view id.
        TrackProxy.trackClick(view)
        when (view.id) {
            R.id.title_bar_left_tv -> {
                // Cancel closes the settings activity without setting a refresh result, unlike a
                // successful subscribe.
                settingActivity.finish()
            }

            R.id.qrCodeButton -> {
                showQrCodeDialog()
            }

            R.id.shareButton -> {
                shareQrCodeToWeChat()
            }

            R.id.copyButton -> {
                copyAccountName()
            }

            R.id.subscribedText -> {
                submitSubscribe()
            }

            R.id.saveQrCodeText -> {
                activity?.let{
                    // There are three paths. If permission is already held, the code saves at
                    // once. If the tips were acknowledged before, it requests both storage
                    // permissions directly. Otherwise it first shows the tips dialog, and the
                    // acknowledgement arrives in onRequestPermissionTipsRead.
                    if (hasStoragePermission()) {
                        saveQrCodeToAlbum()
                    } else if (isRequestPermissionTipsKnown(it, "permission_tips_known_external_storage")) {
                        requestPermission(
                            this,
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    } else {
                        showRequestPermissionTipsDialog(getString(R.string.tips_save_pic_to_gallery_permission), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }

            }
        }
    }

    override fun onRequestPermissionTipsRead(permission: String) {
        // Either storage permission triggers the step. It records the same acknowledgement key
        // that onClick checks and requests both permissions together.
        if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
            TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionTipsRead(
                "permission_tips_known_external_storage",
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    override fun onPermissionGranted(permissions: List<String>) {
        // The storage permission is checked again before saving, so the save runs only once
        // hasStoragePermission holds.
        activity?.let {
            if (it.isDestroyed) return
            if (hasStoragePermission()) {
                saveQrCodeToAlbum()
            }
        }
    }

    override fun onPermissionDenied(permissions: List<String>, neverAskAgain: Boolean) {
        activity?.let {
            if (it.isDestroyed) return
            // The settings dialog appears only while permission is still lacking. neverAskAgain is
            // not consulted.
            if (!hasStoragePermission()) {
                showSettingPermissionDialog(
                    getString(R.string.save_pictures_to_album_permission_tips)
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bitmap is recycled and the reference cleared together, so no later action can use a
        // recycled bitmap. The next onViewCreated loads it again.
        qrCodeBitmap?.recycle()
        qrCodeBitmap = null
    }

    /**
     * Both write and read external storage are checked in a single call.
     */
    private fun hasStoragePermission(): Boolean =
        hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}
