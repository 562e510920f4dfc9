/*
 * newInstance packs the progress values into the arguments; createView adds a horizontal bar to
 * the parent layout and draws from those arguments, and updateView writes new values back into
 * them before drawing again. Because the arguments always hold the latest values, a recreated
 * dialog shows the last progress.
 */
package com.jaltatia.uifoundation.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The progress of handling a batch of pictures (e.g. uploading them to a display): the progress
 * text, the picture being handled and a bar of current / total, with cancel. It is a
 * PicEditTextDialog without the input field and without confirm.
 */
public class PicProgressDialog extends PicEditTextDialog {

    private static final String KEY_TOTAL = "bundle_key_progress_total";
    private static final String KEY_CURRENT = "bundle_key_progress_current";
    private static final String KEY_PATH = "bundle_key_progress_path";

    /**
     * Null until createView has run, which updateView uses to tell whether there are views to draw
     * on.
     */
    private android.widget.ProgressBar progressBar;

    /**
     * Back and taps outside are both switched off, so only the cancel button of the parent layout
     * closes it.
     */
    public static PicProgressDialog newInstance(String progressText, int total, int current, String picturePath) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", progressText);
        args.putBoolean("bundle_key_cancelable", false);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", false);
        args.putBoolean("bundle_hide_edit", true);
        args.putInt(KEY_TOTAL, total);
        args.putInt(KEY_CURRENT, current);
        args.putString(KEY_PATH, picturePath);
        PicProgressDialog dialog = new PicProgressDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = super.createView(inflater, container);
        mConfirmTv.setVisibility(View.GONE);
        progressBar = new android.widget.ProgressBar(root.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Right under the title.
        ((ViewGroup) root).addView(progressBar, 1);
        Bundle args = getArguments();
        if (args != null) {
            show(args.getString("bundle_key_title"), args.getInt(KEY_TOTAL), args.getInt(KEY_CURRENT), args.getString(KEY_PATH));
        }
        return root;
    }

    /** Shows the progress of picture current (0-based) of total, and that picture. */
    public void updateView(String progressText, int total, int current, String picturePath) {
        Bundle args = getArguments();
        if (args != null) {
            args.putString("bundle_key_title", progressText);
            args.putInt(KEY_TOTAL, total);
            args.putInt(KEY_CURRENT, current);
            args.putString(KEY_PATH, picturePath);
        }
        // Before the view exists only the arguments change; createView then draws the stored
        // values.
        if (progressBar != null) {
            show(progressText, total, current, picturePath);
        }
    }

    private void show(String progressText, int total, int current, String picturePath) {
        mTitleTv.setText(progressText);
        mTitleTv.setVisibility(View.VISIBLE);
        // A total of 0 or less still gives a max of 1.
        progressBar.setMax(Math.max(1, total));
        // current is capped at total, e.g. total 5 and current 7 shows 5 of 5.
        progressBar.setProgress(Math.min(total, current));
        // A null path keeps whatever picture was shown before.
        if (picturePath != null) {
            DisplayMetrics metrics = mImageView.getResources().getDisplayMetrics();
            mImageView.setImageBitmap(decodeSampled(picturePath, metrics.widthPixels, metrics.heightPixels));
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the picture halved once more still covers the screen both
        // ways; e.g. 4320x7680 on a 1080x1920 screen goes to 2, then 4 (1080x1920), then stops
        // since 540 < 1080, so it decodes at 4. If the file cannot be read, outWidth is -1, the
        // loop does not run and the second decode returns null.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
