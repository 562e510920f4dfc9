/*
 * Lists the channels of one stored device that the tester picked, and writes them to a CSV file on
 * demand. start packs the device id, the list type and the pick flags into the intent. initView
 * looks the device up in DeviceAddRepository, keeps in cameras the active channels whose flag is
 * 1, and shows one row per camera. export writes the same cameras list, so the file holds exactly
 * what the screen shows.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.deviceadd.DeviceAddRepository
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.view.TitleBar
import com.melsaro.ipc.R
import device4.DeviceChannel
import java.io.File

/**
 * The installer tester's picked cameras with their name, IP and MAC; Export writes them to
 * camera_info.csv in the app's files folder.
 */
class TesterIPCInfoExportCameraActivity : CommonBaseActivity<ViewBinding>() {
    /**
     * Filled once in initView and read by both the on-screen list and export.
     */
    private val cameras = ArrayList<DeviceChannel>()

    companion object {
        fun start(activity: Activity, deviceId: Long, listType: Int, selectedResult: ArrayList<Int>, isExportAll: Boolean) {
            val intent = Intent(activity, TesterIPCInfoExportCameraActivity::class.java)
                .putExtra("extra_device_id", deviceId)
                .putExtra("extra_list_type", listType)
                .putIntegerArrayListExtra("extra_tester_ipc_list", selectedResult)
                .putExtra("extra_export_from_edit", isExportAll)
            activity.startActivity(intent)
        }
    }

    override fun createBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.tester_ipc_info_export_camera, null)
        // The layout is inflated by hand and wrapped in a ViewBinding whose root is that view.
        return ViewBinding { root }
    }

    override fun initView() {
        setContentView(binding.root)
        // Without the extra the picks are empty, so every getOrNull misses and no camera is added.
        // Example: flags [1, 0, 1] over three active channels keep the first and third, and a
        // channel beyond the end of the flag list is skipped.
        val picked = intent.getIntegerArrayListExtra("extra_tester_ipc_list") ?: arrayListOf()
        // The picks are flags (1: picked) over the tester's active channels, in its edit list's order.
        DeviceAddRepository.getDevice(intent.getLongExtra("extra_device_id", -1), intent.getIntExtra("extra_list_type", -1))
            ?.channelList?.filter { it.isActive() }?.forEachIndexed { index, channel ->
                if (picked.getOrNull(index) == 1) cameras.add(channel)
            }
        findViewById<TitleBar>(R.id.title_bar).updateCenterText(getString(R.string.device_setting_batch_export))
            .updateLeftImage { finish() }
        findViewById<TextView>(R.id.tester_ipc_export_list).text =
            cameras.joinToString("\n") { getString(R.string.tester_ipc_export_row, it.getAlias(), it.getIP(), it.mac ?: "") }
        findViewById<View>(R.id.tester_ipc_export_button).setOnClickListener { export() }
    }

    private fun export() {
        // Each export overwrites the file.
        val file = File(getExternalFilesDir(null), "camera_info.csv")
        file.writeText(buildString {
            append("Channel,Name,IP,MAC\n")
            // Only the name goes through csvField; channel id, IP and MAC are written as they are.
            cameras.forEach { append("${it.getChannelID()},${csvField(it.getAlias())},${it.getIP()},${it.mac ?: ""}\n") }
        })
        showToast(getString(R.string.tester_ipc_export_saved, file.path))
    }

    /**
     * Quotes a field only when it holds a comma, a quote or a line break, and doubles each quote
     * inside. Example: Front, door becomes "Front, door", and say "hi" becomes "say ""hi""". A
     * null value becomes the text null.
     */
    private fun csvField(value: Any?): String {
        val text = value.toString()
        return if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + text.replace("\"", "\"\"") + "\"" else text
    }
}
