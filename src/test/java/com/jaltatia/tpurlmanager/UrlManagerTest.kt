package com.jaltatia.tpurlmanager

import android.os.Looper
import app.startup2.UrlManagerInitTask
import com.effective.android.anchors.AnchorsManager
import com.effective.android.anchors.task.Task
import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tpnetworkutil.CloudServerSetting
import natives.PlayerTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import serviceurl.UrlInfoObserver
import stubs.cloud.CloudServer

/**
 * The URL manager as the start runs it: its startup task opens the store, a sign-in asks the
 * stand-in cloud's /ipcservice/ for the service URLs, which are kept and handed to the observers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class UrlManagerTest {

    private lateinit var cloud: CloudServer
    private val told = ArrayList<ServiceUrlInfo>()

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val task = UrlManagerInitTask()
        AnchorsManager.getInstance().start(task)
        await { task.state == Task.STATE_FINISHED }
        TPUrlManager.serverUrl = CloudServerSetting.baseUrl()
        TPUrlManager.registerUrlObserver(object : UrlInfoObserver {
            override fun onServiceUrlReceived(serviceUrlInfo: ServiceUrlInfo) {
                told.add(serviceUrlInfo)
            }
        })
        told.clear()
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
    }

    /** Turns the main looper until the condition holds. */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun signInLoadsTheServiceUrlsAndAFailedRefreshKeepsThem() {
        val listener = UrlManagerModuleInit.AccountStateListener()
        listener.onAccountChanged(false, "owner@example.com", "")
        assertNull(TPUrlManager.getCurrentUrlInfo())

        val url = cloud.url()
        listener.onAccountChanged(true, "owner@example.com", "token")
        await { told.isNotEmpty() }
        assertEquals(1, told.size)
        assertEquals(url, TPUrlManager.getCurrentUrlInfo()?.msg)
        assertEquals(url, told[0].msgAlarm)

        // With the cloud gone the refresh never answers: the saved URLs are handed on again as they were.
        cloud.stop()
        listener.onAccountChanged(true, "owner@example.com", "token")
        await { told.size > 1 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, told.size)
        assertEquals(url, told[1].msg)
        assertEquals(url, TPUrlManager.getCurrentUrlInfo()?.msg)
    }
}
