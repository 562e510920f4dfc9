/*
 * Builds a "set" request; the deviceId property serializes under "cet" as a CetBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CetSet(
    @SerializedName("cet") val deviceId:CetBean?=null
):Method("set")
