/*
 * Converts the successful entries of a batch flow-card query into device-tagged flow-card beans.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID

/**
 * 流量卡信息批量查询结果
 *
 */
data class BatchQueryCardInfoDetailBean(
    /**
     * 设备类型标识
     */
    val deviceCategory:Int?,

    val cardDetailList: ArrayList<BatchQueryCardInfoItem>?,
){
    fun transTo():ArrayList<FlowCardInfoBeanWithDevID >{
        val list= arrayListOf<FlowCardInfoBeanWithDevID>()
        cardDetailList?.forEach {
            // Only items with errorCode 0 are kept, each tagged with the shared deviceCategory; a
            // null list returns an empty list.
            if (it.errorCode == 0) {
                list.add(it.transToFlowCardInfoBeanWithDevID(deviceCategory))
            }
        }
        return list
    }
}
