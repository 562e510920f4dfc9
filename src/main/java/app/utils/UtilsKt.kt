/*
 * Collects top-level helpers used across the app's screens: coroutine background work, wake-up and
 * tip dialogs built on TipsDialog, status-bar and title-bar theming, numeric code tables, time and
 * aspect-ratio text, MP4 grouping for media insertion, and URL and USB-tether address checks. The
 * wake-up path starts at wakeUpDeviceOrShowError or wakeUpDeviceOrToastFragment and gates on
 * isWakeUpSupported. showWakeUpDialog then picks a DeviceWakeUpType, and showWakeUpDialogByType
 * routes it to the doorbell or smart-lock dialog. Title-bar styling funnels into
 * applyTitleBarStyle, which styles the status bar through setStatusBarStyle before touching the
 * title bar. Media insertion goes from insertMediaFileIfNeeded to insertSiblingMediaFiles, which
 * groups files by getMp4BaseName.
 */
@file:JvmName("UtilsKt")

package app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.melsaro.ipc.R.color as ColorRes
import app.ids.ResIds
import app.ids.ResourceIdTable
import com.melsaro.ipc.R.id as ViewIds
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filemanager.TPMediaFileUtils
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.thread.TPThreadUtils
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.ContactsUtils
import com.jaltatia.util.TPTimeUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * True only when all three conditions hold: the device is not awake, sleep is enabled, and the
 * subtype is 11, the same subtype that showWakeUpDialog maps to DRY_DOORBELL.
 */
fun isDryDoorbellSleeping(isAwake: Boolean, isSleepEnabled: Boolean, subType: Int): Boolean {
    return !isAwake && isSleepEnabled && subType == 11
}

fun postIORunnable(runnable: Runnable) {
    // Each call builds a new scope on the IO dispatcher, so the runnable runs on a background
    // thread and is not tied to any caller's scope.
    CoroutineScope(Dispatchers.IO).launch {
        runnable.run()
    }
}

/**
 * The function runs on the IO dispatcher, and its result is handed to the callback on the main
 * thread. Both run inside the given scope, so cancelling that scope before the switch back means
 * the callback is not run.
 */
fun <T> runAsync(scope: CoroutineScope, function: () -> T, callback: (T) -> Unit) {
    scope.launch(Dispatchers.IO) {
        val result = function.invoke()
        withContext(Dispatchers.Main) {
            callback.invoke(result)
        }
    }
}

fun showConfirmDialog(fragmentManager: FragmentManager, tag: String, onClick: (() -> Unit)? = null) {
    // Shows one button with id 2. The listener ignores which button was pressed, always dismisses
    // first, and then runs the optional callback.
    TipsDialog.newInstance(BaseApplication.instance.getString(com.melsaro.ipc.R.string.confirmDialogTitle), BaseApplication.instance.getString(com.melsaro.ipc.R.string.confirmDialogContent), false, false)
        .addButton(2, BaseApplication.instance.getString(com.melsaro.ipc.R.string.confirmButtonText))
        .setOnClickListener { _, dialog ->
            dialog.dismiss()
            onClick?.invoke()
        }
        .show(fragmentManager, tag)
}

fun wakeUpDeviceOrShowError(
    activity: Activity,
    errorCode: Int,
    deviceForCover: DeviceForCover,
    fragmentManager: FragmentManager,
    tag: String,
    onSleepClicked: (() -> Unit)?,
    onWakeUpClicked: (() -> Unit)?,
    leftTextOnclick: (() -> Unit)?
) {
    // Both conditions must hold: the error code must be -20571 and the subtype must be 11 or 12;
    // any other pair only shows a toast with the network error text. The toast appears only when
    // the activity is a CommonBaseActivity, so other activities get no feedback.
    if (!isWakeUpSupported(errorCode, deviceForCover.getSubType())) {
        if (activity is CommonBaseActivity<*>) {
            activity.showToast2(TPNetworkContext.getErrorMessage(errorCode))
        }
    } else {
        showWakeUpDialog(fragmentManager, tag, deviceForCover, onSleepClicked, onWakeUpClicked, leftTextOnclick)
    }
}

