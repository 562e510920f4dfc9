/*
 * Binds a layout whose root holds a SwipeRefreshLayout, a TitleBar, two text views, a ProgressBar,
 * an image view and two included sub-layouts. inflate creates the tree from LayoutRes.swipeList
 * and calls bind, which checks nine ids in order through d1.b_2.a and throws with the first
 * missing id's resource name. Each included view is wrapped by InfoPanelBinding.bind or
 * NvrAddCameraSetPwdBinding.bind as soon as it is found. A later missing id therefore still fails
 * after the earlier nested bind has run.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.IdRes;
import app.res.LayoutRes;

import com.jaltatia.uifoundation.view.TitleBar;

public final class SwipeListBinding implements d1.a_2 {
  public final ConstraintLayout rootView;

  public final ConstraintLayout clItem;

  public final SwipeRefreshLayout refreshLayout;

  public final TextView tvLabel1;

  public final TextView tvLabel2;

  public final TitleBar titleBar;

  public final ProgressBar pbToolbarDebug;

  /**
   * Nested binding for the view under IdRes.swipeListState, not the view itself.
   */
  public final InfoPanelBinding state;

  public final ImageView iv;

  /**
   * Nested binding built from the view under IdRes.swipeListNvrAddCameraSetPwdLayout.
   */
  public final NvrAddCameraSetPwdBinding nvrAddCameraSetPwdLayout;

  /**
   * Stores the ten arguments without checks.
   */
  public SwipeListBinding(
    ConstraintLayout rootViewValue,
    ConstraintLayout clItemValue,
    SwipeRefreshLayout refreshLayoutValue,
    TextView tvLabel1Value,
    TextView tvLabel2Value,
    TitleBar titleBarValue,
    ProgressBar pbToolbarDebugValue,
    InfoPanelBinding stateValue,
    ImageView ivValue,
    NvrAddCameraSetPwdBinding nvrAddCameraSetPwdLayoutValue) {
    this.rootView = rootViewValue;
    this.clItem = clItemValue;
    this.refreshLayout = refreshLayoutValue;
    this.tvLabel1 = tvLabel1Value;
    this.tvLabel2 = tvLabel2Value;
    this.titleBar = titleBarValue;
    this.pbToolbarDebug = pbToolbarDebugValue;
    this.state = stateValue;
    this.iv = ivValue;
    this.nvrAddCameraSetPwdLayout = nvrAddCameraSetPwdLayoutValue;
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  public static SwipeListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SwipeListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's root rather than the parent, so bind
    // gets the view it expects; attachment is done by hand when asked, and then parent must not be
    // null.
    View root = inflater.inflate(LayoutRes.swipeList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SwipeListBinding bind(View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = IdRes.swipeListClItem;
      ConstraintLayout clItemValue = (ConstraintLayout) d1.b_2.a(rootView, id);
      if (clItemValue == null) {
        break missingId;
      }
      id = IdRes.swipeListRefreshLayout;
      SwipeRefreshLayout refreshLayoutValue = (SwipeRefreshLayout) d1.b_2.a(rootView, id);
      if (refreshLayoutValue == null) {
        break missingId;
      }
      id = IdRes.swipeListTvLabel1;
      TextView tvLabel1Value = (TextView) d1.b_2.a(rootView, id);
      if (tvLabel1Value == null) {
        break missingId;
      }
      id = IdRes.swipeListTvLabel2;
      TextView tvLabel2Value = (TextView) d1.b_2.a(rootView, id);
      if (tvLabel2Value == null) {
        break missingId;
      }
      id = IdRes.swipeListTitleBar;
      TitleBar titleBarValue = (TitleBar) d1.b_2.a(rootView, id);
      if (titleBarValue == null) {
        break missingId;
      }
      id = IdRes.swipeListPbToolbarDebug;
      ProgressBar pbToolbarDebugValue = (ProgressBar) d1.b_2.a(rootView, id);
      if (pbToolbarDebugValue == null) {
        break missingId;
      }
      id = IdRes.swipeListState;
      View stateView = d1.b_2.a(rootView, id);
      if (stateView == null) {
        break missingId;
      }
      // Runs before the iv lookup; if iv is missing afterwards, this nested binding is dropped
      // when the exception is thrown.
      InfoPanelBinding stateValue = InfoPanelBinding.bind(stateView);
      id = IdRes.swipeListIv;
      ImageView ivValue = (ImageView) d1.b_2.a(rootView, id);
      if (ivValue == null) {
        break missingId;
      }
      id = IdRes.swipeListNvrAddCameraSetPwdLayout;
      View nvrAddCameraSetPwdLayoutView = d1.b_2.a(rootView, id);
      if (nvrAddCameraSetPwdLayoutView == null) {
        break missingId;
      }
      // The last lookup result feeds a second nested bind; anything thrown there propagates from
      // that call rather than through the message below.
      NvrAddCameraSetPwdBinding nvrAddCameraSetPwdLayoutValue = NvrAddCameraSetPwdBinding.bind(nvrAddCameraSetPwdLayoutView);

      // The root cast to ConstraintLayout is the final requirement before the binding exists.
      return new SwipeListBinding((ConstraintLayout) rootView, clItemValue, refreshLayoutValue,
          tvLabel1Value, tvLabel2Value, titleBarValue, pbToolbarDebugValue, stateValue, ivValue,
          nvrAddCameraSetPwdLayoutValue);
    }
    // id identifies the first lookup that returned null; for example, swipeListIv when the image
    // is absent but the seven earlier ids resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
