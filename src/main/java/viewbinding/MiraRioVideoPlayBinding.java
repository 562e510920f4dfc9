/*
 * Binds a page of three RelativeLayout and ImageView pairs, named for both Wi-Fi and mobile, Wi-Fi
 * only, and disabled. inflate loads mira_rio_video_play and passes its root to bind, which finds
 * the six views in a fixed order and throws on the first id it cannot find. The binding exposes
 * the views as public final fields and sets no state on them; which image shows is left to the
 * code holding the binding.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for mira_rio_video_play.xml.
 */
public final class MiraRioVideoPlayBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind requires the passed view to be a LinearLayout.
     */
    public final LinearLayout rootview;
    public final RelativeLayout bothWifiMobileLayout;
    public final ImageView bothWifiMobileChosenIv;
    public final RelativeLayout onlyWifiLayout;
    public final ImageView onlyWifiChosenIv;
    public final RelativeLayout disableLayout;
    public final ImageView notChosenIv;

    public MiraRioVideoPlayBinding(LinearLayout rootview, RelativeLayout bothWifiMobileLayout, ImageView bothWifiMobileChosenIv, RelativeLayout onlyWifiLayout, ImageView onlyWifiChosenIv, RelativeLayout disableLayout, ImageView notChosenIv) {
        this.rootview = rootview;
        this.bothWifiMobileLayout = bothWifiMobileLayout;
        this.bothWifiMobileChosenIv = bothWifiMobileChosenIv;
        this.onlyWifiLayout = onlyWifiLayout;
        this.onlyWifiChosenIv = onlyWifiChosenIv;
        this.disableLayout = disableLayout;
        this.notChosenIv = notChosenIv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static MiraRioVideoPlayBinding inflate(LayoutInflater inflater) {
        // Inflates with no container and no attach, so the caller places the returned root itself.
        return inflate(inflater, null, false);
    }

    public static MiraRioVideoPlayBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // The container, when given, shapes the layout params, while attaching happens only in the
        // addView below; attach true with a null container throws there.
        View inflaterView = inflater.inflate(R.layout.mira_rio_video_play, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static MiraRioVideoPlayBinding bind(View view) {
        // id_id and child are reused for every lookup: id_id names the view being sought and child
        // holds the raw result until it is checked and cast.
        int id_id;
        View child;
        id_id = R.id.both_wifi_mobile_layout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            // Each lookup throws at once, before the next one runs, so a layout lacking several of
            // these ids reports only the first of them in this order.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The null check runs before the cast, so an absent view gives the missing-view error
        // while a view of another type gives ClassCastException.
        RelativeLayout bothWifiMobileLayout = (RelativeLayout) child;
        id_id = R.id.both_wifi_mobile_chosen_iv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView bothWifiMobileChosenIv = (ImageView) child;
        id_id = R.id.only_wifi_layout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RelativeLayout onlyWifiLayout = (RelativeLayout) child;
        id_id = R.id.only_wifi_chosen_iv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView onlyWifiChosenIv = (ImageView) child;
        id_id = R.id.disable_layout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RelativeLayout disableLayout = (RelativeLayout) child;
        // The sixth and last child; if it is absent, the five views already found are dropped with
        // the throw.
        id_id = R.id.not_chosen_iv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ImageView notChosenIv = (ImageView) child;
        // The root is cast to LinearLayout only after all six children are found, so a wrong root
        // type surfaces last.
        return new MiraRioVideoPlayBinding((LinearLayout) view, bothWifiMobileLayout, bothWifiMobileChosenIv, onlyWifiLayout, onlyWifiChosenIv, disableLayout, notChosenIv);
    }
}
