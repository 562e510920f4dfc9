package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the cloud AI service screen (PelreRexServiceActivity), under the name that
 * screen gives it, over cloudsvc_pelrerex_service. The screen only inflates it and sets its root
 * as the content; it looks up its views by id itself, so the binding holds the root.
 */
public final class LaunchInterceptor implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	private LaunchInterceptor(@NonNull FrameLayout rootView) {
		this.rootView = rootView;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LaunchInterceptor inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LaunchInterceptor inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		View root = inflater.inflate(R.layout.cloudsvc_pelrerex_service, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LaunchInterceptor bind(@NonNull View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		return new LaunchInterceptor((FrameLayout) rootView);
	}
}
