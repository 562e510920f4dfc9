/*
 * Binds a layout whose LinearLayout root holds one required LinearLayout for content. bind looks
 * that child up by ID and throws a NullPointerException naming the ID if it is absent. Otherwise
 * both views are stored, and getRoot returns the root.
 */
package app.ui.binding;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class SimpleContainerBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final LinearLayout contentLayout;

   public SimpleContainerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout) {
      this.rootView = rootView;
      this.contentLayout = contentLayout;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static SimpleContainerBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static SimpleContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching so the returned view is the layout root, then adds it to the
      // parent only on request. The parent must be non-null in that case.
      View root = inflater.inflate(R.layout.simpleContainer, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static SimpleContainerBinding bind(@NonNull View rootView) {
      int id = R.id.simpleContainerContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
         String missingId = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }

      // The content layout was found among the root's descendants by ID, so it is a different view
      // from the root cast here.
      return new SimpleContainerBinding((LinearLayout) rootView, contentLayout);
   }
}
