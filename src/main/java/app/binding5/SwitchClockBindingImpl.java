package app.binding5;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

import devicesetting.viewmodel.OsdInfoViewModel;

/**
 * The on-screen display page's binding over switch_clock: its rows, the date and week switches and
 * their clocks, found by id under the root. Each pass shows the presenter's label states: the date
 * and week switches, the clock while the date label is on, the battery row for a camera that can
 * show its battery, the time zone row while the camera can show it, the custom label and its text, the
 * list of custom labels for a camera that holds more than one, and the display mode; a change of any of those states asks for a new pass.
 */
public class SwitchClockBindingImpl extends SwitchClockBinding {

    private long mDirtyFlags = -1L;

    public SwitchClockBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.switch_clock_first_setting_item),
                root.findViewById(R.id.switch_clock_second_setting_item),
                root.findViewById(R.id.switch_clock_third_setting_item),
                root.findViewById(R.id.switch_clock_fourth_setting_item),
                (AnimationSwitch) root.findViewById(R.id.switch_clock_first_switch),
                root.findViewById(R.id.switch_clock_first_switch_layout),
                root.findViewById(R.id.switch_clock_first_clock),
                (SettingItemView) root.findViewById(R.id.switch_clock_fifth_setting_item),
                root.findViewById(R.id.switch_clock_sixth_setting_item),
                (AnimationSwitch) root.findViewById(R.id.switch_clock_second_switch),
                root.findViewById(R.id.switch_clock_second_switch_layout),
                root.findViewById(R.id.switch_clock_second_clock));
        setRootTag(root);
        invalidateAll();
    }

    private final androidx.databinding.Observable.OnPropertyChangedCallback changed =
            new androidx.databinding.Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
                    invalidateAll();
                }
            };

    @Override
    public void setPresenter(@Nullable OsdInfoViewModel presenter) {
        this.presenter = presenter;
        if (presenter != null) {
            for (androidx.databinding.Observable field : new androidx.databinding.Observable[] {
                    presenter.getHasDateLabel(), presenter.getShowDateLabel(), presenter.getHasWeekLabel(),
                    presenter.getShowBattery(), presenter.getHasBatteryLabel(), presenter.getBatteryInfo(),
                    presenter.getShowTimeZone(), presenter.getTimeZoneEnabled(), presenter.getHasCustomLabel(),
                    presenter.getCustomLabelDes(), presenter.getCustomLabelNum(), presenter.getDisplayMode()}) {
                field.addOnPropertyChangedCallback(changed);
            }
        }
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        OsdInfoViewModel model = presenter;
        if (model == null) {
            return;
        }
        firstSwitch.initAnimationSwitch(on(model.getHasDateLabel().get()));
        firstClock.setVisibility(on(model.getShowDateLabel().get()) ? View.VISIBLE : View.GONE);
        secondSwitch.initAnimationSwitch(on(model.getHasWeekLabel().get()));
        firstSettingItem.updateSwitchStatus(on(model.getHasBatteryLabel().get()))
                .updateSubTitleTv(text(model.getBatteryInfo().get()))
                .setVisibility(on(model.getShowBattery().get()) ? View.VISIBLE : View.GONE);
        sixthSettingItem.updateSwitchStatus(on(model.getTimeZoneEnabled().get()))
                .setVisibility(on(model.getShowTimeZone().get()) ? View.VISIBLE : View.GONE);
        thirdSettingItem.updateSwitchStatus(on(model.getHasCustomLabel().get()));
        secondSettingItem.updateRightTv(text(model.getCustomLabelDes().get()))
                .setVisibility(on(model.getHasCustomLabel().get()) && !model.getMultiChannel() ? View.VISIBLE : View.GONE);
        fourthSettingItem.setVisibility(on(model.getCustomLabelNum().get()) ? View.VISIBLE : View.GONE);
        fifthSettingItem.updateRightTv(text(model.getDisplayMode().get()));
    }

    private static boolean on(@Nullable Boolean value) {
        return value != null && value;
    }

    private static String text(@Nullable String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
