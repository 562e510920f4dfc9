/*
 * Gson reads the response's cloud_storage object into an UploadStrategyBean.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName as SerializedName
data class UploadStrategyResponse(@SerializedName("cloud_storage") val cloudStorage: UploadStrategyBean)
