/*
 * Top-level view and link helpers. The view helpers toggle enabled state with half alpha, hide or
 * show views, and place a view in the upper part of its parent after a posted layout step. The
 * link helpers classify shop URLs, and openProductUrl routes a URL directly to an installed app,
 * through a TipsDialog confirmation, or to any VIEW handler via jumpOutside. Two file-level values
 * are shared by every caller. jumpConfirmed is set after a confirmed dialog jump and is never
 * reset here. lastClickTime debounces clicks across all views together.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.jaltatia.log.TPLog
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.uifoundation.dialog.TipsDialog
import discover.R
import java.util.Locale

/**
 * Disabled views are dimmed to alpha 0.5 and enabled ones are restored to 1; with no views passed
 * it does nothing.
 */
fun setViewsEnabled(enabled: Boolean, vararg views: View) {
    views.forEach{
        it.isEnabled = enabled
        it.alpha = if(enabled){
            1f
        }else {
            0.5f
        }
    }
}

fun setViewInvisible(view: View) {
    view.visibility = View.INVISIBLE
}

/**
 * isGone sets GONE, so the view also stops taking layout space, unlike setViewInvisible.
 */
fun hideView(view: View) {
    view.isGone = true
}

fun showView(view: View) {
    view.isVisible = true
}


/**
 * A GONE parent is switched to INVISIBLE so that it takes part in layout and gets a measured
 * height while still hidden; the caller must make it visible. The sizes are read in a block posted
 * to the target's queue, not during this call.
 */
fun centerInParent(targetView: View, parentView: View) {
    if (parentView.visibility == View.GONE) {
        parentView.visibility = View.INVISIBLE
    }
    targetView.post {
        applyCenteredLayout(parentView, targetView)
    }
}

/**
 * Centres the target horizontally and puts its top at 0.382 of the parent's height minus half its
 * own height. Example: a parent of 1000 px and a target of 200 px give 382 - 100 = 282 px. A
 * target taller than 0.764 of the parent gives a negative margin. Params of other layout types are
 * not changed but are still reassigned.
 */
private fun applyCenteredLayout(parentView: View, targetView: View) {
    val topMargin = (parentView.measuredHeight * 0.382f - targetView.measuredHeight * 0.5f).toInt()
    val lp = targetView.layoutParams
    when (lp) {
        is FrameLayout.LayoutParams -> {
            lp.gravity = Gravity.CENTER_HORIZONTAL
            lp.topMargin = topMargin
        }
        is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams -> {
            // Pins left, right and top to the parent and drops the bottom constraint, so with zero
            // vertical bias the top margin alone sets the vertical position.
            lp.leftToLeft = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            lp.rightToRight = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToTop = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            lp.bottomToBottom = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            lp.verticalBias = 0f
            lp.topMargin = topMargin
        }
        is RelativeLayout.LayoutParams -> {
            // Rules that place the view relative to siblings or centre it vertically are removed
            // first, so ALIGN_PARENT_TOP plus the margin decides the position.
            lp.removeRule(RelativeLayout.ABOVE)
            lp.removeRule(RelativeLayout.BELOW)
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT)
            lp.removeRule(RelativeLayout.CENTER_VERTICAL)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            lp.topMargin = topMargin
        }
    }
    // Reassigning the params and requesting layout makes the changed margins and rules take
    // effect.
    targetView.layoutParams = lp
    targetView.requestLayout()
}

/**
 * Walks through appcompat ContextThemeWrapper layers down to the activity. Any other wrapper type,
 * a plain Context or null gives null, and callers such as jumpOutside then start nothing.
 */
fun unwrapActivity(context: Context?): AppCompatActivity? {
    return when (context) {
        is AppCompatActivity -> context
        is ContextThemeWrapper -> unwrapActivity(context.baseContext)
        else -> null
    }
}

/**
 * Shared by both app branches of openProductUrl and by both dialogs. After any one confirmation,
 * later calls skip the dialog for both branches for as long as the process lives.
 */
private var jumpConfirmed = false   //是否已经确认直接跳转
/**
 * Updated only when a debounced click passes, and shared by every view that uses
 * setDebouncedClickListener.
 */
private var lastClickTime = 0L          //上次点击时间
private var clickIntervalMs = 500L      //点击间隔阈值，单位毫秒

/**
 * Regex.matches requires the whole string to fit the pattern, not only a part of it.
 */
fun isOfficialProductUrl(url: String): Boolean {
    return Regex("https://m.shop.example/product_\\d+.html\\w*").matches(url)
}

/**
 * Splits on the prefix and on the html marker. For the prefix, then 123, then the marker, the
 * pieces are an empty string, 123 and an empty string, so index 1 holds the id. Expects a URL that
 * passed isOfficialProductUrl; otherwise element 1 may be missing or not a number, and the call
 * throws.
 */
fun getProductId(url: String): Int {
    val productIdStr = url.split("https://m.shop.example/product_", ".html")
    return productIdStr[1].toInt()
}

/**
 * A plain substring check, so the marker counts wherever it appears in the URL.
 */
fun isJdUrl(url: String): Boolean {
    return url.contains("item.jd.com")
}

