/*
 * Sends the add-cameras request for an NVR channel again, using a password the user typed, and
 * merges the per-camera results into NvrDeviceState.reAddResults. login sends the camera list
 * given at construction through activateChmCameras and shows loading while the request runs. On
 * success the results are merged by uuid and onLoginSuccess is called. On failure the error code
 * is wrapped in a DevLoginResponse for showLoginError.
 */
package app.fenrovia

import android.annotation.SuppressLint
import app.deviceadd.NvrAddListCallback
import app.deviceadd.DeviceAddRepository
import app.device.login.LoginPresenter
import app.device.login.LoginView
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigAddDevEnterPwdActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult

class NvrLoginPresenter(
    private val mView: LoginView,
    private val nvrId: Long,
    private val channelId: Int,
    private val cameraList: ArrayList<CameraDisplayProbeDeviceBean>
): LoginPresenter {
    override fun onReset() {

    }

    @SuppressLint("NewApi")
    override fun login(pwd: String, type: Int) {
        // The typed password goes in the first password argument and the second is empty, the
        // reverse of the order in CameraAddController.start.
        DeviceAddRepository.activateChmCameras(
            nvrId, channelId, cameraList, pwd, "", object : NvrAddListCallback {
                override fun onAddListResult(
                    response: DevResponse,
                    nvrAddMultiCamerasResults: ArrayList<NVRAddMultiCamerasResult>
                ) {
                    // Loading is hidden before either outcome is shown.
                    mView.hideLoading()
                    if (response.error == 0) {
                        // With no earlier results the whole response is taken as is; otherwise
                        // each new result replaces every stored entry with the same uuid, and
                        // unmatched results are appended, so stored A, B plus new B', C gives A,
                        // B', C.
                        if (NvrDeviceState.reAddResults.isEmpty()) {
                            NvrDeviceState.reAddResults.addAll(nvrAddMultiCamerasResults)
                        } else {
                            // New uuids are appended only after every result has been matched, so
                            // results in this response are compared only with earlier entries.
                            val newList = ArrayList<NVRAddMultiCamerasResult>()
                            for(res1 in nvrAddMultiCamerasResults) {
                                var flag = false
                                NvrDeviceState.reAddResults.forEachIndexed { res2Index, res2 ->
                                    if (res1.uuid == res2.uuid) {
                                        NvrDeviceState.reAddResults[res2Index] = res1
                                        flag = true
                                    }
                                }
                                if (!flag) {
                                    newList.add(res1)
                                }
                            }
                            NvrDeviceState.reAddResults.addAll(newList)
                        }
                        mView.onLoginSuccess(-1)
                    } else {
                        // The response's error code is wrapped with the fixed values 10, 9 and 0,
                        // and -1 is passed just as on success.
                        mView.showLoginError(DevLoginResponse(response.error, 10, 9, 0), -1)
                    }
                }

                override fun onLoading() {
                    mView.showLoading()
                }

            }, NVRConfigAddDevEnterPwdActivity.getReqKey()
        )
    }
}
