/*
 * Defaults are isPresent null, isShowAgreement true and deviceNum zero.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexBatchPostInfoBean(
    val isPresent: Boolean? = null,
    val isShowAgreement: Boolean = true,
    val deviceNum: Int = 0
)
