/*
 * Base class for toasts shown in a PopupWindow. A subclass supplies the content view. The
 * constructor wraps that view in a popup sized by the two overridable layout params and creates a
 * Handler on the main looper. The dismiss runnable closes the popup through dismiss() and then
 * notifies the optional listener.
 */
package com.jaltatia.uifoundation.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BaseToast {

    public static final int DEFAULT_DURATION = 2000;

    /**
     * Calls dismiss() first, which also removes any pending copy of this runnable from
     * mToastHandler, and only then notifies mDismissListener.
     */
    protected Runnable mToastDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mToastPopupWindow != null) {
                dismiss();
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        }
    };

    protected OnDismissListener mDismissListener;

    protected Context mContext;

    protected View mToastContentView;
    protected PopupWindow mToastPopupWindow;

    protected Handler mToastHandler;

    public BaseToast(Context context, boolean focusable) {
        mContext = context;
        // The subclass override runs inside this constructor, before the subclass's own field
        // initializers, so it can rely on mContext but not on its own fields.
        mToastContentView = getToastContentView();
        mToastPopupWindow = new PopupWindow(mToastContentView, getLayoutWidthParam(), getLayoutHeightParam(), focusable);
        mToastPopupWindow.setOutsideTouchable(false);
        mToastHandler = new Handler(Looper.getMainLooper());
    }

    public abstract View getToastContentView();

    public void dismiss() {
        mToastHandler.removeCallbacks(mToastDismissRunnable);
        mToastPopupWindow.dismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public int getLayoutWidthParam() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getLayoutHeightParam() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
