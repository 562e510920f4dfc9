/*
 * Binds a page layout holding an icon, a scroll container, title and footer text and a
 * LollipopFixedWebView inside a LinearLayout root. inflate creates the tree from the layout
 * resource and passes it to bind. bind requires all five child views and throws naming the first
 * one not found. getRoot then exposes the root for the caller to display.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.webview.LollipopFixedWebView;

import com.melsaro.ipc.R;

public final class WebPageBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final ImageView iconView;

   @NonNull
   public final ScrollView scrollContainer;

   @NonNull
   public final TextView titleText;

   /**
    * The field is typed to the LollipopFixedWebView subclass, so callers reach its own methods
    * without a cast.
    */
   @NonNull
   public final LollipopFixedWebView webView;

   @NonNull
   public final TextView footerText;

   public WebPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
                         @NonNull ScrollView scrollContainer, @NonNull TextView titleText,
                         @NonNull LollipopFixedWebView webView, @NonNull TextView footerText) {
      this.rootView = rootView;
      this.iconView = iconView;
      this.scrollContainer = scrollContainer;
      this.titleText = titleText;
      this.webView = webView;
      this.footerText = footerText;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
      // No parent: inflates detached, so the root has no parent-supplied layout parameters.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflated with attachToRoot false so the result is the layout root. Attaching is done below
      // only on request, and then needs a non-null parent.
      View root = inflater.inflate(R.layout.service_web_page, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static WebPageBinding bind(@NonNull View rootView) {
      // Set before each lookup so that, after a break, it identifies the view that was not found.
      // Because the lookups run in a fixed order, only the first missing view is reported.
      int id;
      missingId: {
         id = R.id.webPageIconView;
         ImageView iconView = ViewBindings.findChildViewById(rootView, id);
         if (iconView == null) {
            break missingId;
         }

         id = R.id.webPageScrollContainer;
         ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
         if (scrollContainer == null) {
            break missingId;
         }

         id = R.id.webPageTitleText;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = R.id.webPageWebView;
         LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
         if (webView == null) {
            break missingId;
         }

         id = R.id.webPageFooterText;
         TextView footerText = ViewBindings.findChildViewById(rootView, id);
         if (footerText == null) {
            break missingId;
         }

         // The root is cast only after every required view was found. A root of another type
         // raises ClassCastException.
         return new WebPageBinding((LinearLayout) rootView, iconView, scrollContainer, titleText,
            webView, footerText);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
