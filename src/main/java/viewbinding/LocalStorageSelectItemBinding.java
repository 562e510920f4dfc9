/*
 * Binds one row view by id: bind looks up the title, description and select image under the row
 * root, throws if any is absent, and keeps them with the root as final fields.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for local_storage_select_item.xml, one choice row of the local storage selection page.
 */
public final class LocalStorageSelectItemBinding implements ViewBinding {
    public final RelativeLayout rootview;
    public final TextView itemTitleTv;
    public final TextView itemDescTv;
    public final ImageView selectIv;

    public LocalStorageSelectItemBinding(RelativeLayout rootview, TextView itemTitleTv, TextView itemDescTv, ImageView selectIv) {
        this.rootview = rootview;
        this.itemTitleTv = itemTitleTv;
        this.itemDescTv = itemDescTv;
        this.selectIv = selectIv;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootview;
    }

    public static LocalStorageSelectItemBinding bind(View view) {
        // Index order here must match the constructor call below: index 0 is the title, 1 the
        // description and 2 the select image.
        int[] ids = {R.id.item_title_tv, R.id.item_desc_tv, R.id.tran_setting_select_iv};
        View[] children = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            children[i] = ViewBindings.findChildViewById(view, ids[i]);
            // The first id not found ends bind with a NullPointerException naming that id's
            // resource, so no partial binding is returned.
            if (children[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(ids[i]));
            }
        }
        // The passed view itself must be the RelativeLayout root; a root of another type throws
        // ClassCastException here.
        return new LocalStorageSelectItemBinding((RelativeLayout) view, (TextView) children[0], (TextView) children[1], (ImageView) children[2]);
    }
}
