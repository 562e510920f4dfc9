package com.jaltatia.tpserviceimplmodule.bean

/**
 * regular service info bean
 **/
data class RegularServiceBean(
    val isProbation: Boolean?, //试用期
    val isPaid: Boolean?, //是否付费
    val serviceEndTimestamp: Long?, //跟随服务的结束时间
    val serviceRemainTime: Long?, //服务剩余时间
    val availPackageNum: Int?, //剩余云存流量卡包数量
    val productId: Int?,
    val productName: String?,
    val pkgId: Long?,
    val pkgOrigin: String?,
    val pkgStartTimestamp: Long?,
    val pkgEndTimestamp: Long?
)
