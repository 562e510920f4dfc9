package app.devicelist2

import android.content.Intent
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bootstrap.ApplicationInitializer
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadListStatus
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadTaskStatus
import com.jaltatia.devmanager.ui.devicelist.NVRMediaUploadActivity
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Uploading phone media to a recorder (NVR console's upload list): the picked files are queued for
 * the recorder's upload task and sent one at a time; a file gone from the phone fails with its
 * reason, and the list offers to retry the failed ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class NvrMediaUploadTest {

    private fun media(id: Long, name: String) =
        MultiMediaBean(id, "/nowhere/$name", name, 0L, 1, "video/mp4", 1000L, 5000L)

    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun pickedFilesMissingFromThePhoneEndInTheFailedGroupAndCanBeRetried() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        NVRMediaUploadManager.createTask("80NVR", 0, 0)
        val intent = Intent().putExtra("extra_device_id", "80NVR")
            .putParcelableArrayListExtra("extra_select_media_list", arrayListOf(media(1, "a.mp4"), media(2, "b.mp4")))
        val screen = Robolectric.buildActivity(NVRMediaUploadActivity::class.java, intent).setup().get()
        idle()

        assertEquals(NVRMediaUploadTaskStatus.COMPLETE, NVRMediaUploadManager.getTaskStatus("80NVR"))
        val groups = NVRMediaUploadManager.getFileGroups("80NVR")
        assertEquals(listOf(NVRMediaUploadListStatus.FAILED), groups.map { it.listStatus })
        assertEquals(listOf("a.mp4", "b.mp4"), groups.single().fileList.map { it.media?.name })
        assertEquals(screen.getString(R.string.mediaUploadFileNotExist), groups.single().fileList.first().errorName)

        val list = screen.findViewById<RecyclerView>(R.id.nvrMediaUploadRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val header = list.getChildAt(0)
        assertEquals(screen.getString(R.string.groupTitleFormat, screen.getString(R.string.failedGroup), 2),
            header.findViewById<TextView>(R.id.groupTitle).text.toString())

        // "Retry all" sends both files again; they are still missing, so they fail once more.
        header.findViewById<TextView>(R.id.groupAction).performClick()
        idle()
        assertEquals(listOf(NVRMediaUploadListStatus.FAILED), NVRMediaUploadManager.getFileGroups("80NVR").map { it.listStatus })
        assertEquals(2, NVRMediaUploadManager.getFileGroups("80NVR").single().fileList.size)
    }

    @Test
    fun theLastFileOfAGroupDeletedFromItsMenuTakesTheGroupsHeaderOffTheList() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        NVRMediaUploadManager.createTask("81NVR", 0, 0)
        val intent = Intent().putExtra("extra_device_id", "81NVR")
            .putParcelableArrayListExtra("extra_select_media_list", arrayListOf(media(3, "a.mp4"), media(4, "b.mp4"), media(5, "c.mp4")))
        val screen = Robolectric.buildActivity(NVRMediaUploadActivity::class.java, intent).create().start().postCreate(null).resume().get()
        // The upload runs a step at a time until a and b have failed while c still waits its turn.
        fun failed() = NVRMediaUploadManager.getFileGroups("81NVR").firstOrNull { it.listStatus == NVRMediaUploadListStatus.FAILED }?.childCount
        for (i in 0 until 50) if (failed() != 2) shadowOf(Looper.getMainLooper()).runOneTask()
        val list = screen.findViewById<RecyclerView>(R.id.nvrMediaUploadRecyclerView)
        fun rows(): List<String> {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it) }
                .map { (it.findViewById<TextView>(R.id.groupTitle) ?: it.findViewById(R.id.fileName)).text.toString() }
        }
        val failedTitle = screen.getString(R.string.groupTitleFormat, screen.getString(R.string.failedGroup), 2)
        assertEquals(listOf(screen.getString(R.string.groupTitleFormat, screen.getString(R.string.uploadingGroup), 1), "c.mp4", failedTitle, "a.mp4", "b.mp4"), rows())
        // c, held, opens its menu; its Delete takes c and the emptied group's header off the list.
        list.getChildAt(1).performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.popup_menu_delete).performClick()
        assertEquals(listOf(failedTitle, "a.mp4", "b.mp4"), rows())
    }
}
