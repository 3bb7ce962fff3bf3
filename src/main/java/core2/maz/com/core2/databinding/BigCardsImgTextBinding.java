/*
 * Inflates or binds big_cards_img_text, a CardView root holding a cover image, the ImageView
 * ivCoverPlayVideo, the ProgressBar rememberSpot and the TextView tvTitle. Its lookups match the
 * image-only card binding plus one more for tvTitle, which runs last, so a layout with every view
 * except the title still fails to bind. cvRootContainer and getRoot return the same CardView.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class BigCardsImgTextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvRootContainer;

  @NonNull
  public final MazImageView ivCover;

  @NonNull
  public final ImageView ivCoverPlayVideo;

  @NonNull
  public final ProgressBar rememberSpot;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this private constructor and passes it views that have been checked for null,
   * so no binding with a null view field can be built.
   */
  private BigCardsImgTextBinding(@NonNull CardView rootView, @NonNull CardView cvRootContainer,
      @NonNull MazImageView ivCover, @NonNull ImageView ivCoverPlayVideo,
      @NonNull ProgressBar rememberSpot, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvRootContainer = cvRootContainer;
    this.ivCover = ivCover;
    this.ivCoverPlayVideo = ivCoverPlayVideo;
    this.rememberSpot = rememberSpot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BigCardsImgTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigCardsImgTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the inflated CardView, and not parent, is returned and handed to
    // bind; addView attaches it only when that is requested.
    View root = inflater.inflate(R.layout.big_cards_img_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigCardsImgTextBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      CardView cvRootContainer = (CardView) rootView;

      id = R.id.ivCover;
      MazImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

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

      // This lookup runs last. When several views are absent, the exception names only the first
      // in the order ivCover, ivCoverPlayVideo, rememberSpot, tvTitle.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new BigCardsImgTextBinding((CardView) rootView, cvRootContainer, ivCover,
          ivCoverPlayVideo, rememberSpot, tvTitle);
    }
    // This line is reached only through break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
