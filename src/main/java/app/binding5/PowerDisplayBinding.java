/*
 * Binds a solar controller view model to a pull-to-refresh power screen. Each observable field the
 * view model exposes is registered under a numbered slot. A change to that field sets one bit in
 * dirtyFlags and requests a rebind. executeBindings then takes and clears those bits, re-reads the
 * affected fields and updates only the views whose masks intersect them. Bits 128 (view model
 * replaced) and 256 (full rebind) are part of every mask, so either one refreshes every bound
 * view; clicks on the icon view come back through onClick and ask the view model to refresh.
 */
package app.binding5;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.filter.codes.FilterCodes;
import app.filter.codes.IdRes;
import app.filter.codes.StringRes;
import app.solar.SolarControllerViewModel;
import callback.ClickCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import view.ViewUtilsKt;

/**
 * Implements ClickCallback.Listener so that the ClickCallback built in the constructor can route
 * icon clicks back into onClick.
 */
public class PowerDisplayBinding extends RefreshPageBinding implements ClickCallback.Listener {
    public final View.OnClickListener clickListener;
    /**
     * Bits: 1 voltage, 2 power saving, 4 switch on, 8 watt visible, 16 battery visible, 32 power
     * label, 64 input text, 128 view model, 256 full rebind; bits 512 to 4096 are only ever set on
     * the local copy inside executeBindings, and every read or write of this field here happens
     * under synchronized(this).
     */
    public long dirtyFlags;
    public final ImageView iconView;
    public final LinearLayout topLayout;
    public final RoundProgressBar progressRing;
    public final LinearLayout footerLayout;
    public final ConstraintLayout statusLayout;
    public final ConstraintLayout wattsLayout;
    /**
     * Filled once by the static block; it tells mapBindings which array slot each untagged view
     * goes into.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    public PowerDisplayBinding(DataBindingComponent bindingComponent, View root) {
        // 28 is the length of the bindings array: slots 0 to 10 hold tagged views and slots 11 to
        // 27 come from viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, null, viewIds));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only the view model variable is accepted; any other id returns false, so the variable is
        // not applied here.
        if (FilterCodes.OPTION_THIRD == variableId) {
            setViewModel((SolarControllerViewModel) value);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SolarControllerViewModel viewModel) {
        // Bit 128 is in every mask, so the next pass re-reads and re-registers all seven fields of
        // the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        notifyPropertyChanged(FilterCodes.OPTION_THIRD);
        super.requestRebind();
    }

    public void markDirtyAndRebind() {
        synchronized (this) {
            // Plain assignment drops any other pending bits, but nothing is lost: 256 is in every
            // mask, e.g. 256 & 385 = 256, so every block runs.
            this.dirtyFlags = 256L;
        }
        requestRebind();
    }

    /**
     * Shared pattern for all the change handlers: only a change reported with fieldId OPTION_FIRST
     * counts, any other id returns false and leaves the flags alone; bit 64 reruns the footer text
     * through mask 448.
     */
    public final boolean onChangeViewModelInputText(ObservableField<String> fieldRef, int fieldId) {
        if (fieldId != FilterCodes.OPTION_FIRST) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Bit 32 reruns the status text through mask 416.
     */
    public final boolean onChangeViewModelUnit(ObservableField<String> fieldRef, int fieldId) {
        if (fieldId != FilterCodes.OPTION_FIRST) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Bit 2 falls in masks 402 and 386, so it refreshes both the top layout and the status layout.
     */
    public final boolean onChangeViewModelEnabled(ObservableField<Boolean> fieldRef, int fieldId) {
        if (fieldId != FilterCodes.OPTION_FIRST) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Bit 1 falls in mask 385, which re-reads the voltage and rewrites the right-hand text.
     */
    public final boolean onChangeViewModelWattage(ObservableField<Float> fieldRef, int fieldId) {
        if (fieldId != FilterCodes.OPTION_FIRST) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Bit 4 falls in mask 388 and only refreshes the avatar icon.
     */
    public final boolean onChangeViewModelActive(ObservableField<Boolean> fieldRef, int fieldId) {
        if (fieldId != FilterCodes.OPTION_FIRST) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Bit 16 falls in mask 400 for the watts layout and also in 402, because the top layout's
     * hidden state depends on battery visibility.
     */
    public final boolean onChangeViewModelBusy(ObservableField<Boolean> fieldRef, int fieldId) {
        if (fieldId != FilterCodes.OPTION_FIRST) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Bit 8 falls in mask 392, which toggles the progress ring and the footer together.
     */
    public final boolean onChangeViewModelVisible(ObservableField<Boolean> fieldRef, int fieldId) {
        if (fieldId != FilterCodes.OPTION_FIRST) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public final void onClick(int index, View view) {
        // onClick ignores the click index and view; it only acts when a view model is set.
        SolarControllerViewModel viewModel = this.viewModel;
        boolean hasViewModel = viewModel != null;
        if (hasViewModel) {
            viewModel.refresh();
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlagsLocal;
        // Taking and clearing the flags under the lock means a change that arrives while views are
        // being updated sets fresh bits and gets its own pass.
        synchronized (this) {
            dirtyFlagsLocal = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SolarControllerViewModel viewModel = this.viewModel;
        String noText = null;
        Float voltageVal;
        boolean voltageUnset;
        boolean powerSavingVal;
        boolean switchOnVal;
        boolean wattVisibleVal;
        boolean wattHiddenVal;
        ObservableField<Boolean> batteryVisibleObservable;
        Boolean batteryVisibleBoxed;
        String statusTextVal;
        String footerTextVal;
        boolean batteryVisibleVal;
        // 511 covers bits 1 to 256; when none is set, every value keeps its default and no view is
        // touched, since each update below checks its own mask.
        if ((511 & dirtyFlagsLocal) != 0) {
            // 385 = 256 + 128 + 1.
            long voltageMask = dirtyFlagsLocal & 385;
            if (voltageMask != 0) {
                ObservableField<Float> voltageObservable;
                if (viewModel != null) {
                    voltageObservable = viewModel.getVoltage();
                } else {
                    voltageObservable = null;
                }
                // Binds slot 0 to the current observable, or to null when there is no model, so
                // onFieldChange case 0 fires for it.
                updateRegistration(0, voltageObservable);
                if (voltageObservable != null) {
                    voltageVal = voltageObservable.get();
                } else {
                    voltageVal = null;
                }
                // safeUnbox turns a null voltage into 0f, so only a value exactly equal to
                // Float.MIN_VALUE takes the placeholder path.
                voltageUnset = ViewDataBinding.safeUnbox(voltageVal) == Float.MIN_VALUE;
                if (voltageMask != 0) {
                    // Flag 4096 selects the placeholder text, 2048 the formatted wattage.
                    if (voltageUnset) {
                        dirtyFlagsLocal |= 4096;
                    } else {
                        dirtyFlagsLocal |= 2048;
                    }
                }
            } else {
                voltageUnset = false;
                voltageVal = null;
            }
            // 402 = 256 + 128 + 16 + 2; bit 16 is included so that a battery visibility change
            // also recomputes the top layout.
            long powerSavingMask = dirtyFlagsLocal & 402;
            if (powerSavingMask != 0) {
                ObservableField<Boolean> powerSavingObservable;
                if (viewModel != null) {
                    powerSavingObservable = viewModel.getPowerSaving();
                } else {
                    powerSavingObservable = null;
                }
                updateRegistration(1, powerSavingObservable);
                powerSavingVal = ViewDataBinding.safeUnbox(powerSavingObservable != null ? powerSavingObservable.get() : null);
                if (powerSavingMask != 0) {
                    // Only bit 512 is tested later, to decide whether battery visibility has to be
                    // read again.
                    if (powerSavingVal) {
                        dirtyFlagsLocal |= 1024;
                    } else {
                        dirtyFlagsLocal |= 512;
                    }
                }
            } else {
                powerSavingVal = false;
            }
            // 388 = 256 + 128 + 4.
            if ((dirtyFlagsLocal & 388) != 0) {
                ObservableField<Boolean> switchOnObservable;
                if (viewModel != null) {
                    switchOnObservable = viewModel.getSwitchOn();
                } else {
                    switchOnObservable = null;
                }
                updateRegistration(2, switchOnObservable);
                switchOnVal = ViewDataBinding.safeUnbox(switchOnObservable != null ? switchOnObservable.get() : null);
            } else {
                switchOnVal = false;
            }
            // 392 = 256 + 128 + 8.
            if ((dirtyFlagsLocal & 392) != 0) {
                ObservableField<Boolean> wattVisibleObservable;
                if (viewModel != null) {
                    wattVisibleObservable = viewModel.getWattVisible();
                } else {
                    wattVisibleObservable = null;
                }
                updateRegistration(3, wattVisibleObservable);
                wattVisibleVal = ViewDataBinding.safeUnbox(wattVisibleObservable != null ? wattVisibleObservable.get() : null);
                // The negation drives the progress ring, so it is always in the opposite state to
                // the footer.
                wattHiddenVal = ViewDataBinding.safeUnbox(!wattVisibleVal);
            } else {
                wattVisibleVal = false;
                wattHiddenVal = false;
            }
            // 400 = 256 + 128 + 16; the observable and boxed value are kept in outer locals
            // because the 512 branch below reuses them.
            if ((dirtyFlagsLocal & 400) != 0) {
                if (viewModel != null) {
                    batteryVisibleObservable = viewModel.getBatteryVisible();
                } else {
                    batteryVisibleObservable = null;
                }
                updateRegistration(4, batteryVisibleObservable);
                if (batteryVisibleObservable != null) {
                    batteryVisibleBoxed = batteryVisibleObservable.get();
                } else {
                    batteryVisibleBoxed = null;
                }
                batteryVisibleVal = ViewDataBinding.safeUnbox(batteryVisibleBoxed);
            } else {
                batteryVisibleObservable = null;
                batteryVisibleBoxed = null;
                batteryVisibleVal = false;
            }
            // 416 = 256 + 128 + 32.
            if ((dirtyFlagsLocal & 416) != 0) {
                ObservableField<String> unitObservable;
                if (viewModel != null) {
                    unitObservable = viewModel.getPowerLabel();
                } else {
                    unitObservable = null;
                }
                updateRegistration(5, unitObservable);
                if (unitObservable != null) {
                    statusTextVal = unitObservable.get();
                } else {
                    statusTextVal = null;
                }
            } else {
                statusTextVal = null;
            }
            // 448 = 256 + 128 + 64.
            if ((dirtyFlagsLocal & 448) != 0) {
                ObservableField<String> addOnObservable;
                if (viewModel != null) {
                    addOnObservable = viewModel.getInputText();
                } else {
                    addOnObservable = null;
                }
                updateRegistration(6, addOnObservable);
                if (addOnObservable != null) {
                    footerTextVal = addOnObservable.get();
                } else {
                    footerTextVal = null;
                }
            } else {
                footerTextVal = null;
            }
        } else {
            voltageVal = null;
            statusTextVal = null;
            footerTextVal = null;
            batteryVisibleObservable = null;
            batteryVisibleBoxed = null;
            switchOnVal = false;
            wattVisibleVal = false;
            powerSavingVal = false;
            voltageUnset = false;
            wattHiddenVal = false;
            batteryVisibleVal = false;
        }
        boolean topHidden;
        String wattText;
        // Both branches start topHidden as true; that value survives only when power saving is on.
        // Example: a voltage of 12.34 formats as "12.3W".
        if ((dirtyFlagsLocal & 2048) != 0) {
            topHidden = true;
            wattText = String.format("%.1f", voltageVal) + "W";
        } else {
            topHidden = true;
            wattText = null;
        }
        // If only bit 2 changed, mask 400 did not match and batteryVisibleVal is still false, so
        // with power saving off the value is read here and slot 4 is re-registered.
        if ((dirtyFlagsLocal & 512) != 0) {
            if (viewModel != null) {
                batteryVisibleObservable = viewModel.getBatteryVisible();
            }
            updateRegistration(4, batteryVisibleObservable);
            // Falls back to the boxed value captured earlier when there is no observable.
            batteryVisibleVal = ViewDataBinding.safeUnbox(batteryVisibleObservable != null ? batteryVisibleObservable.get() : batteryVisibleBoxed);
        }
        long powerSavingFlags = dirtyFlagsLocal & 402;
        if (powerSavingFlags != 0) {
            // Hidden while power saving is on, otherwise follows the battery visibility.
            if (!powerSavingVal) {
                topHidden = batteryVisibleVal;
            }
        } else {
            // This false is never applied, because the top layout is only updated under the same
            // mask.
            topHidden = false;
        }
        long voltageFlags = dirtyFlagsLocal & 385;
        // Example: a voltage of Float.MIN_VALUE shows the power_unavailable string, and 12.34
        // shows "12.3W"; noText stays null and is never applied, because the right text is only
        // set under voltageFlags.
        String rightText = voltageFlags != 0 ? voltageUnset ? this.rightText.getResources().getString(StringRes.power_unavailable) : wattText : noText;
        if ((dirtyFlagsLocal & 388) != 0) {
            ViewUtilsKt.setViewInvisible(this.avatarIcon, switchOnVal);
        }
        if ((dirtyFlagsLocal & 416) != 0) {
            l0.b_2.b(this.statusText, statusTextVal);
        }
        if (voltageFlags != 0) {
            l0.b_2.b(this.rightText, rightText);
        }
        if (powerSavingFlags != 0) {
            ViewUtilsKt.setViewInvisible(this.topLayout, topHidden);
        }
        // 386 = 256 + 128 + 2.
        if ((dirtyFlagsLocal & 386) != 0) {
            ViewUtilsKt.setViewVisibility(this.statusLayout, powerSavingVal);
        }
        if ((dirtyFlagsLocal & 400) != 0) {
            ViewUtilsKt.setViewVisibility(this.wattsLayout, batteryVisibleVal);
        }
        if ((dirtyFlagsLocal & 392) != 0) {
            ViewUtilsKt.setViewVisibility(this.progressRing, wattHiddenVal);
            ViewUtilsKt.setViewVisibility(this.footerLayout, wattVisibleVal);
        }
        // The listener is attached only on a full rebind, which the constructor schedules through
        // markDirtyAndRebind.
        if ((dirtyFlagsLocal & 256) != 0) {
            this.iconView.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlagsLocal & 448) != 0) {
            l0.b_2.b(this.footerText, footerTextVal);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        // True while any bit is pending, including the 256 set at construction.
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 voltage, 1 power saving, 2 switch on,
        // 3 watt visible, 4 battery visible, 5 power label, 6 input text.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelWattage((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelEnabled((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelActive((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelVisible((ObservableField) object, fieldId);
            case 4:
                return onChangeViewModelBusy((ObservableField) object, fieldId);
            case 5:
                return onChangeViewModelUnit((ObservableField) object, fieldId);
            case 6:
                return onChangeViewModelInputText((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    static {
        // Maps views that carry no binding expressions to slots 11 to 27; the constructor then
        // reads those slots by index.
        viewIds.put(IdRes.include_layout, 11);
        viewIds.put(IdRes.space_first, 12);
        viewIds.put(IdRes.progress_layout, 13);
        viewIds.put(IdRes.progress_bar, 14);
        viewIds.put(IdRes.hint_text, 15);
        viewIds.put(IdRes.tip_text, 16);
        viewIds.put(IdRes.header_layout, 17);
        viewIds.put(IdRes.header_text, 18);
        viewIds.put(IdRes.header_icon, 19);
        viewIds.put(IdRes.space_second, 20);
        viewIds.put(IdRes.detail_layout, 21);
        viewIds.put(IdRes.detail_guideline, 22);
        viewIds.put(IdRes.detail_left_layout, 23);
        viewIds.put(IdRes.detail_title, 24);
        viewIds.put(IdRes.detail_right_layout, 25);
        viewIds.put(IdRes.detail_value, 26);
        viewIds.put(IdRes.space_third, 27);
    }

    public PowerDisplayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots (0 to 6); the included layout at slot 11 is bound
        // only if that view was found.
        super(bindingComponent, root, 7, (ImageView) bindings[19], (ConstraintLayout) bindings[17], (TextView) bindings[18], (ImageView) bindings[4], (TextView) bindings[24], (TextView) bindings[3], (ConstraintLayout) bindings[21], (ConstraintLayout) bindings[23], (RelativeLayout) bindings[25], (TextView) bindings[26], (TextView) bindings[5], (Guideline) bindings[22], bindings[11] != null ? IncludedLayoutBinding.bind((View) bindings[11]) : null, (Space) bindings[12], (Space) bindings[20], (Space) bindings[27], (RelativeLayout) bindings[13], (ProgressBar) bindings[14], (TextView) bindings[15], (TextView) bindings[16], (TextView) bindings[2], (SmartRefreshLayout) bindings[0]);
        // All bits set first; markDirtyAndRebind at the end replaces them with 256 alone.
        this.dirtyFlags = -1L;
        // Clears the tags that mapBindings used to find the bound views.
        this.avatarIcon.setTag(null);
        this.statusText.setTag(null);
        this.rightText.setTag(null);
        // Slots 1, 10, 6, 7, 8 and 9 hold views declared in this class rather than in the
        // superclass.
        this.topLayout = (LinearLayout) bindings[1];
        this.topLayout.setTag(null);
        this.statusLayout = (ConstraintLayout) bindings[10];
        this.statusLayout.setTag(null);
        this.wattsLayout = (ConstraintLayout) bindings[6];
        this.wattsLayout.setTag(null);
        this.progressRing = (RoundProgressBar) bindings[7];
        this.progressRing.setTag(null);
        this.footerLayout = (LinearLayout) bindings[8];
        this.footerLayout.setTag(null);
        this.iconView = (ImageView) bindings[9];
        this.iconView.setTag(null);
        this.footerText.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // Built only after the views are assigned, with this binding as the listener and id 1.
        this.clickListener = new ClickCallback(this, 1);
        markDirtyAndRebind();
    }
}
