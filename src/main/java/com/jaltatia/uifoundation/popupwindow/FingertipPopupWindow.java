/*
 * Shows a popup beside a touch point as soon as it is constructed. The constructor measures the
 * content against the activity's window size, then picks an x to the right of the touch or, if
 * that would run past the window edge, to its left. It picks a y above or below the touch from the
 * popup's height and the room left below. The gap and margin fields feed this placement, and the
 * result goes to showAtLocation with no gravity.
 */
package com.jaltatia.uifoundation.popupwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import androidx.core.content.ContextCompat;

/**
 * 指尖pop
 */
public class FingertipPopupWindow extends PopupWindow {

    private final View popupView;

    /**
     * Inflates layoutId with no parent, so the root's XML layout params are not kept; the other
     * constructor then sets WRAP_CONTENT.
     */
    public FingertipPopupWindow(Activity contextParam, int layoutId, View anchorView, int touchRawX, int touchRawY) {
        this(
                contextParam,
                LayoutInflater.from(contextParam).inflate(layoutId, null),
                anchorView, touchRawX, touchRawY);
    }

    /**
     * Builds width and height specs: WRAP_CONTENT (-2) and MATCH_PARENT (-1) become AT_MOST the
     * decor view's width or height, and any other value is an EXACTLY pixel size. Missing layout
     * params count as WRAP_CONTENT in both directions.
     */
    private int[] makeMeasureSpecs(Activity contextParam, View contentView) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        int[] widthAndHeightWrapType = {-2, -2};
        if (layoutParams != null) {
            widthAndHeightWrapType[0] = layoutParams.width;
            widthAndHeightWrapType[1] = layoutParams.height;
        }
        int[] widthAndHeightMode = new int[2];
        int[] widthAndHeightValue = new int[2];
        int[] parentMaxWidthAndHeight = {
                contextParam.getWindow().getDecorView().getWidth(),
                contextParam.getWindow().getDecorView().getHeight()
        };
        for (int i = 0; i < widthAndHeightWrapType.length; i++) {
            int wrapType = widthAndHeightWrapType[i];
            switch (wrapType) {
                case -2:
                case -1: {
                    widthAndHeightMode[i] = View.MeasureSpec.AT_MOST;
                    widthAndHeightValue[i] = parentMaxWidthAndHeight[i];
                }
                break;
                default: {
                    widthAndHeightMode[i] = View.MeasureSpec.EXACTLY;
                    widthAndHeightValue[i] = widthAndHeightWrapType[i];
                }
            }
        }
        int measureW = View.MeasureSpec.makeMeasureSpec(widthAndHeightValue[0], widthAndHeightMode[0]);
        int measureH = View.MeasureSpec.makeMeasureSpec(widthAndHeightValue[1], widthAndHeightMode[1]);
        return new int[]{measureW, measureH};
    }

    /**
     * Pixel gaps between the touch point and the popup on each side; placement in the constructor
     * reads these field defaults.
     */
    private int leftGap = 0;
    private int rightGap = 0;
    private int topGap = 60;
    private int bottomGap = 60;

    private int spacing = 0;

    /**
     * Room the popup must leave before the right window edge, the lowest allowed top y, and room
     * required below the popup.
     */
    private int widthMargin = 100;
    private int minTop = 0;
    private int heightMargin = 160;

    public View getPopupView() {
        return popupView;
    }

    public void setDistances(
            int leftGap, int rightGap, int topGap, int bottomGap, int spacing,
            int widthMargin, int minTop, int heightMargin
    ) {
        this.leftGap = leftGap;
        this.rightGap = rightGap;
        this.topGap = topGap;
        this.bottomGap = bottomGap;
        this.spacing = spacing;

        this.widthMargin = widthMargin;
        this.minTop = minTop;
        this.heightMargin = heightMargin;
    }

    public void setOnClickListener(View.OnClickListener ol) {
        popupView.setOnClickListener(ol);
    }

    public FingertipPopupWindow(Activity contextParam, View contentView, View anchorView, int touchRawX, int touchRawY) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setFocusable(true);

        popupView = getContentView();
        // Forcing WRAP_CONTENT means makeMeasureSpecs measures both sides AT_MOST the decor size,
        // whatever params the content had.
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(ContextCompat.getDrawable(contextParam, R.drawable.menu_bg));

        int[] measureSpecs = makeMeasureSpecs(contextParam, popupView);
        // measure popup, and use the new gotten size;
        popupView.measure(measureSpecs[0], measureSpecs[1]);
        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();

        // place popup
        // find fittest x and y
        Rect windowRect = new Rect();
        contextParam.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);

        // x
        int popupRightX = touchRawX + rightGap + width;
        int windowW = windowRect.width();
        int popupLeftX = touchRawX - leftGap - width;
        int viewHeight80Dp = TPScreenUtils.dp2px(80, contextParam);
        int x = touchRawX + rightGap;
        // Flips to the left of the touch when the right-hand spot plus widthMargin overflows:
        // touch x 900, width 200 and window 1080 give 900 + 200 + 100 = 1200 > 1080, so x = 900 -
        // 200 = 700.
        if ((popupRightX + widthMargin) > windowW) {
            x = popupLeftX;
        }

        // y
        // 暂简单处理，当前y 方向能放下则默认用它
        int defaultAnchorTopY = touchRawY - topGap - height;
        int defaultAnchorBottomY = touchRawY + bottomGap;
        int defaultAnchorY;
        // Popups no taller than 80dp prefer the spot above the touch and taller ones the spot
        // below; an above spot higher than minTop allows also switches below.
        if (height <= viewHeight80Dp) {
            defaultAnchorY = defaultAnchorTopY;
        } else {
            defaultAnchorY = defaultAnchorBottomY;
        }
        if (defaultAnchorY < minTop) {
            defaultAnchorY = defaultAnchorBottomY;
        }
        int maybePopupBottomY = defaultAnchorY + height + heightMargin;
        // If the chosen spot plus heightMargin does not fit the visible height, the above spot is
        // used: touch y 1800 and height 300 (over 80dp at density 3) try 1860, and 1860 + 300 +
        // 160 = 2320 exceeds 2200, so y = 1800 - 60 - 300 = 1440.
        boolean canShowDownwards = maybePopupBottomY <= windowRect.height();
        if (canShowDownwards) {
            touchRawY = defaultAnchorY;
        } else {
            touchRawY = defaultAnchorTopY;
        }
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, touchRawY);
    }
}
