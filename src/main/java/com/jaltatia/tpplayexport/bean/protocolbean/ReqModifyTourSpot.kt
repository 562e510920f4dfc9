package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both lists are nullable, so either may be left unset.
 */
data class ReqModifyTourSpot(val id: MutableList<String>?, @c_2("stay_time") val stayTime: MutableList<String>?)
