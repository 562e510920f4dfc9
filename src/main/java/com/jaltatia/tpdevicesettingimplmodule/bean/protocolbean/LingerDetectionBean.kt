/*
 * Wraps LingerDetectionInfoBean under the detection key; the property is declared non-null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class LingerDetectionBean(val detection: LingerDetectionInfoBean)
