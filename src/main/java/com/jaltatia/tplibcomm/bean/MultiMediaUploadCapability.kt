/*
 * Read-only record of one upload-support flag, four Int limits and a list of type names,
 * defaulting to false, zero and empty.
 */
package com.jaltatia.tplibcomm.bean

data class MultiMediaUploadCapability(
        val isSupportMultiMediaUpload: Boolean = false,
        val maxImageFileSize: Int = 0,
        val maxAudioFileSize: Int = 0,
        val maxVideoFileSize: Int = 0,
        val maxFileNameLength: Int = 0,
        val supportMultiMediaTypes:  ArrayList<String> = arrayListOf()
)
