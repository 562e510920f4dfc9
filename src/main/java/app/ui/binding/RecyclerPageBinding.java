/*
 * Holds the views of a page with a title bar, back icon, title text and RecyclerView inside a
 * LinearLayout root. inflate creates the layout and passes its root to bind, which resolves each
 * required view in turn and only then builds the binding. The layout and view IDs come from the
 * LayoutIds and ResIdsSecond tables rather than the generated R class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import app.res2.LayoutIds;
import app.res2.ResIdsSecond;

public final class RecyclerPageBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final ImageView backIcon;

   @NonNull
   public final LinearLayout contentLayout;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final TitleBar titleBar;

   public RecyclerPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
                              @NonNull LinearLayout contentLayout, @NonNull TextView titleText,
                              @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
      this.rootView = rootView;
      this.backIcon = backIcon;
      this.contentLayout = contentLayout;
      this.titleText = titleText;
      this.recyclerView = recyclerView;
      this.titleBar = titleBar;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates with no parent and without attaching, returning a binding whose root has no
      // parent yet.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false here so the returned view is the layout root. The optional
      // attach below then adds that root to the parent, and a true flag with a null parent fails
      // at addView.
      View root = inflater.inflate(LayoutIds.recyclerPage, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static RecyclerPageBinding bind(@NonNull View rootView) {
      // Holds the ID of the lookup in progress. When a null check breaks out, it still names the
      // missing view, which the code after the block reports.
      int id;
      missingId: {
         id = ResIdsSecond.recyclerPageBackIcon;
         ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
         if (backIcon == null) {
            break missingId;
         }

         id = ResIdsSecond.recyclerPageContentLayout;
         LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
         if (contentLayout == null) {
            break missingId;
         }

         id = ResIdsSecond.recyclerPageTitleText;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = ResIdsSecond.recyclerPageRecyclerView;
         RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
         if (recyclerView == null) {
            break missingId;
         }

         id = ResIdsSecond.recyclerPageTitleBar;
         TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
         if (titleBar == null) {
            break missingId;
         }

         // The root is cast to LinearLayout only after all five lookups have succeeded. A root of
         // another type raises ClassCastException instead.
         return new RecyclerPageBinding((LinearLayout) rootView, backIcon, contentLayout, titleText,
            recyclerView, titleBar);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
