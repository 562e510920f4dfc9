/*
 * online is an Int, not a Boolean, and the constructor defaults it to 0.
 */
package com.jaltatia.tpnetworkutil.bean

data class GetOnlineStatusResBean(
    val online: Int = 0
)
