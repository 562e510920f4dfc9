package deviceutils

import app.utils.CommonHelper

/**
 * What a device is by its sub-type, as DeviceBean asks it: battery doorbells (11), the other
 * doorbells (7, 10), smart locks (12) and smart sockets (26); and the picture's switch mode.
 */
object DeviceTypeUtils {

    fun isBatteryDoorbell(subType: Int): Boolean = CommonHelper.isSubType11(subType)

    fun isDoorBell(subType: Int): Boolean = CommonHelper.isSubType7Or10(subType)

    /** Any doorbell, battery doorbells included. */
    fun isDoorbellDevice(subType: Int): Boolean = CommonHelper.isSubType7Or10Or11(subType)

    fun isSmartLock(subType: Int): Boolean = CommonHelper.isSubType12(subType)

    fun isSmartAdaptor(subType: Int): Boolean = CommonHelper.isSubType26(subType)

    /** This app has the recorder (NVR) console. */
    fun isAppSupportNVR4(): Boolean = true

    /**
     * The picture's switch mode from the flip and rotate settings (1 = on): 0 and 1 are the
     * turned (corridor) pictures, unflipped and flipped; 2 and 3 the upright ones.
     */
    fun getImageSwitchMode(flipType: Int, rotateType: Int): Int =
        (if (rotateType == 1) 0 else 2) + (if (flipType == 1) 1 else 0)
}
