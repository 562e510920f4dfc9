/*
 * Builds the wall-mounted fish-eye page the same way as the top-mounted one, but offers only
 * display modes 4, 8 and 9, added as features 10, 6 and 11 when supported. This class is not
 * FishTopMountedFragment, so a click on feature 6 reports display mode 8. convertDisplayMode maps
 * mode 8 to feature 6 through its default branch, so the checked feature and the reported mode
 * agree. Landscape switches the controller to two columns with landscape spacing and text color.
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

public class FishWallMountedFragment extends FishFragment {

    public static final String TAG = "FishWallMountedFragment";

    public static FishWallMountedFragment newInstance(int displayMode, DisplayMode[] arr) {
        Bundle bundle = new Bundle();
        FishWallMountedFragment fragment = new FishWallMountedFragment();
        bundle.putInt("key_fish_eye_mode", displayMode);
        bundle.putSerializable("key_fish_eye_mode_list", arr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fish_wall_mounted, container, false);
        int displayMode = (getArguments() != null) ? getArguments().getInt("key_fish_eye_mode") : 0;
        // Cast back from Serializable. It is null when the key is missing, which the check below
        // handles.
        DisplayMode[] arr = (getArguments() != null) ? (DisplayMode[]) getArguments().getSerializable("key_fish_eye_mode_list") : new DisplayMode[0];
        // For example, display mode 9 gives feature 11, while mode 8 falls to the default and
        // gives 6.
        mCurrentMode = convertDisplayMode(displayMode);
        mFeatureController = view.findViewById(R.id.fishWallMountedFeatureController);
        // Without an activity, no click listener is attached, so feature clicks would not reach
        // FishFragment.
        if (getActivity() != null) {
            if (TPScreenUtils.isLandscape(getActivity())) {
                mFeatureController.setGridColumns(2, (int) getResources().getDimension(R.dimen.fishFeatureLandscapeSpacing));
            }
            mFeatureController.setClickListener(this).setTextColor(TPScreenUtils.isLandscape(getActivity()) ? R.color.fishFeatureTextLandscape : R.color.fishFeatureTextPortrait).setDefaultStyle(TPScreenUtils.isLandscape(getActivity()));
        }
        if (arr != null) {
            // For example, [{4, supported}, {9, not supported}] adds only feature 10. Modes this
            // page does not list, such as 1, are ignored.
            for (DisplayMode displayModeInList : arr) {
                int displayModeReal = displayModeInList.getDisplayMode();
                switch (displayModeReal) {
                    case 4:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(10);
                        }
                        break;
                    case 8:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(6);
                        }
                        break;
                    case 9:
                        if (displayModeInList.isSupport()) {
                            mFeatureController.addFeatures(11);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Syncs after all features are added, and setMode then checks the current feature.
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
