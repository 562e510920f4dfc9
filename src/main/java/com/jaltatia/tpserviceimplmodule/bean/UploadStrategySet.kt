package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName as c_2
/**
 * Extends Method with "do"; the bean carries the "cloud_storage" tag.
 */
data class UploadStrategySet(@c_2("cloud_storage") val cloudStorage: SetUploadStrategyBean)
    : Method("do"){
}
