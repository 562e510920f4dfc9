/*
 * Runs a three-page onboarding pager with an indicator dot that follows the swipe, then reports
 * back to the caller. startForResult passes account extras, which onCreate copies into fields
 * before building the pager. The page listener moves the dot and replays the selected page's
 * animation. The skip text starts a background .apk sweep, then returns result 1 if both account
 * values are non-empty, or otherwise restarts to the login screen, and closes.
 */
package com.jaltatia.ipc.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.ViewPager;
import com.jaltatia.ipc.ui.common.ParallaxViewPager;

import java.io.File;

public class AppGuideActivity extends BaseActivity {

    public static final String TAG = AppGuideActivity.class.getSimpleName();

    private GuidePagerAdapter adapter;
    private TextView passTextView;
    private ParallaxViewPager viewPager;
    private LinearLayout dotGroup;
    private View blueDot;
    /**
     * Horizontal pixel distance between the first two indicator dots, measured once after layout.
     * It stays 0 until then, so a swipe before layout leaves the dot in place.
     */
    private int dotOffset;
    private String accountPwd;
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        initIntentData();
        initViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_guide_pass_tv:
                // The sweep thread is not awaited, so the activity finishes while deletion may
                // still be running.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File f = new File(AppPaths.APK_DOWNLOAD_PATH);
                        deleteApkFiles(f);
                    }
                }).start();
                // Must run before finish() so that a result set there reaches the launching
                // activity.
                handleGuideFinished();
                finish();
                break;
        }
    }

    private void initIntentData() {
        accountPwd = getIntent().getStringExtra("account_pwd");
        // Missing extras become empty strings, so the equals checks in handleGuideFinished never
        // see null.
        if (accountPwd == null) {
            accountPwd = "";
        }
        accountId = getIntent().getStringExtra("account_id");
        if (accountId == null) {
            accountId = "";
        }
    }

    private void initViews() {
        setImmersiveMode(true);
        passTextView = (TextView) findViewById(R.id.app_guide_pass_tv);
        passTextView.setOnClickListener(this);
        viewPager = (ParallaxViewPager) findViewById(R.id.app_guide_viewpager);
        dotGroup = (LinearLayout) findViewById(R.id.app_guide_dot_group);
        blueDot = findViewById(R.id.app_guide_blue_dot);

        viewPager.setParallaxMode(0);
        dotGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the measurement run only once. The lookup
                // needs at least two children in the dot group.
                dotGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                dotOffset = dotGroup.getChildAt(1).getLeft() - dotGroup.getChildAt(0).getLeft();
            }
        });
        adapter = new GuidePagerAdapter(getFragmentManager());
        addFragment(new FirstGuideFragment());
        addFragment(new SecondGuideFragment());
        addFragment(new ThirdGuideFragment());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    private void addFragment(BaseGuideFragment fragment) {
        adapter.addFragment(fragment);
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Walks the tree depth first and deletes each regular file whose name contains ".apk"
     * anywhere, so "x.apk.part" matches too. Delete results are ignored, a null listing ends that
     * branch, and true is returned in every case.
     */
    private boolean deleteApkFiles(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                if (file.getName().contains(".apk"))
                    file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null) {
                    return true;
                }
                for (File f : files) {
                    deleteApkFiles(f);
                }
            }
        }
        return true;
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position plus fraction gives a continuous page index. With dotOffset 40, position 1
            // and offset 0.5, the margin is 60 px, halfway between the second and third dots.
            int leftMargin = (int) (dotOffset * (position + positionOffset));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blueDot.getLayoutParams();
            lp.leftMargin = leftMargin;
            blueDot.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            ((BaseGuideFragment) adapter.getFragment(position)).startAnimation();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public static void startForResult(Activity activity, String accountId, String accountPwd) {
        Intent intent = new Intent(activity, AppGuideActivity.class);
        intent.putExtra("account_id", accountId);
        intent.putExtra("account_pwd", accountPwd);
        // Request code 103 is the one AppBootActivity checks in onActivityResult to retry auto
        // login.
        activity.startActivityForResult(intent, 103);
    }

    public void handleGuideFinished() {
        // Result 1 is set only when both values are non-empty. If either is empty, the app
        // restarts at the login screen and no result is set here.
        if (!(accountPwd.equals("") || accountId.equals(""))) {
            setResult(1);
        } else {
            IPCApplication.instance.restartToLogin();
        }
    }
}
