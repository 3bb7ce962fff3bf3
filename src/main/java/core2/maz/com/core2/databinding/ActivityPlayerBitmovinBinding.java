/*
 * Binds the activity_player_bitmovin layout, rooted in a ConstraintLayout, to twelve public
 * fields. These include a BitmovinPlayerControls view from the
 * core2.maz.com.core2.players.bitmovin package. inflate builds the tree from the layout resource
 * and hands the root to bind. bind looks up every required child by id in a fixed order and stops
 * at the first one absent, throwing a NullPointerException that names it. The constructor runs
 * only after all twelve lookups pass, so a partly filled binding is never returned.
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

public final class ActivityPlayerBitmovinBinding implements ViewBinding {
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

  /**
   * A ConstraintLayout separate from the root, found under the snake_case id
   * player_controller_view.
   */
  @NonNull
  public final ConstraintLayout playerControllerView;

  /**
   * Typed as the BitmovinPlayerControls view class rather than a framework view. bind searches for
   * it by id like every other child.
   */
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

  private ActivityPlayerBitmovinBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout autoStreamEntryLayout, @NonNull AppCompatImageView chromeCastButton,
      @NonNull AppCompatTextView errorMessageTV, @NonNull ImageView exitButton,
      @NonNull ProgressBar loadingSpinner, @NonNull FrameLayout playerClickableOverlay,
      @NonNull ConstraintLayout playerControllerView, @NonNull BitmovinPlayerControls playerControls,
      @NonNull FrameLayout playerRootLayout, @NonNull AppCompatTextView textViewAutoStream,
      @NonNull View videoBackground, @NonNull AppCompatTextView videoTitle) {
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
  public static ActivityPlayerBitmovinBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach returns a detached root without parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBitmovinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so layout params match it. Attaching happens below
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_player_bitmovin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBitmovinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: in a layout without exitButton, the three lookups before it pass, id holds
    // R.id.exitButton at the break, and the eight views after it are never searched.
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
      // The assignment casts the found view to BitmovinPlayerControls. A view of another class
      // under playerControls throws ClassCastException instead of the missing-view exception.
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
      // Kept as a plain View, so any view class under videoBackground passes this step.
      View videoBackground = ViewBindings.findChildViewById(rootView, id);
      if (videoBackground == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      AppCompatTextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast of the root is checked only here, after every child has been
      // found. A root of another type therefore fails with ClassCastException only when all twelve
      // lookups succeed.
      return new ActivityPlayerBitmovinBinding((ConstraintLayout) rootView, autoStreamEntryLayout,
          chromeCastButton, errorMessageTV, exitButton, loadingSpinner, playerClickableOverlay,
          playerControllerView, playerControls, playerRootLayout, textViewAutoStream,
          videoBackground, videoTitle);
    }
    // getResourceName turns the failing int id into a full name of the form package:type/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
