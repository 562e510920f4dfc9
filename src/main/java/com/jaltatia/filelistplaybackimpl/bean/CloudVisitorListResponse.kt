/*
 * Groups a sequence id with lists of visitor beans and decrypt-key beans; all three default to
 * null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tpfilelistplaybackexport.bean.VisitorRespBean

import java.util.ArrayList

data class CloudVisitorListResponse(
    val nextSequenceId: String? = null,
    val visitorList: ArrayList<VisitorRespBean>? = null,
    val decryptKeyList: ArrayList<DecryptKeyRespBean>? = null
)
