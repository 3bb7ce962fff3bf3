/*
 * Binds the views of the onboarding_item layout, one page of onboarding content, to typed,
 * non-null fields. The inflate overloads create the view tree and delegate to bind. bind finds
 * each required child by id, in order, and throws on the first one it cannot find, so a returned
 * instance always has every field set. The root must be a ConstraintLayout; it is returned by
 * getRoot and also stored as screenBackground.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class OnboardingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button screenActionButton;

  /**
   * This is the root view itself, so changing it affects the whole item, not an inner child.
   */
  @NonNull
  public final ConstraintLayout screenBackground;

  @NonNull
  public final TextView screenHeaderTitle;

  @NonNull
  public final MazImageView screenImage;

  @NonNull
  public final TextView screenRegisterText;

  @NonNull
  public final TextView screenSummary;

  @NonNull
  public final TextView screenTitle;

  /**
   * The constructor is private, so an instance exists only after bind has confirmed that all six
   * child views are present.
   */
  private OnboardingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button screenActionButton, @NonNull ConstraintLayout screenBackground,
      @NonNull TextView screenHeaderTitle, @NonNull MazImageView screenImage,
      @NonNull TextView screenRegisterText, @NonNull TextView screenSummary,
      @NonNull TextView screenTitle) {
    this.rootView = rootView;
    this.screenActionButton = screenActionButton;
    this.screenBackground = screenBackground;
    this.screenHeaderTitle = screenHeaderTitle;
    this.screenImage = screenImage;
    this.screenRegisterText = screenRegisterText;
    this.screenSummary = screenSummary;
    this.screenTitle = screenTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so it has no parent layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the item root rather than the parent.
    // Attaching, if asked for, happens separately below.
    View root = inflater.inflate(R.layout.onboarding_item, parent, false);
    // A true attachToParent with a null parent fails at addView; the one-argument overload avoids
    // this by passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // id is assigned just before each lookup, so when a lookup returns null and the code breaks
    // out, id names that view for the exception below.
    missingId: {
      id = R.id.screenActionButton;
      Button screenActionButton = ViewBindings.findChildViewById(rootView, id);
      if (screenActionButton == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this field needs no null check; a different
      // root type throws ClassCastException here.
      ConstraintLayout screenBackground = (ConstraintLayout) rootView;

      id = R.id.screenHeaderTitle;
      TextView screenHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenHeaderTitle == null) {
        break missingId;
      }

      id = R.id.screenImage;
      MazImageView screenImage = ViewBindings.findChildViewById(rootView, id);
      if (screenImage == null) {
        break missingId;
      }

      id = R.id.screenRegisterText;
      TextView screenRegisterText = ViewBindings.findChildViewById(rootView, id);
      if (screenRegisterText == null) {
        break missingId;
      }

      id = R.id.screenSummary;
      TextView screenSummary = ViewBindings.findChildViewById(rootView, id);
      if (screenSummary == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      return new OnboardingItemBinding((ConstraintLayout) rootView, screenActionButton,
          screenBackground, screenHeaderTitle, screenImage, screenRegisterText, screenSummary,
          screenTitle);
    }
    // Example: if screenActionButton, screenHeaderTitle and screenImage are found but
    // screenRegisterText is not, id holds R.id.screenRegisterText, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
