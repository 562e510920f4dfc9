/*
 * A channel allows message push only if it is active, supports push, and its device isn't
 * deposited from others.
 */
package app.devicelist

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList

fun ChannelForList.isMessagePushAvailable(): Boolean {
    return !getRelatedDevice().isDepositFromOthers
            && isActive()
            && isSupportMessagePush()
}
