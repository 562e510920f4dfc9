/*
 * A pull-to-refresh header for SmartRefreshLayout that shows one centred row holding a small
 * spinner icon and a status line. The layout drives it only through state and animation callbacks.
 * onStateChanged switches between the hint text and the icon, onStartAnimator starts the icon's
 * rotation, and onFinish stops it and shows a success or failure message. Drag-progress, colour
 * and horizontal-drag callbacks are left empty.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.uifoundation.R;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class CommonRefreshHeader extends LinearLayout implements RefreshHeader {

    private ImageView mLoadingIcon;
    private TextView mStatusText;
    private Animation mRotateAnimation;

    public CommonRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The icon and text are created in code and share the horizontal row. The loading animation is
     * loaded once and reused for every refresh.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(ContextCompat.getColor(context,R.color.light_gray_7));
        mStatusText = new TextView(context);
        mStatusText.setTextColor(ContextCompat.getColor(context, R.color.black_40));
        mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mLoadingIcon = new ImageView(context);
        mLoadingIcon.setImageResource(R.drawable.loading_grey);
        mRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_round_loading);
        addView(mLoadingIcon, SmartUtil.dp2px(20), SmartUtil.dp2px(20));
        addView(mStatusText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setMinimumHeight(SmartUtil.dp2px(60));
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Translate makes the header slide in with the pulled content instead of staying fixed behind
     * it.
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int ... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel layout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    /**
     * Only starts the rotation; the icon is made visible when the state changes to Refreshing.
     */
    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        mLoadingIcon.setAnimation(mRotateAnimation);
        mRotateAnimation.start();
    }

    /**
     * Replaces the spinner with the result text. The returned value is the delay in milliseconds
     * before the layout closes the header.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mRotateAnimation.cancel();
        mLoadingIcon.setAnimation(null);
        mLoadingIcon.setVisibility(GONE);
        mStatusText.setVisibility(VISIBLE);
        if(success){
            mStatusText.setText(getContext().getString(R.string.refresh_complete));
        } else {
            mStatusText.setText(getContext().getString(R.string.refresh_fail));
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
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Returning to idle or a plain pull stops any leftover rotation and shows the pull
            // hint.
            case None:
            case PullDownToRefresh:
                mRotateAnimation.cancel();
                mLoadingIcon.setAnimation(null);
                mLoadingIcon.setVisibility(GONE);
                mStatusText.setVisibility(VISIBLE);
                mStatusText.setText(getContext().getString(R.string.refresh_pull_hint));
                break;
            // Only visibility changes here; the spinner's rotation is started separately by
            // onStartAnimator.
            case Refreshing:
                mStatusText.setVisibility(GONE);
                mLoadingIcon.setVisibility(VISIBLE);
                break;
            case ReleaseToRefresh:
                mStatusText.setVisibility(VISIBLE);
                mStatusText.setText(getContext().getString(R.string.refresh_release_hint));
                break;
            default:
                break;
        }
    }
}
