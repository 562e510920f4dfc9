/*
 * Switches a video view between portrait, landscape and reverse landscape full screen, driven by
 * OrientationEventListener angles and by a manual toggle. The screen field holds the shown mode.
 * The nested listener maps each angle to one of three bands and calls applyOrientation, which
 * drives the video view and stamps lastchTime. After toggleOrientation the transition flag is set,
 * and once the device has been turned to match, sensor readings clear it only through
 * queueOrientation, which does not drive the view. The listener is started from init and disables
 * itself when the weakly held activity is gone or destroyed.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.Surface
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import java.lang.ref.WeakReference

/**
 * 横竖屏控制类
 *
 * @param activity              视频播放页面
 * @param videoView             视频播放控件
 * @param angleConfig           角度临界值配置
 **/
class OrientationController(activity: Activity, val videoView: TPMediaVideoView?,
                            angleConfig: AngleConfig? = AngleConfig()
) {

    /**
     * 角度临界值配置内部类
     */
    class AngleConfig {
        //竖屏界面
        val altMin: Int = 30 //竖屏角度最小值
        val altMax: Int = 330 //竖屏角度最大值
        //左右方向横屏临界角度值
        val incMax: Int = 230
        /**
         * incMax and incMin form the landscape band 230..310 inclusive. canMin and canMax give the
         * reverse band 51..129, since the listener adds one to canMin and excludes canMax.
         */
        val incMin: Int = 310
        //当前界面底边方向横屏临界角度值
        val canMin: Int = 50
        val canMax: Int = 130

        companion object {
            /**
             * Minimum milliseconds between two sensor-driven switches; canRotate compares it with
             * the time since lastchTime.
             */
            const val AUTO_TIME: Long = 1000
        }
    }

    companion object {
        //横屏
        const val ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        //倒置横屏
        const val ORIENTATION_REVERSE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        //竖屏
        const val ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // 屏幕方向监听器
    private var orientationListener: OrientationEventListener? = null

    // 要监听的Activity
    private val contextRef: WeakReference<Activity> = WeakReference(activity)
    // 请求的屏幕方向
    private var tracked = ORIENTATION_PORTRAIT

    // 当前显示的屏幕：0 竖屏，1 横屏，2 倒置横屏
    private var screen = 0

    // 是否自动转屏
    //设置为横屏时，是否允许播放软件为自动重力切换
    private var mAutoToLand = true
    //设置为竖屏时，是否允许播放软件为自动重力切换
    private var mAutoToPort = true

    // 手动切换后，是否正在等待传感器确认方向
    private var transition = false

    //屏幕禁止转动
    private var mDisable = false

    //禁止全屏转感应
    private var mFixFullScreen = false

    // 手动切换后，传感器是否已到达横屏方向
    private var reverse = false

    // 手动切换后，传感器是否已到达竖屏方向
    private var portraitSensed = false

    //获取监听的最后一个时刻，用于检测监听频率太高的问题
    private var lastchTime: Long = 0L

    // 角度临界值配置
    private val mAngleConfig: AngleConfig? = angleConfig ?: AngleConfig()

    /**
     * 是否阻塞动作
     */
    var lockCheck:()-> Boolean = { false }

    /**
     * Reads the current display rotation before listening, so the first angles are compared with
     * the real starting screen.
     */
    init {
        initOrientation(activity)
        startListening()
    }

    /**
     * 检测屏幕是否允许转动
     * @param ctx 活动上下文
     * @param spin 传感器角度
     **/
    private fun canRotate(ctx: Context, spin: Int): Boolean {
        //判断是否锁定了系统方向
        val isRotation = Settings.System.getInt(ctx.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        // With system auto-rotate off (setting not 1) and mAutoToPort true, rotation is refused
        // unless mFixFullScreen is set and the screen is not portrait.
        if (isRotation != 1 && mAutoToPort && (!mFixFullScreen || currentScreen() == 0)) {
            return false
        }
        // Otherwise a switch needs rotation not disabled, at least AUTO_TIME since the last
        // switch, and a known angle; OrientationEventListener reports -1 when the angle is
        // unknown.
        return !mDisable && ((System.currentTimeMillis() - lastchTime) >=
                AngleConfig.AUTO_TIME) && spin >= 0
    }

    /**
     * 当前显示的屏幕：0 竖屏，1 横屏，2 倒置横屏
     */
    fun currentScreen(): Int = screen

    fun startListening() {
        val context = contextRef.get() ?: return
        orientationListener = OrientationListener(context.applicationContext, this).apply { enable() }
    }

    /**
     * 根据当前屏幕旋转角初始化屏幕方向
     * @param que 活动对象
     **/
    fun initOrientation(que: Activity) {
        // Only runs while screen is 0. ROTATION_0 maps to portrait, ROTATION_270 to reverse
        // landscape, and any other rotation to landscape.
        if (screen == 0) {
            val deg = TPScreenUtils.getScreenRotation(que)
            when (deg) {
                Surface.ROTATION_0 -> {
                    screen = 0
                    tracked = ORIENTATION_PORTRAIT
                }
                Surface.ROTATION_270 -> {
                    screen = 2
                    tracked = ORIENTATION_REVERSE
                }
                else -> {
                    screen = 1
                    tracked = ORIENTATION_LANDSCAPE
                }
            }
        }
    }

    /**
     * Ends a manual transition once the sensor agrees: it records the mode and sets reverse or
     * portraitSensed, but leaves the video view alone.
     */
    private fun queueOrientation(eje: Int) {
        when (eje) {
            ORIENTATION_REVERSE -> {
                reverse = true
                transition = false
                screen = 2
            }
            ORIENTATION_LANDSCAPE -> {
                reverse = true
                transition = false
                screen = 1
            }
            ORIENTATION_PORTRAIT -> {
                portraitSensed = true
                transition = false
                screen = 0
            }
        }
    }

    /**
     * 手动切换横竖屏，之后等待传感器确认方向
     **/
    fun toggleOrientation() {
        // From portrait with a video view attached, the call returns at once, before transition is
        // set.
        if (screen == 0 && videoView != null) {
            return
        }
        transition = true
        val activity = contextRef.get() ?: return
        // Going to landscape clears reverse and going to portrait clears portraitSensed, so the
        // listener waits for the sensor to reach the new mode before acting on it.
        if (screen == 0) {
            tracked = if (activity.requestedOrientation != ORIENTATION_REVERSE) {
                ORIENTATION_LANDSCAPE
            } else {
                ORIENTATION_REVERSE
            }
            videoView?.enterFullScreen(ORIENTATION_LANDSCAPE)
            screen = 1
            reverse = false
        } else {
            tracked = ORIENTATION_PORTRAIT
            videoView?.enterFullScreen(ORIENTATION_PORTRAIT)
            screen = 0
            portraitSensed = false
        }
    }

    /**
     * 根据传感器方向切换屏幕，并记录切换时间
     * @param mApplyTrackable 需要的转变角度
     **/
    private fun applyOrientation(mApplyTrackable: Int) {
        // When lockCheck returns true, the sensor request is dropped without touching any state.
        if (lockCheck()){
            return
        }
        // The reverse branch shows reverse full screen while setting tracked to landscape.
        // Landscape is applied only when not already shown. Portrait exits full screen only when
        // mFixFullScreen is false, though transition is cleared either way.
        when (mApplyTrackable) {
            ORIENTATION_REVERSE -> {
                tracked = ORIENTATION_LANDSCAPE
                videoView?.enterFullScreen(ORIENTATION_REVERSE)
                screen = 2
                lastchTime = System.currentTimeMillis()
                transition = false
            }
            ORIENTATION_LANDSCAPE -> {
                if (screen != 1){
                    tracked = ORIENTATION_LANDSCAPE
                    videoView?.enterFullScreen(ORIENTATION_LANDSCAPE)
                    lastchTime = System.currentTimeMillis()
                    screen = 1
                    transition = false
                }
            }
            ORIENTATION_PORTRAIT -> {
                if (!mFixFullScreen){
                    tracked = ORIENTATION_PORTRAIT
                    videoView?.exitFullScreen()
                    screen = 0
                    lastchTime = System.currentTimeMillis()
                }
                transition = false
            }
        }
    }

    // 屏幕方向监听器
    private class OrientationListener(private val context: Context,
                                      private val tracked: OrientationController): OrientationEventListener(context) {
        /**
         * 屏幕方向角度发生改变
         * @param hoverAngle 转换角度数据
         **/
        override fun onOrientationChanged(hoverAngle: Int) {
            // Once the activity is destroyed, the listener unregisters itself.
            if (tracked.contextRef.get()?.isDestroyed != false) {
                // isDestroyed != false also catches a collected activity, whose null result stops
                // this listener.
                disable()
                return
            }
            if (!tracked.canRotate(context, hoverAngle)) return
            val config = tracked.mAngleConfig ?: return
            // Example after toggling to landscape while upright (screen 1, reverse false): angle
            // 10 is in the portrait band but changes nothing. Angle 270 reaches the landscape band
            // and queues landscape, setting reverse. A later angle 10 then applies portrait
            // through applyOrientation. Angle 180 falls in no band and is ignored.
            when {
                // 竖屏切换，退出全屏操作
                (hoverAngle in 0..config.altMin) || hoverAngle >= config.altMax -> {
                    if (tracked.transition) {
                        if (tracked.screen <= 0 || tracked.reverse)
                            tracked.queueOrientation(ORIENTATION_PORTRAIT)
                    } else {
                        if (tracked.screen > 0) {
                            tracked.applyOrientation(ORIENTATION_PORTRAIT)
                        }
                    }
                }
                // 左横屏的播放恢复为正向播放
                hoverAngle in config.incMax..config.incMin -> {
                    if (tracked.transition) {
                        if (tracked.screen == 1 || tracked.portraitSensed)
                                tracked.queueOrientation(ORIENTATION_LANDSCAPE)
                    } else {
                        tracked.applyOrientation(ORIENTATION_LANDSCAPE)
                    }
                }
                // 右横屏的播放更改为反向播放
                hoverAngle in (config.canMin+1) until config.canMax  -> {
                    if (tracked.transition) {
                        if (tracked.screen == 2 || tracked.portraitSensed)
                            tracked.queueOrientation(ORIENTATION_REVERSE)
                    } else {
                        if (tracked.screen != 2)
                            tracked.applyOrientation(ORIENTATION_REVERSE)
                    }
                }
            }
        }
    }
}
