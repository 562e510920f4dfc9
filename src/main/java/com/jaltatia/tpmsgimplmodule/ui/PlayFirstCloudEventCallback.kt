/*
 * Handles the outcome of a highlight request for one device. When the code is 0, the response is
 * non-null and its event list has entries, it starts cloud event playback for the device's cloud
 * ID and channel at the startTimeStamp of the element v_2.M returns for that list. An empty list
 * makes the fragment show the no-event toast instead.
 */
package com.jaltatia.tpmsgimplmodule.ui

import androidx.fragment.app.FragmentActivity
import com.jaltatia.tpfilelistplaybackexport.bean.GetHighlightResponse
import device.DeviceBean2
import app.res2.ServiceLocator
import app.res2.StringRes
import uh.v_2

class PlayFirstCloudEventCallback(private val activity: FragmentActivity,
                                                  private val device: DeviceBean2,
                                                  private val fragment: MessageListFragment
) : Function3<Int, GetHighlightResponse?, String, Unit> {
    override fun invoke(code: Int, result: GetHighlightResponse?, errorMsg: String) {
        // A nonzero code, a null response or a null eventList ends without any playback or toast.
        if (code == 0 && result != null) {
            result.eventList?.let { eventList ->
                if (eventList.isNotEmpty()) {
                    ServiceLocator.instance.fileListService.startCloudEventPlayback(
                        activity,
                        device.cloudDeviceID, device.channelID, v_2.M(eventList).startTimeStamp
                    )
                } else {
                    fragment.showToast(fragment.getString(StringRes.noEventTip))
                }
            }
        }
    }
}
