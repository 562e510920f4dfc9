/*
 * Records analytics events in a native library and exposes them to Android screens, views and
 * timing code. Custom and page-show events sent before start are held in a locked in-memory list;
 * start loads the entrance event lists, starts the native side, sets the started flag and then
 * replays that list in order. Page, view and action names are joined with dots into event ids.
 * Each event carries the current path, built from the pushPath/popPath stack. Ids that appear in
 * the configured entrance lists are also written with SPUtils, so the last entrance used per
 * feature can be read back later.
 */
package com.jaltatia.tpdatastatistics

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tpdatastatistics.bean.CacheEventInfo
import com.jaltatia.tpdatastatistics.bean.RecordEventType
import com.jaltatia.ipc.bean.TPSourceInfo
import com.jaltatia.tpdatastatistics.interface_.CrashUploadCallback
import com.jaltatia.util.TPViewUtils
import metrics.R
import java.io.File
import java.util.LinkedList
import kotlin.math.abs

object DataRecordUtils {

    // The name its Kotlin and Java callers reach it by.
    @JvmField
    val instance: DataRecordUtils = this

    /**
     * Runs once, when the object is first accessed, so both libraries are loaded before any
     * external function below can be called.
     */
    init {
        //加载相关编译so库
        System.loadLibrary("c++_shared")
        System.loadLibrary("tpdatastatistics")
    }

    private const val LOG_TAG = "DataRecordUtils"

    // 记录各入口暴露的事件号
    private var cloudStorageEnids: List<String> = ArrayList()
    /**
     * All of these lists start empty, so saveEntranceEvent matches nothing until start has run
     * loadEnids.
     */
    private var aiAssistantEnids: List<String> = ArrayList()
    private var paidShareServiceEnids: List<String> = ArrayList()
    private var flowCardEnids: List<String> = ArrayList()
    private var cloudVideoEnids: List<String> = ArrayList()
    private var playbackEnids: List<String> = ArrayList()
    private var previewEnids: List<String> = ArrayList()
    private var dalraNiaEnids: List<String> = ArrayList()
    private var cloudReminderEnids: List<String> = ArrayList()

    /**
     * Only read by start, which hands the current value to the native side. A callback set after
     * start is not passed on unless start runs again.
     */
    private var crashUploadCallback: CrashUploadCallback? = null

    /**
     * Becomes true only after the native start returns. Until then, custom and page-show events go
     * to cacheEvents instead of native code.
     */
    private var started = false

    /**
     * Ordered path segments, with the oldest first. joinPath turns them into the path string that
     * is sent with each event.
     */
    private val pathStack: LinkedList<String> = LinkedList<String>()

    /**
     * Returns null when neither the activity nor the fragment context is available, whatever the
     * pageType. A pageType of 0 or 1 always gives the shared default page name. Otherwise the name
     * comes from the first non-empty source in this order: fragment annotation, activity
     * annotation, fragment class name, activity class name.
     */
    fun resolvePageName(activity: Activity? = null,
                        fragment: Fragment? = null,
                        pageType: Int? = null): String? {
        val context = activity ?: fragment?.context ?: return null
        when {
            pageType == 0 || pageType == 1 -> {
                return context.getString(R.string.page_name_default)
            }
            else -> {
                // 获取页面英文标识：fragment标注PageRecord->activity标注PageRecord->fragment类名->activity类名
                fun getFragmentPageName() = fragment?.javaClass?.getAnnotation(PageRecord::class.java)?.name
                fun getActivityPageName() = activity?.javaClass?.getAnnotation(PageRecord::class.java)?.name
                // Example: a fragment with no PageRecord, inside an activity annotated with name
                // "Home", resolves to "Home". If neither class is annotated, the fragment's simple
                // class name wins. An anonymous class has an empty simpleName, so it falls through
                // to the next choice.
                return when {
                    getFragmentPageName().isNullOrEmpty().not() -> getFragmentPageName()
                    getActivityPageName().isNullOrEmpty().not() -> getActivityPageName()
                    fragment?.javaClass?.simpleName.isNullOrEmpty().not() -> fragment?.javaClass?.simpleName
                    activity?.javaClass?.simpleName.isNullOrEmpty().not() -> activity?.javaClass?.simpleName
                    else -> null
                }
            }
        }
    }

