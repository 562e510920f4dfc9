/*
 * Onboarding listener: int progress updates, a DeviceBeanForOnboarding when ready, or a cancel
 * signal.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceBeanForOnboarding

interface OnboardingCallback {
    fun onProgress(progress: Int)
    fun onDeviceReady(bean: DeviceBeanForOnboarding)
    fun onCancel()
}
