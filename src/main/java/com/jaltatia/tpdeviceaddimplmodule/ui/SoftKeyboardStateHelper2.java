/*
 * Detects when the soft keyboard opens or closes by comparing the root view's height with the
 * window's visible frame on every global layout pass. The constructor registers this object with
 * the root view's ViewTreeObserver. An open or closed event is sent to the added listeners only
 * when the boolean keyboardOpen actually flips, so repeated layouts do not repeat events.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jaltatia.phone.screen.TPScreenUtils;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper2 implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * For example, a screen height of 1920 gives a threshold of 640.
     */
    public final int keyboardThreshold;
    public int keyboardHeight;
    public boolean keyboardOpen;
    public final View rootView;
    public final List<SoftKeyboardListener> listeners = new LinkedList<>();
    public final Context context;

    public SoftKeyboardStateHelper2(Context context, View rootView) {
        this(context, rootView, false);
    }

    public SoftKeyboardStateHelper2(Context context, View rootView, boolean isSoftKeyboardOpened) {
        this.rootView = rootView;
        this.keyboardOpen = isSoftKeyboardOpened;
        this.context = context;
        // set threshold to 1/3 of screen height
        this.keyboardThreshold = TPScreenUtils.getScreenSize(context)[1] / 3;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public final void notifyKeyboardOpened(int keyboardHeight) {
        // Stored only when the keyboard opens and not reset on close, so after closing it still
        // holds the last opened height.
        this.keyboardHeight = keyboardHeight;
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened();
            }
        }
    }

    public final void notifyKeyboardClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // For example, a root height of 1920 with a visible frame 1100 tall gives a difference of
        // 820. That is above a threshold of 640, so the keyboard counts as open and 820 is
        // reported as its height.
        int heightDifference = screenHeight - (r.bottom - r.top);
        if (!keyboardOpen && heightDifference > keyboardThreshold) {
            keyboardOpen = true;
            notifyKeyboardOpened(heightDifference);
        }

        // Both comparisons are strict, so a difference exactly equal to the threshold changes
        // neither state.
        if (keyboardOpen && heightDifference < keyboardThreshold) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened();

        void onSoftKeyboardClosed();
    }
}
