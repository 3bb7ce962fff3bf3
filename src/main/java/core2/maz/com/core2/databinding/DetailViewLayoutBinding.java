/*
 * Wraps the detail_view_layout view tree in typed, non-null references, so callers reach the up
 * arrow, the swipe-refresh layout, the empty-state text and the vertical pager without doing their
 * own lookups. Both inflate overloads create the tree and hand it to bind, and a tree that is
 * already inflated can go to bind directly. bind resolves each child by id and only then builds
 * the immutable instance. A missing child aborts with a NullPointerException naming its id, so a
 * partly filled binding never exists.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.utills.customviews.VerticalViewPager;

public final class DetailViewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivUpArrow;

  /**
   * This is not a separate child: bind fills it with the root itself cast to RelativeLayout, so
   * this field and getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout rlAdapterParent;

  @NonNull
  public final MazSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textNoItem;

  @NonNull
  public final VerticalViewPager viewpager;

  /**
   * Private, so bind is the only way to get an instance, and every argument has been checked
   * non-null before this runs.
   */
  private DetailViewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivUpArrow,
      @NonNull RelativeLayout rlAdapterParent, @NonNull MazSwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView textNoItem, @NonNull VerticalViewPager viewpager) {
    this.rootView = rootView;
    this.ivUpArrow = ivUpArrow;
    this.rlAdapterParent = rlAdapterParent;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textNoItem = textNoItem;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false stops the inflater
    // from attaching; the manual addView below attaches the view only after bind is reached. If
    // attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.detail_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first id that was not
    // found. For example, with no iv_up_arrow the later lookups never run and the message names
    // iv_up_arrow.
    missingId: {
      id = R.id.iv_up_arrow;
      ImageView ivUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivUpArrow == null) {
        break missingId;
      }

      // This cast runs after the iv_up_arrow lookup, so a root that is not a RelativeLayout fails
      // here with ClassCastException, not with the missing-id exception.
      RelativeLayout rlAdapterParent = (RelativeLayout) rootView;

      id = R.id.swipeRefreshLayout;
      MazSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textNoItem;
      TextView textNoItem = ViewBindings.findChildViewById(rootView, id);
      if (textNoItem == null) {
        break missingId;
      }

      id = R.id.viewpager;
      VerticalViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new DetailViewLayoutBinding((RelativeLayout) rootView, ivUpArrow, rlAdapterParent,
          swipeRefreshLayout, textNoItem, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
