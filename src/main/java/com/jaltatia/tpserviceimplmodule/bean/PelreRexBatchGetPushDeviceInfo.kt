/*
 * Pairs one device id with an integer channel id.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexBatchGetPushDeviceInfo(val deviceId: String, val channelId: Int)
