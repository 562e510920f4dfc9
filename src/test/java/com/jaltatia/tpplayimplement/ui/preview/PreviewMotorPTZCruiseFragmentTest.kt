/*
 * A single page instance is walked through all three panels. The test changes the presets in
 * PresetManager and the path in the PanoramaTourState singleton, then calls refreshPresetStatus so
 * the page reads them again. Both stores are process-wide singletons, so each step sets them
 * explicitly instead of relying on earlier state. Every check lists the visibility of the empty
 * view, the preset picker and the cruise container, in that order.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayimplement.PresetManager
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tour.PanoramaTourState

/**
 * The PTZ cruise page shows one of three panels: no presets (the empty view), presets but no
 * cruise path (the preset picker), or the cruise with the count of its presets that still exist.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewMotorPTZCruiseFragmentTest {

    @Test
    fun thePanelFollowsThePresetsAndTheCruisePath() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // "dev-1" and 0 are the same device and channel keys that savePresets uses below, so the
        // page reads the presets stored here.
        val page = PreviewMotorPTZCruiseFragment.newInstance("dev-1", 0, 0)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val root = page.requireView()
        fun shown(id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE

        // An empty preset list with no path must show only the empty view.
        PresetManager.getInstance().savePresets("dev-1", 0, arrayListOf())
        PanoramaTourState.getInstance().pathTourInfo = null
        page.refreshPresetStatus()
        assertEquals(listOf(true, false, false), listOf(shown(R.id.empty_view_layout), shown(R.id.ll_select_preset), shown(R.id.cl_cruise_container)))

        // Two saved presets (ids 1 and 2) and still no path must show only the preset picker.
        PresetManager.getInstance().savePresets("dev-1", 0, arrayListOf(PresetBean("door", 1), PresetBean("yard", 2)))
        page.refreshPresetStatus()
        assertEquals(listOf(false, true, false), listOf(shown(R.id.empty_view_layout), shown(R.id.ll_select_preset), shown(R.id.cl_cruise_container)))

        // The path names presets 2 and 7. Only 2 is among the saved ids 1 and 2, so the tip must
        // count 1.
        PanoramaTourState.getInstance().pathTourInfo = IPCPathTourInfo(true, intArrayOf(2, 7), intArrayOf(10, 10), false, 0, arrayListOf())
        page.refreshPresetStatus()
        assertEquals(listOf(false, false, true), listOf(shown(R.id.empty_view_layout), shown(R.id.ll_select_preset), shown(R.id.cl_cruise_container)))
        assertEquals(activity.getString(R.string.panorama_cruise_selected_preset_count, 1),
            root.findViewById<TextView>(R.id.tv_preset_tip).text.toString())
    }
}
