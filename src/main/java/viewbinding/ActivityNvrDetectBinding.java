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
 * Binding for activity_nvr_detect.xml.
 */
public final class ActivityNvrDetectBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;

    public ActivityNvrDetectBinding(LinearLayout rootview, TitleBar titleBar) {
        this.rootview = rootview;
        this.titleBar = titleBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityNvrDetectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNvrDetectBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.activity_nvr_detect, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ActivityNvrDetectBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        return new ActivityNvrDetectBinding((LinearLayout) view, titleBar);
    }
}