fun isTmallUrl(url: String): Boolean {
    return url.contains("detail.tmall.com")
}

fun isWeixinUrl(url: String): Boolean{
    return url.contains("https://mp.weixin.qq.com/")
}

/**
 * Picks the largest unit that fits and truncates by integer division, counting a month as 30 days
 * and a year as 12 such months. Example: a delta of 90,000 ms falls in the minute branch and gives
 * 1. A time in the future is printed as a full date with %tc in the default locale.
 */
fun formatRelativeTime(context: Context, time: Long): String {
    var relativeTime = ""
    val delta = System.currentTimeMillis() - time
    if (delta < 0) {
        relativeTime = String.format("%tc", time)
    } else if (delta < 1000) {
        relativeTime = context.resources.getString(R.string.time_friendly_just_now)
    } else if (delta < 1000 * 60) {
        relativeTime = String.format(
            Locale.getDefault(),
            context.resources.getString(R.string.time_friendly_seconds_ago),
            delta / 1000
        )
    } else if (delta < 1000 * 60 * 60) {
        relativeTime = String.format(
            Locale.getDefault(),
            context.resources.getString(R.string.time_friendly_minutes_ago),
            delta / (1000 * 60)
        )
    } else if (delta < 1000 * 60 * 60 * 24) {
        relativeTime = String.format(
            Locale.getDefault(),
            context.resources.getString(R.string.time_friendly_hours_ago),
            delta / (1000 * 60 * 60)
        )
    } else if (delta < 1000L * 60 * 60 * 24 * 30) {
        // From here the bounds start with 1000L, because 30 days is 2,592,000,000 ms, which is
        // above the Int maximum; the earlier bounds fit in Int.
        relativeTime = String.format(
            Locale.getDefault(),
            context.resources.getString(R.string.time_friendly_days_ago),
            delta / (1000 * 60 * 60 * 24)
        )
    } else if (delta < 1000L * 60 * 60 * 24 * 30 * 12) {
        relativeTime = String.format(
            Locale.getDefault(),
            context.resources.getString(R.string.time_friendly_months_ago),
            delta / (1000L * 60 * 60 * 24 * 30)
        )
    } else {
        relativeTime = String.format(
            Locale.getDefault(),
            context.resources.getString(R.string.time_friendly_years_ago),
            delta / (1000L * 60 * 60 * 24 * 30 * 12)
        )
    }
    return relativeTime
}

/**
 * Chooses a route by URL type. With the matching app installed, a dialog asks first until
 * jumpConfirmed is set, and after that the app opens directly. Without the app, or for any other
 * URL, the URL goes to whatever handles a VIEW intent.
 */
fun openProductUrl(context: Context, productUrl: String, showTag: String) {
    val intent = Intent()
    intent.action = "android.intent.action.VIEW"
    when {
        isTmallUrl(productUrl) -> {
            // 判断淘宝app是否存在
            val isTmallExist = TPAppsUtils.checkApkExist(context, "com.taobao.taobao")
            if (isTmallExist) {
                if (jumpConfirmed) {
                    intent.setClassName(
                        "com.taobao.taobao",
                        "com.taobao.tao.detail.activity.DetailActivity"
                    )
                    jumpOutside(context, intent, productUrl)
                } else {
                    showTaobaoJumpDialog(context, productUrl, showTag)
                }
            } else {
                // 外跳浏览器
                jumpOutside(context, intent, productUrl)
            }
        }
        isJdUrl(productUrl) -> {
            // 判断京东app是否存在
            val isJdExist = TPAppsUtils.checkApkExist(context, "com.jingdong.app.mall")
            if (isJdExist) {
                if (jumpConfirmed) {
                    // The sku id is the text between the item prefix and the first html marker.
                    // Without the marker the call returns and nothing opens.
                    var subStr = productUrl.replace("https://item.jd.com/", "")
                    val html = subStr.indexOf(".html")
                    if (html >= 0) {
                        subStr = subStr.substring(0, html)
                    } else {
                        return
                    }
                    val jdUrl = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""+subStr+"\",\"sourceType\":\"homefloor\",\"sourceValue\":\"4384\",\"landPageId\":\"jshop.cx.mobile\"}"
                    jumpOutside(context, intent, jdUrl)
                } else {
                    showJdJumpDialog(context, productUrl, showTag)
                }
            } else {
                // 外跳浏览器
                jumpOutside(context, intent, productUrl)
            }
        }
        else -> {
            // 外跳浏览器
            jumpOutside(context, intent, productUrl)
        }
    }
}

/**
 * Sets the URI as data on the caller's intent, so an explicit class set earlier is kept. If no
 * activity is found, nothing starts. Any exception from startActivity, such as
 * ActivityNotFoundException, is only logged.
 */
private fun jumpOutside(context: Context, intent: Intent, url: String) {
    val uri = Uri.parse(url)
    intent.data = uri
    try {
        unwrapActivity(context)?.startActivity(intent)
    } catch (e: Exception) {
        TPLog.e("outsideJumpByUrl", e.toString())
    }
}

