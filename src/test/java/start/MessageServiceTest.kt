/*
 * Robolectric tests of the signed-in Messages tab, run against the stub cloud that the
 * StartServers rule provides. Each test first seeds data: service notices through CloudMessageOps,
 * and cameras and their messages through app.cloud. Only then does it start the app, open the
 * message tab and press on-screen texts. It polls with runUntil until the top screen,
 * MessageManagerProxyImp's notices or the date picker's day marks reach the expected state. In
 * those marks, 2 means a day with unread messages, 1 a day whose messages are all read, and 0 a
 * day with none.
 */
package start

import com.jaltatia.ipc.bean.ServiceMsgBean
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.jaltatia.datepicker.TPDatePickerDialog
import com.jaltatia.tpmsgimplmodule.ui.MessageDetailActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.jaltatia.tpplayimplement.ui.playback.PlaybackActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageListFragment
import com.jaltatia.util.TPTimeUtils
import java.util.Calendar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp
import com.jaltatia.tpmsgimplmodule.ui.MessageFragment
import com.jaltatia.tpmsgimplmodule.ui.MessageServiceListActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageServiceTextActivity
import com.melsaro.ipc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudMessageOps

/**
 * The Messages tab, signed in: the service notices, from its service row; a camera's messages,
 * listed by day, whose date picker marks the days with messages and lists a picked day's, and
 * whose selected messages are deleted.
 */
