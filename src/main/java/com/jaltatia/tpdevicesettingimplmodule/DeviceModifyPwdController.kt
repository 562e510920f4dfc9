/*
 * Registered as an ARouter provider, this ModifyPwdController forwards device password work to
 * DeviceSettingManagerImpl and services from ServiceLocator. login and requestToken wrap the
 * caller's ResponseHandler in adapter callbacks, so results arrive as error code, data and
 * message. showDialog chooses between the verification-code screen and a permission request, and
 * fetchInfo and init do nothing.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.app.Activity
import android.content.Context
import app.devicesetting.DeviceSettingManagerImpl
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingModifyDevPwdByVerifyCodeActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.provider.ModifyPwdController
import callbacks.ResponseHandler
import app.filter.codes.ServiceLocator

@Route(path = "/DeviceSetting/ModifyPwdController")
class DeviceModifyPwdController : ModifyPwdController {

    override fun login(devID: String, listType: Int, channelID: Int, pwd: String, callback: ResponseHandler<String>) {
        DeviceSettingManagerImpl.setMotionParams(
            devID,
            listType,
            channelID,
            pwd, false, ModifyPwdResponseCallback(callback)
        )
    }

    override fun checkPassword(devID: String, listType: Int, channelID: Int): Boolean {
        return DeviceSettingManagerImpl.getDeviceForSetting(devID, channelID, listType).isCameraDisplay
    }

    override fun showDialog(activity: Activity, devID: String, channelID: Int, listType: Int, callback: ResponseHandler<Int>) {
        val deviceBean = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelID, listType)
        // The verification-code screen opens only when an account is logged in, listType is 0 and
        // the device supports verified changes; the callback is used only by the permission
        // branch.
        if (ServiceLocator.getAccountService().isLoggedIn() && listType == 0 && deviceBean.isSupportVerificationChangePwd) {
            SettingModifyDevPwdByVerifyCodeActivity.start(activity, devID, channelID, listType)
        } else {
            BaseApplication.getInstance().requestPermission(ServiceLocator.getAccountService().getAccountId(), callback)
        }
    }

    /**
     * Always true, whatever the account service reports.
     */
    override val isLoggedIn: Boolean
        get() = true

    override fun requestToken(oldPwd: String, newPwd: String, devID: String, channelId: Int, type: Int, callback: ResponseHandler<String>) {
        ServiceLocator.getDeviceAddService().saveDeviceAddRecord(devID, type, oldPwd, newPwd, false, ModifyPwdCallback(callback))
    }

    override fun fetchInfo(newPwd: String, callback: ResponseHandler<String>) {

    }

    override fun init(context: Context) {
    }

}