fun wakeUpDeviceOrToastFragment(
    fragment: Fragment,
    errorCode: Int,
    deviceForCover: DeviceForCover,
    fragmentManager: FragmentManager,
    tag: String,
    onSleepClicked: (() -> Unit)?,
    onWakeUpClicked: (() -> Unit)?,
    leftTextOnclick: (() -> Unit)?
) {
    // Fragment counterpart of wakeUpDeviceOrShowError, with the same gate. The error toast is
    // shown only when the fragment is a CommonBaseFragment.
    if (!isWakeUpSupported(errorCode, deviceForCover.getSubType())) {
        if (fragment is CommonBaseFragment<*>) {
            fragment.showToast(TPNetworkContext.getErrorMessage(errorCode))
        }
    } else {
        showWakeUpDialog(fragmentManager, tag, deviceForCover, onSleepClicked, onWakeUpClicked, leftTextOnclick)
    }
}

fun showWakeUpDialog(
    fragmentManager: FragmentManager,
    tag: String,
    deviceForCover: DeviceForCover,
    onSleepClicked: (() -> Unit)?,
    onWakeUpClicked: (() -> Unit)?,
    leftTextOnclick: (() -> Unit)?
) {
    // The spyhole check comes first, so a spyhole device with subtype 11 or 12 still gets the
    // spyhole dialog. Any device matching none of the three cases returns without showing
    // anything.
    val wakeUpType = when {
        deviceForCover.isSpyholeDoorbell() -> DeviceWakeUpType.SPYHOLE_DOORBELL
        deviceForCover.getSubType() == 11 -> DeviceWakeUpType.DRY_DOORBELL
        deviceForCover.getSubType() == 12 -> DeviceWakeUpType.SMART_LOCK
        else -> return
    }
    showWakeUpDialogByType(fragmentManager, tag, wakeUpType, onSleepClicked, onWakeUpClicked, leftTextOnclick)
}

fun showWakeUpDialogByType(
    fragmentManager: FragmentManager,
    tag: String,
    deviceWakeUpType: DeviceWakeUpType,
    onSleepClicked: (() -> Unit)?,
    onWakeUpClicked: (() -> Unit)?,
    leftTextOnclick: (() -> Unit)?
) {
    val context = BaseApplication.instance
    // SPYHOLE_DOORBELL and DRY_DOORBELL share one dialog builder, which differs only in title. Any
    // other enum value shows nothing.
    when (deviceWakeUpType) {
        DeviceWakeUpType.SPYHOLE_DOORBELL, DeviceWakeUpType.DRY_DOORBELL -> {
            showDoorbellWakeUpDialog(fragmentManager, tag, deviceWakeUpType, onSleepClicked, onWakeUpClicked, leftTextOnclick, context)
        }

        DeviceWakeUpType.SMART_LOCK -> {
            showSmartLockWakeUpDialog(fragmentManager, tag, deviceWakeUpType, onSleepClicked, onWakeUpClicked, leftTextOnclick, context)
        }

        else -> {
            // nothing
        }
    }
}

