/*
 * Loads the NVR's storage list for one device and list type and keeps it as HDFormatInfo entries
 * in diskItemsLiveData, along with the user's selection. Load progress is published through
 * uiStateLiveData. loadDiskItems asks DeviceAddRepository to load and, on success, calls
 * refreshDiskItems to rebuild the list. saveSelectedDisks copies the chosen disks into
 * NvrDeviceState.deviceStorages. deviceId and listType must be set before loading and are the only
 * fields written to a Parcel.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.callback.StatusListener
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.deviceadd.DeviceAddRepository
import app.fenrovia.HDFormatInfo
import app.fenrovia.HDInfoGetState
import app.fenrovia.NvrDeviceState
import app.base.viewmodel.BaseViewModel2

class NVRConfigFormatHDViewModel() : BaseViewModel2(), Parcelable {
    var deviceId: Long = -1
    var listType: Int = -1

    val diskItemsLiveData = MutableLiveData<ArrayList<HDFormatInfo>>()
    val uiStateLiveData = MutableLiveData<HDInfoGetState>()



    /**
     * A result of 0 counts as success: the list is rebuilt first, then the success state is
     * posted. Any other code is turned into a message through TPNetworkContext.getErrorMessage,
     * and an error state is posted.
     */
    fun loadDiskItems() {

        DeviceAddRepository.loadDeviceCover(viewModelScope, deviceId, listType, object : StatusListener {
            override fun onFinish(result: Int) {
                if(result == 0 ){
                    refreshDiskItems()
                    postUiState(isSuccessful = true)
                }else{
                    finishLoading(TPNetworkContext.getErrorMessage(result))
                    postUiState(isError = true)
                }
            }

            override fun onLoading() {
                postUiState(isLoading = true)
            }

        })


    }

    /**
     * Appends the hdInfo of each selected entry to the shared storage list; when no list has been
     * loaded, nothing is added.
     */
    fun saveSelectedDisks() {
        diskItemsLiveData.value?.forEach {
            if (it.isSelected) {
                NvrDeviceState.deviceStorages.add(it.hdInfo)
            }
        }
    }


    /**
     * Each rebuild creates fresh entries with isSelected false, so earlier ticks are lost. For
     * example, three storages with one marked isStorageInvalid give two unselected rows. Assigning
     * value directly is only allowed on the main thread.
     */
    @SuppressLint("NewApi")
    fun refreshDiskItems() {
        diskItemsLiveData.value = (
            DeviceAddRepository.getSettings(deviceId, listType).let { cover ->
                DeviceAddRepository.getStorageInfoList(cover.cloudDeviceID,listType,cover.channelID).let {
                    ArrayList<HDFormatInfo>().apply {
                        it.forEach { n ->
                            if(!n.isStorageInvalid)
                                add(HDFormatInfo(n,false))
                        }
                    }
                }
            }

        )
    }

    /**
     * A null list is ignored, but an out-of-range position still throws from ArrayList.get. No new
     * value is published, so the caller must redraw.
     */
    fun setDiskChecked(position: Int, isChecked: Boolean) {
        diskItemsLiveData.value?.get(position)?.isSelected = isChecked
    }

    /**
     * Flags that are not passed default to false, so each call describes a single state.
     */
    fun postUiState(
        isLoading: Boolean = false, isSuccessful: Boolean = false, isError: Boolean = false
    ) {
        uiStateLiveData.value = HDInfoGetState(isLoading = isLoading, isSuccessful = isSuccessful,  error = isError )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(deviceId)
            writeInt(listType)
        }
    }

    constructor(parcel: Parcel) : this() {
        parcel.apply {
            deviceId = readLong()
            listType = readInt()
        }
    }

    companion object CREATOR : Parcelable.Creator<NVRConfigFormatHDViewModel> {
        override fun createFromParcel(parcel: Parcel): NVRConfigFormatHDViewModel {
            return NVRConfigFormatHDViewModel(parcel)
        }

        override fun newArray(size: Int): Array<NVRConfigFormatHDViewModel?> {
            return arrayOfNulls(size)
        }
    }

}
