package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike ActivateStatusResponseData, neither field is nullable; errorCode defaults to -1,
 * pwdStatus to 0.
 */
data class ApPwdStatus(
    @c_2("pwd_status")
    val pwdStatus: Int = 0,

    @c_2("error_code")
    val errorCode: Int = -1
)
