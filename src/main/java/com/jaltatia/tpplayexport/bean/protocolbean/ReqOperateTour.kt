/*
 * Request body pairing a tour wrapper with method, which defaults to "do".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqOperateTour(val tour: ReqOperateTourWrapper, val method: String = "do")
