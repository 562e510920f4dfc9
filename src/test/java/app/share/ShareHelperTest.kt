/*
 * Drives ShareHelper on a test screen and reads back what the user would see: each share outcome
 * is read from the toast it leaves, and the copied link from the system clipboard. No app for the
 * first platform is installed on the Robolectric device, so that share stops at the install
 * prompt.
 */
package app.share

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.SharePlatformBean
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Sharing a link (Discover's share, a device's share page): a platform whose app is missing is
 * asked to be installed and nothing is sent; copying the link puts it on the clipboard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class ShareHelperTest {

    /**
     * Idling the main looper for half a second lets the posted toast appear. Its text is read from
     * the custom view's text field, and the latest toast is the one left by the share just before.
     */
    private fun toastText(): String {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.dialog_toast_tv).text.toString()
    }

    @Test
    fun aMissingAppIsAskedForAndCopyingTheLinkCopiesIt() {
        val screen = Robolectric.buildActivity(LibcommTestApp.Screen::class.java).setup().get()
        val helper = ShareHelper(screen, "https://example.com/v/1")
        val url = "https://example.com/v/2"

        assertFalse(helper.shareToPlatform(SharePlatformBean.WECHAT, url, "Title", "Text", ""))
        assertEquals(screen.getString(R.string.please_install_wechat), toastText())

        // Copying reports false just like the missing-app case, so only the toast and the
        // clipboard tell the two apart.
        assertFalse(helper.shareToPlatform(SharePlatformBean.COPY_LINK, url, "Title", "Text", ""))
        assertEquals(screen.getString(R.string.copy_link_copy), toastText())
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds the url passed to shareToPlatform, not the one given to the helper's
        // constructor.
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
