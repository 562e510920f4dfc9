/*
 * Abstract base for the guide pages, giving them a shared 500 ms animation length.
 */
package com.jaltatia.ipc.ui.guide;

import android.view.View;

import com.jaltatia.ipc.common.BaseFragment;

public abstract class BaseGuideFragment extends BaseFragment {

    private static final String TAG = BaseGuideFragment.class.getSimpleName();

    /*** 全体动画时长 ***/
    protected static final int ANIMATION_DURATION = 500;

    /**
     * Assigned by subclasses in onCreateView; startAnimation reads it, so it must run after view
     * creation.
     */
    protected View rootView;

    public abstract int getPageId();

    public abstract int[] getLogoIds();

    public abstract void startAnimation();


}
