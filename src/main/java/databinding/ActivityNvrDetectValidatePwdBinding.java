/*
 * Binds the recorder check's re-validate-password layout: a title bar, a title and a hint text
 * view, one password field and a confirm Button, with the root LinearLayout returned by getRoot.
 * inflate creates the layout unattached and passes it to bind. bind checks the five ids in order
 * inside a labelled block and returns a binding only when all exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_nvr_detect_validate_pwd: the recorder check's page asking again for a camera's password.
 */
public final class ActivityNvrDetectValidatePwdBinding implements ViewBinding {
    /**
     * Public and also returned by getRoot; the same instance either way.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar nvrDetectRevalidatePwdTitleBar;

    @NonNull
    public final TextView nvrDetectRevalidatePwdTitleTv;

    @NonNull
    public final TextView nvrDetectRevalidatePwdHintTv;

    @NonNull
    public final TPCommonEditTextCombine nvrDetectRevalidatePwdEnterEdt;

    @NonNull
    public final Button nvrDetectRevalidatePwdConfirmBtn;

    /**
     * Private; instances come only from bind. The title and hint views share the TextView type, so
     * their order in the call must match these parameters.
     */
    private ActivityNvrDetectValidatePwdBinding(@NonNull LinearLayout rootView, @NonNull TitleBar nvrDetectRevalidatePwdTitleBar,
            @NonNull TextView nvrDetectRevalidatePwdTitleTv, @NonNull TextView nvrDetectRevalidatePwdHintTv,
            @NonNull TPCommonEditTextCombine nvrDetectRevalidatePwdEnterEdt, @NonNull Button nvrDetectRevalidatePwdConfirmBtn) {
        this.rootView = rootView;
        this.nvrDetectRevalidatePwdTitleBar = nvrDetectRevalidatePwdTitleBar;
        this.nvrDetectRevalidatePwdTitleTv = nvrDetectRevalidatePwdTitleTv;
        this.nvrDetectRevalidatePwdHintTv = nvrDetectRevalidatePwdHintTv;
        this.nvrDetectRevalidatePwdEnterEdt = nvrDetectRevalidatePwdEnterEdt;
        this.nvrDetectRevalidatePwdConfirmBtn = nvrDetectRevalidatePwdConfirmBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNvrDetectValidatePwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNvrDetectValidatePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false so inflate returns the layout root that bind casts; a given parent
        // still supplies layout params.
        View root = inflater.inflate(R.layout.activity_nvr_detect_validate_pwd, parent, false);
        // With attachToParent true, parent must be non-null for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNvrDetectValidatePwdBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup in progress for the message after the block.
        int id;
        // A failed lookup breaks here to one shared throw; only a complete set of five reaches the
        // return.
        missingId:
        {
            id = R.id.nvr_detect_revalidate_pwd_title_bar;
            // findChildViewById returns null for an absent id; a present view of the wrong class
            // throws ClassCastException on assignment instead.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.nvr_detect_revalidate_pwd_title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }
            id = R.id.nvr_detect_revalidate_pwd_hint_tv;
            TextView hintTv = ViewBindings.findChildViewById(rootView, id);
            if (hintTv == null) {
                break missingId;
            }
            id = R.id.nvr_detect_revalidate_pwd_enter_edt;
            // The single password field; the local enterEdt fills nvrDetectRevalidatePwdEnterEdt
            // by position.
            TPCommonEditTextCombine enterEdt = ViewBindings.findChildViewById(rootView, id);
            if (enterEdt == null) {
                break missingId;
            }
            id = R.id.nvr_detect_revalidate_pwd_confirm_btn;
            // Must be a Button, or the assignment throws ClassCastException.
            Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }
            // All five found; a root that is not a LinearLayout throws ClassCastException here.
            return new ActivityNvrDetectValidatePwdBinding((LinearLayout) rootView, titleBar, titleTv, hintTv, enterEdt, confirmBtn);
        }
        // Example: with both the hint and the confirm button missing, only the hint is reported,
        // in a message ending in id/nvr_detect_revalidate_pwd_hint_tv, because it is checked
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
