/*
 * Gson wrapper placing a nullable ChmAddDevList under the "chm_add_dev_list" key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmAddDev(
    @SerializedName("chm_add_dev_list") val chmAddDevList: ChmAddDevList?
)
