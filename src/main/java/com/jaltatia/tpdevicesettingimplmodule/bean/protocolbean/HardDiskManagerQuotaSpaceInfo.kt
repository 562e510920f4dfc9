/*
 * Groups separate quota entries for video and for picture, either of which may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class HardDiskManagerQuotaSpaceInfo (
    val video: HardDiskManagerQuotaInfo? = null,
    val picture: HardDiskManagerQuotaInfo? = null
)
