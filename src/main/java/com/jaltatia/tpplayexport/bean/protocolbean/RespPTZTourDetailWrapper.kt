/*
 * Model mapping string keys to raw tour detail beans; the map itself may be null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class RespPTZTourDetailWrapper(
    val tour: Map<String, RawPTZTourDetailBean>?
)
