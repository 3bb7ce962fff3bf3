/*
 * Binds the player_active_small layout, a compact player bar with play, forward, lock and title
 * views, to typed, non-null fields. The inflate overloads create the tree and call bind. bind
 * finds eleven children in order, takes the ConstraintLayout root as playerSmallActive, and throws
 * on the first missing id. groupFull and groupLocked are ConstraintLayout Group helpers, so
 * callers can switch sets of views together without touching each one.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class PlayerActiveSmallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so toggling this
   * field shows or hides several views at once.
   */
  @NonNull
  public final Group groupFull;

  @NonNull
  public final Group groupLocked;

  @NonNull
  public final MazImageView ivBackground;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final MazImageView ivLogoSmall;

  @NonNull
  public final ImageView ivPlay;

  /**
   * This is the root view itself, so it is the same object as getRoot.
   */
  @NonNull
  public final ConstraintLayout playerSmallActive;

  @NonNull
  public final TextView tvAudioTitle;

  @NonNull
  public final View viewGradient;

  @NonNull
  public final View viewMargin;

  @NonNull
  public final View viewOverlay;

  /**
   * The constructor is private, so every instance comes through bind with all twelve views already
   * checked.
   */
  private PlayerActiveSmallBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupFull,
      @NonNull Group groupLocked, @NonNull MazImageView ivBackground, @NonNull ImageView ivForward,
      @NonNull ImageView ivLock, @NonNull MazImageView ivLogoSmall, @NonNull ImageView ivPlay,
      @NonNull ConstraintLayout playerSmallActive, @NonNull TextView tvAudioTitle,
      @NonNull View viewGradient, @NonNull View viewMargin, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.groupFull = groupFull;
    this.groupLocked = groupLocked;
    this.ivBackground = ivBackground;
    this.ivForward = ivForward;
    this.ivLock = ivLock;
    this.ivLogoSmall = ivLogoSmall;
    this.ivPlay = ivPlay;
    this.playerSmallActive = playerSmallActive;
    this.tvAudioTitle = tvAudioTitle;
    this.viewGradient = viewGradient;
    this.viewMargin = viewMargin;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerActiveSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no parent layout params and the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerActiveSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the bar's own root for bind, not the
    // parent; attaching is done by addView below.
    View root = inflater.inflate(R.layout.player_active_small, parent, false);
    // This needs a non-null parent when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerActiveSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // id is set before each lookup, so a null result plus break leaves id naming the missing view.
    // Only the first missing view, in this order, is reported.
    missingId: {
      id = R.id.groupFull;
      // Both Group lookups come first, so a layout missing a group fails before any image or text
      // view is checked.
      Group groupFull = ViewBindings.findChildViewById(rootView, id);
      if (groupFull == null) {
        break missingId;
      }

      id = R.id.groupLocked;
      Group groupLocked = ViewBindings.findChildViewById(rootView, id);
      if (groupLocked == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      MazImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivForward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivLogoSmall;
      MazImageView ivLogoSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoSmall == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so it needs no null check; a
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout playerSmallActive = (ConstraintLayout) rootView;

      id = R.id.tvAudioTitle;
      TextView tvAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTitle == null) {
        break missingId;
      }

      id = R.id.viewGradient;
      // The plain View lookups accept any view class with the matching id.
      View viewGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewGradient == null) {
        break missingId;
      }

      id = R.id.viewMargin;
      View viewMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewMargin == null) {
        break missingId;
      }

      id = R.id.viewOverlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // Every lookup above succeeded, so all arguments are non-null, matching the fields'
      // annotations.
      return new PlayerActiveSmallBinding((ConstraintLayout) rootView, groupFull, groupLocked,
          ivBackground, ivForward, ivLock, ivLogoSmall, ivPlay, playerSmallActive, tvAudioTitle,
          viewGradient, viewMargin, viewOverlay);
    }
    // Example: if both groups and ivBackground are found but ivForward is not, id holds
    // R.id.ivForward, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
