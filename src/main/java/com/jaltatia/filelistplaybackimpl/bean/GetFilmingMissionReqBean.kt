/*
 * Request body that carries only a mission name, which can never be null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetFilmingMissionReqBean(
    val name: String
)
