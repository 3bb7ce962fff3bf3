/*
 * Inflates or binds the player controls layout, whose ConstraintLayout root holds a play
 * ImageButton, skip backward and skip forward image views, a subtitle ImageView, a SeekBar, the
 * position and duration text views, sepratorDot and the LinearLayoutCompat timeLabelLayout. bind
 * looks up nine children one at a time and gives up at the first absent id, so every field is
 * non-null in a returned binding. controls is the root itself, not a child, and getRoot returns
 * that same object.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class BitmovinPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is bound by casting the root, not by id, so bind makes no R.id lookup for it.
   */
  @NonNull
  public final ConstraintLayout controls;

  @NonNull
  public final AppCompatTextView durationView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final AppCompatTextView positionView;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final AppCompatTextView sepratorDot;

  @NonNull
  public final AppCompatImageView skipBackwardButton;

  @NonNull
  public final AppCompatImageView skipForwardButton;

  @NonNull
  public final ImageView subtitleButton;

  @NonNull
  public final LinearLayoutCompat timeLabelLayout;

  /**
   * The constructor takes eleven parameters in field order. Only bind calls it, and it passes the
   * root twice, once as rootView and once as controls.
   */
  private BitmovinPlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout controls, @NonNull AppCompatTextView durationView,
      @NonNull ImageButton playButton, @NonNull AppCompatTextView positionView,
      @NonNull SeekBar seekbar, @NonNull AppCompatTextView sepratorDot,
      @NonNull AppCompatImageView skipBackwardButton,
      @NonNull AppCompatImageView skipForwardButton, @NonNull ImageView subtitleButton,
      @NonNull LinearLayoutCompat timeLabelLayout) {
    this.rootView = rootView;
    this.controls = controls;
    this.durationView = durationView;
    this.playButton = playButton;
    this.positionView = positionView;
    this.seekbar = seekbar;
    this.sepratorDot = sepratorDot;
    this.skipBackwardButton = skipBackwardButton;
    this.skipForwardButton = skipForwardButton;
    this.subtitleButton = subtitleButton;
    this.timeLabelLayout = timeLabelLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BitmovinPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BitmovinPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root stays the ConstraintLayout from the layout file, which
    // bind needs to cast; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.bitmovin_player_controls, parent, false);
    if (attachToParent) {
      // This call needs a non-null parent. The one-argument inflate always passes false, so it
      // never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BitmovinPlayerControlsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any of the
      // nine child lookups.
      ConstraintLayout controls = (ConstraintLayout) rootView;

      // The lookups run in alphabetical order of id name, and when several views are missing only
      // the first one in this order is reported.
      id = R.id.durationView;
      AppCompatTextView durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.positionView;
      AppCompatTextView positionView = ViewBindings.findChildViewById(rootView, id);
      if (positionView == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.sepratorDot;
      AppCompatTextView sepratorDot = ViewBindings.findChildViewById(rootView, id);
      if (sepratorDot == null) {
        break missingId;
      }

      id = R.id.skipBackwardButton;
      AppCompatImageView skipBackwardButton = ViewBindings.findChildViewById(rootView, id);
      if (skipBackwardButton == null) {
        break missingId;
      }

      id = R.id.skipForwardButton;
      AppCompatImageView skipForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (skipForwardButton == null) {
        break missingId;
      }

      // Example: if every view is present except subtitleButton, the seven earlier checks pass, id
      // becomes R.id.subtitleButton, and timeLabelLayout is never looked up.
      id = R.id.subtitleButton;
      ImageView subtitleButton = ViewBindings.findChildViewById(rootView, id);
      if (subtitleButton == null) {
        break missingId;
      }

      id = R.id.timeLabelLayout;
      LinearLayoutCompat timeLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLabelLayout == null) {
        break missingId;
      }

      return new BitmovinPlayerControlsBinding((ConstraintLayout) rootView, controls, durationView,
          playButton, positionView, seekbar, sepratorDot, skipBackwardButton, skipForwardButton,
          subtitleButton, timeLabelLayout);
    }
    // id holds whichever lookup broke out of the block, and getResourceName converts it into a
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
