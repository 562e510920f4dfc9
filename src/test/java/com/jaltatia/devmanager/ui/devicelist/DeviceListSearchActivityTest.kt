/*
 * Tests the device-list search screen in two ways. A fully set-up screen holds the linkage service
 * implementation. buildSearchItems keeps the group names that contain the query in any letter
 * case. The search test builds the activity without running its lifecycle and fills its lists by
 * hand, so only the filtering runs.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Application
import bootstrap.ApplicationInitializer
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.tplinkageimplmodule.LinkageListServiceImp
import com.jaltatia.tplibcomm.app.LibcommTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The search screen starts with the linkage service found by its route; its filter rule: the
 * results are the names that contain the text, whatever the case, with a title on the first of
 * each section.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class DeviceListSearchActivityTest {

    @Test
    fun theScreenStartsWithTheRoutedLinkageService() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val activity = Robolectric.buildActivity(DeviceListSearchActivity::class.java).setup().get()

        assertTrue(activity.linkageListService is LinkageListServiceImp)
    }

    @Test
    fun theResultsAreTheNamesThatContainTheText() {
        val activity = Robolectric.buildActivity(DeviceListSearchActivity::class.java).get()
        // buildSearchItems writes title positions into this list, so it starts empty. With no
        // devices or scenes, groups are the only possible results.
        activity.titlePositions = ArrayList()
        activity.deviceList = emptyList()
        activity.linkageSceneList = emptyList()
        activity.groupList = listOf("Garden", "Kitchen", "Garage").mapIndexed { i, name ->
            GroupBean("g$i", "CUSTOM", "home", name, 0, 0, true)
        }

        // gAr matches Garden and Garage but not Kitchen. They come back in input order, and only
        // the first carries a title, recorded at position 0.
        val results = activity.buildSearchItems("gAr")

        assertEquals(listOf("Garden", "Garage"), results.map { it.groupBean.name })
        assertEquals(listOf(true, false), results.map { it.isShowTitle })
        assertEquals(listOf(0), activity.titlePositions)
        assertEquals(0, activity.buildSearchItems("attic").size)
    }
}
