/*
 * Holds the probation value as a nullable string.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class CSProbationResponseBean(
    val probation: String?
)
