/*
 * Binds modular_feature_item_layout: a LinearLayout root, published also as linFeatureItem's field
 * linLayFeatureItem, and eleven required descendants: a book image, a MazImageView, two inner
 * LinearLayouts, a square view, five text views and a view_line view. Both inflate overloads route
 * through bind, which walks the ids in a fixed sequence and throws NullPointerException naming the
 * first one not found. A layout change that drops any of these ids makes every bind of this layout
 * throw, and a changed view type fails its cast.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class ModularFeatureItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookView;

  @NonNull
  public final MazImageView ivFeature;

  @NonNull
  public final LinearLayout linLayFeatureIssue;

  @NonNull
  public final LinearLayout linLayFeatureItem;

  @NonNull
  public final LinearLayout linLayFeatureTimeStamp;

  @NonNull
  public final View squareView;

  @NonNull
  public final TextView tvByFeature;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvInIssue;

  @NonNull
  public final TextView tvTimeStamp;

  @NonNull
  public final View viewLine;

  /**
   * Takes thirteen views in field order. Code outside the class cannot call it, so bind's checks
   * always run before construction.
   */
  private ModularFeatureItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookView, @NonNull MazImageView ivFeature,
      @NonNull LinearLayout linLayFeatureIssue, @NonNull LinearLayout linLayFeatureItem,
      @NonNull LinearLayout linLayFeatureTimeStamp, @NonNull View squareView,
      @NonNull TextView tvByFeature, @NonNull TextView tvDescription, @NonNull TextView tvHeading,
      @NonNull TextView tvInIssue, @NonNull TextView tvTimeStamp, @NonNull View viewLine) {
    this.rootView = rootView;
    this.bookView = bookView;
    this.ivFeature = ivFeature;
    this.linLayFeatureIssue = linLayFeatureIssue;
    this.linLayFeatureItem = linLayFeatureItem;
    this.linLayFeatureTimeStamp = linLayFeatureTimeStamp;
    this.squareView = squareView;
    this.tvByFeature = tvByFeature;
    this.tvDescription = tvDescription;
    this.tvHeading = tvHeading;
    this.tvInIssue = tvInIssue;
    this.tvTimeStamp = tvTimeStamp;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModularFeatureItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModularFeatureItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned View is the layout root and
    // not parent, which is what bind expects.
    View root = inflater.inflate(R.layout.modular_feature_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModularFeatureItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.bookView;
      ImageView bookView = ViewBindings.findChildViewById(rootView, id);
      if (bookView == null) {
        break missingId;
      }

      id = R.id.iv_feature;
      // The generic findChildViewById result is cast to MazImageView on assignment; a view with
      // this id of another class throws ClassCastException here.
      MazImageView ivFeature = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature == null) {
        break missingId;
      }

      id = R.id.linLay_feature_issue;
      LinearLayout linLayFeatureIssue = ViewBindings.findChildViewById(rootView, id);
      if (linLayFeatureIssue == null) {
        break missingId;
      }

      // The root is reused as linLayFeatureItem. Placing the cast after three lookups means a
      // missing bookView, iv_feature or linLay_feature_issue is reported ahead of a wrong root
      // type.
      LinearLayout linLayFeatureItem = (LinearLayout) rootView;

      id = R.id.linLay_feature_timeStamp;
      LinearLayout linLayFeatureTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (linLayFeatureTimeStamp == null) {
        break missingId;
      }

      id = R.id.squareView;
      View squareView = ViewBindings.findChildViewById(rootView, id);
      if (squareView == null) {
        break missingId;
      }

      id = R.id.tv_by_feature;
      TextView tvByFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvByFeature == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tv_inIssue;
      TextView tvInIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvInIssue == null) {
        break missingId;
      }

      // The ids bookView, squareView and tv_timeStamp also appear in the 2up pair binding.
      // findChildViewById searches only under this rootView, so sharing ids across layouts does
      // not interfere.
      id = R.id.tv_timeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new ModularFeatureItemLayoutBinding((LinearLayout) rootView, bookView, ivFeature,
          linLayFeatureIssue, linLayFeatureItem, linLayFeatureTimeStamp, squareView, tvByFeature,
          tvDescription, tvHeading, tvInIssue, tvTimeStamp, viewLine);
    }
    // Example: if only view_line is absent, ten lookups succeed, the last assignment leaves id at
    // R.id.view_line, and the exception message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
