/*
 * Holds typed references to the twelve required child views of the fragment_player_bitmovin
 * layout, whose root is a ConstraintLayout, so callers reach them without repeated id lookups.
 * Both inflate overloads build the view tree and pass its root to bind. bind looks up each child
 * by id in a fixed order, then either builds the binding through the private constructor or throws
 * with the name of the first id it could not find. The binding keeps no state beyond these final
 * references.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.players.bitmovin.BitmovinPlayerControls;

public final class FragmentPlayerBitmovinBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind stores its argument here after a cast, so getRoot returns the
   * very view that was passed in or inflated.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout autoStreamEntryLayout;

  @NonNull
  public final AppCompatImageView chromeCastButton;

  @NonNull
  public final AppCompatTextView errorMessageTV;

  @NonNull
  public final ImageView exitButton;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final FrameLayout playerClickableOverlay;

  @NonNull
  public final ConstraintLayout playerControllerView;

  @NonNull
  public final BitmovinPlayerControls playerControls;

  @NonNull
  public final FrameLayout playerRootLayout;

  @NonNull
  public final AppCompatTextView textViewAutoStream;

  @NonNull
  public final View videoBackground;

  @NonNull
  public final AppCompatTextView videoTitle;

  /**
   * Private, so bind is the only way to get an instance, and bind checks every argument for null
   * before calling it.
   */
  private FragmentPlayerBitmovinBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout autoStreamEntryLayout, @NonNull AppCompatImageView chromeCastButton,
      @NonNull AppCompatTextView errorMessageTV, @NonNull ImageView exitButton,
      @NonNull ProgressBar loadingSpinner, @NonNull FrameLayout playerClickableOverlay,
      @NonNull ConstraintLayout playerControllerView,
      @NonNull BitmovinPlayerControls playerControls, @NonNull FrameLayout playerRootLayout,
      @NonNull AppCompatTextView textViewAutoStream, @NonNull View videoBackground,
      @NonNull AppCompatTextView videoTitle) {
    this.rootView = rootView;
    this.autoStreamEntryLayout = autoStreamEntryLayout;
    this.chromeCastButton = chromeCastButton;
    this.errorMessageTV = errorMessageTV;
    this.exitButton = exitButton;
    this.loadingSpinner = loadingSpinner;
    this.playerClickableOverlay = playerClickableOverlay;
    this.playerControllerView = playerControllerView;
    this.playerControls = playerControls;
    this.playerRootLayout = playerRootLayout;
    this.textViewAutoStream = textViewAutoStream;
    this.videoBackground = videoBackground;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBitmovinBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so layout_
    // attributes on the layout's root element are not applied until the caller adds the view to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBitmovinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it. Attach is always
    // false here, because with true the inflater would return the parent instead of the layout's
    // own root, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_player_bitmovin, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call below throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBitmovinBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup jumps past the return to the throw at the end, with id still set to the id
    // that failed. Lookups run in field order, so if several views are missing only the first one
    // is reported: autoStreamEntryLayout before chromeCastButton, and so on.
    missingId: {
      id = R.id.autoStreamEntryLayout;
      RelativeLayout autoStreamEntryLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoStreamEntryLayout == null) {
        break missingId;
      }

      id = R.id.chromeCastButton;
      AppCompatImageView chromeCastButton = ViewBindings.findChildViewById(rootView, id);
      if (chromeCastButton == null) {
        break missingId;
      }

      id = R.id.errorMessageTV;
      AppCompatTextView errorMessageTV = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTV == null) {
        break missingId;
      }

      id = R.id.exitButton;
      ImageView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.playerClickableOverlay;
      FrameLayout playerClickableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerClickableOverlay == null) {
        break missingId;
      }

      id = R.id.player_controller_view;
      ConstraintLayout playerControllerView = ViewBindings.findChildViewById(rootView, id);
      if (playerControllerView == null) {
        break missingId;
      }

      id = R.id.playerControls;
      // The generic lookup result is cast to BitmovinPlayerControls when it is assigned. A view of
      // another class under this id fails with ClassCastException, not with the missing-view
      // message.
      BitmovinPlayerControls playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }

      id = R.id.playerRootLayout;
      FrameLayout playerRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRootLayout == null) {
        break missingId;
      }

      id = R.id.textViewAutoStream;
      AppCompatTextView textViewAutoStream = ViewBindings.findChildViewById(rootView, id);
      if (textViewAutoStream == null) {
        break missingId;
      }

      id = R.id.videoBackground;
      View videoBackground = ViewBindings.findChildViewById(rootView, id);
      if (videoBackground == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      AppCompatTextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded, so a root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view error.
      return new FragmentPlayerBitmovinBinding((ConstraintLayout) rootView, autoStreamEntryLayout,
          chromeCastButton, errorMessageTV, exitButton, loadingSpinner, playerClickableOverlay,
          playerControllerView, playerControls, playerRootLayout, textViewAutoStream,
          videoBackground, videoTitle);
    }
    // Example: if only chromeCastButton is absent, the lookup for autoStreamEntryLayout has
    // already passed, id holds R.id.chromeCastButton, and getResourceName yields a name of the
    // form package:id/chromeCastButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
