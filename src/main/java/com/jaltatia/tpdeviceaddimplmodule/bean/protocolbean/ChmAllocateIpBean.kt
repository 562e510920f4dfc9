/*
 * Gson model holding a non-null ChmDevAllocateIpInfoBean under the "chm_alloc_dev_ip" key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmAllocateIpBean(@SerializedName("chm_alloc_dev_ip") val chmDevAllocateIpInfoBean: ChmDevAllocateIpInfoBean)
