/*
 * Hosts guide pages in AppGuideActivity: the middle page, index 1, hides the finish button, while
 * the last, index 2, shows the third slogan and a visible finish button. Tapping that button
 * finishes the activity and starts MainActivity.
 */
package com.jaltatia.ipc.ui.guide

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jaltatia.superapp.ui.guide.AppGuideActivity
import com.jaltatia.superapp.ui.main.MainActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older GIF guide's pages (a rule the live one-page guide doesn't hold): only the last page
 * offers the finish button, and it ends the guide as the live guide's button does.
 */
@RunWith(RobolectricTestRunner::class)
class GifGuideFragmentTest {

    /**
     * Builds a page whose index reaches it through its arguments bundle under EXTRA_GUIDE_INDEX.
     */
    private fun page(index: Int) = GifGuideFragment().apply {
        arguments = Bundle().apply { putInt(GifGuideFragment.EXTRA_GUIDE_INDEX, index) }
    }

    @Test
    fun onlyTheLastPageFinishesTheGuide() {
        val activity = Robolectric.buildActivity(AppGuideActivity::class.java).setup().get()
        val middle = page(1)
        // commitNow runs the transaction at once, so requireView works on the very next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, middle).commitNow()
        assertEquals(View.GONE, middle.requireView().findViewById<View>(R.id.guide_finish).visibility)

        val last = page(2)
        // replace swaps the middle page out, leaving the last page as the only one in the
        // container.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, last).commitNow()
        assertEquals(activity.getString(R.string.app_guide_fragment_slogan3),
            last.requireView().findViewById<TextView>(R.id.guide_text).text.toString())
        val finish = last.requireView().findViewById<View>(R.id.guide_finish)
        assertEquals(View.VISIBLE, finish.visibility)
        finish.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
