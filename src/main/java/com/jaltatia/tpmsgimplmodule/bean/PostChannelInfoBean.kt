/*
 * Pairs a required, non-null name with a token for one channel.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class PostChannelInfoBean(
    val name: String,
    val token: String)
