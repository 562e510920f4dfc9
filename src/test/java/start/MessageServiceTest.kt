package start

import com.jaltatia.ipc.bean.ServiceMsgBean
import android.widget.ListView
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

/** The service notices, from the Messages tab's service row, signed in. */
@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {
    @get:Rule
    val servers = StartServers()
    private val app by lazy { SignedInApp(servers) }

    @After
    fun tearDown() = CloudMessageOps.clear()

    private fun serviceList(): MessageServiceListActivity {
        CloudMessageOps.addServiceMessage(app.name, "s1", "Plan", "Your plan ends soon", 3000L)
        val main = app.start()
        app.tab(main, "message")
        val tab = main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().first()
        val list = tab.requireView().findViewById<ListView>(R.id.mainPageListView)
        // The service row is the list's first row, once the account's notices are loaded.
        app.runUntil { list.adapter.count > 0 && list.adapter.getItem(0) is ServiceMsgBean && list.childCount > 0 }
        list.performItemClick(list.getChildAt(0), 0, 0)
        app.runUntil { it is MessageServiceListActivity && MessageManagerProxyImp.getInstance().getServiceMsgCount() == 1 }
        return app.screens.top() as MessageServiceListActivity
    }

    @Test
    fun aNoticeOpensItsTextAndIsMarkedRead() {
        serviceList()
        assertTrue(app.screens.press("Plan"))
        app.screens.run(500)
        val text = app.screens.top() as MessageServiceTextActivity
        assertEquals("Your plan ends soon", text.findViewById<TextView>(R.id.webPageFooterText).text.toString())
        app.runUntil { MessageManagerProxyImp.getInstance().getServiceMsgAt(0).read }
        app.screens.top()!!.onBackPressed()
        app.screens.run(500)
        assertTrue(MessageManagerProxyImp.getInstance().getServiceMsgAt(0).read)
    }

    @Test
    fun aLongPressedNoticeIsDeletedThroughItsMenu() {
        val page = serviceList()
        val list = page.findViewById<RecyclerView>(R.id.recyclerListRecyclerView)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick())
        app.screens.run(500)
        app.press("service_msg_delete", 1000)
        app.runUntil { MessageManagerProxyImp.getInstance().getServiceMsgCount() == 0 }
        assertEquals(0, MessageManagerProxyImp.getInstance().getServiceMsgCount())
        assertEquals(0, list.adapter!!.itemCount)
    }
}
