/*
 * Shows a guide screen whose single button deletes downloaded .apk files and then either returns a
 * result to the caller or opens the main screen. A caller launches it through start, which packs
 * account credentials into the intent; readAccountExtras reads them back during onCreate. On
 * click, navigateNext decides between the two outcomes before the activity finishes. The onCreate
 * and onDestroy lifecycle calls are gated by the isBlocked flag from AppRecoveryUtils.
 */
package com.jaltatia.superapp.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.superapp.ui.main.MainActivity;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;

import java.io.File;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import app.common.StoragePaths;
import app.track.TrackProxy;
import app.binding4.ActivityAppGuideBinding;

public class AppGuideActivity extends CommonBaseActivity<ActivityAppGuideBinding> {
    public TextView guideButton;
    public String accountId;
    public String accountPwd;
    public boolean isBlocked;
    private void clearApkCache() {
        deleteApkRecursively(new File(StoragePaths.DOWNLOAD));
    }

    /**
     * The extra keys must match those read in readAccountExtras, and the caller receives the
     * result under request code 103.
     */
    public static void start(Activity activity, String account, String password) {
        final Intent intent = new Intent(activity, AppGuideActivity.class);
        intent.putExtra("account_id", account);
        intent.putExtra("account_pwd", password);
        activity.startActivityForResult(intent, 103);
    }

    // Deletes every file whose name contains ".apk" below the given file or directory.
    public final boolean deleteApkRecursively(File file) {
        // Every path returns true, including a missing file, a non-.apk file and a directory whose
        // listing is null.
        if (!file.exists()) return true;
        if (file.isFile()) {
            if (file.getName().contains(".apk")) {
                file.delete();
                return true;
            }
        } else if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files == null) return true;
            for (File f : files) deleteApkRecursively(f);
        }
        return true;
    }

    /**
     * Missing extras become empty strings, so navigateNext can call isEmpty without a null check.
     */
    public final void readAccountExtras() {
        accountPwd = getIntent().getStringExtra("account_pwd");
        if (accountPwd == null) accountPwd = "";

        accountId = getIntent().getStringExtra("account_id");
        if (accountId == null) accountId = "";
    }

    @Override
    public ActivityAppGuideBinding createBinding() {
        return ActivityAppGuideBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        setImmersive(true);
        guideButton = findViewById(R.id.app_guide_btn);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    public void navigateNext() {
        // Only when both credentials are non-empty does the screen set result 1 for the caller;
        // otherwise it opens MainActivity. For example, an account "a" with an empty password
        // falls through to the brand check.
        if (!accountPwd.isEmpty() && !accountId.isEmpty()) {
            setResult(1);
            return;
        }

        if (CommonHelper.isDefaultBrand()) {
            MainActivity.startTab(this, 2);
        } else if (CommonHelper.isAlternateBrand()) {
            MainActivity.startTab(this, 3);
        } else {
            MainActivity.startTab(this, 0);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.app_guide_btn) {
            // The cleanup is passed to TPThreadUtils.execute rather than run inline before
            // navigation and finish.
            TPThreadUtils.INSTANCE.execute(() -> clearApkCache());
            navigateNext();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery returns true, the method returns before super.onCreate, and no view or
        // extras are set up.
        isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isBlocked) return;
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        readAccountExtras();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Ignore
    }

    @Override
    public void onDestroy() {
        // isBlocked is passed back so the same gate can skip super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) return;
        super.onDestroy();
    }
}
