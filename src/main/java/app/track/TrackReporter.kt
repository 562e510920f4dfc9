/*
 * Matches a tracking request against the stored configs and, if the matched config has a non-empty
 * event ID, resolves its params and passes both to a reporter. Pages and views get their params
 * from a ConfigParamExtractor built on the Activity, Fragment or View; custom events wrap the
 * caller's map in FixedParamsProvider. Pages go to the event reporter, views to the count reporter
 * and custom events to the stat reporter.
 */
package app.track

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdatastatistics.bean.TrackConfigBean
import com.jaltatia.tpdatastatistics.bean.TrackConfigs
import app.analytics.DataRecordCountReporter
import app.analytics.DataRecordEventReporter
import app.analytics.DataRecordStatReporter
import app.analytics.EventReporter
import app.codeless.ConfigMatcher
import app.codeless.EventConfigMatcher
import app.codeless.PageConfigMatcher
import app.codeless.ViewConfigMatcher
import track.params.ConfigParamExtractor
import track.params.FixedParamsProvider
import track.params.ParamsProvider

/**
 * 实现埋点上报
 */
object TrackReporter {
    /**
     * Stays empty until updateConfigs runs, so every track call returns early before then.
     */
    private var trackConfigs : MutableSet<TrackConfigBean> = mutableSetOf()

    fun trackActivity(activity: Activity, eventType: String) {
        trackEvent(
            PageConfigMatcher(activity, eventType),
            ConfigParamExtractor(activity), DataRecordEventReporter())
    }

    /**
     * 上报事件
     * @param paramsProvider 埋点事件参数提供者
     */
    private fun trackEvent(matcher: ConfigMatcher, paramsProvider: ParamsProvider, reporter: EventReporter) {
        val config = matcher.match(trackConfigs) ?: return
        val eventID = config.eventID

        if (eventID.isNullOrEmpty()) return

        val params = paramsProvider.resolveParams(config)
        reporter.reportEvent(config.eventID, params)
    }

    fun trackFragment(fragment: Fragment, eventType: String) {

        trackEvent(
            PageConfigMatcher(fragment, eventType),
            ConfigParamExtractor(fragment), DataRecordEventReporter())
    }

    fun trackCustomEvent(eventID: String, params: Map<String, String>, eventType: String) {
        trackEvent(
            EventConfigMatcher(eventID, eventType),
            FixedParamsProvider(params), DataRecordStatReporter())
    }

    fun trackView(view: View, eventType: String) {
        trackEvent(
            ViewConfigMatcher(view, eventType),
            ConfigParamExtractor(view), DataRecordCountReporter())
    }

    fun updateConfigs(trackConfigs: TrackConfigs, context: Context, curTermID: String) {
        val curAppVersion =  TPAppsUtils.getAppVersionCode(context)
        // 更新埋点配置文件时, 判断新版本的埋点配置文件与当前App版本号是否一致, 不一致时上报App.Track.WrongVersion事件
        if (trackConfigs.appVersion?.toIntOrNull() != curAppVersion) {
            val params = hashMapOf("appVer" to curAppVersion.toString(),
                "cfgVer" to (trackConfigs.appVersion?:"null"))

            DataRecordUtils.trackCustomEventWithPath(
                "App.Track.WrongVersion", "", params)
        }

        trackConfigs.configs?.also {
            // A config with null termIDs applies to every terminal; any other config is kept only
            // if it lists curTermID. A null configs list leaves the previous set in place.
            this.trackConfigs = it.filter{  bean -> bean.termIDs.let { termIDs -> termIDs == null || termIDs.contains(curTermID) } }.toMutableSet()
        }
    }
}
