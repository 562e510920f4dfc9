/*
 * Describes one access point's ownership, online flag, role and MAC, with a readable toString.
 */
package com.jaltatia.tplibcomm.bean

data class SmbRouterApInfo(
    val isOwnAp: Boolean,
    // 在线状态
    val isOnline: Boolean,
    val apRole: String,
    // AP MAC
    val mac: String
) {
    override fun toString(): String {
        return "SmbRouterApInfo: isOwnAp=$isOwnAp, isOnline=$isOnline, apRole=$apRole, mac=$mac."
    }
}
