/*
 * Checks how cloud notification service info, parsed from JSON, yields a service state, a state
 * adjusted by the user's reminder switches, and a cloud storage service info for the storage
 * screens.
 */
package com.jaltatia.tpserviceexportmodule.bean

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudNotificationServiceTest {

    /**
     * Gson fills the response bean, and toCloudNotificationServiceInfo converts it.
     */
    private fun parse(json: String) =
        Gson().fromJson(json, CloudNotificationServiceInfoResBean::class.java).toCloudNotificationServiceInfo()

    @Test
    fun paidPackageWithSwitchesOffIsPausedAndConvertedForTheStorageScreens() {
        val info = parse(
            """{"serviceRemainTime":100,"isPaid":true,"startTimestamp":5,"endTimestamp":9,"pkgId":7,
            "usingPkgNum":2,"relatedServiceList":["aiAssistant"],"totalServiceTime":30}"""
        )
        // Paid with time left reads as USING; SMS off with phone on gives MESSAGE_PAUSED, and both
        // switches off gives ALL_PAUSED.
        assertEquals(CloudNotificationState.USING, info.getServiceState())
        val push = CloudPushInfoBean(isShortMsgPushOn = false, isPhoneRemindOn = true)
        assertEquals(CloudNotificationState.MESSAGE_PAUSED, info.getTransferServiceStateByReminderInfo(push))
        assertEquals(CloudNotificationState.ALL_PAUSED, info.getTransferServiceStateByReminderInfo(CloudPushInfoBean(false, false)))

        val storage = info.toCloudStorageServiceInfo(push)
        // pkgId 7 becomes the string service id, and startTimestamp 5 carries over as the start
        // time.
        assertEquals("7", storage.serviceID)
        // With the MESSAGE_PAUSED reminder info the storage state is 2; with no reminder info, as
        // at the end of this test, it is 1.
        assertEquals(2, storage.state)
        assertEquals(5L, storage.startTimeStamp)
        assertEquals(16, storage.serviceType)
        assertTrue(storage.isPhoneReminderEnable && !storage.isMessageReminderEnable)
        // aiAssistant in the related service list turns on the AI assistant service.
        assertTrue(storage.hasAIAssistantService())
        assertEquals(1, info.toCloudStorageServiceInfo().state)
    }

    @Test
    fun unpaidAndExpiredPackages() {
        // Empty JSON leaves the package unpaid: UNPAID, storage state 5 and no AI assistant.
        val unpaid = parse("{}")
        assertEquals(CloudNotificationState.UNPAID, unpaid.getServiceState())
        assertEquals(5, unpaid.toCloudStorageServiceInfo().state)
        assertFalse(unpaid.hasAIAssistantService())
        val expired = parse("""{"isPaid":true,"serviceRemainTime":0}""")
        // Paid with zero remaining time reads as EXPIRED even with default reminder info, and the
        // storage state is 3.
        assertEquals(CloudNotificationState.EXPIRED, expired.getTransferServiceStateByReminderInfo(CloudPushInfoBean()))
        assertEquals(3, expired.toCloudStorageServiceInfo().state)
    }
}
