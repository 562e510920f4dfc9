/*
 * Request body that holds a ReqName under the tour field, with method defaulting to "get".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqGetPTZTourDetail(val tour: ReqName, val method: String = "get")
