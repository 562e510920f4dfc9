package timelapse

import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R

/** The state of a device's first storage card, as the add-task screen's storage row shows it. */
enum class StorageState(private val textRes: Int) {
    NONE(R.string.storage_status_no_card),
    UNFORMAT(R.string.storage_status_unformatted),
    NORMAL(R.string.storage_status_normal),
    ABNORMAL(R.string.storage_status_abnormal);

    fun getDisplayText(): String = BaseApplication.instance.getString(textRes)
}
