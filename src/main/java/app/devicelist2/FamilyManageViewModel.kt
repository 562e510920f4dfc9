/*
 * Holds the home list, a filtered home list and a custom group list as LiveData for a screen, and
 * runs device moves, home deletion and home refreshes through getDeviceListManager(). Each request
 * takes a ResponseHandler: onRequest shows loading through updateBaseUIState, and onResponse turns
 * the error code into updates of _operationStatus, _homeDeleteStatus or _errorCode plus a message.
 * Some flows chain into others: moveDevicesToHome hands off to moveDeviceToNoGroup when "-1" is
 * chosen, and moveDeviceBeforeDeleteHome calls deleteHome after a successful move. Position-based
 * getters index homeList or filteredHomeList, so one of those lists must be set before the getters
 * are called with a position, or the lookup throws IndexOutOfBoundsException.
 */
package app.devicelist2

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as ResourceIds
import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.getDeviceListManager
import kotlinx.coroutines.launch

class FamilyManageViewModel : BaseViewModel2() {
    /**
     * Used here only to resolve string resources for loading, success and failure messages.
     */
    private val app: BaseApplication = BaseApplication.Companion.getInstance()

    /**
     * Source for every position-based getter that reads getHomeList(), and for the index found in
     * selectHomeByName.
     */
    private val homeList: MutableLiveData<List<HomeBean>> =
        MutableLiveData<List<HomeBean>>()
    /**
     * Set by removeHomeFromList and narrowed after error -20107; positions passed to
     * getFilteredGroupIdAt and moveDeviceBeforeDeleteHome refer to this list, not to homeList.
     */
    private val filteredHomeList: MutableLiveData<List<HomeBean>> =
        MutableLiveData<List<HomeBean>>()
    /**
     * Filled either by changeCurrentHomeID, which may append the synthetic "-1" entry, or directly
     * by loadGroups.
     */
    private val customGroupList: MutableLiveData<List<GroupBean>> =
        MutableLiveData<List<GroupBean>>()

    private val _operationStatus: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()
    /**
     * Written only in the failure branches of moveDeviceBeforeDeleteHome; a successful move
     * reports through deleteHome and _operationStatus instead.
     */
    private val _homeDeleteStatus: MutableLiveData<Boolean?> =
        MutableLiveData<Boolean?>()
    /**
     * Receives 1 or 3 from the pre-checks in moveDevicesToHome, and 2 from the response handlers
     * of both move-to-home paths.
     */
    private val _errorCode: MutableLiveData<Int?> = MutableLiveData<Int?>()
    val errorCode: LiveData<Int?>
        get() = _errorCode

    fun getHomeDeleteStatus(): LiveData<Boolean?> {
        return _homeDeleteStatus
    }

    val operationStatus: LiveData<Boolean>
        get() = _operationStatus

    val customGroups: LiveData<List<GroupBean>>
        get() = customGroupList

    val homeListData: LiveData<List<HomeBean>>
        get() = homeList

    val filteredHomeListData: LiveData<List<HomeBean>>
        get() = filteredHomeList

    /**
     * Uses the first exact name match, so with duplicate names only the earliest home is selected;
     * if no name matches, nothing happens.
     */
    fun selectHomeByName(name: String) {
        val homeBeans: List<HomeBean> = getHomeList()
        val index = homeBeans.indexOfFirst { it: HomeBean -> it.name == name }

        if (index >= 0) {
            switchCurrentHome(index)
            loadHomeList()
        }
    }

