/*
 * Binds the views of the onboarding_activity layout to typed, non-null fields, so callers can
 * reach them without repeated lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each required child in a fixed order and either builds the holder or
 * throws, naming the first id it could not find. The root must be a ConstraintLayout; getRoot
 * returns it, and parentLayout holds the same object.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class OnboardingActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MazImageView onboardingBackgroundImage;

  @NonNull
  public final ViewPager2 onboardingViewPager;

  @NonNull
  public final FrameLayout onboardingViewPagerFrameLayout;

  /**
   * This is the root view itself, not a separate child, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final TabLayout tabLayoutCircleIndicator;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private OnboardingActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MazImageView onboardingBackgroundImage, @NonNull ViewPager2 onboardingViewPager,
      @NonNull FrameLayout onboardingViewPagerFrameLayout, @NonNull ConstraintLayout parentLayout,
      @NonNull TextView skipText, @NonNull TabLayout tabLayoutCircleIndicator) {
    this.rootView = rootView;
    this.onboardingBackgroundImage = onboardingBackgroundImage;
    this.onboardingViewPager = onboardingViewPager;
    this.onboardingViewPagerFrameLayout = onboardingViewPagerFrameLayout;
    this.parentLayout = parentLayout;
    this.skipText = skipText;
    this.tabLayoutCircleIndicator = tabLayoutCircleIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and stays detached; the
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the root's layout params, but attaching is always false here. That way
    // inflate returns the layout's own root, not the parent, and bind searches the right tree.
    View root = inflater.inflate(R.layout.onboarding_activity, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view just found
    // missing. Views are checked in the order listed, and only the first missing one is reported.
    missingId: {
      id = R.id.onboardingBackgroundImage;
      MazImageView onboardingBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (onboardingBackgroundImage == null) {
        break missingId;
      }

      id = R.id.onboardingViewPager;
      ViewPager2 onboardingViewPager = ViewBindings.findChildViewById(rootView, id);
      if (onboardingViewPager == null) {
        break missingId;
      }

      id = R.id.onboardingViewPagerFrameLayout;
      FrameLayout onboardingViewPagerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (onboardingViewPagerFrameLayout == null) {
        break missingId;
      }

      // The root fills this field by a cast, so it needs no lookup or null check; a root that is
      // not a ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.skipText;
      TextView skipText = ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.tabLayoutCircleIndicator;
      TabLayout tabLayoutCircleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutCircleIndicator == null) {
        break missingId;
      }

      return new OnboardingActivityBinding((ConstraintLayout) rootView, onboardingBackgroundImage,
          onboardingViewPager, onboardingViewPagerFrameLayout, parentLayout, skipText,
          tabLayoutCircleIndicator);
    }
    // Example: if the first three lookups succeed and skipText is absent, id still holds
    // R.id.skipText, and the message ends with its resource name in the form package:id/skipText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
