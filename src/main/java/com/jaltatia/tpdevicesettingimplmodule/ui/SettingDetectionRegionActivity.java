/*
 * Hosts the screen where the user draws detection regions or lines over a camera's video and saves
 * them to the view model. Launchers pack the device, channel, list and detection-type extras into
 * an Intent. During setup, the player container, its buttons and its texts are bound for the
 * current orientation, and the container is sized to the player ratio. Touches and button clicks
 * edit index-aligned lists of area or line views and their info entries. Those lists are synced
 * back into the view model before saving and before each configuration change.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melsaro.ipc.R;
import databinding.SettingDetectionRegionBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import devicesetting.viewmodel.DefaultViewModel;

import androidx.core.content.ContextCompat;

public class SettingDetectionRegionActivity extends BaseSettingDetectionRegionActivity<DefaultViewModel, SettingDetectionRegionBinding> {
    public static final String TAG = "SettingDetectionRegionActivity";

    /**
     * Pixel sizes are computed once, when the class is first initialized, from the application's
     * density at that moment. Reading any of them before BaseApplication.instance is set would
     * fail during class initialization.
     */
    public static final int MIN_REGION_SIZE_PX = TPScreenUtils.dp2px(32, BaseApplication.instance);
    public static final int RIGHT_PANEL_WIDTH_PX = TPScreenUtils.dp2px(64, BaseApplication.instance);
    public static final int TITLE_BAR_HEIGHT_PX = TPScreenUtils.dp2px(44, BaseApplication.instance);
    public static final int BOTTOM_PANEL_HEIGHT_PX = TPScreenUtils.dp2px(132, BaseApplication.instance);
    public static final int BOTTOM_BAR_HEIGHT_PX = TPScreenUtils.dp2px(72, BaseApplication.instance);
    public static final int PADDING_PX = TPScreenUtils.dp2px(24, BaseApplication.instance);

    public TextView tipTextView;
    public TextView titleTextView;
    public TitleBar titleBar;
    public LinearLayout landscapeLayout;
    /**
     * Set in onCreate and read again in onDestroy, so both steps of the recovery utility see the
     * same decision.
     */
    public boolean pluginHandled;

    /**
     * Only the people enhancement extra is written here. Vehicle and non-vehicle extras are left
     * out of the Intent. The result comes back to the fragment under requestCode, and the
     * transition override runs only while the fragment is attached to an activity.
     */
    public static void launchFromFragment(Fragment fragment, String devId, int listType, int channelId, int detectionType, boolean peopleEnhanceEnabled, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SettingDetectionRegionActivity.class);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_detection_type", detectionType);
        intent.putExtra("setting_detection_people_enhance_enabled", peopleEnhanceEnabled);
        fragment.startActivityForResult(intent, requestCode);

        if (fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(
                    R.anim.ENTER_ANIM,
                    R.anim.EXIT_ANIM
            );
        }
    }

    /**
     * The parameter order is channelId before listType, unlike launchFromFragment, so callers must
     * not swap the two ints. All three enhancement flags are put into the Intent.
     */
    public static void launchWithEnhanceFlags(Fragment fragment, String devId, int channelId, int listType, int detectionType, boolean isPeopleEnter, boolean isVehicleEnter, boolean isNonVehicleEnter, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SettingDetectionRegionActivity.class);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_detection_type", detectionType);
        intent.putExtra("setting_detection_people_enhance_enabled", isPeopleEnter);
        intent.putExtra("setting_detection_vehicle_enhance_enabled", isVehicleEnter);
        intent.putExtra("setting_detection_nonvehicle_enhance_enabled", isNonVehicleEnter);
        fragment.startActivityForResult(intent, requestCode);

        if (fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(
                    R.anim.ENTER_ANIM,
                    R.anim.EXIT_ANIM
            );
        }
    }

    /**
     * After the base handling, only area views are reordered. A view that is not already selected
     * is moved to the front first and then selected, so the pressed region is drawn above the
     * others.
     */
    @Override
    public void onAreaDown(FlexibleBaseView view) {
        super.onAreaDown(view);
        if (!(view instanceof DetectionFlexibleAreaView)) {
            return;
        }
        if (getSelectedAreaView() != view) {
            bringAreaToFront((DetectionFlexibleAreaView) view);
        }
        selectAreaView((DetectionFlexibleAreaView) view);
    }

    /**
     * When isMode31 is true, a full-frame location {0, 0, 1, 1} (left, top, width, height as
     * fractions) is saved. Otherwise the current region list is saved as it stands.
     */
    @Override
    public void addDefaultRegion() {
        if (getViewModel().isMode31()) {
            getViewModel().saveRegionLocation(new float[]{0f, 0f, 1f, 1f});
        } else {
            getViewModel().saveRegions();
        }
    }

    /**
     * Takes the rectangle from the view but keeps the id and sensitivity of the matching old
     * entry. The three string fields are empty, and the enhancement flags come from the current
     * getters. This means any flag toggled on the screen overrides the old entry's flags.
     */
    @Override
    public RegionInfo buildRegionInfo(DetectionFlexibleAreaView areaView, RegionInfo fallback) {
        return new RegionInfo(
                fallback.getId(),
                areaView.getCurAreaInfo(),
                "",
                "",
                "",
                getPeopleEnhanceEnabled(),
                getVehicleEnhanceEnabled(),
                getNonVehicleEnhanceEnabled(),
                fallback.getSensitivity()
        );
    }

    /**
     * The enhancement flags are written after the base fill, so they replace whatever values the
     * base method set.
     */
    @Override
    public void fillLineInfo(DetectionFlexibleLineView lineView, LineCrossingDetectRegionInfo info) {
        super.fillLineInfo(lineView, info);
        info.setPeopleEnhanceEnabled(getPeopleEnhanceEnabled());
        info.setVehicleEnhanceEnabled(getVehicleEnhanceEnabled());
        info.setNonvehicleEnhanceEnabled(getNonVehicleEnhanceEnabled());
    }

    /**
     * In landscape, the sensitivity info view is left untouched. In portrait, it is shown only
     * while the reported line is the shortest.
     */
    @Override
    public void isLineShortest(boolean isShortest) {
        if (isLandscape()) {
            return;
        }
        TPViewUtils.setVisibility(isShortest ? View.VISIBLE : View.GONE, findViewById(R.id.location_sensitivity_info));
    }

    /**
     * Line mode shows the three-button line toolbar. Region mode hides the third button and picks
     * its title and tip by detect type.
     */
    @Override
    public void initView5(Bundle savedInstanceState) {
        super.initView5(savedInstanceState);
        if (getViewModel().isLineMode()) {
            TPViewUtils.setText(titleTextView, getString(R.string.device_setting_mirror));
            TPViewUtils.setText(tipTextView, getString(R.string.device_setting_detect_line_desc));

            TPViewUtils.setText(getUndoText(), getString(R.string.device_setting_delete_line));
            TPViewUtils.setText(getThirdText(), getString(R.string.device_setting_detect_line_sensitivity));
            TPViewUtils.setText(getAddText(), getString(R.string.device_setting_detect_line));

            TPViewUtils.setVisibility(View.VISIBLE, tipTextView, getThirdText(), getThirdIcon());
        } else {
            TPViewUtils.setText(titleTextView, getString(R.string.device_setting_detect_region));
            TPViewUtils.setVisibility(View.GONE, getThirdText(), getThirdIcon());

            // Types that set only the tip keep the generic region title set just above. Unlisted
            // types keep whatever tip the layout holds.
            switch (getViewModel().getDetectType()) {
                case 0:
                    TPViewUtils.setText(titleTextView, getString(R.string.device_setting_region_title_type_0));
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_0));
                    break;
                case 2:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_2));
                    break;
                case 3:
                    TPViewUtils.setText(titleTextView, getString(R.string.device_setting_region_title_type_3));
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_3));
                    break;
                case 5:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_5));
                    break;
                case 6:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_6));
                    break;
                case 7:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_7));
                    break;
                case 8:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_8));
                    break;
                case 9:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_9));
                    break;
                case 10:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_10));
                    break;
                case 11:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_11));
                    break;
                case 12:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_12));
                    break;
                case 13:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_13));
                    break;
                case 18:
                    TPViewUtils.setText(titleTextView, getString(R.string.device_setting_region_title_type_18));
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_18));
                    break;
                case 24:
                    TPViewUtils.setText(titleTextView, getString(R.string.device_setting_region_title_type_24));
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_24));
                    break;
                case 31:
                    TPViewUtils.setText(titleTextView, getString(R.string.device_setting_region_title_type_31));
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_31));
                    break;
                case 32:
                    TPViewUtils.setText(tipTextView, getString(R.string.device_setting_region_tip_type_32));
                    break;
                default:
                    break;
            }
            // The undo button reads "reset" until the view model reports a modification, and
            // "clear region" after that. onClick uses the same isModified check to choose between
            // the exit dialog and re-rendering.
            int textId = R.string.common_reset;
            if (getViewModel().isModified()) {
                textId = R.string.device_setting_clear_region;
            }
            TPViewUtils.setText(getUndoText(), getString(textId));
            TPViewUtils.setText(getAddText(), getString(R.string.device_setting_detection_add_region));
        }
    }

    /**
     * The view model's info list and getAreaViews() are kept index-aligned. Moving the entry at
     * the same index to the end of both lists keeps that pairing after bringToFront changes the
     * drawing order. Example: with views [A,B,C] and infos [a,b,c], pressing A gives [B,C,A] and
     * [b,c,a].
     */
    public final void bringAreaToFront(DetectionFlexibleAreaView areaView) {
        // 同步bringtofront
        ArrayList<RegionInfo> areaInfos = getViewModel().getAreaInfos();
        ArrayList<DetectionFlexibleAreaView> areaViews = getAreaViews();
        int index = areaViews.indexOf(areaView);
        RegionInfo areaInfo = areaInfos.get(index);
        areaInfos.remove(index);
        areaInfos.add(areaInfo);

        areaViews.remove(areaView);
        areaViews.add(areaView);

        areaView.bringToFront();
    }

    /**
     * Views are removed from the container before the lists are emptied, because removeAreaViews
     * may rely on those lists. Selection is then cleared, and the edit buttons are refreshed as
     * disabled.
     */
    public final void clearAllRegions() {
        removeAreaViews();
        getViewModel().getAreaInfos().clear();
        getAreaViews().clear();
        setSelectedAreaView(null);
        refreshEditButtons(false);
    }

    /**
     * Every click is tracked first. The view id then picks the action, and portrait and landscape
     * ids map onto the same actions.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        int id = v.getId();
        // Landscape is entered only by forcing the orientation. The resulting configuration change
        // triggers the sync in onConfigurationChanged.
        if (id == R.id.layout_landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.iv_land_confirm
                || id == R.id.title_bar_right_tv) { // 确认
            // Line mode copies the line views into their info entries before saving. The isMode31
            // path saves a single normalized rectangle, and the default path validates and saves
            // all regions.
            if (getViewModel().isLineMode()) {
                syncLineRegions();
                getViewModel().saveLineRegions();
            } else if (getViewModel().isMode31()) {
                applyFullAreaRatio();
            } else {
                confirmRegions();
            }
        } else if (id == R.id.iv_land_back) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.iv_land_cancel
                || id == R.id.title_bar_left_tv) {
            finish();
        } else if (id == R.id.iv_add_region
                || id == R.id.tv_add_region
                || id == R.id.iv_add) { // 添加
            if (getViewModel().isLineMode()) {
                addLineView();
            } else {
                addAreaView();
            }
        } else if (id == R.id.iv_undo
                || id == R.id.tv_undo
                || id == R.id.iv_reset) { // 撤销
            if (getViewModel().isLineMode()) {
                deleteSelectedLine();
            } else {
                // A modified region list asks before clearing everything. An unmodified one only
                // redraws the selected area from its stored entry, dropping unsynced drags.
                // Nothing happens if no area is selected.
                if (getViewModel().isModified()) {
                    showExitDialog();
                } else {
                    if (getSelectedAreaView() != null) {
                        renderView(getSelectedAreaView());
                    }
                }
            }
        } else if (id == R.id.iv_third
                || id == R.id.tv_third
                || id == R.id.iv_container_third) { // 第三个
            finishLineEdit();
        }
    }

    /**
     * Syncing runs before the base call, so the lists hold the positions dragged in the current
     * views while the new configuration is handled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getViewModel().isLineMode()) {
            syncLineRegions();
        } else {
            syncRegionsFromViews(getViewModel().getAreaInfos());
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * If the recovery utility takes over, super.onCreate is skipped entirely, and none of the base
     * setup runs for this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        pluginHandled = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (pluginHandled) return;
        super.onCreate(savedInstanceState);
    }

    /**
     * When the recovery step reports that it handled this instance, super.onDestroy is skipped to
     * match the skipped onCreate.
     */
    @Override
    public void onDestroy() {
        boolean pluginRecovered = AppRecoveryUtils.INSTANCE.restoreActivityState(this, pluginHandled);
        if (pluginRecovered) return;
        super.onDestroy();
    }

    /**
     * Rebuilds the list in place from a copy, pairing views and old entries by index. Only
     * min(views, entries) entries survive. For example, 3 views and 2 entries give 2 entries, so a
     * view with no old entry is not saved. Extra old entries are also dropped.
     */
    public final void syncRegionsFromViews(ArrayList<RegionInfo> areaInfos) {
        ArrayList<RegionInfo> oldInfos = new ArrayList<>(areaInfos);
        areaInfos.clear();
        for (int i = 0; i < getAreaViews().size() && i < oldInfos.size(); i++) {
            areaInfos.add(buildRegionInfo(getAreaViews().get(i), oldInfos.get(i)));
        }
    }

    /**
     * An empty view list shows a tip and saves nothing. Otherwise the views are synced into the
     * list first, so the save sees their current rectangles.
     */
    public final void confirmRegions() {
        if (getAreaViews().isEmpty()) {
            showEmptyAreaTips();
            return;
        }
        syncRegionsFromViews(getViewModel().getAreaInfos());
        getViewModel().saveRegions();
    }

    /**
     * Both title bar texts route their clicks to this activity's onClick through title_bar_left_tv
     * and title_bar_right_tv.
     */
    public final void initTitleBar() {
        titleBar = findViewById(R.id.back);
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(-1, null);
        titleBar.updateLeftText(
                getString(R.string.common_cancel),
                ContextCompat.getColor(this, R.color.cancel_text),
                this
        );
        titleBar.updateRightText(
                getString(R.string.common_done),
                ContextCompat.getColor(this, R.color.done_text),
                this
        );
    }

    /**
     * Passes the orientation flag to setImmersive after the dialog closes.
     */
    public static void reapplyModeAfterDialog(SettingDetectionRegionActivity activity, boolean wasLandscape) {
        activity.setImmersive(wasLandscape);
    }

    @Override
    public SettingDetectionRegionBinding createBinding() {
        return SettingDetectionRegionBinding.inflate(getLayoutInflater());
    }

    /**
     * Scoped to this activity, so the same view model instance is returned for as long as this
     * activity's view model store exists.
     */
    @Override
    public DefaultViewModel createViewModel() {
        return new ViewModelProvider(this).get(DefaultViewModel.class);
    }

    /**
     * Pairs each line view with the line info at the same index. The info list must be at least as
     * long as the view list.
     */
    public final void syncLineRegions() {
        for (int i = 0; i < getLineViews().size(); i++) {
            fillLineInfo(getLineViews().get(i), getViewModel().getLineInfos().get(i));
        }
    }

    /**
     * Each orientation binds a different set of ids to the same setters. Title, tip and landscape
     * fields are assigned only in portrait, and only portrait builds the title bar.
     */
    @Override
    public void initPlayerView() {
        if (isLandscape()) {
            setContainer(findViewById(R.id.player_container));
            setAddIcon(findViewById(R.id.iv_add));
            setUndoIcon(findViewById(R.id.iv_reset));
            setThirdIcon(findViewById(R.id.iv_container_third));

            TPViewUtils.setOnClickListenerTo(
                    this,
                    getAddIcon(),
                    getUndoIcon(),
                    getThirdIcon(),
                    findViewById(R.id.iv_land_confirm),
                    findViewById(R.id.iv_land_cancel),
                    findViewById(R.id.iv_land_back)
            );
        } else {
            titleTextView = findViewById(R.id.title);
            tipTextView = findViewById(R.id.tv_area_desc);

            setContainer(findViewById(R.id.container_player));
            setAddIcon(findViewById(R.id.iv_add_region));
            setAddText(findViewById(R.id.tv_add_region));
            setUndoIcon(findViewById(R.id.iv_undo));
            setUndoText(findViewById(R.id.tv_undo));
            setThirdIcon(findViewById(R.id.iv_third));
            setThirdText(findViewById(R.id.tv_third));
            landscapeLayout = findViewById(R.id.layout_landscape);

            TPViewUtils.setOnClickListenerTo(
                    this,
                    getAddIcon(),
                    getAddText(),
                    getUndoIcon(),
                    getUndoText(),
                    getThirdIcon(),
                    getThirdText(),
                    landscapeLayout
            );

            initTitleBar();
        }
    }

    /**
     * Does nothing while the container's unit sizes are no larger than the 32dp minimum, which can
     * happen before sizing has run. Only the first area view is used.
     */
    public final void applyFullAreaRatio() {
        if (getUnitHeight() <= MIN_REGION_SIZE_PX || getUnitWidth() <= MIN_REGION_SIZE_PX) {
            return;
        }
        if (getAreaViews().isEmpty()) {
            showEmptyAreaTips();
            return;
        }
        DetectionFlexibleAreaView areaView = getAreaViews().get(0);
        syncRegionsFromViews(getViewModel().getAreaInfos());

        // The rectangle is scaled by 0.0001, so a rectangle spanning 0 to 10000 maps to the {0, 0,
        // 1, 1} full-frame location used by addDefaultRegion. For example, a left of 2500 becomes
        // 0.25.
        Rect areaInfo = areaView.getCurAreaInfo().getRectAreaInfo();
        float[] location = new float[]{
                areaInfo.left * 0.0001f,
                areaInfo.top * 0.0001f,
                areaInfo.width() * 0.0001f,
                areaInfo.height() * 0.0001f
        };
        getViewModel().saveRegionLocation(location);
    }

    /**
     * Sizes the container before the video is attached, keeping the player ratio above the 32dp
     * minimum. getUnitHeight() becomes the container width and getUnitWidth() its height.
     */
    @Override
    public void beforeAttachVideo() {
        if (getContainer() == null) return;

        // Real screen size is read in the current orientation, so in landscape the second value is
        // the shorter side.
        int screenWidth = TPScreenUtils.getRealScreenSize(this)[0];
        int screenHeight = TPScreenUtils.getRealScreenSize(this)[1];

        if (isLandscape()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getContainer().getLayoutParams();
            setUnitWidth(screenHeight);
            // The new value runs through the player ratio, but the 32dp minimum is held out of the
            // scaling. At a density of 3 (96px), 1080px with ratio 0.5 gives (1080−96)/0.5+96 =
            // 2064.
            setUnitHeight((int) ((getUnitWidth() - MIN_REGION_SIZE_PX) / getPlayerRatio() + MIN_REGION_SIZE_PX));
            // The container is centred in the width left of the right panel. Example: on a
            // 2400x1080 screen at density 3, the panel is 192px, and a width of 2064 gives
            // (2400−192−2064)/2 = 72.
            params.rightMargin = (screenWidth - RIGHT_PANEL_WIDTH_PX - getUnitHeight()) / 2;
            params.topMargin = 0;
            // If the ratio-based width does not fit beside the panel, the width is clamped to that
            // space and the height recomputed. The container then sits flush right and is centred
            // vertically by topMargin.
            if (getUnitHeight() > screenWidth - RIGHT_PANEL_WIDTH_PX) {
                setUnitHeight(screenWidth - RIGHT_PANEL_WIDTH_PX);
                setUnitWidth((int) ((getUnitHeight() - MIN_REGION_SIZE_PX) * getPlayerRatio() + MIN_REGION_SIZE_PX));
                params.rightMargin = 0;
                params.topMargin = (screenHeight - getUnitWidth()) / 2;
            }
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            params.width = getUnitHeight();
            params.height = getUnitWidth();

            getContainer().setLayoutParams(params);
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getContainer().getLayoutParams();

            // Portrait starts from the full screen width. Example: with 1080px, density 3 and
            // ratio 0.5, the height is (1080−96)×0.5+96 = 588.
            setUnitHeight(TPScreenUtils.getScreenSize(this)[0]);
            setUnitWidth((int) ((getUnitHeight() - MIN_REGION_SIZE_PX) * getPlayerRatio() + MIN_REGION_SIZE_PX));

            // The height budget subtracts the title bar, the bottom panel and bar, the padding,
            // and the system bars. A taller result is clamped to this budget, and the width is
            // shrunk to keep the ratio.
            int maxHeight = screenHeight - TITLE_BAR_HEIGHT_PX
                    - BOTTOM_PANEL_HEIGHT_PX
                    - BOTTOM_BAR_HEIGHT_PX
                    - PADDING_PX
                    - TPScreenUtils.getStatusBarHeight(this)
                    - TPScreenUtils.getNavigationBarHeight(this);
            if (getUnitWidth() > maxHeight) {
                setUnitWidth(maxHeight);
                setUnitHeight((int) ((getUnitWidth() - MIN_REGION_SIZE_PX) / getPlayerRatio() + MIN_REGION_SIZE_PX));
            }

            params.width = getUnitHeight();
            params.height = getUnitWidth();

            getContainer().setLayoutParams(params);
        }
    }

    /**
     * Button 2 clears all regions and button 1 only cancels. Either way the dialog is dismissed
     * and the immersive mode is reapplied for the current orientation.
     */
    public final void showExitDialog() {
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.device_setting_exit_record_tip),
                "", false, false)
                .addButton(1, getString(R.string.common_cancel), R.color.dialog_cancel_text)
                .addButton(2, getString(R.string.device_setting_exit), R.color.dialog_exit_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnType, TipsDialog dialog) {
                        if (btnType == 2) {
                            clearRegionsOf(SettingDetectionRegionActivity.this);
                        }
                        dialog.dismiss();
                        SettingDetectionRegionActivity activity = SettingDetectionRegionActivity.this;
                        reapplyModeAfterDialog(activity, activity.isLandscape());
                    }
                });
        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Draws an area view again from its entry in the view model's list (index-aligned with
     * getAreaViews()), so drags not yet synced into the list are dropped. The new view takes the
     * old one's place and stays selected.
     */
    public final void renderView(DetectionFlexibleAreaView areaView) {
        int index = getAreaViews().indexOf(areaView);
        if (index < 0 || index >= getViewModel().getAreaInfos().size() || getContainer() == null) {
            return;
        }
        DetectionFlexibleAreaView newView = new DetectionFlexibleAreaView(this, getDisplayMatrix(), getViewModel().getAreaInfos().get(index));
        newView.setCanEdit(true);
        newView.setAreaListener(this);
        // The new view is inserted at the old view's child index before the old one is removed, so
        // the stacking order of the regions stays the same.
        getContainer().addView(newView, getContainer().indexOfChild(areaView));
        getContainer().removeView(areaView);
        getAreaViews().set(index, newView);
        // Selection is cleared first, so the removed view is not left as the selected one when the
        // new view is selected.
        setSelectedAreaView(null);
        selectAreaView(newView);
    }

    /**
     * A static path to clearAllRegions that the dialog listener calls with the outer activity.
     */
    public static void clearRegionsOf(SettingDetectionRegionActivity activity) {
        activity.clearAllRegions();
    }
}
