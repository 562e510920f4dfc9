/*
 * Drives the device account screens. Each public method sends one request for the selected device
 * or the logged-in account, then turns the reply into a value on one of its LiveData fields, often
 * together with a toast through updateBaseUIState. The device comes from currentDeviceSetting, and
 * the password check goes through a DeviceModifyPwdController fetched by route. A successful
 * transfer in resetDevicePassword can hand off to deleteDoorbellMates, which removes a doorbell's
 * companion devices one at a time before posting SUCCESS. checkVerifyMethod picks a LoginStatus
 * locally when it can and otherwise asks the account service.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.CloudDeviceTransferManager
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.filter.codes.ServiceLocator
import app.ids.R
import app.utils.isWakeUpSupported
import callback.LoadingCallback
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.DeviceModifyPwdController
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DeviceAccountViewModel : SettingBaseViewModel() {

    /**
     * Filled only by checkTplinkId, from the numeric reply.
     */
    private val tplinkIdStatus = MutableLiveData<TPLinkIdStatus>()
    private val needRebind = MutableLiveData<Boolean>()
    private val pwdVerified = MutableLiveData<Boolean>()
    /**
     * Set only by checkVerifyMethod.
     */
    private val verifyMethod = MutableLiveData<LoginStatus>()
    private val cloudBindSuccess = MutableLiveData<Boolean>()
    /**
     * Posted by resetDevicePassword directly or, for battery doorbells, by the last step of
     * deleteDoorbellMates.
     */
    private val pwdChangeResult = MutableLiveData<PoeResultCode>()
    /**
     * Starts at -1, and each queryOwnership call resets it to -1. The value becomes 1 or 0 when
     * the reply arrives, so -1 means no answer yet.
     */
    private val verifyResult = MutableLiveData<Int>(-1)
    /**
     * Set to true when isWakeUpSupported matches a failed password check or rebind check; nothing
     * in this class sets it back to false.
     */
    private val unsupportedSubType = MutableLiveData<Boolean>()

    /**
     * Built once on first access, so later changes to selectedDeviceId, streamIndex or
     * channelIndex do not change the device this view model uses.
     */
    val currentDeviceSetting: DeviceForSetting by lazy {
        deviceRepository.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    /**
     * Resolved on first use through ModifyPwdControllerProvider, which serves as the lazy
     * initializer.
     */
    val modifyPwdController: DeviceModifyPwdController by lazy(ModifyPwdControllerProvider)

    fun getTplinkIdStatus(): LiveData<TPLinkIdStatus> {
        return tplinkIdStatus
    }

    fun getUnsupportedSubType(): LiveData<Boolean> {
        return unsupportedSubType
    }

    fun getPwdVerified(): LiveData<Boolean> {
        return pwdVerified
    }

    fun getPwdChangeResult(): LiveData<PoeResultCode> {
        return pwdChangeResult
    }

    fun getCloudBindSuccess(): LiveData<Boolean> {
        return cloudBindSuccess
    }

    /**
     * 根据tplinkId查询是否存在，以及是否锁定
     */
    fun checkTplinkId(TPLinkID: String) {

        // Only res decides the status; errCode is not read. For example, res 2 posts LOCKED and a
        // res of 5 posts FAIL.
        ServiceLocator
            .getAccountService()
            .requestAccountCode(TPLinkID, object : ResponseHandler<Int> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(errCode: Int, res: Int, error: String) {
                    // Loading is dismissed before the status is posted, whatever the reply.
                    updateBaseUIState(dismissLoading = true)
                    when (res) {
                        0    ->
                            tplinkIdStatus.value = TPLinkIdStatus.UNREGISTERED
                        1    -> tplinkIdStatus.value = TPLinkIdStatus.NORMAL
                        2    ->
                            tplinkIdStatus.value = TPLinkIdStatus.LOCKED
                        else ->
                            tplinkIdStatus.value = TPLinkIdStatus.FAIL
                    }
                }
            })
    }

    /**
     * 判断是否是绑定过的设备
     */
    fun queryOwnership(deviceID: String) {
        verifyResult.value = -1
        TPDeviceInfoStorageContext.cloudGetDeviceOnlineStatus(viewModelScope, deviceID, object : ResponseHandler<Boolean> {
            override fun onResponse(errCode: Int, res: Boolean, error: String) {
                updateBaseUIState(dismissLoading = true)
                // errCode is not read, so verifyResult depends on res alone: true gives 1 and
                // false gives 0.
                verifyResult.value  = if(res) 1 else 0
            }

            override fun onRequest() {
                updateBaseUIState("")
            }

        })
    }

    /**
     * 是否能通过云分享进行绑定
     */
    fun queryCloudBind() {
        // No loading state is started or dismissed here. The LiveData outcome is decided by
        // errCode alone, and on failure the error text is shown as a toast.
        CloudDeviceTransferManager.getSpecDevConfVerifyCode(object :
            ResponseHandler<String> {
            override fun onResponse(errCode: Int, res: String, error: String) {
                if (errCode == 0) {
                    cloudBindSuccess.value = true
                } else {
                    updateBaseUIState(showToastMsg = error)
                    cloudBindSuccess.value = false
                }
            }

            override fun onRequest() {

            }
        })
    }

    /**
     * 设置设备密码
     */
    fun resetDevicePassword(
        verifyCode: String,
        deviceID: String,
        newCloudUserName: String,
        localUserName: String,
        localPassword: String
    ) {
        // For the battery doorbell path, the loading started in onRequest stays up until
        // deleteDoorbellMates finishes; every other outcome dismisses it at once.
        CloudDeviceTransferManager.transferDevice(verifyCode,
                                                  deviceID,
                                                  newCloudUserName,
                                                  localUserName,
                                                  localPassword,
                                                  object : ResponseHandler<String> {
                                                      override fun onResponse(errCode: Int,
                                                                              res: String,
                                                                              error: String) {
                                                          // The two codes -20573 and -20571 are both reported
                                                          // as DEVICE_OFFLINE. Any other nonzero code shows
                                                          // the returned error text and posts GENERAL_FAIL.
                                                          when (errCode) {
                                                              -20573 -> {
                                                                  //设备已离线
                                                                  updateBaseUIState(dismissLoading = true)
                                                                  pwdChangeResult.value =
                                                                      PoeResultCode.DEVICE_OFFLINE
                                                              }
                                                              -20571 -> {
                                                                  updateBaseUIState(dismissLoading = true)
                                                                  pwdChangeResult.value =
                                                                      PoeResultCode.DEVICE_OFFLINE
                                                              }
                                                              0      -> {
                                                                  //如果是电池门铃，则进行关联设备的删除
                                                                  if (currentDeviceSetting.isBatteryDoorbell()) {
                                                                      // The companion devices come from the channel list
                                                                      // of the current device for this stream, and SUCCESS
                                                                      // is posted only when that chain ends.
                                                                      deleteDoorbellMates(
                                                                          DeviceSettingManagerImpl.getDeviceListForChannels(
                                                                              currentDeviceSetting,
                                                                              streamIndex))
                                                                  } else {
                                                                      //非电池门铃时，则直接响应成功
                                                                      updateBaseUIState(dismissLoading = true,
                                                                                  showToastMsg = appContext.getString(
                                                                               R.string.device_setting_password_change_success))
                                                                      // A device that is not a battery doorbell finishes
                                                                      // here, with the success toast and SUCCESS in one
                                                                      // step.
                                                                      pwdChangeResult.value =
                                                                          PoeResultCode.SUCCESS
                                                                  }
                                                              }
                                                              else   -> {
                                                                  updateBaseUIState(dismissLoading = true,
                                                                              showToastMsg = error)
                                                                  pwdChangeResult.value =
                                                                      PoeResultCode.GENERAL_FAIL
                                                              }
                                                          }
                                                      }

                                                      override fun onRequest() {
                                                          updateBaseUIState("")
                                                      }
                                                  })
    }

    /**
     * 验证设备密码
     */
    fun verifyDevicePassword(pwd: String) {
        // Logs in to the device with the typed password through the route-resolved controller;
        // only errCode 0 sets pwdVerified to true.
        modifyPwdController.login(currentDeviceSetting.getDevID(),
            channelIndex,
            streamIndex,
            pwd,
            object : ResponseHandler<String> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(errCode: Int, res: String, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    when (errCode) {
                        0      -> {
                            pwdVerified.value = true

                        }
                        -40401 -> {
                            // -40401 is the only code that gets the wrong-password message.
                            pwdVerified.value = false
                            updateBaseUIState(
                                showToastMsg = appContext.getString(R.string.device_setting_password_error)
                            )
                        }
                        else   -> {
                            pwdVerified.value = false
                            // For any other failure, the code and the device sub-type are checked
                            // with isWakeUpSupported. A match sets unsupportedSubType instead of
                            // showing a toast, so the two never both appear.
                            if (isWakeUpSupported(errCode,
                                    currentDeviceSetting.getSubType()
                                )
                            ) {
                                unsupportedSubType.value = true
                            } else {
                                updateBaseUIState(
                                    showToastMsg = TPNetworkContext.getErrorMessage(
                                        errCode
                                    )
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * 查看是否需要重新绑定设备
     */
    fun checkNeedRebind() {
        // Probes the device by calling setMotionParams with an empty password and isAdmin false,
        // then reads only the error code. -40401 means a rebind is needed, while 0 and -40407 mean
        // it is not. onLoading does nothing, so this call starts no loading state of its own, yet
        // the reply still dismisses one.
        deviceRepository.setMotionParams(
                currentDeviceSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
            password = "",
            isAdmin = false,
                callback = object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        // Every reply dismisses loading first. A code other than the three listed
                        // then goes through the same isWakeUpSupported check as
                        // verifyDevicePassword.
                        updateBaseUIState(dismissLoading = true)
                        when (response.error) {
                            -40407 ->
                                needRebind.value = false
                            -40401 ->        //需重新绑定设备
                                needRebind.value = true
                            0      ->
                                needRebind.value = false
                            else   -> {
                                if (isWakeUpSupported(response.error, currentDeviceSetting.getSubType())) {
                                    unsupportedSubType.value = true
                                } else {
                                    updateBaseUIState(
                                        showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                                    )
                                }
                            }
                        }
                    }

                    override fun onLoading() {
                    }
                })
    }

    /**
     * 逐次删除电池门铃子设备
     */
    fun deleteDoorbellMates(needDeleteDoorbellMateList: List<DeviceForList>) {
        // Recurses on the tail of the list. For [A, B, C] it deletes A, then calls itself with [B,
        // C], then [C], then an empty list, which ends the chain with the success toast and
        // SUCCESS.
        if (needDeleteDoorbellMateList.isEmpty()) {
            updateBaseUIState(dismissLoading = true,
                        showToastMsg = appContext.getString(R.string.device_setting_password_change_success))
            pwdChangeResult.value = PoeResultCode.SUCCESS
            return
        }
        // Each step sends setRemoteConfig with value 0 for the first device only. The next step
        // starts only from onFinish, so deletions never overlap.
        DeviceSettingManagerImpl.setRemoteConfig(viewModelScope,
            needDeleteDoorbellMateList[0].getDevID(),
            streamIndex,
            0,
            object : LoadingCallback {
                override fun onFinish(result: Int) {
                    when (result) {
                        0    -> {
                            deleteDoorbellMates(needDeleteDoorbellMateList.drop(1))
                        }
                        else -> {
                            // A nonzero result stops the chain and leaves the remaining devices
                            // untouched, yet SUCCESS is still posted with the same toast as in the
                            // empty-list case.
                            updateBaseUIState(dismissLoading = true,
                                showToastMsg = appContext.getString(R.string.device_setting_password_change_success))
                            pwdChangeResult.value = PoeResultCode.SUCCESS
                        }
                    }
                }

                override fun onLoading() {
                }
            })
    }

    /**
     * 检查验证码功能是否可用
     */
    fun checkVerifyMethod() {
        // Looks up the device in the list storage to learn whether it supports changing the
        // password by verification code.
        val deviceForList =
            ServiceLocator.getDevInfoForList().getDeviceById(
                    selectedDeviceId,
                    streamIndex,
                    channelIndex
            )
        // All three conditions must hold for VERIFY_CODE, which is then set at once with no
        // request. Otherwise the account service is asked for permission on the current account
        // id.
        if (ServiceLocator.getAccountService()
                .isLoggedIn()
            && streamIndex == 0
            && deviceForList.isSupportVerificationChangePwd) {
            verifyMethod.value = LoginStatus.VERIFY_CODE
        } else {
            BaseApplication.getInstance()
                .requestPermission(
                    ServiceLocator.getAccountService()
                        .getAccountId(),
                    object : ResponseHandler<Int> {
                        override fun onRequest() {
                            updateBaseUIState("")
                        }

                        override fun onResponse(
                            errCode: Int,
                            res: Int,
                            error: String
                        ) {
                            updateBaseUIState(dismissLoading = true)
                            when (errCode) {
                                0    -> {
                                    // With errCode 0 the status is read from res: 0 gives NORMAL,
                                    // -13 and -8 give LOGIN_TIMEOUT, and -7 gives
                                    // ACCOUNT_NOT_EXIST. Any other value shows a toast and leaves
                                    // verifyMethod unchanged.
                                    when (res) {
                                        0    -> {
                                            verifyMethod.value = LoginStatus.NORMAL
                                        }
                                        -13,
                                        -8   -> {
                                            verifyMethod.value = LoginStatus.LOGIN_TIMEOUT
                                        }
                                        -7   -> {
                                            verifyMethod.value =
                                                LoginStatus.ACCOUNT_NOT_EXIST
                                        }
                                        else -> {
                                            updateBaseUIState(
                                                showToastMsg = TPNetworkContext.getErrorMessage(
                                                    res
                                                )
                                            )
                                        }
                                    }
                                }
                                else -> {
                                    // A nonzero errCode shows its message and leaves verifyMethod
                                    // unchanged.
                                    updateBaseUIState(
                                        showToastMsg = TPNetworkContext.getErrorMessage(
                                            errCode
                                        )
                                    )
                                }
                            }
                        }
                    }
                )
        }
    }

    fun getNeedRebind(): LiveData<Boolean> {
        return needRebind
    }

    fun getVerifyResult(): LiveData<Int> {
        return verifyResult
    }

    fun getVerifyMethod(): LiveData<LoginStatus> {
        return verifyMethod
    }
    /**
     * Function object passed to lazy as the initializer for modifyPwdController. The route must
     * yield a DeviceModifyPwdController; a null or other-typed result makes the cast throw on
     * first access.
     */
    private object  ModifyPwdControllerProvider: () -> DeviceModifyPwdController {
        override fun invoke(): DeviceModifyPwdController {
            return ARouter.getInstance().build("/DeviceSetting/ModifyPwdController")
                .navigation() as DeviceModifyPwdController
        }
    }
}
