/*
 * Response listing upgradeable flow card products; the list may be null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class RespFlowCardUpgradeableList(val products: List<RespFlowCardUpgradeableProduct>?)
