/*
 * Request body holding one optional speaker name, which defaults to null.
 */
package com.jaltatia.devmanager.ui.bean

data class ReqGetNetworkSpeakerMsgPushBean(val name: String? = null)
