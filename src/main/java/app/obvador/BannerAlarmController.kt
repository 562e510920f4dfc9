package app.obvador

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import app.map.manage.ObvaDorAdapter
import app.robot.manager.RobotDialogs.BannerDialogs
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapBottomBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the robot map's push messages in its two banners. A notice stays up for a few seconds and
 * then fades away; alarms stay until they are cleared: one alarm shows in full with its close
 * icon, several show as a count that opens the banner list dialog (which follows later changes
 * while it is open). Taps on a message and on its close icon go to the host's listener.
 */
internal class BannerAlarmController(private val listener: ObvaDorAdapter.BannerItemListener) {

    private var notifyJob: Job? = null
    private val fadingViews = ArrayList<View>()

    fun onNotifyReceived(scope: CoroutineScope, bannerView: RobotMapBottomBanner, msgBean: RobotPushMsgBean) {
        notifyJob?.cancel()
        bannerView.animate().cancel()
        bannerView.alpha = 1f
        bannerView.showSingleMsg(msgBean) { listener.onMsgClicked(msgBean.msgID) }
        if (bannerView.visibility != View.VISIBLE) return
        notifyJob = scope.launch {
            delay(NOTIFY_SHOW_MILLIS)
            fadingViews.add(bannerView)
            bannerView.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction {
                bannerView.visibility = View.GONE
                bannerView.alpha = 1f
                fadingViews.remove(bannerView)
            }
        }
    }

    fun onAlarmReceived(
        scope: CoroutineScope, bannerView: RobotMapBottomBanner, alarms: ArrayList<RobotPushMsgBean>,
        activity: Activity, manager: FragmentManager
    ) {
        when (alarms.size) {
            0 -> {
                bannerView.visibility = View.GONE
                BannerDialogs.dismissBannerListDialog(activity, manager)
            }
            1 -> {
                val alarm = alarms[0]
                BannerDialogs.dismissBannerListDialog(activity, manager)
                bannerView.showAlarmMsg(alarm, { listener.onMsgRemoved(alarm.msgID) }, { listener.onMsgClicked(alarm.msgID) })
            }
            else -> {
                bannerView.showPluralMsg(alarms.size) { BannerDialogs.showBannerListDialog(activity, manager, alarms, listener) }
                BannerDialogs.updateBannerListDialog(activity, manager, alarms)
            }
        }
    }

    /** Stops a pending notice fade; the host calls this when its views go away. */
    fun cancelAnimations() {
        notifyJob?.cancel()
        fadingViews.forEach { it.animate().cancel() }
        fadingViews.clear()
    }

    private companion object {
        const val NOTIFY_SHOW_MILLIS = 3000L
        const val FADE_MILLIS = 300L
    }
}
