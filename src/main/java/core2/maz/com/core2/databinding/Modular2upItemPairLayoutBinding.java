/*
 * Binds the modular_2up_item_pair_layout, a LinearLayout root also exposed as
 * linLayModule2upItemPair, to seven required descendants: two image views (one of the custom
 * MazImageView type), two LinearLayout containers, a plain square view and two text views. inflate
 * turns the layout into a view tree and passes it to bind, which resolves the children in
 * declaration order and throws on the first one not found. Every field is final and set only by
 * the private constructor, so the references never change after bind has run.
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

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public final class Modular2upItemPairLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookView;

  @NonNull
  public final MazImageView iv2upPair;

  @NonNull
  public final LinearLayout linLay2upTimeStamp;

  @NonNull
  public final LinearLayout linLayIssue;

  @NonNull
  public final LinearLayout linLayModule2upItemPair;

  @NonNull
  public final View squareView;

  @NonNull
  public final TextView tv2upPairText;

  @NonNull
  public final TextView tvTimeStamp;

  private Modular2upItemPairLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookView, @NonNull MazImageView iv2upPair,
      @NonNull LinearLayout linLay2upTimeStamp, @NonNull LinearLayout linLayIssue,
      @NonNull LinearLayout linLayModule2upItemPair, @NonNull View squareView,
      @NonNull TextView tv2upPairText, @NonNull TextView tvTimeStamp) {
    this.rootView = rootView;
    this.bookView = bookView;
    this.iv2upPair = iv2upPair;
    this.linLay2upTimeStamp = linLay2upTimeStamp;
    this.linLayIssue = linLayIssue;
    this.linLayModule2upItemPair = linLayModule2upItemPair;
    this.squareView = squareView;
    this.tv2upPairText = tv2upPairText;
    this.tvTimeStamp = tvTimeStamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Modular2upItemPairLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not in any hierarchy yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Modular2upItemPairLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modular_2up_item_pair_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Modular2upItemPairLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.bookView;
      ImageView bookView = ViewBindings.findChildViewById(rootView, id);
      if (bookView == null) {
        break missingId;
      }

      id = R.id.iv_2up_pair;
      // A child with id iv_2up_pair that is not a MazImageView fails with ClassCastException at
      // this assignment rather than breaking out.
      MazImageView iv2upPair = ViewBindings.findChildViewById(rootView, id);
      if (iv2upPair == null) {
        break missingId;
      }

      id = R.id.linLay_2up_timeStamp;
      LinearLayout linLay2upTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (linLay2upTimeStamp == null) {
        break missingId;
      }

      id = R.id.linLay_issue;
      LinearLayout linLayIssue = ViewBindings.findChildViewById(rootView, id);
      if (linLayIssue == null) {
        break missingId;
      }

      // The cast comes after the linLay_issue check, so a non-LinearLayout root is detected only
      // once the first four lookups have succeeded.
      LinearLayout linLayModule2upItemPair = (LinearLayout) rootView;

      // squareView is looked up as a plain View, so any widget type with this id is accepted.
      id = R.id.squareView;
      View squareView = ViewBindings.findChildViewById(rootView, id);
      if (squareView == null) {
        break missingId;
      }

      id = R.id.tv_2up_pair_text;
      TextView tv2upPairText = ViewBindings.findChildViewById(rootView, id);
      if (tv2upPairText == null) {
        break missingId;
      }

      id = R.id.tv_timeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      return new Modular2upItemPairLayoutBinding((LinearLayout) rootView, bookView, iv2upPair,
          linLay2upTimeStamp, linLayIssue, linLayModule2upItemPair, squareView, tv2upPairText,
          tvTimeStamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if every child but tv_timeStamp is found, all earlier lookups pass and id holds
    // R.id.tv_timeStamp, so the message gives that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
