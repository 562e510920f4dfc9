/*
 * Dialog with two buttons whose clicks go to a BindSuccessListener: the preview button calls
 * onPreviewClick and the close button calls onCloseClick. The view is built by the parent class
 * from getLayoutId, and the buttons are wired afterwards.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import foundation.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;

public class CameraDisplayBindSuccessDialog extends CustomLayoutDialog implements View.OnClickListener{
    private BindSuccessListener listener;


    /**
     * Returns the dialog itself so the call can be chained. It must be called before either button
     * is clicked, since onClick calls the listener directly.
     */
    public CameraDisplayBindSuccessDialog setListener(BindSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_camera_display_bind_success;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        ViewUtils.setOnClickListeners(this,view.findViewById(R.id.to_preview_btn),view.findViewById(R.id.close_btn));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.to_preview_btn:
                listener.onPreviewClick();
                break;
            case R.id.close_btn:
                listener.onCloseClick();
                break;
        }
    }

    public interface BindSuccessListener{
        void onPreviewClick();
        void onCloseClick();
    }
}
