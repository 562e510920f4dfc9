package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

/**
 * PassThroughResult类
 *
 */

data class PassThroughResult(
    val responseData: UserManagementBean? = null
)
