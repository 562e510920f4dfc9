/*
 * Holds two nullable string lists, id and stay_time, for a tour spot change.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * stayTime is written under the key stay_time.
 */
data class ReqModifyTourSpot(val id: MutableList<String>?, @SerializedName("stay_time") val stayTime: MutableList<String>?)
