/*
 * Gives typed access to the recycler_view_layout views: a RecyclerView, a custom swipe-refresh
 * layout, a TextView, and the RelativeLayout root, which is exposed twice. bind checks the three
 * looked-up children in order and throws on the first one missing. inflate is a thin front end
 * that builds the tree and calls bind.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

public final class RecyclerViewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Refers to the same object as rootView, since bind fills it by casting the root rather than by
   * a lookup.
   */
  @NonNull
  public final RelativeLayout rlAdapterParent;

  @NonNull
  public final MazSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textNoItem;

  private RecyclerViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlAdapterParent,
      @NonNull MazSwipeRefreshLayout swipeRefreshLayout, @NonNull TextView textNoItem) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.rlAdapterParent = rlAdapterParent;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textNoItem = textNoItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // There is no lookup here, so id still holds the recyclerView id. A later lookup overwrites
      // id before it can fail, so the message still names the right view.
      RelativeLayout rlAdapterParent = (RelativeLayout) rootView;

      id = R.id.swipeRefreshLayout;
      // The lookup's generic return type is inferred from this variable, so a view with this id of
      // another type would fail with ClassCastException rather than the NullPointerException
      // below.
      MazSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textNoItem;
      TextView textNoItem = ViewBindings.findChildViewById(rootView, id);
      if (textNoItem == null) {
        break missingId;
      }

      return new RecyclerViewLayoutBinding((RelativeLayout) rootView, recyclerView,
          rlAdapterParent, swipeRefreshLayout, textNoItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
