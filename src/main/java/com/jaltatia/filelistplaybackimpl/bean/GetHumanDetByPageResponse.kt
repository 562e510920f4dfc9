/*
 * Human-detection page reply: a next timestamp, detection entries and decryption keys.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class GetHumanDetByPageResponse(
    val nextTimestamp: Long,
    val humanDetectList: ArrayList<PeopleCaptureBean>,
    val decryptKeyList: ArrayList<DecryptKey>
)
