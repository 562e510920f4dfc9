package app.cover

import com.jaltatia.tplibcomm.bean.DeviceForCover

/**
 * Extends DeviceForCover with the two values below.
 */
interface DeviceCover : DeviceForCover {

    /**
     * Whether multi-transmission is supported.
     */
    val isSupportMultiTrans: Boolean

    /**
     * Device ID.
     */
    val deviceID: Long
}
