package messaging

import app.res2.MessageService2
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg

/**
 * The message manager as the app and the message module reach it: the message requests of
 * MessageService2, plus the unread count the app shows and a new sync of the message lists.
 */
interface MessageManagerProxy : MessageService2 {
    /** Keeps the unread count that the app shows (badge, Messages tab). */
    fun scheduleJob(unreadCount: Int)

    /** Asks the cloud again for the device list and the unread count, as after a sign-in. */
    fun resyncMessages()

    fun getStorageInfoList(): ArrayList<DevStorageInfoForMsg>

    fun setStorageInfoList(list: List<DevStorageInfoForMsg>?)
}
