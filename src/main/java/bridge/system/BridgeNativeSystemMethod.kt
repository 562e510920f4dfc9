/*
 * Native handlers for web-page bridge calls: each method reads a JSON request string, performs a
 * platform action and answers with a JSON map whose error_code is 0 on success. The code returns
 * -601701 when a required parameter is missing and -601702 when the top activity is not a
 * BridgeWebViewActivity. getErrorLocalizedDescription and getStatusBarHeight return their JSON
 * directly. Every other handler passes its JSON to completion on the main dispatcher. Handlers
 * that use getTopActivity read it when called, before any coroutine runs.
 */
package bridge.system

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import androidx.core.net.toUri
import com.google.gson.reflect.TypeToken
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tpbridge.BridgeWebViewActivity
import com.jaltatia.tpbridge.utils.JsonUtils
import com.jaltatia.tpbridge.utils.finishPages
import com.jaltatia.tpbridge.utils.finishUntilPage
import com.jaltatia.tpbridge.utils.getTopActivity
import com.jaltatia.tpbridge.utils.parseColorOrNull
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.melsaro.ipc.R.color as ColorRes

object BridgeNativeSystemMethod {

    /** The alert's button colours: red for action 2, blue for the others. */
    private val NORMAL_RED = ColorRes.red
    private val NORMAL_BLUE = ColorRes.dialog_tips_button_blue

    /**
     * 启动协程回调结果
     */
    fun InWebViewRunOnMainThreadSafe(completion: (String) -> Unit, result: String) {
        // A new scope is made for each call and is not tied to any lifecycle. The callback is
        // dispatched to run later on the main thread, even when the caller is already there.
        CoroutineScope(Dispatchers.Main).launch {
            completion(result)
        }
    }

    @JvmStatic
    fun trackPageShow(requestParams: String, completion: ((String) -> Unit)) {
        // The TypeToken keeps the generic Map<String, String> type for Gson, and it is reused for
        // the nested eventParam parse.
        val mapType = object : TypeToken<Map<String, String>>() {}.type
        // A null parse result becomes an empty map, which then fails the check below and reports
        // -601701.
        val params = TPGson.fromJson<Map<String, String>>(requestParams, mapType) ?: run { HashMap() }
        val eventId = params["eventId"]
        val eventPath = params["eventPath"] ?: ""
        val eventParam = params["eventParam"]
        val result = HashMap<String, Any>()
        // eventPath is optional and defaults to empty, but eventId and eventParam must both be
        // non-empty.
        if (eventId.isNullOrEmpty() || eventParam.isNullOrEmpty()) {
            result["error_code"] = -601701
            InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
        } else {
            // eventParam is itself a JSON string, so it is parsed a second time. For example,
            // "{\"k\":\"v\"}" becomes a map from k to v before tracking.
            val paramMap = TPGson.fromJson<Map<String, String>>(eventParam, mapType) ?: run { HashMap<String, String>() }
            DataRecordUtils.trackPageShow(eventId, eventPath, paramMap)
            result["error_code"] = 0
            InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
        }
    }

    @JvmStatic
    fun getErrorLocalizedDescription(requestParams: String): String {
        val map = JsonUtils.fromJsonToMap(requestParams)
        // Both values must come out of the map as Int. If errorCode is any other type it counts as
        // missing and yields -601701, while a non-Int domain is passed on as null.
        val errorCode = map["errorCode"] as? Int
        val domain = map["domain"] as? Int
        val result = HashMap<String, Any>()
        errorCode?.let {
            result["error_code"] = 0
            result["result"] = hashMapOf(
                "localizedDescription" to TPNetworkContext.getErrorMessage(errorCode, domain)
            )
        } ?: run {
            result["error_code"] = -601701
        }
        return JsonUtils.toJson(result)
    }

    @JvmStatic
    fun notifyH5LifeCycle(requestParams: String, completion: ((String) -> Unit)) {
        val topActivity = getTopActivity()
        val result = HashMap<String, Any>()
        // The event is only forwarded, under "system/notifyH5LifeCycle", when the top activity is
        // a bridge page. The code is settled before the callback is scheduled.
        result["error_code"] = if (topActivity is BridgeWebViewActivity) {
            topActivity.handleJsEvent("system/notifyH5LifeCycle", requestParams)
            0
        } else {
            -601702
        }
        InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
    }

