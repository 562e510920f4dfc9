/*
 * Single page of the image preview. newInstance stores the Media in the fragment arguments; once
 * the view exists, initView reads it back, loads its path into the matrix image view and forwards
 * single taps to the listener. The listener is a plain field, so it must be set before the view is
 * created, as ImagePreviewActivity does right after newInstance.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.core.media.loader.ImageLoader;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.ImagePicker.Media;
import com.jaltatia.ipc.ui.message.ImageDetailListener;
import com.jaltatia.ipc.ui.message.MessageMatrixImageView;

public class ImagePreviewFragment extends BaseFragment {
    private static final String ARG_MEDIA = "media";

    /**
     * Null unless setMessageListener was called; it is handed as is to the image view.
     */
    protected ImageDetailListener messageListener = null;

    public void setMessageListener(ImageDetailListener messageListener) {
        this.messageListener = messageListener;
    }

    protected void initView(View view) {
        // Reads the same key newInstance wrote, so a fragment built without newInstance has no
        // media here.
        Media media = getArguments().getParcelable(ARG_MEDIA);
        MessageMatrixImageView photoIv = view.findViewById(R.id.photo_iv);
        photoIv.setMessageDetailSingleTapListener(messageListener);
        ImageLoader.getInstance().loadImage(getActivity(), media.path, photoIv, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public static ImagePreviewFragment newInstance(Media media) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA, media);
        fragment.setArguments(args);
        return fragment;
    }
}
