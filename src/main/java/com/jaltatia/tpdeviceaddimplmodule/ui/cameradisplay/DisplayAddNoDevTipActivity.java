/*
 * Shows a static help screen with two sections of numbered steps for the case where no device is
 * found. The optional list type from the intent chooses the wording of the last step. onCreate
 * sets the content view before initViews, because initViews fills in the text by looking up views
 * in the inflated layout. The only interaction is the title bar's back image, which records the
 * click and closes the screen.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import binding.DisplayAddNoDevTipBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

public class DisplayAddNoDevTipActivity extends CommonBaseActivity<DisplayAddNoDevTipBinding> {

    /**
     * Stays -1 when the activity is opened through start, which passes no list type.
     */
    public int mListType = -1;
    public boolean isAppRecovered;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DisplayAddNoDevTipActivity.class));
    }

    public static void startWithListType(Activity activity, int listType) {
        Intent intent = new Intent(activity, DisplayAddNoDevTipActivity.class);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A recovered launch returns before super.onCreate and skips all view setup.
        this.isAppRecovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isAppRecovered) {
            return;
        }

        super.onCreate(savedInstanceState);
        this.setContentView(this.getBinding().getRoot());
        this.initIntentData();
        this.initViews();
    }

    @Override
    public void onDestroy() {
        // Recovery decides here whether the normal destroy path runs.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isAppRecovered)) {
            return;
        }

        super.onDestroy();
    }

    public final void initIntentData() {
        this.mListType = this.getIntent().getIntExtra("extra_list_type", -1);
    }

    public final void initViews() {
        // defaultFromStyle(1) gives the bold typeface. Each step row reuses the same
        // step_number_tv and step_content_tv ids, so every lookup is scoped to that row's root
        // view.
        this.initTitleBar();
        ((TextView) this.findViewById(R.id.tip_title_tv)).setTypeface(Typeface.defaultFromStyle(1));
        ((TextView) this.findViewById(R.id.first_section_title_tv)).setTypeface(Typeface.defaultFromStyle(1));
        ((TextView) this.findViewById(R.id.second_section_title_tv)).setTypeface(Typeface.defaultFromStyle(1));
        ((TextView) this.findViewById(R.id.first_section_step_one).findViewById(R.id.step_number_tv)).setText(String.valueOf(1));
        ((TextView) this.findViewById(R.id.first_section_step_one).findViewById(R.id.step_content_tv)).setText(R.string.no_dev_tip_first_step_one);
        ((TextView) this.findViewById(R.id.first_section_step_two).findViewById(R.id.step_number_tv)).setText(String.valueOf(2));
        ((TextView) this.findViewById(R.id.first_section_step_two).findViewById(R.id.step_content_tv)).setText(R.string.no_dev_tip_first_step_two);
        ((TextView) this.findViewById(R.id.second_section_step_one).findViewById(R.id.step_number_tv)).setText(String.valueOf(1));
        ((TextView) this.findViewById(R.id.second_section_step_one).findViewById(R.id.step_content_tv)).setText(R.string.no_dev_tip_second_step_one);
        ((TextView) this.findViewById(R.id.second_section_step_two).findViewById(R.id.step_number_tv)).setText(String.valueOf(2));
        // List type 5 gets its own wording for the second section's last step; every other value,
        // including -1, gets the default text.
        if (this.mListType == 5) {
            ((TextView) this.findViewById(R.id.second_section_step_two).findViewById(R.id.step_content_tv)).setText(R.string.no_dev_tip_second_step_two_list_type_five);
        } else {
            ((TextView) this.findViewById(R.id.second_section_step_two).findViewById(R.id.step_content_tv)).setText(R.string.no_dev_tip_second_step_two);
        }

    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        // 8 is View.GONE, which hides the divider under the title.
        titleBar.updateDividerVisibility(8);
        titleBar.updateLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                DisplayAddNoDevTipActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public DisplayAddNoDevTipBinding createBinding() {
        return DisplayAddNoDevTipBinding.inflate(this.getLayoutInflater());
    }

    @Override
    public void initView() {
    }
}