    /**
     * The order matters. The lists must be loaded and the data directory created before native
     * start. started must be true before the replay, so that later calls go straight to native
     * code and skip the cache.
     */
    fun start(context: Context, sourceInfo: TPSourceInfo, uvi:String, appDataPath: String, crashFilePath: String, accountType: Int, isDebug: Boolean, accessKey: String, accessSecret: String, preBuildinUploadEids: Set<String>?) {
        //加载入口事件配置
        loadEnids(context)
        val dirFile = File(appDataPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        startWithParamsNative(sourceInfo, uvi, appDataPath, crashFilePath,
            accountType, isDebug, accessKey, accessSecret,
            preBuildinUploadEids, crashUploadCallback)
        started = true
        //将sdk初始化之前的数据分析事件上报
        flushCachedEvents()
    }

    fun trackCustomEvent(eventID: String) {
        if (!started){
            cacheEvent(RecordEventType.CustomEvent, eventID, "", HashMap())
            return
        }
        trackCustomEventWithPath(eventID, "", HashMap())
    }

    fun trackCustomEventWithPath(eventID: String, path: String, map: Map<String, String>){
        if (!started){
            cacheEvent(RecordEventType.CustomEvent, eventID, path, map)
            return
        }
        commonTrackEventNative(eventID, path,  map, 0)
    }

    fun trackCustomEventWithMap(eventID: String, map: HashMap<String, String>){
        trackCustomEventWithPath(eventID, "", map)
    }

    /**
     * isBegin becomes 0 for begin and 1 for end. This call and the other native pass-throughs
     * below do not check started and are never cached.
     */
    fun trackEventPhase(phaseType: Int, isBegin: Boolean, phaseName: String, msec: Long, result: Int, cloudIP: String, map: Map<String, String>) {
        trackEventPhaseNative(phaseType, if (isBegin) 0 else 1, phaseName, msec, result, cloudIP, map)
    }

    /**
     * An explicit pageName is used as given. Otherwise the name comes from the activity's
     * annotation or class name. An empty result sends nothing. Example: page "Home" gives the id
     * "Home." followed by the action_show string.
     */
    fun trackActivityPage(activity: Activity, map :HashMap<String, String>, pageName: String?) {
        val page = pageName ?: resolvePageName(activity) ?: ""
        if (page.isNotEmpty()) {
            val showEvent = "$page.${activity.getString(R.string.action_show)}"
            TPLog.d(LOG_TAG, showEvent)
            trackPageShow(showEvent, joinPath(), map)
        }
    }

    /**
     * With a pageType of 0 or 1, every fragment reports the default page name. A fragment with no
     * context resolves to null and sends nothing.
     */
    fun trackFragmentPage(fragment: Fragment, map: HashMap<String, String>, pageType: Int){
        val page = resolvePageName(null, fragment, pageType)
        if (page.isNullOrEmpty().not()){
            val showEvent = "$page.${fragment.getString(R.string.action_show)}"
            TPLog.d(LOG_TAG, showEvent)
            trackPageShow(showEvent, joinPath(), map)
        }
    }

    /**
     * All three parts must be non-empty, or nothing is sent. The combined "page.view.action" id is
     * checked against the entrance lists first and then tracked with the current path.
     */
    private fun trackAction(pageEnid: String, viewEnid: String, actionEnid: String, activity: Activity, eventMap: HashMap<String, String>){
        if (pageEnid.isNotEmpty() && viewEnid.isNotEmpty() && actionEnid.isNotEmpty()){
            val eventTitle = "$pageEnid.$viewEnid.$actionEnid"
            TPLog.d(LOG_TAG, "$pageEnid.$viewEnid.$actionEnid")
            saveEntranceEvent(eventTitle, activity)
            trackCustomEventWithPath(eventTitle, joinPath(), eventMap)
        }
    }

    fun trackActivityAction(operands: String, action: String, activity: Activity, map: HashMap<String, String>) {
        val page = resolvePageName(activity)
        if (page != null) {
            trackAction(page, operands, action, activity, map)
        }
    }

    /**
     * A fragment with no attached activity is skipped, because saving the entrance event needs an
     * Activity.
     */
    fun trackFragmentAction(operands: String, action: String, fragment: Fragment, map: HashMap<String, String>) {
        val page = resolvePageName(null, fragment)
        if (page != null) {
            fragment.activity?.let { trackAction(page, operands, action, it, map) }
        }
    }

    /**
     * Unlike trackAction, the id is used as given, with no page or view prefix.
     */
    fun trackEntranceClick(eventID : String, activity: Activity, map: HashMap<String, String>) {
        if (eventID.isEmpty()) {
            return
        }
        TPLog.d(LOG_TAG, eventID)
        saveEntranceEvent(eventID, activity)
        trackCustomEventWithPath(eventID, joinPath(), map)
    }

    fun trackViewClick(activity: Activity,
                     clickView: View,
                     duration: Long,
                     absDeltaX: Float,
                     absDeltaY: Float,
                     fragment: Fragment?,
                     pageType: Int,
                     eventMap: HashMap<String, String>?) {

        // 如果控件id不存在且没有标注tag则不进行自动化接差
        val viewName = try {
            // getResourceEntryName throws for View.NO_ID and for ids with no resource entry. The
            // exception becomes null, so the view must then be named by its tag.
            activity.resources.getResourceEntryName(clickView.id)
        } catch (e: Resources.NotFoundException) {
            null
        }
        // A String tag that is not empty takes precedence over the id name when the view segment
        // is built later. A tag that is not a String passes this check, but the view is still
        // skipped unless it has an id name.
        if (viewName.isNullOrEmpty() && clickView.tag == null){
            return
        }
        // 不进行“展示不可用”及“不可点击”的无效操作事件
        if (clickView.isEnabled.not() || (clickView.isClickable || clickView.isLongClickable).not()){
            // The page name is resolved next, with the same rules as resolvePageName. A view of
            // "Home" with tag "play" becomes "Home.play".
            return
        }

        // resolve页面英文标识
        val page = resolvePageName(activity, fragment, pageType)?.takeIf { it.isNotEmpty() } ?: return
        // resolve控件英文标识
        val view = (clickView.tag as? String)?.takeIf { it.isNotEmpty() }?.let { "$page.$it" }?: viewName?.takeIf { it.isNotEmpty() }?.let { "$page.$it" } ?: return

        // 判定需上报单击还是长按事件，小于ViewConfiguration.getLongPressTimeout时视单击事件，view有OnLongClickListener时触发长按；移动超出触摸阈值时不上报
        val action = if (abs(absDeltaX) > ViewConfiguration.get(activity).scaledTouchSlop
            || abs(absDeltaY) > ViewConfiguration.get(activity).scaledTouchSlop) {
            // Movement larger than scaledTouchSlop on either axis counts as a drag, and nothing is
            // sent. Otherwise, with a long-press timeout of 500 ms: a 600 ms press on a view with
            // a long-click listener is sent as a long press. A 200 ms press on a view with a click
            // listener, or any press on a view with a click listener and no long-click listener,
            // is sent as a click.
            return
        } else if (TPViewUtils.isListenerFindByNameExisting(clickView, "mOnLongClickListener") && duration >= ViewConfiguration.getLongPressTimeout()) {
            "$view.${activity.getString(R.string.action_long_press)}"
        } else if (clickView.hasOnClickListeners() && (TPViewUtils.isListenerFindByNameExisting(clickView, "mOnLongClickListener").not() || duration < ViewConfiguration.getLongPressTimeout())){
            "$view.${activity.getString(R.string.action_click)}"
        } else {
            // For example, a long press on a view that has only a click listener and no long-click
            // listener is not reported.
            return
        }

        TPLog.d(LOG_TAG, action)
        saveEntranceEvent(action, activity)
        // The caller's map is copied into a new map, so it is never the one handed on. A null
        // eventMap gives empty parameters.
        val eventParam = HashMap<String, String>()
        eventMap?.entries?.forEach {
            eventParam[it.key] = it.value
        }
        //接差view事件，使用当前路径path上报
        trackCustomEventWithPath(action, joinPath(), eventParam)
    }

    /**
     * A payType of 10 or 20 picks a string resource for the view segment. Any other value leaves
     * an empty id, and nothing is sent. Pay events are not checked against the entrance lists.
     */
    fun trackPayEvent(activity: Activity, pageName: String, payType: Int, map: HashMap<String, String>){
        if (pageName.isEmpty()) return
        val payEnid = when(payType){
            10 -> activity.getString(R.string.operands_wechat_pay)
            20 -> activity.getString(R.string.operands_alipay)
            else -> ""
        }
        if(payEnid.isNotEmpty()) {
            val actionTag = "$pageName.$payEnid.${activity.getString(R.string.action_click)}"
            TPLog.d(LOG_TAG, actionTag)
            trackCustomEventWithPath(actionTag, joinPath(), map)
        }
    }

    /**
     * 记录页面展示事件
     */
    fun trackPageShow(eventID : String, path: String, map: Map<String, String>) {
        if (!started){
            cacheEvent(RecordEventType.Show, eventID, path, map)
            return
        }
        trackPageShowNative(eventID, path, map)
    }

    /**
     * 更新用户标识
     */
    fun updateUserName(userName: String) {
        updateUserNameNative(userName)
    }

    /**
     * 设置异常事件上报的回调实现
     */
    fun setCrashUploadCallback(callback: CrashUploadCallback) {
        // Takes effect only if this is called before start, because start is where the value is
        // passed to native code.
        crashUploadCallback = callback
    }

    /**
     * 记录路径栈
     */
    fun pushPath(eventPath: String){
        // Segments may repeat. Each call adds one more entry at the end.
        pathStack.addLast(eventPath)
    }

    fun popPath(eventPath: String){
        // LinkedList.remove(Object) drops the first equal entry, not the last one. [a, b, a] with
        // popPath("a") becomes [b, a]. A name that is not present leaves the stack unchanged.
        pathStack.remove(eventPath)
    }

    fun joinPath(): String {
        // [home, settings] gives "/home/settings". An empty stack gives an empty string.
        return pathStack.joinToString(""){ segment -> "/$segment" }
    }

    /**
     * Each call replaces every list with a new one read from resources.
     */
    private fun loadEnids(context: Context) {
        cloudStorageEnids = context.resources.getStringArray(R.array.cloud_storage_enid).toList()
        aiAssistantEnids = context.resources.getStringArray(R.array.ai_assistant_enid).toList()
        paidShareServiceEnids = context.resources.getStringArray(R.array.paid_share_service_enid).toList()
        flowCardEnids = context.resources.getStringArray(R.array.flow_card_enid).toList()
        cloudVideoEnids = context.resources.getStringArray(R.array.cloud_video_enid).toList()
        playbackEnids = context.resources.getStringArray(R.array.playback_enid).toList()
        previewEnids = context.resources.getStringArray(R.array.preview_enid).toList()
        dalraNiaEnids = context.resources.getStringArray(R.array.cloud_space_enid).toList()
        cloudReminderEnids = context.resources.getStringArray(R.array.cloud_reminder_enid).toList()
    }

    /**
     * 将入口事件号保存到SP
     */
    fun saveEntranceEvent(eventId: String, activity: Activity) {
        // The checks are independent, so an id that appears in several lists is written under each
        // matching key. A later id in the same list overwrites the earlier value.
        if (cloudStorageEnids.contains(eventId)){
            SPUtils.putString(activity, "cloud_storage_entrance_event", eventId)
        }
        if (aiAssistantEnids.contains(eventId)){
            SPUtils.putString(activity, "cloud_ai_entrance_event", eventId)
        }
        if (paidShareServiceEnids.contains(eventId)){
            SPUtils.putString(activity, "share_pay_entrance_event", eventId)
        }
        if (flowCardEnids.contains(eventId)){
            SPUtils.putString(activity, "flow_card_entrance_event", eventId)
        }
        if (cloudVideoEnids.contains(eventId)){
            SPUtils.putString(activity, "cloud_video_entrance_event", eventId)
        }
        if (playbackEnids.contains(eventId)){
            SPUtils.putString(activity, "playback_entrance_event", eventId)
        }
        if (previewEnids.contains(eventId)){
            SPUtils.putString(activity, "preview_entrance_event", eventId)
        }
        if (dalraNiaEnids.contains(eventId)){
            SPUtils.putString(activity, "cloud_space_entrance_event", eventId)
        }
        if (cloudReminderEnids.contains(eventId)){
            SPUtils.putString(activity, "cloud_reminder_entrance_event", eventId)
        }
    }

    /**
     * SDK初始化之前，临时缓存数据
     */
    private val cacheEvents: MutableList<CacheEventInfo> = mutableListOf()

    /**
     * The same lock guards the add, the copy and the clear in flushCachedEvents, so an event
     * cannot be added between the copy and the clear and then lost.
     */
    private fun cacheEvent(type: RecordEventType, eventID: String, path:String, dataMap: Map<String, String>?) {
        synchronized(cacheEvents) {
            cacheEvents.add(CacheEventInfo(type, eventID, path, dataMap))
        }
        // start may have flushed the cache while this event was being added, so send it now.
        if (started) flushCachedEvents()
    }

    /**
     * The emptiness check runs without the lock. An event added after it is still sent, because
     * cacheEvent flushes again once started is true. Events are copied and cleared under the lock,
     * then sent in their original order outside it. Null params become an empty map. Types other
     * than CustomEvent and Show are dropped.
     */
    private fun flushCachedEvents() {
        //如果缓存为空，直接返回不加锁
        if (cacheEvents.isEmpty()) return

        //加锁拷贝已缓存的事件列表并清空
        val events: ArrayList<CacheEventInfo>
        synchronized(cacheEvents) {
            events = ArrayList<CacheEventInfo>(cacheEvents)
            cacheEvents.clear()
        }
        for (event in events) {
            when(event.type) {
                RecordEventType.CustomEvent -> {
                    commonTrackEventNative(event.eventId, event.path, event.params ?: HashMap(), 0)
                }
                RecordEventType.Show -> {
                    trackPageShowNative(event.eventId, event.path, event.params ?: HashMap())
                }
                else -> {}
            }
        }
    }

    /**
     * Writes the current path into the caller's map under "crashPath", replacing any value there.
     * Event type 1 sends it as an exception event. It is sent at once, even before start.
     */
    fun trackCrashEvent(eventID: String, path: String, map: HashMap<String, String>) {
        map["crashPath"] = joinPath()
        commonTrackEventNative(eventID, path, map, 1)
    }

    // 网络类型为0时按6设置
    fun setNetworkType(networkType: Int){
        var type = networkType
        if (networkType == 0){
            type = 6
        }
        setNetworkTypeNative(type)
    }

    // 设置支持类型
    fun setSupportType(supportType: Int){
        setSupportTypeNative(supportType)
    }

    /**
     * The returned id is what endTrackEvent or cancelTrackEvents expects for the same event.
     */
    fun beginTrackEvent(eventID: String): Int{
        return beginTrackEventNative(eventID);
    }

    fun cancelTrackEvents(trackId: Int){
        cancelTrackEventsNative(trackId);
    }

    /**
     * When the caller gives no timestamp, -1 is passed to native code.
     */
    fun endTrackEvent(trackId: Int, status: Int, map: Map<String, String>, timeStamp: Long = -1){
        endTrackEventNative(trackId, status, map, timeStamp);
    }

    /**
     * Asks the native side to upload its data. This is separate from flushCachedEvents, which only
     * replays events cached in Kotlin before start.
     */
    fun flushCache() {
        flushCacheNative()
    }

    /**
     * 记录数据，启动sdk （必须）
     * @param appDataPath 缓存数据存储路径
     * @param crashFilePath 崩溃文件路径
     * @param accountType 账户类型
     * @param isDebug 是否debug
     */
    private external fun startWithParamsNative(sourceInfo: TPSourceInfo, uvi: String, appDataPath: String, crashFilePath: String, accountType: Int, isDebug: Boolean, accessKey: String, accessSecret: String, preBuildinUploadEids:Set<String>?, callback: CrashUploadCallback?)

    /**
     * 输入自定义事件并记录数据
     * @param eventId 通用事件
     * @param path 页面路径
     * @param eventAttr 事件属性 eventAttr.key = eventAttr.value
     * @param eventType 事件类型 0:自定义事件 1:异常事件
     */
    private external fun commonTrackEventNative(eventId: String, path: String, eventAttr: Map<String, String>, eventType: Int)

    /**
     * 记录页面展示事件
     * @param eventAttr 事件属性 eventAttr.key = eventAttr.value
     */
    private external fun trackPageShowNative(eventId : String, path: String, eventAttr: Map<String, String>)

    /**
     * 更新用户标识
     */
    private external fun updateUserNameNative(userName: String)

    /**
     * 设置配置的网络类型
     */
    private external fun setNetworkTypeNative(networkType: Int)

    /**
     * 设置支持类型
     */
    private external fun setSupportTypeNative(networkType: Int)

    /**
     * 开始事件计时，返回时间戳id
     * @param eventId 通用事件
     */
    private external fun beginTrackEventNative(eventId: String): Int

    /**
     * 数据分析事件耗时
     * @param timeStampId 时间戳id
     * @param status 事件耗时状态
     * @param eventAttr 事件属性 eventAttr.key = eventAttr.value
     * @param timeStamp  自定义时间戳
     */
    private external fun endTrackEventNative(timeStampId: Int,
                                             status: Int,
                                             eventAttr: Map<String, String>, timeStamp: Long)

    /**
     * 时间戳取消
     * @param timeStampId 时间戳id
     */
    private external fun cancelTrackEventsNative(timeStampId: Int)

    /**
     * 数据上传
     */
    private external fun flushCacheNative()

    /**
     * 分阶段耗时
     * @param startOrStop 0:任务开始， 1:任务结束
     * @param phase 事件
     * @param msec 时间戳
     * @param attributes 事件属性 eventAttr.key = eventAttr.value
     */
    private external fun trackEventPhaseNative(eventType:Int, startOrStop: Int, phase: String, msec: Long, status: Int, failOrCancelReason: String, attributes: Map<String, String>)
}
