/*
 * Response wrapper whose linger_detection key holds an optional LingerDetectionBean payload.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LingerDetectioBeanResBean(@SerializedName("linger_detection") val lingerDetection: LingerDetectionBean? = null)