    @JvmStatic
    fun invokeNativeKeyboard(requestParams: String, completion: ((String) -> Unit)) {
        // requestParams is ignored, and the keyboard is forced open with the application instance,
        // so this always reports 0.
        SoftKeyboardUtils.forceOpenSoftKeyboard(BaseApplication.getInstance())
        val map = hashMapOf<String, Any>("error_code" to 0)
        InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(map))
    }

    @JvmStatic
    fun openLocalBrowserApplication(requestParams: String, completion: ((String) -> Unit)) {
        val topActivity = getTopActivity()
        val url = JsonUtils.fromJsonToMap(requestParams)["url"] as? String
        val result = HashMap<String, Any>()
        if (url.isNullOrEmpty()) {
            result["error_code"] = -601701
            InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
            return
        }
        // FLAG_ACTIVITY_NEW_TASK lets the browser start in its own task.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Clearing component and selector leaves resolution to the action, the BROWSABLE category
        // and the URL alone.
        intent.component = null
        intent.selector = null
        // A failed start, such as no app handling the URL, is only logged, so 0 is still reported
        // below.
        try {
            topActivity.startActivity(intent)
        } catch (e: Exception) {
            TPLog.e("openLocalBrowserApplication", "$e")
        }
        result["error_code"] = 0
        InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
    }

    @JvmStatic
    fun callPhone(requestParams: String, completion: ((String) -> Unit)) {
        val topActivity = getTopActivity()
        val phoneNumber = JsonUtils.fromJsonToMap(requestParams)["phoneNumber"] as? String
        val result = HashMap<String, Any>()
        if (phoneNumber.isNullOrEmpty()) {
            result["error_code"] = -601701
            InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
            return
        }
        // DIAL opens the dialer with the number filled in rather than placing the call. For
        // example, "123" becomes the URI tel:123.
        topActivity.startActivity(
            Intent("android.intent.action.DIAL").apply {
                data = "tel:$phoneNumber".toUri()
            }
        )
        result["error_code"] = 0
        InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
    }

    @JvmStatic
    fun getStatusBarHeight(requestParams: String): String {
        val topActivity = getTopActivity()
        val result = HashMap<String, Any>()
        // Inside a bridge page the height is reported as 0. Elsewhere the status bar pixels are
        // converted to dp, and 44 is used when the conversion gives 0 or less.
        val statusBarHeight = if (topActivity is BridgeWebViewActivity) 0
        else TPScreenUtils.px2dp(
            topActivity,
            TPScreenUtils.getStatusBarHeight(topActivity)
        ).takeIf { it > 0 } ?: 44
        result["statusBarHeight"] = statusBarHeight
        return JsonUtils.toJson(
            hashMapOf(
                "error_code" to 0,
                "result" to result
            )
        )
    }

    @JvmStatic
    fun navigateTo(requestParams: String, completion: ((String) -> Unit)) {
        val topActivity = getTopActivity()
        val errorCode: Int
        // As with the lifecycle event, navigation is delegated to the bridge activity under
        // "system/navigateTo".
        if (topActivity is BridgeWebViewActivity) {
            errorCode = 0
            topActivity.handleJsEvent("system/navigateTo", requestParams)
        } else {
            errorCode = -601702
        }
        InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(hashMapOf("error_code" to errorCode)))
    }

    @JvmStatic
    fun navigateBack(requestParams: String, completion: ((String) -> Unit)) {
        val params = JsonUtils.fromJsonToMap(requestParams)
        val url = params["url"] as? String
        val result = HashMap<String, Any>()
        // Only a missing or non-String url is rejected; an empty string passes through to
        // finishUntilPage.
        if (url == null) {
            result["error_code"] = -601701
            InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
            return
        }
        // data of any shape is re-serialised to a JSON string, or stays null when absent.
        val data = params["data"]?.let { JsonUtils.toJson(it) }

        CoroutineScope(Dispatchers.Main).launch {
            // Matching is done on the path only. For example, "page/a?x=1" becomes "page/a".
            // completion is called directly because this already runs on the main dispatcher.
            finishUntilPage(url.substringBefore("?"), data, 1)
            result["error_code"] = 0
            completion(JsonUtils.toJson(result))
        }
    }

    @JvmStatic
    fun finish(requestParams: String, completion: ((String) -> Unit)) {
        val urlListJson = JsonUtils.fromJsonToMap(requestParams)["urls"]
        val result = HashMap<String, Any>()
        if (urlListJson == null) {
            result["error_code"] = -601701
            InWebViewRunOnMainThreadSafe(completion, JsonUtils.toJson(result))
            return
        }
        // The urls value is round-tripped through JSON to get a String array.
        val urlList = JsonUtils.fromJson(
            JsonUtils.toJson(urlListJson),
            Array<String>::class.java
        ).map { // 去掉url中?后面的参数
            it.substringBefore("?")
        }.filter {
            it.isNotEmpty()
        }
        CoroutineScope(Dispatchers.Main).launch {
            finishPages(urlList)
            result["error_code"] = 0
            completion(JsonUtils.toJson(result))
        }
    }

    @JvmStatic
    fun showToast(requestParams: String, completion: ((String) -> Unit)) {
        val topActivity = getTopActivity()
        val params = JsonUtils.fromJsonToMap(requestParams)
        // message may be null and is passed to the toast as is.
        val message = params["message"] as? String?
        val duration = params["duration"] as? Int
        CoroutineScope(Dispatchers.Main).launch {
            (topActivity as? BridgeWebViewActivity)?.let {
                // A duration that is an Int selects showToastWithDuration, otherwise showToast2.
                // When the top activity is not a bridge page nothing is shown, yet 0 is still
                // reported.
                duration?.let {
                    topActivity.showToastWithDuration(message, duration)
                } ?: topActivity.showToast2(message)
            }
            completion(JsonUtils.toJson(hashMapOf("error_code" to 0)))
        }
    }

    @JvmStatic
    fun showAlert(requestParams: String, completion: ((String) -> Unit)) {
        val topActivity = getTopActivity()
        val params = JsonUtils.fromJsonToMap(requestParams)
        // Missing title or message become empty strings.
        val title: String? = params["title"] as? String ?: ""
        val message: String? = params["message"] as? String ?: ""
        val buttonStyles = JsonUtils.fromJson(
            JsonUtils.toJson(params["buttonStyles"]),
            Array<Any>::class.java
        )
        CoroutineScope(Dispatchers.Main).launch {
            val tipsDialogFragment = TipsDialog.newInstance(
                title,
                message,
                false,
                false
            )
            buttonStyles.forEach {
                val buttonStyleMap = JsonUtils.fromJsonToMap(JsonUtils.toJson(it))
                // actionId is expected as a numeric string, so "2" gives 2. A JSON number fails
                // the String cast and its button is skipped.
                val actionId = (buttonStyleMap["actionId"] as? String)?.toIntOrNull()
                val actionText = buttonStyleMap["actionText"] as? String
                val actionTextColor = buttonStyleMap["actionTextColor"] as? String
                val isPreferred = buttonStyleMap["isPreferred"] as? Boolean
                /**
                 * actionId为2、1时添加按钮,为0时需有文案才添加
                 */
                val addButton = actionId == 1
                        || actionId == 2
                        || (actionId == 0 && actionText.isNullOrEmpty().not())
                if (addButton) {
                    // Only isPreferred == true gives bold text; false or absent gives normal.
                    val isBoldStyle = if (isPreferred == true) Typeface.BOLD else Typeface.NORMAL
                    val color = if (actionId == 2) NORMAL_RED else NORMAL_BLUE
                    // An explicit actionTextColor wins when it parses; otherwise the red or blue
                    // default applies.
                    val textColor = actionTextColor.parseColorOrNull() ?: color
                    // actionId is non-null here because addButton requires it to be 0, 1 or 2.
                    tipsDialogFragment.addButton(actionId!!, actionText, textColor, Typeface.defaultFromStyle(isBoldStyle))
                }
            }
            // completion is not called when the dialog opens, only when a button is clicked,
            // reporting that button's actionId after dismissing the dialog.
            tipsDialogFragment.setOnClickListener { actionId, dialogFragment ->
                dialogFragment.dismiss()
                InWebViewRunOnMainThreadSafe(
                    completion,
                    JsonUtils.toJson(hashMapOf(
                        "error_code" to 0,
                        "result" to hashMapOf("actionId" to actionId)
                    ))
                )
            }
            // topActivity was captured before the launch. If it is not a bridge page the dialog is
            // never shown and -601702 is reported at once.
            if (topActivity is BridgeWebViewActivity) {
                topActivity.supportFragmentManager.let { tipsDialogFragment.show(it) }
            } else {
                completion(JsonUtils.toJson(hashMapOf("error_code" to -601702)))
            }
        }
    }
}
