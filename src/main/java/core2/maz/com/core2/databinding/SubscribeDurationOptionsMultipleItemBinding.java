/*
 * Binds a subscription-duration item whose LinearLayout root also serves as its container and
 * holds an upper and a lower text view. The inflate overloads build the tree and call bind. bind
 * treats the root as the container, looks up the two texts and throws with the resource name of
 * the first one missing.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class SubscribeDurationOptionsMultipleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout subscribeDurationLLWithMultipleView;

  @NonNull
  public final TextView subscribeDurationMultipleLowerTV;

  @NonNull
  public final TextView subscribeDurationMultipleUpperTV;

  /**
   * rootView and subscribeDurationLLWithMultipleView receive the same object from bind.
   */
  private SubscribeDurationOptionsMultipleItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout subscribeDurationLLWithMultipleView,
      @NonNull TextView subscribeDurationMultipleLowerTV,
      @NonNull TextView subscribeDurationMultipleUpperTV) {
    this.rootView = rootView;
    this.subscribeDurationLLWithMultipleView = subscribeDurationLLWithMultipleView;
    this.subscribeDurationMultipleLowerTV = subscribeDurationMultipleLowerTV;
    this.subscribeDurationMultipleUpperTV = subscribeDurationMultipleUpperTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeDurationOptionsMultipleItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeDurationOptionsMultipleItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from it without
    // attaching. The addView below handles attachment and needs parent to be non-null.
    View root = inflater.inflate(R.layout.subscribe_duration_options_multiple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeDurationOptionsMultipleItemBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below as soon as a required child view is missing.
    int id;
    missingId: {
      // No id check is needed for the root itself. A root that is not a LinearLayout throws
      // ClassCastException here, before the text views are looked up.
      LinearLayout subscribeDurationLLWithMultipleView = (LinearLayout) rootView;

      id = R.id.subscribeDurationMultipleLowerTV;
      TextView subscribeDurationMultipleLowerTV = ViewBindings.findChildViewById(rootView, id);
      if (subscribeDurationMultipleLowerTV == null) {
        break missingId;
      }

      id = R.id.subscribeDurationMultipleUpperTV;
      TextView subscribeDurationMultipleUpperTV = ViewBindings.findChildViewById(rootView, id);
      if (subscribeDurationMultipleUpperTV == null) {
        break missingId;
      }

      return new SubscribeDurationOptionsMultipleItemBinding((LinearLayout) rootView,
          subscribeDurationLLWithMultipleView, subscribeDurationMultipleLowerTV,
          subscribeDurationMultipleUpperTV);
    }
    // If the lower text is missing, id still equals R.id.subscribeDurationMultipleLowerTV. The
    // upper text is then never looked up, and the message names the lower one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
