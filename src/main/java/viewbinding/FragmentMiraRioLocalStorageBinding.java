/*
 * Binds the local storage settings layout: a LinearLayout root, an AnimationSwitch, and four
 * SettingItemView rows for mode, resolution, decoding mode and encoding mode. inflate builds the
 * view tree and hands it to bind, which searches the five ids one after another, reusing id_id and
 * child, and stops with a NullPointerException naming the first id that is absent. The public
 * constructor stores views without any check, so only instances from bind are known to be
 * complete.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_mira_rio_local_storage.xml.
 */
public final class FragmentMiraRioLocalStorageBinding implements ViewBinding {
    public final LinearLayout rootview;
    /**
     * Found under local_storage_switch.
     */
    public final AnimationSwitch localStorageSwitch;
    public final SettingItemView modeItem;
    public final SettingItemView resolutionItem;
    public final SettingItemView decodingModeItem;
    public final SettingItemView encodingModeItem;

    /**
     * No null or type checks here; values passed in directly are stored as given.
     */
    public FragmentMiraRioLocalStorageBinding(LinearLayout rootview, AnimationSwitch localStorageSwitch, SettingItemView modeItem, SettingItemView resolutionItem, SettingItemView decodingModeItem, SettingItemView encodingModeItem) {
        this.rootview = rootview;
        this.localStorageSwitch = localStorageSwitch;
        this.modeItem = modeItem;
        this.resolutionItem = resolutionItem;
        this.decodingModeItem = decodingModeItem;
        this.encodingModeItem = encodingModeItem;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static FragmentMiraRioLocalStorageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container supplies layout params, but the inflater never attaches. attach true adds the
     * view with addView, so it needs a non-null container.
     */
    public static FragmentMiraRioLocalStorageBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.fragment_mira_rio_local_storage, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Example: with local_storage_resolution_item absent, the switch and the mode row are found,
     * the third lookup returns null, and the exception names local_storage_resolution_item; the
     * later rows are never searched.
     */
    public static FragmentMiraRioLocalStorageBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.local_storage_switch;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        AnimationSwitch localStorageSwitch = (AnimationSwitch) child;
        id_id = R.id.local_storage_mode_item;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // Each found row is cast to SettingItemView; a view of another class under the id throws
        // ClassCastException instead of the missing-view error.
        SettingItemView modeItem = (SettingItemView) child;
        id_id = R.id.local_storage_resolution_item;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        SettingItemView resolutionItem = (SettingItemView) child;
        id_id = R.id.local_storage_decoding_mode_item;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        SettingItemView decodingModeItem = (SettingItemView) child;
        id_id = R.id.local_storage_encoding_mode_item;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        SettingItemView encodingModeItem = (SettingItemView) child;
        return new FragmentMiraRioLocalStorageBinding((LinearLayout) view, localStorageSwitch, modeItem, resolutionItem, decodingModeItem, encodingModeItem);
    }
}
