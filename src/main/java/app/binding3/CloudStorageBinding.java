package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import android.widget.ScrollView;
import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_meal_pay_result: the pay result page (paid, failed and querying states, order details, the follow-up setting hints); the screen looks up its views by id.
 */
public final class CloudStorageBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    private CloudStorageBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudStorageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudStorageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloudsvc_meal_pay_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudStorageBinding bind(@NonNull View rootView) {
        return new CloudStorageBinding((ScrollView) rootView);
    }
}
