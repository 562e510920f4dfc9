/*
 * Holds the parts of an audio alarm payload: optional test, delete and modify requests, each under
 * its own snake_case key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UsrDefAudioAlarmBean(
        val table: List<String>? = null,
        @SerializedName("test_audio")
        val testAudio: TestUsrDefAudio? = null,
        @SerializedName("delete_audio")
        val deleteAudio: DeleteUsrDefAudio? = null,
        @SerializedName("modify_audio")
        val modifyAudio: ModifyUsrDefAudio? = null
)
