/*
 * Dialog with a snapshot picture and a name field, built on CommonWithPicEditTextDialog and
 * holding a device id, channel and index. newInstance packs these ids, a list type, a default name
 * and two display flags along with the base dialog's keys. onCreate unpacks them into fields
 * before createView puts the default name in the field and, for fish-eye pictures, resizes the
 * image from its measured height. setSnapshotUri later loads a picture, choosing its scale from
 * the two flags, and getInputText returns what the user typed.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.util.TPTransformUtils;

import app.track.TrackProxy;

import androidx.core.content.ContextCompat;

public class PresetAddDialog extends CommonWithPicEditTextDialog {
    public static final String TAG = "PresetAddDialog";
    public long deviceId;
    public int channelId;
    public int index;
    public int listType;
    public boolean supportFishEye;
    public boolean coverFitCenter;
    public String snapshotUri;
    public String defaultName;
    public boolean imageChanged;

    public static PresetAddDialog newInstance(String title, long deviceId, int index, int listType, int channelId, String defaultName, boolean supportFishEye, boolean setCoverFitCenter) {
        Bundle bundle = new Bundle();
        bundle.putLong("device_id", deviceId);
        bundle.putInt("channel_id", channelId);
        bundle.putInt("index", index);
        bundle.putInt("list_type", listType);
        bundle.putString("default_name", defaultName);
        bundle.putBoolean("is_support_fish_eye", supportFishEye);
        bundle.putBoolean("set_cover_fit_center", setCoverFitCenter);
        bundle.putString("bundle_key_title", title);
        // The dialog can be cancelled, but not by a touch outside it; these keys and the type
        // value 3 are passed on to the base dialog.
        bundle.putBoolean("bundle_key_cancelable", true);
        bundle.putBoolean("bundle_key_cancelable_on_touch_outside", false);
        bundle.putInt("bundle_key_dailog_type", 3);

        PresetAddDialog dialog = new PresetAddDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public String getInputText() {
        // Read at call time, so it returns the current edit rather than defaultName.
        return TPTransformUtils.editableToString(mEditText.getClearEditText().getText());
    }

    public String getSnapshotUri() {
        return snapshotUri;
    }

    public void setImageChanged(boolean imageChanged) {
        this.imageChanged = imageChanged;
    }

    public void setSnapshotUri(String snapshotUri){
        // Stores the URI and reloads the picture at once through updateSnapshotView.
        this.snapshotUri = snapshotUri;
        updateSnapshotView();
    }

    public final void updateSnapshotView(){
        TPLog.d(TAG,"update snapshot uri: " + snapshotUri);
        // Fish-eye takes priority: it gives CENTER_INSIDE; otherwise coverFitCenter gives
        // FIT_CENTER; with neither flag, FIT_XY stretches the picture to fill the view. Only the
        // two fitted modes can leave empty margins, so only they get the cover background color,
        // and only while a context is available.
        if (supportFishEye || coverFitCenter) {
            mImageView.setScaleType(supportFishEye ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER);
            if (getContext() != null) {
                mImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.presetCoverBackground));
            }
        } else {
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        TPImageLoaderUtil.getInstance().loadImg(this, snapshotUri, mImageView, new TPImageLoaderOptions());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        mEditText.setText(defaultName);
        // On API 28 and up, clearing and then requesting focus makes the field take focus again
        // after its text is set.
        if(Build.VERSION.SDK_INT>=28) {
            mEditText.clearFocus();
            mEditText.requestFocus();
        }
        // Reset for each new view, so no change flag carries over from an earlier one.
        imageChanged = false;
        if (supportFishEye) {
            // Posting waits for layout, so the measured height is known; the height is passed as
            // both sizes, e.g. 300px high gives (300, 300).
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    resizeImageView(mImageView.getMeasuredHeight(), mImageView.getMeasuredHeight());
                }
            });
        }
        return view;
    }

    @Override
    public void initImageView(int measuredRefrenceWidth) {
        // Ignores the reference width passed in and only makes the image visible, leaving its size
        // to the layout and, for fish-eye pictures, to createView.
        mImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, before the view is built, so defaultName and both flags are ready for
        // createView.
        if (getArguments() != null) {
            deviceId = getArguments().getLong("device_id");
            channelId = getArguments().getInt("channel_id");
            index = getArguments().getInt("index");
            listType = getArguments().getInt("list_type");
            defaultName = getArguments().getString("default_name");
            supportFishEye = getArguments().getBoolean("is_support_fish_eye");
            coverFitCenter = getArguments().getBoolean("set_cover_fit_center");
        } else {
            // Without arguments, the ids and list type fall back to -1, the index to 0, the name
            // to an empty string and both flags to false.
            deviceId = -1L;
            channelId = -1;
            index = 0;
            listType = -1;
            defaultName = "";
            supportFishEye = false;
            coverFitCenter = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.instance.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Reports the fragment as hidden before the base pause runs; onResume reports it shown
        // again.
        TrackProxy.instance.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.instance.showFragment(this);
        super.onResume();
    }

}
