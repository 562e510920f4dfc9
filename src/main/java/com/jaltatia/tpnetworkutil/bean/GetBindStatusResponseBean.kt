/*
 * Only isAuth is required, and the constructor defaults the other three fields to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class GetBindStatusResponseBean(
    val isAuth: Boolean,
    val unionId: String? = null,
    val isFollower: Boolean? = null,
    val isPushOn: Boolean? = null
)
