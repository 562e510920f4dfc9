/*
 * Request bean carrying a list of strings in fileIdList.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqCloudVoiceFileIdList(
    val fileIdList: List<String>
)
