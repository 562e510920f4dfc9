package com.jaltatia.tpmsgimplmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean

/**
 * The message screens that MessageServiceImp opens and that have no starters of their own, named by
 * class name: tpmsgimplmodule.ui.MessageDetailActivity (the older app's screen, its only copy) and
 * CloudReminderMessageRecordActivity (not in the project); the detail screen's extras are the ones
 * it reads ("message_device_info", "message_event_info", "message_position_in_viewpager",
 * "message_filter_type", "message_filter_subtype", "message_cloud_storage_status"), and its result
 * comes back under request code 0, as NVRMessageListActivity reads it.
 */
internal object MessageScreens {
    private const val UI = "com.jaltatia.tpmsgimplmodule.ui."
    const val DETAIL = "MessageDetailActivity"
    const val CLOUD_REMINDER_RECORDS = "CloudReminderMessageRecordActivity"

    fun intent(context: Context, screen: String) = Intent().setClassName(context, UI + screen)

    private fun detail(context: Context, device: DeviceBeanForMessageSelect, message: MessageBean?, position: Int,
                       types: IntArray, subTypes: IntArray, cloudStorage: Boolean, from: Int) =
        intent(context, DETAIL)
            .putExtra("message_device_info", device)
            .putExtra("message_event_info", message)
            .putExtra("message_position_in_viewpager", position)
            .putExtra("message_filter_type", types)
            .putExtra("message_filter_subtype", subTypes)
            .putExtra("message_cloud_storage_status", cloudStorage)
            .putExtra("message_detail_from", from)

    fun open(activity: Activity, device: DeviceBeanForMessageSelect, message: MessageBean, position: Int,
             types: IntArray, subTypes: IntArray, cloudStorage: Boolean, from: Int) =
        activity.startActivityForResult(detail(activity, device, message, position, types, subTypes, cloudStorage, from), 0)

    fun openFromFragment(fragment: Fragment, device: DeviceBeanForMessageSelect, message: MessageBean, position: Int,
                         types: IntArray, subTypes: IntArray, cloudStorage: Boolean, from: Int) =
        fragment.startActivityForResult(
            detail(fragment.requireContext(), device, message, position, types, subTypes, cloudStorage, from), 0)

    fun openCallRecord(activity: Activity, device: DeviceBeanForMessageSelect, record: CallRecordBean, position: Int, from: Int) =
        activity.startActivityForResult(detail(activity, device, null, position, IntArray(0), IntArray(0), false, from)
            .putExtra("message_call_record", record), 0)

    fun openCloudReminderRecords(activity: Activity) = activity.startActivity(intent(activity, CLOUD_REMINDER_RECORDS))
}
