/*
 * Response wrapper holding a nullable list of per-device push settings.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexBatchGetPushInfoRes(val pushOnOffList: List<PelreRexBatchPushInfoBean>?)
