/*
 * Get request carrying a CommonGetBean under linger_detection, built with Method("get").
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LingerDetectionGet(@SerializedName("linger_detection") val lingerDetection: CommonGetBean): Method("get")
