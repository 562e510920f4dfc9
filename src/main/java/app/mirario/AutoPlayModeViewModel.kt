/*
 * Keeps the chosen MobileDataPolicy in autoPlayMode and persists it through SPUtils as an int
 * under one key; loadAutoPlayMode reads that int back, defaulting to 0, and maps it with
 * fromOrdinal.
 */
package app.mirario

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.videolist.MobileDataPolicy
import app.videolist.fromOrdinal
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication

class AutoPlayModeViewModel : BaseViewModel2() {

    private val app: BaseApplication = BaseApplication.getInstance()

    private val autoPlayModeData = MutableLiveData<MobileDataPolicy>()
    val autoPlayMode: LiveData<MobileDataPolicy>
        get() = autoPlayModeData

    fun setAutoPlayMode(model: MobileDataPolicy) {
        autoPlayModeData.value = model
        // The value is stored by ordinal, so reordering the MobileDataPolicy constants changes
        // what saved values load as.
        SPUtils.putInt(app, "sp_auto_play_mode", model.ordinal)
    }

    fun loadAutoPlayMode() {
        autoPlayModeData.value = SPUtils.getInt(
            app, "sp_auto_play_mode",
            0
        ).fromOrdinal()
    }

}
