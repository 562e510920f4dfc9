/*
 * Declares the data-binding class for the switch_clock layout: twelve view fields, a nullable
 * OsdInfoViewModel presenter, and an abstract setter for it. inflate builds the layout and hands
 * the root and a binding component to SwitchClockBindingImpl, which passes the views in through
 * this class's constructor. No ids are looked up in this class.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;

import devicesetting.viewmodel.OsdInfoViewModel;

/**
 * Abstract, so instances come only from a subclass; the one created here is
 * SwitchClockBindingImpl.
 */
public abstract class SwitchClockBinding extends ViewDataBinding {
    @NonNull public final SettingItemView firstSettingItem;
    @NonNull public final SettingItemView secondSettingItem;
    @NonNull public final SettingItemView thirdSettingItem;
    @NonNull public final SettingItemView fourthSettingItem;
    @NonNull public final AnimationSwitch firstSwitch;
    @NonNull public final RelativeLayout firstSwitchLayout;
    @NonNull public final TextClock firstClock;
    @NonNull public final SettingItemView fifthSettingItem;
    @NonNull public final SettingItemView sixthSettingItem;
    @NonNull public final AnimationSwitch secondSwitch;
    @NonNull public final RelativeLayout secondSwitchLayout;
    @NonNull public final TextClock secondClock;
    /**
     * Public and nullable. setPresenter is abstract, so how a new value reaches the views is left
     * to the subclass.
     */
    @Nullable public OsdInfoViewModel presenter;

    public abstract void setPresenter(@Nullable OsdInfoViewModel presenter);

    @NonNull
    public static SwitchClockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses DataBindingUtil's default component, which is null when none has been set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SwitchClockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The page's layout, bound by its views' ids.
        View root = inflater.inflate(R.layout.switch_clock, parent, false);
        // Adds root only when attachment is requested and a parent exists; with attachToParent
        // true and a null parent, the root is returned unattached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Both the component, possibly null, and root go straight to the concrete subclass;
        // nothing here checks that the layout contains the twelve views.
        return new SwitchClockBindingImpl(component, root);
    }

    /**
     * Receives the root and all twelve views ready-made; bindingComponent, root and
     * localFieldCount go to ViewDataBinding's constructor before any field is set.
     */
    public SwitchClockBinding(@NonNull Object bindingComponent,
                              @NonNull View root,
                              int localFieldCount,
                              @NonNull SettingItemView firstSettingItem,
                              @NonNull SettingItemView secondSettingItem,
                              @NonNull SettingItemView thirdSettingItem,
                              @NonNull SettingItemView fourthSettingItem,
                              @NonNull AnimationSwitch firstSwitch,
                              @NonNull RelativeLayout firstSwitchLayout,
                              @NonNull TextClock firstClock,
                              @NonNull SettingItemView fifthSettingItem,
                              @NonNull SettingItemView sixthSettingItem,
                              @NonNull AnimationSwitch secondSwitch,
                              @NonNull RelativeLayout secondSwitchLayout,
                              @NonNull TextClock secondClock) {
        super(bindingComponent, root, localFieldCount);
        this.firstSettingItem = firstSettingItem;
        this.secondSettingItem = secondSettingItem;
        this.thirdSettingItem = thirdSettingItem;
        this.fourthSettingItem = fourthSettingItem;
        this.firstSwitch = firstSwitch;
        this.firstSwitchLayout = firstSwitchLayout;
        this.firstClock = firstClock;
        this.fifthSettingItem = fifthSettingItem;
        this.sixthSettingItem = sixthSettingItem;
        this.secondSwitch = secondSwitch;
        this.secondSwitchLayout = secondSwitchLayout;
        this.secondClock = secondClock;
    }
}
