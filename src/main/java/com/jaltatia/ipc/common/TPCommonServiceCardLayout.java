/*
 * Renders one service card for a cloud storage, paid-share or business-share plan by inflating a
 * fixed layout and restyling it from a CloudStorageServiceInfo. Callers pick the look with
 * setStyle and supply data with setCurServiceInfo and setShowExpiredInfo. They then call
 * applyState, which reads the style and its background and shadow resources, resets a baseline of
 * colours and visibilities, calls updateBackground, and then calls the style's update method,
 * which branches on the info's numeric state. setLoadState separately switches between the
 * loading/refresh area and the card content. Taps on the card's text groups go through onClick to
 * the single ServiceCardListener.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.util.DateUtils;

public class TPCommonServiceCardLayout extends ConstraintLayout implements View.OnClickListener {
    /**
     * Style codes passed to setStyle; there is no code 2, and any other value leaves setStyle and
     * applyState with only their shared baseline.
     */
    public final static int STYLE_CLOUD = 0;
    public final static int STYLE_PAID_SHARE = 1;
    public final static int STYLE_BUSINESS_SHARE = 3;

    /**
     * applyState treats only STATE_NORMAL as normal; any other value, not just STATE_DISABLED,
     * picks the grey resources for the cloud and paid-share styles.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_DISABLED = 1;
    /**
     * Defaults to 0, which is STYLE_CLOUD, until setStyle runs; applyState and updateBackground
     * both read it.
     */
    private int style;
    private Context context;

    /**
     * Set by setStyle for each known style: backgroundRes fills the info layout in
     * updateBackground, and shadowRes is the shadow image for cloud and paid share in the normal
     * state. Both stay 0 until setStyle is called with a known style.
     */
    private int backgroundRes;
    private int shadowRes;
    private ConstraintLayout serviceInfoLayout;
    private ImageView cardShadowIv;
    private TextView devNameTv;
    private ImageView devIv;
    private TextView mealNameTv;
    private TextView mealStateTv;
    private TextView toEnableTv;
    private TextView leftTimeTv;
    private TextView leftTimeNumberTv;
    private TextView leftTimeUnitTv;
    private TextView unuseLeftTv;
    private ImageView unuseNextIv;
    private TextView unuseNumberTv;
    private TextView unuseUnitTv;
    private LinearLayout unuseLeftLayout;
    private LinearLayout operateLayout;
    private TextView operateTv;
    private TextView operateTipTv;

    private ImageView card1Iv;
    private ImageView card2Iv;

    private ImageView shareCard1Iv;
    private ImageView shareCard2Iv;
    /**
     * Drawables the share images carry from the inflated layout, kept so setStyle can put them
     * back for paid share after business share replaced them.
     */
    private Drawable shareCard1Drawable;
    private Drawable shareCard2Drawable;

    private LinearLayout loadLayout;
    private ImageView refreshIv;
    private TextView refreshTv;


    /**
     * Receives every handled tap; it must be set before the card can be tapped, because onClick
     * calls it directly.
     */
    private ServiceCardListener listener;
    /**
     * Must be set before applyState, because each update method and the branded path of
     * updateBackground read it.
     */
    private CloudStorageServiceInfo serviceInfo;

    /**
     * Affects only state 3 of the paid-share and business-share cards: whether they show the expired text
     * or the upgrade prompt.
     */
    private boolean showExpiredInfo;

    public TPCommonServiceCardLayout(Context context) {
        super(context);
        initView(context);
    }

    public TPCommonServiceCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors: inflates the card layout as children of this view, caches the
     * child views and wires taps. The share images' drawables are captured here, before setStyle
     * can swap them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_service_meal, this, true);

        this.context = context;
        this.showExpiredInfo = false;

        serviceInfoLayout = (ConstraintLayout) findViewById(R.id.service_info_layout);
        cardShadowIv = (ImageView) findViewById(R.id.card_shadow_iv);
        devNameTv = (TextView) findViewById(R.id.cloud_service_dev_tv);
        devIv = (ImageView) findViewById(R.id.cloud_service_dev_iv);
        mealNameTv = (TextView) findViewById(R.id.cloud_service_meal_name);
        mealStateTv = (TextView) findViewById(R.id.cloud_service_meal_state);
        toEnableTv = (TextView) findViewById(R.id.to_enable_tv);
        leftTimeTv = (TextView) findViewById(R.id.cloud_meal_time_left);
        leftTimeNumberTv = (TextView) findViewById(R.id.cloud_meal_time_number);
        leftTimeNumberTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        leftTimeUnitTv = (TextView) findViewById(R.id.cloud_meal_time_unit);
        unuseLeftTv = (TextView) findViewById(R.id.cloud_meal_unuse_left);
        unuseNextIv = (ImageView) findViewById(R.id.cloud_meal_unuse_next_iv);
        unuseNumberTv = (TextView) findViewById(R.id.cloud_meal_unuse_number);
        unuseNumberTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        unuseUnitTv = (TextView) findViewById(R.id.cloud_meal_unuse_unit);
        unuseLeftLayout = (LinearLayout) findViewById(R.id.cloud_meal_unuse_left_iv);
        operateLayout = (LinearLayout) findViewById(R.id.cloud_operate_layout);
        operateTv = (TextView) findViewById(R.id.cloud_operate_tv);
        operateTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        operateTipTv = (TextView) findViewById(R.id.cloud_operate_tip_tv);

        card1Iv = (ImageView) findViewById(R.id.card1_iv);
        card2Iv = (ImageView) findViewById(R.id.card2_iv);

        shareCard1Iv = (ImageView) findViewById(R.id.share_card1_iv);
        shareCard2Iv = (ImageView) findViewById(R.id.share_card2_iv);
        shareCard1Drawable = shareCard1Iv.getDrawable();
        shareCard2Drawable = shareCard2Iv.getDrawable();

        loadLayout = (LinearLayout) findViewById(R.id.load_layout);
        refreshIv = (ImageView) findViewById(R.id.refresh_iv);
        refreshTv = (TextView) findViewById(R.id.refresh_tv);

        // Builds an outline shape from 4 dp and 1 dp measures converted to pixels and a colour
        // resource. createStateListDrawable wraps it with three null slots, and the result becomes
        // the enable button's background.
        toEnableTv.setBackground(ScreenUtils.createStateListDrawable(ScreenUtils.createStrokeDrawable(ScreenUtils.dp2px(4, this.context),
                ScreenUtils.dp2px(1, this.context), getResources().getColor(R.color.cloud_meal_state_50)),
                null, null, null));
        toEnableTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // The left-time trio, the unused-package group, the operate area, the enable button and
        // the refresh controls all route taps to onClick; other children get no listener here.
        leftTimeTv.setOnClickListener(this);
        leftTimeNumberTv.setOnClickListener(this);
        leftTimeUnitTv.setOnClickListener(this);
        operateLayout.setOnClickListener(this);
        unuseLeftTv.setOnClickListener(this);
        unuseNumberTv.setOnClickListener(this);
        unuseUnitTv.setOnClickListener(this);
        unuseLeftLayout.setOnClickListener(this);
        toEnableTv.setOnClickListener(this);
        refreshTv.setOnClickListener(this);
        refreshIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, so every view in a group reaches the same callback; for
        // example, tapping the day number or its unit both call onTimeLeftClicked.
        switch (view.getId()) {
            case R.id.refresh_iv:
            case R.id.refresh_tv:
                listener.onRefreshClicked();
                break;

            case R.id.to_enable_tv:
                listener.onEnableClicked();
                break;

            case R.id.cloud_meal_time_left:
            case R.id.cloud_meal_time_number:
            case R.id.cloud_meal_time_unit:
                listener.onTimeLeftClicked();
                break;

            case R.id.cloud_meal_unuse_left:
            case R.id.cloud_meal_unuse_left_iv:
            case R.id.cloud_meal_unuse_number:
            case R.id.cloud_meal_unuse_unit:
                listener.onUnuseClicked();
                break;

            case R.id.cloud_operate_layout:
                listener.onOperateClicked();
                break;

            default:
                break;
        }
    }

    public void setListener(ServiceCardListener listener) {
        this.listener = listener;
    }

    public TextView getDevNameTv() {
        return devNameTv;
    }

    /**
     * Only stores the info for the next applyState; it does not redraw the card.
     */
    public void setCurServiceInfo(CloudStorageServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * Only stores the flag; it takes effect on the next applyState with state 3 for a share style.
     */
    public void setShowExpiredInfo(boolean showExpiredInfo) {
        this.showExpiredInfo = showExpiredInfo;
    }

    /**
     * Restyles the whole card for the current style and the given state. It first picks the
     * style's colours and name background, then sets text colours, icons and shadow. Next it
     * resets a baseline (name shown, enable hidden, time shown, unused group hidden, tip hidden)
     * so nothing from an earlier call lingers. Finally it sets the backgrounds and lets the
     * style's update method change that baseline from serviceInfo's state.
     */
    public void applyState(int state) {
        int normalColor;
        int normalTextColor;
        int serviceNameBackground;

        // Paid share is the fallback: any style other than cloud and business share, including
        // unknown codes, takes the paid-share colours.
        if (style == STYLE_CLOUD) {
            normalColor = R.color.cloud_meal_service_dev_name;
            normalTextColor = R.color.selector_cloud_service_left_time_color;
            serviceNameBackground = R.drawable.shape_cloud_service_name;
        } else {
            if(style == STYLE_BUSINESS_SHARE){
                normalColor = R.color.business_share_meal_state;
                normalTextColor = R.color.selector_business_share_text_press_color;
                serviceNameBackground = R.drawable.shape_business_share_service_name;
            }else{
                normalColor = R.color.paid_share_meal_state;
                normalTextColor = R.color.selector_paid_share_text_press_color;
                serviceNameBackground = R.drawable.shape_paid_share_service_name;
            }

        }

        // The business-share card ignores state and never uses the grey disabled resources.
        if(style == STYLE_BUSINESS_SHARE){
            devNameTv.setTextColor(context.getResources().getColor(normalColor));
            mealNameTv.setBackgroundResource(serviceNameBackground);
            mealStateTv.setTextColor(context.getResources().getColor(normalColor));

            leftTimeNumberTv.setTextColor(context.getResources().getColorStateList(normalTextColor));
            leftTimeTv.setTextColor(context.getResources().getColorStateList(normalTextColor));
            leftTimeUnitTv.setTextColor(context.getResources().getColorStateList(normalTextColor));
            devIv.setImageResource(R.drawable.account);
            cardShadowIv.setImageResource(R.drawable.card_shadow_grey);
            unuseNextIv.setImageResource(R.drawable.business_share_next_card);
        }else{
            // For every style but business share, only STATE_NORMAL keeps the style's colours; any
            // other value uses the grey text, name background, icon and shadow.
            devNameTv.setTextColor(context.getResources().getColor(state == STATE_NORMAL ?
                    normalColor : R.color.cloud_meal_unnormal_text_color));
            mealNameTv.setBackgroundResource(state == STATE_NORMAL ?
                    serviceNameBackground : R.drawable.shape_service_name_unnormal);
            mealStateTv.setTextColor(context.getResources().getColor(state != STATE_NORMAL ?
                    R.color.cloud_meal_unnormal_text_color : normalColor));

            leftTimeNumberTv.setTextColor(context.getResources().getColorStateList(state == STATE_NORMAL ?
                    normalTextColor : R.color.selector_service_info_unnormal_text_press_color));
            leftTimeTv.setTextColor(context.getResources().getColorStateList(state == STATE_NORMAL ?
                    normalTextColor : R.color.selector_service_info_unnormal_text_press_color));
            leftTimeUnitTv.setTextColor(context.getResources().getColorStateList(state == STATE_NORMAL ?
                    normalTextColor : R.color.selector_service_info_unnormal_text_press_color));
            devIv.setImageResource(state == STATE_NORMAL ?
                    R.drawable.cloud_service_ipc : R.drawable.cloud_service_ipc_grey);
            cardShadowIv.setImageResource(state == STATE_NORMAL ?
                    shadowRes : R.drawable.card_shadow_grey);
            unuseNextIv.setImageResource(R.drawable.cloud_service_next_card);
        }

        // The unused-package texts keep the style colour in every state, unlike the time texts
        // above.
        unuseUnitTv.setTextColor(context.getResources().getColorStateList(normalTextColor));
        unuseNumberTv.setTextColor(context.getResources().getColorStateList(normalTextColor));
        unuseLeftTv.setTextColor(context.getResources().getColorStateList(normalTextColor));

        // The update methods below change only what differs from this baseline, so it must run
        // before them.
        mealNameTv.setVisibility(VISIBLE);
        toEnableTv.setVisibility(GONE);
        setLeftTimeVisible(true);
        setUnuseLayoutVisible(false);
        operateTipTv.setVisibility(GONE);

        // Runs before the style update; on the branded path it reads serviceInfo's state, so the
        // info must be set even for unknown styles.
        updateBackground(state);

        // Style values other than STYLE_CLOUD, STYLE_PAID_SHARE and STYLE_BUSINESS_SHARE get the baseline only, with
        // no service texts.
        switch (style) {
            case STYLE_CLOUD:
                updateCloudServiceInfo();
                break;

            case STYLE_PAID_SHARE:
                updatePaidShareInfo();
                break;

            case STYLE_BUSINESS_SHARE:
                updateBusinessShareInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the paid-share texts from serviceInfo's state. States 0 and 5, and state 3 without
     * showExpiredInfo, show the upgrade offer with the name fixed at 5 users and no time left.
     * State 1 shows the days left, the unused count when it is above zero, the end-date tip, and
     * the enable button unless 100 or more users already share. Other states keep the user-count
     * name and hide the state text.
     */
    private void updatePaidShareInfo(){
        long leftTime = serviceInfo.getRemainDay();
        mealNameTv.setText(context.getString(R.string.paid_share_service_name, serviceInfo.getShareUserNum()));
        mealStateTv.setVisibility(GONE);
        switch (serviceInfo.getState()) {
            case 0:
            case 5:
                setLeftTimeVisible(false);
                mealNameTv.setText(context.getString(R.string.paid_share_service_name, 5));
                operateTv.setText(R.string.paid_share_upgrade);
                operateTipTv.setVisibility(VISIBLE);
                operateTipTv.setText(R.string.paid_share_upgrade_tip);
                break;

            case 1:
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                // Example: 100 sharing users hides the enable button, while 99 shows it.
                toEnableTv.setVisibility(serviceInfo.getShareUserNum() >= 100 ? GONE : VISIBLE);
                leftTimeNumberTv.setText(String.valueOf(leftTime));
                unuseNumberTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                operateTipTv.setVisibility(VISIBLE);
                operateTipTv.setText(context.getString(R.string.service_meal_pause, formatEndTime(serviceInfo.getServiceEndTimeStamp())));
                operateTv.setText(R.string.service_operate_extend);
                break;

            case 3:
                if (this.showExpiredInfo) {
                    operateTv.setText(R.string.service_meal_operate_continue);
                    mealStateTv.setVisibility(VISIBLE);
                    mealStateTv.setText(R.string.paid_share_expired);
                    // In the expired case the days figure is forced to 0 instead of taken from
                    // getRemainDay, and the tip stays hidden from the baseline.
                    leftTimeNumberTv.setText(String.valueOf(0));
                } else {
                    setLeftTimeVisible(false);
                    mealNameTv.setText(context.getString(R.string.paid_share_service_name, 5));
                    operateTv.setText(R.string.paid_share_upgrade);
                    operateTipTv.setVisibility(VISIBLE);
                    operateTipTv.setText(R.string.paid_share_upgrade_tip);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Mirrors updatePaidShareInfo but names the card with getProductName and uses the business
     * upgrade text. In states 0 and 5 the name is hidden and a not-open state text takes its
     * place. In state 3 without showExpiredInfo the product name stays, whereas the paid-share
     * card switches to the 5-user name. The upgrade tip string is shared with paid share.
     */
    private void updateBusinessShareInfo(){
        long leftTime = serviceInfo.getRemainDay();
        mealNameTv.setVisibility(VISIBLE);
        mealNameTv.setText(serviceInfo.getProductName());
        mealStateTv.setVisibility(GONE);
        switch (serviceInfo.getState()) {
            case 0:
            case 5:
                setLeftTimeVisible(false);
                mealNameTv.setVisibility(GONE);
                mealStateTv.setText(R.string.business_share_meal_not_open);
                mealStateTv.setVisibility(VISIBLE);
                operateTv.setText(R.string.business_share_upgrade);
                operateTipTv.setVisibility(VISIBLE);
                operateTipTv.setText(R.string.paid_share_upgrade_tip);
                break;

            case 1:
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                toEnableTv.setVisibility(serviceInfo.getShareUserNum() >= 100 ? GONE : VISIBLE);
                leftTimeNumberTv.setText(String.valueOf(leftTime));
                unuseNumberTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                operateTipTv.setVisibility(VISIBLE);
                operateTipTv.setText(context.getString(R.string.service_meal_pause, formatEndTime(serviceInfo.getServiceEndTimeStamp())));
                operateTv.setText(R.string.service_operate_extend);
                break;

            case 3:
                if (this.showExpiredInfo) {
                    operateTv.setText(R.string.service_meal_operate_continue);
                    mealStateTv.setVisibility(VISIBLE);
                    mealStateTv.setText(R.string.paid_share_expired);
                    leftTimeNumberTv.setText(String.valueOf(0));
                } else {
                    setLeftTimeVisible(false);
                    operateTv.setText(R.string.business_share_upgrade);
                    operateTipTv.setVisibility(VISIBLE);
                    operateTipTv.setText(R.string.paid_share_upgrade_tip);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fills the cloud texts; unlike the share cards, the state text stays visible and is set per
     * state. States 0 and 5 hide the name and the time, with 0 offering a trial and 5 an open
     * button. States 1 and 2 show the days left, the unused count when above zero and the end-date
     * tip, and state 2 also shows the enable button. State 3 hides the name and shows 0 days;
     * other states keep only the baseline and the name.
     */
    private void updateCloudServiceInfo(){
        long leftTime = serviceInfo.getRemainDay();
        mealNameTv.setText(context.getString(R.string.preview_cloud_storage_product_name,serviceInfo.getFileDuration()));
        switch (serviceInfo.getState()) {
            case 0:
                mealNameTv.setVisibility(GONE);
                mealStateTv.setText(R.string.cloud_service_not_open);
                operateTv.setText(R.string.cloud_service_try);
                setLeftTimeVisible(false);
                break;

            case 1:
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                operateTipTv.setVisibility(VISIBLE);
                // An origin of 1 picks the normal-state text; any other origin shows the
                // trial-state text.
                mealStateTv.setText(serviceInfo.getOrigin() == 1 ?
                        R.string.service_meal_state_normal : R.string.service_meal_state_trying);
                // Seven days or fewer switches the button to the continue-pay text: 7 gives
                // continue-pay and 8 gives extend. State 2 below uses the same threshold.
                if (leftTime <= 7) {
                    operateTv.setText(R.string.service_operate_continue_pay);
                } else {
                    operateTv.setText(R.string.service_operate_extend);
                }
                leftTimeNumberTv.setText(String.valueOf(leftTime));
                unuseNumberTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                operateTipTv.setText(context.getString(R.string.service_meal_pause, formatEndTime(serviceInfo.getServiceEndTimeStamp())));
                break;

            case 2:
                operateTipTv.setVisibility(VISIBLE);
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                mealStateTv.setText(R.string.cloud_storage_state_paused);
                toEnableTv.setVisibility(VISIBLE);
                if (leftTime <= 7) {
                    operateTv.setText(R.string.service_operate_continue_pay);
                } else {
                    operateTv.setText(R.string.service_operate_extend);
                }
                operateTipTv.setText(context.getString(R.string.service_meal_pause, formatEndTime(serviceInfo.getServiceEndTimeStamp())));
                leftTimeNumberTv.setText(String.valueOf(leftTime));
                unuseNumberTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                break;

            case 3:
                mealNameTv.setVisibility(GONE);
                operateTv.setText(R.string.service_meal_operate_continue);
                mealStateTv.setText(R.string.cloud_service_timeout);
                leftTimeNumberTv.setText(String.valueOf(0));
                break;

            case 5:
                mealNameTv.setVisibility(GONE);
                mealStateTv.setText(R.string.cloud_service_not_open);
                operateTv.setText(R.string.service_operate_open);
                setLeftTimeVisible(false);
                break;

            default:
                break;
        }
    }

    /**
     * Sets the info background and the operate area's look. When the brand string matches, the
     * layout depends on serviceInfo's state rather than the style: states 0 and 5 get a centred
     * operate background with fixed-width texts and no arrow, other states get the normal one with
     * wrap-content texts and the arrow. That path also hides the first decoration images.
     * Otherwise each known style picks its own backgrounds, and only cloud and paid share turn
     * grey in non-normal states.
     */
    private void updateBackground(int state) {
        int unuseBackgroundRes = R.drawable.view_service_info_unnormal;

        // The choice rests on the string resource's value at runtime, compared to the literal
        // without regard to case.
        if ("mercury".equalsIgnoreCase(context.getString(R.string.brand_type_mercury))) {
            findViewById(R.id.service_info_layout).setBackgroundResource(state == STATE_NORMAL ? backgroundRes : unuseBackgroundRes);
            operateTv.setTextColor(getResources().getColor(R.color.text_black_87));
            operateTipTv.setTextColor(getResources().getColor(R.color.text_black_87));
            LayoutParams layoutParams = (LayoutParams)operateLayout.getLayoutParams();
            LinearLayout.LayoutParams operateTvLp = (LinearLayout.LayoutParams) operateTv.getLayoutParams();
            LinearLayout.LayoutParams operateTipTvLp = (LinearLayout.LayoutParams) operateTipTv.getLayoutParams();
            switch (serviceInfo.getState()) {
                case 0:
                case 5:
                    operateLayout.setBackground(getResources().getDrawable(R.drawable.shape_cloud_meal_operate_center));
                    // Example: state 0 gives both operate texts 232 dp and state 5 gives 160 dp,
                    // converted to pixels for this screen.
                    int leftWidth = serviceInfo.getState() == 0 ? 232 : 160;
                    operateTvLp.width = ScreenUtils.dp2px(leftWidth, getContext());
                    operateTipTvLp.width = ScreenUtils.dp2px(leftWidth, getContext());
                    layoutParams.E = R.id.service_info_layout;
                    findViewById(R.id.cloud_operate_arrow_iv).setVisibility(View.GONE);
                    break;
                default:
                    operateLayout.setBackground(getResources().getDrawable(R.drawable.shape_cloud_meal_operate));
                    layoutParams.E = -1;
                    operateTvLp.width = LayoutParams.WRAP_CONTENT;
                    operateTipTvLp.width = LayoutParams.WRAP_CONTENT;
                    findViewById(R.id.cloud_operate_arrow_iv).setVisibility(View.VISIBLE);
            }
            // The changed params are set back on each view so the new widths and constraint take
            // effect on the next layout.
            operateTv.setLayoutParams(operateTvLp);
            operateTipTv.setLayoutParams(operateTipTvLp);
            operateLayout.setLayoutParams(layoutParams);
            // Only the first decoration images are hidden; the second ones keep whatever setStyle
            // chose.
            card1Iv.setVisibility(View.GONE);
            shareCard1Iv.setVisibility(View.GONE);
        } else {
            switch (style) {
                case STYLE_CLOUD:
                    findViewById(R.id.service_info_layout).setBackgroundResource(state == STATE_NORMAL ? backgroundRes : unuseBackgroundRes);
                    operateLayout.setBackground(getResources().getDrawable(state == STATE_NORMAL ?
                            R.drawable.shape_cloud_meal_operate : R.drawable.shape_cloud_service_try));
                    break;
                case STYLE_PAID_SHARE:
                    findViewById(R.id.service_info_layout).setBackgroundResource(state == STATE_NORMAL ? backgroundRes : unuseBackgroundRes);
                    operateLayout.setBackground(getResources().getDrawable(state == STATE_NORMAL ?
                            R.drawable.shape_paid_share_meal_operate : R.drawable.shape_cloud_service_try));
                    break;
                case STYLE_BUSINESS_SHARE:
                    // Business share ignores the state here, as it does in applyState.
                    findViewById(R.id.service_info_layout).setBackgroundResource(backgroundRes);
                    operateLayout.setBackground(getResources().getDrawable(R.drawable.shape_business_share_meal_operate));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Formats the timestamp with the date pattern from the playback_date_formatter string; used
     * for the end-date tips.
     */
    private String formatEndTime(long timeStamp) {
        return ScreenUtils.formatTime(DateUtils.getDateFormat(context.getString(R.string.playback_date_formatter)), timeStamp);
    }

    /**
     * Only load state 2 shows the card: it hides the loading area and shows the info and the
     * shadow. State 1 shows the loading area with the refresh icon and text, and any other value,
     * such as 0, shows the loading area without refresh. While loading, the content is INVISIBLE
     * rather than GONE, so it keeps its space.
     */
    public void setLoadState(int loadState) {
        loadLayout.setVisibility(loadState == 2 ? GONE : VISIBLE);
        refreshIv.setVisibility(loadState == 1 ? VISIBLE : GONE);
        refreshTv.setVisibility(loadState == 1 ? VISIBLE : GONE);
        serviceInfoLayout.setVisibility(loadState == 2 ? VISIBLE : INVISIBLE);
        cardShadowIv.setVisibility(loadState == 2 ? VISIBLE : INVISIBLE);
    }

    /**
     * Toggles all four views of the unused-package group together so they stay in step.
     */
    private void setUnuseLayoutVisible(boolean visible) {
        unuseLeftTv.setVisibility(visible ? VISIBLE : GONE);
        unuseNumberTv.setVisibility(visible ? VISIBLE : GONE);
        unuseUnitTv.setVisibility(visible ? VISIBLE : GONE);
        unuseLeftLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Toggles the label, number and unit of the time-left group together.
     */
    private void setLeftTimeVisible(boolean visible) {
        leftTimeTv.setVisibility(visible ? VISIBLE : GONE);
        leftTimeNumberTv.setVisibility(visible ? VISIBLE : GONE);
        leftTimeUnitTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides all four decoration images, then shows the pair for the chosen style and sets
     * backgroundRes, shadowRes and the enable button text; applyState reads these values, so call
     * this first. Unknown codes leave every decoration hidden and the resource fields unchanged.
     */
    public void setStyle(int style) {
        this.style = style;

        card1Iv.setVisibility(GONE);
        card2Iv.setVisibility(GONE);
        shareCard1Iv.setVisibility(GONE);
        shareCard2Iv.setVisibility(GONE);

        switch (style) {
            case STYLE_CLOUD:
                backgroundRes = R.drawable.view_service_meal_background;
                shadowRes = R.drawable.card_shadow;

                card1Iv.setVisibility(VISIBLE);
                card2Iv.setVisibility(VISIBLE);
                toEnableTv.setText(R.string.cloud_service_enable);
                break;

            case STYLE_PAID_SHARE:
                backgroundRes = R.drawable.view_paidshare_service_background;
                shadowRes = R.drawable.share_card_shadow_gold;

                // Restores the drawables captured in initView, undoing any business-share images
                // set earlier.
                shareCard1Iv.setImageDrawable(shareCard1Drawable);
                shareCard1Iv.setVisibility(VISIBLE);
                shareCard2Iv.setImageDrawable(shareCard2Drawable);
                shareCard2Iv.setVisibility(VISIBLE);
                toEnableTv.setText(R.string.paid_share_upgrade_num);
                break;

            case STYLE_BUSINESS_SHARE:
                backgroundRes = R.drawable.view_businessshare_service_background;
                shadowRes = R.drawable.share_card_shadow_gold;

                shareCard1Iv.setImageResource(R.drawable.card_company_decoration1);
                shareCard1Iv.setVisibility(VISIBLE);
                shareCard2Iv.setImageResource(R.drawable.card_company_decoration2);
                shareCard2Iv.setVisibility(VISIBLE);
                toEnableTv.setText(R.string.paid_share_upgrade_num);
                break;

            default:
                break;
        }
    }

    /**
     * Callbacks for the card's tap groups, each called from onClick on the UI thread.
     */
    public interface ServiceCardListener {
        void onEnableClicked();

        void onRefreshClicked();

        void onTimeLeftClicked();

        void onUnuseClicked();

        void onOperateClicked();
    }
}