fun showDoorbellWakeUpDialog(
    fragmentManager: FragmentManager,
    tag: String,
    deviceType: DeviceWakeUpType,
    onSleepClicked: (() -> Unit)?,
    onWakeUpClicked: (() -> Unit)?,
    leftTextOnclick: (() -> Unit)?,
    context: Context
) {
    // The title is chosen by type, and any other type gets an empty title.
    val title = when (deviceType) {
        DeviceWakeUpType.SPYHOLE_DOORBELL -> context.getString(com.melsaro.ipc.R.string.spyholeDoorbellWakeUpTitle)
        DeviceWakeUpType.DRY_DOORBELL -> context.getString(com.melsaro.ipc.R.string.dryDoorbellWakeUpTitle)
        else -> ""
    }
    // The confirm text is used only as the label of button 2. The dialog message is a separate
    // string.
    val isShowText = deviceType == DeviceWakeUpType.SPYHOLE_DOORBELL || deviceType == DeviceWakeUpType.DRY_DOORBELL
    val content = if (isShowText) context.getString(com.melsaro.ipc.R.string.doorbellConfirmButtonText) else ""
    val rightButtonText = content

    // The message is the tips text with the help-link text turned into a clickable span in the
    // link colour, with no underline. Tapping the link runs leftTextOnclick without closing the
    // dialog.
    val message = if (isShowText) StringUtils.setClickString(object : ClickableSpan() {
        override fun onClick(widget: View) {
            leftTextOnclick?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }, context.getString(com.melsaro.ipc.R.string.wakeUpTipsContent), context.getString(com.melsaro.ipc.R.string.helpLinkText), context, ColorRes.linkColor, null)
    else ""
    val dialog = TipsDialog.newInstance(title, message, false, false)
        .addButton(1, context.getString(com.melsaro.ipc.R.string.secondaryButtonText))
        .addButton(2, rightButtonText)
        .setOnClickListener { which, dialog1 ->
            dialog1.dismiss()
            // Button 2, labelled with the confirm text, runs onSleepClicked. Button 1, labelled
            // with the secondary text, runs onWakeUpClicked. The dialog is dismissed before either
            // callback runs.
            when (which) {
                2 -> {
                    onSleepClicked?.invoke()
                }

                1 -> {
                    onWakeUpClicked?.invoke()
                }

                else -> {
                    // nothing
                }
            }
        }

    // The dialog is added through an explicit fragment transaction under the given tag rather than
    // through show().
    fragmentManager.beginTransaction().add(dialog, tag).commit()
}

fun showSmartLockWakeUpDialog(
    fragmentManager: FragmentManager,
    tag: String,
    deviceType: DeviceWakeUpType,
    onSleepClicked: (() -> Unit)?,
    onWakeUpClicked: (() -> Unit)?,
    leftTextOnclick: (() -> Unit)?,
    context: Context
) {
    // Outside SMART_LOCK the title, the bold button label and the message would all be empty
    // strings.
    val isShowText = deviceType == DeviceWakeUpType.SMART_LOCK
    val title = if (isShowText) context.getString(com.melsaro.ipc.R.string.smartLockWakeUpTitle) else ""
    val leftButtonText = if (isShowText) context.getString(com.melsaro.ipc.R.string.smartLockConfirmButtonText) else ""
    val rightButtonText = if (isShowText) context.getString(com.melsaro.ipc.R.string.wakeUpTipsContent) else ""

    // The tips string is passed as the dialog message. Three buttons follow: id 2 is the bold
    // confirm button in buttonColor, id 0 carries the help-link text, and id 1 carries the
    // secondary text. Style 1 is applied to the button row.
    val dialog = TipsDialog.newInstance(title, rightButtonText, false, false)
        .addButton(
            2, leftButtonText, ColorRes.buttonColor,
            Typeface.defaultFromStyle(Typeface.BOLD)
        )
        .addButton(0, context.getString(com.melsaro.ipc.R.string.helpLinkText))
        .addButton(1, context.getString(com.melsaro.ipc.R.string.secondaryButtonText))
        .setButtonStyle(1)
        .setOnClickListener { which, dialog ->
            dialog.dismiss()
            // Here the help link is a real button: id 0 runs leftTextOnclick, id 2 runs
            // onSleepClicked and id 1 runs onWakeUpClicked, each after the dialog is dismissed.
            when (which) {
                2 -> {
                    onSleepClicked?.invoke()
                }

                1 -> {
                    onWakeUpClicked?.invoke()
                }

                0 -> {
                    leftTextOnclick?.invoke()
                }

                else -> {
                    // nothing
                }
            }
        }
    fragmentManager.beginTransaction().add(dialog, tag).commit()
}

fun showPirDetectTips(fragmentManager: FragmentManager, tag: String, isSupportPirDet: Boolean = true, onClick: (() -> Unit)? = null) {
    // The tip text becomes the dialog title and the message is left empty. The flag only chooses
    // between the PIR and non-PIR wording.
    val tip = if (isSupportPirDet) BaseApplication.instance.getString(com.melsaro.ipc.R.string.nextTimeTipsPir)
    else BaseApplication.instance.getString(com.melsaro.ipc.R.string.nextTimeTipsNoPir)

    TipsDialog.newInstance(tip, "", false, false)
        .addButton(2, BaseApplication.instance.getString(com.melsaro.ipc.R.string.confirmButtonText))
        .setOnClickListener { _, dialog ->
            dialog.dismiss()
            onClick?.invoke()
        }
        .show(fragmentManager, tag)
}

fun openBridgePage(page: String, bundle: Bundle) {
    // Navigates with ARouter to the bridge activity route. The caller's bundle is filled in by
    // buildWebBundle, so it is changed in place.
    ARouter.getInstance()
        .build("/ModuleBridge/BridgeActivity")
        .with(buildWebBundle(bundle,page))
        .navigation()
}

fun openContactEditor(activity: Activity, contactBean: ContactsUtils.ContactBean) {
    // The check yields a pair of an existence flag and an id. The editor opens only when the
    // contact exists and its id is above 0; a missing contact, a null id or an id of 0 or below
    // falls back to the insert screen.
    val contactExist = ContactsUtils.checkIsContactExist(activity, contactBean)
    if (contactExist.first) {
        val id = contactExist.second
        if (id != null && id.toInt() > 0) {
            ContactsUtils.startContactEditActivity(activity, id.toInt(), null)
        } else {
            ContactsUtils.startContactInsertActivity(activity, contactBean)
        }
    } else {
        ContactsUtils.startContactInsertActivity(activity, contactBean)
    }
}

fun convertAlarmType(type: Int): Int {
    // Table lookup from one code space to another; for example 9 gives 1 and 20 gives 1000. Inputs
    // not listed, such as 2, 8 or 11, give 0.
    return when (type) {
        0 -> 5
        1 -> 6
        3 -> 24
        4 -> 23
        5 -> 35
        6 -> 40
        7 -> 47
        9 -> 1
        10 -> 56
        12 -> 60
        14 -> 19
        15 -> 18
        18 -> 64
        19 -> 63
        20 -> 1000
        21 -> 65
        22 -> 1001
        23 -> 68
        24 -> 69
        25 -> 70
        26 -> 58
        else -> 0
    }
}

fun convertEventType(type: Int): Int {
    // Most inputs from 5 to 17 map to themselves. Both 31 and 32 give 51, and inputs not listed
    // give -1, unlike convertAlarmType, which falls back to 0.
    return when (type) {
        0 -> 1
        1 -> 2
        2 -> 4
        3 -> 18
        4 -> 3
        5 -> 5
        6 -> 6
        7 -> 7
        8 -> 8
        9 -> 9
        10 -> 10
        11 -> 11
        12 -> 12
        13 -> 13
        14 -> 14
        15 -> 15
        16 -> 16
        17 -> 17
        18 -> 19
        19 -> 31
        20 -> 35
        24 -> 46
        25 -> 38
        31 -> 51
        32 -> 51
        28 -> 26
        else -> -1
    }
}

@SuppressLint("InternalInsetResource")
fun setStatusBarStyle(activity: Activity, pmColor: Drawable?, titleStyle: ThemeMode) {
    // The system status-bar height resource is looked up by name. If it is missing, or the decor
    // view is not a ViewGroup, nothing is styled, because the overlay view below needs both the
    // height and addView/removeView.
    val statusHeightId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    val window = activity.window
    val decorView = window.decorView
    if (statusHeightId <= 0 || decorView !is ViewGroup) return
    // CommonBaseActivity applies the light or dark icon style itself. Any other activity gets the
    // flags set directly by applyStatusBarAppearance.
    if (activity is CommonBaseActivity<*>) {
        activity.applyStatusBarStyle(titleStyle == ThemeMode.LIGHT)
    } else {
        applyStatusBarAppearance(decorView, titleStyle)
    }
    //clear status bar
    decorView.findViewById<View>(ViewIds.statusBarView)?.let {
        // Any overlay left by an earlier call is found by its fixed id and removed first. Without
        // this, repeated calls would stack views, and passing a null drawable would not clear the
        // old colour.
        decorView.removeView(it)
    }
    // A null drawable means the status bar keeps only the style set above and no overlay is added.
    if (pmColor == null) return
    //add status bar
    val statusHeight = activity.resources.getDimensionPixelSize(statusHeightId)
    // The window colour is set from statusBarColor, and then a top-gravity view of exactly the
    // status-bar height is laid over it with the given drawable as background.
    window.statusBarColor = ContextCompat.getColor(activity, ColorRes.statusBarColor)
    val statusBarView = View(activity).apply {
        id = ViewIds.statusBarView
        val params =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight).also {
                it.gravity = Gravity.TOP
            }
        layoutParams = params
        background = pmColor
    }
    decorView.addView(statusBarView, statusBarView.layoutParams)
}

