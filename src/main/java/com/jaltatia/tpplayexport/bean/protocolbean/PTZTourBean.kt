/*
 * Holds a nullable name and status with no explicit JSON key mapping.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class PTZTourBean(
    val name: String?, val status: String?
)
