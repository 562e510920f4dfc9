package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * MapdBean类
 *
 */

data class MapdBean(
    @c_2("query_onboarding_status")
    val queryOnboardingStatus: ArrayList<String>? = null
    )
