/*
 * Caches the stored decode mode as a boolean, where a stored 1 means true and any other value
 * means false. loadDecodeMode must run first: toggleDecodeMode writes the opposite of the cached
 * value, then flips the cache and posts switchDecodeMode as true.
 */
package app.mirario

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import settings.AppSettings

class SoftDecodeViewModel : BaseViewModel2() {
    var decodeMode = false
    private val decodeModeStateData = MutableLiveData<SoftDecodeUiModel>()
    val decodeModeState: LiveData<SoftDecodeUiModel>
        get() = decodeModeStateData

    fun loadDecodeMode() {
        decodeMode = AppSettings.getDecodeMode() == 1
    }

    fun toggleDecodeMode() {
        AppSettings.setDecodeMode(if (!decodeMode) 1 else 0)
        decodeMode = !decodeMode
        postDecodeMode(true)
    }

    fun postDecodeMode(switchDecodeMode: Boolean = false) {
        val uiModel = SoftDecodeUiModel(switchDecodeMode)
        decodeModeStateData.value = uiModel
    }
}
