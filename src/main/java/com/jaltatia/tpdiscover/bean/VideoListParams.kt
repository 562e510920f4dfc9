/*
 * Holds an optional id, null by default, and a required limit.
 */
package com.jaltatia.tpdiscover.bean

data class VideoListParams(val id: Int? = null, val limit: Int)
