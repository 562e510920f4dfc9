/*
 * Implements the exported deposit router interface, registered with ARouter under the path in the
 * annotation, so other modules can open deposit screens without referencing the UI classes
 * directly. Each method hands its arguments straight to a static starter on one deposit activity,
 * and the activity chosen does not always match the method name.
 */
package com.jaltatia.tpdepositimplmodule

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpdepositexportmodule.router.StartDepositActivity
import com.jaltatia.tpdepositimplmodule.ui.DepositChooseDepositaryActivity
import com.jaltatia.tpdepositimplmodule.ui.DepositMainActivity
import com.jaltatia.tpdepositimplmodule.ui.DepositSettingActivity
import com.jaltatia.tpdepositimplmodule.ui.DepositVerifyAccountActivity
import com.jaltatia.tplibcomm.bean.DepositDeviceBean

@Route(path = "/Deposit/StartActivityService")
class StartDepositActivityImpl: StartDepositActivity {
    /**
     * Left empty: none of the starters below need any setup before they are called.
     */
    override fun init(context: Context?) {

    }
    /**
     * Opens the account verification screen for the given device, forwarding the NVR-detect flag
     * unchanged.
     */
    override fun startDepositDetail(activity: Activity, depositDeviceBean: DepositDeviceBean, fromNvrDetect: Boolean) {
        DepositVerifyAccountActivity.startForDevice(activity, depositDeviceBean, fromNvrDetect)
    }

    override fun startDepositMain(activity: Activity) {
        DepositMainActivity.start(activity)
    }
    override fun startDepositSetting(activity: Activity, depositDeviceBean: DepositDeviceBean) {
        // Opens the depositary chooser in single-device mode and always passes true for
        // fromNvrDetect, whatever the caller's context.
        DepositChooseDepositaryActivity.launchForResult(activity, depositDeviceBean, true)
    }

    override fun startDepositForResult(activity: Activity, batch: Boolean, requestCode: Int) {
        DepositMainActivity.startForResult(activity, batch, requestCode)
    }

    override fun startDepositPage(activity: Activity, cloudDeviceId: String) {
        // Opens the settings screen, which needs only the cloud device id rather than a whole
        // device bean.
        DepositSettingActivity.start(activity, cloudDeviceId)
    }
}
