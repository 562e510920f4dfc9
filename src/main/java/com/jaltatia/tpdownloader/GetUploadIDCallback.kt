package com.jaltatia.tpdownloader

/**
 * Receives the id of a started upload before any of its status callbacks arrive.
 */
interface GetUploadIDCallback {
    fun onGetID(id: Int)
}
