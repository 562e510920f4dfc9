/*
 * Gson maps the media_encrypt JSON key to mediaEncrypt, which stays null when the key is absent.
 */
package com.jaltatia.tpmsgimplmodule.bean

import com.google.gson.annotations.SerializedName

data class MediaEncryptBean(

    @SerializedName("media_encrypt")
    val mediaEncrypt: EnabledBean? = null
)
