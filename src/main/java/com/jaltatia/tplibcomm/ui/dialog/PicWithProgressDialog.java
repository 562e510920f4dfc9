/*
 * Shows a picture, a progress caption, a 0–100 progress bar and an action button in the dialog
 * layout of CommonWithPicEditTextDialog. newInstance puts the total, the current count and the
 * image source into the fragment arguments. createView binds the inherited title, image and
 * confirm views and draws the initial state from those arguments. updateProgress can then be
 * called again to redraw the caption, the bar and the picture. A tap on the action button goes to
 * the inherited confirmClickListener.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.jaltatia.tplibcomm.app.BaseApplication;

import com.jaltatia.image.imageloader.TPImageLoaderUtil;

public class PicWithProgressDialog extends CommonWithPicEditTextDialog implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and createView.
     */
    private static final String BUNDLE_TOTAL = "bundle_total";
    private static final String BUNDLE_CURRENT = "bundle_current";
    private static final String BUNDLE_SRC = "bundle_src";

    public ProgressBar progressBar;

    public PicWithProgressDialog() {
        super();
    }

    /**
     * Values are stored as fragment arguments, so they survive recreation and are reapplied by
     * createView.
     */
    public static PicWithProgressDialog newInstance(int total, int current, String src) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TOTAL, total);
        bundle.putInt(BUNDLE_CURRENT, current);
        bundle.putString(BUNDLE_SRC, src);
        PicWithProgressDialog picWithProgressDialog = new PicWithProgressDialog();
        picWithProgressDialog.setArguments(bundle);
        return picWithProgressDialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.dialog_pic_with_progress, container, false);
        Bundle bundle = getArguments();
        mTitleTv = rootView.findViewById(R.id.progressText);
        mImageView = rootView.findViewById(R.id.progressPicture);
        mConfirmTv = rootView.findViewById(R.id.actionButton);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar_drawable));
        // The bar works in percent; updateProgress turns current/total into a value from 0 to 100.
        progressBar.setMax(100);
        mConfirmTv.setOnClickListener(this);
        if (bundle != null) {
            int total = bundle.getInt(BUNDLE_TOTAL);
            // updateProgress takes current before total, which is the reverse of newInstance's
            // order.
            updateProgress(bundle.getInt(BUNDLE_CURRENT), total, bundle.getString(BUNDLE_SRC));
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionButton) {
            if (confirmClickListener != null) {
                // The dialog itself is passed, so the listener can dismiss it or update it.
                confirmClickListener.onConfirmClick(this);
            }
        }
    }

    public final void setProgress(int progress) {
        // progressBar is null until createView has run, and in that case the call does nothing.
        if (progressBar == null) {
            return;
        }
        // The animated overload exists only from API 24 (N); older devices jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    public void updateProgress(int current, int total, String url) {
        // getString needs an attached fragment, so nothing is updated while the dialog is
        // detached.
        if (isAdded()) {
            // A total of exactly 1 uses the single-item text; every other total, 0 included, uses
            // the count format with current and total.
            mTitleTv.setText(total != 1 ? getString(R.string.progressCount, current, total) : getString(R.string.progressSingle));
            // Integer percent, truncated: 3 of 4 gives 75 and 1 of 3 gives 33; a total of 0 gives
            // 0 instead of dividing by zero.
            setProgress(total != 0 ? current * 100 / total : 0);
            if (url != null) {
                // A null url leaves the image as it was; loading uses the application instance
                // instead of the fragment's context.
                TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, url, mImageView, null);
            }
        }
    }


}
