package app.deviceadd

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The device-add step that reads a device's RTSP key through the cloud passthrough
 * (DeviceAddRepository.getDeviceToken): how the passthrough answer reaches the caller (the key,
 * the device's error code, the transport's code, -1 when the key is missing), exactly once.
 */
@RunWith(RobolectricTestRunner::class)
class RtspKeyTest {

    private fun answer(result: Pair<Int, String>): List<Pair<Int, String>> {
        val got = mutableListOf<Pair<Int, String>>()
        RtspKeyResponseHandler { code, key -> got.add(Pair(code, key)) }.invoke(result)
        return got
    }

    @Test
    fun theKeyIsHandedOnAndEveryFailureGivesOneCodeWithoutKey() {
        assertEquals(listOf(Pair(0, "k3y")), answer(Pair(0,
            "{\"responseData\":{\"error_code\":0,\"user_management\":{\"rtsp_info\":{\"key\":\"k3y\"}}}}")))
        assertEquals(listOf(Pair(-40401, "")), answer(Pair(0, "{\"responseData\":{\"error_code\":-40401}}")))
        assertEquals(listOf(Pair(-1, "")), answer(Pair(0, "{\"responseData\":{\"user_management\":{}}}")))
        assertEquals(listOf(Pair(-1, "")), answer(Pair(0, "{\"responseData\":{\"error_code\":0}}")))
        assertEquals(listOf(Pair(-20002, "")), answer(Pair(-20002, "")))
    }
}
