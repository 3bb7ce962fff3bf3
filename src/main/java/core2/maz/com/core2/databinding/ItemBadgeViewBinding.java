/*
 * Binds item_badge_view, a layout whose root is itself a MazImageView, so badgeView is simply the
 * root. No child is looked up by id; bind only checks for null and casts.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class ItemBadgeViewBinding implements ViewBinding {
  @NonNull
  private final MazImageView rootView;

  /**
   * Same object as rootView and the value returned by getRoot().
   */
  @NonNull
  public final MazImageView badgeView;

  private ItemBadgeViewBinding(@NonNull MazImageView rootView, @NonNull MazImageView badgeView) {
    this.rootView = rootView;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public MazImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBadgeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBadgeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_badge_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBadgeViewBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null. The check throws a
    // NullPointerException naming rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than MazImageView or a subclass throws ClassCastException here.
    MazImageView badgeView = (MazImageView) rootView;

    return new ItemBadgeViewBinding((MazImageView) rootView, badgeView);
  }
}
