package app.deviceadd

import callbacks.ResponseHandler
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The device-add step that asks the cloud whether a scanned device is activated: how its answer
 * reaches the adding screens (the status, the one error they act on, and empty for anything else).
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
        assertEquals(Pair(0, DeviceActivateStatus("80DOOR", 2)),
            answer(Pair(0, "{\"deviceId\":\"80DOOR\",\"activateStatus\":2}")))
        assertEquals(Pair(0, DeviceActivateStatus("", 0)), answer(Pair(0, "{\"deviceId\":null}")))
        assertEquals(-69601, answer(Pair(0, "{\"responseData\":{\"error_code\":-69601}}")).first)
        assertEquals(Pair(0, DeviceActivateStatus("", 0)),
            answer(Pair(0, "{\"deviceId\":\"80DOOR\",\"responseData\":{\"error_code\":-1}}")))
        assertEquals(Pair(0, DeviceActivateStatus("", 0)), answer(Pair(-1, "")))
    }
}
