/*
 * Carries an optional presence flag and an agreement flag that defaults to true.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexPostInfoBean(
    val isPresent: Boolean? = null,
    val isShowAgreement: Boolean = true
)
