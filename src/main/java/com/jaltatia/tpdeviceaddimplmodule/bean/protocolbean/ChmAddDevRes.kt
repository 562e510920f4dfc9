/*
 * Keeps a private list of ChmAddDevResult entries, read through getResult and empty by default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import java.util.ArrayList

data class ChmAddDevRes(
    private val result: ArrayList<ChmAddDevResult> = arrayListOf()
) {
    fun getResult() = result
}
