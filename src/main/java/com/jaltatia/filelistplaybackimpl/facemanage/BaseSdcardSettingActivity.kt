package com.jaltatia.filelistplaybackimpl.facemanage

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity

/**
 * Base of the album setting pages (face and people lists): reads the device's cloud ID, channel
 * and list type that their starts put in the intent.
 */
abstract class BaseSdcardSettingActivity<VM : BaseViewModel2, VB : ViewBinding> : BaseVMActivity<VM, VB>() {
    var mCloudDeviceID: String = ""
    var mChannelID: Int = -1
    var mListType: Int = 0

    /** Set by a page whose album is not the default one (album type other than 1). */
    var mNotDefaultAlbum: Boolean = false

    override fun initData2(savedInstanceState: Bundle?) {
        mCloudDeviceID = intent.getStringExtra("extra_cloud_device_id") ?: ""
        mChannelID = intent.getIntExtra("extra_channel_id", -1)
        mListType = intent.getIntExtra("extra_list_type", 0)
    }
}
