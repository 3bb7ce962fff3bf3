/*
 * Binds the downloads_series_fragment_layout tree: a ConstraintLayout root with one RecyclerView
 * for season episodes. inflate builds the tree and passes it to bind. bind checks that single
 * child and fails with a NullPointerException naming it if it is absent.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class DownloadsSeriesFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the root itself, cast in bind, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout clParentLayout;

  @NonNull
  public final RecyclerView rvSeasonEpisodes;

  private DownloadsSeriesFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clParentLayout, @NonNull RecyclerView rvSeasonEpisodes) {
    this.rootView = rootView;
    this.clParentLayout = clParentLayout;
    this.rvSeasonEpisodes = rvSeasonEpisodes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsSeriesFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsSeriesFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only shapes the layout params; the view is added to parent only when
    // attachToParent is true, and a null parent in that case throws at addView.
    View root = inflater.inflate(R.layout.downloads_series_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsSeriesFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a non-ConstraintLayout root throws ClassCastException
      // at once.
      ConstraintLayout clParentLayout = (ConstraintLayout) rootView;

      id = R.id.rvSeasonEpisodes;
      // This is the only lookup, so when bind fails with the missing-id exception, the message
      // always names rvSeasonEpisodes.
      RecyclerView rvSeasonEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasonEpisodes == null) {
        break missingId;
      }

      return new DownloadsSeriesFragmentLayoutBinding((ConstraintLayout) rootView, clParentLayout,
          rvSeasonEpisodes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
