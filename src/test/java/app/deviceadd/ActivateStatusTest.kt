/*
 * answer feeds a (code, body) pair to ActivateStatusHandler and captures what its ResponseHandler
 * receives. invoke must call back before it returns, or got!! fails. The proxy test instead polls
 * for up to 5000 ms, idling the main looper between checks, until its callback has run.
 */
package app.deviceadd

import android.os.Looper
import callbacks.ResponseHandler
import com.jaltatia.tpdeviceaddimplmodule.ActivateCallbackProxy
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The device-add step that asks the cloud whether a scanned device is activated: how its answer
 * reaches the adding screens (the status, the one error they act on, and empty for anything else),
 * and how an activation's answer reaches the password page.
 */
@RunWith(RobolectricTestRunner::class)
class ActivateStatusTest {

    private fun answer(result: Pair<Int, String>): Pair<Int, DeviceActivateStatus> {
        var got: Pair<Int, DeviceActivateStatus>? = null
        ActivateStatusHandler(object : ResponseHandler<DeviceActivateStatus> {
            override fun onResponse(code: Int, response: DeviceActivateStatus, message: String) {
                got = Pair(code, response)
            }
        }).invoke(result)
        return got!!
    }

    @Test
    fun theStatusIsHandedOnAndOnlyOneCloudErrorIsPassedThrough() {
        // The parsed deviceId and activateStatus are passed on with code 0. A null deviceId
        // becomes "" with status 0.
        assertEquals(Pair(0, DeviceActivateStatus("80DOOR", 2)),
            answer(Pair(0, "{\"deviceId\":\"80DOOR\",\"activateStatus\":2}")))
        assertEquals(Pair(0, DeviceActivateStatus("", 0)), answer(Pair(0, "{\"deviceId\":null}")))
        // Only error_code -69601 in responseData replaces the code. A -1 there, even next to a
        // deviceId, gives code 0 with an empty status, and so does a transport code of -1.
        assertEquals(-69601, answer(Pair(0, "{\"responseData\":{\"error_code\":-69601}}")).first)
        assertEquals(Pair(0, DeviceActivateStatus("", 0)),
            answer(Pair(0, "{\"deviceId\":\"80DOOR\",\"responseData\":{\"error_code\":-1}}")))
        assertEquals(Pair(0, DeviceActivateStatus("", 0)), answer(Pair(-1, "")))
    }

    @Test
    fun anActivationsAnswerReachesThePasswordPageWithItsDeviceAndLockTime() {
        var got: List<Any>? = null
        ActivateCallbackProxy(object : BindDevCallback {
            override fun callback(errCode: Int, deviceID: String, remainingTimes: Int, lockDuration: Int) {
                got = listOf(errCode, deviceID, remainingTimes, lockDuration)
            }
        }, "activate").callback(-40404, "80DOOR", 0, 300)
        val end = System.currentTimeMillis() + 5000
        while (got == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(-40404, "80DOOR", 0, 300), got)
    }
}
