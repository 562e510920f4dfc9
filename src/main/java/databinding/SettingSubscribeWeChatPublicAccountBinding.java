/*
 * Gives typed access to the views of the public account subscription page: the head image and
 * name, the QR code image and button, the copy, share and save actions, and the hint texts. Both
 * inflate overloads build the layout and end in bind, which resolves ten required children in a
 * fixed order inside a labelled block. A lookup that returns null breaks out of the block. Because
 * id always holds the id last tried, the code after the block reports exactly the view that is
 * missing. The binding keeps only these final references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_subscribe_we_chat_public_account: the public account's head, name, QR code, hints and actions.
 */
public final class SettingSubscribeWeChatPublicAccountBinding implements ViewBinding {
    /**
     * The root is obtained by casting the view given to bind, so it has no id check of its own.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView headImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView accountHintText;

    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final TextView qrCodeButton;

    @NonNull
    public final TextView copyButton;

    @NonNull
    public final TextView shareButton;

    @NonNull
    public final TextView way1Text;

    @NonNull
    public final TextView subscribedText;

    @NonNull
    public final TextView saveQrCodeText;

    /**
     * The constructor is private, so instances only come from bind, which has already confirmed
     * that every argument was found.
     */
    private SettingSubscribeWeChatPublicAccountBinding(@NonNull LinearLayout rootView, @NonNull ImageView headImage, @NonNull TextView nameText, @NonNull TextView accountHintText, @NonNull ImageView qrCodeImage, @NonNull TextView qrCodeButton, @NonNull TextView copyButton, @NonNull TextView shareButton, @NonNull TextView way1Text, @NonNull TextView subscribedText, @NonNull TextView saveQrCodeText) {
        this.rootView = rootView;
        this.headImage = headImage;
        this.nameText = nameText;
        this.accountHintText = accountHintText;
        this.qrCodeImage = qrCodeImage;
        this.qrCodeButton = qrCodeButton;
        this.copyButton = copyButton;
        this.shareButton = shareButton;
        this.way1Text = way1Text;
        this.subscribedText = subscribedText;
        this.saveQrCodeText = saveQrCodeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingSubscribeWeChatPublicAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingSubscribeWeChatPublicAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false in this call. The parent, if any, only supplies layout params,
        // and addView below does the attaching, which requires a non-null parent.
        View root = inflater.inflate(R.layout.setting_subscribe_we_chat_public_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingSubscribeWeChatPublicAccountBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still names the view that was not
        // found.
        int id;
        // Leaving this block by break is the only way to reach the throw below. A full pass
        // returns from inside the block instead.
        missingId:
        {
            id = R.id.headImage;
            ImageView headImage = ViewBindings.findChildViewById(rootView, id);
            if (headImage == null) {
                break missingId;
            }
            id = R.id.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.accountHintText;
            TextView accountHintText = ViewBindings.findChildViewById(rootView, id);
            if (accountHintText == null) {
                break missingId;
            }
            id = R.id.qrCodeImage;
            ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeImage == null) {
                break missingId;
            }
            id = R.id.qrCodeButton;
            TextView qrCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeButton == null) {
                break missingId;
            }
            id = R.id.copyButton;
            TextView copyButton = ViewBindings.findChildViewById(rootView, id);
            if (copyButton == null) {
                break missingId;
            }
            id = R.id.shareButton;
            TextView shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }
            id = R.id.way1Text;
            TextView way1Text = ViewBindings.findChildViewById(rootView, id);
            if (way1Text == null) {
                break missingId;
            }
            id = R.id.subscribedText;
            TextView subscribedText = ViewBindings.findChildViewById(rootView, id);
            if (subscribedText == null) {
                break missingId;
            }
            id = R.id.saveQrCodeText;
            TextView saveQrCodeText = ViewBindings.findChildViewById(rootView, id);
            if (saveQrCodeText == null) {
                break missingId;
            }
            // The root is cast only after all ten lookups, so a missing child is reported before a
            // wrong root type would be.
            return new SettingSubscribeWeChatPublicAccountBinding((LinearLayout) rootView, headImage, nameText, accountHintText, qrCodeImage, qrCodeButton, copyButton, shareButton, way1Text, subscribedText, saveQrCodeText);
        }
        // Worked case: if copyButton is absent, the five lookups before it have succeeded, id
        // holds R.id.copyButton, and the four after it never run. The message then ends in
        // id/copyButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
