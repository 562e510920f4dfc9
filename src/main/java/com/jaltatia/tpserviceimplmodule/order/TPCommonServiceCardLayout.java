/*
 * Renders one cloud-service card by inflating a card layout into this ConstraintLayout, caching
 * its child views, and refilling their text, colors, drawables and visibility from a
 * CloudStorageServiceInfo. The look depends on a numeric style and on the card's position, where
 * position 0 gets the highlighted resources. Callers call setStyle first, which records the
 * normalBgRes and iconRes backgrounds. They then supply data through setCurServiceInfo,
 * setShowExpiredInfo and setIsBuildForList, and finally call updateStyleColors(position), which
 * recolors, resets shared visibility, calls updateCardBackground and dispatches to one state
 * method chosen by style. Clicks on the card's parts are tracked and forwarded to a
 * CardActionListener.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.utils.CommonHelper;
import app.coupon.CouponManager;
import app.track.TrackProxy;
import com.jaltatia.manager.BaseSingletonCompanion;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

/**
 * All view references and state fields are public and are filled once in initViews; every update
 * method writes into these shared views, so a later call overrides what an earlier one set.
 */
public class TPCommonServiceCardLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Callback set for the card's clickable views; onClick maps each registered view id to exactly
     * one of these methods.
     */
    public interface CardActionListener {
        void onContentClick();

        void onDetailClick();

        void onSettingsClick();

        void onActionClick();

        void onInfoClick();
    }

    /**
     * Kept from initViews and used for every resource lookup; the update methods mostly use it,
     * while updateCardBackground also uses getContext().
     */
    public Context context;

    public LinearLayout stateLayout;
    public ImageView infoIcon;
    public TextView infoText;
    public ConstraintLayout cloudLayout;
    public ImageView arrowImage;
    public TextView devNameTv;
    public ConstraintLayout alertLayout;
    public TextView titleTv;
    public TextView expireTv;
    public ImageView iconImage;
    public LinearLayout cardBgLayout;
    public TextView productNameTv;
    public TextView statusTv;
    public TextView actionBtn;
    public TextView leftDayLabelTv;
    public TextView remainDaysTv;
    public ImageView settingsImage;
    public TextView dayUnitTv;
    public TextView footerTv;
    public ImageView decorImage;
    public TextView packageLabelTv;
    public LinearLayout unuseLayout;
    public TextView packageNumTv;
    public TextView countTv;
    public TextView hintTv;
    public View expiredView;
    public LinearLayout contentLayout;
    public TextView bannerTv;
    public TextView endDateTv;
    public ImageView leftIconImage;
    public ImageView rightIconImage;
    public ImageView sideImage1;
    public ImageView sideImage2;
    public TextView extraTextTv;
    public TextView usageTv;
    public ProgressBar usageProgress;

    /**
     * Called directly by onClick, so it has to be set through setListener before the first click
     * on any registered view.
     */
    public CardActionListener listener;
    /**
     * Root background for position 0, chosen by setStyle; a style that setStyle does not handle
     * leaves the previous value (0 before any match).
     */
    public int normalBgRes;
    /**
     * Arrow drawable chosen by setStyle and read only in the fallback branch of updateStyleColors,
     * and there only at position 0.
     */
    public int iconRes;
    /**
     * Read only in state 3 of updateExpiredState and updateNormalInfo: true shows the expired
     * texts with a 0 counter, false shows the not-opened texts instead.
     */
    public boolean showExpiredInfo;
    /**
     * Null makes each state method and updateLifeCountView return at once, so the card keeps only
     * what updateStyleColors and updateCardBackground set.
     */
    public CloudStorageServiceInfo serviceInfo;
    /**
     * Handled values are 0, 1, 3, 5, 7, 15 and 16; other values get the fallback colors in
     * updateStyleColors and no state method.
     */
    public int style;
    /**
     * When true, updateDefaultState ends with updateLifeCountView to fill the coupon row.
     */
    public boolean isBuildForList;

    /**
     * Both constructors inflate right away, so the view fields are assigned before any setter can
     * run.
     */
    public TPCommonServiceCardLayout(Context context) {
        super(context);
        initViews(context);
    }

    public TPCommonServiceCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's children belong to this card and
     * findViewById on this finds them. It resets both flags, looks up every view, makes the
     * counters, banner and action button bold, gives the action button its outlined background,
     * and registers this card as click listener on nine views.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_service_card, this, true);
        this.context = context;
        showExpiredInfo = false;
        isBuildForList = false;

        cloudLayout = this.findViewById(R.id.card_root_layout);
        arrowImage = this.findViewById(R.id.card_arrow_iv);
        devNameTv = this.findViewById(R.id.card_dev_name_tv);
        alertLayout = this.findViewById(R.id.card_alert_layout);
        titleTv = this.findViewById(R.id.card_title_tv);
        expireTv = this.findViewById(R.id.card_expire_tv);
        iconImage = this.findViewById(R.id.card_icon_iv);
        cardBgLayout = this.findViewById(R.id.card_bg_layout);
        productNameTv = this.findViewById(R.id.card_product_name_tv);
        statusTv = this.findViewById(R.id.card_status_tv);
        actionBtn = this.findViewById(R.id.card_action_btn);
        leftDayLabelTv = this.findViewById(R.id.card_left_day_label_tv);
        remainDaysTv = this.findViewById(R.id.card_remain_days_tv);
        remainDaysTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        settingsImage = this.findViewById(R.id.card_settings_iv);
        dayUnitTv = this.findViewById(R.id.card_day_unit_tv);
        footerTv = this.findViewById(R.id.card_footer_tv);
        decorImage = this.findViewById(R.id.card_decor_iv);
        packageNumTv = this.findViewById(R.id.card_package_num_tv);
        packageNumTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        packageLabelTv = this.findViewById(R.id.card_package_label_tv);
        unuseLayout = this.findViewById(R.id.card_unuse_layout);
        contentLayout = this.findViewById(R.id.card_content_layout);
        bannerTv = this.findViewById(R.id.card_banner_tv);
        bannerTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        endDateTv = this.findViewById(R.id.card_end_date_tv);
        leftIconImage = this.findViewById(R.id.card_left_icon_iv);
        rightIconImage = this.findViewById(R.id.card_right_icon_iv);
        sideImage1 = this.findViewById(R.id.card_side_iv1);
        sideImage2 = this.findViewById(R.id.card_side_iv2);
        extraTextTv = this.findViewById(R.id.card_extra_text_tv);
        usageTv = this.findViewById(R.id.card_usage_tv);
        usageProgress = this.findViewById(R.id.card_usage_progress);

        stateLayout = this.findViewById(R.id.card_state_layout);
        infoIcon = this.findViewById(R.id.card_info_iv);
        infoText = this.findViewById(R.id.card_info_tv);

        expiredView = this.findViewById(R.id.card_expired_layout);
        countTv = this.findViewById(R.id.card_count_tv);
        hintTv = this.findViewById(R.id.card_hint_tv);

        // Builds the outlined background from a 4dp and a 1dp dimension and the default border
        // color; setStyle rebuilds the same drawable at its start, so a card restyled away from
        // 15, 5 or 16 gets this look back.
        actionBtn.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(4, this.context), TPScreenUtils.dp2px(1, this.context),
                ContextCompat.getColor(this.context, R.color.action_border_default)), null, null, null));
        actionBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Each view registered here has an id case in onClick; a new clickable view needs both a
        // registration and a case there.
        contentLayout.setOnClickListener(this);
        footerTv.setOnClickListener(this);
        packageNumTv.setOnClickListener(this);
        packageLabelTv.setOnClickListener(this);
        unuseLayout.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        infoText.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Resets every style-dependent piece first: the four decorative images are hidden, the left
     * and right drawables, action text color and outlined background are restored. Switching
     * styles therefore leaves nothing of the previous one. The switch then applies the style's
     * look and records normalBgRes and iconRes for updateStyleColors and updateCardBackground. An
     * unhandled style keeps only the reset state and the old resource ids.
     */
    public void setStyle(int style) {
        this.style = style;
        leftIconImage.setVisibility(View.GONE);
        rightIconImage.setVisibility(View.GONE);
        sideImage1.setVisibility(View.GONE);
        sideImage2.setVisibility(View.GONE);
        leftIconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_left));
        rightIconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right));
        actionBtn.setTextColor(ContextCompat.getColor(context, R.color.detail_text_default));
        actionBtn.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(4, context), TPScreenUtils.dp2px(1, context),
                ContextCompat.getColor(context, R.color.action_border_default)), null, null, null));
        // Example: style 16 takes the tertiary background and alt arrow, shows only sideImage2
        // with its alt picture, and uses the tertiary text and border colors on the action button.
        switch (style) {
            case 0:
                normalBgRes = R.drawable.card_bg_default;
                iconRes = R.drawable.ic_arrow_default;
                leftIconImage.setVisibility(View.VISIBLE);
                rightIconImage.setVisibility(View.VISIBLE);
                actionBtn.setText(R.string.action_default);
                break;
            case 1:
                normalBgRes = R.drawable.card_bg_share;
                iconRes = R.drawable.ic_arrow_alt;
                sideImage1.setVisibility(View.VISIBLE);
                sideImage2.setVisibility(View.VISIBLE);
                actionBtn.setText(R.string.action_share);
                break;
            // Style 15 replaces the outlined action background with a drawable and swaps both side
            // icons for their accent versions.
            case 15:
                normalBgRes = R.drawable.card_bg_accent;
                iconRes = R.drawable.ic_arrow_accent;
                leftIconImage.setVisibility(View.VISIBLE);
                leftIconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_left_accent));
                rightIconImage.setVisibility(View.VISIBLE);
                rightIconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right_accent));
                actionBtn.setText(R.string.action_default);
                actionBtn.setTextColor(ContextCompat.getColor(context, R.color.detail_text_accent));
                actionBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.action_bg_accent));
                break;
            // Styles 5 and 16 share this branch and differ only in sideImage2's picture.
            case 5:
            case 16:
                normalBgRes = R.drawable.card_bg_tertiary;
                iconRes = R.drawable.ic_arrow_alt;
                sideImage1.setVisibility(View.GONE);
                sideImage2.setImageResource(style == 5 ? R.drawable.side_image_tertiary : R.drawable.side_image_tertiary_alt);
                sideImage2.setVisibility(View.VISIBLE);
                actionBtn.setText(R.string.action_tertiary);
                actionBtn.setTextColor(ContextCompat.getColor(context, R.color.detail_text_tertiary));
                actionBtn.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(4, context), TPScreenUtils.dp2px(1, context),
                        ContextCompat.getColor(context, R.color.action_border_tertiary)), null, null, null));
                break;
            case 3:
                normalBgRes = R.drawable.card_bg_secondary;
                iconRes = R.drawable.ic_arrow_alt;
                sideImage1.setImageResource(R.drawable.side_image_secondary_left);
                sideImage1.setVisibility(View.VISIBLE);
                sideImage2.setImageResource(R.drawable.side_image_secondary_right);
                sideImage2.setVisibility(View.VISIBLE);
                actionBtn.setText(R.string.action_share);
                break;
            // Style 7 sets no action text; updateStyleColors and updateLifeTimeState both hide
            // actionBtn for it.
            case 7:
                normalBgRes = R.drawable.card_bg_default;
                iconRes = R.drawable.ic_arrow_default;
                TPViewUtils.setVisibility(View.VISIBLE, leftIconImage, rightIconImage);
                break;
        }
    }

    /**
     * Picks three resources from the current style (title color, detail color and tag background)
     * and applies them to the views in a per-style branch. Styles 15, 7 and the fallback branch
     * switch to the unselected resources for any position but 0, while styles 3, 5 and 16 ignore
     * position in these branches. It then resets shared visibility, refreshes the background and
     * calls the style's state method. Styles outside the handled set get the other colors and no
     * state method.
     */
    public void updateStyleColors(int position) {
        int titleColorRes, expireColorRes, cardDrawableRes;

        // Style 1 is not listed here, so it takes the other resources and the fallback branch
        // below, where position matters.
        switch (style) {
            case 15:
                titleColorRes = R.color.product_name_text;
                expireColorRes = R.color.detail_text_accent;
                cardDrawableRes = R.drawable.product_tag_bg_accent;
                break;
            case 5:
            case 16:
                titleColorRes = R.color.title_text_tertiary;
                expireColorRes = R.color.detail_text_tertiary;
                cardDrawableRes = R.drawable.product_tag_bg_tertiary;
                break;
            case 0:
            case 7:
                titleColorRes = R.color.title_text_default;
                expireColorRes = R.color.detail_text_default;
                cardDrawableRes = R.drawable.product_tag_bg_default;
                break;
            case 3:
                titleColorRes = R.color.title_text_secondary;
                expireColorRes = R.color.detail_text_secondary;
                cardDrawableRes = R.drawable.product_tag_bg_secondary;
                break;
            default:
                titleColorRes = R.color.title_text_other;
                expireColorRes = R.color.detail_text_other;
                cardDrawableRes = R.drawable.product_tag_bg_other;
                break;
        }

        if (style == 3) {
            devNameTv.setTextColor(AppCompatResources.getColorStateList(context, titleColorRes));
            productNameTv.setBackgroundResource(cardDrawableRes);
            productNameTv.setTextColor(ContextCompat.getColor(context, R.color.product_name_text));
            statusTv.setTextColor(AppCompatResources.getColorStateList(context, titleColorRes));
            remainDaysTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
            leftDayLabelTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
            dayUnitTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
            iconImage.setImageResource(R.drawable.ic_service_secondary);
            arrowImage.setImageResource(R.drawable.ic_arrow);
            decorImage.setImageResource(R.drawable.decor_secondary);
            cardBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.detail_bg));
            settingsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings));
        } else if (style == 5 || style == 16) {
            devNameTv.setTextColor(AppCompatResources.getColorStateList(context, titleColorRes));
            productNameTv.setBackgroundResource(cardDrawableRes);
            productNameTv.setTextColor(ContextCompat.getColor(context, R.color.product_name_text));
            statusTv.setTextColor(AppCompatResources.getColorStateList(context, titleColorRes));
            remainDaysTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
            leftDayLabelTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
            dayUnitTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
            arrowImage.setImageResource(R.drawable.ic_arrow);
            iconImage.setImageResource(style == 5 ? R.drawable.ic_service_tertiary : R.drawable.ic_service_tertiary_alt);
            decorImage.setImageResource(R.drawable.decor_tertiary);
            cardBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.detail_bg));
            settingsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings));
        } else if (style == 15) {
            // Example: style 15 at position 0 keeps the accent colors and icon, while at position
            // 2 the name, status and day texts turn to the unselected colors and the icon to
            // ic_service_unselected.
            devNameTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? titleColorRes : R.color.title_text_unselected));
            productNameTv.setTextColor(ContextCompat.getColor(context, R.color.product_name_text_accent));
            productNameTv.setBackgroundResource(position == 0 ? cardDrawableRes : R.drawable.product_tag_bg_unselected);
            statusTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? titleColorRes : R.color.title_text_unselected));
            remainDaysTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? expireColorRes : R.color.detail_text_unselected));
            leftDayLabelTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? expireColorRes : R.color.detail_text_unselected));
            dayUnitTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? expireColorRes : R.color.detail_text_unselected));
            iconImage.setImageResource(position == 0 ? R.drawable.ic_service_accent : R.drawable.ic_service_unselected);
            arrowImage.setImageResource(R.drawable.ic_arrow);
            decorImage.setImageResource(R.drawable.decor_accent);
            // Only style 15 at position 0 gets a plain color background on cardBgLayout; every
            // other case here uses the detail_bg drawable.
            if (position == 0) {
                cardBgLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.card_bg_selected));
            } else {
                cardBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.detail_bg));
            }
            leftIconImage.setImageDrawable(ContextCompat.getDrawable(context, position == 0 ? R.drawable.ic_left_accent : R.drawable.ic_left));
            rightIconImage.setImageDrawable(ContextCompat.getDrawable(context, position == 0 ? R.drawable.ic_right_accent : R.drawable.ic_right));
            settingsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings_accent));
        } else if (style == 7) {
            // updateLifeTimeState later hides devNameTv and statusTv and shows titleTv's alert
            // layout and expireTv, so this branch colors titleTv and expireTv and puts the tag
            // background on extraTextTv.
            titleTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? titleColorRes : R.color.title_text_unselected));
            productNameTv.setTextColor(ContextCompat.getColor(context, R.color.product_name_text));
            extraTextTv.setBackgroundResource(position == 0 ? cardDrawableRes : R.drawable.product_tag_bg_unselected);
            expireTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? titleColorRes : R.color.title_text_unselected));
            iconImage.setImageResource(position == 0 ? R.drawable.ic_service_lifetime : R.drawable.ic_service_lifetime_unselected);
            arrowImage.setImageResource(R.drawable.ic_arrow);
            cardBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.detail_bg));
            settingsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings));
        } else {
            devNameTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? titleColorRes : R.color.title_text_unselected));
            productNameTv.setBackgroundResource(position == 0 ? cardDrawableRes : R.drawable.product_tag_bg_unselected);
            productNameTv.setTextColor(ContextCompat.getColor(context, R.color.product_name_text));
            statusTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? titleColorRes : R.color.title_text_unselected));
            remainDaysTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? expireColorRes : R.color.detail_text_unselected));
            leftDayLabelTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? expireColorRes : R.color.detail_text_unselected));
            dayUnitTv.setTextColor(AppCompatResources.getColorStateList(context, position == 0 ? expireColorRes : R.color.detail_text_unselected));
            iconImage.setImageResource(position == 0 ? R.drawable.ic_service_default : R.drawable.ic_service_unselected);
            // The only place iconRes is used, and only at position 0; other positions get the
            // plain arrow.
            arrowImage.setImageResource(position == 0 ? iconRes : R.drawable.ic_arrow);
            decorImage.setImageResource(R.drawable.decor_default);
            cardBgLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.detail_bg));
            settingsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings));
        }

        // These three take the style's detail color whatever the position.
        packageLabelTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
        packageNumTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));
        footerTv.setTextColor(AppCompatResources.getColorStateList(context, expireColorRes));

        // Sets a common baseline before the state method runs: names and status shown, the day
        // counter shown with the remaining-days label, and the action, settings, end date, extra
        // text, alert, unused-package and usage views hidden. The state methods only switch on
        // what they need, so this reset must come before them. It also undoes the total-days label
        // that style 16 may set in state 3.
        TPViewUtils.setVisibility(View.VISIBLE, productNameTv, statusTv, devNameTv);
        TPViewUtils.setVisibility(View.GONE, actionBtn, settingsImage, endDateTv, extraTextTv, alertLayout);
        setLeftTimeVisible(true);
        leftDayLabelTv.setText(R.string.label_remain_days);
        setUnuseLayoutVisible(false);
        // Hides the usage text and progress each time; a caller that wants them shown must call
        // setUsedDalraNiaVisible(true) after this method.
        setUsedDalraNiaVisible(false);
        // Runs before the state method and may hide leftIconImage and sideImage1 or show the extra
        // content view, depending on the theme check.
        updateCardBackground(position);
        switch (style) {
            case 0:
            case 15:
                updateDefaultState();
                break;
            case 1:
                updateNormalInfo();
                break;
            case 3:
                updateExpiredState();
                break;
            case 5:
            case 16:
                updateDeviceCloudState();
                break;
            // Style 7 also gets a 32dp bottom margin on the content area after its content is
            // filled.
            case 7:
                updateLifeTimeState();
                updateContentMargin();
                break;
        }
    }

    /**
     * Two paths keyed on CommonHelper.isCustomThemeEnabled(). When it returns false, every style
     * uses normalBgRes at position 0 and the unselected root background otherwise, with
     * plain-colored banner and end date; with service info set, the content gets the default
     * background, the extra content view is shown and leftIconImage and sideImage1 are hidden.
     * When it returns true, backgrounds are chosen per style, with styles 3, 5 and 16 ignoring
     * position.
     */
    public final void updateCardBackground(int position) {
        if (!CommonHelper.isCustomThemeEnabled()) {
            findViewById(R.id.card_root_layout).setBackgroundResource(position == 0 ? normalBgRes : R.drawable.card_bg_unselected);
            bannerTv.setTextColor(ContextCompat.getColor(context, R.color.banner_text_plain));
            endDateTv.setTextColor(ContextCompat.getColor(context, R.color.banner_text_plain));

            // Without service info the content background, extra view and side images stay as
            // setStyle and the layout left them.
            if (serviceInfo == null) {
                return;
            }

            contentLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.content_bg_default));
            findViewById(R.id.card_content_extra_view).setVisibility(View.VISIBLE);
            leftIconImage.setVisibility(View.GONE);
            sideImage1.setVisibility(View.GONE);
            return;
        }
        // Banner color for the custom-theme path; only style 15 overrides it, by position. Styles
        // not in the switch keep their previous root and content backgrounds, and endDateTv keeps
        // its previous color on this path.
        bannerTv.setTextColor(ContextCompat.getColor(context, R.color.detail_text_accent));
        switch (style) {
            case 0:
            case 7:
                findViewById(R.id.card_root_layout).setBackgroundResource(position == 0 ? normalBgRes : R.drawable.card_bg_unselected);
                contentLayout.setBackground(ContextCompat.getDrawable(getContext(), position == 0 ? R.drawable.content_bg_default : R.drawable.content_bg_unselected));
                break;
            case 3:
                findViewById(R.id.card_root_layout).setBackgroundResource(normalBgRes);
                contentLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.content_bg_secondary));
                break;
            case 5:
                findViewById(R.id.card_root_layout).setBackgroundResource(normalBgRes);
                contentLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.content_bg_tertiary));
                break;
            case 1:
                findViewById(R.id.card_root_layout).setBackgroundResource(position == 0 ? normalBgRes : R.drawable.card_bg_unselected);
                contentLayout.setBackground(ContextCompat.getDrawable(getContext(), position == 0 ? R.drawable.content_bg_share : R.drawable.content_bg_unselected));
                break;
            case 16:
                findViewById(R.id.card_root_layout).setBackgroundResource(normalBgRes);
                contentLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.content_bg_tertiary));
                break;
            case 15:
                findViewById(R.id.card_root_layout).setBackgroundResource(position == 0 ? normalBgRes : R.drawable.card_bg_unselected);
                contentLayout.setBackground(ContextCompat.getDrawable(getContext(), position == 0 ? R.drawable.content_bg_accent : R.drawable.content_bg_unselected));
                bannerTv.setTextColor(ContextCompat.getColor(context, position == 0 ? R.color.banner_text_selected : R.color.detail_text_accent));
                break;
        }
    }

    /**
     * Fills a style 3 card from getState(). States 0 and 5 hide the product name and the day
     * counter and show the not-opened status, banner and hint. State 1 shows remaining days, the
     * end date and the in-use banner, plus the package row when any are available. State 3 depends
     * on showExpiredInfo. Any other state keeps only the product name and hidden status set at the
     * top.
     */
    public final void updateExpiredState() {
        if (serviceInfo == null) {
            return;
        }
        long remainDays = serviceInfo.getRemainDay();
        productNameTv.setVisibility(View.VISIBLE);
        productNameTv.setText(serviceInfo.getProductName());
        statusTv.setVisibility(View.GONE);
        int state = serviceInfo.getState();

        switch (state) {
            case 0:
            case 5:
                setLeftTimeVisible(false);
                productNameTv.setVisibility(View.GONE);
                statusTv.setText(R.string.status_not_opened);
                statusTv.setVisibility(View.VISIBLE);
                bannerTv.setText(R.string.service_not_opened);
                endDateTv.setVisibility(View.VISIBLE);
                endDateTv.setText(R.string.service_not_opened_hint);
                break;
            case 1:
                // More than zero available packages shows the unused-package row and its count,
                // e.g. 0 hides it and 1 shows it.
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                // A share user count below 100 shows the action button: 99 shows it, 100 hides it.
                actionBtn.setVisibility(serviceInfo.getShareUserNum() < 100 ? View.VISIBLE : View.GONE);
                remainDaysTv.setText(String.valueOf(remainDays));
                packageNumTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                endDateTv.setVisibility(View.VISIBLE);
                endDateTv.setText(context.getString(R.string.service_end_date, formatTimeStamp(serviceInfo.getServiceEndTimeStamp())));
                bannerTv.setText(R.string.service_in_use);
                break;
            case 3:
                if (showExpiredInfo) {
                    bannerTv.setText(R.string.service_expired);
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText(R.string.status_expired_info);
                    // The counter was left visible by updateStyleColors, so an expired card shown
                    // with info reads 0 days.
                    remainDaysTv.setText(String.valueOf(0));
                } else {
                    setLeftTimeVisible(false);
                    bannerTv.setText(R.string.service_not_opened);
                    endDateTv.setVisibility(View.VISIBLE);
                    endDateTv.setText(R.string.service_not_opened_hint);
                }
                break;
        }
    }

    /**
     * Fills a style 1 card with the same state handling as updateExpiredState, except that the
     * product name line shows the share user count formatted with share_user_num. The not-opened
     * cases format it with the fixed count 5, keep that line visible and use the share_not_opened
     * banner.
     */
    public final void updateNormalInfo() {
        if (serviceInfo == null) {
            return;
        }
        long remainDay = serviceInfo.getRemainDay();
        productNameTv.setText(context.getString(R.string.share_user_num, serviceInfo.getShareUserNum()));
        statusTv.setVisibility(View.GONE);
        int state = serviceInfo.getState();

        switch (state) {
            case 0:
            case 5:
                setLeftTimeVisible(false);
                productNameTv.setText(context.getString(R.string.share_user_num, 5));
                bannerTv.setText(R.string.share_not_opened);
                endDateTv.setVisibility(View.VISIBLE);
                endDateTv.setText(R.string.service_not_opened_hint);
                break;
            case 1:
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                actionBtn.setVisibility(serviceInfo.getShareUserNum() < 100 ? View.VISIBLE : View.GONE);
                remainDaysTv.setText(String.valueOf(remainDay));
                packageNumTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                endDateTv.setVisibility(View.VISIBLE);
                endDateTv.setText(context.getString(R.string.service_end_date, formatTimeStamp(serviceInfo.getServiceEndTimeStamp())));
                bannerTv.setText(R.string.service_in_use);
                break;
            case 3:
                if (showExpiredInfo) {
                    bannerTv.setText(R.string.service_expired);
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText(R.string.status_expired_info);
                    remainDaysTv.setText(String.valueOf(0));
                } else {
                    setLeftTimeVisible(false);
                    productNameTv.setText(context.getString(R.string.share_user_num, 5));
                    bannerTv.setText(R.string.share_not_opened);
                    endDateTv.setVisibility(View.VISIBLE);
                    endDateTv.setText(R.string.service_not_opened_hint);
                }
                break;
        }
    }

    /**
     * Fills a style 5 or 16 card. The baseline hides the end date, action button and settings and
     * shows the status, while style 16 also hides the product name. Style 16 differs throughout: a
     * reminder footer and banner, no end date, a status chosen from the phone and message reminder
     * flags in state 2, and in state 3 a total-days counter when getTotalServiceDays is positive.
     */
    public final void updateDeviceCloudState() {
        if (serviceInfo == null) {
            return;
        }
        long remainDays = serviceInfo.getRemainDay();
        TPViewUtils.setVisibility(style == 16 ? View.GONE : View.VISIBLE, productNameTv);
        productNameTv.setText(serviceInfo.getProductName());
        endDateTv.setVisibility(View.GONE);
        actionBtn.setVisibility(View.GONE);
        settingsImage.setVisibility(View.GONE);
        statusTv.setVisibility(View.VISIBLE);
        footerTv.setText(style == 16 ? R.string.footer_reminder : R.string.footer_default);
        int state = serviceInfo.getState();

        switch (state) {
            // States 0 and 5 both hide name, status and day counter and differ only in the banner.
            case 0:
                setLeftTimeVisible(false);
                productNameTv.setVisibility(View.GONE);
                statusTv.setVisibility(View.GONE);
                bannerTv.setText(R.string.device_service_not_opened);
                break;
            case 5:
                productNameTv.setVisibility(View.GONE);
                statusTv.setVisibility(View.GONE);
                bannerTv.setText(R.string.device_service_unavailable);
                setLeftTimeVisible(false);
                break;
            case 1:
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                remainDaysTv.setText(String.valueOf(remainDays));
                packageNumTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                if (style != 16) {
                    endDateTv.setVisibility(View.VISIBLE);
                    endDateTv.setText(context.getString(R.string.service_end_date, formatTimeStamp(serviceInfo.getServiceEndTimeStamp())));
                }
                bannerTv.setText(style == 16 ? R.string.reminder_in_use : R.string.service_in_use);
                settingsImage.setVisibility(View.VISIBLE);
                // Seven or fewer remaining days, 0 included, show status_expiring_soon; at 8 the
                // in-use text is chosen by getOrigin(), where 1 selects the alt string.
                // updateDefaultState tests origin == 0 instead, so an origin of 2 gives the
                // default text here and the alt text there.
                if (remainDays <= 7) {
                    statusTv.setText(R.string.status_expiring_soon);
                } else {
                    statusTv.setText(serviceInfo.getOrigin() == 1 ? R.string.status_in_use_alt : R.string.status_in_use_default);
                }
                break;
            case 2:
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                if (style == 16) {
                    int textID;
                    // Exactly one reminder flag set picks that channel's text; both set or both
                    // unset fall back to status_reminder_default.
                    if (serviceInfo.isPhoneReminderEnable() && !serviceInfo.isMessageReminderEnable()) {
                        textID = R.string.status_phone_reminder;
                    } else if (!serviceInfo.isPhoneReminderEnable() && serviceInfo.isMessageReminderEnable()) {
                        textID = R.string.status_message_reminder;
                    } else {
                        textID = R.string.status_reminder_default;
                    }
                    statusTv.setText(textID);
                } else {
                    statusTv.setText(R.string.status_reminder_default);
                }
                // State 2 always shows the action button, unlike state 1, which leaves the
                // baseline's hidden button.
                actionBtn.setVisibility(View.VISIBLE);
                bannerTv.setText(style == 16 ? R.string.reminder_in_use : R.string.service_in_use);
                if (style != 16) {
                    endDateTv.setVisibility(View.VISIBLE);
                    endDateTv.setText(context.getString(R.string.service_end_date, formatTimeStamp(serviceInfo.getServiceEndTimeStamp())));
                }
                remainDaysTv.setText(String.valueOf(remainDays));
                packageNumTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                settingsImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                productNameTv.setVisibility(View.GONE);
                bannerTv.setText(R.string.service_expired);
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(style == 16 ? R.string.status_expired_reminder : R.string.status_expired_device);
                if (style == 16) {
                    // Style 16 only: a positive total reuses the day counter with the total-days
                    // label, e.g. 365 shows 365 under label_total_days, while 0 or less hides the
                    // counter; updateStyleColors restores the remaining-days label on its next
                    // run.
                    int lifeTotalDay = serviceInfo.getTotalServiceDays();
                    if (lifeTotalDay > 0) {
                        setLeftTimeVisible(true);
                        remainDaysTv.setText(String.valueOf(lifeTotalDay));
                        leftDayLabelTv.setText(R.string.label_total_days);
                    } else {
                        setLeftTimeVisible(false);
                    }
                } else {
                    setLeftTimeVisible(false);
                }
                break;
        }
    }

    /**
     * Turns a style 7 card into the alert layout: name, status, end date, action, settings and day
     * counter are hidden and titleTv and expireTv shown, then the state fills them. State 1 also
     * shows the product name in extraTextTv. It hides the expiry line for a lifetime package, or
     * shows getEndTimeStamp formatted, unlike the getServiceEndTimeStamp used by the other state
     * methods. States not listed leave only the title set.
     */
    public final void updateLifeTimeState() {
        if (serviceInfo == null) {
            return;
        }

        TPViewUtils.setVisibility(View.GONE, devNameTv, actionBtn, settingsImage, endDateTv, productNameTv, extraTextTv, statusTv);
        TPViewUtils.setVisibility(View.VISIBLE, alertLayout, expireTv);
        setLeftTimeVisible(false);

        TPViewUtils.setText(titleTv, R.string.lifetime_title);
        int state = serviceInfo.getState();

        switch (state) {
            case 0:
                expireTv.setText(R.string.lifetime_inactive);
                bannerTv.setText(R.string.lifetime_not_opened);
                break;
            case 1:
                TPViewUtils.setVisibility(View.VISIBLE, extraTextTv);
                extraTextTv.setText(serviceInfo.getProductName());
                if (serviceInfo.isLifeTimePackage()) {
                    TPViewUtils.setVisibility(View.GONE, expireTv);
                } else {
                    TPViewUtils.setText(expireTv, context.getString(R.string.lifetime_valid_until,
                            formatTimeStamp(serviceInfo.getEndTimeStamp())));
                }
                bannerTv.setText(R.string.service_in_use);
                break;
            case 3:
                expireTv.setText(R.string.lifetime_expired);
                bannerTv.setText(R.string.service_expired);
                break;
            case 5:
                expireTv.setText(R.string.lifetime_inactive);
                bannerTv.setText(R.string.lifetime_unavailable);
                break;

        }
    }

    /**
     * Fills a style 0 or 15 card. The product name line formats getFileDuration with one of four
     * strings, chosen by isContinuousProduct and whether the style is 15. The state then fills
     * status, banner, day counter, end date and footer. After the switch, lifetime support
     * overrides the footer, and list cards also get the coupon row.
     */
    public final void updateDefaultState() {
        if (serviceInfo == null) {
            return;
        }
        long remainDay = serviceInfo.getRemainDay();
        // Always false for style 0, so the AI-related status and action choices below only affect
        // style 15.
        boolean isAiAbnormal = style == 15 && !serviceInfo.isAIAnalyseServiceEnable();
        int nameRes;
        if (serviceInfo.isContinuousProduct()) {
            nameRes = style == 15 ? R.string.duration_continuous_accent : R.string.duration_continuous;
        } else {
            nameRes = style == 15 ? R.string.duration_event_accent : R.string.duration_event;
        }
        productNameTv.setText(context.getString(nameRes, serviceInfo.getFileDuration()));
        settingsImage.setVisibility(View.GONE);
        int state = serviceInfo.getState();

        switch (state) {
            // States 0 and 5 hide the product name and the counter and show the same status; only
            // state 0 puts the product name into the banner.
            case 0:
                productNameTv.setVisibility(View.GONE);
                statusTv.setText(R.string.status_not_opened_default);
                bannerTv.setText(context.getString(R.string.service_open_format, serviceInfo.getProductName()));
                setLeftTimeVisible(false);
                break;
            case 5:
                productNameTv.setVisibility(View.GONE);
                statusTv.setText(R.string.status_not_opened_default);
                bannerTv.setText(R.string.service_unavailable);
                setLeftTimeVisible(false);
                break;
            case 1:
                endDateTv.setVisibility(View.VISIBLE);
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                // Origin 0 selects the default in-use text and any other origin the alt text,
                // unless the style-15 AI check overrides both.
                int resStatusId = serviceInfo.getOrigin() == 0 ? R.string.status_in_use_default : R.string.status_in_use_alt;
                statusTv.setText(isAiAbnormal ? R.string.status_ai_disabled : resStatusId);
                // a remaining day count of -1 marks a service without end date
                if (remainDay == -1) {
                    bannerTv.setText(R.string.service_lifetime);
                    TPViewUtils.setVisibility(View.GONE, dayUnitTv, remainDaysTv, leftDayLabelTv, endDateTv);
                    footerTv.setText(R.string.footer_lifetime);
                    // Without an end date the unused-package row needs more than one package, e.g.
                    // 1 hides it and 2 shows it, overriding the more-than-zero check a few lines
                    // above.
                    setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 1);
                } else {
                    if (serviceInfo.isNeedExpiredWarning()) {
                        bannerTv.setText(R.string.service_expiring_warning);
                    } else {
                        bannerTv.setText(R.string.service_in_use);
                    }
                    remainDaysTv.setText(String.valueOf(remainDay));
                    // The 34dp size is set only here and in the matching line of state 2; no other
                    // code in this class changes the counter's text size.
                    remainDaysTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f);
                    leftDayLabelTv.setText(R.string.label_remain_days);
                    endDateTv.setText(context.getString(R.string.service_end_date,
                            formatTimeStamp(serviceInfo.getServiceEndTimeStamp())));
                    footerTv.setText(R.string.footer_default);
                }
                // Free upgrade replaces whichever banner was chosen above and hides the end date,
                // including for a service without end date.
                if (serviceInfo.isSupportFreeUpgrade()) {
                    bannerTv.setText(R.string.service_free_upgrade);
                    TPViewUtils.setVisibility(View.GONE, endDateTv);
                }
                packageNumTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                settingsImage.setVisibility(View.VISIBLE);
                // In state 1 only an abnormal style-15 card shows the action button.
                actionBtn.setVisibility(isAiAbnormal ? View.VISIBLE : View.GONE);
                break;
            case 2:
                endDateTv.setVisibility(View.VISIBLE);
                setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 0);
                statusTv.setText(style == 15 && !isAiAbnormal
                        ? R.string.status_ai_enabled
                        : R.string.status_reminder_default);
                actionBtn.setVisibility(View.VISIBLE);
                // State 2 repeats state 1's end-date handling but has no free-upgrade check and
                // leaves the label that updateStyleColors already reset.
                if (remainDay == -1) {
                    bannerTv.setText(R.string.service_lifetime);
                    TPViewUtils.setVisibility(View.GONE, dayUnitTv, remainDaysTv, leftDayLabelTv, endDateTv);
                    footerTv.setText(R.string.footer_lifetime);
                    setUnuseLayoutVisible(serviceInfo.getAvailablePackageNum() > 1);
                } else {
                    if (serviceInfo.isNeedExpiredWarning()) {
                        bannerTv.setText(R.string.service_expiring_warning);
                    } else {
                        bannerTv.setText(R.string.service_in_use);
                    }
                    remainDaysTv.setText(String.valueOf(remainDay));
                    remainDaysTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f);
                    endDateTv.setText(context.getString(R.string.service_end_date,
                            formatTimeStamp(serviceInfo.getServiceEndTimeStamp())));
                    footerTv.setText(R.string.footer_default);
                }
                packageNumTv.setText(String.valueOf(serviceInfo.getAvailablePackageNum()));
                settingsImage.setVisibility(View.VISIBLE);
                break;
            // State 3 keeps the counter visible at 0 and leaves the settings icon hidden from the
            // top of this method.
            case 3:
                productNameTv.setVisibility(View.GONE);
                bannerTv.setText(R.string.service_expired);
                statusTv.setText(R.string.status_expired_default);
                remainDaysTv.setText(String.valueOf(0));
                break;
        }

        // Applied after the switch, so lifetime support overrides every footer chosen for any
        // state.
        if (serviceInfo.isSupportLifeTimeService()) {
            footerTv.setText(R.string.footer_lifetime);
        }

        // Only list cards fill the coupon row; for other cards this class leaves expiredView as it
        // was.
        if (isBuildForList) {
            updateLifeCountView();
        }
    }

    /**
     * Asks the CouponManager singleton for the summed discount amount and the days until the
     * earliest expiry for this device and channel, passing 0 as first argument to both. The coupon
     * row is shown only when the sum is positive and the days are zero or more. For example, count
     * 3 with 0 days shows the expires-today text, count 3 with 4 days the in-days text, and a
     * count of 0 or negative days hides the row.
     */
    public final void updateLifeCountView() {
        if (serviceInfo == null) {
            return;
        }

        BaseSingletonCompanion companion = CouponManager.Companion;
        int count = ((CouponManager) companion.getInstance()).sumDiscountAmount(
                0,
                serviceInfo.getCloudDeviceID(),
                serviceInfo.getChannelID());
        long expire = ((CouponManager) companion.getInstance()).getDaysUntilEarliestExpire(
                0,
                serviceInfo.getCloudDeviceID(),
                serviceInfo.getChannelID());

        if (count > 0 && expire >= 0) {
            TPViewUtils.setVisibility(View.VISIBLE, expiredView);
            TPViewUtils.setText(countTv, String.valueOf(count));
            String expireText;
            // States 1 and 2 count as in service for the hint icon's background: styles other than
            // 15 get the default card background then and the unselected one otherwise, while
            // style 15 gets no background.
            boolean isInService = serviceInfo.getState() == 1 || serviceInfo.getState() == 2;
            boolean isTimingStyle = style == 15;
            ImageView iconView = findViewById(R.id.card_hint_iv);
            TPViewUtils.setBackground(iconView, isTimingStyle ? null : ContextCompat.getDrawable(context, isInService ? R.drawable.card_bg_default : R.drawable.card_bg_unselected));
            TPViewUtils.setImageDrawable(iconView, ContextCompat.getDrawable(context, isTimingStyle ? R.drawable.ic_coupon_accent : R.drawable.ic_coupon));
            TPViewUtils.setTextColor(hintTv, ContextCompat.getColor(context, isTimingStyle ? R.color.coupon_hint_text_accent : R.color.coupon_hint_text));
            if (expire == 0) {
                expireText = context.getString(R.string.coupon_expire_today);
            } else {
                expireText = context.getString(R.string.coupon_expire_in_days, String.valueOf(expire));
            }
            TPViewUtils.setText(hintTv, expireText);
        } else {
            TPViewUtils.setVisibility(View.GONE, expiredView);
        }
    }

    /**
     * Only stores the reference; nothing is redrawn until updateStyleColors runs again.
     */
    public void setCurServiceInfo(CloudStorageServiceInfo info) {
        serviceInfo = info;
    }

    /**
     * Writes the flag into serviceInfo so a later updateDefaultState sees it, and sets the footer
     * immediately; with no service info only the footer changes.
     */
    public void setLifeTimeSupport(boolean supportLifeTime) {
        if (serviceInfo != null) {
            serviceInfo.setIsSupportLifeTimeService(supportLifeTime);
        }
        footerTv.setText(supportLifeTime ? R.string.footer_lifetime : R.string.footer_default);
    }

    /**
     * Builds the formatter from the date_format resource pattern through TPTimeUtils and formats
     * the timestamp in the form getTimeStringFromUTCLong expects.
     */
    public final String formatTimeStamp(long timeStamp) {
        return TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                context.getString(R.string.date_format)), timeStamp);
    }

    /**
     * Label, number and unit of the day counter always change visibility together.
     */
    private void setLeftTimeVisible(boolean visible) {
        leftDayLabelTv.setVisibility(visible ? VISIBLE : GONE);
        remainDaysTv.setVisibility(visible ? VISIBLE : GONE);
        dayUnitTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Footer, package count, package label and their container; all four are detail click targets
     * in onClick.
     */
    private void setUnuseLayoutVisible(boolean visible) {
        footerTv.setVisibility(visible ? VISIBLE : GONE);
        packageNumTv.setVisibility(visible ? VISIBLE : GONE);
        packageLabelTv.setVisibility(visible ? VISIBLE : GONE);
        unuseLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes effect on the next updateStyleColors, through updateExpiredState or updateNormalInfo.
     */
    public void setShowExpiredInfo(boolean showExpiredInfo) {
        this.showExpiredInfo = showExpiredInfo;
    }

    /**
     * Replaces any layout margins with zero on three sides and 32dp at the bottom, using the dp2px
     * overload without a context.
     */
    public final void updateContentMargin() {
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.setMargins(0, 0, 0, TPScreenUtils.dp2px(32));
        contentLayout.setLayoutParams(params);
    }

    public void updateUsedSpace(long usedSize, long totalSize) {
        // A total of 0 or less leaves the text and progress untouched, which also avoids dividing
        // by zero below. This method never changes visibility. updateStyleColors hides the usage
        // views, so call setUsedDalraNiaVisible after it.
        if (totalSize <= 0) {
            return;
        }
        String used = TPTransformUtils.getSizeStringFromBytes(usedSize);
        String total = TPTransformUtils.getSizeStringFromBytes(totalSize);
        TPViewUtils.setText(usageTv, context.getString(R.string.used_cloud_space, used, total));
        // Float division keeps the fraction, and the cast truncates toward zero: 1.5 GB used of 4
        // GB gives 37.5, shown as 37. Long division would give 0 for any used size below the
        // total.
        TPViewUtils.updateProgress(usageProgress, (int) ((float) usedSize / (float) totalSize * 100));
    }

    /**
     * Progress bar and usage text always switch together.
     */
    public void setUsedDalraNiaVisible(boolean visible) {
        TPViewUtils.setVisibility(visible ? VISIBLE : GONE, usageProgress, usageTv);
    }

    /**
     * Mode 2 hides the state row and shows the cloud layout and arrow. Mode 1 shows the state row
     * with the info icon and text, while the cloud layout and arrow become INVISIBLE and keep
     * their space. Any other value shows the state row without the info views, with the cloud
     * layout and arrow also INVISIBLE.
     */
    public void setViewMode(int viewMode) {
        stateLayout.setVisibility(viewMode == 2
                ? View.GONE : View.VISIBLE);
        infoIcon.setVisibility(viewMode == 1
                ? View.VISIBLE : View.GONE);
        infoText.setVisibility(viewMode == 1
                ? View.VISIBLE : View.GONE);
        cloudLayout.setVisibility(viewMode == 2
                ? View.VISIBLE : View.INVISIBLE);
        arrowImage.setVisibility(viewMode == 2
                ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Read by updateDefaultState only, so it affects styles 0 and 15 on the next
     * updateStyleColors.
     */
    public void setIsBuildForList(boolean buildForList) {
        isBuildForList = buildForList;
    }

    public TextView getDevNameTv() {
        return devNameTv;
    }

    /**
     * Tracks every click, then routes by view id: the four package and footer views go to
     * onDetailClick, the info icon and text to onInfoClick, and the action button, content area
     * and settings icon each to their own callback. Ids not listed are tracked but not forwarded.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.card_package_label_tv || id == R.id.card_footer_tv || id == R.id.card_package_num_tv || id == R.id.card_unuse_layout) {
            listener.onDetailClick();
        } else if (id == R.id.card_action_btn) {
            listener.onActionClick();
        } else if (id == R.id.card_content_layout) {
            listener.onContentClick();
        } else if (id == R.id.card_info_iv || id == R.id.card_info_tv) {
            listener.onInfoClick();
        } else if (id == R.id.card_settings_iv) {
            listener.onSettingsClick();
        }
    }
}
