/*
 * Loads and saves the state of the smart reminder service for the account. requestServiceInfo
 * builds device and channel pairs, starts three queries inside one supervisorScope (service info,
 * the account push config and per-device push settings) and, once that scope returns, posts the
 * service info and a push-state pair on the main thread. savePushInfo writes the held config back
 * with both flags set to true and reloads everything on success, while unbindCloudService sends a
 * verification code to the account name. A SharedPreferences flag records whether the setting
 * guide was already shown.
 */
package ralrorex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import app.cloudstorage3.ServiceHub
import cloudstorage.PelreRexServiceManagerImpl
import cloudstorage.CloudNotificationManager
import com.jaltatia.storage.SPUtils
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfo
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * ViewModel for Cloud Smart Reminder service (云存储-智能提醒服务).
 */
class CloudReminderServiceViewModel : BaseViewModel2() {

    private var pushInfo: CloudAccountDimensionPushBean? = null
    private val serviceInfoLiveData = MutableLiveData<Pair<Int, CloudNotificationServiceInfo?>>()
    private val pushStateLiveData = MutableLiveData<Pair<Boolean, Int>>()
    private val unbindDoneLiveData = MutableLiveData<Boolean>()

    /**
     * Computed once on first access, so later device list changes are not reflected here; the
     * JvmName keeps the generated getter from clashing with getDevicePairs on the JVM.
     */
    @get:JvmName("devicePairsCache")
    private val devicePairs by lazy { collectDevicePairs() }

    fun getPushInfo() = pushInfo
    fun getServiceInfoLiveData(): LiveData<Pair<Int, CloudNotificationServiceInfo?>> = serviceInfoLiveData
    fun getPushStateLiveData(): LiveData<Pair<Boolean, Int>> = pushStateLiveData
    fun getUnbindDoneLiveData(): LiveData<Boolean> = unbindDoneLiveData
    fun getDevicePairs(): List<Pair<String, Int>> = devicePairs

    /**
     * Skips devices that are isOthers, unbound or lack AI assistant support. A plain device gives
     * one pair with channel -1, while an NVR or multi-sensor device gives one pair per channel, so
     * an NVR with four channels adds four pairs.
     */
    fun collectDevicePairs(): List<Pair<String, Int>> {
        val list = ArrayList<Pair<String, Int>>()
        for (dev in ServiceHub.deviceListService.getDeviceList(0)) {
            if (dev.isOthers() || !dev.isBind) continue
            if (!dev.isSupportAIAssistant()) continue
            if (!dev.isNVR() && !dev.isSupportMultiSensor()) {
                // -1: the device itself, no channel
                list.add(Pair(dev.getCloudDeviceID(), -1))
            } else {
                for (ch in dev.getChannelList()) {
                    list.add(Pair(dev.getCloudDeviceID(), ch.getChannelID()))
                }
            }
        }
        return list
    }

    fun setPushInfo(info: CloudAccountDimensionPushBean?) {
        pushInfo = info
    }

    fun getPhoneNumber(): String {
        val phone = ServiceHub.accountService.getAccountName() ?: ""
        // Gives "" when the account name is empty or fails the mobile number check (non-zero
        // errorCode), otherwise the name itself.
        return if (phone.isNullOrEmpty() || SanityCheckUtilImpl.sanityCheckMobilePhoneNumber(phone).errorCode != 0) "" else phone
    }

    fun hasValidPhoneNumber(): Boolean {
        val phone = ServiceHub.accountService.getAccountName() ?: ""
        return phone.length > 0 &&
                SanityCheckUtilImpl.sanityCheckMobilePhoneNumber(phone).errorCode == 0
    }

    fun shouldShowGuide(): Boolean {
        // The stored flag defaults to false, so the guide shows until markGuideShown writes true.
        return !SPUtils.getBoolean(
            BaseApplication.Companion.getInstance(),
            "cloud_reminder_setting_guide",
            false
        )
    }

    fun markGuideShown() {
        SPUtils.putBoolean(BaseApplication.Companion.getInstance(), "cloud_reminder_setting_guide", true)
    }

    fun requestServiceInfo() {
        setLoadingStatus("")
        val pairs = collectDevicePairs()

        viewModelScope.launch(Dispatchers.IO) {
            var serviceError = 0
            var serviceInfo: CloudNotificationServiceInfo? = null
            var pushConfig: CloudAccountDimensionPushBean? = null
            // Stays -1 when the batch query reports an error.
            var onCount = -1 // -1 means unfetched

            supervisorScope {
                CloudNotificationManager.requestServiceInfo(this) { error ->
                    if (error == 0) {
                        serviceInfo = CloudNotificationManager.serviceInfo
                    } else {
                        serviceError = error
                    }
                }

                PelreRexServiceManagerImpl.queryAccountDimensionPush(this) { error, bean ->
                    if (error == 0) pushConfig = bean
                }

                if (pairs.isNotEmpty()) {
                    // Counts entries with phone reminder or SMS push on; comparing with true
                    // treats null as off, so entries (on, off), (off, null) and (null, on) give 2.
                    PelreRexServiceManagerImpl.queryBatchPushInfo(this, pairs) { error, list ->
                        if (error == 0) {
                            var count = 0
                            for (info in list) {
                                if (info.isPhoneRemindOn == true || info.isShortMsgPushOn == true) {
                                    count++
                                }
                            }
                            onCount = count
                        }
                    }
                } else {
                    // With no eligible devices the count is zero without sending a request.
                    onCount = 0
                }
            }

            // Values are read only after supervisorScope returns, which waits for coroutines
            // started in it; LiveData.setValue needs the main thread.
            withContext(Dispatchers.Main) {
                setLoadingStatus(isFinished = true)
                pushConfig?.let { setPushInfo(it) }
                serviceInfoLiveData.setValue(Pair(serviceError, serviceInfo))
                // In use: true with the count of devices that have a reminder on (-1 if unknown).
                // Otherwise: false with the number of eligible pairs.
                if (serviceInfo?.getServiceState() == CloudNotificationState.USING) {
                    pushStateLiveData.setValue(Pair(true, onCount))
                } else {
                    pushStateLiveData.setValue(Pair(false, pairs.size))
                }
            }
        }
    }

    fun savePushInfo() {
        val push = pushInfo
        if (push != null) {
            setLoadingStatus("")
            // Forces both flags to true while keeping the plan, interval and unanswered strategy
            // of the held config; on success requestServiceInfo reloads state and also ends the
            // loading status.
            PelreRexServiceManagerImpl.updateAccountDimensionPush(
                viewModelScope,
                CloudAccountDimensionPushBean(
                    true,
                    true,
                    push.pushPlan,
                    push.pushInterval,
                    push.unansweredStrategy
                )
            ) { error ->
                if (error == 0) {
                    requestServiceInfo()
                } else {
                    setLoadingStatus(isFinished = true, toastMessage = TPNetworkContext.getErrorMessage(error))
                }
            }
        } else {
            // Nothing has been loaded yet, so only a toast with the message for code -1 is shown.
            setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(-1))
        }
    }

    fun unbindCloudService() {
        setLoadingStatus("")
        PelreRexServiceManagerImpl.sendMobileVerificationCode(
            viewModelScope,
            ServiceHub.accountService.getAccountName() ?: ""
        ) { error ->
            when (error) {
                0 -> setLoadingStatus(isFinished = true)
                -89113 -> {
                    setLoadingStatus(isFinished = true)
                    unbindDoneLiveData.setValue(true)
                }
                else -> setLoadingStatus(isFinished = true, toastMessage = TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    companion object
}
