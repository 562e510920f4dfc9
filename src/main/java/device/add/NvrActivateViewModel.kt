/*
 * Manages activating NVR channels by giving them a password in one batch. loadChannels fills the
 * channel list from the device's channels; the UI marks beans selected; getSelectedChannels and
 * toChannelIdArray turn the selection into ids for activateChannels. When the batch request
 * reports back, handleActivateResults reads the stored per-channel results and splits them into
 * fail and success lists plus an overall result state. Every device lookup goes through the lazy
 * device property, so deviceId and channelNo must be set before the first call that touches it.
 */
package device.add

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import settingcallback.LoadCallback
import app.deviceadd.DeviceAddRepository
import app.deviceadd.ServiceLocator
import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRActivateChmBean
import com.jaltatia.tplibcomm.bean.NVRBatchModifyPwdResultBean

class NvrActivateViewModel : BaseViewModel2() {
    companion object {
        /**
         * These values serve both as a per-channel status in NVRActivateChmBean and as the overall
         * result state; handleActivateResults also produces failure statuses 3 and 4 by adding to
         * ACTIVATE_STATE_FAIL.
         */
        const val ACTIVATE_STATE_INIT = 0
        const val ACTIVATE_STATE_SUCCESS = 1
        const val ACTIVATE_STATE_FAIL = 2

        const val PAGE_STATE_EDIT = 1
    }

    /**
     * Together with channelNo this selects the settings loaded into device; because device is
     * lazy, changing these after its first read has no effect.
     */
    var deviceId = -1L
    var channelNo = -1
    var state = -1
    val device: DeviceBean by lazy {
        DeviceAddRepository.getSettings(deviceId, channelNo)
    }
    var tip = ""

    private val channelListData = MutableLiveData<ArrayList<NVRActivateChmBean>>()
    private val failListData = MutableLiveData<ArrayList<NVRActivateChmBean>>()

    val successChannels = MutableLiveData<ArrayList<NVRActivateChmBean>>()

    private val pageStateData = MutableLiveData<Int>()
    private val resultStateData = MutableLiveData<Int>()

    val channelList: LiveData<ArrayList<NVRActivateChmBean>>
        get() = channelListData

    val failList: LiveData<ArrayList<NVRActivateChmBean>>
        get() = failListData

    val successList: LiveData<ArrayList<NVRActivateChmBean>>
        get() = successChannels

    val pageState: LiveData<Int>
        get() = pageStateData

    val resultState: LiveData<Int>
        get() = resultStateData

    /**
     * Returns whatever the device lookup gives for this id, which may be null; callers in this
     * class fall back to false for the activation-support flag.
     */
    fun getChannelBean(channelId: Int): ChannelBean? {
        return device.getChannelBeanByID(channelId)
    }

    @SuppressLint("NewApi")
    fun toChannelIdArray(chmList: ArrayList<NVRActivateChmBean>): IntArray {
        val result = arrayListOf<Int>()
        result.clear()
        chmList.forEach {
            result.add(it.channelId)
        }

        return result.toIntArray()
    }

    @SuppressLint("NewApi")
    fun getSelectedChannels(): ArrayList<NVRActivateChmBean> {
        val selectedList = arrayListOf<NVRActivateChmBean>()
        selectedList.clear()

        channelListData.value?.forEach {
            if (it.isSelected) {
                selectedList.add(it)
            }
        }
        return selectedList
    }

    @SuppressLint("NewApi")
    fun loadChannels() {
        val chmList = arrayListOf<NVRActivateChmBean>()
        chmList.clear()

        // Only channels that are active and have no password yet are offered; each starts
        // unselected with status 0, the same value as ACTIVATE_STATE_INIT.
        device.channelList.forEach { chm ->
            if (chm.isActive && !chm.isHasPwd) {
                val bean = NVRActivateChmBean(false, chm.channelID, 0, chm.isSupportActivate)
                chmList.add(bean)
            }
        }
        setChannelList(chmList)
    }

