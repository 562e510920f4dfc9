/*
 * Pairs a device id with a channel number; neither field accepts null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ThirdCallConfigReqBean(val deviceId: String, val channelId: Int)
