package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

/**
 * Whether a channel's linkage capability offers message push for an event of the event type
 * page. The page's event codes are detection types (as DeviceSettingHelper.getDetectionNodeName
 * numbers them); each is read at its capability bit (the detection-to-bit table of
 * DeviceSettingHelper's notify support check, and the PIR detection's bit 35 of
 * LinkageCapabilityBean); a channel with no linkage capability offers none.
 */
object DeviceCapability {

    private fun supportsPush(channelId: Int, notifyListId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId).isSupportEventMsgPush(notifyListId)

    fun supportsMotionPush(channelId: Int): Boolean = supportsPush(channelId, 1)

    fun supportsIntrusionDetectionPush(channelId: Int): Boolean = supportsPush(channelId, 2)

    fun supportsPackageDetectionPush(channelId: Int): Boolean = supportsPush(channelId, 4)

    fun supportsPeopleDetectionPush(channelId: Int): Boolean = supportsPush(channelId, 18)

    fun supportsSoundDetectionPush(channelId: Int): Boolean = supportsPush(channelId, 3)

    fun supportsLineCrossingPush(channelId: Int): Boolean = supportsPush(channelId, 5)

    fun supportsLineIntrusionPush(channelId: Int): Boolean = supportsPush(channelId, 6)

    fun supportsDoorOpenPush(channelId: Int): Boolean = supportsPush(channelId, 7)

    fun supportsDoorClosePush(channelId: Int): Boolean = supportsPush(channelId, 8)

    fun supportsPeopleLoiteringPush(channelId: Int): Boolean = supportsPush(channelId, 9)

    fun supportsAovDetectionPush(channelId: Int): Boolean = supportsPush(channelId, 10)

    fun supportsRegionLeavingPush(channelId: Int): Boolean = supportsPush(channelId, 11)

    fun supportsTourPush(channelId: Int): Boolean = supportsPush(channelId, 12)

    fun supportsRegionEnteringPush(channelId: Int): Boolean = supportsPush(channelId, 13)

    fun supportsDoorBellPush(channelId: Int): Boolean = supportsPush(channelId, 14)

    fun supportsInfraredPush(channelId: Int): Boolean = supportsPush(channelId, 15)

    fun supportsAdvertisingPush(channelId: Int): Boolean = supportsPush(channelId, 16)

    fun supportsPetMotionPush(channelId: Int): Boolean = supportsPush(channelId, 17)

    fun supportsFaceDetectionPush(channelId: Int): Boolean = supportsPush(channelId, 19)

    fun supportsCryingPush(channelId: Int): Boolean = supportsPush(channelId, 31)

    fun supportsInternationalMobileFilterPush(channelId: Int): Boolean = supportsPush(channelId, 35)

    fun supportsLowBatteryAlarmPush(channelId: Int): Boolean = supportsPush(channelId, 46)

    fun supportsFaceRecognitionPush(channelId: Int): Boolean = supportsPush(channelId, 38)

    fun supportsVehicleDetectionPush(channelId: Int): Boolean = supportsPush(channelId, 51)
}
