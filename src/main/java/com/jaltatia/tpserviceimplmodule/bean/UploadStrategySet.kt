/*
 * Serializes an upload strategy under the JSON key "cloud_storage", passing "do" to its Method
 * base.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName
data class UploadStrategySet(@SerializedName("cloud_storage") val cloudStorage: SetUploadStrategyBean)
    : Method("do"){
}
