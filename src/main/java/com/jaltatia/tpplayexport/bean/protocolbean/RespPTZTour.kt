/*
 * Model holding a nullable list whose entries map string keys to PTZTourBean values.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class RespPTZTour(
    val tour: List<Map<String, PTZTourBean>>?
)
