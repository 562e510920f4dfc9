package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The message push's unpushed events as the cloud lists them (message types 1 and 12) are kept as
 * setting sub-types, and split back into the two message types for the next request.
 */
@RunWith(RobolectricTestRunner::class)
class UnpushEventListTest {

    @Test
    fun unpushedEventsKeepBothMessageTypesApartAndSplitBack() {
        var answered = -99
        val handler = object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answered = code
            }
        }
        val reply = """{"deviceId":"cam","channelId":0,"notificationType":3,
            "unsubscribeEventList":[{"msgType":1,"msgSubTypeList":[2,5]},{"msgType":12,"msgSubTypeList":[2]}]}"""

        DeviceSettingHelper.UnpushEventListHandler(handler, 0, 3).invoke(Pair(0, reply))

        assertEquals(0, answered)
        val unpushed = SettingManagerContext.getThirdUnpushedSubTypeList()!!
        assertEquals(3, unpushed.toSet().size)
        val split = SettingUtil.splitPushEventTypes(unpushed)
        assertEquals(listOf(2, 5), split.first)
        assertEquals(listOf(2), split.second)
    }
}
