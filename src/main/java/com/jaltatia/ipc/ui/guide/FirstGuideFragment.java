/*
 * First guide page: it inflates its layout and slides its top logo 8 dp to the left. The slide
 * runs once when the view is created and again whenever the host pager selects the page.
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

public class FirstGuideFragment extends BaseGuideFragment {

    private final String TAG = FirstGuideFragment.class.getName();

    @Override
    public int[] getLogoIds() {
        // Single-element array; startAnimation reads index 0.
        return new int[]{R.id.app_guide_fragment1_logo_top_iv};
    }

    @Override
    public int getPageId() {
        return R.id.app_guide_first_fragment;
    }

    @Override
    public void startAnimation() {
        // Translations are reset to 0 before animating, so each replay starts from the resting
        // position instead of the last end point.
        ImageView logo = (ImageView) rootView.findViewById(getLogoIds()[0]);
        logo.setTranslationX(0);
        logo.setTranslationY(0);
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(logo, "translationX", -ScreenUtils.dpToPx(8, getActivity()));
        // A 0 dp target keeps the logo vertically in place, while both animators run together for
        // 500 ms.
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(logo, "translationY", ScreenUtils.dpToPx(0, getActivity()));
        ani1.setDuration(ANIMATION_DURATION);
        ani2.setDuration(ANIMATION_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ani1, ani2);
        animatorSet.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_guide_1st, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Plays once on creation, when rootView has just been assigned by onCreateView.
        startAnimation();
    }
}
