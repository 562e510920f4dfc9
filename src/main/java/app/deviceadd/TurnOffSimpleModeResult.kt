package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse

/**
 * \brief          将关闭简易模式的响应错误码包装为 DevLoginResponse 回调
 * \param          [loginCallback: LoginCallback, response: DevResponse]
 */
suspend fun TurnOffSimpleModeResult(loginCallback: LoginCallback, response: DevResponse) {
    // Only the error code is carried over; the other three fields are always zero.
    loginCallback.onLoginResult(DevLoginResponse(response.error, 0, 0, 0))
}
