/*
 * Request carrying ids to delete; the id list defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DeleteUsrDefAudio(
    val id : ArrayList<String>? = null
)
