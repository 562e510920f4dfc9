/*
 * Binds the settings layout: twenty SettingItemView rows, a SwipeRefreshLayout, a name TextView, a
 * status hint TextView, a title bar, an unshare Button and LinearLayout, and plain views for a
 * sharing tag, a device card and seven section and divider pairs. Both inflate overloads end in
 * bind. bind looks up all 42 views in field order, stops at the first missing id and throws, and
 * only then casts the root and builds the binding with every field set. Fields are final and
 * assigned once, so a binding always describes the tree it was built from.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_home: the views its callers use. */
public final class RobotSettingHomeBinding implements ViewBinding {
    /**
     * The root is a LinearLayout, not the SwipeRefreshLayout; swipeRefresh is found as a
     * descendant, so the refresh container sits somewhere below this root.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The first of eighteen rows looked up under ids that mostly start with robot_setting_; each
     * must be a SettingItemView or a subclass, or its assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final SettingItemView robotSettingMessageNotificationItem;

    @NonNull
    public final SettingItemView robotSettingAppointmentItem;

    @NonNull
    public final SettingItemView robotSettingDndItem;

    @NonNull
    public final SettingItemView robotSettingCleanLogItem;

    @NonNull
    public final SettingItemView robotSettingCodItem;

    @NonNull
    public final SettingItemView robotSettingMopWashItem;

    @NonNull
    public final SettingItemView robotSettingIntelligentCleanItem;

    @NonNull
    public final SettingItemView robotSettingMaintainItem;

    @NonNull
    public final SettingItemView robotSettingVoiceItem;

    @NonNull
    public final SettingItemView robotSettingEntityButtonItem;

    @NonNull
    public final SettingItemView robotSettingCaptureItem;

    /**
     * Looked up under wifi_item, without the robot_setting_ prefix most rows use, as are
     * factory_reset_item and share_item; search for the id as written when tracing a row in the
     * layout.
     */
    @NonNull
    public final SettingItemView wifiItem;

    @NonNull
    public final SettingItemView robotSettingDevicePasswordItem;

    @NonNull
    public final SettingItemView robotSettingAboutItem;

    @NonNull
    public final SettingItemView robotSettingAfterSaleItem;

    @NonNull
    public final SettingItemView robotSettingFirmwareItem;

    @NonNull
    public final SettingItemView factoryResetItem;

    @NonNull
    public final SettingItemView shareItem;

    /**
     * Typed as the androidx SwipeRefreshLayout; a view of another class under swipe_refresh makes
     * bind throw ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView deviceNameText;

    /**
     * Plain View, like the section, divider and card fields, so any view class satisfies these
     * lookups and callers get only View methods without a cast.
     */
    @NonNull
    public final View sharingTag;

    /**
     * Sections and dividers come in seven pairs with matching names, each member found by its own
     * id. bind looks each one up separately, and nothing here links a section to its divider.
     */
    @NonNull
    public final View messageNotificationSection;

    @NonNull
    public final View messageNotificationDivider;

    @NonNull
    public final View cleanLogSection;

    @NonNull
    public final View cleanLogDivider;

    @NonNull
    public final View maintainSection;

    @NonNull
    public final View maintainDivider;

    @NonNull
    public final View captureSection;

    @NonNull
    public final View captureDivider;

    @NonNull
    public final View captureExtraSection;

    @NonNull
    public final View captureExtraDivider;

    @NonNull
    public final View passwordSection;

    @NonNull
    public final View passwordDivider;

    @NonNull
    public final View firmwareSection;

    @NonNull
    public final View firmwareDivider;

    @NonNull
    public final View deviceCardView;

    @NonNull
    public final TextView statusHint;

    /**
     * Uses the same id name, title_bar, as RobotMapHomeBinding's title bar; the two lookups are
     * unrelated because each searches only its own root.
     */
    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SettingItemView unbindItem;

    /**
     * A plain Button, unlike the SettingItemView rows; the view under unshare_button must be a
     * Button or a subclass.
     */
    @NonNull
    public final Button unshareButton;

    /**
     * The field name differs from its id, robot_setting_owner_item, just as unshareContainer
     * differs from robot_setting_unshare_container; search the layout by the id, not the field
     * name.
     */
    @NonNull
    public final SettingItemView ownerItem;

    @NonNull
    public final LinearLayout unshareContainer;

