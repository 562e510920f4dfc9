/*
 * Checks that clearData recomputes the switch's enabled state from the current statusModel. It
 * runs once with a battery inserted and once with none, while the other visibility and
 * power-saving flags stay off.
 */
package app.solar

import android.app.Application
import android.os.Looper
import bootstrap.ApplicationInitializer
import com.jaltatia.tplibcomm.app.LibcommTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The battery status page's view model: what a battery info reading turns on and off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class BatteryStatusViewModelTest {

    @Test
    fun theSwitchIsEnabledWithABatteryInsertedAndDisabledWithNone() {
        // The application is initialised before the view model is built.
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val model = BatteryStatusViewModel()
        // as a successful battery info reply leaves it: no blocking condition
        model.batteryVisible.set(false)
        model.wattVisible.set(false)
        model.powerSaving.set(false)

        // One inserted slot out of three is enough to enable the switch.
        model.statusModel = BatteryStatusModel(batteryInsertStatusList = arrayListOf(true, false, false))
        model.clearData()
        // The enabled value is read only after the main looper has run its pending tasks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, model.getSwitchEnabled().value)

        // A default model reports no inserted battery, so the switch turns off.
        model.statusModel = BatteryStatusModel()
        model.clearData()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, model.getSwitchEnabled().value)
    }
}