/**
 * Shows only when context is itself an AppCompatActivity; unlike jumpOutside it does not unwrap
 * wrappers, so otherwise nothing appears. Button 2 opens the app and sets jumpConfirmed; button 1
 * only dismisses.
 */
fun showJdJumpDialog(context: Context, url: String, tag: String) {
    val intent = Intent()
    intent.action = "android.intent.action.VIEW"
    val appCompatActivity = context as? AppCompatActivity
    appCompatActivity?.let { activity ->
        activity.supportFragmentManager
            ?.let { JdDaMaFragmentManager ->
                TipsDialog.newInstance(context.getString(R.string.shop_detail_open_jd_tips), null, false, false)
                    .addButton(
                        1,
                            context.getString(R.string.common_send_cancel),
                        R.color.tips_dialog_cancel_text_color
                    )
                    .addButton(
                        2,
                            context.getString(R.string.shop_detail_direct_access),
                        R.color.tips_dialog_confirm_text_color_special
                    )
                    .setOnClickListener { bindingId, dialog ->
                        dialog.dismiss()
                        if (bindingId == 2) {
                            // Same sku extraction as in openProductUrl. Without the html marker
                            // the dialog just closes, nothing opens and jumpConfirmed stays false.
                            var subStr = url.replace("https://item.jd.com/", "")
                            val html = subStr.indexOf(".html")
                            if (html >= 0) {
                                subStr = subStr.substring(0, html)
                            } else {
                                return@setOnClickListener
                            }
                            val jdUrl = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""+subStr+"\",\"sourceType\":\"homefloor\",\"sourceValue\":\"4384\",\"landPageId\":\"jshop.cx.mobile\"}"
                            jumpOutside(context, intent, jdUrl)
                            // Set after the start attempt, even when jumpOutside only logged a
                            // failure.
                            jumpConfirmed = true
                        }
                    }
                    .show(JdDaMaFragmentManager, tag)
            }
    }
}

/**
 * Same flow as showJdJumpDialog, except that confirming starts the explicit detail activity class
 * with the original URL as data.
 */
fun showTaobaoJumpDialog(context: Context, url: String, tag: String) {
    val intent = Intent()
    intent.action = "android.intent.action.VIEW"
    val appCompatActivity = context as? AppCompatActivity
    appCompatActivity?.let { activity ->
        activity.supportFragmentManager
            ?.let { JdDaMaFragmentManager ->
                TipsDialog.newInstance(context.getString(R.string.shop_detail_open_taobao_tips), null, false, false)
                    .addButton(
                        1,
                            context.getString(R.string.common_send_cancel),
                        R.color.tips_dialog_cancel_text_color
                    )
                    .addButton(
                        2,
                            context.getString(R.string.shop_detail_direct_access),
                        R.color.tips_dialog_confirm_text_color_special
                    )
                    .setOnClickListener { bindingId, dialog ->
                        dialog.dismiss()
                        if (bindingId == 2) {
                            intent.setClassName(
                                "com.taobao.taobao",
                                "com.taobao.tao.detail.activity.DetailActivity"
                            )
                            jumpOutside(context, intent, url)
                            jumpConfirmed = true
                        }
                    }
                    .show(JdDaMaFragmentManager, tag)
            }
    }
}

// 设置点击事件
fun View.setSafeClickListener(listener: (View) -> Unit) {
    // 设置点击按下透明度
    setPressAlphaTouchListener()
    // 设置防抖点击事件
    setDebouncedClickListener(listener)
}

// 设置防抖点击事件
fun View.setDebouncedClickListener(listener: (View) -> Unit) {
    // lastClickTime starts at 0, so the first click always passes. Example: clicks at t, t+300 and
    // t+600 ms run the listener at t and t+600, because the gap must be strictly over 500 ms. A
    // click on another debounced view also starts the block for this one.
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > clickIntervalMs) {
            listener(it)
            lastClickTime = now
        }
    }
}

// View可用时，按下将透明度设为0.5f，抬起或取消时恢复为1f
fun View.setPressAlphaTouchListener() {
    // Replaces any earlier touch listener. Returning false lets the event continue to click
    // handling, so the debounced click still fires. Disabled views keep their current alpha, such
    // as the 0.5 from setViewsEnabled.
    setOnTouchListener { v, event ->
        if (v?.isEnabled == true) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.alpha = 0.5f
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.alpha = 1f
                }
            }
        }
        false
    }
}

// The helpers above in the receiver form that many of their callers use.
@JvmName("hideViewExt")
fun View.hideView() = hideView(this)

@JvmName("showViewExt")
fun View.showView() = showView(this)

@JvmName("centerInParentExt")
fun View.centerInParent(parentView: View) = centerInParent(this, parentView)

@JvmName("unwrapActivityExt")
fun Context.unwrapActivity(): AppCompatActivity? = unwrapActivity(this)

@JvmName("isJdUrlExt")
fun String.isJdUrl(): Boolean = isJdUrl(this)

@JvmName("isTmallUrlExt")
fun String.isTmallUrl(): Boolean = isTmallUrl(this)

@JvmName("openProductUrlExt")
fun Context.openProductUrl(productUrl: String, showTag: String) = openProductUrl(this, productUrl, showTag)
