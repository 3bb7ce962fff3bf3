/*
 * Binds a theme list screen: a swipe-refresh layout and a RecyclerView under a RelativeLayout
 * root, which is also exposed as rlAdapterParent. The inflate overloads build the tree and call
 * bind, which resolves the two children in order and throws with the resource name of the first
 * one missing.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

public final class ThemeListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlAdapterParent;

  @NonNull
  public final MazSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView themeListRecycler;

  /**
   * rootView and rlAdapterParent are the same object, as bind passes the root for both.
   */
  private ThemeListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlAdapterParent, @NonNull MazSwipeRefreshLayout swipeRefreshLayout,
      @NonNull RecyclerView themeListRecycler) {
    this.rootView = rootView;
    this.rlAdapterParent = rlAdapterParent;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.themeListRecycler = themeListRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only. Attachment is left to addView below, which fails if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.theme_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeListLayoutBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below as soon as a required child view is missing.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type throws ClassCastException
      // before any missing child is reported.
      RelativeLayout rlAdapterParent = (RelativeLayout) rootView;

      id = R.id.swipeRefreshLayout;
      MazSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.themeListRecycler;
      RecyclerView themeListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (themeListRecycler == null) {
        break missingId;
      }

      return new ThemeListLayoutBinding((RelativeLayout) rootView, rlAdapterParent,
          swipeRefreshLayout, themeListRecycler);
    }
    // If the swipe-refresh layout were missing, the RecyclerView is never looked up and only
    // swipeRefreshLayout is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
