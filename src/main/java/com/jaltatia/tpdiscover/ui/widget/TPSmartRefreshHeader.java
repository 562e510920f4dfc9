/*
 * A pull-to-refresh header for the SmartRefreshLayout library: a centred, horizontal LinearLayout
 * holding a 24dp loading icon followed by a status text, at least 60dp tall. Each constructor
 * calls init, which builds the views and loads the rotation animation. The refresh layout drives
 * the header through RefreshHeader callbacks. onStateChanged switches between the pull and release
 * prompts and the icon, onStartAnimator starts the rotation, and onFinish stops it and shows a
 * success or failure message. Background and text colours come from resources, and
 * setPrimaryColors does nothing.
 */
package com.jaltatia.tpdiscover.ui.widget;


import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.util.SmartUtil;

public class TPSmartRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Kept for the string lookups in onFinish and onStateChanged.
     */
    public Context context;
    public TextView statusText;
    /**
     * One instance is loaded from a resource and reused for every refresh. Its interpolator is
     * replaced with a linear one so the spin runs at a constant speed.
     */
    public Animation rotateAnimation; //旋转动画
    public ImageView loadingIcon;

    public TPSmartRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public TPSmartRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPSmartRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Declared final so a subclass cannot override it while it runs from the constructors.
     */
    public final void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setBackgroundColor(ContextCompat.getColor(this.context, R.color.refresh_header_background));
        statusText = new TextView(context);
        statusText.setTextColor(ContextCompat.getColor(this.context, R.color.refresh_header_text));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.refresh_loading);


        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_loading_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // dp2px converts to pixels using the screen density, so the icon is 24dp square on any
        // display.
        addView(loadingIcon, SmartUtil.dp2px(24f), SmartUtil.dp2px(24f));
        addView(statusText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setMinimumHeight(SmartUtil.dp2px(60f));
    }


    @NonNull
    @Override
    public View getView() {
        // The header itself is the view the refresh layout places above the content.
        return TPSmartRefreshHeader.this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate the layout moves the header along with the content while it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        loadingIcon.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        rotateAnimation.cancel();
        loadingIcon.setAnimation(null);
        loadingIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        if (success) {
            statusText.setText(context.getString(R.string.refresh_success));
        } else {
            statusText.setText(context.getString(R.string.refresh_failure));
        }
        return 1;
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Other states, such as the finishing ones, are not handled here and keep the views that
        // onFinish set.
        switch (newState) {
            // Refreshing shows only the icon. The rotation itself starts in onStartAnimator.
            case Refreshing:
                statusText.setVisibility(GONE);
                loadingIcon.setVisibility(VISIBLE);
                break;
            // Resetting here cancels any leftover rotation and replaces the success or failure
            // text once the next pull begins.
            case None:
            case PullDownToRefresh:
                rotateAnimation.cancel();
                loadingIcon.setAnimation(null);
                loadingIcon.setVisibility(GONE);
                statusText.setVisibility(VISIBLE);
                statusText.setText(context.getString(R.string.pull_down_to_refresh));
                break;
            // Only the text changes, and the icon stays hidden from the pull state.
            case ReleaseToRefresh:
                statusText.setVisibility(VISIBLE);
                statusText.setText(context.getString(R.string.release_to_refresh));
                break;
        }
    }
}
