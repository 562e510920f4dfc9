/*
 * Inflates or wraps the About layout and keeps its root LinearLayout plus fourteen children, each
 * found by ID. The field names describe positions or roles that do not match the views they hold,
 * so the IDs bind uses are the reliable guide; for example, backButton holds
 * mine_about_check_version_layout. Both inflate overloads inflate without attaching, add the view
 * to the parent only when asked, and pass the root to bind. bind looks the IDs up in a fixed order
 * and throws a NullPointerException naming the first one that is missing.
 */
package com.jaltatia.tpmineimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for mine_about, the About page (MineAboutActivity's SettingsPageBinding; viewbinding.SettingsPageBinding is another page's with other views): the app icon and version, the update row with its new-version mark, the document and share rows, the filing number and the two hotlines.
 */
public final class SettingsPageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Found under mine_about_title_bar.
     */
    @NonNull
    public final TitleBar titleBar;

    /**
     * Holds mine_about_app_icon, not a help icon.
     */
    @NonNull
    public final ImageView helpIcon;

    /**
     * Holds mine_about_version_tv.
     */
    @NonNull
    public final TextView seventhItemText;

    /**
     * Holds the mine_about_check_version_layout row, a RelativeLayout, not a button widget.
     */
    @NonNull
    public final RelativeLayout backButton;

    /**
     * Holds mine_about_new_version_iv, the mark on the update row.
     */
    @NonNull
    public final ImageView backIcon;

    /**
     * Holds mine_about_personal_info_layout.
     */
    @NonNull
    public final RelativeLayout firstItemLayout;

    /**
     * Holds mine_about_privacy_layout.
     */
    @NonNull
    public final RelativeLayout secondItemLayout;

    /**
     * Holds mine_about_register_layout.
     */
    @NonNull
    public final RelativeLayout thirdItemLayout;

    /**
     * Holds mine_about_other_layout.
     */
    @NonNull
    public final RelativeLayout fourthItemLayout;

    /**
     * Holds mine_about_providers_layout.
     */
    @NonNull
    public final RelativeLayout sixthItemLayout;

    /**
     * Holds mine_about_share_layout.
     */
    @NonNull
    public final RelativeLayout fourteenthItemLayout;

    /**
     * Holds mine_about_filing_tv.
     */
    @NonNull
    public final TextView ninthItemText;

    /**
     * Holds mine_about_ipc_hotline_tv.
     */
    @NonNull
    public final TextView eleventhItemText;

    /**
     * Holds mine_about_net_hotline_tv.
     */
    @NonNull
    public final TextView thirteenthItemText;

    public SettingsPageBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBar titleBar,
            @NonNull ImageView helpIcon,
            @NonNull TextView seventhItemText,
            @NonNull RelativeLayout backButton,
            @NonNull ImageView backIcon,
            @NonNull RelativeLayout firstItemLayout,
            @NonNull RelativeLayout secondItemLayout,
            @NonNull RelativeLayout thirdItemLayout,
            @NonNull RelativeLayout fourthItemLayout,
            @NonNull RelativeLayout sixthItemLayout,
            @NonNull RelativeLayout fourteenthItemLayout,
            @NonNull TextView ninthItemText,
            @NonNull TextView eleventhItemText,
            @NonNull TextView thirteenthItemText
    ) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.helpIcon = helpIcon;
        this.seventhItemText = seventhItemText;
        this.backButton = backButton;
        this.backIcon = backIcon;
        this.firstItemLayout = firstItemLayout;
        this.secondItemLayout = secondItemLayout;
        this.thirdItemLayout = thirdItemLayout;
        this.fourthItemLayout = fourthItemLayout;
        this.sixthItemLayout = sixthItemLayout;
        this.fourteenthItemLayout = fourteenthItemLayout;
        this.ninthItemText = ninthItemText;
        this.eleventhItemText = eleventhItemText;
        this.thirteenthItemText = thirteenthItemText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false so that it returns the layout root rather than the parent, while
        // still receiving the parent to build matching layout params.
        View root = inflater.inflate(R.layout.mine_about, parent, false);
        // A true attachToParent needs a non-null parent, or addView fails.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsPageBinding bind(@NonNull View rootView) {
        // The order of the lookups below decides which ID the exception names. For example, if
        // both the title bar and the share row are missing, the message names
        // mine_about_title_bar, because the break happens at the first lookup.
        int id = R.id.mine_about_title_bar;
        missingId:
        {
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.mine_about_app_icon;
            ImageView helpIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (helpIcon == null) {
                break missingId;
            }

            id = R.id.mine_about_version_tv;
            TextView seventhItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (seventhItemText == null) {
                break missingId;
            }

            id = R.id.mine_about_check_version_layout;
            RelativeLayout backButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.mine_about_new_version_iv;
            ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.mine_about_personal_info_layout;
            RelativeLayout firstItemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstItemLayout == null) {
                break missingId;
            }

            id = R.id.mine_about_privacy_layout;
            RelativeLayout secondItemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondItemLayout == null) {
                break missingId;
            }

            id = R.id.mine_about_register_layout;
            RelativeLayout thirdItemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdItemLayout == null) {
                break missingId;
            }

            id = R.id.mine_about_other_layout;
            RelativeLayout fourthItemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fourthItemLayout == null) {
                break missingId;
            }

            id = R.id.mine_about_providers_layout;
            RelativeLayout sixthItemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (sixthItemLayout == null) {
                break missingId;
            }

            id = R.id.mine_about_share_layout;
            RelativeLayout fourteenthItemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fourteenthItemLayout == null) {
                break missingId;
            }

            id = R.id.mine_about_filing_tv;
            TextView ninthItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (ninthItemText == null) {
                break missingId;
            }

            id = R.id.mine_about_ipc_hotline_tv;
            TextView eleventhItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (eleventhItemText == null) {
                break missingId;
            }

            id = R.id.mine_about_net_hotline_tv;
            TextView thirteenthItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thirteenthItemText == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new SettingsPageBinding((LinearLayout) rootView, titleBar, helpIcon, seventhItemText, backButton, backIcon, firstItemLayout, secondItemLayout, thirdItemLayout, fourthItemLayout, sixthItemLayout, fourteenthItemLayout, ninthItemText, eleventhItemText, thirteenthItemText);
        }
        // id still holds the ID of the lookup that broke out, so the message names exactly the
        // view that was not found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
