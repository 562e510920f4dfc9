/*
 * Shows a dialog with a title, an editable name field prefilled with a default name and an image
 * loaded from a snapshot URI. newInstance packs the caller's values into the argument Bundle,
 * onCreate reads them back into the public fields, and createView then fills the name field and,
 * for fish-eye devices, resizes the image view once it has been measured. setSnapshotUri may be
 * called at any time, but the image only shows up once createView has built the view. Afterwards
 * the caller reads the typed name, the device and channel ids and the snapshot URI through the
 * getters.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.util.TPTransformUtils;

import android.graphics.drawable.Drawable;

import com.jaltatia.image.imageloader.TPImageLoaderListener;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;

public class PresetAddDialog extends CommonWithPicEditTextDialog {
    public static final String TAG = PresetAddDialog.class.getSimpleName();

    public long deviceId;
    public int channelId, index, listType;
    public String defaultName;
    public boolean supportFishEye;
    public String snapshotUri;
    public boolean snapshotTaken;

    /**
     * The keys written here must match the ones onCreate reads, because the dialog only gets these
     * values through its arguments and not through its fields.
     */
    public static PresetAddDialog newInstance(String title, long deviceId, int index, int listType, int channelId,
                                              String defaultName, boolean supportFishEye) {
        Bundle b = new Bundle();
        b.putLong("device_id", deviceId);
        b.putInt("channel_id", channelId);
        b.putInt("index", index);
        b.putInt("list_type", listType);
        b.putString("default_name", defaultName);
        b.putBoolean("is_support_fish_eye", supportFishEye);

        // base dialog args
        b.putString("bundle_key_title", title);
        b.putBoolean("bundle_key_cancelable", true);
        b.putBoolean("bundle_key_cancelable_on_touch_outside", false);
        b.putInt("bundle_key_dailog_type", 3);

        PresetAddDialog dlg = new PresetAddDialog();
        dlg.setArguments(b);
        return dlg;
    }

    public void setSnapshotUri(String snapshotUri) {
        this.snapshotUri = snapshotUri;
        loadSnapshot();
    }

    /**
     * The image goes into mImageView, so this only has a visible effect once createView has
     * built the view.
     */
    public final void loadSnapshot() {
        TPLog.d(TAG, "update snapshot uri: " + snapshotUri);
        // Success reports 0 and failure reports -1 to onImageLoadingFinished, so the image view
        // ends up visible either way.
        TPImageLoaderUtil.getInstance().loadImgWithListener(this, snapshotUri, mImageView, new TPImageLoaderListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                onImageLoadingFinished(0);
            }

            @Override
            public void onLoadFail() {
                onImageLoadingFinished(-1);
            }
        }, new TPImageLoaderOptions());
    }

    /**
     * The result code is not checked, so a failed load (-1) makes the image view visible just as a
     * successful one (0) does.
     */
    public void onImageLoadingFinished(int result) {
        mImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = super.createView(inflater, container);
        mEditText.setText(defaultName);
        // Focus is cleared and requested again only on API 28 (Android P) and newer; older
        // versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mEditText.clearFocus();
            mEditText.requestFocus();
        }
        // This is reset every time the view is built, so a flag set through setSnapshotTaken on an
        // earlier view does not carry over.
        snapshotTaken = false;

        if (supportFishEye) {
            // The resize is posted because the measured height is only known after layout. It is
            // read inside the posted task and passed as both arguments of resizeImageView.
            mImageView.post(() -> resizeImageView(mImageView.getMeasuredHeight(), mImageView.getMeasuredHeight()));
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            deviceId = b.getLong("device_id");
            channelId = b.getInt("channel_id");
            index = b.getInt("index");
            listType = b.getInt("list_type");
            defaultName = b.getString("default_name");
            supportFishEye = b.getBoolean("is_support_fish_eye");
        } else {
            deviceId = -1;
            channelId = -1;
            index = 0;
            listType = -1;
            defaultName = "";
            supportFishEye = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getChannelId() {
        return channelId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    /**
     * Reads what the field holds at call time, so it returns the user's edit and not the default
     * name set in createView.
     */
    public String getInputText() {
        return TPTransformUtils.editableToString(mEditText.getClearEditText().getText());
    }

    public String getSnapshotUri() {
        return snapshotUri;
    }

    public void setSnapshotTaken(boolean snapshotTaken) {
        this.snapshotTaken = snapshotTaken;
    }
}
