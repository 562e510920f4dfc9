/*
 * Keeps one shared manager that loads the native player libraries, builds native window
 * configurations, and passes render-manager callbacks to the WindowController that owns a program
 * id. createWindowController gets a config id from getConfigId. When a database path applies, that
 * id is cached by config name in idMap, and switchUser releases the cached remote entries so they
 * are rebuilt under the new user's directory. Each callback finds its controller by scanning
 * controllers for one whose getWindowIndex returns an index below 64. The layout mode is read only
 * when a config is constructed.
 */
package com.jaltatia.tpplayimplement

import android.content.Context
import app.common.HomeTab
import com.jaltatia.media.RenderViewApi
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPAVFrame
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File

class TPWindowManager : TPRenderManager.OnProgramChangeListener {
    /**
     * Work launched here runs on the main thread, so onProgramAdd's lookup and view wiring happen
     * there whichever thread delivers the callback.
     */
    private val scope = MainScope()

    /**
     * config name to config id map
     */
    private val idMap = HashMap<String, Long>()

    /**
     * Window controller list
     */
    private val controllers = ArrayList<WindowController>()

    /**
     * Stays null until switchUser is called; until then, remote configs use filesDir plus a
     * separator with an empty name as their directory.
     */
    private var userName: String? = null

    /**
     * window layout mode
     */
    private var mode = 2

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TPWindowManager() }
    }

    /**
     * The libraries are loaded before registering as a listener, so the external functions below
     * can be called as soon as callbacks start arriving.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("IPCMediaPlayer")
        System.loadLibrary("TPPlayImplement")

        TPRenderManager.getInstance().registerProgramChangeListener(this)
    }

    /**
     * create a Window controller
     */
    fun createWindowController(playSource: Int, entranceType: HomeTab, isUseConfigIdMap: Boolean): WindowController {
        // The controller is added to the list before its decode mode is set, which makes it
        // findable by the render callbacks straight away.
        return WindowController(getConfigId(playSource, entranceType, isUseConfigIdMap)).apply {
            controllers.add(this)
            setDecodeMode(IPCPlayerManager.decodeMode)
        }
    }

    /**
     * Example: playSource 0, SmartLockHome, user "u" and caching on gives "remoteInSmartLockHome"
     * stored in filesDir/u/mediaConfig.db and cached. playSource 2 gives "direct" with an empty
     * path, so every call builds a new, uncached config.
     */
    private fun getConfigId(playSource: Int, entranceType: HomeTab, isUseConfigIdMap: Boolean): Long {
        val configName = when(playSource) {
            0 -> {
                when(entranceType) {
                    HomeTab.BatteryDoorbellHome -> "remoteInBatteryDoorbellHome"
                    HomeTab.SmartLockHome -> "remoteInSmartLockHome"
                    HomeTab.RobotHome -> "remoteInRobotHome"
                    else -> "remote"
                }
            }
            1 -> {
                when(entranceType) {
                    HomeTab.RobotHome -> "localInRobotHome"
                    HomeTab.Mine -> "localInMine"
                    else -> "localInHome"
                }
            }
            2 -> "direct"
            5 -> "tester"
            else -> "remote"
        }
        // directory holding the config database; empty when the config is not persisted
        val directoryPath = when(playSource) {
            0 -> {
                BaseApplication.instance.filesDir.absolutePath + File.separator + (userName ?: "")
            }
            1 -> {
                BaseApplication.instance.filesDir.absolutePath + File.separator + "Local"
            }
            else -> {
                ""
            }
        }
        return if(directoryPath.isNotEmpty() && isUseConfigIdMap) {
            val directory = File(directoryPath)
            // The directory is created only when it does not exist; mkdir makes just this one
            // level under filesDir.
            if(!directory.exists() && !directory.isDirectory) {
                directory.mkdir()
            }
            val filePath = directoryPath + File.separator + "mediaConfig.db"
            val mapKey = configName
            // On a cache hit the stored id is returned as it is, even if setMode has changed the
            // mode since it was built.
            idMap[mapKey] ?: constructConfig(filePath, configName, mode).apply {
                idMap[mapKey] = this
            }
        } else {
            // Configs built here are never put in idMap, so switchUser does not release them.
            constructConfig("", configName, mode)
        }
    }

    /**
     * Returns the first controller, in creation order, that reports a window for this program.
     */
    private fun findController(id: Long): WindowController? {
        controllers.forEach {
            if(isValidWindowIndex(it.getWindowIndex(id))) {
                return it
            }
        }
        return null
    }

    private fun isValidWindowIndex(windowIndex: Int?): Boolean {
        // A null index, or 64 and above, means the program is not in that controller's windows.
        return windowIndex != null && windowIndex < 64
    }

    /**
     * The window of any controller that plays this device's channel, among its first windowCount
     * windows; -1 when none does.
     */
    fun findWindowIndex(deviceID: String, channelID: Int, listType: Int, windowCount: Int): Int {
        // Only the window index is returned, so the caller cannot tell which controller matched.
        controllers.forEach { controller ->
            for (windowIndex in 0 until windowCount) {
                if (controller.getDeviceID(windowIndex) == deviceID && controller.getChannelId(windowIndex) == channelID) {
                    return windowIndex
                }
            }
        }
        return -1
    }

    fun removeWindowController(windowController: WindowController) {
        // The controller is de-initialised before it leaves the list, so callbacks can still reach
        // it while it is being torn down.
        windowController.deInit()
        controllers.remove(windowController)
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * switch user
     */
    fun switchUser(userName: String) {
        // Only the four remote configs depend on the user directory. Local, direct and tester
        // configs are kept across user switches.
        if(userName == this.userName) {
            return
        }
        idMap.remove("remote")?.let {
            releaseConfig(it)
        }
        idMap.remove("remoteInBatteryDoorbellHome")?.let {
            releaseConfig(it)
        }
        idMap.remove("remoteInSmartLockHome")?.let {
            releaseConfig(it)
        }
        idMap.remove("remoteInRobotHome")?.let {
            releaseConfig(it)
        }
        this.userName = userName
    }

    fun getDeviceQuality(deviceID: String, channelId: Int, playSource: Int, entranceType: HomeTab): Int {
        // Uses the cached path, so asking for a quality may construct and cache a config that did
        // not exist yet.
        return getDeviceQualityInWindowConfig(getConfigId(playSource, entranceType, true), deviceID, channelId)
    }

    private external fun constructConfig(databasePath: String, configName: String, layoutMode: Int): Long

    private external fun getDeviceQualityInWindowConfig(configId: Long, deviceId: String, channelId: Int): Int

    private external fun releaseConfig(configId: Long)

    override fun onGetContext(programId: Long): Context? {
        findController(programId)?.let {
            return it.getContext()
        }
        return null
    }

    override fun createSubVideoView(programId: Long): Boolean {
        findController(programId)?.let {
            return it.createSubView(programId)
        }
        return false
    }

    override fun onProgramAdd(view: RenderViewApi?, programId: Long, renderManager: TPRenderManager?) {
        // Both views are fetched on the main thread. A view that is not a TPTextureGLRenderView
        // reaches the controller as null.
        scope.launch {
            findController(programId)?.run {
                val mainRenderView = renderManager?.getVideoView(
                    programId,
                    false
                ) as? TPTextureGLRenderView
                val subRenderView = renderManager?.getVideoView(
                    programId,
                    true
                ) as? TPTextureGLRenderView
                onProgramAdd(programId, mainRenderView, subRenderView)
            }
        }
    }

    override fun onFrameCached(programId: Long, avPacket: TPAVFrame) {

    }

    /**
     * Every program gets frame type 0.
     */
    override fun getVideoFrameType(programId: Long): Int {
        return 0
    }

    override fun isNeedToSetSubViewVertexCoordinatesUpdateListener(programId: Long): Boolean {
        findController(programId)?.let {
            return it.isNeedToSetSubViewVertexCoordinatesUpdateListener()
        }
        return false
    }

    override fun isNeedToSetVertexCoordinatesUpdateListener(programId: Long): Boolean {
        findController(programId)?.let {
            return it.isNeedToSetVertexCoordinatesUpdateListener()
        }
        return false
    }
}
