/*
 * Binds the fragment_series_detail layout to typed fields. Its CoordinatorLayout root holds an app
 * bar with a collapsing toolbar, a TabLayout, a ViewPager2 pager, a LinearLayout, and a bottom
 * view. inflate builds the tree and passes it to bind. bind finds each child by id, reuses the
 * root itself as coordinatorLayout, and either creates the binding or throws naming the first id
 * it could not find.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import core2.maz.com.core2.R;

public final class FragmentSeriesDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Same object as rootView. bind takes it from its argument by a cast, not by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final CollapsingToolbarLayout toolbarCollapse;

  @NonNull
  public final View viewBottomPodCastItem;

  private FragmentSeriesDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout linearLayout, @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout,
      @NonNull CollapsingToolbarLayout toolbarCollapse, @NonNull View viewBottomPodCastItem) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.linearLayout = linearLayout;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbarCollapse = toolbarCollapse;
    this.viewBottomPodCastItem = viewBottomPodCastItem;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root element's layout_ attributes unapplied during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attach stays false, so the inflated root, not
    // the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_series_detail, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup jumps past the return to the throw below, with id holding the failed id. Only
    // the first missing view, in the order below, is reported.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // This cast runs right after appBar is found. A root that is not a CoordinatorLayout throws
      // ClassCastException here, before linearLayout, pager, tab_layout, toolbarCollapse and
      // viewBottomPodCastItem are checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The resource id is tab_layout, while the field is tabLayout.
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbarCollapse;
      CollapsingToolbarLayout toolbarCollapse = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCollapse == null) {
        break missingId;
      }

      id = R.id.viewBottomPodCastItem;
      View viewBottomPodCastItem = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomPodCastItem == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as coordinatorLayout.
      return new FragmentSeriesDetailBinding((CoordinatorLayout) rootView, appBar, coordinatorLayout,
          linearLayout, pager, tabLayout, toolbarCollapse, viewBottomPodCastItem);
    }
    // Example: if only the pager is absent, appBar and linearLayout have already passed, and the
    // message names the pager id as package:id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
