/*
 * Optional integer support flags plus a product id list that has no default value.
 */
package com.jaltatia.tplibcomm.bean

data class CloudShopPageConfig(
    val supportAI: Int? = null, //AI相关不支持
    val supportAgreement: Int? = null,  //设备是否支持自动续费功能
    val supportAnnualSubscription: Int? = null, //设备是否支持iot年度订阅
    val removeProductIds: List<String>?,
) {

}
