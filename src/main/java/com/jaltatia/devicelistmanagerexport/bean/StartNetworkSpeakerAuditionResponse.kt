/*
 * Audition start result holding a failed device count and a duration, both zero by default.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class StartNetworkSpeakerAuditionResponse(var failDeviceNum: Int = 0, var duration: Int = 0)
