/*
 * Model mapping string keys to lists of string-keyed PTZTourBean maps, with the outer map
 * nullable.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class RespPTZTourWrapper(
    val tour: Map<String, List<Map<String, PTZTourBean>>>?
)
