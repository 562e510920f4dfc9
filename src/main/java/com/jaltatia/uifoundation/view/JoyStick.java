/*
 * Implements a four-way direction pad. A touch anywhere on the view is classed as up, down, left
 * or right by its offset from the view centre, and the matching arrow highlight is shown. Press
 * and release messages go to a main-looper handler that turns them into listener callbacks. A
 * press reports start at once. A release within 500 ms reports a tap end; a longer hold reports a
 * repeat at 500 ms and then every repeatInterval ms, until the release reports a hold end. Sliding
 * onto another direction releases the old one and presses the new one. resetState returns the pad
 * to idle: no direction, a dimmed and disabled pad, arrows hidden, and layout params rebuilt for
 * the current gravity mode.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

public class JoyStick extends FrameLayout
{

  /** Property <code>JoyStick.gravity</code>. */
  public static final int MODE_DEFAULT  = 0;
  /** Property <code>JoyStick.gravity</code>. */
  public static final int MODE_RAISED   = 1;

  /**
   * Hold-repeat period in ms, used when no XML attribute supplies one.
   */
  private static final int    DEFAULT_REPEAT_INTERVAL = 1000;
  private static final float  DEFAULT_ALPHA           = 0.5f;
  /**
   * Pad size in dp; init converts it to pixels.
   */
  private static final int    DEFAULT_PAD_WIDTH       = 188;
  private static final int    DEFAULT_PAD_HEIGHT      = 188;
  private static final boolean DEFAULT_FLAG = false;
  /**
   * Time in ms a press must last before it counts as a hold instead of a tap.
   */
  private static final int LONG_PRESS_DELAY       = 500;

  private int     width, height;
  private int     centerX, centerY;
  private int     touchX, touchY;
  private int     repeatInterval;
  /**
   * Unscaled interval, kept so that updateMotorInterval always computes from it and repeated calls
   * never halve twice.
   */
  private int     defaultRepeatInterval;
  private float   padAlpha;
  private int     padWidth, padHeight;
  private int     gravity       = MODE_DEFAULT;

  /**
   * Direction currently pressed, or null when idle.
   */
  private Direction         currentDirection;
  private DirectionEventListener  listener;
  private Handler           directionHandler;
  private FrameLayout rootView;
  private RelativeLayout    padView;
  private ImageView         upArrow;
  private ImageView         downArrow;
  private ImageView         leftArrow;
  private ImageView         rightArrow;

  private static final String TAG = JoyStick.class.getSimpleName();

  public JoyStick(Context context) {
    super(context);
    init(context, null);
  }

  public JoyStick(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public JoyStick(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Set the gravity state of the pad.
   * @param gravity
   * Gravity state of this view.
   * <br/>Possible values are:
   * <ul>
   *    <li> <code>JoyStick.MODE_DEFAULT</code> </li>
   *    <li> <code>JoyStick.MODE_RAISED</code> </li>
   * </ul>
   * <code>JoyStick.MODE_RAISED</code> adds a bottom margin to the pad.
   */
    public void setGravity(int gravity)
    {
        // Ends a held direction, rebuilds the pad's layout params with the new margin and clears
        // any highlighted arrow.
        this.gravity = gravity;
        if (currentDirection != null) {
            // A held direction is released first, so the listener still gets its tap-end or
            // hold-end callback before the state is cleared.
            directionHandler.sendMessage(Message.obtain(directionHandler, DirectionHandler.MSG_RELEASE, currentDirection));
        }
        resetState();
        this.requestLayout();
    }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Each layout refreshes from the measured size the centre that the touch handler classifies
      // touches against.
      width = getMeasuredWidth();
      height = getMeasuredHeight();
      centerX = width / 2;
      centerY = height / 2;
  }

  private void init(Context context, AttributeSet attr) {
    TypedArray attrArray;
    if (attr == null) {
      repeatInterval = DEFAULT_REPEAT_INTERVAL;
      padAlpha = DEFAULT_ALPHA;
      padWidth = DEFAULT_PAD_WIDTH;
      padHeight = DEFAULT_PAD_HEIGHT;
    } else {
      attrArray = context.obtainStyledAttributes(attr, R.styleable.JoyStick);
      repeatInterval = attrArray.getInt(R.styleable.JoyStick_repeatInterval, DEFAULT_REPEAT_INTERVAL);
      padAlpha = attrArray.getFloat(R.styleable.JoyStick_padAlpha, DEFAULT_ALPHA);
      padWidth = attrArray.getInt(R.styleable.JoyStick_padWidth, DEFAULT_PAD_WIDTH);
      padHeight = attrArray.getInt(R.styleable.JoyStick_padHeight, DEFAULT_PAD_HEIGHT);
      attrArray.recycle();
    }

    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Converts dp to pixels using the screen density; for example 188 dp at density 2.0 becomes
    // 376 px.
    padWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padWidth, dm);
    padHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padHeight, dm);

    defaultRepeatInterval = repeatInterval;
    directionHandler = new DirectionHandler();

    setClickable(true);
    // The inflate attaches to this view, so it returns this view as the root.
    rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_joystick, this, true);

    padView = (RelativeLayout)rootView.findViewById(R.id.joystick_pad);
    upArrow = (ImageView)rootView.findViewById(R.id.joystick_up_press);
    downArrow = (ImageView)rootView.findViewById(R.id.joystick_down_press);
    leftArrow = (ImageView)rootView.findViewById(R.id.joystick_left_press);
    rightArrow = (ImageView)rootView.findViewById(R.id.joystick_right_press);

    // Puts the pad in the idle state (dimmed, arrows hidden) before the first touch.
    resetState();

    rootView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (!isEnabled()) {
          // Returning false leaves the touch unconsumed while the pad is disabled.
          return false;
        }
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // ACTION_DOWN brightens and enables the pad, then falls through to ACTION_MOVE, so the
            // first touch point also picks a direction.
            padView.setAlpha(1.0f);
            padView.setEnabled(true);
          case MotionEvent.ACTION_MOVE:
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            Direction pointedDirection;

            int horizontalDisplacement = touchX - centerX;
            int verticalDisplacement = touchY - centerY;

            // The axis with the larger offset wins, and ties go to the vertical branch. Offset
            // (30, -10) gives RIGHT, (10, -10) gives UP, and the exact centre (0, 0) also gives
            // UP.
            if (Math.abs(horizontalDisplacement) > Math.abs(verticalDisplacement)) { // left or right
              if (horizontalDisplacement > 0)
                  pointedDirection = Direction.RIGHT;
              else
                  pointedDirection = Direction.LEFT;
            } else { // down or up
              if (verticalDisplacement > 0)
                  pointedDirection = Direction.DOWN;
              else
                  pointedDirection = Direction.UP;
            }

            // Messages are sent only when the direction changes, so staying in one direction does
            // not restart the tap timer or the repeat chain.
            if (currentDirection != pointedDirection) {

              Message msg = Message.obtain(directionHandler, DirectionHandler.MSG_RELEASE, currentDirection);
              directionHandler.sendMessage(msg);

              msg = Message.obtain(directionHandler, DirectionHandler.MSG_PRESS, pointedDirection);
              directionHandler.sendMessage(msg);

              currentDirection = pointedDirection;
              upArrow.setVisibility(View.GONE);
              downArrow.setVisibility(View.GONE);
              leftArrow.setVisibility(View.GONE);
              rightArrow.setVisibility(View.GONE);

              switch (currentDirection) {
                case UP:
                  upArrow.setVisibility(View.VISIBLE);
                  break;
                case DOWN:
                  downArrow.setVisibility(View.VISIBLE);
                  break;
                case LEFT:
                  leftArrow.setVisibility(View.VISIBLE);
                  break;
                case RIGHT:
                  rightArrow.setVisibility(View.VISIBLE);
                  break;
              }
              break;
            }
            break;

          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            // The release is sent even when no direction was picked; resetState then returns the
            // pad to idle.
            Message msg = Message.obtain(directionHandler, DirectionHandler.MSG_RELEASE, currentDirection);
            directionHandler.sendMessage(msg);
            resetState();
            break;
        }
          rootView.invalidate();
          // The event is consumed whenever the pad is enabled, so the later MOVE and UP events of
          // the gesture keep arriving here.
          return true;
      }
    });
  }

  public void setIDirectionEventListener(DirectionEventListener eventListener) {
    listener = eventListener;
  }

  /** Enables or disables the pad; a disabled pad is dimmed and ignores touches. */
  public void setEnable(boolean enable) {
    setEnabled(enable);
    rootView.setEnabled(enable);
    // Disabling dims the whole view to 0.5. A held direction is released here, so its end callback
    // is not lost.
    setAlpha(enable ? 1.0f : DEFAULT_ALPHA);
    if (!enable && currentDirection != null) {
      directionHandler.sendMessage(Message.obtain(directionHandler, DirectionHandler.MSG_RELEASE, currentDirection));
      resetState();
    }
  }

  /** MODE_DEFAULT keeps the pad centred, MODE_RAISED lifts it (see setGravity). */
  public void setJoyStickOptMode(int mode) {
    setGravity(mode);
  }

  /** Takes the pad centre again from the current size, e.g. after a rotation. */
  public void initHandleBgCenterXY() {
    width = getWidth();
    height = getHeight();
    centerX = width / 2;
    centerY = height / 2;
  }

  /** A motor-driven head repeats twice as often while a direction is held. */
  public void updateMotorInterval(boolean isMotor) {
    // Example: a default of 1000 ms becomes 500 ms, and returns to 1000 ms when isMotor is false.
    repeatInterval = isMotor ? defaultRepeatInterval / 2 : defaultRepeatInterval;
  }

  /** Shows or hides the pad's background. */
  public void showDirectionViewBg(boolean visible) {
    padView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  private void resetState() {
    currentDirection = null;

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(padWidth, padHeight);
    params.gravity = Gravity.CENTER;
    // MODE_RAISED adds a 20 dp bottom margin. The params object is new on each call, so the margin
    // never accumulates.
    params.bottomMargin += (gravity == MODE_RAISED ? TPScreenUtils.dp2px(20) : 0);
    padView.setLayoutParams(params);

    padView.setAlpha(padAlpha);
    padView.setEnabled(false);

    upArrow.setVisibility(View.GONE);
    downArrow.setVisibility(View.GONE);
    leftArrow.setVisibility(View.GONE);
    rightArrow.setVisibility(View.GONE);
  }

  public static enum Direction {UP, DOWN, LEFT, RIGHT}

  public static interface DirectionEventListener {

    void onDirectionStart(Direction direction);

    /**
     * 按住事件上报
     *
     * @param direction
     */
    void onDirectionRepeat(Direction direction);

    void onDirectionHoldEnd(Direction direction);

    /**
     * 按下抬起事件上报
     *
     * @param direction
     */
    void onDirectionTapEnd(Direction direction);
  }

  /**
   * Turns press and release messages into start, repeat, tap-end and hold-end callbacks.
   */
  private class DirectionHandler extends Handler {

    DirectionHandler() {
      // Bound to the main looper, so every listener callback runs on the main thread.
      super(Looper.getMainLooper());
    }

    private static final int MSG_PRESS        = 0;
    private static final int MSG_RELEASE      = 1;
    private static final int MSG_TAP_TIMEOUT  = 2;
    private static final int MSG_REPEAT       = 3;

    /**
     * Set on release; the delayed timeout and repeat messages check it, so one flag governs
     * whichever direction is active.
     */
    private boolean released = DEFAULT_FLAG;

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_PRESS:
          // Clears the flag so the pending timeout can start the repeat chain.
          released = false;
          if (listener != null)
              listener.onDirectionStart((Direction) msg.obj);
          // This message fires only if no release removes it within 500 ms, which turns the press
          // from a tap into a hold.
          sendMessageDelayed(Message.obtain(this, JoyStick.DirectionHandler.MSG_TAP_TIMEOUT, msg.obj), LONG_PRESS_DELAY);
          break;

        case MSG_RELEASE:
          // A pending timeout means the release came within 500 ms, so it is a tap; removing the
          // timeout also stops any repeat from starting.
          if (hasMessages(JoyStick.DirectionHandler.MSG_TAP_TIMEOUT)) {
            removeMessages(JoyStick.DirectionHandler.MSG_TAP_TIMEOUT);
            if (listener != null)
                listener.onDirectionTapEnd((Direction)msg.obj);
          }
          // A pending repeat means the timeout has already fired, so it was a hold; removing the
          // message ends the repeat chain.
          if (hasMessages(JoyStick.DirectionHandler.MSG_REPEAT)) {
            removeMessages(JoyStick.DirectionHandler.MSG_REPEAT);
            if (listener != null)
                listener.onDirectionHoldEnd((Direction) msg.obj);
          }
          released = true;
          break;
        case MSG_TAP_TIMEOUT:
        // The first timeout and every later repeat both report a repeat and schedule the next one
        // after repeatInterval, until released is set.
        case MSG_REPEAT:

          if (!released) {
              if (listener != null)
                  listener.onDirectionRepeat((Direction) msg.obj);
              sendMessageDelayed(Message.obtain(this, JoyStick.DirectionHandler.MSG_REPEAT, msg.obj), repeatInterval);
          }
          break;
      }
    }
  }

}