fun setTitleBarStyleRes(activity: Activity, titleBar: TitleBar?, titleStyle: ThemeMode, resId: Int) {
    // Uses the same drawable resource for both the title-bar background and the status-bar
    // overlay.
    setTitleBarStyleResPair(activity, titleBar, titleStyle, resId, resId)
}

/**
 * Resolves both resource ids to drawables. The start drawable becomes the title-bar background and
 * the end drawable the status-bar overlay.
 */
fun setTitleBarStyleResPair(activity: Activity, titleBar: TitleBar?, titleStyle: ThemeMode, startResId: Int, endResId: Int) {
    applyTitleBarStyle(
        activity,
        titleBar,
        titleStyle,
        ContextCompat.getDrawable(activity, startResId),
        ContextCompat.getDrawable(activity, endResId)
    )
}

fun setTitleBarStyleDrawable(activity: Activity, titleBar: TitleBar?, titleStyle: ThemeMode, background: Drawable?, pmColor: Drawable?) {
    applyTitleBarStyle(activity, titleBar, titleStyle, background, pmColor)
}

fun applyTitleBarStyle(activity: Activity, titleBar: TitleBar?, titleStyle: ThemeMode, background: Drawable?, pmColor: Drawable?) {
    // The status bar is styled even when titleBar is null, so callers without a title bar still
    // get it.
    setStatusBarStyle(activity, pmColor, titleStyle)
    if (titleBar == null) return
    // A null background falls back to plain white.
    titleBar.background = background ?: ColorDrawable(Color.WHITE)
    // DARK selects darkTextColor and the for-dark back icon, while LIGHT selects lightTextColor,
    // the for-light icon and secondaryTextColor for the right text.
    val isLightTitle = titleStyle == ThemeMode.DARK
    titleBar.updateCenterTextColor(ContextCompat.getColor(activity, if (isLightTitle) ColorRes.darkTextColor else ColorRes.lightTextColor))
    titleBar.updateLeftImage(ContextCompat.getDrawable(activity, if (isLightTitle) com.melsaro.ipc.R.drawable.title_back_icon_for_dark else com.melsaro.ipc.R.drawable.title_back_icon_for_light))
    titleBar.updateRightText(ContextCompat.getColor(activity, if (isLightTitle) ColorRes.darkTextColor else ColorRes.secondaryTextColor))
}

