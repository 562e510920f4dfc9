/*
 * Groups optional name-and-version pairs, one per component; every field defaults to null, so any
 * subset can be built or parsed.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * A null field means that component has no name or version given; none is required.
 */
data class MultiVersionConfigNameAndVersion (
    val routerConfig: MultiVersionNameAndVersionBean? = null,//地区路由表组件
    val firmwareUpgradeConfig: MultiVersionNameAndVersionBean? = null,//固件升级
    val cloudStorageConfig: MultiVersionNameAndVersionBean? = null,//云存储
    val deviceAddConfig: MultiVersionNameAndVersionBean? = null,//设备添加
    val cloudMealShopConfig: MultiVersionNameAndVersionBean? = null,//云套餐商城
    val multiRegionConfig: MultiVersionNameAndVersionBean? = null,//多区域支持
    val audioAlgorithmConfig: MultiVersionNameAndVersionBean? = null,//音频算法
    val batteryOptimizeConfig: MultiVersionNameAndVersionBean? = null,//IPC低电耗开关组件
        )
