/*
 * Holds the device list screen's state: loadDevices pulls devices from the routed
 * DeviceListService and filters them into deviceList, and each user action then reloads, re-sorts
 * or deletes and reports what the screen should redraw through uiState3 via postUiState. Selection
 * lives in selectable, selectedAll and sortMode; leaving select-all and a successful batch delete
 * reset sortMode to 0. A successful verifySecurityAndDelete calls deleteSelected, which removes
 * one device or all marked ones depending on singleDeleteMode, so setSingleDeleteMode and
 * setSelectedDeviceId must be called beforehand.
 */
package app.mirario

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.router.ServiceRouter
import callback.LoadingCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import mine.manager.MineManagerImpl

class DeviceListViewModel : BaseViewModel2() {
    private val deviceListData = MutableLiveData<List<DeviceForList>>()
    val deviceList: LiveData<List<DeviceForList>>
        get() = deviceListData
    var selectable = ObservableField<Boolean>(false)
    var selectedAll = ObservableField<Boolean>(false)
    var sortMode = MutableLiveData<Int>(0)

    private val uiState3Data = MutableLiveData<UnbindDeviceUiModel>()
    val uiState3: LiveData<UnbindDeviceUiModel>
        get() = uiState3Data

    private var selectedDeviceId: String = ""
    private var singleDeleteMode: Boolean = true

    fun loadDevices() {
        // The service is looked up by its router path on every call and cast, so a different type
        // registered there throws ClassCastException.
        val deviceListService =
            ARouter.getInstance().build("/DeviceListManager/ServicePath")
                .navigation() as DeviceListService
        val list = deviceListService.getDeviceList(0).toMutableList()
        val tempList = ArrayList<DeviceForList>()
        // Other users' devices, smart relays and smart light groups are left out
        for (device in list) {
            if (!device.isOthers() && !device.isSmartRelay() && !device.isSmartLightGroup()) {
                tempList.add(device)
            }
        }
        // setValue must run on the main thread, which the delete callbacks below also depend on
        // when they reload.
        deviceListData.setValue(tempList)
    }

    fun updateSelectableState() {
        // This is true only for an empty loaded list; before any load the value is null, null == 0
        // is false, so selectable becomes false.
        selectable.set(deviceList.getValue()?.size == 0)
        if (selectable.get() == true) {
            selectedAll.set(false)
        }
        postUiState(updateTitleRightTv = true)
    }

    fun toggleSortMode() {
        // Any value but 1, including null, becomes 1, and 1 becomes 0.
        sortMode.value = if (sortMode.value == 1) 0 else 1
        postUiState(updateListData = true, showBottomTabLayout = selectedAll.get() == true)
    }

    fun onSelectAllToggled() {
        // Leaving select-all resets sorting to 0 and reloads the list before the flag flips.
        if (selectedAll.get() == true) {
            sortMode.value = 0
            loadDevices()
        }
        selectedAll.set(selectedAll.get() == false)
        // The arguments are positional: redraw the title and the list, no modify success, and show
        // the bottom tab only when select-all is now on.
        postUiState(true, true, false, selectedAll.get() == true)
    }

    fun setSortMode(sortMode: Int) {
        this.sortMode.value = sortMode
    }

    fun refreshDeviceList() {
        updateBaseUIState(dismissLoading = true)
        // Reloading also recomputes selectable, and onModifyListSuccess is posted as true.
        reloadDevices()
        postUiState(false, true, true, selectedAll.get() == true)
    }

    fun setSingleDeleteMode(singleDeleteMode: Boolean) {
        this.singleDeleteMode = singleDeleteMode
    }

    fun setSelectedDeviceId(selectedDeviceId: String) {
        this.selectedDeviceId = selectedDeviceId
    }


    /**
     * Loading is shown before the asynchronous status check and dismissed first in its callback.
     * Only error code 0 with a verified account deletes; an unverified account goes to
     * bindAccountInFragment, and any other code shows its message as a toast.
     */
    fun verifySecurityAndDelete(fragment: CommonBaseFragment<*>, tag: String) {
        updateBaseUIState(showLoadingMsg = "")
        ServiceRouter.accountService.requestVerificationStatus(
            viewModelScope, fragment.requireContext()
        ) { errorCode, (isVerified) ->
            updateBaseUIState(dismissLoading = true)
            if (errorCode == 0) {
                if (isVerified) {
                    deleteSelected()
                } else {
                    ServiceRouter.accountService
                        .bindAccountInFragment(viewModelScope, fragment, tag)
                }
            } else {
                updateBaseUIState(
                    showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                )
            }
        }
    }

    fun deleteSelected() {
        if (singleDeleteMode) {
            deleteDevice(selectedDeviceId)
        } else {
            deleteSelectedDevices()
        }
    }

    fun deleteSelectedDevices() {
        // Collects the cloud IDs of entries whose selectedMask is 1; with no list loaded, the ID
        // list stays empty but is still sent.
        val selectedDeviceList = java.util.ArrayList<String>()
        deviceList.value?.let {
            for (entity in it) {
                if (entity.selectedMask == 1) {
                    selectedDeviceList.add(entity.getCloudDeviceID())
                }
            }
        }

        MineManagerImpl.queryDeviceVersionList(
            selectedDeviceList, 0,
            object : LoadingCallback {
                override fun onLoading() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(code: Int) {
                    // On success sorting is reset to 0 before refreshDeviceList, which also
                    // dismisses the loading shown by onLoading.
                    if (code == 0) {
                        sortMode.value = 0
                        refreshDeviceList()
                    } else {
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = TPNetworkContext.getErrorMessage(code)
                        )
                    }
                }

            })
    }

    fun deleteDevice(deviceID: String) {
        MineManagerImpl.queryDeviceVersion(
            deviceID,
            0,
            object : LoadingCallback {
                override fun onLoading() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(code: Int) {
                    if (code == 0) {
                        refreshDeviceList()
                    } else {
                        // On failure a toast is shown, then the list is reloaded and redrawn
                        // without flagging success; unlike the batch path, sortMode is left as it
                        // was.
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = TPNetworkContext.getErrorMessage(code)
                        )
                        loadDevices()
                        postUiState(false, true, false, selectedAll.get() == true)
                    }
                }
            })
    }

    fun reloadDevices() {
        loadDevices()
        updateSelectableState()
    }

    /**
     * Each call builds a fresh model, so any flag not passed is false instead of keeping its
     * earlier value.
     */
    fun postUiState(
        updateTitleRightTv: Boolean = false,
        updateListData: Boolean = false,
        onModifyListSuccess: Boolean = false,
        showBottomTabLayout: Boolean = false
    ) {
        val uiModel = UnbindDeviceUiModel(
            updateTitleRightTv,
            updateListData,
            onModifyListSuccess,
            showBottomTabLayout
        )
        uiState3Data.value = uiModel
    }

    companion object
}