fun applyStatusBarAppearance(decorView: View, titleStyle: ThemeMode) {
    // From API 30 the light-status-bar bit is set or cleared through the insets controller, with
    // that bit alone as the mask. If the decor view has no controller, nothing changes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        decorView.windowInsetsController?.let { controller ->
            if (titleStyle == ThemeMode.LIGHT) {
                controller.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            }
        }
    } else {
        // On older versions the visibility flags are replaced, not merged. Layout-fullscreen is
        // always set, joined by light-status-bar for LIGHT or layout-stable otherwise, and any
        // other flags previously on the decor view are dropped.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (titleStyle == ThemeMode.LIGHT) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        decorView.systemUiVisibility = flags
    }
}

fun buildWebBundle(bundle: Bundle, url: String): Bundle {
    // The bundle is changed in place and returned. A page "faq" gives the base URL plus
    // "/faq.html" and a pageId of "faq_" followed by the current milliseconds, so each opening
    // gets a distinct id.
    bundle.putString("url", "${HelpPageSetting.baseUrl()}/$url.html")
    bundle.putString("pageId", "${url}_${System.currentTimeMillis()}")
    return bundle
}

/**
 * 计算视频文件基础名（用于检测同名多段）
 * 规则：MP4 且 "-[分段索引]" 在 MP4 前，如xxx-0.mp4
 * 没有分段索引时直接返回body, 如xxx.mp4
 */
fun getMp4BaseName(path: String): String {
    // Non-MP4 or empty paths give "", which insertSiblingMediaFiles treats as having no group. The
    // extension check ignores case.
    if (path.isEmpty() || !path.endsWith(".mp4", ignoreCase = true)) return ""
    val dotIndex = path.lastIndexOf('.')
    // A dot at index 0, as in ".mp4", leaves no body, so "" is returned.
    if (dotIndex <= 0) return ""
    val body = path.substring(0, dotIndex)
    // The last dash in the whole path is used, so a dash in a directory name can be found. For
    // "/dir-1/clip.mp4" the suffix "1/clip" is not all digits, so the body "/dir-1/clip" is
    // returned unchanged.
    val dashIndex = body.lastIndexOf('-')
    // A dash at index 0, as in "-1.mp4", is not treated as an index, so the body "-1" is returned.
    if (dashIndex <= 0 || dashIndex >= body.length) {
        return body
    }
    val suffix = body.substring(dashIndex + 1)
    // Only ASCII digits count as an index. For example "cam-x.mp4" gives "cam-x", while
    // "cam-12.mp4" gives "cam".
    if (suffix.isEmpty() || !suffix.all { it in '0'..'9' }) {
        return body
    }
    return body.substring(0, dashIndex)
}

