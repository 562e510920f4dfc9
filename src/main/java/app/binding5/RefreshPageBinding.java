/*
 * Data-binding base for the refresh_page layout. It holds typed references to the layout's views,
 * an included LoadingStateBinding, and a @Bindable SolarControllerViewModel supplied through
 * setViewModel. Both inflate overloads end in ViewDataBinding.inflateInternal, which inflates
 * refresh_page and returns the binding object, cast here to this type. The constructor only stores
 * the views it is given, so all view fields are fixed after construction and only viewModel can
 * change.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.melsaro.ipc.R;
import app.solar.SolarControllerViewModel;

public abstract class RefreshPageBinding extends ViewDataBinding {
    @Bindable
    public SolarControllerViewModel viewModel;

    public final ImageView backIcon;

    public final Guideline guideline;

    public final TextView titleText;

    public final TextView toolbar;

    public final TextView detailText;

    public final ImageView avatarIcon;

    public final TextView footerText;

    public final ConstraintLayout actionBlock;

    public final TextView nameText;

    public final Space spaceThree;

    public final Space spaceOne;

    public final RelativeLayout contentBlock;

    public final RelativeLayout footerBlock;

    public final SmartRefreshLayout refreshLayout;

    public final ConstraintLayout headerBlock;

    public final TextView messageText;

    public final TextView leftText;

    public final TextView statusText;

    public final ConstraintLayout infoBlock;

    /**
     * A nested binding for an included layout, so that layout's own views are reached through it
     * rather than as direct fields here.
     */
    public final LoadingStateBinding includedState;

    public final Space spaceTwo;

    public final ProgressBar progressBar;

    /**
     * Views arrive by position in this parameter order, which differs from the field declaration
     * order; any caller must match it exactly, with backIcon first and refreshLayout last.
     */
    public RefreshPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              ImageView backIcon, ConstraintLayout headerBlock,
                              TextView titleText, ImageView avatarIcon, TextView nameText,
                              TextView statusText, ConstraintLayout infoBlock,
                              ConstraintLayout actionBlock, RelativeLayout contentBlock,
                              TextView toolbar, TextView rightText, Guideline guideline,
                              LoadingStateBinding includedState, Space spaceOne,
                              Space spaceTwo, Space spaceThree, RelativeLayout footerBlock,
                              ProgressBar progressBar, TextView messageText, TextView detailText,
                              TextView footerText, SmartRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.headerBlock = headerBlock;
        this.titleText = titleText;
        this.avatarIcon = avatarIcon;
        this.nameText = nameText;
        this.statusText = statusText;
        this.infoBlock = infoBlock;
        this.actionBlock = actionBlock;
        this.contentBlock = contentBlock;
        this.toolbar = toolbar;
        this.leftText = rightText;
        this.guideline = guideline;
        this.includedState = includedState;
        this.spaceOne = spaceOne;
        this.spaceTwo = spaceTwo;
        this.spaceThree = spaceThree;
        this.footerBlock = footerBlock;
        this.progressBar = progressBar;
        this.messageText = messageText;
        this.detailText = detailText;
        this.footerText = footerText;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Abstract, so the concrete binding decides how a possibly null model is stored and applied.
     */
    public abstract void setViewModel(@Nullable SolarControllerViewModel viewModel);

    @NonNull
    public static RefreshPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot) {
        // Passes the default data-binding component, making this the non-deprecated route to the
        // same inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RefreshPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object component) {
        // inflateInternal receives attachToRoot as given, unlike the chart page's manual addView.
        // The cast throws ClassCastException if the layout yields a binding of another type.
        return (RefreshPageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.refresh_page, root,
                attachToRoot, component);
    }
}
