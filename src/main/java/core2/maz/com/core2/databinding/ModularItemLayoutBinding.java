/*
 * Binds modular_item_layout: the LinearLayout root plus a nested LinearLayout linLay_module and a
 * title TextView, both required. Callers get an instance from inflate or, for a view already
 * inflated, from bind. Either path runs the same id checks, linLay_module first and tv_title
 * second.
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

public final class ModularItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linLayModule;

  @NonNull
  public final TextView tvTitle;

  private ModularItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linLayModule, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.linLayModule = linLayModule;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModularItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModularItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modular_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root handed to bind is the inflated layout itself, whether or not it was attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ModularItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.linLay_module;
      LinearLayout linLayModule = ViewBindings.findChildViewById(rootView, id);
      if (linLayModule == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Unlike the other modular bindings, the root is not also stored as a child field;
      // linLayModule is a separate view found by id.
      return new ModularItemLayoutBinding((LinearLayout) rootView, linLayModule, tvTitle);
    }
    // Example: if linLay_module exists but tv_title does not, id is R.id.tv_title, and
    // getResourceName turns it into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
