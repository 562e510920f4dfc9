/*
 * Second guide page: it inflates its layout and slides its top logo 8 dp to the right. It does not
 * animate on view creation, so the slide runs only when the host pager's selection listener calls
 * startAnimation.
 */
package com.jaltatia.ipc.ui.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;

public class SecondGuideFragment extends BaseGuideFragment {

    private final String TAG = SecondGuideFragment.class.getName();

    @Override
    public int[] getLogoIds() {
        return new int[]{R.id.app_guide_fragment2_logo_top_iv};
    }

    @Override
    public int getPageId() {
        return R.id.app_guide_second_fragment;
    }

    @Override
    public void startAnimation() {
        // Resetting translation to 0 first makes each replay start from rest. The positive X
        // target moves the logo right, and the 0 dp Y target keeps it level.
        ImageView logo = (ImageView) rootView.findViewById(getLogoIds()[0]);
        logo.setTranslationX(0);
        logo.setTranslationY(0);
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(logo, "translationX", ScreenUtils.dpToPx(8, getActivity()));
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(logo, "translationY", ScreenUtils.dpToPx(0, getActivity()));
        ani1.setDuration(ANIMATION_DURATION);
        ani2.setDuration(ANIMATION_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ani1, ani2);
        animatorSet.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_guide_2nd, container, false);
        return rootView;
    }

}
