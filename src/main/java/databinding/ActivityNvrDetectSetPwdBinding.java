/*
 * Binds the recorder check's set-password layout: a title bar, two text views, a QR code image,
 * two password fields and a confirm Button, with the root LinearLayout returned by getRoot.
 * inflate creates the layout unattached and passes it to bind. bind looks up the seven ids in
 * order inside a labelled block and builds the binding only when all are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
 * Binding for the layout activity_nvr_detect_set_pwd: the recorder check's page setting a new password for its cameras.
 */
public final class ActivityNvrDetectSetPwdBinding implements ViewBinding {
    /**
     * Public and also returned by getRoot; the same instance either way.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar settingToolbar;

    @NonNull
    public final TextView tvNvrSetPwdTitle;

    @NonNull
    public final TextView tvSetPwdDesc;

    @NonNull
    public final ImageView ivNvrChnPwdQrcode;

    @NonNull
    public final TPCommonEditTextCombine deviceAddPwdEt;

    @NonNull
    public final TPCommonEditTextCombine newPwdAffirmEdt;

    @NonNull
    public final Button btnSetPwdConfirm;

    /**
     * Private; reached only from bind after all seven lookups returned non-null. deviceAddPwdEt
     * and newPwdAffirmEdt share a type, so swapping them here would compile but bind the wrong
     * fields.
     */
    private ActivityNvrDetectSetPwdBinding(@NonNull LinearLayout rootView, @NonNull TitleBar settingToolbar,
            @NonNull TextView tvNvrSetPwdTitle, @NonNull TextView tvSetPwdDesc, @NonNull ImageView ivNvrChnPwdQrcode,
            @NonNull TPCommonEditTextCombine deviceAddPwdEt, @NonNull TPCommonEditTextCombine newPwdAffirmEdt,
            @NonNull Button btnSetPwdConfirm) {
        this.rootView = rootView;
        this.settingToolbar = settingToolbar;
        this.tvNvrSetPwdTitle = tvNvrSetPwdTitle;
        this.tvSetPwdDesc = tvSetPwdDesc;
        this.ivNvrChnPwdQrcode = ivNvrChnPwdQrcode;
        this.deviceAddPwdEt = deviceAddPwdEt;
        this.newPwdAffirmEdt = newPwdAffirmEdt;
        this.btnSetPwdConfirm = btnSetPwdConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNvrDetectSetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNvrDetectSetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root, which bind casts; the parent,
        // if any, still gives layout params.
        View root = inflater.inflate(R.layout.activity_nvr_detect_set_pwd, parent, false);
        // With attachToParent true, parent must be non-null since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNvrDetectSetPwdBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup so the throw below can name it.
        int id;
        // Any null lookup breaks to the shared throw after this block; falling through to the
        // return means all views exist.
        missingId:
        {
            id = R.id.setting_toolbar;
            // Local names differ from the fields (toolbar fills settingToolbar, titleTv fills
            // tvNvrSetPwdTitle, and so on); the constructor call maps them by position.
            TitleBar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tv_nvr_set_pwd_title;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }
            id = R.id.tv_set_pwd_desc;
            TextView descTv = ViewBindings.findChildViewById(rootView, id);
            if (descTv == null) {
                break missingId;
            }
            id = R.id.iv_nvr_chn_pwd_qrcode;
            ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
            if (qrcode == null) {
                break missingId;
            }
            id = R.id.device_add_pwd_et;
            // The first of two TPCommonEditTextCombine lookups; a view of another class here
            // throws ClassCastException instead of breaking out.
            TPCommonEditTextCombine pwdEt = ViewBindings.findChildViewById(rootView, id);
            if (pwdEt == null) {
                break missingId;
            }
            id = R.id.new_pwd_affirm_edt;
            TPCommonEditTextCombine affirmEdt = ViewBindings.findChildViewById(rootView, id);
            if (affirmEdt == null) {
                break missingId;
            }
            id = R.id.btn_set_pwd_confirm;
            // Must be a Button; another class under btn_set_pwd_confirm throws ClassCastException,
            // not the missing-id exception.
            Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }
            // Reached only after all lookups succeed; a non-LinearLayout root throws
            // ClassCastException here.
            return new ActivityNvrDetectSetPwdBinding((LinearLayout) rootView, toolbar, titleTv, descTv, qrcode, pwdEt, affirmEdt, confirmBtn);
        }
        // Example: if only iv_nvr_chn_pwd_qrcode is missing, the three earlier checks pass and the
        // message ends in id/iv_nvr_chn_pwd_qrcode.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
