/*
 * Holds one nullable enabled value as a string, null by default.
 */
package com.jaltatia.devmanager.ui.bean

data class NetworkSpeakerMsgPushInfoBean(
    val enabled: String? = null
)
