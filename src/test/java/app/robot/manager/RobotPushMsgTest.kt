package app.robot.manager

import android.app.Activity
import android.os.Looper
import app.robot.RobotViewModel
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotimplmodule.ui.RobotMapBannerDetailActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A robot's alarm pushed through the map connection reaches the map home's view model, and what
 * clears it again; a tap on a banner opens the page its message names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class RobotPushMsgTest {

    @Before
    fun setUp() = RobotPushMsgManager.reset()

    private fun shownAlarms(viewModel: RobotViewModel): List<Int> {
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.alarmMsgList.value!!.map { it.msgID }
    }

    @Test
    fun anAlarmFromTheRobotIsListedUntilItsStateChangeOrItsAck() {
        val viewModel = RobotViewModel()
        // the map home attaches the view model's push listener when it is shown
        viewModel.registerPushListener()
        RobotMapManager.onAlarmNotify(36)
        RobotMapManager.onAlarmNotify(83)
        assertEquals(listOf(36, 83), shownAlarms(viewModel))
        // the same alarm again moves to the end, once
        RobotMapManager.onAlarmNotify(36)
        assertEquals(listOf(83, 36), shownAlarms(viewModel))
        // a finished clean clears group 1 (36); the first state seen is only stored
        RobotPushMsgManager.onBasicStateChanged(RobotBasicStateBean(mainState = 0, isCleanFinish = false))
        RobotPushMsgManager.onBasicStateChanged(RobotBasicStateBean(mainState = 0, isCleanFinish = true))
        assertEquals(listOf(83), shownAlarms(viewModel))
        // the banner's close acknowledges the alarm; an id above 10000 from the robot does the same
        viewModel.sendAlarmAck(83)
        assertEquals(emptyList<Int>(), shownAlarms(viewModel))
        RobotMapManager.onAlarmNotify(87)
        RobotMapManager.onAlarmNotify(10087)
        assertEquals(emptyList<Int>(), shownAlarms(viewModel))
    }

    @Test
    fun aBannerTapOpensTheHelpOrMaintenancePageOfItsMessage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun opened(msgId: Int): String? {
            RobotPushMsgManager.jumpToMsgTarget(msgId, activity, "80ROBOT00001", 0, 0)
            return shadowOf(activity).nextStartedActivity?.component?.className
        }
        assertEquals(RobotMapBannerDetailActivity::class.java.name, opened(87))
        // the dust-cover alarm opens the dust-box maintenance page of the settings
        assertEquals(RobotSettingBaseActivity::class.java.name, opened(113))
        // a notice has no page
        assertNull(opened(2))
        assertNull(opened(4242))
    }
}
