package com.jaltatia.tpbridge.utils

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import com.jaltatia.tpbridge.BridgeWebViewActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

fun callJS(
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    webView: WebView,
    methodName: String,
    params: Any,
    callback: ((result: String) -> Unit)? = null
) {
    // WebView must be driven on its UI thread, hence the Main default scope.
    coroutineScope.launch {
        // params is spliced in through toString() as a raw JS expression, so string arguments must
        // arrive already quoted. methodName must not contain a single quote.
        val url = "javascript:bridge.callJS('${methodName}', $params)"
        webView.evaluateJavascript(url) { result ->
            invokeCallback(callback, result)
        }
    }
}

private fun invokeCallback(callback: ((result: String) -> Unit)?, result: String) {
    // evaluateJavascript reports a null or undefined result as the text "null". Callbacks receive
    // "" instead.
    callback?.invoke(if (result == "null") "" else result)
}

fun String?.parseColorOrNull(): Int? {
    return try {
        // Only "#"-prefixed strings are parsed. A malformed color makes parseColor throw, which
        // maps to null.
        if (this != null && startsWith("#")) Color.parseColor(this) else null
    } catch (e: Exception) {
        null
    }
}

/**
 * Finishes, for each non-empty id, the topmost bridge page with that page id.
 */
internal fun finishPages(pageIdList: List<String>) {
    if (activityStack.isEmpty() || pageIdList.isEmpty()) {
        return
    }

    val size = activityStack.size
    for (pageId in pageIdList) {
        if (pageId.isEmpty()) continue
        // Scans from the top so the topmost match is finished. The break limits this to one page
        // per id.
        for (index in size - 1 downTo 0) {
            val page = activityStack[index]
            if (page is BridgeWebViewActivity && pageId == page.pageInfo.pageId) {
                page.finish()
                break
            }
        }
    }
}

internal val activityStack get() = BaseApplication.getInstance().getActivityStack()

/**
 * The screen on top; bridge calls come from a page on screen, so there is one.
 */
internal fun getTopActivity(): Activity = BaseApplication.getInstance().topActivity2!!

/**
 * Finishes every page above the bridge page whose url matches [pageId] (or only the top page
 * when [pageId] is empty) and hands the result to that page once they are all destroyed.
 */
internal fun finishUntilPage(pageId: String, result: String?, resultCode: Int): Boolean {
    // A non-empty pageId with an empty stack also returns false, because start stays -1.
    if (activityStack.isEmpty() && pageId.isEmpty()) {
        return false
    }

    val size = activityStack.size
    val start = if (pageId.isNotEmpty()) {
        var index = -1
        for (i in size - 1 downTo 0) {
            val page = activityStack[i]
            // Matched against pageInfo.pageUrl.
            if (page is BridgeWebViewActivity && pageId == page.pageInfo.pageUrl) {
                index = i
                break
            }
        }
        index
    } else {
        // With no pageId, the target is the page just below the top. For example, size 4 gives
        // start 2, and only index 3 is finished.
        size - 2
    }

    if (start >= 0) {
        // This is a copy, because subList is a view of activityStack and entries are removed as
        // pages are destroyed.
        val toFinishList = ArrayList<Activity>(activityStack.subList(start + 1, size))
        val destActivity = activityStack[start]
        // With nothing above the target, the result is delivered at once, and only when the target
        // is a bridge page.
        if (toFinishList.isEmpty()) {
            (destActivity as? BridgeWebViewActivity)?.onPageResult(resultCode, result)
        } else {
            val appContext = destActivity.applicationContext as? Application ?: BaseApplication.getInstance()
            // Registered before any finish() call so that no destroy event is missed.
            appContext.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivityResumed(activity: Activity) {

                }

                override fun onActivityPaused(activity: Activity) {

                }

                override fun onActivityStopped(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityDestroyed(activity: Activity) {
                    if (toFinishList.contains(activity)) {
                        toFinishList.remove(activity)
                        if (toFinishList.isEmpty()) {
                            appContext.unregisterActivityLifecycleCallbacks(this)
                            // The result goes out only after the last page above is destroyed, and
                            // is skipped if the target itself was destroyed first.
                            if (destActivity is BridgeWebViewActivity && !destActivity.isDestroyed) {
                                destActivity.onPageResult(resultCode, result)
                            }
                        }
                    }
                }
            })

            for (activity in toFinishList) {
                activity.finish()
            }
        }
        // true means a target was found, not that the result was delivered.
        return true
    }

    return false
}

/**
 * Parses a query string into a map of URL-decoded values; parts without '=' or with an empty key are skipped.
 */
@Throws(UnsupportedEncodingException::class)
fun parseQuery(queryParams: String): Map<String, String> {
    // Splits each pair at the first '='. For example, "a=1&b=x%20y&k=p=q&c&=2" gives {a=1, b=x y,
    // k=p=q}. A repeated key keeps its last value.
    return queryParams.split("&")
        .mapNotNull { qp ->
            qp.split("=", limit = 2)
                .takeIf { it.size == 2 }
                ?.get(0)
                ?.takeIf { it.isNotEmpty() }
                ?.let { it to URLDecoder.decode(qp.substringAfter("="), Charsets.UTF_8.name()) }
        }.toMap()
}
