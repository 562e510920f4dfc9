/*
 * Keeps a private list of ChmAddRemoteDevResult entries, read through getResult and empty by
 * default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import java.util.ArrayList

data class ChmAddRemoteDevRes(
    private val result: ArrayList<ChmAddRemoteDevResult> = arrayListOf()
) {
    fun getResult() = result
}
