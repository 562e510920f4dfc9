/*
 * Builds the top-mounted fish-eye page. It reads the current display mode and a DisplayMode array
 * from the arguments, and adds one feature to the FeatureController for each supported mode among
 * 1, 2, 3, 6 and 7. It then checks the feature that matches the current mode. Clicks go through
 * FishFragment, where feature 6 maps back to display mode 7 for this class. The layout depends on
 * orientation: landscape gets a two-column grid and the landscape text color.
 */
package com.jaltatia.tplibcomm.ui.fish;


import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.bean.DisplayMode;

import app.track.TrackProxy;

public class FishTopMountedFragment extends FishFragment {

    public static final String TAG = "FishTopMountedFragment";

    public static FishTopMountedFragment newInstance(int displayMode, DisplayMode[] arr) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_fish_eye_mode", displayMode);
        // The array is stored as a Serializable and cast back in onCreateView.
        bundle.putSerializable("key_fish_eye_mode_list", arr);
        FishTopMountedFragment fragment = new FishTopMountedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fish_top_mounted, container, false);
        // Without arguments, the mode defaults to 0 and the list is empty, so no features are
        // added and setMode gets feature 6 from convertDisplayMode's default branch.
        int displayMode = (getArguments() != null) ? getArguments().getInt("key_fish_eye_mode") : 0;
        DisplayMode[] arr = (getArguments() != null) ? (DisplayMode[]) getArguments().getSerializable("key_fish_eye_mode_list") : new DisplayMode[0];
        // For example, display mode 3 gives feature 17, which setMode checks after the features
        // are added.
        mCurrentMode = convertDisplayMode(displayMode);
        mFeatureController = view.findViewById(R.id.fishTopMountedFeatureController);
        // Without an activity, neither the styling nor the click listener is attached, so feature
        // clicks would not reach FishFragment.
        if (getActivity() != null) {
            if (TPScreenUtils.isLandscape(getActivity())) {
                mFeatureController.setGridColumns(2, (int) getResources().getDimension(R.dimen.fishFeatureLandscapeSpacing));
            }
            mFeatureController.setClickListener(this).setTextColor(TPScreenUtils.isLandscape(getActivity()) ? R.color.fishFeatureTextLandscape : R.color.fishFeatureTextPortrait).setDefaultStyle(TPScreenUtils.isLandscape(getActivity()));
        }
        // getSerializable returns null when the key is absent, so the loop is guarded.
        if (arr != null) {
            // Features are added in array order, and unsupported entries or modes outside this
            // list are skipped. For example, [{1, supported}, {2, not supported}, {7, supported}]
            // adds only features 9 and 6.
            for (DisplayMode displayModeInList : arr) {
                int displayModeReal = displayModeInList.getDisplayMode();
                switch (displayModeReal) {
                    case 1:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(9);
                        }
                        break;
                    case 2:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(8);
                        }
                        break;
                    case 3:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(17);
                        }
                        break;
                    case 6:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(7);
                        }
                        break;
                    case 7:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(6);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Syncs once after all features are added, before setMode checks the current one.
        mFeatureController.syncSnapshot();
        setMode(mCurrentMode);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }
}
