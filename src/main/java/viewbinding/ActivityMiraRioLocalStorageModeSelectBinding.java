/*
 * Binds the local storage mode selection layout, whose three choice rows are included layouts,
 * each wrapped in its own LocalStorageSelectItemBinding. bind first checks that the title bar and
 * all three row roots exist, and only then binds the rows. A missing row id therefore fails before
 * any row binding is built.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_mira_rio_local_storage_mode_select.xml: the title bar and three included
 * choice rows.
 */
public final class ActivityMiraRioLocalStorageModeSelectBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final LocalStorageSelectItemBinding itemOne;
    public final LocalStorageSelectItemBinding itemTwo;
    public final LocalStorageSelectItemBinding itemThree;

    public ActivityMiraRioLocalStorageModeSelectBinding(LinearLayout rootview, TitleBar titleBar, LocalStorageSelectItemBinding itemOne, LocalStorageSelectItemBinding itemTwo, LocalStorageSelectItemBinding itemThree) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityMiraRioLocalStorageModeSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMiraRioLocalStorageModeSelectBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.activity_mira_rio_local_storage_mode_select, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ActivityMiraRioLocalStorageModeSelectBinding bind(View view) {
        // Order matters: index 0 is cast to TitleBar, and indices 1 to 3 become itemOne, itemTwo
        // and itemThree in the constructor call below.
        int[] ids = {R.id.titleBar, R.id.item_one, R.id.item_two, R.id.item_three};
        View[] children = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            children[i] = ViewBindings.findChildViewById(view, ids[i]);
            // A null lookup throws at once with the resource name of ids[i]; for example, a
            // missing item_two fails at i = 2, after titleBar and item_one were found.
            if (children[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(ids[i]));
            }
        }
        // Each row's internal views are resolved by LocalStorageSelectItemBinding.bind on that
        // row's root, not by this method.
        return new ActivityMiraRioLocalStorageModeSelectBinding((LinearLayout) view, (TitleBar) children[0],
                LocalStorageSelectItemBinding.bind(children[1]), LocalStorageSelectItemBinding.bind(children[2]),
                LocalStorageSelectItemBinding.bind(children[3]));
    }
}
