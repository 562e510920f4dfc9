/*
 * Loads a drawable through TPImageLoaderUtil into a laid-out image view and waits for it to
 * appear. The first assertion pins the resource entry that ResIds.resIdLowerA names.
 */
package com.jaltatia.image.imageloader

import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import app.ids.ResIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's image loader (through Glide) shows a drawable picked by a pinned resource id. */
@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @Test
    fun loadsAPictureByItsPinnedId() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("libcomm_model_image_res_13", context.resources.getResourceEntryName(ResIds.resIdLowerA))
        // The view gets its 64-pixel size before loading, because Glide waits for a target size
        // before it starts a load.
        val view = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(64, 64)
            layout(0, 0, 64, 64)
        }
        TPImageLoaderUtil.getInstance().loadImg(context, ResIds.resIdLowerA, view, null)
        // Glide finishes the load asynchronously. The loop sleeps and then idles the main looper
        // so the result gets delivered, for up to 20 seconds.
        val deadline = System.currentTimeMillis() + 20_000
        while (view.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(view.drawable)
    }
}
