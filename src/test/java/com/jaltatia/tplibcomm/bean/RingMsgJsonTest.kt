/*
 * Parses ring-message extra params with a plain Gson and checks that getVideoCallInfo flattens the
 * nested video and audio blocks into VideoCallInfo, and that missing blocks leave those fields at
 * their defaults.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RingMsgJsonTest {

    @Test
    fun ringMessageExtraParamsMapToTheVideoCallInfo() {
        // Numbers come back as strings, for example width 1280 becomes "1280". The expected third
        // argument is 0 even though ringDuration is 30.
        val json = """{"ringDuration":30,"type":"video","src_uuid":"u1",
            "src_video_info":{"encode":"H264","resolution":{"width":1280,"height":720},"frame_rate":15,"data_rate":512},
            "src_audio_info":{"uuid":"a1","encode":"AAC","sampling_rate":8000}}"""
        val params = Gson().fromJson(json, RingMsgDataAttachmentsExtraParams::class.java)

        assertEquals(
            VideoCallInfo("video", "u1", 0, "H264", "1280", "720", "15", "512", "a1", "AAC", "8000"),
            params.getVideoCallInfo()
        )
    }

    @Test
    fun missingStreamInfoGivesEmptyFields() {
        // Without src_video_info and src_audio_info, only the type and uuid are filled in.
        val params = Gson().fromJson("""{"type":"audio","src_uuid":"u2"}""", RingMsgDataAttachmentsExtraParams::class.java)

        assertEquals(VideoCallInfo("audio", "u2", 0), params.getVideoCallInfo())
    }
}
