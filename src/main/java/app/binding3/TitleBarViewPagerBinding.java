/*
 * Declares the data-binding view holder for activity_cloud_storage_main, with ten view references
 * and a PluginStatusViewModel. The constructor only stores what it receives;
 * TitleBarViewPagerBindingImpl resolves the views and implements setViewModel. Both inflate
 * overloads create the tree without a parent and never attach it.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import cloudstorage.viewmodel.PluginStatusViewModel;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Data-binding holder for the activity_cloud_storage_main layout. Views are exposed as public fields, and
 * the view model is set through setViewModel, which TitleBarViewPagerBindingImpl implements.
 */
public abstract class TitleBarViewPagerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RelativeLayout iconLayout;

    @NonNull
    public final TextView iconText;

    @NonNull
    public final ImageView actionImage;

    @NonNull
    public final RelativeLayout actionLayout;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final View titleDivider;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Public and mutable; the subclass reads it when a click arrives.
     */
    public PluginStatusViewModel viewModel;

    /**
     * Parameter order matches field order, so each view argument lands in the field of the same
     * position.
     */
    public TitleBarViewPagerBinding(Object bindingComponent, View rootView, int id, ImageView iconImage, RelativeLayout iconLayout, TextView iconText, ImageView actionImage, RelativeLayout actionLayout, TextView actionText, LinearLayout layout, TitleBar titleBar, View titleDivider, ViewPager viewPager) {
        super(bindingComponent, rootView, id);
        this.iconImage = iconImage;
        this.iconLayout = iconLayout;
        this.iconText = iconText;
        this.actionImage = actionImage;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
        this.layout = layout;
        this.titleBar = titleBar;
        this.titleDivider = titleDivider;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(@Nullable PluginStatusViewModel viewModel);

    @NonNull
    public static TitleBarViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TitleBarViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passing null and false leaves the root detached and without parent layout params; the
        // caller must add it, for example through setContentView.
        return (TitleBarViewPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_cloud_storage_main, null, false, bindingComponent);
    }
}
