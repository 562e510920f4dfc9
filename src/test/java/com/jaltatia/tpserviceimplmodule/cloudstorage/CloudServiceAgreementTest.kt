/*
 * Builds CloudServiceAgreementActivity from an intent carrying a "url_index" extra and reads its
 * web view, error layout and web client directly. The test first checks the initial load, then
 * calls onReceivedError on the web client by hand, then clicks the reload button. The page URL is
 * read once at the start, so both loads are compared against the same value.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.view.View
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cloud-service agreement page: a failed load shows the error page, reload tries again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CloudServiceAgreementTest {

    @Test
    fun aFailedPageShowsTheErrorLayoutAndReloadLoadsThePageAgain() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CloudServiceAgreementActivity::class.java)
            .putExtra("url_index", 9)
        // setup() takes the activity through create, start and resume, so the first load has
        // already been issued when serviceUrl is read.
        val screen = Robolectric.buildActivity(CloudServiceAgreementActivity::class.java, intent).setup().get()
        val page = screen.serviceUrl
        assertEquals(page, shadowOf(screen.webView).lastLoadedUrl)
        assertEquals(View.GONE, screen.errorLayout.visibility)

        // The request is built by hand around the service page's URL; its other members return
        // fixed values, and it reports itself as not the main frame.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(page)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        screen.webClient.onReceivedError(screen.webView, request, null)
        assertEquals(View.GONE, screen.webView.visibility)
        assertEquals(View.VISIBLE, screen.errorLayout.visibility)
        // After the error the web view is pointed at about:blank, so the page no longer shows as
        // the last loaded URL until reload.
        assertEquals("about:blank", shadowOf(screen.webView).lastLoadedUrl)

        screen.findViewById<View>(R.id.reload_btn).performClick()
        assertEquals(View.VISIBLE, screen.webView.visibility)
        assertEquals(View.GONE, screen.errorLayout.visibility)
        assertEquals(page, shadowOf(screen.webView).lastLoadedUrl)
    }
}
