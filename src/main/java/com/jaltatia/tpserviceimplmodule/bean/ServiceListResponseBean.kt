package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList
import com.google.gson.annotations.SerializedName

/**
 * data class for get-service-list service-list response
 **/
data class ServiceListResponseBean(

    val total: Int,
    @SerializedName(value = "serviceList", alternate = ["serviceInfo"])
    val serviceList: ArrayList<ServiceResponseBean>
)
