/*
 * Holds a shout volume as a string; with no annotation, its JSON key is the plain property name
 * volume.
 */
package com.jaltatia.devmanager.ui.bean

class ReqSetNetworkSpeakerShoutVolumeBean(val volume: String? = null)
