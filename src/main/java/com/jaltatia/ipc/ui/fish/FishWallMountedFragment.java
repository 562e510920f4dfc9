/*
 * Wall-mounted fish-eye view picker, built like the top-mounted one. It reads the mode and mode
 * list from the arguments, converts the mode through the host activity, and adds features only for
 * the supported split screen and panorama modes before checking the current one. In landscape the
 * controller gets two columns, light text and the dark style.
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

public class FishWallMountedFragment extends FishFragment {
    public static final String TAG;

    static {
        TAG = FishWallMountedFragment.class.getSimpleName();
    }

    public FishWallMountedFragment() {
        super();
    }

    /**
     * Keys are the same strings as KEY_MODE and KEY_MODE_LIST in FishFragment.
     */
    public static FishWallMountedFragment newInstance(int mode, FishEyeModeInfo[] list) {
        FishWallMountedFragment fragment = new FishWallMountedFragment();
        Bundle args = new Bundle();
        args.putInt("key_fish_eye_mode", mode);
        args.putSerializable("key_fish_eye_mode_list", list);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    @Override
    @ae
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fish_wall_mounted, container, false);
        int savedMode = this.getArguments().getInt("key_fish_eye_mode");
        FishEyeModeInfo[] modeList = ((FishEyeModeInfo[])(this.getArguments().getSerializable("key_fish_eye_mode_list")));
        // The host activity must implement AppEventRegistry, or this cast throws a
        // ClassCastException.
        this.mode = ((AppEventRegistry)(this.getActivity())).getFeatureId(savedMode);
        this.featureController = (FeatureController)view.findViewById(R.id.fish_wall_mounted_feature_controller);
        if(ScreenUtils.isLandscape(this.getActivity())) {
            this.featureController.setColumns(FEATURE_COLUMNS, ((int)this.getResources().getDimension(R.dimen.playback_fish_eye_item_width)));
        }

        this.featureController.setClickListener(this).setTextColorRes((ScreenUtils.isLandscape(this.getActivity()) ? R.color.white_87 : R.color.text_black_28)).setDarkStyle(ScreenUtils.isLandscape(this.getActivity()));
        FishEyeModeInfo[] items = modeList;
        int count = items.length;
        int index = 0;
        while(index < count) {
            FishEyeModeInfo item = items[index];
            // Mode 4 becomes feature 10 (split screen) and mode 8 becomes feature 6, which this
            // subclass dispatches as panorama. Other or unsupported modes add nothing.
            switch(item.getMode()) {
                case 4: {
                    if(item.isSupported()) {
                        this.featureController.addFeatures(new int[]{10});
                    }

                    break;
                }
                case 8: {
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
        // Refreshing after adding the features lets setMode uncheck and re-check the current
        // feature id.
        this.setMode(this.mode);
        return view;
    }
}
