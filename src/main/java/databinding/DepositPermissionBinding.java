/*
 * Binds the deposit_permission layout: a LinearLayout root holding four setting check boxes and
 * two LinearLayout rows. bind looks up six children by id, throwing a NullPointerException with
 * the resource name of the first one absent, and casts each to its declared type.
 * DepositSetPermissionBinding and DepositSettingBinding nest this binding by passing it the view
 * found under their own permissionLayout id. It can therefore be bound on its own or as part of a
 * larger screen.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_permission.xml.
 */
public final class DepositPermissionBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TPSettingCheckBox configCheckBox;
    public final TPSettingCheckBox previewCheckBox;
    public final LinearLayout playbackRow;
    public final TPSettingCheckBox playbackCheckBox;
    public final LinearLayout voiceRow;
    public final TPSettingCheckBox voiceCheckBox;

    /**
     * The fields and constructor are public and carry no null annotations, so a binding built
     * directly skips every check that bind makes.
     */
    public DepositPermissionBinding(LinearLayout rootview, TPSettingCheckBox configCheckBox, TPSettingCheckBox previewCheckBox, LinearLayout playbackRow, TPSettingCheckBox playbackCheckBox, LinearLayout voiceRow, TPSettingCheckBox voiceCheckBox) {
        this.rootview = rootview;
        this.configCheckBox = configCheckBox;
        this.previewCheckBox = previewCheckBox;
        this.playbackRow = playbackRow;
        this.playbackCheckBox = playbackCheckBox;
        this.voiceRow = voiceRow;
        this.voiceCheckBox = voiceCheckBox;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositPermissionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DepositPermissionBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // inflate never attaches the root itself. With attach true it is added to container
        // afterwards, so container must be non-null in that case. The binding still wraps the
        // inflated root rather than the container.
        View inflaterView = inflater.inflate(R.layout.deposit_permission, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositPermissionBinding bind(View view) {
        int id_id;
        View child;
        // Lookups run in declaration order, and each throws at once on a miss. The message names
        // the first absent view in the order config, preview, playback row, playback box, voice
        // row, voice box.
        id_id = R.id.configCheckBox;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The explicit cast throws a ClassCastException if a view with this id exists but is not a
        // TPSettingCheckBox; the same holds for each cast below.
        TPSettingCheckBox configCheckBox = (TPSettingCheckBox) child;
        id_id = R.id.previewCheckBox;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPSettingCheckBox previewCheckBox = (TPSettingCheckBox) child;
        id_id = R.id.playbackRow;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout playbackRow = (LinearLayout) child;
        id_id = R.id.playbackCheckBox;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPSettingCheckBox playbackCheckBox = (TPSettingCheckBox) child;
        id_id = R.id.voiceRow;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout voiceRow = (LinearLayout) child;
        id_id = R.id.voiceCheckBox;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPSettingCheckBox voiceCheckBox = (TPSettingCheckBox) child;
        // view itself must be a LinearLayout. This also applies when another binding passes in the
        // view found under its permissionLayout id.
        return new DepositPermissionBinding((LinearLayout) view, configCheckBox, previewCheckBox, playbackRow, playbackCheckBox, voiceRow, voiceCheckBox);
    }
}
