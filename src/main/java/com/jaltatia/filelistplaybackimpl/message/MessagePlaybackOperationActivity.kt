/*
 * Hosts a message list fragment in one container and passes it the device, timestamp and type
 * filters the activity was launched with. start puts these into intent extras. onCreate reads them
 * back in readIntentExtras, and createMessageListFragment copies them under different keys into an
 * ARouter route. showMessageListFragment then places the resulting fragment in
 * R.id.fragment_container. When AppRecoveryUtils.tryRecoverActivity returns true, onCreate and
 * onDestroy both skip their normal work.
 */
package com.jaltatia.filelistplaybackimpl.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import app.databinding.FrameContainerBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.melsaro.ipc.R
import app.utils.AppRecoveryUtils

class MessagePlaybackOperationActivity : CommonBaseActivity<FrameContainerBinding>() {

    private var deviceInfo: DeviceBeanForMessageSelect? = null
    /**
     * Holds a single 0 until read from the intent, and falls back to that again when the extra is
     * absent or null.
     */
    private var messageTypes: IntArray = intArrayOf(0)
    private var messageSubtypes: IntArray = intArrayOf(0)
    /**
     * Stays 0 when the extra is missing, because Bundle.getLong defaults to 0.
     */
    private var calendarTimeInMillis = 0L
    /**
     * Stored so onDestroy can pass the same recovery result to restoreActivityState.
     */
    private var isRecovered = false

    override fun createBinding(): FrameContainerBinding {
        return FrameContainerBinding.inflate(layoutInflater)
    }

    override fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before super.onCreate. On true the method returns with no
        // content view, no extras read and no fragment shown.
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovered) { return }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Must run before the fragment is built, since createMessageListFragment copies these
        // fields into the route extras.
        readIntentExtras()
        showMessageListFragment()
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return
        }
        super.onDestroy()
    }

    private fun readIntentExtras() {
        intent.extras?.run {
            // The safe cast leaves deviceInfo null when the extra is missing or of another type,
            // instead of throwing.
            deviceInfo = get("message_device_info") as? DeviceBeanForMessageSelect
            calendarTimeInMillis = getLong("calendar_time_in_millis")
            messageTypes = getIntArray("message_filter_type") ?: intArrayOf(0)
            messageSubtypes = getIntArray("message_filter_subtype") ?: intArrayOf(0)
        }
    }

    private fun showMessageListFragment() {
        createMessageListFragment()?.let {
            // put the message list into the container and run the transaction right away
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, it, "message_list_tag")
                .commit()
            // The fragment is attached to the manager when onCreate returns, not on a later frame.
            supportFragmentManager.executePendingTransactions()
        }
    }

    private fun createMessageListFragment(): Fragment? {
        // Keys are renamed on the way, so "message_filter_type" arrives as
        // "message_event_list_type". If navigation() yields null or a non-Fragment, the cast gives
        // null and nothing is shown.
        return ARouter.getInstance().build("/MessageManager/MessageListFragment")
            .run {
                extras.putSerializable("message_device_info", deviceInfo)
                extras.putBoolean("message_event_list_for_play", true)
                extras.putBoolean("message_event_list_for_play_edit_mode", true)
                extras.putLong("message_event_list_timestamp", calendarTimeInMillis)
                extras.putIntArray("message_event_list_type", messageTypes)
                extras.putIntArray("message_event_list_subtype", messageSubtypes)
                navigation() as? Fragment
            }
    }

    companion object {

        /**
         * Null arrays are stored as null extras, and readIntentExtras turns them into a single 0.
         * The caller receives any result under request code 3902.
         */
        fun start(
            activity: Activity,
            deviceInfo: DeviceBeanForMessageSelect?,
            calendarTimeInMillis: Long,
            messageTypes: IntArray?,
            messageSubtypes: IntArray?,
        ) {
            val intent = Intent(activity, MessagePlaybackOperationActivity::class.java).apply {
                putExtra("message_device_info", deviceInfo)
                putExtra("calendar_time_in_millis", calendarTimeInMillis)
                putExtra("message_filter_type", messageTypes)
                putExtra("message_filter_subtype", messageSubtypes)
            }
            activity.startActivityForResult(intent, 3902)
        }
    }


}
