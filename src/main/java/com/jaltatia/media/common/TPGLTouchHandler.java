package com.jaltatia.media.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a view's touch events into the renderer's touch calls: one finger gives onSingleTouch
 * with the phase (ACTION_DOWN, ACTION_MOVE, ACTION_UP), two fingers give onDoubleTouch with
 * both points and whether the pinch had already moved (1) or has just begun (0). Without
 * setAlwaysSendActionDown(true), the down phase of one finger is sent only once it moves past
 * the touch slop, so a tap sends nothing.
 */
public class TPGLTouchHandler {

    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UP = 2;

    public interface OnTouchListener {
        void onSingleTouch(int x, int y, int action);

        void onDoubleTouch(int x1, int y1, int x2, int y2, int preMoveEvent);
    }

    private final OnTouchListener mListener;
    private final int mTouchSlop;
    private boolean mAlwaysSendActionDown;
    private boolean mDownSent;
    private boolean mDoubleMoved;
    private boolean mInDouble;
    private float mDownX;
    private float mDownY;

    public TPGLTouchHandler(Context context, OnTouchListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAlwaysSendActionDown(boolean alwaysSendActionDown) {
        mAlwaysSendActionDown = alwaysSendActionDown;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        int x = (int) event.getX(0);
        int y = (int) event.getY(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownSent = false;
                mInDouble = false;
                if (mAlwaysSendActionDown) {
                    mListener.onSingleTouch(x, y, ACTION_DOWN);
                    mDownSent = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    if (mDownSent) {
                        // The one-finger gesture ends where the second finger comes in.
                        mListener.onSingleTouch(x, y, ACTION_UP);
                        mDownSent = false;
                    }
                    mInDouble = true;
                    mDoubleMoved = false;
                    mListener.onDoubleTouch(x, y, (int) event.getX(1), (int) event.getY(1), 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInDouble) {
                    if (event.getPointerCount() >= 2) {
                        mListener.onDoubleTouch(x, y, (int) event.getX(1), (int) event.getY(1), mDoubleMoved ? 1 : 0);
                        mDoubleMoved = true;
                    }
                } else {
                    if (!mDownSent) {
                        if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                            break;
                        }
                        mListener.onSingleTouch((int) mDownX, (int) mDownY, ACTION_DOWN);
                        mDownSent = true;
                    }
                    mListener.onSingleTouch(x, y, ACTION_MOVE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownSent && !mInDouble) {
                    mListener.onSingleTouch(x, y, ACTION_UP);
                }
                mDownSent = false;
                mInDouble = false;
                break;
            default:
                break;
        }
        return true;
    }
}
