package com.jaltatia.tpplayimplement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.melsaro.ipc.R;

/**
 * Binding of the SD-card playback screen (layout video_preview): the title bar, the video cells'
 * pager and the fish-eye layout. The screen finds its other views by id.
 */
public final class VideoPreviewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final VideoPager videoPager;
    @NonNull
    public final VideoFishEyeLayout fishEyeLayout;

    private VideoPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBar titleBar,
            @NonNull VideoPager videoPager, @NonNull VideoFishEyeLayout fishEyeLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.videoPager = videoPager;
        this.fishEyeLayout = fishEyeLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPreviewBinding bind(@NonNull View rootView) {
        int id = R.id.title_bar;
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
        if (titleBar != null) {
            id = R.id.video_pager;
            VideoPager videoPager = ViewBindings.findChildViewById(rootView, id);
            if (videoPager != null) {
                id = R.id.fish_eye_layout;
                VideoFishEyeLayout fishEyeLayout = ViewBindings.findChildViewById(rootView, id);
                if (fishEyeLayout != null) {
                    return new VideoPreviewBinding((ConstraintLayout) rootView, titleBar, videoPager, fishEyeLayout);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