    /**
     * targetHomeIndex indexes the filtered list. The description fetched for the source home
     * becomes the single element of the list passed to requestDeviceBatchUpdate, with homeID as
     * the fourth argument. On success, deleteHome(homeID, true) is called, which shows the
     * move-and-delete loading text and reports through _operationStatus.
     */
    fun moveDeviceBeforeDeleteHome(targetHomeIndex: Int, homeID: String) {
        viewModelScope.launch {
            val srcHomeId = getFilteredGroupIdAt(targetHomeIndex)
            val role = getDeviceListManager().fetchDeviceDescription(srcHomeId)
            getDeviceListManager().requestDeviceBatchUpdate(this,
                arrayListOf(role),
                srcHomeId,
                homeID,
                object : ResponseHandler<String> {
                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        if (errorCode == 0) {
                            deleteHome(homeID, true)
                        } else {
                            // Every failure first calls updateBaseUIState with true as the second
                            // argument, before any status is posted.
                            super@FamilyManageViewModel.updateBaseUIState(null, true, null)
                            // Only for this code is the failure treated as a removal: the source
                            // home is taken out of the filtered list and the delete status becomes
                            // true. Other codes post false and the error text.
                            if (errorCode == -20107) {
                                // Drop the source home from the filtered list
                                val list =
                                    getFilteredHomeList().filter { h: HomeBean -> h.groupId != srcHomeId }
                                setFilteredHomeList(list)
                                _homeDeleteStatus.value = true
                            } else {
                                _homeDeleteStatus.value = false
                                super@FamilyManageViewModel.updateBaseUIState(null, false, error)
                            }
                        }
                    }

                    override fun onRequest() {
                        super@FamilyManageViewModel.updateBaseUIState(
                            app.getString(ResourceIds.moveAndDeleteHomeLoading),
                            false,
                            null
                        )
                    }
                })
        }
    }

    /**
     * Two chained requests run on one device snapshot, read once from getOfflineDevices. The group
     * update runs only if the sync for groupID returns 0, so dstGroupIdList is never used when the
     * first step fails.
     */
    fun moveDevicesToGroups(groupID: String, dstGroupIdList: List<String>) {
        val passThroughDeviceList =
            getDeviceListManager().getOfflineDevices()
        getDeviceListManager().requestDeviceSyncList(
            viewModelScope,
            passThroughDeviceList,
            groupID,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    if (errorCode == 0) {
                        getDeviceListManager().updateDeviceGroupList(
                            viewModelScope,
                            passThroughDeviceList,
                            dstGroupIdList,
                            object : ResponseHandler<String> {
                                override fun onResponse(
                                    errorCode: Int,
                                    res: String,
                                    error: String
                                ) {
                                    super@FamilyManageViewModel.updateBaseUIState(null, true, null)
                                    if (errorCode == 0) {
                                        _operationStatus.value = true
                                    } else {
                                        super@FamilyManageViewModel.updateBaseUIState(
                                            null, false,
                                            app.getString(ResourceIds.moveDevicesFailed)
                                        )
                                        _operationStatus.value = false
                                    }
                                }

                                override fun onRequest() {
                                    super@FamilyManageViewModel.updateBaseUIState("", false, null)
                                }
                            })
                    } else {
                        // Here _operationStatus is set before the UI state calls, which is the
                        // reverse of the order in the nested handler.
                        _operationStatus.value = false
                        super@FamilyManageViewModel.updateBaseUIState(null, true, null)
                        super@FamilyManageViewModel.updateBaseUIState(null, false, error)
                    }
                }

                override fun onRequest() {
                    super@FamilyManageViewModel.updateBaseUIState("", false, null)
                }
            })
    }

    /**
     * Only the first device is checked. A smart relay yields error code 1 and a smart center
     * control yields 3, and both return before any request is sent. An empty list skips both
     * checks.
     */
    fun moveDevicesToHome(
        curHomeId: String,
        dstGroupIdList: List<String>,
        dstHomeId: String
    ) {
        val passThroughDeviceList =
            getDeviceListManager().getOfflineDevices()
        if (!passThroughDeviceList.isEmpty()) {
            if (passThroughDeviceList[0].isSmartRelay()) {
                _errorCode.setValue(1)
                return
            }
            if (passThroughDeviceList[0].isSmartCenterControl()) {
                _errorCode.setValue(3)
                return
            }
        }

        // "-1" is the id of the "no group" entry
        if (dstGroupIdList.contains("-1")) {
            moveDeviceToNoGroup(passThroughDeviceList, curHomeId, dstHomeId)
        } else {
            getDeviceListManager().requestDeviceListUpdate(viewModelScope,
                passThroughDeviceList,
                dstGroupIdList,
                dstHomeId,
                curHomeId,
                object : ResponseHandler<String> {
                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        super@FamilyManageViewModel.updateBaseUIState(null, true, null)
                        if (errorCode == 0) {
                            _operationStatus.value = true
                        } else {
                            _operationStatus.value = false
                            // Integer division keeps only codes 20 to 29: 25 / 10 = 2 matches,
                            // while 30 / 10 = 3 and -20 / 10 = -2 do not. Only light-group moves
                            // in that range post code 2; everything else shows the error text.
                            if (passThroughDeviceList.firstOrNull()?.isSmartLightGroup() == true &&
                                errorCode / 10 == 2
                            ) {
                                _errorCode.setValue(2)
                            } else {
                                super@FamilyManageViewModel.updateBaseUIState(null, false, error)
                            }
                        }
                    }

                    override fun onRequest() {
                        super@FamilyManageViewModel.updateBaseUIState("", false, null)
                    }
                })
        }
    }

    /**
     * Same response handling as the direct branch of moveDevicesToHome, but it runs inside a
     * coroutine. The launched scope is passed as the request scope, and the group list is replaced
     * by the one description fetched for destHomeId.
     */
    fun moveDeviceToNoGroup(
        passThroughDeviceList: List<DeviceForList>,
        srcHomeId: String,
        destHomeId: String
    ) {
        viewModelScope.launch {
            val role = getDeviceListManager().fetchDeviceDescription(destHomeId)
            val roles = arrayListOf(role)
            getDeviceListManager().requestDeviceListUpdate(
                this,
                passThroughDeviceList,
                roles,
                destHomeId,
                srcHomeId,
                object : ResponseHandler<String> {
                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        super@FamilyManageViewModel.updateBaseUIState(null, true, null)
                        if (errorCode == 0) {
                            _operationStatus.value = true
                        } else {
                            _operationStatus.value = false
                            if (passThroughDeviceList.firstOrNull()?.isSmartLightGroup() == true &&
                                errorCode / 10 == 2
                            ) {
                                _errorCode.setValue(2)
                            } else {
                                super@FamilyManageViewModel.updateBaseUIState(null, false, error)
                            }
                        }
                    }

                    override fun onRequest() {
                        super@FamilyManageViewModel.updateBaseUIState("", false, null)
                    }
                })
        }
    }

    /**
     * The home list is replaced from getHomeBeans on every response, even an error one. On failure
     * the message comes from TPNetworkContext for that code.
     */
    fun refreshHomeList() {
        getDeviceListManager().requestDeviceSettings(
            viewModelScope,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    super@FamilyManageViewModel.updateBaseUIState(null, true, null)
                    setHomeList(getDeviceListManager().getHomeBeans())
                    if (errorCode != 0) {
                        super@FamilyManageViewModel.updateBaseUIState(
                            null, false,
                            TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }

                override fun onRequest() {
                    super@FamilyManageViewModel.updateBaseUIState("", false, null)
                }
            })
    }

    /**
     * currentHomeIndex indexes homeList. Only the cache entry keyed by that home's groupId is
     * removed, and an index out of range throws.
     */
    fun switchCurrentHome(currentHomeIndex: Int) {
        getDeviceListManager().removeDeviceCache(getHomeList()[currentHomeIndex].groupId)
    }

    fun setCustomGroupList(value: List<GroupBean>) {
        this.customGroupList.value = value
    }

    fun setHomeList(value: List<HomeBean>) {
        this.homeList.value = value
    }

    fun setFilteredHomeList(value: List<HomeBean>) {
        this.filteredHomeList.value = value
    }

    /**
     * Keeps the "CUSTOM" groups of homeID except groupID. When the homes differ, it appends a "-1"
     * entry named with the no-group string, which moveDevicesToHome recognizes. Example: src "A",
     * home "B" gives B's custom groups plus "-1"; src "B", home "B" gives no "-1".
     */
    fun changeCurrentHomeID(
        srcHomeID: String,
        homeID: String,
        groupID: String
    ) {
        viewModelScope.launch {
            val list =
                getDeviceListManager().fetchLightGroups(homeID)
            val newCustomGroups: MutableList<GroupBean> =
                ArrayList<GroupBean>()
            newCustomGroups.addAll(
                list.filter { g -> (g.getId() != groupID && TextUtils.equals(g.getIdentity(), "CUSTOM")) }
            )
            if (srcHomeID != homeID) {
                newCustomGroups.add(
                    GroupBean(
                        "-1", "-1",
                        "-1",
                        app.getString(ResourceIds.noGroupName), 0, 0, false
                    )
                )
            }
            setCustomGroupList(newCustomGroups)
        }
    }

    /**
     * Mutates the HomeBean in place and then sets the same list again, so observers are notified
     * even though the list reference is unchanged.
     */
    fun renameHome(position: Int, homeName: String) {
        val updatedList =
            getHomeList()
        updatedList[position].name = homeName
        setHomeList(updatedList)
    }

    /**
     * Loading is shown before the request, which is why onRequest is empty. After a move (true),
     * success only sets _operationStatus. A plain delete instead refreshes the device list when
     * the deleted id equals getCurrentUserName, then reloads homeList.
     */
    fun deleteHome(homeID: String, isHomeDeleted: Boolean = false) {
        if (isHomeDeleted) {
            super.updateBaseUIState(app.getString(ResourceIds.moveAndDeleteHomeLoading), false, null)
        } else {
            super.updateBaseUIState(app.getString(ResourceIds.deleteHomeLoading), false, null)
        }
        getDeviceListManager().fetchDeviceChannels(
            homeID,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    super@FamilyManageViewModel.updateBaseUIState(null, true, null)
                    if (errorCode == 0) {
                        if (isHomeDeleted) {
                            _operationStatus.value = true
                        } else {
                            if (homeID == getDeviceListManager().getCurrentUserName()) {
                                getDeviceListManager().refreshDeviceList()
                            }
                            loadHomeList()
                        }
                        super@FamilyManageViewModel.updateBaseUIState(
                            null, false,
                            app.getString(ResourceIds.deleteHomeSuccess)
                        )
                    } else {
                        super@FamilyManageViewModel.updateBaseUIState(
                            null, false,
                            app.getString(ResourceIds.deleteHomeFailed)
                        )
                    }
                }

                override fun onRequest() {
                }
            })
    }

    // Home data operations
    val currentHomeId: String
        get() = getDeviceListManager().getCurrentUserName()

    val defaultHomeId: String?
        get() = getDeviceListManager().getCurrentDeviceId()

    /**
     * When isHome is true, returns the first home's groupId, or an empty string if homeList is
     * empty. Otherwise it returns the same value as currentHomeId.
     */
    fun getGroupIdOrCurrent(isHome: Boolean): String? {
        return if (isHome) (if (getHomeList()
                .isNotEmpty()
        ) getHomeList()[0].groupId else "") else getDeviceListManager().getCurrentUserName()
    }

    fun getDeviceNumber2(position: Int): Int {
        return getHomeList()[position].deviceNumber
    }

    /**
     * When srcFragId is 1, the current home is the source and the first home is the target, so the
     * "-1" entry appears only if they differ. Any other value filters the manager's group beans
     * right away, with no coroutine.
     */
    fun loadGroups(groupId: String, srcFragId: Int) {
        if (srcFragId == 1) {
            changeCurrentHomeID(
                currentHomeId,
                if (getHomeList().isNotEmpty()) getHomeList()[0].groupId else "",
                groupId
            )
        } else {
            val customGroups: List<GroupBean> =
                getDeviceListManager().getGroupBeans()
            setCustomGroupList(customGroups
                .filter { g -> (g.getId() != groupId && TextUtils.equals(g.getIdentity(), "CUSTOM")) })
        }
    }

    fun getGroupIdAt(position: Int): String? {
        return getHomeList()[position].groupId
    }

    fun getIdentityAt(position: Int): String? {
        return getHomeList()[position].identity
    }

    /**
     * Never returns null: an unset LiveData yields a new empty list, so callers can iterate
     * safely, but indexing into it throws.
     */
    fun getHomeList(): List<HomeBean> {
        return homeList.value ?: mutableListOf<HomeBean>()
    }

    /**
     * The flag only picks which manager accessor supplies the list: getHomeList when switching,
     * getHomeBeans otherwise.
     */
    fun loadHomeList(isSwithchHome: Boolean = false) {
        if (isSwithchHome) {
            setHomeList(getDeviceListManager().getHomeList())
        } else {
            setHomeList(getDeviceListManager().getHomeBeans())
        }
    }

    fun getHomeNameAt(position: Int): String? {
        return getHomeList()[position].name
    }

    fun getFilteredGroupIdAt(position: Int): String {
        return getFilteredHomeList()[position].groupId
    }

    fun getFilteredHomeNameAt(position: Int): String? {
        return getFilteredHomeList()[position].name
    }

    fun getFilteredHomeList(): List<HomeBean> {
        return filteredHomeList.value ?: mutableListOf<HomeBean>()
    }

    /**
     * Built fresh from getHomeBeans each time, so removals do not build up: a second call with
     * another id brings back the home removed by the first call.
     */
    fun removeHomeFromList(homeID: String) {
        val filteredList =
            getDeviceListManager().getHomeBeans()
                .filter { it: HomeBean ->
                    it.groupId != homeID
                }
        setFilteredHomeList(filteredList)
    }

    /**
     * Compares against getCurrentUserName, the same value exposed as currentHomeId.
     */
    fun isCurrentHome(position: Int): Boolean {
        return (getHomeList()[position].groupId) == getDeviceListManager()
            .getCurrentUserName()
    }

    companion object
}
