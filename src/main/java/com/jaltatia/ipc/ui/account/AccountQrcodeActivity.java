/*
 * Shows a QR code encoding the signed-in username above the username text, and saves that bitmap
 * as a JPEG in a folder under external storage. onCreate builds the bitmap in initData before
 * initView places it in the ImageView. Tapping the title bar's right image calls saveQrCode, which
 * writes the file, adds it to the media store, asks the media scanner to index it and shows a
 * toast.
 */
package com.jaltatia.ipc.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.util.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码界面
 */
public class AccountQrcodeActivity extends BaseActivity {
    public final String TAG = AccountQrcodeActivity.class.getSimpleName();
    /**
     * Folder name created directly under the external storage root.
     */
    private final String saveDirName = "Surveillance";
    /**
     * 800 by 800 pixels with margin 3, all passed unchanged to createQrCodeBitmap.
     */
    private final int qrCodeWidth = 800;
    private final int qrCodeHeight = 800;
    private final int qrCodeMargin = 3;
    private TitleBar titleBar;//标题栏
    private Bitmap qrCodeBitmap;
    private ImageView qrCodeIv;
    private TextView usernameTv;
    private CustomLayoutDialog customLayoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_qrcode);
        initData();
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.account_qrcode_title_bar);
        qrCodeIv = (ImageView) findViewById(R.id.account_qrcode_iv);
        usernameTv = (TextView) findViewById(R.id.account_qrcode_tv);
        // 4 is View.INVISIBLE.
        titleBar.setRightTextVisibility(4);
        titleBar.setLeftBackListener(this);
        titleBar.setRightImage(R.drawable.album_export, this);
        qrCodeIv.setImageBitmap(qrCodeBitmap);
        usernameTv.setText(appContext.getUsername());
        titleBar.setBackground(getResources().getDrawable(R.color.light_gray_1));
    }

    private void initData() {
        // Built once per onCreate and reused for both display and saving.
        qrCodeBitmap = DateUtils.createQrCodeBitmap(appContext.getUsername(), qrCodeWidth, qrCodeHeight, qrCodeMargin);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountQrcodeActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the right image are handled; other clicks are ignored.
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackClicked();
                break;
            case R.id.title_bar_right_iv:
                saveQrCode(); // 保存
                break;
            default:
                break;
        }
    }

    private void saveQrCode() {
        saveBitmapToGallery(this, qrCodeBitmap);
    }

    private void onBackClicked() {
        finish();
    }

    /**
     * The file is named after System.currentTimeMillis() plus ".jpg", so each save makes a new
     * file. If writing fails, the method returns without a toast.
     */
    private void saveBitmapToGallery(Context context, Bitmap bitmap) {
        File appDir = Environment.getExternalStorageDirectory();
        File originalDir = new File(appDir, saveDirName);
        if (!originalDir.exists()) {
            originalDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(originalDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100, the highest the compress call accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // Adds the saved file to the media store with fileName as its title; failure here is
            // only logged, and the broadcast and success toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 发送一个广播通知更新图库刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        // Asks the media scanner to index the saved file so it appears in the gallery.
        context.sendBroadcast(intent);
        showToast(getString(R.string.account_qrcode_save_success));
    }

}