fun getDeviceCoverPath(devID: String, channelIndex: Int): String? {
    return IPCPlayerManager.getRawDeviceCover(devID, channelIndex)
}

fun getDeviceIconRes(devType: Int): Pair<Int, Int> {
    val resId = when (devType) {
        // Unlisted device types give -1. Both halves of the pair always carry the same value.
        1 -> 9
        18 -> 15
        19 -> 14
        else -> -1
    }
    return Pair(resId, resId)
}

/**
 * 根据比例获取缩放类型
 * @param aspectRatio 比例
 * @return ScaleType 适合该比例的缩放类型
 */
fun getScaleTypeForRatio(aspectRatio: Float): ImageView.ScaleType {
    return when {
        // The ratio is height over width, as returned by parseAspectRatio. For example "4:3" gives
        // 0.75, which falls in (9/16, 1] and uses CENTER_CROP, while 2.0 or 0.5 uses FIT_CENTER.
        aspectRatio <= 1.0f && aspectRatio > 9f / 16f -> {
            ImageView.ScaleType.CENTER_CROP
        }
        aspectRatio > 1.0f || aspectRatio < 9f / 16f -> {
            ImageView.ScaleType.FIT_CENTER
        }
        else -> ImageView.ScaleType.FIT_XY
    }
}

fun nightVisionModeOf(model: String?): Int {
    // A null or unknown model string gives -1, which getNightVisionText turns into an empty
    // string.
    return when (model) {
        "inf_night_vision" -> 0
        "md_night_vision" -> 1
        "wtl_night_vision" -> 2
        else -> -1
    }
}

fun getNightVisionText(nightVisionMode: Int, isSupportMicroLight: Boolean, isSupportNightCruiseMode: Boolean): String {
    return when (nightVisionMode) {
        0 -> BaseApplication.instance.getString(com.melsaro.ipc.R.string.nightVisionInf)
        // For mode 1, micro-light support chooses the longer text. isSupportNightCruiseMode does
        // not affect the result.
        1 -> {
            if (isSupportMicroLight) {
                BaseApplication.instance.getString(com.melsaro.ipc.R.string.nightVisionMdFull)
            } else {
                BaseApplication.instance.getString(com.melsaro.ipc.R.string.nightVisionMd)
            }
        }
        2 -> BaseApplication.instance.getString(com.melsaro.ipc.R.string.nightVisionWtl)
        else -> ""
    }
}

/**
 * 解析比例字符串
 * @return 比例 (height/width)
 */
fun parseAspectRatio(ratioStr: String): Float {
    // Expects "width:height". For example "16:9" gives 9/16 = 0.5625.
    val parts = ratioStr.split(":")
    if (parts.size == 2) {
        val width = parts[0].toIntSafe()
        val height = parts[1].toIntSafe()

        // A zero on either side, or any count of parts other than 2, falls through to the 9:16
        // default, so the result is never a division by zero.
        if (width != 0 && height != 0) {
            return height.toFloat() / width.toFloat()
        }
    }
    return 9 / 16f // 默认值
}


/**
 * 计算相对时间描述
 * @param time 时间戳
 * @return 相对时间描述
 */
