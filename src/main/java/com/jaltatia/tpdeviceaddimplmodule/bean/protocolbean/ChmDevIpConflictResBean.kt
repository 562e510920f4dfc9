/*
 * Wraps an optional list of IP-conflict entries, with result left null when the list is absent.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmDevIpConflictResBean(
    val result:ArrayList<ChmDevIpConflictListBean>?
)
