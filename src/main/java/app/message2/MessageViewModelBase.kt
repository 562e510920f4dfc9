/*
 * Shared base for message view models: it exposes the messageManager singleton to subclasses and
 * offers checks on devices and messages. The resource helpers scan a list of file names for the
 * first non-empty entry that does or does not end in ".ts", compared in lowercase. isCloudPlayable
 * and getMessageType build on the .ts search.
 */
package app.message2

import android.text.TextUtils
import app.base.viewmodel.BaseViewModel
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp
import device.DeviceBean2
import java.util.Locale

open class MessageViewModelBase : BaseViewModel() {

    val messageManager: MessageManagerProxyImp = MessageManagerProxyImp.getInstance()

    // 判断设备是否可用
    fun isDeviceAvailable(device: DeviceBean2?): Boolean {

        // Requires a non-null device whose deviceID is not -1. Type 1 also needs a channel bean
        // for its own channelID, and any type other than 0 or 1 is unavailable.
        return device != null
                && device.deviceID != -1L
                && (if (device.type == 1) {
            device.getChannelBeanByID(device.channelID) != null
        } else {
            device.type == 0
        })
    }

    fun findNonTsResource(resources: List<String>): String {
        for (resource in resources) {
            if (!TextUtils.isEmpty(resource)) {
                val lowerCase = resource.lowercase(Locale.getDefault())

                val endsWithTS = lowerCase.endsWith(".ts")

                if (!endsWithTS) return resource

            }
        }
        return ""
    }

    fun pickResource(resources: List<String>): String {
        // Prefers a .ts entry: for ["a.mp4", "b.TS"] the result is "b.TS", and "" comes back only
        // when no non-empty entry exists.
        return if (TextUtils.isEmpty(findTsResource(resources))) {
            if (TextUtils.isEmpty(findNonTsResource(resources))) {
                ""
            } else {
                findNonTsResource(resources)
            }
        } else {
            findTsResource(resources)
        }
    }

    fun getMessageType(messageBean: MessageBean?): Int {
        return when {
            // AI assistant messages give 3 before the playability check; null or unplayable
            // messages give 2, and all others give 1.
            messageBean?.isAIAssistantMsg == true -> 3
            !isCloudPlayable(messageBean) -> 2
            else -> 1
        }
    }

    fun findTsResource(resources: List<String>): String {
        for (resource in resources) {
            if (!TextUtils.isEmpty(resource)) {
                val lowerCase = resource.lowercase(Locale.getDefault())

                val endsWithTS = lowerCase.endsWith(".ts")

                if (endsWithTS) return resource

            }
        }
        return ""
    }

    fun isCloudPlayable(messageBean: MessageBean?): Boolean {

        return messageBean != null
                && (messageBean.supportCloudStorage
                || !TextUtils.isEmpty(findTsResource(messageBean.resources))
                || messageBean.isAIAssistantMsg)
    }

}
