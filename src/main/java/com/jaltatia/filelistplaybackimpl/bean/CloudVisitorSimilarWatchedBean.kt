/*
 * Three nullable properties, all defaulting to null when not supplied.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CloudVisitorSimilarWatchedBean(
    val visitorId: String? = null,
    val comment: String? = null,
    val faceFeatureNum: Int? = null
)
