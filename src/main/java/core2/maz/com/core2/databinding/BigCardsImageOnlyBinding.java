/*
 * Inflates or binds big_cards_image_only, whose root is a CardView, and exposes the cover image,
 * the ImageView ivCoverPlayVideo and the ProgressBar rememberSpot. bind resolves these three
 * children in a fixed order and stops at the first one that is absent, so only that id appears in
 * the exception. The root is exposed twice, privately through getRoot and publicly as
 * cvRootContainer, and both are the same object.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class BigCardsImageOnlyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the same instance as rootView and is not looked up by id, so it is always present once
   * bind succeeds.
   */
  @NonNull
  public final CardView cvRootContainer;

  @NonNull
  public final MazImageView ivCover;

  @NonNull
  public final ImageView ivCoverPlayVideo;

  @NonNull
  public final ProgressBar rememberSpot;

  private BigCardsImageOnlyBinding(@NonNull CardView rootView, @NonNull CardView cvRootContainer,
      @NonNull MazImageView ivCover, @NonNull ImageView ivCoverPlayVideo,
      @NonNull ProgressBar rememberSpot) {
    this.rootView = rootView;
    this.cvRootContainer = cvRootContainer;
    this.ivCover = ivCover;
    this.ivCoverPlayVideo = ivCoverPlayVideo;
    this.rememberSpot = rememberSpot;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BigCardsImageOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigCardsImageOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_cards_image_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigCardsImageOnlyBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself is taken as cvRootContainer, so it needs no child lookup, and a root that
      // is not a CardView throws ClassCastException before any id is tried.
      CardView cvRootContainer = (CardView) rootView;

      id = R.id.ivCover;
      MazImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // Example: if ivCover is found but ivCoverPlayVideo is not, id is left at
      // R.id.ivCoverPlayVideo and rememberSpot is never looked up.
      id = R.id.ivCoverPlayVideo;
      ImageView ivCoverPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverPlayVideo == null) {
        break missingId;
      }

      id = R.id.rememberSpot;
      ProgressBar rememberSpot = ViewBindings.findChildViewById(rootView, id);
      if (rememberSpot == null) {
        break missingId;
      }

      return new BigCardsImageOnlyBinding((CardView) rootView, cvRootContainer, ivCover,
          ivCoverPlayVideo, rememberSpot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
