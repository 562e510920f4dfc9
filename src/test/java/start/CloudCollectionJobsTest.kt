package start

import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaTagManageActivity
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaTagSortActivity
import com.jaltatia.uifoundation.dialog.PicEditTextDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cloud collection's tags. The collection screen that opens them (`DalraNiaCollectionActivity`,
 * through the cloud service's "more") is not built, so the tests open the tag page as it does.
 */
@RunWith(RobolectricTestRunner::class)
class CloudCollectionJobsTest {

    @get:Rule
    val servers = StartServers()
    private val app by lazy { SignedInApp(servers) }
    private val screens get() = app.screens

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    private fun runUntil(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!check() && System.currentTimeMillis() < end) {
            screens.run(200)
            Thread.sleep(20)
        }
        assertTrue(what + ": " + screens.texts(screens.top()!!.window.decorView), check())
    }

    /** Presses Add tag, types the name into the dialog and confirms it. */
    private fun addTag(name: String) {
        assertTrue(screens.press("Add tag"))
        screens.run(500)
        val dialog = (screens.top() as DalraNiaTagManageActivity).supportFragmentManager
            .fragments.filterIsInstance<PicEditTextDialog>().last()
        dialog.editText.clearEditText.setText(name)
        assertTrue(screens.press("OK"))
        runUntil("the tag $name listed") { shows(name) }
    }

    @Test
    fun tagsAddedAreListedSortedAndDeletedFromTheirRowsMenu() {
        val main = app.start()
        DalraNiaTagManageActivity.start(main)
        runUntil("the tag page") { screens.top() is DalraNiaTagManageActivity && shows("Manage tags") }
        addTag("Garden")
        addTag("Front door")
        assertTrue(shows("0 clips"))

        // Sort tags lists them in their order; Done saves it and the tag page reloads.
        assertTrue(screens.press("Sort tags"))
        runUntil("the sort page") { screens.top() is DalraNiaTagSortActivity && shows("Front door") }
        assertTrue(screens.press("Done"))
        runUntil("back on the tag page") { screens.top() is DalraNiaTagManageActivity && shows("Garden") }

        // A row's menu deletes its tag after the confirmation.
        assertTrue(screens.press("Garden"))
        screens.run(500)
        assertTrue(screens.press("Delete"))
        screens.run(500)
        assertTrue(screens.press("Delete"))
        runUntil("the tag deleted") { !shows("Garden") }
        assertEquals(true, shows("Front door"))
    }
}
