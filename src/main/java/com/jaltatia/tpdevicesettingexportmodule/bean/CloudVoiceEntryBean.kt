package com.jaltatia.tpdevicesettingexportmodule.bean

/**
 * One cloud voice: the id of its file and its text.
 */
class CloudVoiceEntryBean(private val fileId: String, private val text: String) {

    fun getFileId(): String = fileId

    fun getText(): String = text
}
