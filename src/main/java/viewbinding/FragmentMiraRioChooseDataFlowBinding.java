/*
 * Binds the fragment_mira_rio_choose_data_flow layout: a ScrollView root and one LinearLayout
 * found under data_flow_size_list and exposed as sizeList. inflate creates the tree and passes it
 * to bind, which throws NullPointerException naming data_flow_size_list if that child is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_mira_rio_choose_data_flow.xml.
 */
public final class FragmentMiraRioChooseDataFlowBinding implements ViewBinding {
    public final ScrollView rootview;
    public final LinearLayout sizeList;

    public FragmentMiraRioChooseDataFlowBinding(ScrollView rootview, LinearLayout sizeList) {
        this.rootview = rootview;
        this.sizeList = sizeList;
    }

    @Override
    public ScrollView getRoot() {
        return rootview;
    }

    public static FragmentMiraRioChooseDataFlowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container only provides layout params during inflation; attach true adds the view with
     * addView, so the container must then be non-null.
     */
    public static FragmentMiraRioChooseDataFlowBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.fragment_mira_rio_choose_data_flow, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static FragmentMiraRioChooseDataFlowBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.data_flow_size_list;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout sizeList = (LinearLayout) child;
        // The root is cast only after the child was found, so an absent child is reported before a
        // wrong root type.
        return new FragmentMiraRioChooseDataFlowBinding((ScrollView) view, sizeList);
    }
}
