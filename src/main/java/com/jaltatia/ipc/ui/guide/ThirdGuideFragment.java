/*
 * Last guide page, which carries the finish control. It inflates its layout, wires the finish text
 * to its own click handler, and on selection slides the top logo 8 dp to the left. A finish tap
 * starts a background thread that deletes .apk files under the download directory, calls
 * navigateNext on the host activity and closes it without waiting for the deletion.
 */
package com.jaltatia.ipc.ui.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.superapp.ui.guide.AppGuideActivity;

import app.common.StoragePaths;

import java.io.File;

public class ThirdGuideFragment extends BaseGuideFragment implements View.OnClickListener {

    private final String TAG = ThirdGuideFragment.class.getName();

    @Override
    public int[] getLogoIds() {
        // Two ids are returned, but startAnimation animates only the first (top) logo.
        return new int[]{R.id.app_guide_fragment3_logo_top_iv, R.id.app_guide_fragment3_logo_bottom_iv};
    }

    @Override
    public int getPageId() {
        return R.id.app_guide_third_fragment;
    }

    @Override
    public void startAnimation() {
        // Translations go back to 0 first, so a replay starts from rest. X moves to minus 8 dp
        // while Y stays at 0, both over 500 ms.
        ImageView logo1 = (ImageView) rootView.findViewById(getLogoIds()[0]);
        logo1.setTranslationX(0);
        logo1.setTranslationY(0);
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(logo1, "translationX", -ScreenUtils.dpToPx(8, getActivity()));
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(logo1, "translationY", ScreenUtils.dpToPx(0, getActivity()));
        ani1.setDuration(ANIMATION_DURATION);
        ani2.setDuration(ANIMATION_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ani1, ani2);
        animatorSet.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_guide_3rd, container, false);
        // The listener is attached right after inflation, so the finish text responds as soon as
        // the view is shown.
        bindFinishButton(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindFinishButton(View rootView) {
        rootView.findViewById(R.id.app_guide_fragment3_finish_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_guide_fragment3_finish_tv:
                // The sweep thread is not awaited; the host activity is finished right after
                // starting it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File f = new File(StoragePaths.DOWNLOAD);
                        deleteApkFiles(f);
                    }
                }).start();
                ((AppGuideActivity) getActivity()).navigateNext();
                // The cast above throws ClassCastException if the host activity is not of the
                // imported AppGuideActivity type.
                getActivity().finish();
                break;
        }
    }

    /**
     * Same recursive sweep as the guide activity's: every regular file whose name contains ".apk"
     * is deleted, a null directory listing ends that branch, delete failures are ignored, and true
     * is always returned.
     */
    private boolean deleteApkFiles(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                if (file.getName().contains(".apk"))
                    file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null) {
                    return true;
                }
                for (File f : files) {
                    deleteApkFiles(f);
                }
            }
        }
        return true;
    }


}
