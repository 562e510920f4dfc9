/*
 * Tests the date header of the cloud record download list through bindGroupHeader, with a listener
 * that records which group action fires. header inflates the real header layout, binds a group
 * built from the given date and items, and returns the holder. The action is decided again at
 * click time, so changing an item's status between clicks changes which callback runs.
 */
package com.jaltatia.filelistplaybackimpl.downloading

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The cloud-record download list's date header: the date with its record count, "Cancel all"
 * while a record of the date downloads and "Download all" otherwise, the choice made again when
 * tapped; the unknown-date group offers select-all instead.
 */
@RunWith(RobolectricTestRunner::class)
class CloudStorageRecordAdapterTest {

    /**
     * Holds the listener calls in the order they fire. JUnit makes a new test instance per test,
     * so they never carry over.
     */
    private val calls = mutableListOf<String>()

    private val listener = object : CloudStorageRecordAdapter.CloudStorageRecordListener {
        override fun onChildItemClicked(groupInfo: CloudStorageRecordGroupInfo, childIndex: Int) {}
        override fun onGroupSelectAll(groupItem: CloudStorageRecordGroupInfo) { calls += "selectAll" }
        override fun onDownloadGroup(groupItem: CloudStorageRecordGroupInfo) { calls += "download" }
        override fun onCancelGroupDownload(groupItem: CloudStorageRecordGroupInfo) { calls += "cancel" }
        override fun onChildLongPressed(itemView: View, groupItem: CloudStorageRecordGroupInfo, childAdapterPosition: Int, rawX: Int, rawY: Int) {}
        override fun onChildCheckToggled(groupItem: CloudStorageRecordGroupInfo, childAdapterPosition: Int) {}
    }

    /**
     * Items differ only in status; a header holding a status-5 item shows Cancel all.
     */
    private fun item(status: Int) = CloudStorageDownloadItem("", "dev", 0, 0, status, 0L, "", 0)

    private fun header(date: String, vararg items: CloudStorageDownloadItem): CloudStorageRecordAdapter.GroupViewHolder {
        val context = RuntimeEnvironment.getApplication()
        // The parent is passed with attachToRoot false, so the view gets layout params from it
        // without being attached.
        val view = LayoutInflater.from(context).inflate(R.layout.listitem_cloud_storage_download_group, FrameLayout(context), false)
        val holder = CloudStorageRecordAdapter.GroupViewHolder(view)
        val group = CloudStorageRecordGroupInfo(date, arrayListOf<CloudStorageEvent>(*items))
        CloudStorageRecordAdapter.bindGroupHeader(holder, false, group, listener)
        return holder
    }

    @Test
    fun aDateHeaderCancelsWhileARecordDownloadsAndDecidesAgainWhenTapped() {
        val downloading = item(5)
        val holder = header("2026-12-14", downloading, item(4))

        // The header shows the date and then the item count in full-width parentheses: two items
        // give （2）.
        assertEquals("2026-12-14（2）", holder.dateText.text.toString())
        assertEquals("Cancel all", holder.actionText.text.toString())
        holder.actionText.performClick()
        // With its status set to 4, no item is downloading any more, so the second click asks for
        // a download instead of a cancel.
        downloading.setStatus(4)
        holder.actionText.performClick()

        assertEquals(listOf("cancel", "download"), calls)
    }

    @Test
    fun theUnknownDateGroupOffersSelectAll() {
        val holder = header(RuntimeEnvironment.getApplication().getString(R.string.cloud_storage_record_unknown), item(5))

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_select_all), holder.actionText.text.toString())
        holder.actionText.performClick()

        assertEquals(listOf("selectAll"), calls)
    }
}
