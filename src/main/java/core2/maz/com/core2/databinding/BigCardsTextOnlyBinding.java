/*
 * Inflates or binds big_cards_text_only, a CardView root that holds the ProgressBar rememberSpot
 * and the TextView tvTitle and has no cover image fields. bind checks rememberSpot and then
 * tvTitle, and it throws an exception naming the first one that is absent. The root is exposed
 * both through getRoot and as cvRootContainer.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class BigCardsTextOnlyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvRootContainer;

  /**
   * R.id.rememberSpot is also used by the image card bindings, and each binding resolves it within
   * its own layout's tree.
   */
  @NonNull
  public final ProgressBar rememberSpot;

  @NonNull
  public final TextView tvTitle;

  private BigCardsTextOnlyBinding(@NonNull CardView rootView, @NonNull CardView cvRootContainer,
      @NonNull ProgressBar rememberSpot, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvRootContainer = cvRootContainer;
    this.rememberSpot = rememberSpot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BigCardsTextOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigCardsTextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_cards_text_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigCardsTextOnlyBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type fails with
      // ClassCastException instead of the missing-view exception.
      CardView cvRootContainer = (CardView) rootView;

      id = R.id.rememberSpot;
      ProgressBar rememberSpot = ViewBindings.findChildViewById(rootView, id);
      if (rememberSpot == null) {
        break missingId;
      }

      // Example: a layout that lacks only tvTitle passes the rememberSpot check, then breaks here
      // with id equal to R.id.tvTitle.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again for the private field, and it is the same object as
      // cvRootContainer.
      return new BigCardsTextOnlyBinding((CardView) rootView, cvRootContainer, rememberSpot,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
