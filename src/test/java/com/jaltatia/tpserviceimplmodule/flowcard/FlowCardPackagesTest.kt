/*
 * Puts a FlowCardInfoBean with three packages and one bag into the "flow_card_info" extra, opens
 * FlowCardPackageUsedActivity, and reads the two FlowPackageAdapter instances from its binding. In
 * this screen, secondList holds the app-specific entries and firstList holds the common ones. Rows
 * are made with createViewHolder and bindViewHolder called directly, without layout. One holder is
 * bound twice, to check that binding a later row restores views that an earlier row hid.
 */
package com.jaltatia.tpserviceimplmodule.flowcard

import android.content.Intent
import android.os.Looper
import android.view.View
import app.flowcard.FlowPackageAdapter
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SIM data card's used-packages screen: app-only and common packages on their own lists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class FlowCardPackagesTest {

    @Test
    fun usedPackagesSplitIntoAppOnlyAndCommonListsLifetimeFirstUsedUpDimmed() {
        // App-specific and carrying packageStatus 2. This is the entry the test expects at
        // position 1 of the app list, badged and dimmed.
        val appOnly = FlowPackageInfoBean("App 5G", 160, "package", 5120.0, 5120.0, 0.0, "20260101", "20261231",
            packageStatus = 2, isAppSpecificPackage = true)
        val common = FlowPackageInfoBean("Common 2G", 149, "package", 2048.0, 512.0, 1536.0, "20260101", "20261231")
        val lifetime = FlowPackageInfoBean("Lifetime", 150, "unlimitedYear", startDate = "20260101", endDate = "20991231", isLifeTimePackage = true)
        // The bag comes in through bagList, not packageList, yet it is counted on the app list
        // below.
        val appOnlyBag = FlowPackageInfoBean("Bag", 151, "flowbag", 1024.0, 0.0, 1024.0, "20260101", "20261231", isAppSpecificPackage = true)
        val card = FlowCardInfoBean("8986", packageList = arrayListOf(appOnly, common, lifetime), bagList = arrayListOf(appOnlyBag))
        val intent = Intent(RuntimeEnvironment.getApplication(), FlowCardPackageUsedActivity::class.java)
            .putExtra("flow_card_info", card)
        val screen = Robolectric.buildActivity(FlowCardPackageUsedActivity::class.java, intent).setup().get()
        // Idling the main looper runs the work the activity posted, so both adapters are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val appList = screen.binding.secondList.adapter as FlowPackageAdapter
        val commonList = screen.binding.firstList.adapter as FlowPackageAdapter
        // Two app entries: the App 5G package and the app-specific bag.
        assertEquals(2, appList.itemCount)
        // The app-only bag is left off the common list, and the lifetime package comes first.
        assertEquals(2, commonList.itemCount)

        // A holder made for the common list; position 0 there is the lifetime package.
        val row = commonList.createViewHolder(screen.binding.firstList, 0)
        commonList.bindViewHolder(row, 0)
        assertEquals("Lifetime", row.binding.packageNameText.text.toString())
        // A lifetime row hides its usage text and shows the tip text instead.
        assertEquals(View.GONE, row.binding.usageText.visibility)
        assertEquals(View.VISIBLE, row.binding.tipText.visibility)

        // A used-up package sorts after the live ones.
        val used = appList.createViewHolder(screen.binding.secondList, 0)
        // Position 1 of the app list: the bag is at 0, so the used-up package sorts behind it.
        appList.bindViewHolder(used, 1)
        assertEquals("App 5G", used.binding.packageNameText.text.toString())
        assertEquals(View.VISIBLE, used.binding.statusBadge.visibility)
        // The dimmed state is checked as an exact alpha of 0.5.
        assertEquals(0.5f, used.binding.contentView.alpha)

        // The lifetime row's holder shows a common package next: its start date is back.
        commonList.bindViewHolder(row, 1)
        assertEquals("Common 2G", row.binding.packageNameText.text.toString())
        assertEquals(View.VISIBLE, row.binding.startDateText.visibility)
    }
}
