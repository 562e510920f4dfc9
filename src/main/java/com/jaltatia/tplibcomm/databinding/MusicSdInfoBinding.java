/*
 * Binds the two views of music_sd_info so callers use them directly. inflate builds the layout,
 * attaching it only when asked and when a parent exists, and hands the root to bind. bind finds
 * the text and then the button by id, and throws a NullPointerException naming the first one
 * missing.
 */
package com.jaltatia.tplibcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for music_sd_info (MusicSDInfoView): the SD-card music hint and its button.
 */
public final class MusicSdInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView musicSdInfoTv;

    @NonNull
    public final TextView musicSdInfoBtn;

    private MusicSdInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView musicSdInfoTv, @NonNull TextView musicSdInfoBtn) {
        this.rootView = rootView;
        this.musicSdInfoTv = musicSdInfoTv;
        this.musicSdInfoBtn = musicSdInfoBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MusicSdInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MusicSdInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.music_sd_info, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MusicSdInfoBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the error path can name it. If the text is missing,
        // the button is never looked up.
        int id = R.id.musicSdInfoTv;
        missingId:
        {
            TextView musicSdInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (musicSdInfoTv == null) {
                break missingId;
            }
            id = R.id.musicSdInfoBtn;
            TextView musicSdInfoBtn = ViewBindings.findChildViewById(rootView, id);
            if (musicSdInfoBtn == null) {
                break missingId;
            }
            // Both views exist here; the cast requires the layout root to be a LinearLayout.
            return new MusicSdInfoBinding((LinearLayout) rootView, musicSdInfoTv, musicSdInfoBtn);
        }
        // getResourceName gives package:type/entry; for example, the message ends in
        // id/musicSdInfoBtn when only the button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
