/*
 * Shows a dialog with a preview button and a close button and forwards each click to a
 * BindSuccessListener. Clicks and visibility changes are also reported to TrackProxy. setListener
 * must be called before either button is clicked, because onClick calls the listener directly.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.util.TPViewUtils;

import com.melsaro.ipc.R;

import app.track.TrackProxy;

/**
 * 配置成功弹窗
 */
public class CameraDisplayBindSuccessDialog extends CustomLayoutDialog implements View.OnClickListener
{
    /**
     * Stays null until setListener is called.
     */
    public BindSuccessListener listener;


    // 初始化该 Dialog 界面对应的布局文件
    @Override
    public int intLayoutId()
    {
        return R.layout.view_camera_display_bind_success;
    }

    // 根据点击行为分发给对应的确认或取消操作回调
    @Override
    public void onClick(View clickedView)
    {
        TrackProxy.INSTANCE.trackClick(clickedView);
        int viewId = clickedView.getId();
        // Every click is tracked, but only these two ids reach the listener; any other view id is
        // ignored.
        if (viewId == R.id.to_preview_btn)
        {
            listener.onConfirm();
        }
        else if (viewId == R.id.close_btn)
        {
            listener.onCancel();
        }
    }

    // 创建 Dialog 的视图，并绑定点击事件
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class may return null, and then no click handlers are bound.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null)
        {
            // 设置确认/取消按钮的点击事件
            TPViewUtils.setOnClickListenerTo(this, view.findViewById(R.id.to_preview_btn),
                    view.findViewById(R.id.close_btn));
        }
        return view;
    }

    // 跟踪 Dialog 的显示状态变化
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Tracks the new hidden state before the base class handles it.
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    // 当 Dialog 暂停时标记为隐藏状态
    @Override
    public void onPause()
    {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    // 当 Dialog 恢复时标记为显示状态
    @Override
    public void onResume()
    {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    // 设置配置成功回调监听器
    public CameraDisplayBindSuccessDialog setListener(BindSuccessListener listener)
    {
        this.listener = listener;
        // Returns this so the call can be chained onto the dialog when it is built.
        return this;
    }


    /**
     * 配置成功的对话框监听器
     * <p>
     * 定义用户确认或取消绑定成功对话框时的回调事件
     */
    public interface BindSuccessListener
    {
        // 用户点击确认按钮时触发
        void onConfirm();

        // 用户点击取消按钮时触发
        void onCancel();
    }
}
