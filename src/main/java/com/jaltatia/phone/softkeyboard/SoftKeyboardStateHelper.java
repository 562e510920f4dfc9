/*
 * Reports the soft keyboard opening and closing by comparing, on each global layout of the root
 * view, the root view's height with the height of the window's visible frame. The constructor
 * hooks the helper into the view tree observer, so checks start at once. State changes only when
 * the difference crosses the threshold, so repeated layouts with the keyboard unchanged notify no
 * one.
 */
package com.jaltatia.phone.softkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jaltatia.phone.screen.TPScreenUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes over the root view: the keyboard
 * counts as open while the window's visible frame is more than a third of the screen shorter
 * than the root view.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardListener> listeners = new LinkedList<>();
    private final View rootView;
    private final int keyboardThreshold;
    /**
     * Starts from the constructor argument; if that does not match the screen, the first layout
     * fires the event that brings it in line.
     */
    private boolean keyboardOpen;
    /**
     * Set only when the keyboard opens and not cleared on close; 0 until the first opening.
     */
    private int keyboardHeight;

    public SoftKeyboardStateHelper(Context context, View rootView) {
        this(context, rootView, false);
    }

    public SoftKeyboardStateHelper(Context context, View rootView, boolean isSoftKeyboardOpened) {
        this.rootView = rootView;
        this.keyboardOpen = isSoftKeyboardOpened;
        // A third of the second entry of getScreenSize, by integer division: 2400 gives 800.
        this.keyboardThreshold = TPScreenUtils.getScreenSize(context)[1] / 3;
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public void addSoftKayboardStateListener(SoftKeyboardStateListener listener) {
        addListener(listener);
    }

    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    public boolean isSoftKeyboardOpened() {
        return keyboardOpen;
    }

    public int getLastSoftKeyboardHeightInPx() {
        return keyboardHeight;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        // For a 2400 px root view and a visible frame from 80 to 1500, 2400 - 1420 = 980, which is
        // above an 800 threshold, so a closed state flips to open.
        int heightDifference = rootView.getRootView().getHeight() - (frame.bottom - frame.top);
        if (!keyboardOpen && heightDifference > keyboardThreshold) {
            keyboardOpen = true;
            keyboardHeight = heightDifference;
            // Loops over a copy so a listener may add or remove listeners from inside its
            // callback; null entries are skipped.
            for (SoftKeyboardListener listener : new LinkedList<>(listeners)) {
                if (listener != null) {
                    listener.onSoftKeyboardOpened();
                }
            }
        } else if (keyboardOpen && heightDifference < keyboardThreshold) {
            keyboardOpen = false;
            for (SoftKeyboardListener listener : new LinkedList<>(listeners)) {
                if (listener != null) {
                    listener.onSoftKeyboardClosed();
                }
            }
        }
    }

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened();

        void onSoftKeyboardClosed();
    }

    public interface SoftKeyboardStateListener extends SoftKeyboardListener {
    }
}
