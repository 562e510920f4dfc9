/*
 * Response wrapper: Gson fills fwList from the "fw_list" key, and it stays null if the key is
 * absent.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChnDevVersionInfoRes(@field:SerializedName("fw_list") val fwList: ArrayList<ChnDevVersionInfoBean>? = null)
