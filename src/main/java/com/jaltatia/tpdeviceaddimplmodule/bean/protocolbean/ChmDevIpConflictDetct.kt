/*
 * Request wrapper that places the conflict-detect payload under chm and passes "do" to Method.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmDevIpConflictDetct(
    val chm: ChmDevIpConflictDetctBean
) : Method("do")
