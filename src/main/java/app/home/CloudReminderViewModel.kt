/*
 * Loads one week of cloud reminder records for one device or for all devices, keeps them newest
 * first in cloudReminders and stores the matching display alias in selectedAlias. Each request
 * shows loading before it starts and dismisses it in its callback, then hands the result code to
 * the count field. deleteReminder requests a snapshot limited to one reminder's index, then finds
 * the matching MessageBean in message list 0 and emits it with its position. loadSupportedDevices
 * fills supportedDevices on its own, separately from the message flow.
 */
package app.home

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.res2.ServiceLocator
import app.res2.StringRes
import app.res2.TaskCallback
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp
import com.jaltatia.tpmsgimplmodule.bean.CloudReminderMessageInfo
import com.jaltatia.util.TPTimeUtils
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

class CloudReminderViewModel : BaseViewModel2() {

    /**
     * Changed only by a load that returns code 0; a failed load keeps the previous contents.
     */
    val cloudReminders = ArrayList<CloudReminderMessageInfo>()

    private val _countLiveData = MutableLiveData<Int>()
    val countLiveData: LiveData<Int>
        get() = _countLiveData

    /**
     * Holds the reminder given to deleteReminder, the MessageBean whose messageIndex equals its
     * msgIndex, and that bean's position in the copied list.
     */
    private val _triggerLiveData = MutableLiveData<Triple<CloudReminderMessageInfo, MessageBean, Int>>()
    val triggerLiveData: LiveData<Triple<CloudReminderMessageInfo, MessageBean, Int>>
        get() = _triggerLiveData

    var selectedAlias = ""

    val supportedDevices = ArrayList<DeviceForList>()

    /**
     * A null deviceId selects all devices, and the alias becomes the localized all-devices text.
     */
    fun loadMessages(deviceId: String? = null, channelId: Int? = null) {

        // Request range: from one week ago until now, in seconds
        val endTime4Request = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis / 1000

        // Adding -1 WEEK_OF_MONTH moves back seven days, so an end of 1,000,000 s gives a start of
        // 1,000,000 − 604,800 = 395,200 s.
        val startTime4Request =
            TPTimeUtils.getCalendarInGMTByTimeZone().also { it.add(Calendar.WEEK_OF_MONTH, -1) }.timeInMillis / 1000

        showLoading("")
        (MessageManagerProxyImp.getInstance() as MessageManagerProxyImp).requestCloudReminderRecords(
            viewModelScope,
            deviceId, channelId, startTime4Request, endTime4Request, 50, 1
        ) { code, list ->

            showLoading(dismiss = true)
            // Any code other than 0 leaves selectedAlias and cloudReminders as they were.
            if (code == 0) {

                selectedAlias =
                    if (deviceId == null) BaseApplication.BASEINSTANCE.getString(StringRes.messageRecordAllDevice) else
                        ServiceLocator.getDevInfoServiceForMsg().getDevInfo(deviceId, -1, 0).alias

                cloudReminders.clear()
                // Reminders with times 5, 9 and 7 are stored as 9, 7, 5.
                cloudReminders.addAll(list.sortedByDescending { it.time })
            }

            // Runs for success and failure alike, after loading is dismissed.
            _countLiveData.n(code)
        }
    }


    fun deleteReminder(event: CloudReminderMessageInfo) {

        MessageManagerProxyImp.getInstance().msgSnapshot(viewModelScope, event.deviceId, intArrayOf(event.msgType),
            event.msgSubType, event.channelId, 0,
            object : TaskCallback {
                override fun onFinish() {
                    showLoading(dismiss = true)

                    // The copy gives firstOrNull and indexOf one fixed snapshot, so the index
                    // refers to the same list the item came from.
                    val list = CopyOnWriteArrayList(
                        (MessageManagerProxyImp.getInstance() as MessageManagerProxyImp)
                            .getMessageList(0)
                    )

                    val item = list.firstOrNull { event.msgIndex == it.messageIndex }
                    // If no message matches, nothing is emitted and only the loading indicator is
                    // dismissed.
                    item?.let {
                        _triggerLiveData.n(Triple(event, it, list.indexOf(it)))
                    }
                }

                override fun onStart() {
                    showLoading("")
                }
            },
            isDelete = false,
            isSave = false,
            indexs = arrayListOf(event.msgIndex)
        )
    }


    /**
     * True when the last successful load used a null deviceId, because that load set the alias to
     * this same text.
     */
    val isAllDevice: Boolean
        get() = TextUtils.equals(selectedAlias, BaseApplication.BASEINSTANCE.getString(StringRes.messageRecordAllDevice))


    fun loadSupportedDevices() {
        val devices = ServiceLocator.getDeviceListService().getDeviceList(0)
        val available = devices.filter { it.isSupportAIAssistant }
        // Replaces the previous contents, so each call holds only the current supported devices.
        supportedDevices.clear()
        supportedDevices.addAll(available)
    }

    companion object
}