fun formatRelativeTime(time: Long): String {
    var relativeTime = ""

    // Three calendars are cut to the start of the day; the second is moved back one day and the
    // third back two. Together they mark the starts of today, yesterday and the day before.
    val calendar1 = TPTimeUtils.getCalendarInGMTByTimeZone()
    val calendar2 = TPTimeUtils.getCalendarInGMTByTimeZone()
    val calendar3 = TPTimeUtils.getCalendarInGMTByTimeZone()

    CommonHelper.clearTimeOfDay(calendar1)
    CommonHelper.clearTimeOfDay(calendar2)
    CommonHelper.clearTimeOfDay(calendar3)

    calendar2.add(Calendar.DATE, -1)
    calendar3.add(Calendar.DATE, -2)

    val currentTimeSeconds = System.currentTimeMillis() / 1000
    val timeSeconds = time / 1000
    // The difference is in whole seconds and is negative for future times. A future time from
    // today still lands in the first case and reads as just now.
    val diffSeconds = (currentTimeSeconds - timeSeconds).toInt()

    when {
        // 今天的记录
        time >= calendar1.timeInMillis -> {
            relativeTime = when {
                diffSeconds <= 60 -> {
                    BaseApplication.instance.getString(com.melsaro.ipc.R.string.timeJustNow)
                }
                // An exact multiple of 60 is counted one lower, so 120 seconds reads as 1 minute
                // and 125 seconds as 2 minutes; 3600 seconds reads as 59 minutes.
                diffSeconds <= 3600 -> {
                    // 1小时以内
                    val minutes = if (diffSeconds % 60 == 0) diffSeconds / 60 - 1 else diffSeconds / 60
                    "$minutes${BaseApplication.instance.getString(com.melsaro.ipc.R.string.timeMinutesAgo)}"
                }
                // The hour count uses the same rule, so 7200 seconds reads as 1 hour and 7260
                // seconds as 2 hours.
                diffSeconds <= 86400 -> {
                    // 24小时以内
                    val hours = if (diffSeconds % 3600 == 0) diffSeconds / 3600 - 1 else diffSeconds / 3600
                    "$hours${BaseApplication.instance.getString(com.melsaro.ipc.R.string.timeHoursAgo)}"
                }
                else -> relativeTime
            }
        }
        // 昨天的记录
        time >= calendar2.timeInMillis && time < calendar1.timeInMillis -> {
            relativeTime = BaseApplication.instance.getString(com.melsaro.ipc.R.string.timeYesterday)
        }
        // 前天的记录
        time >= calendar3.timeInMillis && time < calendar2.timeInMillis -> {
            relativeTime = BaseApplication.instance.getString(com.melsaro.ipc.R.string.timeDayBeforeYesterday)
        }
        // 更早的记录
        time < calendar3.timeInMillis -> {
            // Anything before the start of the day before yesterday is shown as a date, using the
            // pattern from resources and the default locale.
            val dateFormat = SimpleDateFormat(
                BaseApplication.instance.getString(com.melsaro.ipc.R.string.timeDateFormat),
                Locale.getDefault()
            )
            relativeTime = dateFormat.format(time)
        }
    }

    return relativeTime
}

/**
 * 获取当前连接设备的USB网络共享IP地址
 * @return 当前USB网络共享的IP地址
 */
fun getUsbTetherIp(): String? {
    // 获取当前USB网络共享的状态
    val usbTetheringStates = TPSystemUtils.getUsbFunctionStates(BaseApplication.instance, listOf("rndis", "ncm"))
    // Tethering counts as up only when the "connected" state is true and at least one of rndis or
    // ncm is active. Missing keys compare as not true.
    val usbTetherConnected = usbTetheringStates["connected"] == true && (
            usbTetheringStates["rndis"] == true || usbTetheringStates["ncm"] == true)
    if (!usbTetherConnected) {
        return null
    }
    var ipAddress: String? = null
    // rndis is preferred; the ncm0 interface is read only when rndis is not active.
    if (usbTetheringStates["rndis"] == true) {
        ipAddress = TPNetworkUtils.getIPAddress("rndis0")
    } else if (usbTetheringStates["ncm"] == true) {
        ipAddress = TPNetworkUtils.getIPAddress("ncm0")
    }
    // 检查IP地址是否有效
    if (TextUtils.equals(ipAddress, "0.0.0.0")) {
        return null
    }

    return ipAddress
}

/**
 * 向系统插入媒体文件。
 * - MP4：若存在同名多段文件（如 base.mp4、base-0.mp4、base-1.mp4），
 *   会把这些“同组的 MP4 文件”也一起处理（逐个插入）。
 * - 其他类型：仅插入当前文件。
 *
 * @param path 当前文件路径
 * @param isVideo 传递到系统媒体库接口的标志
 */
fun insertMediaFileIfNeeded(path: String?, isVideo: Boolean = true) {
    // Null and empty paths are ignored.
    if (path.isNullOrEmpty()) return

    if (!path.endsWith(".mp4", ignoreCase = true)) {
        // 非 MP4：普通插入
        TPMediaFileUtils.insertMediaFile(BaseApplication.instance, path, isVideo)
        return
    }

    // MP4：尝试处理同一组分段文件
    val inserted = insertSiblingMediaFiles(path, isVideo)
    if (!inserted) {
        // 没有兄弟文件，退化为插入当前文件
        TPMediaFileUtils.insertMediaFile(BaseApplication.instance, path, isVideo)
    }
}

