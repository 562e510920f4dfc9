/*
 * Holds two integer codes, each defaulting to -1 when not supplied.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class CloudMealShopVersionBean(
    val servicePageType: Int = -1,
    val agreementType: Int = -1
)
