/*
 * A view's path starts with the activity's class in brackets and walks from the content root down.
 * Each step is the view's tag when set, or otherwise its class and its index among siblings of
 * that class. match returns the TrackConfigBean whose type and path, or id, equal the matcher's,
 * and null when none does.
 */
package app.codeless

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltatia.tpdatastatistics.bean.TrackConfigBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigMatcherTest {

    @Test
    fun viewPathsNameTagsOrClassAndPositionUpToTheContentFrame() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = LinearLayout(activity)
        val title = TextView(activity).apply { tag = "title" }
        val first = ImageView(activity)
        val second = ImageView(activity)
        root.addView(title)
        root.addView(first)
        root.addView(second)
        activity.setContentView(root)

        // title has a tag, so its step is the tag alone. second is the root's third child but its
        // second ImageView, which makes it ImageView[1].
        assertEquals("[Activity]LinearLayout[0]/title", ViewConfigMatcher(title, "Click").buildViewPath())
        val path = ViewConfigMatcher(second, "Click").buildViewPath()
        assertEquals("[Activity]LinearLayout[0]/ImageView[1]", path)

        val click = TrackConfigBean(eventID = "App.Click.Second", eventType = "Click", viewPath = path)
        // The Click config with an empty viewPath must not be picked. The same path under
        // LongClick gives null.
        val configs = mutableSetOf(TrackConfigBean(eventType = "Click", viewPath = ""), click)
        assertEquals(click, ViewConfigMatcher(second, "Click").match(configs))
        assertNull(ViewConfigMatcher(second, "LongClick").match(configs))
    }

    @Test
    fun eventsMatchByIdAndTypeAndEmptyIdsNever() {
        val shown = TrackConfigBean(eventID = "Live.Show", eventType = "Proactive")
        // A config with an empty eventID is not returned even for a matcher whose own id is empty.
        val configs = mutableSetOf(TrackConfigBean(eventID = "", eventType = "Proactive"), shown)

        assertEquals(shown, EventConfigMatcher("Live.Show", "Proactive").match(configs))
        assertNull(EventConfigMatcher("Live.Show", "Click").match(configs))
        assertNull(EventConfigMatcher("", "Proactive").match(configs))
    }
}
