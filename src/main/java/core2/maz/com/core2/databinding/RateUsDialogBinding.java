/*
 * Gives typed access to the views of the rate_us_dialog layout under its LinearLayout root: five
 * text views, an image view and a nested LinearLayout, with the root held privately. inflate
 * produces the view tree and passes it to bind. bind looks each child up by id in a fixed order
 * and builds the holder only when all seven are found. Callers then read the public fields; the
 * holder keeps no other state.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class RateUsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView dismiss;

  @NonNull
  public final ImageView ivHearderIcon;

  @NonNull
  public final LinearLayout llHearderLayout;

  @NonNull
  public final TextView tvHearderText;

  @NonNull
  public final TextView tvRateUs;

  @NonNull
  public final TextView tvSendFeedback;

  /**
   * Private so that instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private RateUsDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull TextView dismiss, @NonNull ImageView ivHearderIcon,
      @NonNull LinearLayout llHearderLayout, @NonNull TextView tvHearderText,
      @NonNull TextView tvRateUs, @NonNull TextView tvSendFeedback) {
    this.rootView = rootView;
    this.content = content;
    this.dismiss = dismiss;
    this.ivHearderIcon = ivHearderIcon;
    this.llHearderLayout = llHearderLayout;
    this.tvHearderText = tvHearderText;
    this.tvRateUs = tvRateUs;
    this.tvSendFeedback = tvSendFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateUsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateUsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that addView below is the only attach step; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.rate_us_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateUsDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before checking. The first one that comes back null breaks
    // out of this block, and the code after the block turns that id into a message.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dismiss;
      TextView dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.iv_hearder_icon;
      ImageView ivHearderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHearderIcon == null) {
        break missingId;
      }

      id = R.id.ll_hearderLayout;
      LinearLayout llHearderLayout = ViewBindings.findChildViewById(rootView, id);
      if (llHearderLayout == null) {
        break missingId;
      }

      id = R.id.tv_hearder_text;
      TextView tvHearderText = ViewBindings.findChildViewById(rootView, id);
      if (tvHearderText == null) {
        break missingId;
      }

      id = R.id.tv_rate_us;
      TextView tvRateUs = ViewBindings.findChildViewById(rootView, id);
      if (tvRateUs == null) {
        break missingId;
      }

      id = R.id.tv_send_feedback;
      TextView tvSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvSendFeedback == null) {
        break missingId;
      }

      return new RateUsDialogBinding((LinearLayout) rootView, content, dismiss, ivHearderIcon,
          llHearderLayout, tvHearderText, tvRateUs, tvSendFeedback);
    }
    // getResourceName gives the package:type/entry form, so a missing dismiss view yields a
    // message ending in id/dismiss. An id unknown to the resources would instead throw
    // Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
