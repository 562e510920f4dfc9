/*
 * Top-mounted fish-eye view picker. newInstance stores the current mode and the device's mode list
 * in the arguments. onCreateView reads them back, asks the host activity to turn the mode into a
 * feature id, and adds one feature for each supported mode before checking the current one. In
 * landscape the controller gets two columns, light text and the dark style.
 */
package com.jaltatia.ipc.ui.fish;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.AppEventRegistry;
import com.jaltatia.ipc.common.FishEyeModeInfo;
import com.jaltatia.ipc.ui.common.FeatureController;

public class FishTopMountedFragment extends FishFragment {
    public static final String TAG;

    static {
        TAG = FishTopMountedFragment.class.getSimpleName();
    }

    public FishTopMountedFragment() {
        super();
    }

    public static FishTopMountedFragment newInstance(int mode, FishEyeModeInfo[] list) {
        Bundle args = new Bundle();
        // Keys are the same strings as KEY_MODE and KEY_MODE_LIST in FishFragment.
        args.putInt("key_fish_eye_mode", mode);
        args.putSerializable("key_fish_eye_mode_list", list);
        FishTopMountedFragment fragment = new FishTopMountedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    @Override
    @ae
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fish_top_mounted, container, false);
        int savedMode = this.getArguments().getInt("key_fish_eye_mode");
        FishEyeModeInfo[] modeList = ((FishEyeModeInfo[])(this.getArguments().getSerializable("key_fish_eye_mode_list")));
        // The host activity must implement AppEventRegistry, or this cast throws a
        // ClassCastException.
        this.mode = ((AppEventRegistry)(this.getActivity())).getFeatureId(savedMode);
        this.featureController = (FeatureController)view.findViewById(R.id.fish_top_mounted_feature_controller);
        if(ScreenUtils.isLandscape(this.getActivity())) {
            this.featureController.setColumns(FEATURE_COLUMNS, ((int)this.getResources().getDimension(R.dimen.playback_fish_eye_item_width)));
        }

        this.featureController.setClickListener(this).setTextColorRes((ScreenUtils.isLandscape(this.getActivity()) ? R.color.white_87 : R.color.text_black_28)).setDarkStyle(ScreenUtils.isLandscape(this.getActivity()));
        FishEyeModeInfo[] items = modeList;
        int count = items.length;
        int index = 0;
        while(index < count) {
            FishEyeModeInfo item = items[index];
            // Supported modes map to features as 1 to 9 (ring), 2 to 8 (double wall), 3 to 17
            // (corrected), 6 to 7 (wall) and 7 to 6, which this subclass dispatches as ceiling.
            // Other or unsupported modes add nothing, and features are added in list order.
            switch(item.getMode()) {
                case 1: {
                    if(item.isSupported()) {
                        this.featureController.addFeatures(new int[]{9});
                    }

                    break;
                }
                case 2: {
                    if(item.isSupported()) {
                        this.featureController.addFeatures(new int[]{8});
                    }

                    break;
                }
                case 3: {
                    if(item.isSupported()) {
                        this.featureController.addFeatures(new int[]{17});
                    }

                    break;
                }
                case 6: {
                    if(item.isSupported()) {
                        this.featureController.addFeatures(new int[]{7});
                    }
                    break;
                }
                case 7: {
                    if(item.isSupported()) {
                        this.featureController.addFeatures(new int[]{6});
                    }

                    break;
                }
                default: {
                    break;
                }
            }

            ++index;
        }

        this.featureController.refresh();
        // The controller is refreshed after all features are added; since mode already holds the
        // new value, setMode unchecks and then re-checks the same id.
        this.setMode(this.mode);
        return view;
    }
}
