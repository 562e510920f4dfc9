/*
 * Shows one thumbnail inside the preview pager and picks one of three states from its ParamBean.
 * It shows the image when a path is set, a tappable reload placeholder when the entry is marked
 * failed with 6, and a progress bar otherwise. newInstance stores the entry in the fragment
 * arguments under pic_info.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;


import app.track.TrackProxy;

import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tplibcomm.bean.ParamBean;
import com.jaltatia.tplibcomm.ui.view.mediapicker.ImagePreviewFragment;
import com.jaltatia.uifoundation.imageview.MatrixImageView;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;

/**
 * describe：缩略图预览，下载失败时显示可点击重新下载的占位布局
 */

public class ThumbPreviewFragment extends ImagePreviewFragment {

    public static ThumbPreviewFragment newInstance(ParamBean picPath) {

        Bundle args = new Bundle();
        args.putParcelable("pic_info", picPath);
        ThumbPreviewFragment fragment = new ThumbPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadPreviewImage(View root) {
        // A missing argument leaves info null, which falls through to the progress bar branch.
        ParamBean info = null;
        if (getArguments() != null) {
            info = getArguments().getParcelable("pic_info");
        }
        MatrixImageView ivPreview = root.findViewById(R.id.previewImage);
        // Single taps go to the listener the activity set, which toggles the title bar.
        ivPreview.setMatrixSingleTapListener(listener);
        RoundProgressBar progressBar = root.findViewById(R.id.preview_progress_bar);
        // Both indicators start hidden, so each call shows exactly the one state that fits the
        // current entry.
        progressBar.setVisibility(View.GONE);
        LinearLayout placeholderLayout = root.findViewById(R.id.preview_reload_layout);
        placeholderLayout.setVisibility(View.GONE);
        if (info != null && !TextUtils.isEmpty(info.getStrParam0())) {
            TPImageLoaderUtil.getInstance().loadImg(getActivity(), info.getStrParam0(), ivPreview, null);
        } else if (info != null && info.getIParam1() == 6) {
            placeholderLayout.setVisibility(View.VISIBLE);
            final ParamBean picInfo = info;
            placeholderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Retrying needs a live queue; with none, the tap leaves the placeholder
                    // shown. Otherwise the result reaches the activity, which rebuilds the pages.
                    if (ThumbDownloadQueue.peekInstance() != null) {
                        ThumbDownloadQueue.peekInstance().enqueue(picInfo.getIParam0());
                        progressBar.setVisibility(View.VISIBLE);
                        placeholderLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
