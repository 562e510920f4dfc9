/*
 * Immutable-identity home record whose Parcelable code is generated by @Parcelize, so it can
 * travel in a Bundle or Intent.
 */
package com.jaltatia.ipc.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HomeBean(
    val groupId: String,
    var name: String,
    val identity: String,
    var deviceNumber: Int,
    val roomNumber: Int,
    val isLoading: Boolean
) : Parcelable
