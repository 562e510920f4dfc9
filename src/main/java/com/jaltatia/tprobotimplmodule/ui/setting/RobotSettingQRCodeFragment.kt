/*
 * Renders a device QR code alongside the robot's name, serial number and ID, and on request saves
 * that content area as an image. onViewCreated first builds an 800x800 bitmap from the device's QR
 * string, then sets up the title bar and binds the views, so the image view receives a bitmap that
 * already exists. The save button follows a three-way storage-permission flow: save directly,
 * request the permissions if the explanation was already read, or show the explanation first. The
 * permission callbacks resume by saving or by pointing the user to settings, and the bitmap is
 * recycled in onDestroy.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.binding.device.RobotSettingQRCodeBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.image.bitmap.TPBitmapUtils
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.scancode.utils.QRCodeUtils
import com.jaltatia.tplibcomm.app.BaseApplication

class RobotSettingQRCodeFragment : RobotSettingInfoFragment<RobotSettingQRCodeBinding>() {

    /**
     * Owned by this fragment: created in initData, placed in the image view, and recycled in
     * onDestroy.
     */
    var qrBitmap: Bitmap? = null

    fun setupTitleBar() {
        titleBar?.let {
            it.updateCenterText(
                getString(ResourceIds.robot_setting_qrcode_title),
                true,
                ContextCompat.getColor(it.context, ColorRes.text_primary),
                null
            )
            // Uses the QR background colour for the title bar and hides its divider.
            it.updateBackground(
                ContextCompat.getColor(
                    it.context,
                    ColorRes.robot_qrcode_background
                )
            )
            it.updateDividerVisibility(View.GONE)
        }
    }

    fun bindDeviceInfo() {
        binding?.let {
            it.robotSettingQrcodeDeviceNameTv.text = deviceForRobot?.getDeviceName()
            it.robotSettingQrcodeSerialNumberTv.apply {
                // Hidden only when the serial number is an empty string; a null device or a null
                // serial number leaves the row visible.
                visibility =
                    if (deviceForRobot?.getSerialNumber()?.isEmpty() == true) View.GONE else View.VISIBLE
                text = getString(ResourceIds.robot_setting_qrcode_serial_number, deviceForRobot?.getSerialNumber())
            }
            it.robotSettingQrcodeDeviceIdTv.text = getString(ResourceIds.robot_setting_qrcode_device_id, deviceForRobot?.getDevID())
            it.robotSettingQrcodeIv.setImageBitmap(qrBitmap)
            // Saving directly requires both storage permissions. The
            // "permission_tips_known_external_storage" key records whether the explanation has
            // already been read.
            it.robotSettingQrcodeSaveBtn.setOnClickListener { view ->
                activity?.let { a ->
                    if (hasPermissions(
                            this@RobotSettingQRCodeFragment,
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                        )
                    ) {
                        //有存储权限，截图流程
                        saveQRCodeToFile()
                    } else if (isRequestPermissionTipsKnown(
                            a,
                            "permission_tips_known_external_storage"
                        )
                    ) {
                        //没存储权限且看过权限说明，调RequestPermission
                        requestPermission(
                            this,
                            this,
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                        )
                    } else {
                        //没存储权限且没看过权限说明，展示
                        showRequestPermissionTipsDialog(
                            getString(ResourceIds.permission_tips_external_storage), "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                    }
                }
            }
        }
    }

    /**
     * Reacts only to the two storage permissions, passing the known-tips key and both permissions
     * to requestPermissionTipsRead; any other permission is ignored.
     */
    override fun onRequestPermissionTipsRead(permission: String) {
        if (TextUtils.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE") || TextUtils.equals(
                permission,
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {
            requestPermissionTipsRead(
                "permission_tips_known_external_storage",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
    }

    fun initData() {
        // Must run before bindDeviceInfo, which places this bitmap in the image view; otherwise
        // the view would receive null.
        qrBitmap = QRCodeUtils.createQRImage(deviceForRobot?.getQRCode(), 800, 800, 0)
    }

    fun initView() {
        setupTitleBar()
        bindDeviceInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard keeps a null or already recycled bitmap from being recycled.
        if (qrBitmap != null && !qrBitmap!!.isRecycled) {
            qrBitmap!!.recycle()
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingQRCodeBinding {
        return RobotSettingQRCodeBinding.inflate(inflater, container, false)
    }

    /**
     * Saves a rendering of the whole content layout, not the bare QR bitmap, so the name and IDs
     * appear in the image. While saving, the tips text changes and the button is hidden; both are
     * restored afterwards.
     */
    fun saveQRCodeToFile() {
        binding?.also {
            it.robotSettingQrcodeTipsTv.text = getString(ResourceIds.robot_setting_qrcode_saving_tips)
            it.robotSettingQrcodeSaveBtn.visibility = View.GONE
            deviceForRobot?.let { device ->
                val fileName =
                    "${device.getDeviceName()}_${device.getDevID()}.jpg"
                val realFileName = TPFileUtils.toValidFileName(fileName)
                val filePath =
                    TPBitmapUtils.convertViewToBitmap(
                        it.robotSettingQrcodeContentLayout,
                        BaseApplication.instance,
                        100,
                        realFileName
                    )
                // The success toast appears only for a non-empty path. An empty or null path shows
                // no message, though the tips text and button are restored the same way.
                if (!TextUtils.isEmpty(filePath)) {
                    showToast(getString(ResourceIds.robot_setting_qrcode_save_success))
                }
                it.robotSettingQrcodeTipsTv.text = getString(ResourceIds.robot_setting_qrcode_save_tips)
                it.robotSettingQrcodeSaveBtn.visibility = View.VISIBLE
            }
        }
    }

    override fun onPermissionGranted(permissions: List<String>) {
        //存储权限允许后立刻截图
        if (activity != null) {
            // Returns early when the fragment is detached or its activity is destroyed, so the
            // save does not touch views of a screen that is gone.
            if (requireActivity().isDestroyed) {
                return
            }
        } else return
        // Both permissions are checked again before saving, since the callback's list is not
        // examined.
        if (hasPermissions(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {
            saveQRCodeToFile()
        }
    }

    override fun onPermissionDenied(permissions: List<String>, doNotAskAgain: Boolean) {
        if (activity != null) {
            if (requireActivity().isDestroyed) {
                return
            }
        } else return

        // Shows the settings dialog only if either storage permission is still missing;
        // doNotAskAgain is not consulted.
        if (!hasPermissions(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {
            showSettingPermissionDialog(getString(ResourceIds.permission_setting_external_storage))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData must come before initView so that the bitmap exists when the views are bound;
        // both run before the base onViewCreated.
        initData()
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    companion object
}
