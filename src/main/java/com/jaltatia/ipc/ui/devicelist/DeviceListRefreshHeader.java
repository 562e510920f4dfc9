/*
 * Pull-to-refresh header for the device list, built in code as a centered horizontal LinearLayout
 * holding a loading icon followed by a hint text. onStateChanged swaps between pull and release
 * hints and the icon, b starts the icon's rotation, and onFinish stops it and shows a success or
 * failure message. Each of the three constructors ends in initView, so the children exist before
 * any refresh callback runs.
 */
package com.jaltatia.ipc.ui.devicelist;

import android.content.Context;
import android.support.annotation.NonNull;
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

import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.f.b_2;
import com.jaltatia.ipc.app.IPCApplication;

public class DeviceListRefreshHeader extends LinearLayout implements RefreshHeader {
    private TextView hintView;
    private ImageView loadingIv;
    private Animation rotateAnimation;

    public DeviceListRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public DeviceListRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceListRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setGravity(Gravity.CENTER);
        // Colors are read from the application instance's resources, not from the passed context.
        setBackgroundColor(IPCApplication.instance.getResources().getColor(R.color.light_gray_7));
        hintView = new TextView(context);
        hintView.setTextColor(IPCApplication.instance.getResources().getColor(R.color.black_40));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        loadingIv = new ImageView(context);
        loadingIv.setImageResource(R.drawable.loading_grey);
        // The linear interpolator keeps the rotation at a steady speed through each cycle instead
        // of easing in and out.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.device_list_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The icon is added first, so it sits to the left of the text, and both of its sides use
        // b_2.a(20).
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(b_2.a(20), b_2.a(20));
        addView(loadingIv, loadingParams);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(hintView, hintParams);
        setMinimumHeight(b_2.a(60));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The header reports SpinnerStyle.d to the refresh layout.
        return SpinnerStyle.d;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag is left empty.
        return false;
    }

    @Override
    public void b(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Only the animation is started here; the icon is made visible separately when
        // onStateChanged reaches Refreshing.
        loadingIv.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stops and detaches the rotation, hides the icon and shows the result text, which stays
        // until onStateChanged resets it on None or PullDownToRefresh.
        rotateAnimation.cancel();
        loadingIv.setAnimation(null);
        loadingIv.setVisibility(GONE);
        hintView.setVisibility(VISIBLE);
        if (success){
            hintView.setText(IPCApplication.instance.getString(R.string.devicelist_refresh_complete));
        } else {
            hintView.setText(IPCApplication.instance.getString(R.string.devicelist_refresh_fail));
        }
        // The value 1 is returned to the refresh layout as this header's finish result.
        return 1;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only four states are handled; in any other state the header keeps whatever it last
        // showed.
        switch (newState){
            case None:
            case PullDownToRefresh:
                // Returning to None or PullDownToRefresh clears any running rotation and finish
                // message before showing the pull hint.
                rotateAnimation.cancel();
                loadingIv.setAnimation(null);
                loadingIv.setVisibility(GONE);
                hintView.setVisibility(VISIBLE);
                hintView.setText(IPCApplication.instance.getString(R.string.devicelist_refresh_pull_hint));
                break;
            case ReleaseToRefresh:
                // Only the text changes here, since the icon was already hidden in
                // PullDownToRefresh.
                hintView.setVisibility(VISIBLE);
                hintView.setText(IPCApplication.instance.getString(R.string.devicelist_refresh_release_hint));
                break;
            case Refreshing:
                // The text is hidden while refreshing, so only the rotating icon shows until
                // onFinish.
                hintView.setVisibility(GONE);
                loadingIv.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * a leaves the header unchanged; all visual changes come from b, onStateChanged and onFinish.
     */
    @Override
    public void a(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
}
