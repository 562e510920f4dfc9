/*
 * Gson reads and writes the upload strategy under the JSON key set_upload_strategy.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName

data class SetUploadStrategyBean(
    @SerializedName("set_upload_strategy")
    val setUploadStrategy: UploadStrategyInfoBean
)
