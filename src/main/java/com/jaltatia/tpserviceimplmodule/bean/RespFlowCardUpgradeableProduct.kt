/*
 * One upgradeable flow card product; every field is nullable, with the price kept as text.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class RespFlowCardUpgradeableProduct(val id: Int?, val name: String?, val price: String?)
