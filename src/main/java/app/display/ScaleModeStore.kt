package app.display

import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.view.VideoScaleModeButton

/**
 * The video scale mode the user chose for a device's channel (1 crops the picture to fill the
 * screen, 0 fits it), kept apart for playback and live pictures. toggleScaleMode flips the mode
 * of the channel read last, which is the one on screen.
 */
class ScaleModeStore private constructor() {
    private var lastKey: String? = null

    @JvmOverloads
    fun getScaleMode(deviceId: String, channelId: Int, playback: Boolean = false): Int {
        val key = keyOf(deviceId, channelId, playback)
        lastKey = key
        return SPUtils.getInt(BaseApplication.getContext(), key, MODE_FIT)
    }

    fun toggleScaleMode(button: VideoScaleModeButton?, renderView: TPTextureGLRenderView?) {
        val key = lastKey ?: return
        val context = BaseApplication.getContext()
        val mode = if (SPUtils.getInt(context, key, MODE_FIT) == MODE_CROP) MODE_FIT else MODE_CROP
        SPUtils.putInt(context, key, mode)
        renderView?.setScaleMode(mode)
        button?.updateState(mode == MODE_CROP)
    }

    private fun keyOf(deviceId: String, channelId: Int, playback: Boolean) =
            "video_scale_mode_${deviceId}_${channelId}" + if (playback) "_playback" else ""

    companion object {
        const val MODE_FIT = 0
        const val MODE_CROP = 1
        private val instance = ScaleModeStore()

        @JvmStatic
        fun getInstance(): ScaleModeStore = instance
    }
}
