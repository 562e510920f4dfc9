package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevLoginResponse

/**
 * Login outcome: onLoginResult carries the response, onLoginFailed carries nothing.
 */
interface LoginCallback {
    fun onLoginResult(bean: DevLoginResponse)
    fun onLoginFailed()
}
