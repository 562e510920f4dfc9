/*
 * Holds typed references to a page built from three text views, an image, a button, another text
 * view and a nested LinearLayout. inflate inflates the layout and hands its root to bind. bind
 * looks up all seven views by id and builds the binding only if each one is present; otherwise it
 * throws with the missing view's resource name. Callers then reach every view through these final
 * fields.
 */
package app.binding.device;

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
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_qrcode: the views its callers use. */
public final class RobotSettingQRCodeBinding implements ViewBinding {
    /**
     * Cast from the view passed to bind; getRoot hands out this same object.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView robotSettingQrcodeDeviceNameTv;

    @NonNull
    public final TextView robotSettingQrcodeSerialNumberTv;

    @NonNull
    public final TextView robotSettingQrcodeDeviceIdTv;

    /**
     * Typed ImageView so callers can set an image without casting; the lookup throws
     * ClassCastException if the layout places another class at this id.
     */
    @NonNull
    public final ImageView robotSettingQrcodeIv;

    /**
     * Typed Button; the same cast rule applies, so a plain TextView at this id fails in bind.
     */
    @NonNull
    public final Button robotSettingQrcodeSaveBtn;

    @NonNull
    public final TextView robotSettingQrcodeTipsTv;

    /**
     * Found by searching below the root, so this is a nested layout, separate from rootView
     * itself.
     */
    @NonNull
    public final LinearLayout robotSettingQrcodeContentLayout;

    /**
     * Called only from bind with views already checked. Four parameters are TextView, so bind's
     * call must keep this exact order or text lands in the wrong view.
     */
    private RobotSettingQRCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView robotSettingQrcodeDeviceNameTv, @NonNull TextView robotSettingQrcodeSerialNumberTv, @NonNull TextView robotSettingQrcodeDeviceIdTv, @NonNull ImageView robotSettingQrcodeIv, @NonNull Button robotSettingQrcodeSaveBtn, @NonNull TextView robotSettingQrcodeTipsTv, @NonNull LinearLayout robotSettingQrcodeContentLayout) {
        this.rootView = rootView;
        this.robotSettingQrcodeDeviceNameTv = robotSettingQrcodeDeviceNameTv;
        this.robotSettingQrcodeSerialNumberTv = robotSettingQrcodeSerialNumberTv;
        this.robotSettingQrcodeDeviceIdTv = robotSettingQrcodeDeviceIdTv;
        this.robotSettingQrcodeIv = robotSettingQrcodeIv;
        this.robotSettingQrcodeSaveBtn = robotSettingQrcodeSaveBtn;
        this.robotSettingQrcodeTipsTv = robotSettingQrcodeTipsTv;
        this.robotSettingQrcodeContentLayout = robotSettingQrcodeContentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingQRCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the result is the layout root; when attachToParent is
        // true, a null parent throws at addView.
        View root = inflater.inflate(R.layout.robot_setting_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingQRCodeBinding bind(@NonNull View rootView) {
        // Tracks the id currently being resolved; it is read only when a lookup fails.
        int id;
        missingId:
        {
            // The sequence runs top to bottom and breaks at the first null, so each call reports
            // at most one missing id.
            id = R.id.robot_setting_qrcode_device_name_tv;
            TextView robotSettingQrcodeDeviceNameTv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingQrcodeDeviceNameTv == null) {
                break missingId;
            }
            id = R.id.robot_setting_qrcode_serial_number_tv;
            TextView robotSettingQrcodeSerialNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingQrcodeSerialNumberTv == null) {
                break missingId;
            }
            id = R.id.robot_setting_qrcode_device_id_tv;
            TextView robotSettingQrcodeDeviceIdTv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingQrcodeDeviceIdTv == null) {
                break missingId;
            }
            id = R.id.robot_setting_qrcode_iv;
            ImageView robotSettingQrcodeIv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingQrcodeIv == null) {
                break missingId;
            }
            id = R.id.robot_setting_qrcode_save_btn;
            Button robotSettingQrcodeSaveBtn = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingQrcodeSaveBtn == null) {
                break missingId;
            }
            id = R.id.robot_setting_qrcode_tips_tv;
            TextView robotSettingQrcodeTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingQrcodeTipsTv == null) {
                break missingId;
            }
            id = R.id.robot_setting_qrcode_content_layout;
            LinearLayout robotSettingQrcodeContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingQrcodeContentLayout == null) {
                break missingId;
            }
            // All seven lookups passed; a root that is not a LinearLayout throws
            // ClassCastException at this cast.
            return new RobotSettingQRCodeBinding((LinearLayout) rootView, robotSettingQrcodeDeviceNameTv, robotSettingQrcodeSerialNumberTv, robotSettingQrcodeDeviceIdTv, robotSettingQrcodeIv, robotSettingQrcodeSaveBtn, robotSettingQrcodeTipsTv, robotSettingQrcodeContentLayout);
        }
        // Example: if robot_setting_qrcode_save_btn is absent, the four earlier lookups succeed,
        // the fifth breaks out, and the message names the save button's id.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
