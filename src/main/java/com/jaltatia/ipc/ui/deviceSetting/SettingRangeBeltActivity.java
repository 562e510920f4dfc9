/*
 * Lets the user drag a line segment over a device snapshot and saves it as either the
 * passenger-flow counting line or the greeter line, chosen by the page type in the launching
 * intent. readIntentExtras loads the stored coordinates into startX/startY/endX/endY, and
 * initViews builds the views for the current orientation. The range belt view's onMeasured
 * callback then draws those coordinates. The same four fields carry the drawn line across
 * orientation changes, which rebuild the layout inside this activity. Saving sends an asynchronous
 * request whose id is kept in requestId, and the matching app event closes the page on success or
 * shows the error.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.GreeterLine;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PassengerFlowSetting;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.common.OrientationHelper;

public class SettingRangeBeltActivity extends BaseDeviceSettingActivity {
    /**
     * Page type values read from the "setting_page_type" extra; any value other than
     * PAGE_TYPE_PASSENGER_FLOW is handled as the greeter page.
     */
    public static final int PAGE_TYPE_PASSENGER_FLOW = 0;
    public static final int PAGE_TYPE_GREETER = 1;
    /**
     * Height over width of the drawing area (16:9 landscape); adjustRangeBeltLayout divides by it
     * to get a width from a height and multiplies by it to get a height from a width.
     */
    public static final double ASPECT_RATIO = 9.0 / 16.0;
    public static final String TAG = SettingRangeBeltActivity.class.getSimpleName();
    /**
     * Subtracted from the portrait screen width so the drawing area keeps a side margin.
     */
    public static final int HORIZONTAL_PADDING = ScreenUtils.dpToPx(32, IPCApplication.instance); // 32dp 转换后的像素值
    /**
     * Width reserved for the landscape control bar, taken out of the space the drawing area may
     * use.
     */
    public static final int RIGHT_CONTROL_BAR_WIDTH = ScreenUtils.dpToPx(64, IPCApplication.instance); // 横屏状态下的有按钮的控制栏
    /**
     * Id returned by the last save request; handleAppEvent ignores events carrying any other id.
     */
    private int requestId;
    private String snapshotUri;
    private int pageType;
    /**
     * Line coordinates in the drawing view's units, seeded from the stored setting and refreshed
     * from the view by readRangeBeltValues before any save or layout rebuild.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private IPCAppEvent.AppEventHandler appEventHandler; //app事件handler
    private OrientationHelper orientationHelper;
    /**
     * Only the one matching pageType is loaded in readIntentExtras; the other stays null, so every
     * use branches on pageType first.
     */
    private PassengerFlowSetting passengerFlowSetting;
    private GreeterLine greeterLine;
    private int listType;

    private PassengerFlowRangeBelt rangeBelt;
    private TitleBar titleBar;
    private LinearLayout landscapeLayout;
    private TextView remindTextView; // 提示线段的最短长度

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_belt_setting);

        // 横屏时全屏显示
        setFullScreen(isLandscape());

        // Must run before registerEventListener, because it creates appEventHandler, and before
        // initViews, which needs pageType and snapshotUri.
        readIntentExtras();
        initViews();
        ipcAppContext.registerEventListener(appEventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the enable call made in readIntentExtras.
        orientationHelper.disable();
        ipcAppContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onConfigurationChanged(Configuration fragment) {
        super.onConfigurationChanged(fragment);
        // The layout is about to be replaced, so the line drawn in the old view is copied into the
        // fields; the new view's onMeasured callback draws it again from them.
        readRangeBeltValues(); // 保存当前布局的范围线的值

        if (isLandscape()) {// 横屏
            setContentView(R.layout.activity_range_belt_setting);
        }
        else { // 竖屏
            setContentView(R.layout.activity_range_belt_setting);
        }
        // Rebinds every view field to the new layout, since the old view objects are discarded
        // with it.
        initViews();
        // 横屏时全屏显示
        setFullScreen(isLandscape());
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait; a second Back in portrait leaves the page.
        if (isLandscape()) {
            // 横屏下, 退到竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            super.onBackPressed();
        }
    }

    private void readIntentExtras() {
        // deviceId and listType fall back to -1 when the extras are missing and are passed on
        // unchanged to the settings calls.
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        snapshotUri = getIntent().getStringExtra("setting_snapshot_uri");
        pageType = getIntent().getIntExtra("setting_page_type", PAGE_TYPE_PASSENGER_FLOW);
        boolean followPassengerFlow = (pageType == PAGE_TYPE_PASSENGER_FLOW);
        if (followPassengerFlow) {
            passengerFlowSetting = ipcAppContext.devGetPassengerFlowSetting(deviceId, listType);
        } else {
            greeterLine = ipcAppContext.devGetGreeterConfig(deviceId, listType).getGreeterLine();
        }
        // Whichever object was loaded supplies the initial line; isSettingChanged later compares
        // against that same object.
        startX = followPassengerFlow ? passengerFlowSetting.getStartX() : greeterLine.getStartX();
        startY = followPassengerFlow ? passengerFlowSetting.getStartY() : greeterLine.getStartY();
        endX = followPassengerFlow ? passengerFlowSetting.getEndX() : greeterLine.getEndX();
        endY = followPassengerFlow ? passengerFlowSetting.getEndY() : greeterLine.getEndY();

        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };

        orientationHelper = new OrientationHelper(this);
        orientationHelper.enable();
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // Events for other requests are ignored. A param0 of 0 means the save succeeded and the
        // page closes; otherwise param1 is turned into an error message and the page stays open.
        if (event.id == requestId) {
            dismissLoadingDialog();
            if (event.param0 == 0) {
                finish();
            }
            else {
                showMessage(ipcAppContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.portrait_title_bar);

        // Landscape wires the right control bar's three buttons to onClick; portrait configures
        // the title bar and texts instead.
        if (isLandscape()) {
            // 横屏显示
            View[] views = {findViewById(R.id.right_control_bar_bottom_tv),
                    findViewById(R.id.right_control_bar_top_tv),
                    findViewById(R.id.setting_right_control_bar_screen_change_iv)};
            ViewUtils.setOnClickListenerForViews(this, views);
        }
        else {
            // 竖屏显示
            // 设置 titleBar
            titleBar.setDividerVisible(View.GONE);
            titleBar.setLeftImage(-1, null);
            titleBar.setLeftTextColorAndListener(getString(R.string.common_cancel),
                    getResources().getColor(R.color.black_87), this);
            // Same flow as the confirm case in onClick: read the drawn line, save only if it
            // differs from the stored one, otherwise just close.
            titleBar.setRightTextColorAndListener(getString(R.string.common_finish),
                    getResources().getColor(R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            readRangeBeltValues(); // 读取当前布局上绘制的范围
                            if (isSettingChanged()) {
                                if (pageType == PAGE_TYPE_PASSENGER_FLOW) {
                                    savePassengerFlowSetting();
                                }
                                else {
                                    saveGreeterLine();
                                }
                            }
                            else {
                                // 设置未更改
                                finish();
                            }
                        }
                    });

            String title = getString(R.string.setting_passenger_flow_belt_line_segment);
            String hint = getString(R.string.setting_passenger_flow_belt_line_segment_hint);
            // Title and hint default to the passenger-flow text and are replaced for the greeter
            // page, where the greeter-only reminder is also shown.
            boolean followPassengerFlow = (pageType == PAGE_TYPE_PASSENGER_FLOW);
            if (followPassengerFlow) {
                // 顶部的提示信息为客流量范围提示
                findViewById(R.id.range_belt_remind_for_greeter_tv).setVisibility(View.GONE);
            } else {
                // 顶部的提示信息为迎宾线提示
                title = getString(R.string.setting_greeter_line);
                hint = getString(R.string.setting_greeter_line_hint);
                findViewById(R.id.range_belt_remind_for_greeter_tv).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.setting_range_belt_title_tv)).setText(title);
            ((TextView) findViewById(R.id.setting_range_belt_info_tv)).setText(hint);
        }

        rangeBelt = (PassengerFlowRangeBelt) findViewById(R.id.range_line_segment);
        // Without a snapshot path the drawing area keeps its layout size and has no snapshot
        // background.
        if (snapshotUri != null) {
            // 调整布局
            adjustRangeBeltLayout();
            //加载背景
            Drawable drawable = Drawable.createFromPath(snapshotUri);
            // Drawable.createFromPath returns null when the file cannot be decoded, which leaves
            // the view without a background.
            rangeBelt.setBackground(drawable);
            rangeBelt.requestLayout();
        }

        rangeBelt.setResponseOnTouch(new PassengerFlowRangeBelt.TouchResponseListener() {

            @Override
            public void onTouchOutside() {

            }

            @Override
            public void onMinLengthReached() {
                // 横屏方式下不显示该提示
                if (isLandscape()) return;
                remindTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRangeChanged() {
                // 横屏方式下不显示该提示
                if (isLandscape()) return;
                remindTextView.setVisibility(View.GONE);
            }

            @Override
            public void onMeasured() {
                // The line is applied from this callback rather than during initViews, so both the
                // first layout and every rebuilt one draw from the saved fields.
                rangeBelt.setRange(startX, startY, endX, endY);
                Logger.log(TAG, "on measure finish");
            }
        });


        // The orientation switch area and the minimum-length hint are bound only in the portrait
        // layout.
        if (!isLandscape()) {
            landscapeLayout = (LinearLayout) findViewById(R.id.landscape_linearLayout);
            landscapeLayout.setOnClickListener(this);

            remindTextView = (TextView) findViewById(R.id.range_belt_remind_tv);
            remindTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 按 9:16 的宽高比调整 rangeBelt 的大小
     * 横屏时在右侧控制栏以外的空间内纵向居中; 竖屏时宽度为屏幕宽度减去两侧边距
     */
    private void adjustRangeBeltLayout() {
        // Example with a 192-pixel control bar: a 2400x1080 screen gives width 1080 / ASPECT_RATIO
        // = 1920, which fits in 2208, so rightMargin is (2400 - 192 - 1920) / 2 = 144. A 1920x1080
        // screen gives 1920, more than 1728, so the width becomes 1728, the height 1728 * 9/16 =
        // 972, and topMargin (1080 - 972) / 2 = 54.
        if (isLandscape())
        {
            // 按屏幕高度计算宽度, 超出右侧控制栏以外的空间时改按可用宽度计算高度
            int width = ScreenUtils.getFullScreenSize(this)[0];
            int height = ScreenUtils.getFullScreenSize(this)[1];
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rangeBelt.getLayoutParams();
            // rightMargin here holds the drawing area's width and is written to layoutParams.width
            // below; the margin on the params centres the area in the space left of the control
            // bar.
            int rightMargin = (int) (height / ASPECT_RATIO);
            layoutParams.rightMargin = (width - RIGHT_CONTROL_BAR_WIDTH - rightMargin) / 2;
            layoutParams.topMargin = 0;
            int beltHeight;
            if (rightMargin > width - RIGHT_CONTROL_BAR_WIDTH)
            {
                rightMargin = width - RIGHT_CONTROL_BAR_WIDTH;
                beltHeight = (int) (rightMargin * ASPECT_RATIO);
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = (height - beltHeight) / 2;
            }
            else
            {
                beltHeight = height;
            }
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.width = rightMargin;
            layoutParams.height = beltHeight;
            rangeBelt.setLayoutParams(layoutParams);
        }
        else
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rangeBelt.getLayoutParams();
            // Portrait example: a 1080-pixel screen with 96 pixels of padding gives width 984 and
            // height (int) (984 * 9/16) = 553.
            int width = ScreenUtils.getScreenSize(this)[0] - HORIZONTAL_PADDING;
            int height = (int) (width * ASPECT_RATIO);
            layoutParams.width = width;
            layoutParams.height = height;
            rangeBelt.setLayoutParams(layoutParams);
        }
    }

    private void savePassengerFlowSetting() {
        // Coordinates are truncated to int, the same conversion isSettingChanged uses when
        // comparing.
        passengerFlowSetting.initLine((int) startX, (int) startY, (int) endX, (int) endY);
        requestId = ipcAppContext.devReqSetPassengerFlowSetting(passengerFlowSetting, deviceId, listType);
        // A positive id means the request was sent and the result arrives through handleAppEvent;
        // any other value is treated as an error code for getErrorMessage.
        if (requestId > 0) {
            showLoadingDialog("");
        }
        else {
            showMessage(ipcAppContext.getErrorMessage(requestId));
        }
    }

    private void saveGreeterLine() {
        // Same flow as savePassengerFlowSetting, applied to the greeter line object.
        greeterLine.init((int) startX, (int) startY, (int) endX, (int) endY);
        requestId = ipcAppContext.devReqSetGreeterLine(greeterLine, deviceId, listType);
        if (requestId > 0) showLoadingDialog("");
        else showMessage(ipcAppContext.getErrorMessage(requestId));
    }

    //读取范围线当前的值
    private void readRangeBeltValues() {
        startX = rangeBelt.getStartX();
        startY = rangeBelt.getStartY();
        endX = rangeBelt.getEndX();
        endY = rangeBelt.getEndY();
    }

    @Override
    public void onClick(View v) {
        // Cancel buttons in either orientation close without saving; confirm buttons read and
        // save; the orientation buttons copy the line into the fields first so the rebuilt layout
        // can redraw it.
        switch (v.getId()) {
            case R.id.title_bar_left_tv:
            case R.id.right_control_bar_bottom_tv: // 取消键
                finish();
                break;
            case R.id.title_bar_right_tv:
            case R.id.right_control_bar_top_tv:
                readRangeBeltValues(); // 读取当前布局上绘制的范围
                if (isSettingChanged()) {
                    if (pageType == PAGE_TYPE_PASSENGER_FLOW) {
                        savePassengerFlowSetting();
                    }
                    else {
                        saveGreeterLine();
                    }
                }
                else {
                    finish();
                }
                break;
            case R.id.setting_right_control_bar_screen_change_iv: // 切换为竖屏模式
                readRangeBeltValues();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.landscape_linearLayout: // 横屏模式
                readRangeBeltValues();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

        }
    }

    /**
     * Compares after truncation, so moves under one unit do not count: a start x of 120.7 against
     * a stored 120 is unchanged, and confirming simply closes the page.
     */
    private boolean isSettingChanged() {
        boolean changed;
        if (pageType == PAGE_TYPE_PASSENGER_FLOW) {
            changed = (int) startX != passengerFlowSetting.getStartX()
                    || (int) startY != passengerFlowSetting.getStartY()
                    || (int) endX != passengerFlowSetting.getEndX()
                    || (int) endY != passengerFlowSetting.getEndY();

        } else {
            changed = (int) startX != greeterLine.getStartX()
                    || (int) startY != greeterLine.getStartY()
                    || (int) endX != greeterLine.getEndX()
                    || (int) endY != greeterLine.getEndY();
        }
        return changed;
    }

    /**
     * The fragment's activity must be a DeviceSettingModifyActivity, whose snapshot path is
     * forwarded; the result returns to the fragment under request code 403.
     */
    public static void launch(Fragment fragment, long deviceId, int listType, int pageType) {
        Intent i = new Intent(fragment.getActivity(), SettingRangeBeltActivity.class);
        i.putExtra("extra_device_id", deviceId);
        i.putExtra("extra_list_type", listType);
        i.putExtra("setting_page_type", pageType);
        String snapshotUri = ((DeviceSettingModifyActivity)fragment.getActivity()).getSnapshotUri();
        i.putExtra("setting_snapshot_uri", snapshotUri);
        fragment.startActivityForResult(i, 403);
    }
}
