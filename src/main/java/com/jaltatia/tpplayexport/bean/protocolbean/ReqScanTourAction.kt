/*
 * Sends a ScanTourBeanWrapper under key tour, with method defaulting to set.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqScanTourAction(
    val tour: ScanTourBeanWrapper,
    val method: String = "set"
)
