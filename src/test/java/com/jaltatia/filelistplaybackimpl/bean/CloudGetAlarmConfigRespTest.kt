/*
 * Checks that Gson puts the alarm config reply's two push plan counts into properties whose names
 * differ from their JSON keys.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class CloudGetAlarmConfigRespTest {

    @Test
    fun theAlarmConfigReplyKeepsItsPushPlanCounts() {
        val json = """{"isEnabled":true,"isStrangeAlarmEnabled":true,"strangerAlarmPushPlanNum":2,
            "isVisitRemindSet":true,"visitRemindSetPushPlanNum":3}"""
        val resp = Gson().fromJson(json, CloudGetAlarmConfigResp::class.java)

        assertEquals(2, resp.strangerPushPlanNum)
        assertEquals(3, resp.visitRemindNum)
    }
}
