/*
 * Holds typed references to the views of the main page layout so callers need no repeated view
 * lookups. inflate builds the view tree and hands its root to bind, which resolves each child by
 * ID, wraps the included header and footer in their own bindings, and then calls the constructor.
 * getRoot returns the root so it can be shown as content. Every field is required and set once, so
 * a missing view makes bind throw instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import common.IncludedFooterBinding;
import common.IncludedLayerBinding;

/**
 * Immutable holder. The constructor only stores its arguments, so instances normally come from
 * inflate or bind, which ensure each argument was found in the same view tree.
 */
public final class MainPageBinding implements ViewBinding {
   /**
    * Root of the tree. bind casts the inflated root to CoordinatorLayout, so the layout's top
    * element must be of that type.
    */
   @NonNull
   public final CoordinatorLayout rootView;

   @NonNull
   public final ListView listView;

   /**
    * A nested binding for the included header, built from the view found under the include's ID
    * rather than kept as a plain view.
    */
   @NonNull
   public final IncludedLayerBinding headerLayout;

   @NonNull
   public final IncludedFooterBinding footerLayout;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final ImageView iconView;

   @NonNull
   public final TextView subtitleText;

   @NonNull
   public final RelativeLayout leftPanel;

   @NonNull
   public final RelativeLayout rightPanel;

   @NonNull
   public final ImageView badgeImage;

   @NonNull
   public final TextView primaryText;

   @NonNull
   public final TextView secondaryText;

   @NonNull
   public final TextView tertiaryText;

   @NonNull
   public final ConstraintLayout topCard;

   @NonNull
   public final ConstraintLayout bottomCard;

   public MainPageBinding(@NonNull CoordinatorLayout rootView, @NonNull ListView listView,
                          @NonNull IncludedLayerBinding headerLayout,
                          @NonNull IncludedFooterBinding footerLayout,
                          @NonNull TextView titleText, @NonNull ImageView iconView,
                          @NonNull TextView subtitleText, @NonNull RelativeLayout leftPanel,
                          @NonNull RelativeLayout rightPanel, @NonNull ImageView badgeImage,
                          @NonNull TextView primaryText, @NonNull TextView secondaryText,
                          @NonNull TextView tertiaryText, @NonNull ConstraintLayout topCard,
                          @NonNull ConstraintLayout bottomCard) {
      this.rootView = rootView;
      this.listView = listView;
      this.headerLayout = headerLayout;
      this.footerLayout = footerLayout;
      this.titleText = titleText;
      this.iconView = iconView;
      this.subtitleText = subtitleText;
      this.leftPanel = leftPanel;
      this.rightPanel = rightPanel;
      this.badgeImage = badgeImage;
      this.primaryText = primaryText;
      this.secondaryText = secondaryText;
      this.tertiaryText = tertiaryText;
      this.topCard = topCard;
      this.bottomCard = bottomCard;
   }

   @Override
   @NonNull
   public CoordinatorLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates with attachToRoot false and attaches by hand afterwards, so the inflater returns the
    * layout root itself rather than the parent and bind receives the right view. A given parent
    * still supplies layout parameters for the root. Passing true needs a non-null parent, because
    * addView is called on it.
    */
   @NonNull
   public static MainPageBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.mainPage, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * Looks up each required view in a fixed order and stores its ID in id before each lookup, so a
    * break out of the labelled block leaves id naming the first view not found. Example: if the
    * list view and header are found but the footer is not, id equals the footer ID and the thrown
    * message names that resource.
    */
   @NonNull
   public static MainPageBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
         id = R.id.mainPageListView;
         ListView listView = ViewBindings.findChildViewById(rootView, id);
         if (listView == null) {
            break missingId;
         }

         id = R.id.mainPageHeaderLayout;
         View headerView = ViewBindings.findChildViewById(rootView, id);
         if (headerView == null) {
            break missingId;
         }

         // The include's root view is passed to the header binding's own bind, which resolves the
         // header's children. The footer is handled the same way below.
         IncludedLayerBinding headerLayout = IncludedLayerBinding.bind(headerView);

         id = R.id.mainPageFooterLayout;
         View footerView = ViewBindings.findChildViewById(rootView, id);
         if (footerView == null) {
            break missingId;
         }

         IncludedFooterBinding footerLayout = IncludedFooterBinding.bind(footerView);

         id = R.id.mainPageTitleText;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = R.id.mainPageIconView;
         ImageView iconView = ViewBindings.findChildViewById(rootView, id);
         if (iconView == null) {
            break missingId;
         }

         id = R.id.mainPageSubtitleText;
         TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         id = R.id.mainPageLeftPanel;
         RelativeLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
         if (leftPanel == null) {
            break missingId;
         }

         id = R.id.mainPageRightPanel;
         RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
         if (rightPanel == null) {
            break missingId;
         }

         id = R.id.mainPageBadgeImage;
         ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
         if (badgeImage == null) {
            break missingId;
         }

         id = R.id.mainPagePrimaryText;
         TextView primaryText = ViewBindings.findChildViewById(rootView, id);
         if (primaryText == null) {
            break missingId;
         }

         id = R.id.mainPageSecondaryText;
         TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
         if (secondaryText == null) {
            break missingId;
         }

         id = R.id.mainPageTertiaryText;
         TextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
         if (tertiaryText == null) {
            break missingId;
         }

         id = R.id.mainPageTopCard;
         ConstraintLayout topCard = ViewBindings.findChildViewById(rootView, id);
         if (topCard == null) {
            break missingId;
         }

         id = R.id.mainPageBottomCard;
         ConstraintLayout bottomCard = ViewBindings.findChildViewById(rootView, id);
         if (bottomCard == null) {
            break missingId;
         }

         // The root is cast to CoordinatorLayout only after every lookup has succeeded. A root of
         // another type fails here with a ClassCastException rather than the missing-ID message.
         return new MainPageBinding((CoordinatorLayout) rootView, listView, headerLayout,
            footerLayout, titleText, iconView, subtitleText, leftPanel, rightPanel, badgeImage,
            primaryText, secondaryText, tertiaryText, topCard, bottomCard);
      }
      // Reached only through a break. getResourceName turns the numeric ID into its
      // package:type/entry name so the exception names the absent view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
