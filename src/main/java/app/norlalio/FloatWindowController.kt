/*
 * Holds the state for one floating video window and drives its lifecycle. Subclasses build the
 * window in createWindow; showWindow then attaches a listener once and applies the config. The
 * close helpers shut the window and drop the reference, so the next show builds a fresh window.
 */
package app.norlalio

import android.os.Bundle
import android.text.TextUtils
import com.jaltatia.media.TPTextureGLRenderView
import me.DeviceInfo2

abstract class FloatWindowController {
    var closeCallback: CloseCallback? = null

    var channelInfo: DeviceInfo2? = null
    var deviceId: String? = null
    var channelIndex: Int? = null

    var startTime: Long? = null
    var endTime: Long? = null
    var windowMode: Int = -1

    var floatWindow: BaseNorlaLioWindow? = null

    var renderView: TPTextureGLRenderView? = null
    var extras: Bundle? = null

    interface CloseCallback {
        fun onWindowShown()
    }

    /**
     * Must assign floatWindow; if it stays null, showWindow attaches no listener and applies
     * nothing.
     */
    abstract fun createWindow()

    fun closeIfShowing() {
        if (isShowing()) {
            closeWindow()
        }
    }

    /**
     * Closes only while a window is showing and both the devID and channelID of channelInfo match;
     * with channelInfo null, nothing closes.
     */
    fun closeIfChannelMatches(deviceID: String, channelID: Int) {
        if (isShowing() && TextUtils.equals(channelInfo?.devID, deviceID)) {
            if (channelInfo != null && channelInfo?.channelID == channelID) {
                closeWindow()
            }
        }
    }

    /**
     * Clears the window parameters but leaves floatWindow and closeCallback, so a window that is
     * showing stays open.
     */
    fun reset() {
        windowMode = -1
        channelInfo = null
        deviceId = null
        channelIndex = null
        startTime = null
        endTime = null
        renderView = null
        extras = null
    }

    fun closeWindow() {
        floatWindow?.close()
        floatWindow = null
    }

    fun showWindow() {
        if (null == floatWindow) {
            createWindow()
            floatWindow?.setListener(object : BaseNorlaLioWindow.Listener {
                override fun onWindowShown() {
                    closeCallback?.onWindowShown()
                }

                override fun onWindowClosed() {
                    // Dropping the reference here lets the next showWindow call build a new
                    // window.
                    floatWindow = null
                }
            })
        }
        floatWindow?.applyConfig()
    }

    fun isShowing(): Boolean {
        return floatWindow?.isShowing() ?: false
    }
}
