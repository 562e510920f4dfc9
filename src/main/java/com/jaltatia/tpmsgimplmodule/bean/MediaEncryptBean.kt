package com.jaltatia.tpmsgimplmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * mediaEncrypt defaults to null, so callers must handle an absent enabled state.
 */
data class MediaEncryptBean(

    @c_2("media_encrypt")
    val mediaEncrypt: EnabledBean? = null
)
