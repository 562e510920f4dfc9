/*
 * Changes the password of every entry in devices, sending one channel or device request per entry,
 * each with its own callback. The callbacks share two counters made for the round. Each callback
 * sets its entry's modifyStatus, and the one that brings the finished count up to the size of
 * devices copies devices into resultDevices, hides loading and posts the success count to result.
 * A flag blocks new rounds until then.
 */
package app.devicelist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import settingcallback.LoadCallback
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import devicelist.ServiceLocator
import kotlin.jvm.internal.Ref

class ModifyPwdViewModel2 : BaseViewModel2() {

    /**
     * Set when a round starts and cleared only by the last callback of that round; while it is
     * true, further modifyPassword calls return at once.
     */
    private var modifying = false

    private val modifyResult = MutableLiveData<Int>()

    var devices = ArrayList<ModifyPwdDeviceBean>()
    val resultDevices = ArrayList<ModifyPwdDeviceBean>()

    val result: LiveData<Int>
        get() = modifyResult

    fun modifyPassword(newPwd: String, reuseForShare: Int) {
        if (modifying) {
            return
        }
        modifying = true
        updateBaseUIState(showLoadingMsg = "")
        // These counters exist only for this call and are shared by all of its callbacks, so each
        // round counts from zero.
        val finishedCount = Ref.IntRef()
        val successCount = Ref.IntRef()
        devices.forEach {
            it.newPwd = newPwd
            val callback = ModifyPwdCallback(it, successCount, finishedCount, this)
            // Only channel entries pass reuseForShare and a channel ID; the two calls also take
            // the old and new passwords in opposite order.
            if (it.isChannel) {
                ServiceLocator.accessDeviceSettingService().modifyChannelPassword(viewModelScope, it.cloudDeviceID, it.channelID, it.listType, reuseForShare, it.newPwd, it.oldPwd, callback)
            } else {
                ServiceLocator.accessDeviceSettingService().modifyDevicePassword(viewModelScope, it.cloudDeviceID, it.listType, it.oldPwd, it.newPwd, callback)
            }
        }
    }

    private class ModifyPwdCallback(
        private val bean: ModifyPwdDeviceBean,
        private val successCount: Ref.IntRef,
        private val finishedCount: Ref.IntRef,
        private val viewModel: ModifyPwdViewModel2
    ) : LoadCallback {
        override fun onRequest(errorCode: Int) {
            when (errorCode) {
                // Only code 0 counts as a success, giving status 2; the two listed codes give
                // statuses 5 and 3, and any other code gives 6.
                0 -> {
                    bean.modifyStatus = 2
                    successCount.element++
                }
                -60512 -> {
                    bean.modifyStatus = 5
                }
                -20571 -> {
                    bean.modifyStatus = 3
                }
                else -> bean.modifyStatus = 6
            }
            // The last finished request publishes the number of successful changes
            finishedCount.element++
            if (finishedCount.element >= viewModel.devices.size) {
                viewModel.updateBaseUIState(dismissLoading = true)
                viewModel.resultDevices.clear()
                viewModel.resultDevices.addAll(viewModel.devices)
                // Setting value must happen on the main thread, so onRequest has to be called
                // there. For example, with three devices and two successes, observers receive 2.
                viewModel.modifyResult.value = successCount.element
                viewModel.modifying = false
            }
        }

        override fun onLoading() {}

    }
}
