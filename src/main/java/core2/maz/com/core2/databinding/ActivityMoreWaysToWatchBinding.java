/*
 * Binds the activity_more_ways_to_watch layout, whose root is a ConstraintLayout, to typed fields.
 * inflate builds the tree and defers to bind. bind finds the two required children by id and
 * throws a NullPointerException naming the first one that is absent. The constraintLayout field is
 * the root itself, taken by cast rather than by lookup.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class ActivityMoreWaysToWatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final AppCompatTextView moreWaysToPurchaseText;

  @NonNull
  public final View tabBarShadowView;

  private ActivityMoreWaysToWatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull AppCompatTextView moreWaysToPurchaseText, @NonNull View tabBarShadowView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.moreWaysToPurchaseText = moreWaysToPurchaseText;
    this.tabBarShadowView = tabBarShadowView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreWaysToWatchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach returns a detached root that has no parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreWaysToWatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only when asked. parent may be null
    // only when attachToParent is false, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_more_ways_to_watch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreWaysToWatchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type raises ClassCastException even
      // when both children exist. The cast in the constructor call below repeats the same check on
      // the same object.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.moreWaysToPurchaseText;
      AppCompatTextView moreWaysToPurchaseText = ViewBindings.findChildViewById(rootView, id);
      if (moreWaysToPurchaseText == null) {
        break missingId;
      }

      id = R.id.tabBarShadowView;
      View tabBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarShadowView == null) {
        break missingId;
      }

      return new ActivityMoreWaysToWatchBinding((ConstraintLayout) rootView, constraintLayout,
          moreWaysToPurchaseText, tabBarShadowView);
    }
    // Reached only through a break, so id holds either R.id.moreWaysToPurchaseText or
    // R.id.tabBarShadowView. If both views are missing, the message names moreWaysToPurchaseText,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
