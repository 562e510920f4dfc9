/*
 * A pull-to-refresh header for the SmartRefreshLayout library that builds its own views in code: a
 * spinning loading icon followed by a status text, both centered. Every constructor calls
 * initViews, so the fields exist before the layout calls any callback. The layout drives the
 * header through callbacks. onStateChanged picks which view shows and what the text says.
 * onStartAnimator starts the spin, and onFinish stops it and shows a success or failure message.
 * Strings and colors come from BaseApplication.instance, not from the constructor's context.
 */
package com.jaltatia.devmanager.ui.devicelist;


import com.melsaro.ipc.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.tplibcomm.app.BaseApplication;


import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.jaltatia.phone.screen.TPScreenUtils;

/**
 * 设备列表刷新header
 */
public class DeviceListRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * These three fields are set only in initViews, and the state and finish callbacks use them
     * without null checks.
     */
    public TextView statusText;
    public ImageView loadingIcon;
    public Animator rotateAnimator;

    public DeviceListRefreshHeader(Context context) {
        super(context);
        initViews(context);
    }

    public DeviceListRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DeviceListRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header slides down together with the content instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
        // This only starts the spin; the icon was already made visible when the state changed to
        // Refreshing.
        rotateAnimator.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        rotateAnimator.cancel();
        loadingIcon.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        if (success) {
            statusText.setText(BaseApplication.instance.getString(R.string.refreshSuccess));
        } else {
            statusText.setText(BaseApplication.instance.getString(R.string.refreshFail));
        }
        // The layout treats this value as the delay in milliseconds before it closes the header,
        // so here the result text shows for 1 ms before closing starts.
        return 1;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh share one branch, so a return to the idle state also stops
        // any spin left running and restores the pull hint. ReleaseToRefresh changes only the text
        // and leaves the icon as it was. Any other state leaves both views untouched.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                rotateAnimator.cancel();
                loadingIcon.setVisibility(GONE);
                statusText.setVisibility(VISIBLE);
                statusText.setText(BaseApplication.instance.getString(R.string.pullDownToRefresh));
                break;
            case Refreshing:
                statusText.setVisibility(GONE);
                loadingIcon.setVisibility(VISIBLE);
                break;
            case ReleaseToRefresh:
                statusText.setVisibility(VISIBLE);
                statusText.setText(BaseApplication.instance.getString(R.string.releaseToRefresh));
                break;
            default:
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    public final void initViews(Context context) {
        setGravity(Gravity.CENTER);
        // Colors are looked up through the application instance, so they do not follow any theme
        // carried by the passed context.
        setBackgroundColor(ContextCompat.getColor(BaseApplication.instance, R.color.refreshHeaderBackground));
        statusText = new TextView(context);
        statusText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.refreshHeaderText));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.refreshLoading);
        // The animator turns the icon 0 to 360 degrees in 700 ms, repeats forever and uses linear
        // speed. This gives a steady full turn every 700 ms with no easing at each turn. The cast
        // on the next line is needed because setRepeatCount is not declared on Animator.
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        ((ObjectAnimator) rotateAnimator).setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(700);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setTarget(loadingIcon);
        // The icon is added first, so in the horizontal layout it sits left of the text and is 20
        // dp square.
        addView(loadingIcon, TPScreenUtils.dp2px(20), TPScreenUtils.dp2px(20));
        addView(statusText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The minimum height of 60 dp keeps the header from shrinking to the height of a single
        // line of text.
        setMinimumHeight(TPScreenUtils.dp2px(60));
    }
}
