/*
 * Implements the login presenter contract by activating a list of cameras behind one device with
 * the entered password. login passes device id, mode, camera list and password to the repository.
 * The loading callback shows the view's spinner and the result callback hides it. On success the
 * result pairs go into a companion-level list shared by all instances and read through getResults,
 * and then the view is told the login succeeded.
 */
package device.add

import app.deviceadd.DeviceAddRepository
import app.deviceadd.NvrAddListCallback
import app.device.login.LoginPresenter
import app.device.login.LoginView
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRAddCameraVerifyPwdActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult

class FenroViaVerifyPresenter(
    private val view: LoginView,
    private val deviceId: Long,
    private val mode: Int,
    private val cameraList: ArrayList<CameraDisplayProbeDeviceBean>
) : LoginPresenter {

    companion object {
        /**
         * Kept in the companion, so results outlive the presenter and each successful call
         * overwrites the previous ones.
         */
        private var sharedResults: ArrayList<NVRAddMultiCamerasResult> = ArrayList()

        @JvmStatic fun getResults(): ArrayList<NVRAddMultiCamerasResult> = sharedResults
        @JvmStatic fun setResults(results: ArrayList<NVRAddMultiCamerasResult>) { sharedResults = results }
    }

    override fun login(password: String, nop: Int) {
        DeviceAddRepository.activateChmCameras(
            deviceId,
            mode,
            cameraList,
            password,
            "",
            object : NvrAddListCallback {
                override fun onAddListResult(devResponse: DevResponse, pairList: ArrayList<NVRAddMultiCamerasResult>) {
                    view.hideLoading()
                    if (devResponse.error == 0) {
                        setResults(pairList)
                        view.onLoginSuccess(-1)
                    } else {
                        // Wraps the error code in a login response so the view's login error
                        // display can show it.
                        val respBean = DevLoginResponse(devResponse.error, 10, 9, 0L)
                        view.showLoginError(respBean, -1)
                    }
                }

                override fun onLoading() {
                    view.showLoading()
                }
            },
            NVRAddCameraVerifyPwdActivity.getRequestKey()
        )
    }

    override fun onReset() {}
}
