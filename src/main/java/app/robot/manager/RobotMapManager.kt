/*
 * Keeps one app-wide IPCMediaPlayer connection to a robot device: a bound view model or the first
 * implementer opens it, and the owning view model or the last implementer closes it. tryInit and
 * tryConnectToRobot set the device fields and call initPlayer. initPlayer registers this object as
 * the player's video and robot listener, resets push state, notifies MapListeners and fetches
 * configuration through RobotManagerImpl; startGetMap then begins fetching the map. Player
 * callbacks drive the rest: updateStatus tracks playback and retries or drops the link,
 * onConfigChange refetches one config, and onMapViewAdd and onVideoViewRemove hand over the map
 * view and start any queued connection. Fetches run only while scope is non-null.
 */
package app.robot.manager

import callbacks.ResponseHandler
import android.annotation.SuppressLint
import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.res3.ServiceLocator
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.log.TPLog
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object RobotMapManager : IPCMediaPlayer.OnVideoChangeListener, IPCMediaPlayer.OnRobotChangeListener {
    private val TAG = RobotMapManager::class.java.simpleName

    /**
     * Set only when the bound view model also implements ConnectionViewModel; it gets onAttached
     * at binding and onDisconnected after the video view is removed with nothing queued.
     */
    private var connectionViewModel: ConnectionViewModel? = null
    /**
     * Owner of the current connection. While it is non-null, tryInit from another view model is
     * queued, and only this one can release the player through tryUnInit.
     */
    private var viewModel: BaseViewModel2? = null

    /**
     * An empty devID and -1 values mean no target; releasePlayer restores them, after which
     * tryConnectToRobot falls back to RobotManagerImpl's current device.
     */
    private var devID = ""
    private var devType = -1
    private var listType = -1
    /**
     * -1 means not counting; initPlayer turns -1 into 0 and full playback resets it to 0. Failed
     * online checks retry while it is below 3, so the values 0, 1 and 2 each allow one retry, and
     * at 3 the connection is released.
     */
    private var reconnectTimes: Int = -1

    /**
     * Hash code of the live player; online-status replies compare against it and are ignored once
     * the player is replaced or released to null.
     */
    private var playerId: Int? = null
    /**
     * Together with videoViewRemoveTime, lets hasVideoViewRemovedSinceStart count only a removal
     * that happened after the latest initPlayer.
     */
    private var playerStartTime = 0L
    private var videoViewRemoveTime = 0L
    private var mapView: RobotMapView? = null
    /**
     * True only after channelStatus 2 with loadingProgress exactly 100; every other status clears
     * it.
     */
    private var isPlayingFlag = false
    /**
     * False while an online-status query is outstanding, so repeated status-5 updates don't start
     * overlapping checks.
     */
    private var checkOnlineEnabled = true

    /**
     * Every listener in the set gets onPlayerInit, but only mapListener, the most recently
     * attached, gets onMapViewAdded and unhandled config changes.
     */
    private val mapListeners = mutableSetOf<MapListener>()
    private var mapListener: MapListener? = null

    /**
     * Holds at most one queued request: the view model plus devID, devType and listType. A newer
     * request replaces an older one, and onVideoViewRemove replays it.
     */
    private var pendingConnection: Pair<BaseViewModel2, Triple<String, Int, Int>>? = null

    /**
     * Null while no implementer exists; each config fetch and online check returns early without
     * it.
     */
    var scope: CoroutineScope? = null;
    private var implementerCount = 0;

    /**
     * Compared with devID when the channel finishes with -27001 to decide whether the main screen
     * shows its dialog.
     */
    private var pendingDevID: String? = null;

    /**
     * No-op callback for fetches whose results are read from RobotManagerImpl later.
     */
    private val emptyCallback = object : RobotControlCallback {
        override fun onRequest() {
        }

        override fun onFinish(err: Int) {
        }
    }

    /**
     * On success, forwards the stored basic state to RobotPushMsgManager; on error nothing
     * happens.
     */
    val basicStateCallback: RobotControlCallback = object : RobotControlCallback {
        override fun onRequest() {
        }

        override fun onFinish(error: Int) {
            if (error == 0) {
                val basicStateBean = RobotManagerImpl.basicState;
                RobotPushMsgManager.onBasicStateChanged(basicStateBean);
            }
        }
    }

    init {
        // The observer is never removed, so every value posted for the object's lifetime reaches
        // onEventReconnect.
        BaseApplication.getInstance().toastLiveData.observeForever({
            onEventReconnect(it);
        })
    }

    /**
     * Reconnects only if the video view was removed after the latest player start and an
     * implementer exists; tryConnectToRobot still does nothing while a player exists.
     */
    private fun onEventReconnect(it: Int?) {
        // 事件值为空或非0时尝试重连
        if (it == null || it.toInt() != 0) {
            if (hasVideoViewRemovedSinceStart() && hasImplementers()) {
                tryConnectToRobot();
            }
        }
    }

    /**
     * Null means disconnected; tryInit and tryConnectToRobot use this as their only "already
     * connected" test.
     */
    @SuppressLint("StaticFieldLeak")
    private var player: IPCMediaPlayer? = null


    /**
     * onPlayerInit reaches every listener in mapListeners; the other two calls go to the active
     * listener only.
     */
    interface MapListener {

        fun onPlayerInit()

        fun onMapViewAdded(mapView: RobotMapView)

        fun onRobotConfigChanged(configType: Int, mapId: Int)
    }

    interface ConnectionViewModel {
        fun onAttached()

        /**
         * Default is a no-op, so implementers override it only when they react to a lost
         * connection.
         */
        fun onDisconnected() {}
    }


    /**
     * If the removed listener is the active one, the active slot is cleared as well; otherwise the
     * active listener stays.
     */
    fun removeMapListener(
        mapListener: MapListener
    ) {
        if (this.mapListener == mapListener) {
            this.mapListener = null
        }
        mapListeners.remove(mapListener)
    }

    /**
     * Clears the binding and device fields, then nulls player and playerId before release, so a
     * pending online-status reply no longer matches playerId and is ignored.
     */
    private fun releasePlayer(
        autoResetReconnectTime: Boolean = true
    ) {
        TPLog.d(TAG, "releasePlayer, shouldReset $autoResetReconnectTime")
        if (autoResetReconnectTime) {
            reconnectTimes = -1
        }
        viewModel = null;
        devID = ""
        devType = -1
        listType = -1
        player?.let {
            player = null
            playerId = null
            it.release()
        }
    }

    /**
     * Starts five fetches at once. Map info needs the current map's id, so it is chained inside
     * the current-map callback and runs only if that fetch succeeds.
     */
    private fun reqAllGlobalConfig() {
        var mScope = scope;
        if (mScope == null) {
            return;
        }

        TPLog.d(TAG, "reqAllGlobalConfig")
        val manager = RobotManagerImpl

        manager.fetchBasicState(mScope, basicStateCallback);
        manager.fetchCurrentMap(mScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(err: Int) {
                if (err == 0) {
                    val currentMapBean = RobotManagerImpl.getCurrentMapBean();
                    RobotManagerImpl.requestMapInfo(mScope, currentMapBean.mapID, emptyCallback);
                }
            }
        });
        manager.fetchCleaningMode(mScope, emptyCallback)
        manager.fetchRealTimeVideo(mScope, emptyCallback)
        manager.fetchMultiFloors(mScope, emptyCallback)
    }

    /**
     * Covers exactly the six types that onConfigChange routes here; for 13 it reuses the cached
     * current map bean rather than fetching the map again.
     */
    private fun reqConfigByType(configType: Int) {
        var mScope = scope ?: return;
        val manager = RobotManagerImpl

        when (configType) {
            5 -> {
                manager.fetchBasicState(mScope, basicStateCallback);
            }

            6 -> {
                manager.fetchCurrentMap(mScope, emptyCallback)
            }

            8 -> {
                manager.fetchCleaningMode(mScope, emptyCallback)
            }

            10 -> {
                manager.fetchRealTimeVideo(mScope, emptyCallback)
            }

            12 -> {
                manager.fetchMultiFloors(mScope, emptyCallback)
            }

            13 -> {
                val currentMapBean = manager.getCurrentMapBean();
                manager.requestMapInfo(mScope, currentMapBean.mapID, emptyCallback)
            }
        }
    }

    fun setPendingDevID(targetDevID: String?) {
        pendingDevID = targetDevID;
    }


    /**
     * Uses whatever mapID the cached current map bean holds at call time; does nothing without a
     * player.
     */
    fun startGetMap() {
        TPLog.d(TAG, "startGetMap")
        val manager = RobotManagerImpl
        val mapID = manager.getCurrentMapBean().mapID;

        player?.startGetMap(TPDeviceInfoStorageContext.getIPCBizMediaDelegate(), mapID)
    }

    fun stopGetMap() {
        TPLog.d(TAG, "stopGetMap")
        player?.let {
            // Skips the stop request when the player already reports a stopped state.
            if (!it.isInStopStatus()) {
                it.stopGetMap()
            }
        }
    }

    /**
     * An existing player ends the call, so repeated triggers never create a second player.
     */
    fun tryConnectToRobot() {
        TPLog.d(TAG, "tryConnectToRobot");
        if (player != null) {
            return;
        }
        TPLog.d(TAG, "init player");

        // 如果没给具体ID，则使用存在服务中的id。
        if (devID.isEmpty()) {
            val manager = RobotManagerImpl;
            if (manager.currentDevID.isNotEmpty()) {
                devID = manager.currentDevID;
                devType = manager.devType;
                listType = manager.listType;
            }
        }

        // 如果还是没有，那就什么都不做。
        if (devID.isEmpty()) {
            TPLog.d(TAG, "can not init player: empty devID");
            return;
        }
        initPlayer();
        startGetMap();
    }

    /**
     * Public path that also resets the reconnect counter, because the default argument is true.
     */
    fun disconnectRobot() {
        tryDisconnectToRobot();
    }

    private fun tryDisconnectToRobot(autoResetReconnectTime: Boolean = true) {
        TPLog.d(TAG, "tryDisconnectToRobot");
        // The queue is dropped first so the later onVideoViewRemove does not replay a connection
        // that was deliberately ended.
        pendingConnection = null;
        stopGetMap();
        releasePlayer(autoResetReconnectTime);
    }


    /**
     * A repeat call from the bound view model passes through, but its device arguments are ignored
     * if a player already exists, even when they differ.
     */
    fun tryInit(
        viewModel: BaseViewModel2,
        devID: String,
        devType: Int,
        listType: Int
    ) {
        TPLog.d(TAG, "tryInit")
        // 已绑定其他viewModel时，先记录本次请求，等待之后再初始化。
        if (this.viewModel != null) {
            TPLog.d(TAG, "has reqConnectionViewModel")
            if (this.viewModel != viewModel) {
                TPLog.d(TAG, "different viewModel, wait")
                pendingConnection = Pair(viewModel, Triple(devID, devType, listType))
                return
            }
        } else {
            // Binding happens once per owner, so onAttached fires only when a view model takes the
            // free slot.
            this.viewModel = viewModel
            if (viewModel is ConnectionViewModel) {
                connectionViewModel = viewModel
                viewModel.onAttached()
            }
        }

        var target = player;
        // 已经初始化过player，无需继续操作
        if (target != null) {
            TPLog.d(TAG, "already exist player")
            return;
        }

        TPLog.d(TAG, "init player")
        this.devID = devID
        this.devType = devType
        this.listType = listType
        initPlayer()

        startGetMap()
    }

    /**
     * Pass false to keep the reconnect counter and connectionViewModel, as
     * releaseConnection(false) does, so onDisconnected can still be sent after the view removal.
     */
    fun tryUnInit(
        viewModel: BaseViewModel2,
        autoResetReconnectTime: Boolean = true
    ) {
        // 只有当前绑定的Viewmodel才会释放player
        if (this.viewModel == viewModel) {
            TPLog.d(TAG, "tryUnInit")
            stopGetMap()
            releasePlayer(autoResetReconnectTime)
        }
        // 如果当前有等待绑定的viewModel，则删除等待
        if (pendingConnection?.first == viewModel) {
            pendingConnection = null
        }
        // 重置时如果是当前的connectionVM，一并清除
        if (autoResetReconnectTime && connectionViewModel == viewModel) {
            connectionViewModel = null
        }
    }

    /**
     * If the caller's map view hash matches the current map view, the listener only becomes active
     * without a repeated onMapViewAdded. A null or different hash goes through initRobotListener,
     * which replays the view.
     */
    fun updateMapListener(mapListener: MapListener, mapViewHashCode: Int?) {
        TPLog.d(TAG, "updateMapListener")
        mapListeners.add(mapListener)
        if (mapViewHashCode != null && mapViewHashCode == mapView?.hashCode()) {
            if (this.mapListener != mapListener) {
                this.mapListener = mapListener
            }
        } else {
            initRobotListener(mapListener)
        }
    }

    fun isViewModelInstanceOf(clazz: Class<out ConnectionViewModel>): Boolean {
        // True only when the bound view model is an instance of clazz; false while nothing is
        // bound.
        return clazz.isInstance(viewModel);
    }


    // --- player 回调 ---
    override fun onAlarmNotify(type: Int) {
        RobotPushMsgManager.handleMsgId(type)
    }

    /**
     * Types not in the list go to the active listener, with mapId passed on unchanged.
     */
    override fun onConfigChange(configType: Int, mapId: Int) {
        TPLog.d(TAG, "Robot onConfigChange configType = $configType mapId = $mapId")

        when (configType) {
            5, 6, 8, 10, 12, 13 -> {
                reqConfigByType(configType)
            }

            else -> {
                mapListener?.onRobotConfigChanged(configType, mapId)
            }
        }
    }

    override fun onDataReceived() {

    }

    override fun onRecording(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {

    }

    /**
     * Resumes fetching with the current cached mapID.
     */
    override fun onRestartPlay() {
        startGetMap()
    }

    override fun onVideoProgressUpdate(progress: Long) {

    }

    override fun onVideoViewAdd(view: TPTextureGLRenderView?, player: IPCMediaPlayer) {

    }

    /**
     * The removal time lets onEventReconnect reconnect later. A queued connection is started only
     * if its view model scope is still active, and in that case onDisconnected is not sent.
     */
    override fun onVideoViewRemove() {
        TPLog.d(TAG, "onVideoViewRemove")
        mapView?.apply {
            stop()
            release()
        }
        videoViewRemoveTime = System.currentTimeMillis();
        mapView = null
        isPlayingFlag = false

        pendingConnection?.let {
            pendingConnection = null
            if (it.first.viewModelScope.isActive) {
                TPLog.d(TAG, "onVideoViewRemove has waitingReqConnectionPair, tryInit")
                tryInit(it.first, it.second.first, it.second.second, it.second.third)
                return
            }
        }

        connectionViewModel?.let {
            TPLog.d(TAG, "notify onDisConnect")
            it.onDisconnected()
        }
    }

    override fun onVolumeChange(playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {

    }


    override fun onMapViewAdd(mapView: RobotMapView, player: IPCMediaPlayer) {
        // Launched in a new main-thread scope that is not the shared scope, so cancelling scope
        // doesn't stop this hand-off.
        CoroutineScope(Dispatchers.Main).launch {
            this@RobotMapManager.mapView = mapView
            TPLog.d(TAG, "onMapViewAdd")
            mapListener?.onMapViewAdded(mapView)
        }
    }


    /**
     * Called from updateStatus on status 5. It makes no query while scope is null or playback is
     * full, and the reply acts only if the same player is still live.
     */
    private fun checkRobotOnline() {
        TPLog.d(TAG, "checkRobotOnline listType $listType")
        val scope = scope ?: return;

        if (isPlaying()) {
            TPLog.d(TAG, "checkRobotOnline reject cause isPlaying")
            return
        }
        val targetPlayerHash = player?.hashCode()
        checkOnlineEnabled = false
        val manager = RobotManagerImpl;
        val rsp = { ec: Int, data: Boolean? ->

            TPLog.d(TAG, "reqGetRobotOnlineStatus ec $ec isOnline $data isPlaying ${isPlaying()}")
            if (targetPlayerHash == playerId) {
                // For listType 1, either of these two codes ends the connection at once, without
                // retries.
                if (listType == 1 && (ec == -600806 || ec == -40404)) {
                    TPLog.d(TAG, "reqGetRobotOnlineStatus robot auth failed")
                    releaseConnection(false)
                } else if (ec == 0 && data == false) {
                    if (!isPlaying()) {
                        TPLog.d(TAG, "reqGetRobotOnlineStatus robot is offline")
                        releaseConnection(false)
                    }
                } else if (reconnectTimes < 3) {
                    TPLog.d(TAG, "reConnectTimes $reconnectTimes pass, try reconnect")
                    reconnectTimes++
                    startGetMap()
                } else {
                    TPLog.d(TAG, "reConnectTimes is max, disconnect")
                    releaseConnection(false)
                }
            } else {
                TPLog.d(TAG, "reqGetRobotOnlineStatus reject, cause connection player changed.")
            }
            checkOnlineEnabled = true
        }

        manager.queryRobotOnlineStatus(scope, rsp)
    }

    /**
     * Captures devID so that a reply arriving after the device changed is dropped; callback runs
     * only on err 0 and is skipped entirely without a scope.
     */
    private fun checkUserInfo(callback: () -> Unit) {
        val devID = devID;

        scope?.let {
            RobotManagerImpl.startDeviceSearch(
                it,
                devID,
                listType,
                object : RobotControlCallback {
                    override fun onRequest() {

                    }

                    override fun onFinish(err: Int) {
                        if (devID != this@RobotMapManager.devID) {
                            TPLog.d(TAG, "checkUserInfo failed, robot changed")
                            return;
                        }
                        if (err == 0) {
                            callback();
                        } else {
                            TPLog.d(TAG, "checkUserInfo failed")
                            return;
                        }
                    }
                });
        }
    }

    /**
     * Releases through the bound view model when there is one; lifeRefresh true also clears the
     * queue and connectionViewModel.
     */
    private fun releaseConnection(lifeRefresh: Boolean) {
        val vm = viewModel;
        if (vm != null) {
            tryUnInit(vm, lifeRefresh);
        } else {
            tryDisconnectToRobot(lifeRefresh)
        }

        if (lifeRefresh) {
            pendingConnection = null;
            connectionViewModel = null;
        }

    }

    public fun hasViewModel(): Boolean {
        return viewModel != null;
    }

    public fun hasImplementers(): Boolean {
        return implementerCount > 0;
    }

    // --- player ---

    private fun initPlayer() {
        // Builds the player for the current device fields, sets this object as both listeners,
        // resets push state and notifies listeners. listType 0 skips the user check before
        // fetching config; any other value needs a successful device search first.
        TPLog.d(TAG, "initPlayer")
        player = IPCMediaPlayer(
            BaseApplication.getInstance(),
            devID,
            devType,
            false,
            listType
        ).apply {
            setVideoFrameType(1)
            videoViewChangeListener = this@RobotMapManager
            robotChangeListener = this@RobotMapManager
            // Inside apply, hashCode() is the new player's, matching what checkRobotOnline later
            // captures.
            playerId = hashCode()
        }
        // Only the first start after a reset begins counting, so a reconnect that keeps the
        // counter does not clear retries already used.
        if (reconnectTimes == -1) {
            reconnectTimes = 0;
        }

        playerStartTime = System.currentTimeMillis();
        // 先重置
        RobotPushMsgManager.reset()

        // 分发 initialized
        mapListeners.forEach {
            it.onPlayerInit()
        }

        // 请求机器人配置，listType不为0时先校验用户信息
        if (listType != 0) {
            checkUserInfo {
                reqAllGlobalConfig()
            };
        } else {
            reqAllGlobalConfig();
        }
    }

    /**
     * Status 2 marks playback only at full loading. Status 5 either ends the connection for code
     * -27001 or checks whether the robot is online; all other statuses just clear playing.
     */
    override fun updateStatus(info: IPCAppBaseConstants.PlayerAllStatus) {
        TPLog.d(TAG, "updateStatus channelStatus ${info.channelStatus}")
        when (info.channelStatus) {
            2 -> {
                if (info.loadingProgress == 100f) {
                    isPlayingFlag = true
                    reconnectTimes = 0; // 播放视频重置重连次数为0
                }
            }

            5 -> {
                isPlayingFlag = false
                if (info.channelFinishCode == -27001) {
                    val mainSerivce = ServiceLocator.deviceListService;
                    // Refreshes the device list, navigates to the main screen tab 0 and fully
                    // releases with lifeRefresh true.
                    mainSerivce.refreshDeviceList(false, object : ResponseHandler<Int> {
                        override fun onResponse(code: Int, response: Int, message: String) {}
                    })
                    val target = ARouter.getInstance().build("/ModuleMain/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withInt("tab_index", 0)
                    // The dialog data is added only when pendingDevID differs from devID. For
                    // example, a null pendingDevID with devID "a" shows it; pendingDevID is
                    // cleared either way.
                    if (pendingDevID != devID) {
                        target.withBoolean("show_unshare_robot_dialog", true);
                        val robot = RobotManagerImpl.robotDevice
                        val deviceName = robot?.getDeviceName() ?: "";
                        target.withString("setting_deviceName", deviceName);
                    }
                    pendingDevID = null
                    target.navigation(BaseApplication.getInstance());
                    releaseConnection(true);
                } else if (checkOnlineEnabled) {
                    checkRobotOnline()
                }
            }

            else -> {
                isPlayingFlag = false
            }
        }
    }



    /**
     * Adds and activates the listener, replaying onMapViewAdded at once if a map view already
     * exists.
     */
    fun initRobotListener(listener: MapListener) {
        TPLog.d(TAG, "initRobotListener")
        mapListeners.add(listener)
        mapListener = listener
        mapView?.let {
            TPLog.d(TAG, "initRobotListener has mapView, invoke onMapViewAdd")
            listener.onMapViewAdded(it)
        }
    }



    public fun hasVideoViewRemovedSinceStart(): Boolean {
        return videoViewRemoveTime > playerStartTime;
    }

    public fun isPlaying(): Boolean {
        return isPlayingFlag
    }


    /**
     * Only the first implementer creates the scope and tries to connect; the SupervisorJob keeps
     * one failed child from cancelling the others.
     */
    public fun notifyCreateNewRobotImplementer() {
        TPLog.d(TAG, "notifyCreateNewRobotImplementer");
        implementerCount += 1;
        if (scope == null) {
            TPLog.d(TAG, "notifyCreateNewRobotImplementer: first implementer, create scope and try connect");
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate);
            tryConnectToRobot();
        }
    }

    public fun notifyRobotImplementerDestroyed() {
        TPLog.d(TAG, "notifyDestoryRobotImplementer")
        implementerCount -= 1
        // At zero, the player is released only if no view model holds it. The scope is cancelled
        // and cleared, and checkOnlineEnabled is reset so later status-5 updates can start a check
        // again.
        if (implementerCount <= 0) {
            TPLog.d(TAG, "notifyDestoryRobotImplementer: none implementer")
            if (!hasViewModel()) {
                TPLog.d(TAG, "none viewModel, try disconnect")
                tryDisconnectToRobot()
            }

            // 取消协程即可。
            scope?.let {
                it.cancel();
            }

            scope = null;
            checkOnlineEnabled = true
        }
    }

}
