package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * mediaEncrypt is optional and defaults to null.
 */
data class CetBean(@c_2("media_encrypt") val mediaEncrypt: MediaEncryptBean? = null)
