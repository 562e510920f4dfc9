/*
 * Hosts the QR scanner fragment for adding a share contact and decodes QR codes from gallery
 * images off the main thread. The scanner fragment is placed under TAG and starts the gallery
 * picker through this activity with request code 902. onActivityResult turns the picked Uri into a
 * file path and runs QrDecodeTask on it. The decoded text is handed back on the main thread to the
 * fragment's handleProductQuery, which reads the selected contacts kept here from the
 * "selected_id" extra.
 */
package com.jaltatia.ipc.ui.share;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.util.ImagePathUtil;
import com.jaltatia.ipc.util.QRCodeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareAddFromQRCodeActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    private static final String TAG = ShareAddFromQRCodeActivity.class.getSimpleName();
    private ArrayList<ShareContactsBean> selectedContacts;

    static class QrDecodeTask extends AsyncTask<String, Void, String> {

        /**
         * A weak reference lets the activity be garbage collected while a decode is still running,
         * and onDecoded checks it for null before use.
         */
        private final WeakReference<ShareAddFromQRCodeActivity> activityRef;

        public QrDecodeTask(ShareAddFromQRCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            return decodeQrImage(args);
        }

        protected String decodeQrImage(String... args) {
            return QRCodeUtil.decodeImage(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            onDecoded(result);
        }

        /**
         * Runs on the main thread from onPostExecute. A null result shows the decode error toast;
         * otherwise the text goes to the scanner fragment if one is still attached under TAG.
         */
        protected void onDecoded(String result) {
            super.onPostExecute(result);
            ShareAddFromQRCodeActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoading();
                if (result == null) {
                    activity.showToast(activity.getString(R.string.share_add_tplinkid_from_qrcode_error));
                } else {
                    if (activity.getFragmentManager().findFragmentByTag(TAG) != null) {
                        ((ShareAddFromQRCodeFragment) activity.getFragmentManager().findFragmentByTag(TAG)).handleProductQuery(result);
                    }
                }
            }
        }
    }

    private Bitmap qrBitmap;
    private String qrCodeText;
    private QrDecodeTask decodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_add_from_qrcode);

        loadSelectedContacts();
        initQrScanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (decodeTask != null) {
            // Cancelling stops a pending task from delivering a result to a destroyed activity,
            // because a cancelled AsyncTask calls onCancelled instead of onPostExecute.
            decodeTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 902 is the code pickImageFromGallery uses. The fragment starts the picker through the
        // activity, so the result arrives here.
        if (requestCode == 902 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The picked Uri is resolved to a file path, which QRCodeUtil.decodeImage receives. A
            // null path skips decoding.
            qrCodeText = ImagePathUtil.getImagePath(this, uri);
            if (qrCodeText != null) {
                decodeQrCode(qrCodeText);
            }
        }
    }

    public void loadSelectedContacts() {
        selectedContacts = getIntent().getParcelableArrayListExtra("selected_id");
    }

    public void initQrScanner() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.share_for_qrcode_layout, ShareAddFromQRCodeFragment.newInstance(), TAG).commit();
        immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
    }

    public ArrayList<ShareContactsBean> getSelectedContacts() {
        return selectedContacts;
    }

    public void decodeQrCode(String qrCodeText) {
        decodeTask = new QrDecodeTask(this);
        decodeTask.execute(qrCodeText);
        // Loading is shown with no text, and onDecoded dismisses it once the task completes.
        showLoading((String) null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    public static void start(BaseActivity context, ArrayList<ShareContactsBean> selectedContacts) {
        Intent intent = new Intent(context, ShareAddFromQRCodeActivity.class);
        intent.putParcelableArrayListExtra("selected_id", selectedContacts);
        context.startActivityForResult(intent, 813);
    }

    /**
     * Restarting the preview resumes scanning. Clearing the helper lets the fragment's invite
     * button create a new one next time, since it only creates a helper when the field is null.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ((ShareAddFromQRCodeFragment) getFragmentManager().findFragmentByTag(TAG)).restartPreview();
        ((ShareAddFromQRCodeFragment) getFragmentManager().findFragmentByTag(TAG)).setInviteHelper(null);
    }
}
