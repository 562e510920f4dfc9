/*
 * Set request carrying a LingerDetectionBean under linger_detection, built with Method("set").
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LingerDetectionSet(@SerializedName("linger_detection") val lingerDetection: LingerDetectionBean): Method("set")
