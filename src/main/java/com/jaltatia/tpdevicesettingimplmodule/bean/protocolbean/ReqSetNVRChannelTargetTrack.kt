/*
 * Gson request body that nests a ReqSetNVRChannelTargetTrackWrapper under "ptz" and passes "do" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqSetNVRChannelTargetTrack(
        val ptz: ReqSetNVRChannelTargetTrackWrapper
) : Method("do")
