package app.filter.codes

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.common.HomeTab
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tplibcomm.app.BaseApplication

/**
 * The device rules the settings main screen asks ServiceLocator for (getDeviceService,
 * getDeviceManager).
 */
object DeviceEntryService {
    /** A device shared or deposited by another account: its services can't be opened from here. */
    fun isDeviceRestricted(cloudDeviceId: String): Boolean =
        TPDeviceInfoStorageContext.getDeviceBeanByCloudId(cloudDeviceId, -1, 0).isOthers

    /** Opens the device's flow card (SIM) page, as the service module's startFlowCardFragment does. */
    fun openDevicePage(fragment: Fragment, devId: String, channelId: Int, cloudDeviceId: String, landscape: Boolean, setPortrait: Boolean) =
        ServiceLocator.getServiceService().startFlowCardFragment(fragment.requireActivity(), fragment, cloudDeviceId, channelId, setPortrait)

    /** A restricted (another account's) device's settings show only its super definition (a guess). */
    fun isSuperDefinitionOnly(cloudDeviceId: String, channelId: Int): Boolean = isDeviceRestricted(cloudDeviceId)
}

/**
 * The main screen rules the settings main screen asks ServiceLocator for (getMainService,
 * getAppService).
 */
object MainPageService {
    /** True when the page under the top one isn't the main screen (a page of a removed device may stand there). */
    fun needReturnToMain(): Boolean {
        val stack = BaseApplication.getApp().getActivityStack()
        return stack.size > 1 && stack[stack.size - 2] !is MainActivity
    }

    /** Brings the main screen back on the tab (the mine tab is 3, the device tab 0), as MainActivity.startTab does. */
    fun startMainActivity(activity: Activity, refresh: Boolean, groupIndex: Int, tab: HomeTab) = activity.startActivity(
        Intent(activity, MainActivity::class.java).putExtra("tab_index", if (tab == HomeTab.Mine) 3 else 0)
            .putExtra("setting_need_refresh", refresh)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    )

    /** After a device is removed the device list is fetched again. */
    fun onDeviceRemoved(activity: Activity) = ServiceLocator.getDeviceListService().refreshDeviceList(true, null)
}
