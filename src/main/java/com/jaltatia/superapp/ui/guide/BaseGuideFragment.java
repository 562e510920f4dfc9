/*
 * Adds nothing to CommonBaseFragment except a TAG constant holding this class's simple name.
 */
package com.jaltatia.superapp.ui.guide;

import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;

public abstract class BaseGuideFragment extends CommonBaseFragment {
    public static final String TAG = BaseGuideFragment.class.getSimpleName();
}
