/*
 * Shows a QR code bitmap in a small centred dialog with no title and a transparent background.
 * newInstance stores the bitmap in the arguments, onCreate reads it back, onCreateView puts it on
 * the image view, and onStart sizes and styles the dialog window.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import androidx.fragment.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melsaro.ipc.R;

public class SettingPublicAccountQrCodeDialogFragment extends DialogFragment {
    public static final String TAG = SettingPublicAccountQrCodeDialogFragment.class.getSimpleName();

    private static final String BITMAP_ARG = "bitmap";
    private ImageView qrCodeImageView;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments come from newInstance; a fragment created any other way has none to read
        // here.
        bitmap = args.getParcelable(BITMAP_ARG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_setting_public_account_qrcode, container, false);
        // Removes the dialog's title area before its content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initImageView(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once the dialog and its window exist, rather than in
        // onCreateView.
        configureWindow();
    }

    @Override
    public void onDestroy() {
        // Detaches the bitmap from the image view before the fragment is destroyed.
        qrCodeImageView.setImageBitmap(null);
        super.onDestroy();
    }

    private void initImageView(View root) {
        qrCodeImageView = (ImageView) root.findViewById(R.id.public_account_qrcode_iv);
        // A null bitmap leaves whatever the layout defines in the image view.
        if (bitmap != null) {
            qrCodeImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 为该 DialogFragment 自定义尺寸
     */
    private void configureWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Wraps the content, centres it and dims the screen behind to 30 percent.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.3f;
            //使动画操作生效
            window.setWindowAnimations(R.style.SharePopDialogAnimation);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Use this factory rather than the constructor, since onCreate reads the bitmap from the
     * arguments it sets.
     */
    public static SettingPublicAccountQrCodeDialogFragment newInstance(Bitmap bitmap) {
        Bundle args = new Bundle();
        args.putParcelable(BITMAP_ARG, bitmap);

        SettingPublicAccountQrCodeDialogFragment fragment = new SettingPublicAccountQrCodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


}
