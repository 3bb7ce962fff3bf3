/*
 * Inflates or binds banner_layout and holds the root LinearLayout and the image view
 * imageViewBanner as final fields that are set once in the private constructor. bind is the only
 * path that creates an instance, and it returns none if imageViewBanner cannot be found.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class BannerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MazImageView imageViewBanner;

  private BannerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MazImageView imageViewBanner) {
    this.rootView = rootView;
    this.imageViewBanner = imageViewBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the banner's own root, which bind then casts to
    // LinearLayout; with attachToRoot true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.banner_layout, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false, because this call dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageViewBanner;
      MazImageView imageViewBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBanner == null) {
        break missingId;
      }

      return new BannerLayoutBinding((LinearLayout) rootView, imageViewBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reaching this line means the imageViewBanner lookup failed, and the message carries that
    // id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
