package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * MapdBean类
 *
 */

data class MapdBean(
    @SerializedName("query_onboarding_status")
    val queryOnboardingStatus: ArrayList<String>? = null
    )
