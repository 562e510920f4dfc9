/*
 * Shows one media item as a page in the preview pager. newInstance stores the item in the argument
 * bundle. Once the view exists, loadPreviewImage reads the item back, attaches the single-tap
 * listener to the image view, and loads the item's path with an error drawable for failed loads.
 */
package com.jaltatia.tplibcomm.ui.view.mediapicker;


import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.filemanager.MultiMediaBean;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.imageview.MatrixImageView;

import app.ids.ResIds;
import databinding.FragmentImagePreviewBinding;

import androidx.core.content.ContextCompat;

public class ImagePreviewFragment extends CommonBaseFragment<FragmentImagePreviewBinding> {

    /**
     * This is held only in memory, not in the arguments, so setListener must be called before the
     * view is created; otherwise null is handed to the image view.
     */
    public MatrixImageView.MatrixSingleTapListener listener = null;

    public static ImagePreviewFragment newInstance(MultiMediaBean mediaBean) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putParcelable("media", mediaBean);
        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(MatrixImageView.MatrixSingleTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view must exist before this runs, because the image view is looked up inside the
        // passed view.
        loadPreviewImage(view);
    }

    @Override
    public FragmentImagePreviewBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentImagePreviewBinding.inflate(inflater, container, false);
    }

    public void loadPreviewImage(View v) {
        MultiMediaBean data = null;
        if (getArguments() != null) {
            data = getArguments().getParcelable("media");
        }
        MatrixImageView previewImage = v.findViewById(R.id.previewImage);
        previewImage.setMatrixSingleTapListener(listener);
        // With no arguments or no stored item, the listener is still attached but no image is
        // loaded.
        if (data != null) {
            // The error drawable comes from the application context, so it does not depend on the
            // fragment being attached.
            TPImageLoaderUtil.getInstance().loadImg(getActivity(), data.getPath(), previewImage, new TPImageLoaderOptions().setErrPic(ContextCompat.getDrawable(BaseApplication.instance, R.drawable.image_load_error)));
        }
    }
}
