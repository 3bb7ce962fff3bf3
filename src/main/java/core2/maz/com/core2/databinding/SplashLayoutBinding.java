/*
 * Binds the splash screen layout, exposing its three image views and its root as typed fields. The
 * inflate overloads build the tree and defer to bind, which checks the images in order and throws
 * with the resource name of the first missing id.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class SplashLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewSplashLogoCore;

  @NonNull
  public final ImageView imageViewSplashMainLogo;

  @NonNull
  public final ImageView ivImageLoading;

  /**
   * Refers to the same RelativeLayout as rootView, because bind uses the root for both.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private SplashLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewSplashLogoCore, @NonNull ImageView imageViewSplashMainLogo,
      @NonNull ImageView ivImageLoading, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.imageViewSplashLogoCore = imageViewSplashLogoCore;
    this.imageViewSplashMainLogo = imageViewSplashMainLogo;
    this.ivImageLoading = ivImageLoading;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. Attachment happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.splash_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashLayoutBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below as soon as a required child view is missing.
    int id;
    missingId: {
      // Setting id before each lookup lets the exception below report the view that was actually
      // missing rather than an earlier one.
      id = R.id.imageViewSplashLogoCore;
      ImageView imageViewSplashLogoCore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSplashLogoCore == null) {
        break missingId;
      }

      id = R.id.imageViewSplashMainLogo;
      ImageView imageViewSplashMainLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSplashMainLogo == null) {
        break missingId;
      }

      id = R.id.iv_image_loading;
      ImageView ivImageLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivImageLoading == null) {
        break missingId;
      }

      // Unlike the child lookups, this cast runs only after all three images are found. It throws
      // ClassCastException rather than the missing-view exception if the root has another type.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new SplashLayoutBinding((RelativeLayout) rootView, imageViewSplashLogoCore,
          imageViewSplashMainLogo, ivImageLoading, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
