/*
 * Tour modification request pairing a nullable tour wrapper with a method that defaults to "do".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqTourModify(val tour: TourModifyWrapper?, val method: String = "do")
