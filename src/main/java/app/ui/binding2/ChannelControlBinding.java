/*
 * Exposes fourteen descendants of a view tree whose root is a ConstraintLayout as final, typed
 * fields, so callers reach them without repeated id lookups. The static bind method builds an
 * instance from an already inflated view. It resolves each child by resource id in a fixed order
 * and aborts at the first one it cannot find. Otherwise it passes every child, together with the
 * root cast to ConstraintLayout, to the constructor, and getRoot later hands back that same root.
 * PreviewFragmentBinding calls bind on one of its included views, so a missing child here makes
 * that outer bind fail as well.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class ChannelControlBinding implements ViewBinding {
  /**
   * The view that bind received, kept as ConstraintLayout because bind casts it before
   * construction; getRoot returns it unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAlBgContainer;

  @NonNull
  public final ConstraintLayout ivAlContainer;

  @NonNull
  public final ImageView ivAlContainer1;

  @NonNull
  public final ConstraintLayout ivAlContainer2;

  @NonNull
  public final ConstraintLayout ivAlContainer3;

  @NonNull
  public final ImageView ivAlContainer4;

  @NonNull
  public final ImageView ivAllContainer;

  @NonNull
  public final ConstraintLayout ivAllContainer1;

  @NonNull
  public final ImageView ivAllContainer2;

  @NonNull
  public final ImageView ivAllContainer3;

  @NonNull
  public final ImageView ivAllContainer4;

  @NonNull
  public final ImageView ivAllContainer5;

  @NonNull
  public final TextView ivConfirmContainer;

  @NonNull
  public final ImageView ivLoading2Container;

  /**
   * Stores each reference as given, with no lookup or check. A caller using this constructor
   * directly must honour the non-null annotations itself, because only bind verifies first that
   * every child exists.
   */
  public ChannelControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAlBgContainer, @NonNull ConstraintLayout ivAlContainer,
      @NonNull ImageView ivAlContainer1, @NonNull ConstraintLayout ivAlContainer2,
      @NonNull ConstraintLayout ivAlContainer3, @NonNull ImageView ivAlContainer4,
      @NonNull ImageView ivAllContainer, @NonNull ConstraintLayout ivAllContainer1,
      @NonNull ImageView ivAllContainer2, @NonNull ImageView ivAllContainer3,
      @NonNull ImageView ivAllContainer4, @NonNull ImageView ivAllContainer5,
      @NonNull TextView ivConfirmContainer, @NonNull ImageView ivLoading2Container) {
    this.rootView = rootView;
    this.ivAlBgContainer = ivAlBgContainer;
    this.ivAlContainer = ivAlContainer;
    this.ivAlContainer1 = ivAlContainer1;
    this.ivAlContainer2 = ivAlContainer2;
    this.ivAlContainer3 = ivAlContainer3;
    this.ivAlContainer4 = ivAlContainer4;
    this.ivAllContainer = ivAllContainer;
    this.ivAllContainer1 = ivAllContainer1;
    this.ivAllContainer2 = ivAllContainer2;
    this.ivAllContainer3 = ivAllContainer3;
    this.ivAllContainer4 = ivAllContainer4;
    this.ivAllContainer5 = ivAllContainer5;
    this.ivConfirmContainer = ivConfirmContainer;
    this.ivLoading2Container = ivLoading2Container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, which searches the descendants of
   * rootView, not rootView itself, and yields null when no view carries the id. The id variable is
   * overwritten just before each lookup, so when a check fails it still holds the id that was
   * being searched for.
   */
  @NonNull
  public static ChannelControlBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_al_bg_container;
      // If a view with this id exists but is not an ImageView, the assignment throws
      // ClassCastException instead of reaching the null check; the same holds for every typed
      // lookup below.
      ImageView ivAlBgContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivAlBgContainer == null) {
        break missingId;
      }

      id = R.id.iv_al_container;
      ConstraintLayout ivAlContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivAlContainer == null) {
        break missingId;
      }

      id = R.id.iv_al_container1;
      ImageView ivAlContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (ivAlContainer1 == null) {
        break missingId;
      }

      id = R.id.iv_al_container2;
      ConstraintLayout ivAlContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (ivAlContainer2 == null) {
        break missingId;
      }

      id = R.id.iv_al_container3;
      ConstraintLayout ivAlContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (ivAlContainer3 == null) {
        break missingId;
      }

      id = R.id.iv_al_container4;
      ImageView ivAlContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (ivAlContainer4 == null) {
        break missingId;
      }

      id = R.id.iv_all_container;
      ImageView ivAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivAllContainer == null) {
        break missingId;
      }

      id = R.id.iv_all_container1;
      ConstraintLayout ivAllContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (ivAllContainer1 == null) {
        break missingId;
      }

      id = R.id.iv_all_container2;
      ImageView ivAllContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (ivAllContainer2 == null) {
        break missingId;
      }

      id = R.id.iv_all_container3;
      ImageView ivAllContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (ivAllContainer3 == null) {
        break missingId;
      }

      id = R.id.iv_all_container4;
      ImageView ivAllContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (ivAllContainer4 == null) {
        break missingId;
      }

      id = R.id.iv_all_container5;
      ImageView ivAllContainer5 = ViewBindings.findChildViewById(rootView, id);
      if (ivAllContainer5 == null) {
        break missingId;
      }

      id = R.id.iv_confirm_container;
      TextView ivConfirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmContainer == null) {
        break missingId;
      }

      id = R.id.iv_loading2_container;
      ImageView ivLoading2Container = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading2Container == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The cast requires the view passed to bind
      // to be a ConstraintLayout; any other root type throws ClassCastException here, even though
      // every child was found.
      return new ChannelControlBinding((ConstraintLayout) rootView, ivAlBgContainer, ivAlContainer,
          ivAlContainer1, ivAlContainer2, ivAlContainer3, ivAlContainer4, ivAllContainer,
          ivAllContainer1, ivAllContainer2, ivAllContainer3, ivAllContainer4, ivAllContainer5,
          ivConfirmContainer, ivLoading2Container);
    }
    // Turns the numeric id into a readable "package:id/entry" name. For example, if
    // iv_al_bg_container is found but iv_al_container is not, id still holds R.id.iv_al_container
    // and the message ends in id/iv_al_container rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