    /**
     * Forty-three parameters, twenty of them SettingItemView and fifteen plain View, so a swapped
     * pair compiles and binds the wrong row. Keep the order equal to the field list and to the
     * return call in bind. Being private, it is reached only through bind, after every reference
     * has been checked for null.
     */
    private RobotSettingHomeBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView robotSettingMessageNotificationItem, @NonNull SettingItemView robotSettingAppointmentItem, @NonNull SettingItemView robotSettingDndItem, @NonNull SettingItemView robotSettingCleanLogItem, @NonNull SettingItemView robotSettingCodItem, @NonNull SettingItemView robotSettingMopWashItem, @NonNull SettingItemView robotSettingIntelligentCleanItem, @NonNull SettingItemView robotSettingMaintainItem, @NonNull SettingItemView robotSettingVoiceItem, @NonNull SettingItemView robotSettingEntityButtonItem, @NonNull SettingItemView robotSettingCaptureItem, @NonNull SettingItemView wifiItem, @NonNull SettingItemView robotSettingDevicePasswordItem, @NonNull SettingItemView robotSettingAboutItem, @NonNull SettingItemView robotSettingAfterSaleItem, @NonNull SettingItemView robotSettingFirmwareItem, @NonNull SettingItemView factoryResetItem, @NonNull SettingItemView shareItem, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView deviceNameText, @NonNull View sharingTag, @NonNull View messageNotificationSection, @NonNull View messageNotificationDivider, @NonNull View cleanLogSection, @NonNull View cleanLogDivider, @NonNull View maintainSection, @NonNull View maintainDivider, @NonNull View captureSection, @NonNull View captureDivider, @NonNull View captureExtraSection, @NonNull View captureExtraDivider, @NonNull View passwordSection, @NonNull View passwordDivider, @NonNull View firmwareSection, @NonNull View firmwareDivider, @NonNull View deviceCardView, @NonNull TextView statusHint, @NonNull TitleBar titleBar, @NonNull SettingItemView unbindItem, @NonNull Button unshareButton, @NonNull SettingItemView ownerItem, @NonNull LinearLayout unshareContainer) {
        this.rootView = rootView;
        this.robotSettingMessageNotificationItem = robotSettingMessageNotificationItem;
        this.robotSettingAppointmentItem = robotSettingAppointmentItem;
        this.robotSettingDndItem = robotSettingDndItem;
        this.robotSettingCleanLogItem = robotSettingCleanLogItem;
        this.robotSettingCodItem = robotSettingCodItem;
        this.robotSettingMopWashItem = robotSettingMopWashItem;
        this.robotSettingIntelligentCleanItem = robotSettingIntelligentCleanItem;
        this.robotSettingMaintainItem = robotSettingMaintainItem;
        this.robotSettingVoiceItem = robotSettingVoiceItem;
        this.robotSettingEntityButtonItem = robotSettingEntityButtonItem;
        this.robotSettingCaptureItem = robotSettingCaptureItem;
        this.wifiItem = wifiItem;
        this.robotSettingDevicePasswordItem = robotSettingDevicePasswordItem;
        this.robotSettingAboutItem = robotSettingAboutItem;
        this.robotSettingAfterSaleItem = robotSettingAfterSaleItem;
        this.robotSettingFirmwareItem = robotSettingFirmwareItem;
        this.factoryResetItem = factoryResetItem;
        this.shareItem = shareItem;
        this.swipeRefresh = swipeRefresh;
        this.deviceNameText = deviceNameText;
        this.sharingTag = sharingTag;
        this.messageNotificationSection = messageNotificationSection;
        this.messageNotificationDivider = messageNotificationDivider;
        this.cleanLogSection = cleanLogSection;
        this.cleanLogDivider = cleanLogDivider;
        this.maintainSection = maintainSection;
        this.maintainDivider = maintainDivider;
        this.captureSection = captureSection;
        this.captureDivider = captureDivider;
        this.captureExtraSection = captureExtraSection;
        this.captureExtraDivider = captureExtraDivider;
        this.passwordSection = passwordSection;
        this.passwordDivider = passwordDivider;
        this.firmwareSection = firmwareSection;
        this.firmwareDivider = firmwareDivider;
        this.deviceCardView = deviceCardView;
        this.statusHint = statusHint;
        this.titleBar = titleBar;
        this.unbindItem = unbindItem;
        this.unshareButton = unshareButton;
        this.ownerItem = ownerItem;
        this.unshareContainer = unshareContainer;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout; it is the same object bind received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no LayoutParams from its layout attributes and is returned
     * unattached for the caller to place.
     */
    @NonNull
    public static RobotSettingHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left off so the inflater returns the settings root itself, which bind then
        // searches and casts; the parent only supplies LayoutParams.
        View root = inflater.inflate(R.layout.robot_setting_home, parent, false);
        // A true value needs a non-null parent, or addView throws NullPointerException. The root
        // is added before bind runs, so a missing view throws after the tree is already in the
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingHomeBinding bind(@NonNull View rootView) {
        // Overwritten before each search, so when a lookup fails it still holds that lookup's id
        // for the throw below.
        int id;
        // Labeled block: any failed lookup breaks straight to the throw, and only a pass with all
        // 42 views found reaches the return.
        missingId:
        {
            id = R.id.robot_setting_message_notification_item;
            // findChildViewById looks only below rootView and infers SettingItemView from the
            // variable, so the cast happens at this assignment; a row of another class throws
            // ClassCastException instead of breaking out.
            SettingItemView robotSettingMessageNotificationItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingMessageNotificationItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_appointment_item;
            SettingItemView robotSettingAppointmentItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAppointmentItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_dnd_item;
            SettingItemView robotSettingDndItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingDndItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_clean_log_item;
            SettingItemView robotSettingCleanLogItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCleanLogItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_cod_item;
            SettingItemView robotSettingCodItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCodItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_mop_wash_item;
            SettingItemView robotSettingMopWashItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingMopWashItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_intelligent_clean_item;
            SettingItemView robotSettingIntelligentCleanItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingIntelligentCleanItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_maintain_item;
            SettingItemView robotSettingMaintainItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingMaintainItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_voice_item;
            SettingItemView robotSettingVoiceItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingVoiceItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_entity_button_item;
            SettingItemView robotSettingEntityButtonItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingEntityButtonItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_capture_item;
            SettingItemView robotSettingCaptureItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCaptureItem == null) {
                break missingId;
            }
            id = R.id.wifi_item;
            SettingItemView wifiItem = ViewBindings.findChildViewById(rootView, id);
            if (wifiItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_device_password_item;
            SettingItemView robotSettingDevicePasswordItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingDevicePasswordItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_about_item;
            SettingItemView robotSettingAboutItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAboutItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_after_sale_item;
            SettingItemView robotSettingAfterSaleItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingAfterSaleItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_firmware_item;
            SettingItemView robotSettingFirmwareItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingFirmwareItem == null) {
                break missingId;
            }
            id = R.id.factory_reset_item;
            SettingItemView factoryResetItem = ViewBindings.findChildViewById(rootView, id);
            if (factoryResetItem == null) {
                break missingId;
            }
            id = R.id.share_item;
            SettingItemView shareItem = ViewBindings.findChildViewById(rootView, id);
            if (shareItem == null) {
                break missingId;
            }
            // The lookup order follows the fields, not the layout tree. Since the pass stops at
            // the first miss, only one id is reported even when several views are absent.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.device_name_text;
            TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameText == null) {
                break missingId;
            }
            id = R.id.sharing_tag;
            // Views that are GONE or INVISIBLE are still found here; only ids missing from the
            // inflated tree break the pass.
            View sharingTag = ViewBindings.findChildViewById(rootView, id);
            if (sharingTag == null) {
                break missingId;
            }
            id = R.id.message_notification_section;
            View messageNotificationSection = ViewBindings.findChildViewById(rootView, id);
            if (messageNotificationSection == null) {
                break missingId;
            }
            id = R.id.message_notification_divider;
            View messageNotificationDivider = ViewBindings.findChildViewById(rootView, id);
            if (messageNotificationDivider == null) {
                break missingId;
            }
            id = R.id.clean_log_section;
            View cleanLogSection = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogSection == null) {
                break missingId;
            }
            id = R.id.clean_log_divider;
            View cleanLogDivider = ViewBindings.findChildViewById(rootView, id);
            if (cleanLogDivider == null) {
                break missingId;
            }
            id = R.id.maintain_section;
            View maintainSection = ViewBindings.findChildViewById(rootView, id);
            if (maintainSection == null) {
                break missingId;
            }
            id = R.id.maintain_divider;
            View maintainDivider = ViewBindings.findChildViewById(rootView, id);
            if (maintainDivider == null) {
                break missingId;
            }
            id = R.id.capture_section;
            View captureSection = ViewBindings.findChildViewById(rootView, id);
            if (captureSection == null) {
                break missingId;
            }
            id = R.id.capture_divider;
            View captureDivider = ViewBindings.findChildViewById(rootView, id);
            if (captureDivider == null) {
                break missingId;
            }
            id = R.id.capture_extra_section;
            View captureExtraSection = ViewBindings.findChildViewById(rootView, id);
            if (captureExtraSection == null) {
                break missingId;
            }
            id = R.id.capture_extra_divider;
            View captureExtraDivider = ViewBindings.findChildViewById(rootView, id);
            if (captureExtraDivider == null) {
                break missingId;
            }
            id = R.id.password_section;
            View passwordSection = ViewBindings.findChildViewById(rootView, id);
            if (passwordSection == null) {
                break missingId;
            }
            id = R.id.password_divider;
            View passwordDivider = ViewBindings.findChildViewById(rootView, id);
            if (passwordDivider == null) {
                break missingId;
            }
            id = R.id.firmware_section;
            View firmwareSection = ViewBindings.findChildViewById(rootView, id);
            if (firmwareSection == null) {
                break missingId;
            }
            id = R.id.firmware_divider;
            View firmwareDivider = ViewBindings.findChildViewById(rootView, id);
            if (firmwareDivider == null) {
                break missingId;
            }
            id = R.id.device_card_view;
            View deviceCardView = ViewBindings.findChildViewById(rootView, id);
            if (deviceCardView == null) {
                break missingId;
            }
            id = R.id.status_hint;
            TextView statusHint = ViewBindings.findChildViewById(rootView, id);
            if (statusHint == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.unbind_item;
            SettingItemView unbindItem = ViewBindings.findChildViewById(rootView, id);
            if (unbindItem == null) {
                break missingId;
            }
            id = R.id.unshare_button;
            Button unshareButton = ViewBindings.findChildViewById(rootView, id);
            if (unshareButton == null) {
                break missingId;
            }
            id = R.id.robot_setting_owner_item;
            SettingItemView ownerItem = ViewBindings.findChildViewById(rootView, id);
            if (ownerItem == null) {
                break missingId;
            }
            // The last lookup: if only the unshare container is missing, all 41 earlier views were
            // found, and they are discarded with the locals when the block is left.
            id = R.id.robot_setting_unshare_container;
            LinearLayout unshareContainer = ViewBindings.findChildViewById(rootView, id);
            if (unshareContainer == null) {
                break missingId;
            }
            // Reached only after all 42 lookups; the LinearLayout cast of rootView comes last, so
            // a root of another type is reported only once every child id is present.
            return new RobotSettingHomeBinding((LinearLayout) rootView, robotSettingMessageNotificationItem, robotSettingAppointmentItem, robotSettingDndItem, robotSettingCleanLogItem, robotSettingCodItem, robotSettingMopWashItem, robotSettingIntelligentCleanItem, robotSettingMaintainItem, robotSettingVoiceItem, robotSettingEntityButtonItem, robotSettingCaptureItem, wifiItem, robotSettingDevicePasswordItem, robotSettingAboutItem, robotSettingAfterSaleItem, robotSettingFirmwareItem, factoryResetItem, shareItem, swipeRefresh, deviceNameText, sharingTag, messageNotificationSection, messageNotificationDivider, cleanLogSection, cleanLogDivider, maintainSection, maintainDivider, captureSection, captureDivider, captureExtraSection, captureExtraDivider, passwordSection, passwordDivider, firmwareSection, firmwareDivider, deviceCardView, statusHint, titleBar, unbindItem, unshareButton, ownerItem, unshareContainer);
        }
        // getResourceName yields the form package:id/entry. If unshare_button is missing, id still
        // holds R.id.unshare_button here, and the message ends with id/unshare_button.
        String resourceName = rootView.getResources().getResourceName(id);
        // Unchecked, so it propagates through both inflate overloads. From the three-argument
        // inflate with attachToParent true, the inflated root has already been added to the parent
        // when this is thrown.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
