/*
 * Device cover view for batch password changes. It shows a fixed image for robots, camera displays
 * and NVRs, and hands every other device to the base cover logic. Both default IPC and NVR covers
 * here resolve to the same generic drawable.
 */
package com.jaltatia.devmanager.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.resources2.DrawableIds
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover
import com.jaltatia.util.TPViewUtils

class BatchModifyPwdDeviceCover : BaseDeviceCover {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun updateDeviceForList(device: DeviceForList?) {
        // Reset and show the cover before any early return, so even a null device leaves the cover
        // image view visible.
        resetViews()
        TPViewUtils.setVisibility(View.VISIBLE, ivCover)

        if (device == null) {
            return
        }
        // The checks run in this order and the first match wins, so a device that is both a robot
        // and an NVR gets the robot cover.
        if (device.isRobot()) {
            TPViewUtils.setImageSource(ivCover, DrawableIds.robotCover)
            return
        }
        if (device.isCameraDisplay) {
            TPViewUtils.setImageSource(ivCover, DrawableIds.cameraDisplayCover)
            return
        }
        if (device.isNVR()) {
            TPViewUtils.setImageSource(ivCover, DrawableIds.nvrCover)
            return
        }

        super.updateDeviceCover(device)
    }

    override fun getMergeLayoutResID(): Int {
        return LayoutRes.batch_modify_pwd_device_cover
    }

    override fun getDefaultIPCCoverResID(): Int {
        return app.resources2.DrawableIds.defaultDeviceCover
    }

    override fun getDefaultNVRCoverResID(): Int {
        return app.resources2.DrawableIds.defaultDeviceCover
    }


}
