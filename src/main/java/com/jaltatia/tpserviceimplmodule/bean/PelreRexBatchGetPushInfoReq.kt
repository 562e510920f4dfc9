/*
 * Wraps the device and channel pairs sent together.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexBatchGetPushInfoReq(val deviceList: List<PelreRexBatchGetPushDeviceInfo>)
