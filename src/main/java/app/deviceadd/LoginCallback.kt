package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevLoginResponse

/**
 * Login progress: onLoginFailed is called as the request starts (callers show their loading
 * there), onLoginResult carries the response.
 */
interface LoginCallback {
    fun onLoginResult(bean: DevLoginResponse)
    fun onLoginFailed()
}