/**
 * 异步插入媒体文件，逻辑与 insertMediaFileIfNeeded 相同（异步执行）
 */
fun insertMediaFileAsync(path: String?, isVideo: Boolean) {
    // Runs the same logic as insertMediaFileIfNeeded, handed to TPThreadUtils.execute instead of
    // the caller's thread.
    TPThreadUtils.execute { insertMediaFileIfNeeded(path, isVideo) }
}


/**
 * 插入同一父目录下，同组（同前缀，且 .mp4 结尾）的全部文件。
 * 返回值表示是否至少插入了一个兄弟文件；即使返回 false，调用方仍会回退插入当前文件。
 */
fun insertSiblingMediaFiles(path: String, isVideo: Boolean): Boolean {
    val baseName = getMp4BaseName(path)
    // Checks run in order, and each failure returns false: no MP4 base name, a missing file, no
    // parent directory, or an unlistable directory.
    if (baseName.isEmpty()) return false
    val file = File(path)
    if (!file.exists()) return false
    val parent = file.parentFile ?: return false
    // Only entries in the same parent directory are scanned, and the filter keeps those whose own
    // full path yields the same base name.
    val files = parent.listFiles { f -> f.isMatchingMp4(baseName) } ?: return false
    var insertedAny = false
    for (f in files) {
        // 插入同组文件
        TPMediaFileUtils.insertMediaFile(BaseApplication.instance, f.path, isVideo)
        insertedAny = true
    }
    return insertedAny
}

/**
 * 判断同组 MP4（如 xxx.mp4、xxx-0.mp4、xxx-1.mp4）
 */
private fun File.isMatchingMp4(baseName: String): Boolean {
    // The whole path must give the same base name, ignoring case, so only the base itself or a
    // dash with a digit index may come before the extension.
    return getMp4BaseName(path).equals(baseName, ignoreCase = true)
            && path.endsWith(".mp4", ignoreCase = true)
}

/**
 * 验证是否为有效的IP地址
 * @param ip IP地址
 * @return 是否有效
 */
fun isValidIp(ip: String): Boolean {
    // A check result with error code 0 counts as a valid address; any other code does not.
    val result = SanityCheckUtilImpl.sanityCheckIP(ip)
    return result.errorCode == 0
}

/**
 * 验证是否为本地主机地址
 * @param host 主机地址
 * @return 是否为本地主机
 */
fun isLocalHost(host: String): Boolean {
    // Only these three literal forms are recognised, compared without regard to case; other
    // loopback addresses are not matched here.
    return host.equals("localhost", ignoreCase = true) ||
            host.equals("127.0.0.1", ignoreCase = true) ||
            host.equals("[::1]", ignoreCase = true)
}

/**
 * 验证URL是否有效（HTTP/HTTPS协议且非IP或本地地址；或 file/content/data 协议）
 * @param url 网址
 * @return 是否有效
 */
fun isWebUrl(url: String): Boolean {
    // Strings that fail the web-URL pattern are accepted only when their scheme is exactly "file",
    // "content" or "data". That comparison is case-sensitive, unlike the http check below.
    if (!Patterns.WEB_URL.matcher(url).matches()) {
        val scheme = Uri.parse(url).scheme
        return scheme != null && scheme in arrayOf("file", "content", "data")
    }
    val uri = Uri.parse(url)
    val scheme = uri.scheme ?: return false
    // Among pattern matches, only http and https in any case pass. Such a URL is then rejected
    // when its host passes isValidIp or is one of the local host names.
    if (!scheme.equals("http", ignoreCase = true) && !scheme.equals("https", ignoreCase = true)) {
        return false
    }

    val host = uri.host ?: return false
    if (isValidIp(host)) return false

    // 验证不是本地地址
    return !isLocalHost(host)
}

/**
 * Shared gate for both wake-up entry points. Only error code -20571 on subtype 11 or 12 leads to
 * the wake-up dialog.
 */
fun isWakeUpSupported(errorCode: Int, subType: Int): Boolean {
    return errorCode == -20571 && (
            subType == 11 || subType == 12)
}
