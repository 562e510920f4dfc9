/*
 * Lists the speaker names for a shout volume query, and defaults to null.
 */
package com.jaltatia.devmanager.ui.bean

data class ReqGetNetworkSpeakerShoutVolumeBean(val name: List<String>? = null)
