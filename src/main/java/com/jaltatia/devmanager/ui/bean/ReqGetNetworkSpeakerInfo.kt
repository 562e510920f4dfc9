/*
 * Extends Method with "do". With no annotation, Gson writes the wrapper under the field name chm.
 */
package com.jaltatia.devmanager.ui.bean

data class ReqGetNetworkSpeakerInfo(
    val chm: ReqGetNetworkSpeakerInfoWrapper? = null
) : Method("do")
