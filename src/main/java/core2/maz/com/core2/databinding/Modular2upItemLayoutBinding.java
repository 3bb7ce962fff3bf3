/*
 * Binds the modular_2up_item_layout: a LinearLayout root, exposed also as linLayModule2upItem,
 * holding two LinearLayout children and two plain views. bind checks the four children in a fixed
 * order (linLay_2up_item, linLay_2up_pair_item, view, view_line) and stops at the first absent
 * one, so the exception names only that one even if later ones are also absent. Instances are
 * built only through bind, whether it is reached from inflate or called on an existing view.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class Modular2upItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linLay2upItem;

  @NonNull
  public final LinearLayout linLay2upPairItem;

  @NonNull
  public final LinearLayout linLayModule2upItem;

  @NonNull
  public final View view;

  @NonNull
  public final View viewLine;

  private Modular2upItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linLay2upItem, @NonNull LinearLayout linLay2upPairItem,
      @NonNull LinearLayout linLayModule2upItem, @NonNull View view, @NonNull View viewLine) {
    this.rootView = rootView;
    this.linLay2upItem = linLay2upItem;
    this.linLay2upPairItem = linLay2upPairItem;
    this.linLayModule2upItem = linLayModule2upItem;
    this.view = view;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Modular2upItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Modular2upItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only informs the root's layout params here. Attaching happens through
    // addView, so that bind receives the root rather than the parent.
    View root = inflater.inflate(R.layout.modular_2up_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Modular2upItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.linLay_2up_item;
      LinearLayout linLay2upItem = ViewBindings.findChildViewById(rootView, id);
      if (linLay2upItem == null) {
        break missingId;
      }

      id = R.id.linLay_2up_pair_item;
      LinearLayout linLay2upPairItem = ViewBindings.findChildViewById(rootView, id);
      if (linLay2upPairItem == null) {
        break missingId;
      }

      // The root doubles as the module container. The cast sits between lookups, so it fails on a
      // non-LinearLayout root only once both linLay children have been found.
      LinearLayout linLayModule2upItem = (LinearLayout) rootView;

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Argument order follows the private constructor exactly; rootView and linLayModule2upItem
      // are the same object.
      return new Modular2upItemLayoutBinding((LinearLayout) rootView, linLay2upItem,
          linLay2upPairItem, linLayModule2upItem, view, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
