/*
 * Binds the downloads_section_fragment_layout tree. Its ConstraintLayout root holds a fragment
 * container, a RecyclerView inside a swipe-refresh layout, and an empty-downloads group with an
 * icon and title and body texts. inflate builds the tree and delegates to bind, which checks seven
 * children in order and only then constructs the binding. The first id not found is reported by a
 * NullPointerException, and the children after it are never looked up.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

public final class DownloadsSectionFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the root itself; bind assigns the cast rootView to it, so it is identical to what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clParentLayout;

  /**
   * The binding only looks this FrameLayout up by fragment_container; nothing here places content
   * in it.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivDownload;

  /**
   * bind requires the empty-state group and its two texts to exist, but it never changes their
   * visibility; that is left to callers.
   */
  @NonNull
  public final LinearLayout llEmptyDownloads;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MazSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textNoItemBody;

  @NonNull
  public final TextView textNoItemTitle;

  private DownloadsSectionFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clParentLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView ivDownload, @NonNull LinearLayout llEmptyDownloads,
      @NonNull RecyclerView recyclerView, @NonNull MazSwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView textNoItemBody, @NonNull TextView textNoItemTitle) {
    this.rootView = rootView;
    this.clParentLayout = clParentLayout;
    this.fragmentContainer = fragmentContainer;
    this.ivDownload = ivDownload;
    this.llEmptyDownloads = llEmptyDownloads;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textNoItemBody = textNoItemBody;
    this.textNoItemTitle = textNoItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsSectionFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsSectionFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.downloads_section_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsSectionFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before id is set, so a root of the wrong type gives ClassCastException,
      // not the missing-id exception.
      ConstraintLayout clParentLayout = (ConstraintLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.llEmptyDownloads;
      LinearLayout llEmptyDownloads = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyDownloads == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The same id name appears in other layouts, but the lookup searches only under this
      // rootView, so a matching id in another tree is never picked up.
      id = R.id.swipeRefreshLayout;
      MazSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textNoItemBody;
      TextView textNoItemBody = ViewBindings.findChildViewById(rootView, id);
      if (textNoItemBody == null) {
        break missingId;
      }

      id = R.id.textNoItemTitle;
      TextView textNoItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNoItemTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as clParentLayout, because both fields
      // stand for the same view.
      return new DownloadsSectionFragmentLayoutBinding((ConstraintLayout) rootView, clParentLayout,
          fragmentContainer, ivDownload, llEmptyDownloads, recyclerView, swipeRefreshLayout,
          textNoItemBody, textNoItemTitle);
    }
    // Builds the message from the id left by the failed step. For example, if recyclerView is
    // missing, the message names recyclerView even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
