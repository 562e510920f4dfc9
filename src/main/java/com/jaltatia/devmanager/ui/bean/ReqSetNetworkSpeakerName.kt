/*
 * Name-setting request that passes "do" to Method; with no annotation, its body goes under the key
 * chm.
 */
package com.jaltatia.devmanager.ui.bean

class ReqSetNetworkSpeakerName(
    val chm: ReqSetNetworkSpeakerNameWrapper? = null
) : Method("do")
