package com.jaltatia.tpdevicesettingimplmodule

import android.app.Activity
import android.content.Intent

/**
 * TesterIPCInfoExportCameraActivity is not in the project: its starter sends the tester screen's
 * extras and the export choice, naming the screen by class name.
 */
internal object SettingScreens {
    object TesterIPCInfoExportCameraActivity {
        fun start(activity: Activity, deviceId: Long, listType: Int, selectedResult: ArrayList<Int>, isExportAll: Boolean) {
            val intent = Intent().setClassName(activity, "com.jaltatia.tpdevicesettingimplmodule.ui.TesterIPCInfoExportCameraActivity")
                .putExtra("extra_device_id", deviceId)
                .putExtra("extra_list_type", listType)
                .putIntegerArrayListExtra("extra_tester_ipc_list", selectedResult)
                .putExtra("extra_export_from_edit", isExportAll)
            activity.startActivity(intent)
        }
    }
}
