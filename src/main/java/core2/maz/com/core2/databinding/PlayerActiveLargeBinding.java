/*
 * Binds the player_active_large layout, a full-size audio player with playback, speed, cast,
 * volume and seek controls, to typed, non-null fields. The inflate overloads create the tree and
 * pass its root to bind. bind looks up sixteen children in a fixed order, takes the
 * ConstraintLayout root as playerSmallLarge, and either builds the holder or throws, naming the
 * first missing id. Callers use the fields to wire listeners and update text and seek positions
 * without their own findViewById calls.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class PlayerActiveLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackward;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final MazImageView ivCollapse;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final MazImageView ivLogoLarge;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivSpeed;

  @NonNull
  public final ImageView ivVolDown;

  @NonNull
  public final ImageView ivVolUp;

  /**
   * This is the root view itself, so it is the same object as getRoot.
   */
  @NonNull
  public final ConstraintLayout playerSmallLarge;

  @NonNull
  public final SeekBar seekBarAudio;

  @NonNull
  public final TextView tvAudioTitleLarge;

  @NonNull
  public final TextView tvCurrentDuration;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTotalDuration;

  /**
   * This field is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewBottom;

  @NonNull
  public final SeekBar volSeekBar;

  private PlayerActiveLargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackward, @NonNull ImageView ivCast, @NonNull MazImageView ivCollapse,
      @NonNull ImageView ivForward, @NonNull MazImageView ivLogoLarge, @NonNull ImageView ivPlay,
      @NonNull ImageView ivSpeed, @NonNull ImageView ivVolDown, @NonNull ImageView ivVolUp,
      @NonNull ConstraintLayout playerSmallLarge, @NonNull SeekBar seekBarAudio,
      @NonNull TextView tvAudioTitleLarge, @NonNull TextView tvCurrentDuration,
      @NonNull TextView tvDate, @NonNull TextView tvTotalDuration, @NonNull View viewBottom,
      @NonNull SeekBar volSeekBar) {
    this.rootView = rootView;
    this.ivBackward = ivBackward;
    this.ivCast = ivCast;
    this.ivCollapse = ivCollapse;
    this.ivForward = ivForward;
    this.ivLogoLarge = ivLogoLarge;
    this.ivPlay = ivPlay;
    this.ivSpeed = ivSpeed;
    this.ivVolDown = ivVolDown;
    this.ivVolUp = ivVolUp;
    this.playerSmallLarge = playerSmallLarge;
    this.seekBarAudio = seekBarAudio;
    this.tvAudioTitleLarge = tvAudioTitleLarge;
    this.tvCurrentDuration = tvCurrentDuration;
    this.tvDate = tvDate;
    this.tvTotalDuration = tvTotalDuration;
    this.viewBottom = viewBottom;
    this.volSeekBar = volSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerActiveLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no parent layout params and is not attached; the caller
    // must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerActiveLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the player root rather than the parent, and the parent
    // only supplies layout params. Attaching is a separate step below.
    View root = inflater.inflate(R.layout.player_active_large, parent, false);
    // Calling with attachToParent true and a null parent fails at addView; only the one-argument
    // overload guarantees false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerActiveLargeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Each block sets id first, so a break leaves id pointing at the view that was missing. The
    // lookups run in declaration order, and later views are not checked once one fails.
    missingId: {
      id = R.id.ivBackward;
      ImageView ivBackward = ViewBindings.findChildViewById(rootView, id);
      if (ivBackward == null) {
        break missingId;
      }

      id = R.id.ivCast;
      ImageView ivCast = ViewBindings.findChildViewById(rootView, id);
      if (ivCast == null) {
        break missingId;
      }

      id = R.id.ivCollapse;
      MazImageView ivCollapse = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapse == null) {
        break missingId;
      }

      id = R.id.ivForward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.ivLogoLarge;
      MazImageView ivLogoLarge = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoLarge == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivSpeed;
      ImageView ivSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeed == null) {
        break missingId;
      }

      id = R.id.ivVolDown;
      ImageView ivVolDown = ViewBindings.findChildViewById(rootView, id);
      if (ivVolDown == null) {
        break missingId;
      }

      id = R.id.ivVolUp;
      ImageView ivVolUp = ViewBindings.findChildViewById(rootView, id);
      if (ivVolUp == null) {
        break missingId;
      }

      // The root is taken by cast rather than lookup, so it needs no null check; a root of another
      // type throws ClassCastException here.
      ConstraintLayout playerSmallLarge = (ConstraintLayout) rootView;

      id = R.id.seekBarAudio;
      SeekBar seekBarAudio = ViewBindings.findChildViewById(rootView, id);
      if (seekBarAudio == null) {
        break missingId;
      }

      id = R.id.tvAudioTitleLarge;
      TextView tvAudioTitleLarge = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTitleLarge == null) {
        break missingId;
      }

      id = R.id.tvCurrentDuration;
      TextView tvCurrentDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDuration == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTotalDuration;
      TextView tvTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDuration == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      // The lookup is typed as View, so any view kind with this id is accepted; the typed lookups
      // above expect their declared class.
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.volSeekBar;
      SeekBar volSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volSeekBar == null) {
        break missingId;
      }

      // Reaching this point means every lookup above returned non-null, so each argument satisfies
      // the fields' @NonNull contract.
      return new PlayerActiveLargeBinding((ConstraintLayout) rootView, ivBackward, ivCast,
          ivCollapse, ivForward, ivLogoLarge, ivPlay, ivSpeed, ivVolDown, ivVolUp, playerSmallLarge,
          seekBarAudio, tvAudioTitleLarge, tvCurrentDuration, tvDate, tvTotalDuration, viewBottom,
          volSeekBar);
    }
    // Example: if all nine image views are found but seekBarAudio is missing, id holds
    // R.id.seekBarAudio, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
