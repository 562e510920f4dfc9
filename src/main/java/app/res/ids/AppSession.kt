package app.res.ids

import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.tpaccountexportmodule.core.AccountService
import devicelist.ServiceLocator
import devicelist.callback.OrderUpdateCallback
import devicelist.getDeviceListManager

/**
 * The linkage module's view of the current session: the current home (pGroupId, the id the home tab
 * passes as the scenes' group), the room the home tab shows, the home's rooms, and the linkage
 * cache's account listener.
 */
class AppSession private constructor() {

    /** The current home's group id, as the device list manager holds it. */
    val pGroupId: String
        get() = getDeviceListManager().getCurrentUserName()

    /** The room (group) the home tab shows; empty until one is chosen. */
    var currentRoomId: String = ""

    fun getGroupList(): List<GroupBean> = ServiceLocator.accessDeviceListService().getGroupList()

    /** The linkage cache follows sign-in and sign-out through the account service. */
    fun setLinkageCache(cache: OrderUpdateCallback) {
        ServiceLocator.accessAccountService().addLoginListener(cache)
    }

    companion object {
        @Volatile
        private var instance: AppSession? = null

        @JvmStatic
        fun init() {
            if (instance == null) {
                instance = AppSession()
            }
        }

        /** Whether an account is signed in: the account service. */
        @JvmStatic
        fun getStateHolder(): AccountService = ServiceLocator.accessAccountService()

        @JvmStatic
        fun getInstance(): AppSession {
            init()
            return instance!!
        }
    }
}
