/*
 * Binds the fragment_search layout, rooted at a CoordinatorLayout, to typed fields: the search bar
 * and its text field, the results list and label, a progress bar, a back button, and an included
 * call-to-action layout. inflate builds the view tree and always ends in bind. bind resolves each
 * child by id, wraps the included cta view in its own UpdatedCtaLayoutBinding, and either
 * constructs this binding or throws with the name of the first missing id. fragmentContainer and
 * the root are the same view object.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backArrow;

  /**
   * This is not a view but a nested binding over the included layout whose root has the id cta.
   * The children of that layout are reached through this object.
   */
  @NonNull
  public final UpdatedCtaLayoutBinding cta;

  /**
   * Same object as rootView. bind assigns both from its argument and does not look this one up by
   * id.
   */
  @NonNull
  public final CoordinatorLayout fragmentContainer;

  @NonNull
  public final LinearLayout linLayMain;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final LinearLayout searchResults;

  @NonNull
  public final View tabBarShadowView;

  @NonNull
  public final TextView tvSearchResults;

  private FragmentSearchBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton backArrow,
      @NonNull UpdatedCtaLayoutBinding cta, @NonNull CoordinatorLayout fragmentContainer,
      @NonNull LinearLayout linLayMain, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout searchBar,
      @NonNull EditText searchEditText, @NonNull RelativeLayout searchLayout,
      @NonNull LinearLayout searchResults, @NonNull View tabBarShadowView,
      @NonNull TextView tvSearchResults) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.cta = cta;
    this.fragmentContainer = fragmentContainer;
    this.linLayMain = linLayMain;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.searchEditText = searchEditText;
    this.searchLayout = searchLayout;
    this.searchResults = searchResults;
    this.tabBarShadowView = tabBarShadowView;
    this.tvSearchResults = tvSearchResults;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for its layout params. Attaching is left to addView below, so bind
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null result breaks out of this block with id holding the failed id. Only the first missing
    // view, in the order below, is ever reported.
    missingId: {
      id = R.id.backArrow;
      ImageButton backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.cta;
      View cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }
      // Runs only after the cta root has been found. Nothing here catches exceptions, so anything
      // UpdatedCtaLayoutBinding.bind throws for the included layout's own children leaves this
      // method unchanged.
      UpdatedCtaLayoutBinding ctaBinding = UpdatedCtaLayoutBinding.bind(cta);

      // This cast happens midway through the lookups. A root that is not a CoordinatorLayout
      // throws ClassCastException here, before linLayMain and the later views are checked, so
      // their absence would not be reported.
      CoordinatorLayout fragmentContainer = (CoordinatorLayout) rootView;

      id = R.id.linLayMain;
      LinearLayout linLayMain = ViewBindings.findChildViewById(rootView, id);
      if (linLayMain == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.searchResults;
      LinearLayout searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.tabBarShadowView;
      View tabBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarShadowView == null) {
        break missingId;
      }

      // The resource id uses underscores (tv_search_results), while the field name uses camel
      // case.
      id = R.id.tv_search_results;
      TextView tvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResults == null) {
        break missingId;
      }

      // The same CoordinatorLayout goes in twice, as rootView and as fragmentContainer.
      return new FragmentSearchBinding((CoordinatorLayout) rootView, backArrow, ctaBinding,
          fragmentContainer, linLayMain, progressBar, recyclerView, searchBar, searchEditText,
          searchLayout, searchResults, tabBarShadowView, tvSearchResults);
    }
    // Example: if searchBar is absent, the earlier lookups through recyclerView have passed, and
    // the message names the searchBar id as package:id/searchBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
