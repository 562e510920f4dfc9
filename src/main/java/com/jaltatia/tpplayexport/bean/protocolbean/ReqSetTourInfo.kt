/*
 * Request sending tour info under the "tour" key, with method defaulting to "set".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqSetTourInfo(val tour: TourInfoWrapper, val method: String = "set")
