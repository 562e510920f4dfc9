/*
 * Wraps a ReqPlaybackEachDayRecordSizeBean under "playback", passing "do" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PlaybackEachDayRecordSizeGet(
    val playback: ReqPlaybackEachDayRecordSizeBean
) : Method("do")
