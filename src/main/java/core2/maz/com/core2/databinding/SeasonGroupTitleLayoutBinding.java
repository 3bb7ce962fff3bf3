/*
 * Gives typed access to the season_group_title_layout views: an ImageView, a RecyclerView and a
 * TextView under a ConstraintLayout root, which is also exposed as clSeriesGroup. bind casts the
 * root, then looks up ivArrow, rvSeasonsEpisodes and seasonTitle in that order, throwing for the
 * first one missing. inflate builds the tree and delegates to bind.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class SeasonGroupTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final ConstraintLayout clSeriesGroup;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RecyclerView rvSeasonsEpisodes;

  @NonNull
  public final TextView seasonTitle;

  private SeasonGroupTitleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSeriesGroup, @NonNull ImageView ivArrow,
      @NonNull RecyclerView rvSeasonsEpisodes, @NonNull TextView seasonTitle) {
    this.rootView = rootView;
    this.clSeriesGroup = clSeriesGroup;
    this.ivArrow = ivArrow;
    this.rvSeasonsEpisodes = rvSeasonsEpisodes;
    this.seasonTitle = seasonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonGroupTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeasonGroupTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root; the view is attached below only
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.season_group_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonGroupTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A cast instead of a lookup, so id is not yet set and this step cannot break out. A root
      // that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout clSeriesGroup = (ConstraintLayout) rootView;

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.rvSeasonsEpisodes;
      RecyclerView rvSeasonsEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasonsEpisodes == null) {
        break missingId;
      }

      id = R.id.seasonTitle;
      TextView seasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (seasonTitle == null) {
        break missingId;
      }

      return new SeasonGroupTitleLayoutBinding((ConstraintLayout) rootView, clSeriesGroup, ivArrow,
          rvSeasonsEpisodes, seasonTitle);
    }
    // id holds the failed lookup; for example, a missing ivArrow gives a message ending in
    // id/ivArrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
