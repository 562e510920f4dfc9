/*
 * Turns touch offsets into four directions and drives a press, repeat and release sequence through
 * a main-looper Handler. In handleTouch, action 0 records the origin. Action 1 resolves a
 * direction, and on a change it queues a cancel for the old direction and a press for the new one.
 * Any other action queues a cancel and resets. The handler then calls onPress, repeats onRepeat
 * until a cancel, and ends with onPressEnd or onLongPressEnd.
 */
package feature

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.jaltatia.uifoundation.view.JoyStick.Direction
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.atan2

class JoyStick2 {
    private var startX = 0
    private var startY = 0
    private var currentDirection: Direction? = null

    /**
     * NONE mode builds the handler on first access without locking, so that access should come
     * from one thread.
     */
    @get:SuppressLint("HandlerLeak")
    val handler: Handler by lazy(LazyThreadSafetyMode.NONE) { JoyStickHandler(this) }

    private var repeatDelay = 500
    var listener: JoyStickListener? = null

    init {
        reset()
    }

    /**
     * Get direction according to the distance between the start point and the current point of a touch.
     */
    fun resolveDirection(distX: Int, distY: Int): Direction {
        return when {
            // For purely vertical or horizontal moves, negative Y gives DOWN, positive Y gives UP,
            // negative X gives RIGHT and positive X gives LEFT.
            distX == 0 && distY < 0 -> Direction.DOWN
            distX == 0 && distY > 0 -> Direction.UP
            distY == 0 && distX < 0 -> Direction.RIGHT
            distY == 0 && distX > 0 -> Direction.LEFT
            else -> {
                // Angle between the movement and the horizontal axis, from 0 to 90 degrees.
                val degree = atan2(distY.absoluteValue.toDouble(), distX.absoluteValue.toDouble()) * 180 / PI
                // True when the move is at most 45 degrees off horizontal, so exact diagonals
                // count as horizontal. For example, distX 10 and distY 5 give about 26.6 degrees,
                // which with both positive yields LEFT.
                val deviation = degree in 0.0..45.0
                when {
                    distX > 0 && distY > 0 -> if (deviation) Direction.LEFT else Direction.UP
                    distX < 0 && distY > 0 -> if (deviation) Direction.RIGHT else Direction.UP
                    // Only both-negative offsets reach here. The else branch takes positive X with
                    // negative Y, and also (0, 0): atan2(0, 0) is 0, so a zero offset resolves to
                    // LEFT.
                    distX < 0 -> if (deviation) Direction.RIGHT else Direction.DOWN
                    else -> if (deviation) Direction.LEFT else Direction.DOWN
                }
            }
        }
    }

    // Action 0 records the start point, 1 tracks movement, anything else releases.
    fun handleTouch(pointerId: Int, action: Int, x: Int, y: Int) {
        when (action) {
            0 -> {
                startX = x
                startY = y
                currentDirection = null
            }

            1 -> {
                val direction = resolveDirection(x - startX, y - startY)
                // Movement that stays in one direction queues nothing, so the held direction keeps
                // repeating.
                if (currentDirection != direction) {
                    // On the first move currentDirection is null, so the cancel carries UP; the
                    // handler then fires no end callback, because no repeat is pending.
                    handler.sendMessage(Message.obtain(handler, JoyStickHandler.EVENT_CANCEL_PRESS, JoyStickEvent(pointerId, currentDirection ?: Direction.UP)))
                    handler.sendMessage(Message.obtain(handler, JoyStickHandler.EVENT_ON_PRESS, JoyStickEvent(pointerId, direction)))
                    currentDirection = direction
                }
            }

            else -> {
                handler.sendMessage(Message.obtain(handler, JoyStickHandler.EVENT_CANCEL_PRESS, JoyStickEvent(pointerId, currentDirection ?: Direction.UP)))
                reset()
            }
        }
    }

    fun setFastRepeat(state: Boolean) {
        // true spaces long-press repeats 500 ms apart and false 1000 ms.
        repeatDelay = if (state) 500 else 1000
    }

    fun reset() {
        startX = 0
        startY = 0
        currentDirection = null
    }

    class JoyStickHandler(joyStick: JoyStick2) : Handler(Looper.getMainLooper()) {
        /**
         * Set by a cancel and cleared by a press; a repeat handled while it is set ends its chain.
         */
        private var released = false
        /**
         * Weak so queued messages do not keep the joystick alive; once it is collected, messages
         * are dropped.
         */
        private val joyStickRef = WeakReference(joyStick)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val joyStick = joyStickRef.get() ?: return
            val event = msg.obj as? JoyStickEvent ?: return
            when (msg.what) {
                EVENT_ON_PRESS -> {
                    released = false
                    joyStick.listener?.onPress(event.pointerId, event.direction)

                    // The first repeat always waits 500 ms, whatever repeatDelay is.
                    sendMessageDelayed(Message.obtain(this, EVENT_ON_PRESS_REPEAT, msg.obj), 500L)
                }

                EVENT_CANCEL_PRESS -> {
                    released = true
                    // Pending repeats are matched by type, not by pointer. With the 500 ms delay,
                    // a release at 300 ms finds the first repeat pending and ends with onPressEnd.
                    // A release at 1200 ms finds a long-press repeat pending and ends with
                    // onLongPressEnd.
                    if (hasMessages(EVENT_ON_PRESS_REPEAT)) {
                        removeMessages(EVENT_ON_PRESS_REPEAT)
                        joyStick.listener?.onPressEnd(event.pointerId, event.direction)
                    }

                    if (hasMessages(EVENT_ON_LONG_PRESS_REPEAT)) {
                        removeMessages(EVENT_ON_LONG_PRESS_REPEAT)
                        joyStick.listener?.onLongPressEnd(event.pointerId, event.direction)
                    }
                }

                EVENT_ON_PRESS_REPEAT,
                EVENT_ON_LONG_PRESS_REPEAT -> {
                    if (released) return
                    joyStick.listener?.onRepeat(event.pointerId, event.direction)

                    // After the first repeat, the chain continues as long-press repeats spaced by
                    // repeatDelay.
                    val nextEvent = if (msg.what == EVENT_ON_PRESS_REPEAT) EVENT_ON_LONG_PRESS_REPEAT else msg.what
                    sendMessageDelayed(Message.obtain(this, nextEvent, msg.obj), joyStick.repeatDelay.toLong())
                }
            }
        }

        companion object {
            const val EVENT_ON_PRESS = 0x00
            const val EVENT_CANCEL_PRESS = 0x01
            const val EVENT_ON_PRESS_REPEAT = 0x02
            const val EVENT_ON_LONG_PRESS_REPEAT = 0x03
        }
    }
}
