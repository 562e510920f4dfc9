package devicesetting.viewmodel

import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringRes

/**
 * The unit a low-power device's single-frame (sleep) interval is entered in. The interval page
 * offers the units that SettingLowPowerModeViewModel.buildUnitLimits gives a limit for, and
 * reqSetSleepInterval turns value and unit into the milliseconds the device takes.
 */
enum class IntervalUnit {
    SECOND,
    MINUTE,
    HOUR;

    /** The unit's name as the interval page shows it beside the value. */
    fun label(): String = BaseApplication.BASEINSTANCE.getString(
        when (this) {
            SECOND -> StringRes.devset_power_unit_second
            MINUTE -> StringRes.devset_power_unit_minute
            HOUR -> StringRes.devset_power_unit_hour
        }
    )
}