    /**
     * The callback ignores the request code and always reads the stored batch results from the
     * service; onLoading shows a loading indicator with an empty message.
     */
    fun activateChannels(channelIdArray: IntArray, pwd: String) {
        ServiceLocator.getDeviceSettingService().batchModifyChannelPwd(device.devID, channelNo, channelIdArray, pwd, "", object : LoadCallback {
            override fun onRequest(code: Int) {
                // Loading is dismissed before the results are processed, so the indicator closes
                // even when the result list is empty.
                this@NvrActivateViewModel.updateBaseUIState(dismissLoading = true)
                handleActivateResults(ServiceLocator.getDeviceSettingService().getBatchModifyPwdResult(device.devID, channelNo))
            }

            override fun onLoading() {
                this@NvrActivateViewModel.updateBaseUIState(showLoadingMsg = "")
            }
        })
    }

    @SuppressLint("NewApi")
    fun buildChannelList(chmList: ArrayList<NVRActivateChmBean>): ArrayList<NVRActivateChmBean> {
        val newList = arrayListOf<NVRActivateChmBean>()
        val state = pageState.value
        if (state != null && state == PAGE_STATE_EDIT) {
            chmList.forEach {
                val newBean = NVRActivateChmBean(false, it.channelId, it.status, it.isSupportActivate)
                newList.add(newBean)
            }
        } else {
            chmList.forEach {
                val newBean = NVRActivateChmBean(true, it.channelId, it.status, it.isSupportActivate)
                newList.add(newBean)
            }
        }

        return newList
    }

    @SuppressLint("NewApi")
    fun handleActivateResults(list: ArrayList<NVRBatchModifyPwdResultBean>) {
        val failChannels = arrayListOf<NVRActivateChmBean>()
        val successChannels = arrayListOf<NVRActivateChmBean>()

        list.forEach { modifyResult ->
            val channel = getChannelBean(modifyResult.channelID)
            // Branches are tried in order, so -600103, which also lies inside the range -699999
            // until -599999, gets status 4 rather than 3; -15 and other codes in that range get 3,
            // and any other nonzero code gets 2.
            when (modifyResult.errorCode) {
                0 -> {
                    successChannels.add(
                        NVRActivateChmBean(
                            false,
                            modifyResult.channelID,
                            ACTIVATE_STATE_SUCCESS,
                            channel?.isSupportActivate?:false
                        )
                    )
                }

                -600103, -2 -> {
                    failChannels.add(
                        NVRActivateChmBean(
                            false,
                            modifyResult.channelID,
                            ACTIVATE_STATE_FAIL + 2,
                            channel?.isSupportActivate?:false
                        )
                    )
                }

                -15, in -699999 until -599999 -> {
                    failChannels.add(
                        NVRActivateChmBean(
                            false,
                            modifyResult.channelID,
                            ACTIVATE_STATE_FAIL + 1,
                            channel?.isSupportActivate?:false
                        )
                    )
                }

                else -> {
                    failChannels.add(
                        NVRActivateChmBean(
                            false,
                            modifyResult.channelID,
                            ACTIVATE_STATE_FAIL,
                            channel?.isSupportActivate?:false
                        )
                    )
                }
            }
        }

        // Both lists are published before the result state, so an observer reacting to the result
        // state already sees the new lists.
        setFailList(failChannels)
        setSuccessChannels(successChannels)

        // Overall success needs no failures and at least one success; an empty result list
        // therefore leaves the state at INIT.
        if (failChannels.isEmpty() && !successChannels.isEmpty()) {
            setResultState(ACTIVATE_STATE_SUCCESS)
        } else {
            setResultState(ACTIVATE_STATE_INIT)
        }
    }



    fun setChannelList(chmList: ArrayList<NVRActivateChmBean>) {
        channelListData.value = chmList
    }

    fun setFailList(failChmList: ArrayList<NVRActivateChmBean>) {
        failListData.value = failChmList
    }

    fun setSuccessChannels(successChmList: ArrayList<NVRActivateChmBean>) {
        this.successChannels.value = successChmList
    }

    fun setResultState(i: Int) {
        this.resultStateData.value = i
    }

    fun setPageState(i: Int) {
        this.pageStateData.value = i
    }




}
