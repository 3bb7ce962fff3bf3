/*
 * Binds the sponsor layout under a FrameLayout root: a background image, a logo, a header, an
 * action text and the container around them, all held in final typed fields. The inflate overloads
 * create the tree and call bind, which resolves the five children in order and stops at the first
 * one missing.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class SponsorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MazImageView backgroundImage;

  @NonNull
  public final LinearLayout sponsorContainer;

  @NonNull
  public final TextView sponsorHeader;

  @NonNull
  public final MazImageView sponsorLogo;

  @NonNull
  public final TextView textViewSponsorAction;

  /**
   * Reached only from bind, after every lookup succeeded, so none of the fields can be null.
   */
  private SponsorBinding(@NonNull FrameLayout rootView, @NonNull MazImageView backgroundImage,
      @NonNull LinearLayout sponsorContainer, @NonNull TextView sponsorHeader,
      @NonNull MazImageView sponsorLogo, @NonNull TextView textViewSponsorAction) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.sponsorContainer = sponsorContainer;
    this.sponsorHeader = sponsorHeader;
    this.sponsorLogo = sponsorLogo;
    this.textViewSponsorAction = textViewSponsorAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. When attachToParent is true the root is added with
    // addView instead, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.sponsor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsorBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      // The lookup's generic result is cast to the declared type on assignment. A view with this
      // id but of another class therefore throws ClassCastException rather than breaking out.
      MazImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.sponsorContainer;
      LinearLayout sponsorContainer = ViewBindings.findChildViewById(rootView, id);
      if (sponsorContainer == null) {
        break missingId;
      }

      id = R.id.sponsorHeader;
      TextView sponsorHeader = ViewBindings.findChildViewById(rootView, id);
      if (sponsorHeader == null) {
        break missingId;
      }

      id = R.id.sponsorLogo;
      MazImageView sponsorLogo = ViewBindings.findChildViewById(rootView, id);
      if (sponsorLogo == null) {
        break missingId;
      }

      id = R.id.textViewSponsorAction;
      TextView textViewSponsorAction = ViewBindings.findChildViewById(rootView, id);
      if (textViewSponsorAction == null) {
        break missingId;
      }

      // The root is cast only here, once all five children exist, and it must be a FrameLayout.
      return new SponsorBinding((FrameLayout) rootView, backgroundImage, sponsorContainer,
          sponsorHeader, sponsorLogo, textViewSponsorAction);
    }
    // id holds the last id tried, so if sponsorLogo were absent the message would name
    // sponsorLogo, not any of the earlier views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
