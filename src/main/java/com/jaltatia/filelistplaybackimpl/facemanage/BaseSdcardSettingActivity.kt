package com.jaltatia.filelistplaybackimpl.facemanage

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel2
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.melsaro.ipc.R
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity

/**
 * Base of the album setting pages (face and people lists): reads the device's cloud ID, channel
 * and list type that their starts put in the intent.
 */
abstract class BaseSdcardSettingActivity<VM : BaseViewModel2, VB : ViewBinding> : BaseVMActivity<VM, VB>() {
    @JvmField
    var mCloudDeviceID: String = ""
    @JvmField
    var mChannelID: Int = -1
    @JvmField
    var mListType: Int = 0

    /** Set by a page whose album is not the default one (album type other than 1). */
    @JvmField
    var mNotDefaultAlbum: Boolean = false

    override fun initData2(savedInstanceState: Bundle?) {
        mCloudDeviceID = intent.getStringExtra("extra_cloud_device_id") ?: ""
        mChannelID = intent.getIntExtra("extra_channel_id", -1)
        mListType = intent.getIntExtra("extra_list_type", 0)
    }

    /**
     * Whether the user may change the album: a device shared with the user is only looked at (a
     * toast says so).
     */
    fun isOperationAllowed(): Boolean {
        val service = ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage")
            .navigation() as DeviceInfoServiceForCloudStorage
        if (service.getCloudStorageDevice(mCloudDeviceID, mChannelID, mListType)?.isOthers() == true) {
            showToast(getString(R.string.sdcard_face_album_shared_tip))
            return false
        }
        return true
    }

    /** The album can't be turned on yet: its pictures can't be read from the device. */
    fun handleFaceAlbumNotReady() {
        showToast(getString(R.string.sdcard_face_album_not_ready))
    }
}