@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {
    @get:Rule
    val servers = StartServers()
    /**
     * Lazy, so it is first built inside a test body, after the rule has started the servers.
     */
    private val app by lazy { SignedInApp(servers) }

    /**
     * CloudMessageOps is used as a singleton, so notices added in one test would otherwise still
     * be there for the next.
     */
    @After
    fun tearDown() = CloudMessageOps.clear()

    /**
     * Seeds one notice, starts the app and opens its service list. Call it at most once per test,
     * because each call adds the notice again and starts another main screen.
     */
    private fun serviceList(): MessageServiceListActivity {
        CloudMessageOps.addServiceMessage(app.name, "s1", "Plan", "Your plan ends soon", 3000L)
        val main = app.start()
        app.tab(main, "message")
        val tab = main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().first()
        val list = tab.requireView().findViewById<ListView>(R.id.mainPageListView)
        // The service row is the list's first row, once the account's notices are loaded.
        app.runUntil { list.adapter.count > 0 && list.adapter.getItem(0) is ServiceMsgBean && list.childCount > 0 }
        // performItemClick needs a laid-out child at position 0, which is why the wait above also
        // requires childCount > 0.
        list.performItemClick(list.getChildAt(0), 0, 0)
        // The predicate receives the top screen. Waiting for a count of 1 makes sure the list has
        // loaded the single seeded notice before any test presses on it.
        app.runUntil { it is MessageServiceListActivity && MessageManagerProxyImp.getInstance().getServiceMsgCount() == 1 }
        return app.screens.top() as MessageServiceListActivity
    }

    @Test
    fun aNoticeOpensItsTextAndIsMarkedRead() {
        serviceList()
        assertTrue(app.screens.pressWhenShown("Plan"))
        app.screens.run(500)
        val text = app.screens.top() as MessageServiceTextActivity
        assertEquals("Your plan ends soon", text.findViewById<TextView>(R.id.webPageFooterText).text.toString())
        // The read flag is set asynchronously after the text opens, so it is polled rather than
        // asserted at once.
        app.runUntil { MessageManagerProxyImp.getInstance().getServiceMsgAt(0).read }
        app.screens.top()!!.onBackPressed()
        app.screens.run(500)
        // Checks that leaving the text screen keeps the notice read.
        assertTrue(MessageManagerProxyImp.getInstance().getServiceMsgAt(0).read)
    }

    @Test
    fun aLongPressedNoticeIsDeletedThroughItsMenu() {
        val page = serviceList()
        val list = page.findViewById<RecyclerView>(R.id.recyclerListRecyclerView)
        // The holder exists only once the row is laid out; the !! turns a missing row into a
        // failure here.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick())
        app.screens.run(500)
        app.press("service_msg_delete", 1000)
        // The deletion reaches the manager asynchronously; the adapter is then checked to have
        // dropped the row too.
        app.runUntil { MessageManagerProxyImp.getInstance().getServiceMsgCount() == 0 }
        assertEquals(0, MessageManagerProxyImp.getInstance().getServiceMsgCount())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aCamerasDatePickerMarksTheDaysWithMessagesAndListsAPickedDays() {
        val camera = "AABBCCDDEE32"
        // One minute back, so the message is never later than the current time when it is stored.
        val now = System.currentTimeMillis() - 60_000
        val today = TPTimeUtils.ignoreTimeInADay(now)
        // Clones first, because Calendar.add changes the receiver, and today is reused afterwards.
        fun daysBefore(days: Int) = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -days) }
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.addMessage(app.name, camera, -1, 1, intArrayOf(2), now, "Motion")
        // daysBefore(2) is midnight two days ago, and adding 3,600,000 ms places this message at
        // 01:00 that day.
        app.cloud.addMessage(app.name, camera, -1, 1, intArrayOf(21), daysBefore(2).timeInMillis + 3_600_000, "Person at the gate")
        val main = app.start()
        app.tab(main, "message")
        assertTrue(app.screens.pressWhenShown("Porch"))
        // Today's message title showing means the event list has loaded and opened on today.
        app.runUntil { it is MessageEventListActivity && app.screens.texts(it.window.decorView).any { t -> t.endsWith(": " + title(2)) } }
        val list = (app.screens.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MessageListFragment>().single()
        // The date picker is a child fragment of the list fragment, and its handler answers each
        // day's mark.
        val marks = list.childFragmentManager.fragments.filterIsInstance<TPDatePickerDialog>().single().dayMessageHandler
        // Passes Calendar.MONTH as it is, which is zero-based.
        fun mark(day: Calendar) = marks.msgGetMessageDateState(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // Unread messages today and two days ago; none the day between.
        app.runUntil { mark(today) == 2 && mark(daysBefore(2)) == 2 }
        // The middle day has no message, so its expected mark is 0.
        assertEquals(listOf(2, 0, 2), listOf(mark(today), mark(daysBefore(1)), mark(daysBefore(2))))

        app.press("message_today")
        // Only when two days ago falls in the previous month, for example on the 1st or 2nd of a
        // month.
        if (daysBefore(2).get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            // The picker opens on this month; the previous one is above it.
            val months = list.requireView().findViewById<ViewGroup>(R.id.messageListDatePicker)
            // Depth-first search for the first RecyclerView under the picker, which is the
            // scrolling month list.
            fun monthList(v: View): RecyclerView? = v as? RecyclerView
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { monthList(g.getChildAt(it)) } }
            // Scrolls up by half the picker's height so that the previous month's days come into
            // view.
            monthList(months)!!.scrollBy(0, -months.height / 2)
            app.screens.run(300)
        }
        app.screens.tapDay(daysBefore(2))
        // Today's title going away shows that the list has switched to the picked day.
        app.runUntil { app.screens.texts(it!!.window.decorView).none { t -> t.endsWith(": " + title(2)) } }
        val shown = app.screens.texts(app.screens.top()!!.window.decorView)
        assertTrue(shown.toString(), shown.any { it.endsWith(": " + title(21)) } && shown.none { it.endsWith(": " + title(2)) })
        // The picked day's formatted date also shows, as the list's header for that day.
        assertTrue(shown.toString(), shown.any { it.endsWith(": " + TPTimeUtils.getFormatDateString(daysBefore(2).timeInMillis)) })
    }

    @Test
    fun theMessagesTabTellsWhatACamerasLatestMessageIs() {
        val camera = "AABBCCDDEE34"
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.addMessage(app.name, camera, -1, 1, intArrayOf(1), System.currentTimeMillis() - 60_000, "Motion")
        val main = app.start()
        app.tab(main, "message")
        // A kind of message the app has a text of is told by it, without asking the cloud.
        val kind = app.screens.string("type1Sub1Title")
        app.runUntil { shown().any { it.endsWith("#message_item_content_tv: $kind") } }
        assertTrue(shown().toString(), shown().any { it.endsWith("#message_item_content_tv: $kind") })
    }

    @Test
    fun aMessagesPlaybackOpensTheCamerasRecordingsOfItsDay() {
        // 2 × 86,400,000 ms is 172,800,000 ms, two days before now.
        val twoDaysAgo = System.currentTimeMillis() - 2 * 86_400_000L
        cameraMessages(twoDaysAgo to 3)
        assertTrue(app.screens.pressWhenShown(title(3)))
        app.runUntil { it is MessageDetailActivity }
        app.press("message_detail_goto_playback", 1000)
        app.runUntil { it is PlaybackActivity }
        // The playback screen is expected to name the message's day, formatted from that day's
        // midnight.
        val day = TPTimeUtils.getFormatDateString(TPTimeUtils.ignoreTimeInADay(twoDaysAgo).timeInMillis)
        assertTrue(shown().toString(), shown().any { it.endsWith("#date_text: $day") })
    }

    /** A message row's text: its kind's title (type 1, the sub type). */
    private fun title(subType: Int) = app.screens.string("type1Sub${subType}Title")

    /** Opens the Messages tab's camera "Porch" with the messages (time, sub type), newest first, once its list shows the first. */
    private fun cameraMessages(vararg messages: Pair<Long, Int>) {
        val camera = "AABBCCDDEE33"
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        messages.forEach { (time, sub) -> app.cloud.addMessage(app.name, camera, -1, 1, intArrayOf(sub), time, "Event") }
        val main = app.start()
        app.tab(main, "message")
        assertTrue(app.screens.pressWhenShown("Porch"))
        // Waits for messages[0]'s title, so callers must pass the newest message first and at
        // least one message.
        app.runUntil { it is MessageEventListActivity && shown().any { t -> t.endsWith(": " + title(messages[0].second)) } }
    }

    /**
     * Each entry ends in ": " followed by a view's text, with the view's id before that when it
     * has one; the assertions match on those endings.
     */
    private fun shown() = app.screens.texts(app.screens.top()!!.window.decorView)

    @Test
    fun aCamerasMessagesShowByDayAndASelectedOneIsDeleted() {
        val now = System.currentTimeMillis() - 60_000
        val twoDaysAgo = now - 2 * 86_400_000L
        // Two messages today and one two days earlier, so the list should show exactly two day
        // rows.
        cameraMessages(now to 2, now - 1000 to 21, twoDaysAgo to 3)
        // A day's first row shows the day: its part after the month, if the text has one.
        val parcelsDay = TPTimeUtils.getTimeStamp2TodayOrYesterday(twoDaysAgo).split(",").last()
        assertEquals(shown().toString(), 2, shown().count { it.contains("#itemDayText: ") })
        assertTrue(shown().toString(), shown().any { it.endsWith("#itemDayText: $parcelsDay") })

        app.press("message_list_select")
        // In select mode, pressing a row's title selects that row instead of opening it.
        assertTrue(app.screens.pressWhenShown(title(21)))
        app.screens.run(300)
        assertTrue(shown().toString(), shown().any { it.endsWith(": 1 selected") })
        app.press("common_delete")
        // Waits for the deleted row to disappear, then checks that the other two days' messages
        // remain.
        app.runUntil { shown().none { t -> t.endsWith(": " + title(21)) } }
        val after = shown()
        assertTrue(after.toString(), after.any { it.endsWith(": " + title(2)) } && after.any { it.endsWith(": " + title(3)) } && after.none { it.endsWith(": " + title(21)) })
    }

    @Test
    fun selectAllTakesTheMessagesNotLoadedYetButNotAnUnselectedOne() {
        val now = System.currentTimeMillis() - 60_000
        // 22 messages, each of its own kind (sub types 1 to 22): a page of 20 is loaded.
        cameraMessages(*Array(22) { now - it * 1000L to it + 1 })
        app.press("message_list_select")
        app.press("common_select_all")
        // Select all counts all 22 messages, not just the 20 that are loaded.
        assertTrue(shown().toString(), shown().any { it.endsWith(": 22 selected") })
        assertTrue(app.screens.pressWhenShown(title(2)))
        app.screens.run(300)
        // Unselecting one loaded message lowers the count to 21.
        assertTrue(shown().toString(), shown().any { it.endsWith(": 21 selected") })
        app.press("common_delete")
        app.runUntil { shown().none { t -> t.endsWith(": " + title(1)) } }
        // After the delete, only the unselected message's row is left.
        assertEquals(listOf(title(2)), shown().filter { it.contains("#itemTypeText: ") }.map { it.substringAfter(": ") })
    }

    @Test
    fun messagesMarkedReadLeaveTheirDayMarkedRead() {
        val now = System.currentTimeMillis() - 60_000
        cameraMessages(now to 2, now - 1000 to 21)
        val list = (app.screens.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MessageListFragment>().single()
        val marks = list.childFragmentManager.fragments.filterIsInstance<TPDatePickerDialog>().single().dayMessageHandler
        val today = TPTimeUtils.ignoreTimeInADay(now)
        fun todaysMark() = marks.msgGetMessageDateState(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        // Both of today's messages start unread, giving mark 2.
        app.runUntil { todaysMark() == 2 }
        app.press("message_list_select")
        app.press("common_select_all")
        // Marking every message read should turn today's mark to 1, which is polled below.
        app.press("message_mark_read")
        // Only read messages that day: the picker marks it read.
        app.runUntil { todaysMark() == 1 }
        assertEquals(1, todaysMark())
    }
}
