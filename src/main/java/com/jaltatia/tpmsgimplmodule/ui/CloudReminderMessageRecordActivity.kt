package com.jaltatia.tpmsgimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melsaro.ipc.R

/**
 * The records of the phone reminders the cloud reminder service sent, opened by the message
 * service's openMessageSettings. No request in the code fetches the records, so the page shows its
 * title and that there are none.
 */
class CloudReminderMessageRecordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_cloud_reminder_records)
    }

    companion object {
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, CloudReminderMessageRecordActivity::class.java))
        }
    }
}
